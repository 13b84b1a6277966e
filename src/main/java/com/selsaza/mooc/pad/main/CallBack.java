/*
 * Callback that hands over a FragmentManager, a container ViewGroup and three FrameLayouts to set
 * up a view.
 */
package com.selsaza.mooc.pad.main;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

public interface CallBack {
    void setView(FragmentManager fragmentManager, ViewGroup viewGroup, FrameLayout frameLayout1,
                 FrameLayout frameLayout2, FrameLayout frameLayout3);
}
