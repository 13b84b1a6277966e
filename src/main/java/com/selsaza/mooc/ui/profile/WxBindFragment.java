/*
 * Shows a WeChat binding screen whose only action is to unbind the account id passed in its
 * arguments. onCreate reads the layout mode and the id, and onCreateView inflates the layout and
 * sets up the title bar. The right-hand action opens a bottom dialog whose confirm row sends the
 * unbind request. A reply with code 1 closes the activity, while any other reply or a failed
 * request only shows a toast. In horizontal mode the host passes its FragmentManager through
 * setView, and the back action removes this fragment from it instead of finishing the activity.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.profile.info.UserInfoContract;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.qmai.dialoglib.CustomDialog;

import org.json.JSONObject;

/**
 * 微信绑定
 */
public class WxBindFragment extends BaseFragment implements CallBack {

    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight;
    FrameLayout flContent;
    private boolean isHorizontal;
    private View mBaseView;
    public String unionid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isHorizontal stays false and unionid stays null, so back finishes the
        // activity and unbind is called with a null id.
        if (getArguments()!=null){
            isHorizontal = getArguments().getBoolean("isHorizontal");
            unionid = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_wx_bind, container, false);
        initTitle();
        return mBaseView;
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("绑定微信");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // The action classes below need this explicit reference, because inside them this names
        // the action and not the fragment.
        WxBindFragment fragment =this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // Horizontal mode uses the manager stored by setView, so setView must have run
                // before the back action is tapped.
                if (isHorizontal){
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                }else{
                    finishAnimActivity();
                }
            }
        });
        titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_more) {

            @Override
            public void performAction(View view) {
                showDialog();
            }
        });
    }



    private void showDialog() {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_save_photo1)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundDrawable(true)
                .setLayoutParams(-1, -2)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    CustomDialog dialog;
                    @Override
                    public void init(CustomDialog d) {
                        dialog = d;
                        LinearLayout layoutSavePhoto =  dialog.findViewById(R.id.btn_save_photo);
                        TextView tvSavePhoto =  dialog.findViewById(R.id.tv_save_photo);
                        LinearLayout layoutCancel =  dialog.findViewById(R.id.btn_cancel);
                        // The dialog layout's save-photo row is reused here and relabelled as the
                        // unbind button.
                        tvSavePhoto.setText("解绑");
                        layoutSavePhoto.setOnClickListener(listener);
                        layoutCancel.setOnClickListener(listener);
                    }

                    // This field initializer runs when the anonymous object is created, before
                    // init is called, so listener is already set when init attaches it to both
                    // rows.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int vid = v.getId();
                            if (vid == R.id.btn_cancel) {
                                dialog.dismiss();
                            } else if (vid == R.id.btn_save_photo){
                                // The dialog is dismissed at once without waiting for the reply.
                                // On success the whole activity is finished, in horizontal mode
                                // too.
                                unbindWeChat(unionid, new UserInfoContract.WxCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        finishAnimActivity();
                                    }
                                });
                                dialog.dismiss();
                            }
                        }
                    };
                }).build();
    }

    public void unbindWeChat(String openId, UserInfoContract.WxCallBack callBack){
        ConstantRequest.unBindOpenId(openId, new ConstantRequest.CallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject o = new JSONObject(result);
                    // message is read before code is checked, so a reply without it falls into the
                    // catch block and shows the generic error even when code is 1. For example,
                    // {"code":0,"message":"x"} shows x as a toast.
                    int code = o.getInt("code");
                    String message = o.getString("message");
                    if(code==1){
                        if (callBack!=null){
                            callBack.onSuccess();
                        }
                    }else{
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            // A failed request shows a generic error.
            @Override
            public void fail(String error) {
                ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
            }
        });
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Of these, only fragmentManager is used in this class; the others are only stored.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }


}
