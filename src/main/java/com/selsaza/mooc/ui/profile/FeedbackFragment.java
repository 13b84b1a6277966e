/*
 * Shows the feedback screen. When the view is created it fetches the list of feedback scenes,
 * fills the spinner with their names and records the id of the scene the user picks. The title
 * bar's submit action then checks that a scene and a description are present and posts both. The
 * isHorizontal argument, read in onCreate, decides how the screen closes: as a pane it removes
 * itself through the FragmentManager given by setView, so setView must run before back or submit
 * is used; otherwise it closes its own activity.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.config.Complaint;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.LinesEditView;
import com.selsaza.mooc.widgets.spinner.MySpinner;
import com.kathline.friendcircle.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈 页面
 */
public class FeedbackFragment extends BaseFragment implements CallBack {

    /**
     * Assigned by the generated binding when ButterKnife.bind runs in onCreateView, and set to
     * null again by unbind in onDestroy.
     */
    @BindView(R.id.mySpinner)
    MySpinner mySpinner;
    @BindView(R.id.edt_info)
    LinesEditView edtInfo;
    private View mBaseView;
    /**
     * Kept so onDestroy can release the bindings made in onCreateView.
     */
    private Unbinder bind;

    //是否横屏
    private boolean isHorizontal;

    /**
     * Only the spinner listener sets this. It stays null until the user picks a scene, and the
     * submit action treats null or empty as no scene chosen.
     */
    private String typeId;

    /**
     * These host references arrive through setView. Only fragmentManager is used here, to remove
     * this fragment in horizontal mode.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, isHorizontal keeps its default of false, so back and submit close the
        // activity.
        if (getArguments() != null) {
            this.isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Binding must come before getReason, because its success callback writes to mySpinner.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        getReason();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets mySpinner and edtInfo back to null.
        bind.unbind();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.title_bar);
        titleBar.setTitle("意见反馈");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        TitleBar.ImageAction action1 = new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode the fragment is a pane inside a host, so it removes itself
                // rather than closing the activity it shares with other panes.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove((BaseFragment) FeedbackFragment.this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        };
        titleBar.addLeftAction(action1);
        TitleBar.TextAction action = new TitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                // The checks run in order, scene first and then description. Each shows one toast
                // and stops at the first missing value.
                if (TextUtils.isEmpty(typeId)) {
                    ToastUtils.showShortToast(mContext, "请选择反馈场景");
                    return;
                }
                if (edtInfo.getContentText().length()==0) {
                    ToastUtils.showShortToast(mContext, "请填写反馈描述");
                    return;
                }

                // The server supplies the scene id as a string, so it is parsed into the int that
                // addFeedBack takes.
                ConstantRequest.addFeedBack(Integer.parseInt(typeId), edtInfo.getContentText(), new ConstantRequest.CallBack() {
                    @Override
                    public void success(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            // Code 1 means the feedback was accepted and the screen closes. Any
                            // other code shows the server's message. A reply without code or
                            // message, or one that is not JSON, falls into the catch and shows the
                            // generic error string.
                            if (code == 1) {
                                ToastUtils.showShortToast(mContext, "反馈成功");
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction().remove((BaseFragment) FeedbackFragment.this).commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
                                }
                            } else {
                                ToastUtils.showShortToast(mContext, message);
                            }

                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void fail(String error) {
                        ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    }
                });
            }
        };
        TextView textView = (TextView) titleBar.addRightAction(action);
        textView.setTextColor(getResources().getColor(R.color.color_357CFF));
    }

    /**
     * Shows the loading dialog, requests the reason list with the argument 7, and turns the reply
     * into the spinner's entries and its selection listener.
     */
    private void getReason() {
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        ConstantRequest.getReason(7, new ConstantRequest.CallBack() {
            @Override
            public void success(String result) {
                // The dialog is hidden before parsing, so it closes whether or not the reply is
                // usable.
                LoadingDialogUtil.getInstance().hideLoading();
                Complaint complaint = GsonUtil.fromJson(result, Complaint.class);
                // If the reply does not parse (null) or its code is not 1, the spinner stays empty
                // and typeId stays null, so submit keeps asking for a scene.
                if (complaint != null && complaint.getCode() == 1) {
                    List<String> list = new ArrayList<>();
                    // Names are added in the same order as getData(), which lets a spinner
                    // position map straight back to its DataBean.
                    for (Complaint.DataBean dataBean : complaint.getData()) {
                        list.add(dataBean.getName());
                    }
                    // Limits the drop-down height to 100dp, converted to pixels for the screen
                    // density.
                    mySpinner.setMaxHeight(DensityUtil.dip2px(mContext, 100));
                    mySpinner.setShowIndicator(true);
                    mySpinner.setData(list);

                    mySpinner.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // The captured complaint is the one from this reply. For example,
                            // picking position 2 takes the third DataBean's id.
                            Complaint.DataBean bean = complaint.getData().get(position);
                            typeId = bean.getId();
                        }
                    });
                }
            }

            @Override
            public void fail(String error) {
                // On failure the dialog closes and an error is shown. The spinner gets no data, so
                // a scene can never be chosen.
                LoadingDialogUtil.getInstance().hideLoading();
                ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
            }
        });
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
