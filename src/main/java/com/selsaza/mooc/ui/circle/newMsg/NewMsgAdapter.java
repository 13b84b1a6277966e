/*
 * Renders learning-circle push messages as a RecyclerView list. The adapter owns its data list and
 * changes it only through setData or addData, and each of these redraws the whole list. Each row
 * is bound by ViewHolder.setPosition, which reads the entry at that position, loads the avatar and
 * name, and then picks which content block to show from the event name and the study type. Click
 * handling is wired through the shared BaseAdapterHelper when a holder is created, so callers
 * register item clicks on getAdapterHelper().
 */
package com.selsaza.mooc.ui.circle.newMsg;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.selsaza.mooc.model.CirclePushInfo;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;

import java.util.ArrayList;
import java.util.List;

public class NewMsgAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    /**
     * One list instance for the adapter's whole life; setData copies into it rather than swapping
     * the reference, so a list obtained earlier from getData stays live.
     */
    private List<CirclePushInfo> data;
    private final BaseAdapterHelper adapterHelper;

    public NewMsgAdapter(AppCompatActivity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
        this.adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder =
                new NewMsgAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_new_msg_data, parent, false));
        // Click handling is attached once per holder here, at creation, rather than on every
        // rebind.
        adapterHelper.bindListener(holder);
        return holder;
    }

    /**
     * Hands all binding to ViewHolder.setPosition; the cast holds because onCreateViewHolder only
     * creates this holder type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    /**
     * Returns the backing list itself, not a copy; the fragment indexes it with the clicked
     * position to find that row's data.
     */
    public List<CirclePushInfo> getData() {
        return data;
    }

    /**
     * Replaces the contents in place. Passing the list returned by getData would clear it before
     * copying and leave it empty, and a null argument throws from addAll after the old rows are
     * already gone.
     */
    public void setData(List<CirclePushInfo> pushInfoList) {
        this.data.clear();
        this.data.addAll(pushInfoList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows but still refreshes the whole list rather than only the
     * inserted range.
     */
    public void addData(List<CirclePushInfo> pushInfoList) {
        this.data.addAll(pushInfoList);
        notifyDataSetChanged();
    }

    /**
     * Inner (non-static) class so it can read the adapter's data list and activity directly when
     * binding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_box;
        private ImageView img_avatar;
        private TextView tv_name;
        private ImageView tv_praise;
        private TextView tv_text;
        private TextView tv_time;

        private RelativeLayout rl_url;
        private TextView tv_url;

        private RelativeLayout rl_image;
        private ImageView img_image;

        private RelativeLayout rl_video;
        private ImageView img_video;

        private int position;
        /**
         * The entry this row currently shows, refreshed on every bind together with position.
         */
        private CirclePushInfo timeData;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_box = itemView.findViewById(R.id.ll_box);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_praise = itemView.findViewById(R.id.tv_praise);
            tv_text = itemView.findViewById(R.id.tv_text);
            tv_time = itemView.findViewById(R.id.tv_time);

            rl_url = itemView.findViewById(R.id.rl_url);
            tv_url = itemView.findViewById(R.id.tv_url);

            rl_image = itemView.findViewById(R.id.rl_image);
            img_image = itemView.findViewById(R.id.img_image);

            rl_video = itemView.findViewById(R.id.rl_video);
            img_video = itemView.findViewById(R.id.img_video);
        }

        /**
         * Fully rebinds the row for the given position. Because holders are recycled, each event
         * branch first hides the text, the praise icon and all three media blocks, then shows only
         * what its study type selects. An event other than the three handled skips that reset, so
         * the row keeps the visibility and text left by whatever item it showed before.
         */
        public void setPosition(int position) {
            this.position = position;
            timeData = data.get(position);

            Glide.with(activity).load(timeData.getData().getAvatar_url())
                    .error(R.drawable.im_skin_icon_imageload_default)
                    .into(new CircleBitmapTarget(img_avatar));
            tv_name.setText(timeData.getData().getCustomer_name());
            // The event name picks the row style: study_heart shows the praise icon with no text,
            // while both comment events show the text line.
            switch (timeData.getEvent()) {
                case "study_heart":
                    tv_text.setVisibility(View.GONE);
                    tv_praise.setVisibility(View.VISIBLE);
                    rl_image.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    rl_url.setVisibility(View.GONE);
                    // The study type is turned into a string and matched against "1", "2" and "3":
                    // 1 puts the description in the link block, 2 the picture in the image block,
                    // 3 the picture in the video block; any other value leaves all three hidden.
                    switch (timeData.getData().getStudy_type() + "") {
                        case "1":
                            rl_url.setVisibility(View.VISIBLE);
                            tv_url.setText(timeData.getData().getDescription());
                            break;
                        case "2":
                            rl_image.setVisibility(View.VISIBLE);
                            // Heart rows fall back to the default placeholder when loading fails,
                            // while the comment rows below use the failed-load drawable instead.
                            Glide.with(activity).load(timeData.getData().getPic_url())
                                    .error(R.drawable.im_skin_icon_imageload_default)
                                    .into(img_image);
                            break;
                        case "3":
                            rl_video.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(timeData.getData().getPic_url())
                                    .error(R.drawable.im_skin_icon_imageload_default)
                                    .into(img_video);
                            break;
                    }
                    break;
                case "study_comment":
                    tv_text.setVisibility(View.VISIBLE);
                    tv_praise.setVisibility(View.GONE);
                    rl_image.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    rl_url.setVisibility(View.GONE);
                    switch (timeData.getData().getStudy_type() + "") {
                        case "1":
                            rl_url.setVisibility(View.VISIBLE);
                            tv_url.setText(timeData.getData().getDescription());
                            // Comment rows show the plain comment content under the media block
                            // chosen above.
                            String content = timeData.getData().getContent();
                            tv_text.setText(content);
                            break;
                        case "2":
                            rl_image.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(timeData.getData().getPic_url())
                                    .error(R.drawable.im_skin_icon_imageload_failed)
                                    .into(img_image);
                            String content1 = timeData.getData().getContent();
                            tv_text.setText(content1);
                            break;
                        case "3":
                            rl_video.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(timeData.getData().getPic_url())
                                    .error(R.drawable.im_skin_icon_imageload_failed)
                                    .into(img_video);
                            String content2 = timeData.getData().getContent();
                            tv_text.setText(content2);
                            break;
                    }
                    break;
                case "study_comment_reply":
                    tv_text.setVisibility(View.VISIBLE);
                    tv_praise.setVisibility(View.GONE);
                    rl_image.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    rl_url.setVisibility(View.GONE);
                    switch (timeData.getData().getStudy_type() + "") {
                        case "1":
                            rl_url.setVisibility(View.VISIBLE);
                            tv_url.setText(timeData.getData().getDescription());
                            String replyName0 = timeData.getData().getParent_customer_name();
                            // Builds the reply line as a fixed three-character prefix, the
                            // replied-to name, a colon and the content.
                            String replyContent0 = "回复 " + replyName0 + ": " + timeData.getData().getContent();
                            SpannableString spannableString0 = new SpannableString(replyContent0);
                            ForegroundColorSpan redSpan0 = new ForegroundColorSpan(Color.RED);
                            // Only the name is coloured: the prefix "回复 " is three characters, so
                            // the span runs from 3 to 3 + name length; for a name "Tom" and
                            // content "hi" the text "回复 Tom: hi" colours indices 3 to 6. A null
                            // name is written as "null" by the concatenation, but the length()
                            // call then throws.
                            spannableString0.setSpan(redSpan0, 3, 3 + replyName0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_text.setText(spannableString0);
                            break;
                        case "2":
                            rl_image.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(timeData.getData().getPic_url())
                                    .error(R.drawable.im_skin_icon_imageload_failed)
                                    .into(img_image);
                            String replyName1 = timeData.getData().getParent_customer_name();
                            String replyContent1 = "回复 " + replyName1 + ": " + timeData.getData().getContent();
                            SpannableString spannableString1 = new SpannableString(replyContent1);
                            // The image variant colours the name with the app colour color_375793
                            // rather than red.
                            ForegroundColorSpan redSpan1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_375793));
                            // The span is inclusive at its end here, so text inserted right after
                            // the name would take the colour too; the link and video variants use
                            // exclusive ends.
                            spannableString1.setSpan(redSpan1, 3, 3 + replyName1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tv_text.setText(spannableString1);
                            break;
                        case "3":
                            rl_video.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(timeData.getData().getPic_url())
                                    .error(R.drawable.im_skin_icon_imageload_failed)
                                    .into(img_video);
                            String replyName2 = timeData.getData().getParent_customer_name();
                            String replyContent2 = "回复 " + replyName2 + ": " + timeData.getData().getContent();
                            SpannableString spannableString2 = new SpannableString(replyContent2);
                            ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
                            spannableString2.setSpan(redSpan2, 3, 3 + replyName2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_text.setText(spannableString2);
                            break;
                    }
                    break;
            }
            // Push time is treated as seconds and scaled to milliseconds for TimeUtils; the L
            // suffix makes the product a long, so a seconds value such as 1,700,000,000 becomes
            // 1,700,000,000,000 instead of overflowing an int.
            String date = TimeUtils.format(timeData.getPush_time() * 1000L);
            tv_time.setText(date);
        }
    }
}
