/*
 * Auto-plays the first fully visible video in a RecyclerView when scrolling stops, and releases
 * playback when the playing item slides out of view. The constructor attaches a scroll listener
 * that feeds visible position ranges to the two static methods. Those methods share state through
 * the static fields, so all instances and callers see the same playing position.
 */
package com.kathline.friendcircle.widgets.video;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoPlayUtils {

    /**
     * Checked before auto-play; while false, onScrollPlayVideo does nothing.
     */
    public static boolean isIngoreWifi = true;
    /**
     * Adapter position of the player last started here; -1 until one starts.
     */
    public static int positionInList = -1;

    public AutoPlayUtils(@NonNull RecyclerView recyclerView, @NonNull final LinearLayoutManager linearLayoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollPlayVideo(recyclerView, linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    // Any vertical movement checks the playing item against a 20% visibility
                    // threshold.
                    onScrollReleaseAllVideos(recyclerView, linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition(), 0.2f);
                }
            }
        });

    }


    //  在滑动停止时，如果目标 item 完全展示，就自动播放它。
    public static void onScrollPlayVideo(@NonNull RecyclerView listView, int firstVisibleItem, int lastVisibleItem) {
        if (isIngoreWifi) {
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                RecyclerView.ViewHolder holder = listView.findViewHolderForLayoutPosition(i);
                if (holder instanceof AutoPlayItem) {
                    // The auto-play view must be a Jzvd, or this cast throws.
                    Jzvd jzvd = (Jzvd) ((AutoPlayItem) holder).getAutoPlayView();
                    if (jzvd != null) {
                        float playTargetMinShowingRadio = getViewVisiblePercent(jzvd);
                        if (playTargetMinShowingRadio == 1) {
                            // A player already in state 5 is not restarted, but the scan still
                            // ends at this first fully visible item.
                            if (jzvd.state != 5) {
                                jzvd.startVideo();
                                positionInList = i;
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    // 滑动时检查当前播放的视频，若其位置已靠近可见范围边缘且可见比例低于阈值，就释放所有视频。
    public static void onScrollReleaseAllVideos(@NonNull RecyclerView listView, int firstVisibleItem, int lastVisibleItem, float playTargetMinShowingRadio) {
        if (Jzvd.CURRENT_JZVD == null) {
            return;
        }
        if (positionInList >= 0) {
            // Only items at or near the range edges are checked: with first 3 and last 7,
            // positions 3 or less and 6 or more qualify.
            if (positionInList <= firstVisibleItem || positionInList >= lastVisibleItem - 1) {
                float currentPlayRadio = getViewVisiblePercent(Jzvd.CURRENT_JZVD);
                if (currentPlayRadio < playTargetMinShowingRadio) {
                    Jzvd.releaseAllVideos();
                }
            }
        }
    }

    /**
     * 需要注意的是View.getHeight有时候会为0，需要做特殊处理。
     */
    public static float getViewVisiblePercent(View videoView) {
        if (videoView == null) {
            return 0;
        }
        float totalHeight = videoView.getHeight();
        Rect rect = new Rect();
        if (!videoView.getLocalVisibleRect(rect)) {
            return 0;
        }
        // Visible fraction of the height: a 300 px view with 150 px on screen gives 0.5.
        return (rect.bottom - rect.top) / totalHeight;
    }
}
