/*
 * Routes a back press through the fragment manager of an activity or the child manager of a
 * fragment. A visible child that implements FragmentBackHandler may consume the press; for a
 * BackHandledFragment this recurses into that child's own children.
 */
package com.selsaza.mooc.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 返回键分发：可见的 FragmentBackHandler 先处理，其次弹出回退栈
 */
public class BackHandlerHelper {

    /**
     * @return true 表示返回键已被某个 Fragment 消费
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Walks from the end of the list, so the most recently added fragment is asked first. The
        // first one that returns true stops the search.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child instanceof FragmentBackHandler && child.isVisible()
                    && ((FragmentBackHandler) child).onBackPressed()) {
                return true;
            }
        }
        // If no child consumed the press, one back-stack entry is popped. Returning false lets the
        // caller run its default back handling.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
