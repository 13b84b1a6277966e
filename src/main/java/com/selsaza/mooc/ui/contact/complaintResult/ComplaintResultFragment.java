/*
 * Shows a confirmation page after a complaint is sent, with a title bar back icon and a tv_back
 * text that both leave the page the same way. The isHorizontal argument picks the exit. When it is
 * true, the fragment sits inside a host container and removes itself through the FragmentManager
 * supplied by setView, so setView must run before either back action fires. Otherwise the hosting
 * activity is closed with finishAnimActivity.
 */
package com.selsaza.mooc.ui.contact.complaintResult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.kathline.friendcircle.widgets.TitleBar;

public class ComplaintResultFragment extends BaseFragment implements CallBack {
    private Unbinder bind;
    private View mBaseView;
    @BindView(R.id.tv_back)
    TextView tvBack;
    /**
     * Stays false when no arguments are given, so the activity-closing path is used.
     */
    private boolean isHorizontal;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_complaint_result, container, false);
        // The Unbinder kept here wires tvBack and its click handler to onViewClicked, and is
        // released in onDestroy.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("提交成功");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured because inside the anonymous ImageAction "this" would refer to the action, not
        // the fragment.
        ComplaintResultFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_back) {
            //返回
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
        }
    }

    /**
     * Takes the host's FragmentManager and containers; only fragmentManager is read here, by the
     * back actions in horizontal mode.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
