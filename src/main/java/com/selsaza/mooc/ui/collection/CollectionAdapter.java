/*
 * Binds collection entries to item_collection_data rows. Each row shows one of a text, image or
 * video panel, plus the entry's source name and creation time. The adapter keeps its own list:
 * setData replaces it and addData extends it, and each is followed by a full notifyDataSetChanged.
 * getData exposes that same list, which the fragment indexes when an item is tapped. Click
 * handling is attached to every new holder through the shared BaseAdapterHelper.
 */
package com.selsaza.mooc.ui.collection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.CollectionInfo;
import com.selsaza.mooc.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectionAdapter extends  RecyclerView.Adapter{
    /**
     * Used as the Glide context for loading row images.
     */
    private AppCompatActivity activity;
    /**
     * Owned by the adapter: callers' lists are copied in with addAll and never kept themselves.
     */
    private List<CollectionInfo.DataBean> data;
    /**
     * Created once per adapter; the fragment registers its item click listener on it through
     * getAdapterHelper.
     */
    private final BaseAdapterHelper adapterHelper;

    public CollectionAdapter(AppCompatActivity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_data, parent, false));
        // Listener wiring happens once, when the holder is created, not on every bind.
        adapterHelper.bindListener(holder);
        return holder;
    }

    /**
     * All binding work happens in ViewHolder.setPosition; position must be below getItemCount
     * because it indexes data directly.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).setPosition(position);
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_video;
        private ImageView img_image;
        private ImageView img_url;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_text;
        private TextView tv_title;
        private RelativeLayout rl_text;
        private RelativeLayout rl_image;
        private LinearLayout rl_url;
        private RelativeLayout rl_video;
        private LinearLayout ll_box;
        /**
         * Index and entry of the row most recently bound by setPosition.
         */
        private int position;
        private CollectionInfo.DataBean timeData;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_box = itemView.findViewById(R.id.ll_box);
            rl_video = itemView.findViewById(R.id.rl_video);

            img_video = itemView.findViewById(R.id.img_video);
            rl_image = itemView.findViewById(R.id.rl_image);
            img_image = itemView.findViewById(R.id.img_image);
            rl_text = itemView.findViewById(R.id.rl_text);
            tv_text = itemView.findViewById(R.id.tv_text);
            rl_url = itemView.findViewById(R.id.rl_url);
            img_url = itemView.findViewById(R.id.img_url);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        /**
         * Shows exactly one content panel for each known collect_type. "1" shows the text panel
         * with content, "2" loads pic_url into the image panel, and "3" loads cover_url into the
         * video panel. "12", "13" and "14" load cover_url into the image panel. A failed image
         * load falls back to the load-failed drawable.
         */
        public void setPosition(int pos) {
            position = pos;
            timeData = data.get(position);
            switch (timeData.getCollect_type()) {
                case CollectionInfoActivity.TEXT:
                    rl_text.setVisibility(View.VISIBLE);
                    rl_image.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    rl_url.setVisibility(View.GONE);
                    tv_text.setText(timeData.getContent());
                    break;

                case CollectionInfoActivity.IMAGE:
                    rl_text.setVisibility(View.GONE);
                    rl_image.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    rl_url.setVisibility(View.GONE);
                    Glide.with(activity).load(timeData.getPic_url()).error(R.drawable.im_skin_icon_imageload_failed).into(img_image);
                    break;

                case CollectionInfoActivity.VIDEO:
                    rl_text.setVisibility(View.GONE);
                    rl_image.setVisibility(View.GONE);
                    rl_video.setVisibility(View.VISIBLE);
                    rl_url.setVisibility(View.GONE);
                    Glide.with(activity).load(timeData.getCover_url()).error(R.drawable.im_skin_icon_imageload_failed).into(img_video);
                    break;

                // Types 12, 13 and 14 are drawn the same way; the fragment opens them as web pages
                // rather than on the detail screen.
                case "12":
                    rl_text.setVisibility(View.GONE);
                    rl_image.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    rl_url.setVisibility(View.GONE);
                    Glide.with(activity).load(timeData.getCover_url()).error(R.drawable.im_skin_icon_imageload_failed).into(img_image);
                    break;
                case "13":
                    rl_text.setVisibility(View.GONE);
                    rl_image.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    rl_url.setVisibility(View.GONE);
                    Glide.with(activity).load(timeData.getCover_url()).error(R.drawable.im_skin_icon_imageload_failed).into(img_image);
                    break;
                case "14":
                    rl_text.setVisibility(View.GONE);
                    rl_image.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    rl_url.setVisibility(View.GONE);
                    Glide.with(activity).load(timeData.getCover_url()).error(R.drawable.im_skin_icon_imageload_failed).into(img_image);
                    break;
                default:
                    rl_text.setVisibility(View.GONE);
                    rl_image.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    rl_url.setVisibility(View.GONE);
                    break;
            }

            tv_name.setText(timeData.getSource_name());

            // create_time is parsed with the default pattern. If parsing returns null, the raw
            // string is shown unchanged; otherwise TimeUtils.format renders the parsed epoch
            // millis.
            Date date = TimeUtils.parseDate(timeData.getCreate_time(), TimeUtils.DEFAULT_DATE_FORMAT);

            String time;

            if (date != null) {
                time = TimeUtils.format(date.getTime());
            } else {
                time = timeData.getCreate_time();
            }

            tv_time.setText(time);
        }

    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    /**
     * Replaces the contents in place instead of swapping the list reference, so a list obtained
     * from getData is still the one the adapter reads.
     */
    public void setData(List<CollectionInfo.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page; the whole list is redrawn, not only the new range.
     */
    public void addData(List<CollectionInfo.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changing it directly needs a notify call to keep the rows in
     * sync.
     */
    public List<CollectionInfo.DataBean> getData() {
        return data;
    }
}
