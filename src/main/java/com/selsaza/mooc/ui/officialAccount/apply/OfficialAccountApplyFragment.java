/*
 * Collects an avatar, a name and a description for an official-account application and submits
 * them through OfficialAccountApplyPresenter. Tapping the avatar row starts the presenter's
 * pick-and-upload, whose server URL comes back through uploadAvatarSuccess and is held in
 * avatarUrl; the title bar's submit action checks the three values in turn and then calls apply.
 * When the isHorizontal argument is set, back and a successful submit remove this fragment through
 * the FragmentManager passed to setView; otherwise they finish the hosting activity.
 */
package com.selsaza.mooc.ui.officialAccount.apply;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.selsaza.mooc.widgets.LinesEditView;
import com.kathline.friendcircle.widgets.TitleBar;

public class OfficialAccountApplyFragment extends BasePresenterFragment<OfficialAccountApplyPresenter> implements OfficialAccountApplyContract.View, CallBack {

    @BindView(R.id.ll_avatar)
    LineWidgetView llAvatar;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_info)
    LinesEditView edtInfo;
    /**
     * Read from the "isHorizontal" argument in onCreate; stays false when no arguments were given.
     */
    private boolean isHorizontal;
    private View mBaseView;
    private Unbinder bind;
    /**
     * Server URL of the uploaded avatar; null until an upload succeeds, and submit is refused
     * while it is empty.
     */
    private String avatarUrl;
    /**
     * Set only by setView; horizontal mode uses it to remove this fragment on back or on a
     * successful submit.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;


    public OfficialAccountApplyFragment() {
    }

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
        // Inflate the layout for this fragment
        mBaseView = inflater.inflate(R.layout.fragment_official_account_apply, container, false);
        // The Unbinder is kept so onDestroy can clear the bound views.
        bind = ButterKnife.bind(this, mBaseView);
        // initTitle looks the title bar up in mBaseView, so it can only run after the inflate
        // above.
        initTitle();
        return mBaseView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The generated binding throws IllegalStateException on a second unbind, so this must run
        // exactly once per bind.
        bind.unbind();
    }

    @Override
    protected OfficialAccountApplyPresenter initPresent() {
        return new OfficialAccountApplyPresenter(this);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return getContext();
    }

    @Override
    public void uploadAvatarSuccess(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("申请公众号");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode back only removes this fragment; otherwise the whole activity
                // is finished with its animation.
                if (isHorizontal) {
                    OfficialAccountApplyFragment fragment = OfficialAccountApplyFragment.this;
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        TextView textView = (TextView) titleBar.addRightAction(new TitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {

                // Checks run avatar, then name, then description, and the first empty one shows
                // its toast and stops the submit; an untouched form, for example, reports only the
                // missing avatar.
                if (TextUtils.isEmpty(avatarUrl)) {
                    ToastUtils.showShortToast(mContext, R.string.str_official_account_avatar_no_empty);
                    return;
                }

                String name = edtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(mContext, R.string.str_official_account_name_no_empty);
                    return;
                }

                String info = edtInfo.getContentText();
                if (TextUtils.isEmpty(info)) {
                    ToastUtils.showShortToast(mContext, R.string.str_official_account_desc_no_empty);
                    return;
                }

                // Values are sent as typed, with no trimming, so a name of a single space passes
                // the isEmpty check above.
                presenter.apply(name, avatarUrl, info, new OfficialAccountApplyContract.ResponseListener() {
                    @Override
                    public void onSuccess() {
                        // After success, like the back action, horizontal mode only removes the
                        // fragment; otherwise the activity is finished.
                        if (isHorizontal) {
                            fragmentManager.beginTransaction().remove((BaseFragment) OfficialAccountApplyFragment.this).commitAllowingStateLoss();
                        } else {
                            finishAnimActivity();
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        });
        // addRightAction returns the action's view, cast to TextView here so the submit label can
        // be coloured and sized.
        textView.setTextColor(getResources().getColor(R.color.color_357CFF));
        textView.setTextSize(16);
    }

    /**
     * 给View设置点击事件
     */
    @OnClick({R.id.ll_avatar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_avatar:
                // The row's right icon is passed so the presenter can draw the picked image into
                // it once the upload succeeds.
                presenter.uploadAvatar(llAvatar.getRightIcon());
                break;
            default:
                break;
        }
    }

    /**
     * Called by the host with its fragment manager and containers; within this class only
     * fragmentManager is read.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup root, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = root;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
