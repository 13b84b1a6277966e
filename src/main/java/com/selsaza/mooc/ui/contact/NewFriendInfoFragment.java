/*
 * Shows one pending friend request and lets the user accept it. onCreate reads the request bean
 * and the layout mode from the arguments. onCreateView binds the views and posts the requester's
 * identifier to a profile endpoint, whose reply fills the avatar, name, region and sex icon.
 * Accepting sends a friendship response and then a tip message into the one-to-one conversation.
 * Every exit removes the fragment through the host's FragmentManager in horizontal mode, or
 * finishes the activity otherwise, so a horizontal host must call setView first.
 */
package com.selsaza.mooc.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.model.TIMFriendPendencyBean;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CallBack interface is how a split-pane host hands over its FragmentManager and container
 * views through setView.
 */
public class NewFriendInfoFragment extends BaseFragment implements CallBack {


    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.img_sex)
    ImageView imgSex;
    @BindView(R.id.tv_region_desc)
    TextView tvRegionDesc;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.ll_region)
    LinearLayout llRegion;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_wording)
    TextView tvWording;
    @BindView(R.id.ll_remark)
    LineWidgetView llRemark;
    @BindView(R.id.btn_agree)
    TextView btnAgree;
    private View mBaseView;
    private Unbinder bind;
    /**
     * Pending request shown here, taken from the "content" argument; null makes the fragment close
     * as soon as its view is created.
     */
    private TIMFriendPendencyBean contact;
    /**
     * Chooses how the fragment closes: true removes it from fragmentManager, false finishes the
     * hosting activity.
     */
    private boolean isHorizontal;
    private String from;
    /**
     * Profile returned by the server; it stays null until a reply with code 1 arrives.
     */
    private CircleUserDetails.DataBean friendInfo;

    /**
     * Set only by setView and used only to remove this fragment, so it must be set before any
     * horizontal-mode close.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    public NewFriendInfoFragment() {
    }

    public static NewFriendInfoFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Only the layout flag is stored here; the caller must add the TIMFriendPendencyBean under
     * "content" before the fragment is created, or the fragment closes at once.
     */
    public static NewFriendInfoFragment newInstance(boolean isHorizontal) {
        NewFriendInfoFragment fragment = new NewFriendInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            contact = (TIMFriendPendencyBean) getArguments().getSerializable("content");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_new_friend_info, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        // getFriendInfo runs before the wording is set and may already close the fragment when
        // contact is null, which is why the wording line below is guarded again.
        getFriendInfo();
        if (contact != null) {
            // The request text is prefixed with the sender's nickname, e.g. nickname "Ann" and
            // wording "hi" give "Ann: hi".
            tvWording.setText(String.format("%s: %s", contact.getNickname(), contact.getAddWording()));
        }
        return mBaseView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binder clears every bound field and both click listeners; a second unbind on the
        // same binder throws IllegalStateException.
        bind.unbind();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        //设置左边退出按钮
        titleBar.setTitle("");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        BaseFragment fragment = this;
        // The back arrow follows the same close rule as the other exits: remove from the host in
        // horizontal mode, otherwise finish the activity.
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) { // 返回
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    // commitAllowingStateLoss lets the removal go through even if the host's state
                    // has already been saved.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else finishAnimActivity();
            }
        });
    }

    private void getFriendInfo() {
        // Without a request there is no identifier to look up, so the screen closes and no request
        // is sent.
        if (contact == null) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else finishAnimActivity();
            return;
        }
        // The request's identifier is sent as the user_name form parameter; the reply is a JSON
        // string parsed into CircleUserDetails.
        PostRequest<String> request = OkGo.post("https://api.example/Customer/getFriendInfo");
        request.params("user_name", contact.getIdentifier());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                LogUtil.i("onSucceed: " + s);
                CircleUserDetails circleUserUetails = null;
                circleUserUetails = GsonUtil.fromJson(s, CircleUserDetails.class);
                // Only a parsed body whose code is 1 updates the views; any other reply leaves the
                // layout's defaults in place.
                if (circleUserUetails != null && circleUserUetails.getCode() == 1 && imgAvatar != null) {
                    friendInfo = circleUserUetails.getData();
                    Glide.with(mContext.getApplicationContext())
                            .load(friendInfo.getAvatar_url())
                            .error(R.mipmap.default_avatar)
                            .into(new CircleBitmapTarget(imgAvatar, DensityUtil.dip2px(mContext, 5)));
                    tvNickName.setText(friendInfo.getFriend_name());
                    tvRegion.setText(friendInfo.getRegion());
                    // A sex value of "1" selects the man icon; any other value, including an empty
                    // string, selects the women icon.
                    int imgSrcId = friendInfo.getSex().equals("1") ? R.mipmap.ico_sex_man : R.mipmap.ico_sex_women;
                    imgSex.setImageResource(imgSrcId);
                    // The stored user profile defaults to an empty string, and in that case the
                    // name stays as friend_name.
                    String userInfoJson = (String) SPUtils.get(mContext, "userInfo", "");
                    if (!TextUtils.isEmpty(userInfoJson)) {
                        try {
                            JSONObject jsonObject = new JSONObject(userInfoJson);
                            // When the profile is the logged-in user's own customer_id,
                            // customer_name replaces friend_name; for anyone else customer_name is
                            // used only when friend_name is empty.
                            if (jsonObject.getString("customer_id").equals(friendInfo.getCustomer_id())) {
                                tvNickName.setText(friendInfo.getCustomer_name());
                            } else {
                                if (TextUtils.isEmpty(friendInfo.getFriend_name())) {
                                    tvNickName.setText(friendInfo.getCustomer_name());
                                }
                            }
                        } catch (JSONException e) {
                            // If the stored JSON cannot be parsed, the stack trace is printed and
                            // friend_name stays on screen.
                            e.printStackTrace();
                        }
                    }
                }
            }

        });

    }

    /**
     * Sends response type 1 for the request's identifier. On error it logs and shows the code and
     * description in a toast. On success it posts a "we are friends now, start chatting" tip into
     * the C2C conversation with that identifier, then closes the screen.
     */
    private void doResponse(TextView btn, TIMFriendPendencyBean data) {
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(data.getIdentifier());
        response.setResponseType(TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        BaseFragment fragment = this;
        TIMFriendshipManager.getInstance().doResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "deleteFriends err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                Log.i(TAG, "deleteFriends success");
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(data.getIdentifier());
                // The tip message's result is ignored, and the screen closes right after sending
                // it without waiting for the callback.
                ChatLayoutHelper.sendTipMessage(MessageInfoUtil.buildGroupCustomMessage("friend_adopt", "我们已经是好友了，开始聊天吧"), chatInfo, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                });
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else finishAnimActivity();
            }
        });

    }


    /**
     * Both clicks reach this method through the binding's debounced listeners.
     */
    @OnClick({R.id.ll_remark, R.id.btn_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_remark:
                Bundle bundle = new Bundle();
                bundle.putString("title",getResources().getString(R.string.profile_remark_edit));
                // The remark currently shown is passed in as the starting text, and the editor is
                // limited to 20 characters.
                bundle.putString("init_content", llRemark.getContent().getText().toString());
                bundle.putInt("limit",20);
                SelectionActivity.startTextSelection(TUIKit.getAppContext(), bundle, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object text) {
                        // An empty result is written back as an empty string, and the remark field
                        // shows whatever text comes back.
                        text = TextUtils.isEmpty(text.toString())?"":text;
                        llRemark.getContent().setText(text.toString());
                    }
                });
                break;
            case R.id.btn_agree:
                // Accepts the request that was loaded from the arguments in onCreate.
                doResponse(btnAgree, contact);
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
