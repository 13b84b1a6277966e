/*
 * Shows full-screen images as a black overlay holding a ViewPager and a page counter. show() takes
 * the list of full-size uris and opens the page for the tapped thumbnail. handleBackPressed and a
 * single tap hide it again, and each change of visibility is reported to the state listener. Pages
 * are built on demand by an inner PagerAdapter, which asks the configured Loader for each image
 * and falls back to the error image resource. The helper class fills the package-private fields,
 * and the loader must be set before show is called.
 */
package com.kathline.friendcircle.imagewatcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 全屏看图：盖在页面上，左右滑动切换；单击或返回键关闭，长按回调当前图片
 */
public class ImageWatcher extends FrameLayout {

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView view, Uri uri, int pos);
    }

    /**
     * onStateChanged receives the current page, its uri and VISIBLE or GONE as actionFlag.
     */
    public interface OnStateChangedListener {
        void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri, float animatedValue, int actionFlag);

        void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionFlag);
    }

    /**
     * 图片加载器
     */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final ViewPager pager;
    private final TextView indexText;
    /**
     * Set by show() and read by every page, by the counter and by notifyState. Before the first
     * show it is null.
     */
    private List<Uri> urlList;
    /**
     * Shown when the loader reports failure.
     */
    int errorImageRes;
    /**
     * Must not be null once pages are created, because instantiateItem calls it directly.
     */
    Loader loader;
    OnPictureLongPressListener longPressListener;
    OnStateChangedListener stateChangedListener;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
        // The watcher starts hidden and only becomes visible through show().
        setVisibility(GONE);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexText = new TextView(context);
        indexText.setTextColor(0xFFFFFFFF);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the counter 30 dp above the bottom edge. For example, at a density of 3.0 that is
        // 90 px.
        params.bottomMargin = (int) (30 * getResources().getDisplayMetrics().density);
        addView(indexText, params);
        // Keeps the counter in step with swiping.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /**
     * @param clicked        被点击的缩略图
     * @param imageGroupList 缩略图，键为位置
     * @param urlList        原图地址
     */
    public void show(ImageView clicked, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        this.urlList = urlList;
        // The page is the SparseArray key of the clicked thumbnail, not its storage index. For
        // example, thumbnails stored under keys 0, 2 and 5 with a click on the one under key 5
        // open page 5. A thumbnail that is not in the array opens page 0.
        int index = imageGroupList.indexOfValue(clicked);
        int position = index < 0 ? 0 : imageGroupList.keyAt(index);
        // A new adapter on every call makes the pager rebuild its pages from the new urlList.
        pager.setAdapter(new ImagePagerAdapter());
        // Jumps straight to the page without a scroll animation.
        pager.setCurrentItem(position, false);
        showIndex(position);
        setVisibility(VISIBLE);
        notifyState(VISIBLE);
    }

    /**
     * @return 正在显示时关闭并返回 true
     */
    public boolean handleBackPressed() {
        // When the watcher is already hidden, the call returns false so the caller can go on with
        // its normal back handling.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            notifyState(GONE);
            return true;
        }
        return false;
    }

    /**
     * actionFlag 为显示状态（VISIBLE / GONE）
     */
    private void notifyState(int actionFlag) {
        if (stateChangedListener != null) {
            // Reports the page that is current in the pager at the time the watcher is shown or
            // hidden.
            int position = pager.getCurrentItem();
            stateChangedListener.onStateChanged(this, position, urlList.get(position), actionFlag);
        }
    }

    private void showIndex(int position) {
        // With 3 images on page index 1 the counter shows "2 / 3". A single image shows no
        // counter.
        indexText.setText(urlList.size() > 1 ? (position + 1) + " / " + urlList.size() : "");
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so matching is by
            // identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A new ImageView is made for every page; ViewPager also builds the neighbouring
            // pages, so their images start loading before they come into view.
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single tap closes the watcher in the same way as the back key.
                    handleBackPressed();
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longPressListener != null) {
                        longPressListener.onPictureLongPress(imageView, urlList.get(position), position);
                    }
                    // Returning true uses up the long press, so releasing the finger does not also
                    // fire the single tap.
                    return true;
                }
            });
            container.addView(imageView);
            loader.load(getContext(), urlList.get(position), new LoadCallback() {
                @Override
                public void onResourceReady(Drawable resource) {
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    imageView.setImageResource(errorImageRes);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the page's ImageView, so removing it takes the page out of the
            // pager.
            container.removeView((View) object);
        }
    }
}
