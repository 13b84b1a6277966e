package com.selsaza.mooc.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.kathline.friendcircle.widgets.TitleBar;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * 发送好友申请：填写验证信息和备注，向参数 id（对方 IM 账号）发起申请
 */
public class ApplyFriendFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    /**
     * Target IM account; stays null when the fragment has no arguments.
     */
    private String id;
    private boolean isHorizontal;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString("id");
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_apply_friend, container, false);
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("添加好友");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                close();
            }
        });
        EditText edtWording = mBaseView.findViewById(R.id.edt_wording);
        EditText edtRemark = mBaseView.findViewById(R.id.edt_remark);
        // Only the wording is prefilled; the user can edit both fields before sending.
        edtWording.setText(String.format("我是%s", ConstantRequest.getUser(mContext).getName()));
        mBaseView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend(edtWording.getText().toString(), edtRemark.getText().toString());
            }
        });
        return mBaseView;
    }

    private void addFriend(String addWording, String remark) {
        // The request addresses id and tags its source as android. Wording and remark are sent
        // exactly as typed, empty strings included.
        TIMFriendRequest request = new TIMFriendRequest(id);
        request.setAddWording(addWording);
        request.setRemark(remark);
        request.setAddSource("android");
        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                // Call-level failure: one code gets the localized no-such-user message, and every
                // other code shows the raw code and description.
                if (code == 30003) {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.request_use_no_exist));
                } else {
                    ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                }
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                // Result codes for the target user: 0 and 30539 close the page after their toast.
                // The four other listed codes only show a toast, so the user stays on the page.
                // Any other code shows its code and info in a long toast.
                switch (result.getResultCode()) {
                    case 0:
                        ToastUtil.toastShortMessage("成功");
                        close();
                        break;
                    case 30539:
                        ToastUtil.toastShortMessage("等待好友审核同意");
                        close();
                        break;
                    case 30001:
                        ToastUtil.toastShortMessage("对方已是您的好友");
                        break;
                    case 30515:
                        ToastUtil.toastShortMessage("被加好友在自己的黑名单中");
                        break;
                    case 30516:
                        ToastUtil.toastShortMessage("对方已禁止加好友");
                        break;
                    case 30525:
                        ToastUtil.toastShortMessage("您已被被对方设置为黑名单");
                        break;
                    default:
                        ToastUtil.toastLongMessage(result.getResultCode() + " " + result.getResultInfo());
                }
            }
        });
    }

    /**
     * Shared by the back action and by a successful send, so both leave the screen the same way in
     * either mode.
     */
    private void close() {
        if (isHorizontal) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            finishAnimActivity();
        }
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
    }
}
