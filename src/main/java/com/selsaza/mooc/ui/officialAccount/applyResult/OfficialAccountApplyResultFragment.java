/*
 * Shows the result of an official-account application: the arguments choose the under-review panel
 * or the failed panel with its reason, and the title-bar back action, the back button and the
 * resubmit button then leave the screen. Every exit branches on isHorizontal: when true the
 * fragment lives in a split layout and uses the manager and frames given by setView, removing
 * itself or swapping in a new apply fragment; otherwise it finishes or starts activities. setView
 * must therefore be called before any click in horizontal mode.
 */
package com.selsaza.mooc.ui.officialAccount.applyResult;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.officialAccount.apply.OfficialAccountApplyActivity;
import com.selsaza.mooc.ui.officialAccount.apply.OfficialAccountApplyFragment;
import com.kathline.friendcircle.widgets.TitleBar;

public class OfficialAccountApplyResultFragment extends BaseFragment implements CallBack {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.ll_success)
    LinearLayout llSuccess;
    @BindView(R.id.tv_fail_msg)
    TextView tvFailMsg;
    @BindView(R.id.tv_restart_submit)
    TextView tvRestartSubmit;
    @BindView(R.id.ll_fail)
    LinearLayout llFail;

    private String type;
    private String msg;
    /**
     * True when the fragment sits in the right pane of a split layout rather than in its own
     * activity; read from the isHorizontal argument and false when that argument is absent.
     */
    private boolean isHorizontal;
    /**
     * Set only through setView and used for every horizontal-mode transaction.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;

    private Unbinder bind;
    private View mBaseView;

    public OfficialAccountApplyResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            type = getArguments().getString(OfficialAccountApplyResultActivity.TYPE);//申请状态
            msg = getArguments().getString(OfficialAccountApplyResultActivity.MSG);//未通过的理由
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBaseView = inflater.inflate(R.layout.fragment_official_account_apply_result, container, false);
        // Views are bound before the switch below because it writes to llSuccess, llFail and
        // tvFailMsg; the returned Unbinder is released in onDestroy.
        bind = ButterKnife.bind(this, mBaseView);

        // With no type (null or empty) there is nothing to show, so the host activity is closed
        // and the title bar is never set up.
        if (TextUtils.isEmpty(type)) {
            finishAnimActivity();
            return mBaseView;
        }

        // A type other than REVIEW or FAILED matches no case and leaves both panels as the layout
        // declares them.
        switch (type) {
            case OfficialAccountApplyResultActivity.REVIEW:
                llSuccess.setVisibility(View.VISIBLE);
                llFail.setVisibility(View.GONE);
                break;
            case OfficialAccountApplyResultActivity.FAILED:
                llSuccess.setVisibility(View.GONE);
                llFail.setVisibility(View.VISIBLE);
                // msg comes from the MSG argument and is null when the caller omitted it, which
                // leaves the reason text empty.
                tvFailMsg.setText(msg);
                break;
        }
        initTitle();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields and their click listeners; a second call would
        // throw, so it must run once per bind.
        bind.unbind();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("申请已提交");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        OfficialAccountApplyResultFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // Same exit rule as the tv_back click: remove this fragment from the split layout,
                // or close the activity.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.tv_restart_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove((BaseFragment) this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
                break;
            case R.id.tv_restart_submit:
                if (isHorizontal) {
                    // The result fragment is removed first, then a fresh apply fragment is added
                    // to R.id.fl_right under the same tag, receiving the same manager and frames
                    // so it can navigate the same way.
                    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    OfficialAccountApplyFragment applyFragment = new OfficialAccountApplyFragment();
                    applyFragment.setArguments(bundle);
                    applyFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, applyFragment, "fragmentRightTag").commitAllowingStateLoss();

                } else {
                    startAnimActivity(OfficialAccountApplyActivity.class, true);
                }
                break;
        }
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
