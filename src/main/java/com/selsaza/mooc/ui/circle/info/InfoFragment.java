/*
 * Shows the profile of another user, or of the signed-in user, and offers actions on it: chat, add
 * friend, view their circle, send a lecture bill, or open their official account. The profile is
 * fetched from the server on every resume and again whenever a value is posted under "update" on
 * LiveDataBus. The result is kept in friendInfo, which the click handlers read later. Each action
 * opens its target in one of two ways. In horizontal mode the target is added into the right pane
 * through the FragmentManager and frames given to setView. Otherwise it is started as a separate
 * activity.
 */
package com.selsaza.mooc.ui.circle.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.BillMessage;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.ui.chat.ChatFragment;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.ui.circle.main.CircleMainFragment;
import com.selsaza.mooc.ui.circle.remark.RemarkActivity;
import com.selsaza.mooc.ui.circle.remark.RemarkFragment;
import com.selsaza.mooc.ui.menu.ApplyFriendActivity;
import com.selsaza.mooc.ui.menu.ApplyFriendFragment;
import com.selsaza.mooc.ui.microLecture.SendWKActivity;
import com.selsaza.mooc.ui.microLecture.SendWKFragment;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoActivity;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.widgets.SignalLineView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallBack so the host can hand over, through setView, the fragment manager and pane
 * containers used in horizontal mode.
 */
public class InfoFragment  extends BaseFragment implements CallBack {
    /**
     * These five fields stay null until setView is called, and only the horizontal-mode paths use
     * them. In that mode setView must run before any back press, action or failed load.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.ll_region)
    LinearLayout llRegion;
    @BindView(R.id.img_sex)
    ImageView imgSex;
    @BindView(R.id.tv_heart)
    TextView tvHeart;
    @BindView(R.id.ll_heart)
    LinearLayout llHeart;
    @BindView(R.id.ll_friend)
    LinearLayout llFriend;
    @BindView(R.id.ll_add_friend)
    LinearLayout llAddFriend;
    @BindView(R.id.multiImageView)
    SignalLineView multiImageView;
    @BindView(R.id.tv_circle_name)
    TextView tvCircleName;
    @BindView(R.id.tv_cup)
    TextView tvCup;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.ll_circle)
    LinearLayout llCircle;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_send_live)
    LinearLayout llSendLive;
    @BindView(R.id.ll_send_msg)
    LinearLayout llSendMsg;
    @BindView(R.id.ll_official_account)
    LineWidgetView llOfficialAccount;

    /**
     * Read from the arguments. "im" sends the contact id as user_name, "circle" sends it as
     * customer_id, and any other value closes the screen without a request.
     */
    private String from;
    private Unbinder bind;
    private View mBaseView;
    /**
     * The profile being shown, passed in under "content". Its id is the lookup key, and the circle
     * action reads its id, nickname and avatar directly.
     */
    private ContactItemBean contact;
    /**
     * Null until the first successful load. It is replaced by each later load, and chat, add
     * friend, send and the more action read it.
     */
    private CircleUserDetails.DataBean friendInfo;
    private boolean isHorizontal;
    /**
     * The right-hand title action. It is hidden at creation and is only shown once a load finds
     * that the profile is not the signed-in user.
     */
    private ImageView tvMore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read once here. Without them contact stays null, and the first
        // getFriendInfo call closes the screen.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal", false);
            contact = (ContactItemBean) getArguments().getSerializable("content");
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_info, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        // Observing with this fragment as owner ties the subscription to its lifecycle, so any
        // value posted under "update" triggers a reload while the fragment is active.
        LiveDataBus.get().subscribe("update").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                getFriendInfo();
            }
        });
        // Makes the study-image strip non-clickable.
        multiImageView.setClickable(false);
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the profile when the user returns from a screen
        // opened here, for example after editing the remark.
        getFriendInfo();
    }

    private void getFriendInfo() {
        // With nothing to look up, the screen removes itself: from the right pane when horizontal,
        // otherwise by finishing the activity.
        if (contact == null) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove((BaseFragment) this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
            return;
        }
        // The dialog is hidden in onFinish of the request callback.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        PostRequest post = OkGo.post("https://backend.example/Customer/getFriendInfo");
        if (from.equals("im")) {
            post.params("user_name", contact.getId());
        } else if (from.equals("circle")) {
            post.params("customer_id", contact.getId());
        } else {
            finishAnimActivity();
            return;
        }

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply that arrives after the screen has gone (turned or closed) is dropped: its
                // views are unbound.
                if (!isAdded()) return;
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                // A reply counts as a success only if it parses and carries code 1. Anything else
                // shows the "user does not exist" toast.
                CircleUserDetails circleUserDetails = GsonUtil.fromJson(result, CircleUserDetails.class);
                if (circleUserDetails != null && circleUserDetails.getCode() == 1) {
                    friendInfo = circleUserDetails.getData();
                    GlideEngine.loadCornerImage(imgAvatar, friendInfo.getAvatar_url(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
                    tvNickName.setText(friendInfo.getFriend_name());
                    tvName.setText(friendInfo.getCustomer_name());
                    tvAccount.setText(friendInfo.getUser_name());
                    tvRegion.setText(friendInfo.getRegion());
                    int imgRes;
                    // Only a sex value of exactly "1" shows the male icon. Every other value shows
                    // the female icon.
                    if (friendInfo.getSex().equals("1")) {
                        imgRes = R.mipmap.ico_sex_man;
                    } else {
                        imgRes = R.mipmap.ico_sex_women;
                    }
                    imgSex.setImageResource(imgRes);
                    tvHeart.setText(friendInfo.getRed_heart_num());
                    int isFriend = friendInfo.getIs_friend();
                    // An is_friend value of 1 shows the friend row and hides the add-friend row.
                    // Any other value does the reverse.
                    if (isFriend == 1) {
                        llFriend.setVisibility(View.VISIBLE);
                        llAddFriend.setVisibility(View.GONE);
                    } else {
                        llFriend.setVisibility(View.GONE);
                        llAddFriend.setVisibility(View.VISIBLE);
                    }
                    // The rate is shown as given with a percent sign appended, so "85" becomes
                    // "85%".
                    tvCup.setText(friendInfo.getFinish_rate() + "%");
                    tvLevel.setText(friendInfo.getFinish_rate_text());

                    // The signed-in user is stored as a JSON string under "userInfo". If it is
                    // empty, this block is skipped and the more button stays hidden.
                    String userInfo = (String) SPUtils.get(mContext, "userInfo", "");
                    if (!TextUtils.isEmpty(userInfo)) {
                        try {
                            JSONObject jsonObject = new JSONObject(userInfo);
                            String customerId = jsonObject.getString("customer_id");
                            String globalId = friendInfo.getCustomer_id();
                            // Viewing one's own profile: the title shows the real name, the remark
                            // row is hidden, both friend rows are hidden and the more button is
                            // hidden.
                            if (customerId.equals(globalId)) {
                                tvNickName.setText(friendInfo.getCustomer_name());
                                llName.setVisibility(View.GONE);
                                llFriend.setVisibility(View.GONE);
                                llAddFriend.setVisibility(View.GONE);
                                tvMore.setVisibility(View.GONE);

                            } else {
                                llName.setVisibility(View.VISIBLE);
                                tvMore.setVisibility(View.VISIBLE);
                                // With no remark set, the title falls back to the customer name
                                // and the separate name row is hidden, so the name is not shown
                                // twice.
                                if (TextUtils.isEmpty(friendInfo.getFriend_name())) {
                                    tvNickName.setText(friendInfo.getCustomer_name());
                                    llName.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed stored user or a missing customer_id only logs the
                            // error. The views keep what was set above, and the more button stays
                            // hidden.
                            e.printStackTrace();
                        }
                    }

                    // Collects one picture URL per study entry, in server order, for the image
                    // strip.
                    List<String> list = new ArrayList<>();
                    List<CircleUserDetails.DataBean.StudyBean> studyBeans = friendInfo.getStudy();
                    for (int i = 0; i < studyBeans.size(); i++) {
                        list.add(studyBeans.get(i).getPic_url());
                    }
                    // The strip is aligned right, and its image loader is set before setList so
                    // the strip has a loader when it receives the URLs.
                    multiImageView.setGravity(Gravity.RIGHT);
                    multiImageView.setINineGridImageLoader(new SignalLineView.INineGridImageLoader() {
                        @Override
                        public void displayNineGridImage(Context context, String path, android.widget.ImageView imageview) {
                            //显示图片的回调
                            Glide.with(context).load(path).into(imageview);
                        }
                    });
                    multiImageView.setList(list);

                } else {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.request_use_no_exist));
                }
            }

            @Override
            public void onFinish() {
                // onFinish is overridden only to hide the loading dialog once the request ends.
                super.onFinish();
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        // The title text is left empty on this screen.
        titleBar.setTitle("");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        InfoFragment fragment = this;
        // Back closes the screen the same way an empty contact does: removal from the pane when
        // horizontal, otherwise finishing the activity.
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
        // More opens remark editing. The loaded profile is passed under "data" if present,
        // otherwise the bundle goes without it.
        tvMore = (ImageView) titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_more) {
            @Override
            public void performAction(View view) {
                Bundle bundle = new Bundle();
                if (friendInfo != null) {
                    bundle.putSerializable("data", friendInfo);
                }
                if (isHorizontal) {
                    RemarkFragment remarkFragment = new RemarkFragment();
                    bundle.putBoolean("isHorizontal", isHorizontal);
                    remarkFragment.setArguments(bundle);
                    remarkFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // The remark fragment is added on top in fl_right under the shared tag
                    // "fragmentRightTag", leaving this fragment beneath it.
                    fragmentManager.beginTransaction().add(R.id.fl_right, remarkFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(RemarkActivity.class, bundle);
                }
            }
        });
        // Hidden until a load decides whether this is someone else's profile.
        tvMore.setVisibility(View.GONE);
    }

    /**
     * Opens a one-to-one chat keyed by the friend's user_name, so friendInfo must already be
     * loaded. The chat title is the remark if set, else the customer name, else the user name. For
     * example, an empty remark with a customer name present uses the customer name.
     */
    private void chat() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(friendInfo.getUser_name());
        String chatName = friendInfo.getUser_name();
        if (!TextUtils.isEmpty(friendInfo.getFriend_name())) {
            chatName = friendInfo.getFriend_name();
        } else if (!TextUtils.isEmpty(friendInfo.getCustomer_name())) {
            chatName = friendInfo.getCustomer_name();
        }
        chatInfo.setChatName(chatName);
        if (isHorizontal) {
            final ChatFragment chatFragment = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHorizontal", isHorizontal);
            bundle.putSerializable("chatInfo", chatInfo);
            chatFragment.setArguments(bundle);
            chatFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
            // Once the chat fragment has built its layout, the layout is posted under "ChatLayout"
            // on LiveDataBus and customized by ChatLayoutHelper.
            chatFragment.setChatLayout(new ChatFragment.OnInitListener() {
                @Override
                public void onView(ChatLayout chatLayout) {
                    LiveDataBus.get().postValue("ChatLayout", chatLayout);
                    ChatLayoutHelper chatLayoutHelper = new ChatLayoutHelper(mActivity);
                    chatLayoutHelper.customizeChatLayout(chatLayout);
                }
            });
            fragmentManager.beginTransaction().add(R.id.fl_right, chatFragment, "fragmentRightTag").commitAllowingStateLoss();
        } else {
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("chatInfo", chatInfo);
            // The activity is started from mContext. NEW_TASK lets this start work when that
            // context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * One handler serves all five action rows, dispatching on the clicked view's id.
     */
    @OnClick({R.id.ll_send_msg, R.id.ll_circle, R.id.ll_add_friend, R.id.ll_send_live, R.id.ll_official_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_send_msg:
                chat();
                break;
            case R.id.ll_circle:
                // The circle target is built from contact rather than friendInfo, so this action
                // works before the profile has loaded.
                User user = new User();
                user.setId(contact.getId());
                user.setName(contact.getNickname());
                user.setHeadUrl(contact.getAvatarurl());
                // Compares against the signed-in user from ConstantRequest. A match marks the user
                // as self and opens "myCircle", and any other user opens "friendCircle".
                User optionsUser = ConstantRequest.getUser(mContext);
                if (optionsUser.getId().equals(user.getId())) {
                    user.setSelf(true);
                }
                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putSerializable("user", user);
                if (isHorizontal) {
                    CircleMainFragment chatFragment = new CircleMainFragment();
                    if (optionsUser.getId().equals(user.getId())) {
                        //说明是点击的自己
                        bundle.putString("position", "myCircle");
                    } else {
                        bundle.putString("position", "friendCircle");
                    }
                    bundle.putBoolean("isHorizontal", isHorizontal);
                    chatFragment.setArguments(bundle);
                    chatFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, chatFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    if (optionsUser.getId().equals(user.getId())) {
                        //说明是点击的自己
                        bundle.putString("position", "myCircle");
                    } else {
                        bundle.putString("position", "friendCircle");
                    }
                    startAnimActivity(CircleMainActivity.class, bundle);
                }
                break;
            case R.id.ll_add_friend:
                // The friend request target is the loaded user_name, so friendInfo must be
                // present.
                Bundle bundle11 = new Bundle();
                bundle11.putString("id", friendInfo.getUser_name());
                if (isHorizontal) {
                    ApplyFriendFragment applyFriendFragment = new ApplyFriendFragment();
                    bundle11.putBoolean("isHorizontal", true);
                    applyFriendFragment.setArguments(bundle11);
                    applyFriendFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // Unlike the remark and chat panes, replace swaps out whatever fragment
                    // currently occupies fl_right.
                    fragmentManager.beginTransaction().replace(R.id.fl_right, applyFriendFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(ApplyFriendActivity.class, bundle11);
                }
                break;
            case R.id.ll_send_live:
                // The send flow needs the friend's user_name, so the click is ignored until the
                // profile has loaded.
                if (friendInfo == null) {
                    return;
                }
                // A static callback is stored for the send screen. When that screen reports
                // success with an Intent carrying a BillMessage under "data", a bill message built
                // from it is sent to this friend one-to-one. Once that send succeeds, the chat
                // opens.
                SendWKActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        Intent intent = (Intent) data;
                        BillMessage billMessage = (BillMessage) intent.getSerializableExtra("data");

                        MessageInfo fileMessageInfo = ChatLayoutHelper.billMessage(billMessage.getBillId(), billMessage.getAmount(),
                                billMessage.getDuration(), false);
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setType(TIMConversationType.C2C);
                        String receiver = friendInfo.getUser_name();
                        chatInfo.setId(receiver);
                        ChatLayoutHelper.sendMessage(fileMessageInfo, chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                            @Override
                            public void onSuccess(TIMMessage message) {
                                chat();
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {

                            }
                        });
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                };
                // The friend's user_name is passed to the send screen under "im_id", in both
                // modes.
                String im_id = friendInfo.getUser_name();
                Bundle bundle1 = new Bundle();
                bundle1.putString("im_id", im_id);
                if (isHorizontal) {
                    SendWKFragment sendWKFragment = new SendWKFragment();
                    bundle1.putBoolean("isHorizontal", true);
                    sendWKFragment.setArguments(bundle1);
                    sendWKFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().replace(R.id.fl_right, sendWKFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    Intent intent = new Intent(mActivity, SendWKActivity.class);
                    intent.putExtras(bundle1);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.ll_official_account:
                checkOfficialAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the official account of the loaded user, and does nothing if no profile
     * has loaded yet. Code 1 with is_check "1" opens the account screen with its id. Another
     * is_check shows a "no official account" toast, and another code shows the server's message.
     * Any parse failure, such as a missing field, shows the generic error toast. The account
     * screen always opens as an activity, even in horizontal mode.
     */
    private void checkOfficialAccount() {
        if (friendInfo != null) {
            PostRequest get = OkGo.post("https://backend.example/OfficialAccount/getOfficialAccountId").params("customer_id", friendInfo.getCustomer_id());
            get.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    LogUtil.i("onSucceed: " + result);
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int status = jsonResult.getInt("code");
                        String msg = jsonResult.getString("message");
                        if (status == 1) {
                            JSONObject jsonData = jsonResult.getJSONObject("data");
                            String isCheck = jsonData.getString("is_check");
                            String officialAccountId = jsonData.getString("official_account_id");
                            String rejectReason = jsonData.getString("reject_reason");
                            // Only the exact string "1" counts as an opened account.
                            switch (isCheck) {
                                case "1" :
                                    Bundle bundle = new Bundle();
                                    bundle.putString("official_account_id", officialAccountId);
                                    startAnimActivity(OfficialAccountInfoActivity.class, bundle);
                                    break;
                                default:
                                    ToastUtils.showShortToast(mContext, "该用户没有开通公众号");
                                    break;
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, msg);
                        }


                    } catch (Exception e) {
                        ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    }
                }
            });
        }
    }

    /**
     * Stores the containers from the host. Child fragments opened here receive the same manager,
     * with flRight as their target pane.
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
