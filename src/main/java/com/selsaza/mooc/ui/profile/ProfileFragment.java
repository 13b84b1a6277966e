/*
 * Wraps a ProfileLayout view in a fragment and refreshes it each time the fragment resumes. In
 * horizontal mode, chosen by the isHorizontal argument, it passes the host references from setView
 * on to the layout. setView must therefore be called before the view is created, or the layout
 * receives null references.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;

public class ProfileFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    private ProfileLayout mProfileLayout;

    //是否横屏
    private boolean isHorizontal;

    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.profile_fragment, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        // Runs on every view creation. In non-horizontal mode the layout is given neither the flag
        // nor the host references.
        mProfileLayout = mBaseView.findViewById(R.id.profile_view);
        if (isHorizontal) {
            mProfileLayout.setIsHorizontal(true);
            // The layout gets the same five references this fragment received, so whatever it
            // opens can work with the host's panes.
            mProfileLayout.setView(fragmentManager, targetView, flLeft, flRight, flContent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mProfileLayout is set in onCreateView, which always runs before onResume, so it is not
        // null here. update runs on every return to the foreground, not only the first.
        mProfileLayout.update();
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
