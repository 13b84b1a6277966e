/*
 * Builds one ImageWatcher for an Activity through chained setters and puts it on top of the
 * Activity's content view. create() first takes out any view already there with the image_watcher
 * id, so a page holds at most one watcher. The setters write the watcher's fields directly, so
 * they should all be called before create() and before the first show().
 */
package com.kathline.friendcircle.imagewatcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.kathline.friendcircle.R;

/**
 * 创建 ImageWatcher 并盖到 Activity 的内容上（同一页面只保留一个）
 */
public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher imageWatcher;

    private ImageWatcherHelper(Activity activity) {
        this.activity = activity;
        // Each helper makes its own watcher, so every call to with() gives a separate one.
        this.imageWatcher = new ImageWatcher(activity);
    }

    public static ImageWatcherHelper with(Activity activity) {
        return new ImageWatcherHelper(activity);
    }

    public ImageWatcherHelper setErrorImageRes(int errorImageRes) {
        imageWatcher.errorImageRes = errorImageRes;
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        imageWatcher.longPressListener = listener;
        return this;
    }

    public ImageWatcherHelper setLoader(ImageWatcher.Loader loader) {
        imageWatcher.loader = loader;
        return this;
    }

    public ImageWatcherHelper setOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        imageWatcher.stateChangedListener = listener;
        return this;
    }

    public ImageWatcher create() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Removes the watcher left by an earlier create() on this Activity, so repeated calls do
        // not stack overlays.
        content.removeView(content.findViewById(R.id.image_watcher));
        imageWatcher.setId(R.id.image_watcher);
        // It fills the content view and, being added last, sits above the page.
        content.addView(imageWatcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageWatcher;
    }
}
