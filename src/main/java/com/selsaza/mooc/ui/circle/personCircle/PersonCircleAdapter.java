/*
 * Binds a list of CircleItem posts to item_details_data rows for a personal timeline. Each row has
 * a date header (day, month with 月, year), shown or hidden by comparing the post's date with the
 * row before it. Below it is a body whose layout depends on the item's type string: photos, a
 * video thumbnail, plain text, a link, or a compact official-account card. setData replaces the
 * list and addData appends to it; clicks go to the listener set by setOnClickListener. Each
 * ViewHolder saves the inflated padding, background and media-box size so that every bind starts
 * from that look before type-specific changes.
 */
package com.selsaza.mooc.ui.circle.personCircle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.model.CircleInfo;
import com.selsaza.mooc.util.DensityUtil;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.widgets.dingding.DingImageViewAdapter;
import com.kathline.friendcircle.widgets.dingding.DingViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PersonCircleAdapter extends RecyclerView.Adapter {

    /**
     * Used as the Context for dp-to-pixel conversion in the text and card layouts.
     */
    private AppCompatActivity activity;

    /**
     * Owned by the adapter: setData and addData copy items in, so later edits to the caller's list
     * do not show here. getDatas returns this live list, so edits made through it need a notify
     * call to redraw.
     */
    private List<CircleItem> data;

    private OnClickListener mOnClickListener;

    public PersonCircleAdapter(AppCompatActivity activity) {
        this.activity = activity;
        data = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_details_data, parent, false));
    }

    /**
     * All binding happens in ViewHolder.setPosition, which reads the item from data by position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<CircleItem> list) {
        // The list passed in must not be null.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<CircleItem> list) {
        data.addAll(list);
        // Redraws every row, not just the appended range.
        notifyDataSetChanged();
    }

    public List<CircleItem> getDatas() {
        return data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout cl_time_data;

        private TextView tv_date;

        private TextView tv_date_month;

        private TextView tv_date_year;

        private TextView tv_content;

        private ImageView img_icon_video;

        private DingViewGroup img_group;

        private LinearLayout ll_upload;

        private RelativeLayout ll_group;

        private LinearLayout ll_content;

        /**
         * Item bound by the latest setPosition call; setTimeDate and the click listener read it.
         */
        private CircleItem timeData;

        /**
         * Reset on every bind, so a recycled holder reports its current row when clicked.
         */
        private int position;

        /**
         * Inflated padding in left, top, right, bottom order, restored on each bind because the
         * text and card types overwrite it.
         */
        private final int[] contentPadding;

        /**
         * Inflated background, restored on each bind because the card types replace it with flat
         * grey.
         */
        private final Drawable contentBackground;

        /**
         * groupWidth, groupHeight and groupLeftMargin hold the media box's inflated size and
         * margin. The card types shrink it to a 45dp square with a 5dp margin. The margin is 0
         * when the params carry no margins.
         */
        private final int groupWidth;

        private final int groupHeight;

        private final int groupLeftMargin;

        /**
         * One image adapter per holder, reused for every bind. It loads each URL with Glide and
         * shows a placeholder while loading and a failure drawable on error.
         */
        private final DingImageViewAdapter<String> mAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            cl_time_data = itemView.findViewById(R.id.cl_time_data);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_date_month = itemView.findViewById(R.id.tv_date_month);
            tv_date_year = itemView.findViewById(R.id.tv_date_year);
            ll_upload = itemView.findViewById(R.id.ll_upload);
            ll_content = itemView.findViewById(R.id.ll_content);
            ll_group = itemView.findViewById(R.id.ll_group);
            img_group = itemView.findViewById(R.id.img_group);
            img_icon_video = itemView.findViewById(R.id.img_icon_video);
            tv_content = itemView.findViewById(R.id.tv_content);
            // Captured once, before any bind has changed these values.
            contentPadding = new int[]{ll_content.getPaddingLeft(), ll_content.getPaddingTop(),
                    ll_content.getPaddingRight(), ll_content.getPaddingBottom()};
            contentBackground = ll_content.getBackground();
            ViewGroup.LayoutParams groupParams = ll_group.getLayoutParams();
            groupWidth = groupParams.width;
            groupHeight = groupParams.height;
            groupLeftMargin = groupParams instanceof ViewGroup.MarginLayoutParams
                    ? ((ViewGroup.MarginLayoutParams) groupParams).leftMargin : 0;
            mAdapter = new DingImageViewAdapter<String>() {
                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String s) {
                    Glide.with(context)
                            .load(s)
                            .placeholder(R.drawable.im_skin_icon_imageload_default)
                            .error(R.drawable.im_skin_icon_imageload_failed)
                            .into(imageView);
                }

                @Override
                protected ImageView generateImageView(Context context) {
                    return super.generateImageView(context);
                }
            };
        }

        /**
         * Binds the row in four steps: the date header, a reset to the inflated look, the
         * type-specific body, and then the click listener.
         */
        public void setPosition(int mPosition) {
            this.position = mPosition;
            timeData = data.get(mPosition);
            // The first row shows its header.
            if (mPosition == 0) {
                cl_time_data.setVisibility(View.VISIBLE);
                setTimeDate();
            } else {
                // The date part is the text before the first space of createTime, so posts from
                // the same day compare equal whatever their time.
                String currentDate = timeData.getCreateTime().split(" ")[0];
                String lastDate = data.get(mPosition - 1).getCreateTime().split(" ")[0];
                // On a non-last row the header stays visible only when the date differs from the
                // previous row. INVISIBLE rather than GONE keeps the header's space, so the
                // content column stays aligned.
                if (mPosition < data.size() - 1) {
                    if (currentDate.equals(lastDate)) {
                        String nextDate = data.get(mPosition + 1).getCreateTime();
                        if (currentDate.equals(nextDate)) {
                            cl_time_data.setVisibility(View.INVISIBLE);
                        } else {
                            cl_time_data.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        cl_time_data.setVisibility(View.VISIBLE);
                    }
                    // Header texts are filled in even when hidden, so a recycled row never keeps
                    // another date.
                    setTimeDate();
                } else {
                    // The last row follows the same rule, comparing only with the row before it.
                    if (!currentDate.equals(lastDate)) {
                        cl_time_data.setVisibility(View.VISIBLE);
                    } else {
                        cl_time_data.setVisibility(View.INVISIBLE);
                    }
                    setTimeDate();
                }
            }
            // Restore the inflated look before applying the type-specific layout.
            img_icon_video.setVisibility(View.GONE);
            ll_content.setPadding(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
            ll_content.setBackground(contentBackground);
            // Reads the params back and writes the saved width, height and margin. This undoes the
            // 45dp card sizing that a recycled row may still carry.
            ViewGroup.LayoutParams groupParams = ll_group.getLayoutParams();
            groupParams.width = groupWidth;
            groupParams.height = groupHeight;
            if (groupParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) groupParams).leftMargin = groupLeftMargin;
            }
            ll_group.setLayoutParams(groupParams);
            // getType must not be null; each branch compares it with equals.
            if (timeData.getType().equals("image")) {
                List<PhotoInfo> photoInfos = timeData.getPhotos();
                // A null or empty photo list hides the whole media box.
                if (photoInfos != null && photoInfos.size() != 0) {
                    ll_group.setVisibility(View.VISIBLE);
                    img_group.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    for (PhotoInfo info : photoInfos) {
                        // Only each photo's URL is passed to the image group.
                        list.add(info.url);
                    }
                    img_group.setAdapter(mAdapter);
                    img_group.setImagesData(list);
                } else {
                    ll_group.setVisibility(View.GONE);
                }
                tv_content.setText(timeData.getContent());
            } else if (timeData.getType().equals("video")) {
                // Video posts show a single thumbnail with the play icon on top; an empty
                // thumbnail URL hides the box.
                String url = timeData.getVideoImgUrl();
                if (TextUtils.isEmpty(url)) {
                    ll_group.setVisibility(View.GONE);
                } else {
                    ll_group.setVisibility(View.VISIBLE);
                    img_icon_video.setVisibility(View.VISIBLE);
                    img_group.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    list.add(url);
                    img_group.setAdapter(mAdapter);
                    img_group.setImagesData(list);
                }
                tv_content.setText(timeData.getContent());
            } else if (timeData.getType().equals("text")) {
                // Text posts have no media and use 5dp padding on every side, converted to pixels
                // through the activity.
                ll_group.setVisibility(View.GONE);
                ll_content.setPadding(
                        DensityUtil.dip2px(activity, 5),
                        DensityUtil.dip2px(activity, 5),
                        DensityUtil.dip2px(activity, 5),
                        DensityUtil.dip2px(activity, 5));
                tv_content.setText(timeData.getContent());
            } else if (timeData.getType().equals("url")) {
                // Link posts show the link image as a single picture, with the post content as the
                // text.
                String url = timeData.getLinkImg();
                if (TextUtils.isEmpty(url)) {
                    ll_group.setVisibility(View.GONE);
                } else {
                    ll_group.setVisibility(View.VISIBLE);
                    img_group.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    list.add(url);
                    img_group.setAdapter(mAdapter);
                    img_group.setImagesData(list);
                }
                tv_content.setText(timeData.getContent());
            } else if (timeData.getType().equals("official_account_article") ||
                    timeData.getType().equals("official_account_series_course") ||
                    timeData.getType().equals("official_account_video")) {
                // Official-account posts become a compact card: a 45dp square thumbnail with a 5dp
                // left margin on an opaque light-grey, 5dp-padded background. The cast requires
                // ll_group's params to be LinearLayout params.
                String url = timeData.getLinkImg();
                if (TextUtils.isEmpty(url)) {
                    ll_group.setVisibility(View.GONE);
                } else {
                    ll_group.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_group.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(activity, 45);
                    layoutParams.width = DensityUtil.dip2px(activity, 45);
                    layoutParams.leftMargin = DensityUtil.dip2px(activity, 5);
                    ll_group.setLayoutParams(layoutParams);
                    ll_content.setBackgroundColor(0xFFEAEAEA);
                    ll_content.setPadding(
                            DensityUtil.dip2px(activity, 5),
                            DensityUtil.dip2px(activity, 5),
                            DensityUtil.dip2px(activity, 5),
                            DensityUtil.dip2px(activity, 5));
                    img_group.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    list.add(url);
                    img_group.setAdapter(mAdapter);
                    img_group.setImagesData(list);
                }
                // Cards show the link title instead of the post content.
                tv_content.setText(timeData.getLinkTitle());
            } else {
                // Any other type shows no media.
                ll_group.setVisibility(View.GONE);
            }
            // A new listener is set on every bind. It reads position and timeData when clicked, so
            // it reports whatever is currently bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a listener is set.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position, timeData);
                    }
                }
            });
        }

        /**
         * Splits the date part of createTime on '-'. With three parts, [year, month, day], it
         * shows the day large, the month with 月 and the year. Otherwise it shows the whole
         * createTime in tv_date and hides the month and year views.
         */
        private void setTimeDate() {
            String[] date = timeData.getCreateTime().split(" ")[0].split("-");
            if (date.length == 3) {
                tv_date_month.setVisibility(View.VISIBLE);
                tv_date_year.setVisibility(View.VISIBLE);
                tv_date.setText(date[2]);
                tv_date_month.setText(date[1] + "月");
                tv_date_year.setText(date[0]);
            } else {
                tv_date_month.setVisibility(View.GONE);
                tv_date_year.setVisibility(View.GONE);
                tv_date.setText(timeData.getCreateTime());
            }
        }
    }

    /**
     * Receives the clicked row's position and its item.
     */
    public interface OnClickListener {

        void onClick(int position, CircleItem<CircleInfo.DataBean> circleItem);
    }
}
