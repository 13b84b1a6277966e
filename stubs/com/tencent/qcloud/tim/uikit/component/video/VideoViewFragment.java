/*
 * Stand-in for the IM UI kit's VideoViewFragment (a modified TUIKit class; the kit is not served): the video
 * player as a fragment in the pad's split screen (same arguments as VideoViewActivity); "关闭" removes it.
 */
package com.tencent.qcloud.tim.uikit.component.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class VideoViewFragment extends Fragment {
    private FragmentManager fragmentManager;

    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return VideoViewActivity.createView(inflater.getContext(), args, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = fragmentManager != null ? fragmentManager : getFragmentManager();
                if (fm != null) {
                    fm.beginTransaction().remove(VideoViewFragment.this).commitAllowingStateLoss();
                }
            }
        });
    }
}
