/*
 * Adapter for the left category list, where notifyGlobal leaves only one index selected and
 * binding turns that flag into a visible indicator view and a tinted background. Each row's text
 * view carries its bound position as a tag, and a single shared click handler reads that tag and
 * passes it to the registered OnItemClickListener.
 */
package com.selsaza.mooc.ui.speciality.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.ui.speciality.bean.LeftVo;

import java.util.ArrayList;
import java.util.List;

public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.ViewHolder> implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<LeftVo> mDatas;
    public OnItemClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * Keeps the caller's list reference rather than copying it, then redraws every row.
     */
    public void addData(List<LeftVo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public List<LeftVo> getDatas() {
        return mDatas;
    }

    public LeftAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Every row is visited, so an index outside the list, such as -1, clears all highlights; the
     * whole list is then redrawn.
     */
    public void notifyGlobal(int pos) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == pos) {
                mDatas.get(i).setSelected(true);
            } else {
                mDatas.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_search_sort_left, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        LeftVo bean = mDatas.get(position);
        if (bean.isSelected()) {
            holder.view.setVisibility(View.VISIBLE);
            holder.tvLeft.setBackgroundColor(Color.parseColor("#FFF9F9F9"));
        } else {
            holder.view.setVisibility(View.GONE);
            holder.tvLeft.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        holder.tvLeft.setText(bean.getTitle());
        // The tag holds the bind-time position; the full redraws in notifyGlobal and addData
        // refresh it on every rebind.
        holder.tvLeft.setTag(position);
        holder.tvLeft.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and is replaced by an empty list.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvLeft;
        View view;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            tvLeft = itemView.findViewById(R.id.tv_left);
        }
    }

    /**
     * One handler instance serves all rows; with no listener registered, taps are ignored.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }
}
