/*
 * Shows a list of students as a grid of cells, each with a round avatar, a name and a raised-hand
 * icon. The adapter keeps its own list: setData replaces the contents and refreshes every cell,
 * and addData appends and announces only the new range. Click and long-click handling goes through
 * a BaseAdapterHelper, which each holder is bound to when it is created; callers reach the helper
 * through getAdapterHelper.
 */
package com.selsaza.mooc.ui.mooc.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;

import java.util.ArrayList;
import java.util.List;

public class OnLineStudentAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Created empty by the adapter and filled only by copying, so later changes to a caller's list
     * do not reach it.
     */
    private List<MoocVideoActivity.Student> data;
    private final BaseAdapterHelper adapterHelper;

    public OnLineStudentAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
        adapterHelper=new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_student_data, parent, false));
        // Listeners are bound once per holder when it is created, not again on each bind.
        adapterHelper.bindListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public BaseAdapterHelper getAdapterHelper(){
        return adapterHelper;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView img_avatar;
        private final ImageView img_hands;
        private final TextView tv_name;

        public ViewHolder(View convertView) {
            super(convertView);
            img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            img_hands = (ImageView) convertView.findViewById(R.id.img_hands);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        }

        /**
         * Reads the student at position, so position must lie within data.
         */
        public void setPosition(int position) {
            MoocVideoActivity.Student student = data.get(position);

            // Loads the avatar into a circular target with a 4dp radius converted to pixels, and
            // falls back to the default avatar if loading fails.
            Glide.with(activity).load(student.getAvatar()).error(R.mipmap.default_avatar).into(new CircleBitmapTarget(img_avatar, DensityUtil.dip2px(activity, 4)));

            // Visibility is set on every bind because holders are reused, and an old value would
            // otherwise remain.
            img_hands.setVisibility(student.isHands() ? View.VISIBLE : View.GONE);
            tv_name.setText(student.getName());
        }

    }

    /**
     * Returns the live list, not a copy; the fragment's click handlers index into it by position.
     */
    public List<MoocVideoActivity.Student> getData() {
        return data;
    }

    /**
     * Clears first and then copies, so the argument must not be the list returned by getData, or
     * it would already be empty by the time it is copied.
     */
    public void setData(List<MoocVideoActivity.Student> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<MoocVideoActivity.Student> data) {
        // With 5 items already present and 3 added, start is 5 and the range 5 to 7 is announced
        // as inserted.
        int start = this.data.size();
        this.data.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

}
