/*
 * Collects every descendant of a given view that has an id, walking the tree breadth-first, so
 * that callers can find addressable children inside an externally supplied header view.
 */
package com.selsaza.mooc.util.stickyDecoration.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewUtil {


    /**
     * BFS，找ViewGroup下所有View，仅仅为有id的View
     *
     * @param headerView 外部添加的View
     * @return 所有有id的子View
     */
    public static List<View> getChildViewWithId(View headerView) {
        List<View> viewList = new ArrayList<>();
        // A null view or a plain view has no children, so an empty list is returned rather than
        // null.
        if (headerView == null || !(headerView instanceof ViewGroup)) {
            return viewList;
        }
        ViewGroup root = (ViewGroup) headerView;
        LinkedList<View> queue = new LinkedList<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            ViewGroup currentView = (ViewGroup) queue.removeFirst();
            for (int i = 0; i < currentView.getChildCount(); i++) {
                View childView = currentView.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    // Only groups are queued, which keeps the cast when dequeuing valid; the root
                    // itself is never added to the result, even if it has an id.
                    queue.addLast((ViewGroup) currentView.getChildAt(i));
                }
                if (childView.getId() != View.NO_ID) {
                    viewList.add(childView);
                }
            }
        }
        return viewList;
    }

}
