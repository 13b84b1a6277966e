/*
 * Friend settings screen: shows the friend's remark, lets the user edit it on the server, share
 * the friend as a card or delete the friend through the IM SDK. It runs in two modes chosen by the
 * "isHorizontal" argument: embedded in a split layout, where setView supplies the FragmentManager
 * and containers and closing means removing a fragment, or full-screen, where closing finishes the
 * activity. friendInfo from the arguments feeds every action, so onCreate must have read it before
 * the view is built. A successful delete posts UPDATE on LiveDataBus so listeners can refresh.
 */
package com.selsaza.mooc.ui.circle.remark;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.menu.ShareCallBack;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.menu.ShareConversationFragment;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 备注
 */

public class RemarkFragment extends BaseFragment implements CallBack {

    /**
     * All three rows share one click handler, onViewClicked, which switches on the view id.
     */
    @BindView(R.id.ll_remark)
    LineWidgetView llRemark;
    @BindView(R.id.ll_share_card)
    LineWidgetView llShareCard;
    @BindView(R.id.ll_delete)
    TextView llDelete;
    private View mBaseView;
    /**
     * Containers passed in by setView; in embedded mode they are handed on to the share picker.
     */
    FrameLayout flLeft, flRight, flContent;
    ViewGroup targetView;
    FragmentManager fragmentManager;
    /**
     * false when the argument is absent, since Bundle.getBoolean defaults to false, which selects
     * the full-screen behavior.
     */
    private boolean isHorizontal;
    /**
     * LiveDataBus key posted after a friend is deleted.
     */
    public static final String UPDATE = "update";
    private Unbinder bind;
    /**
     * Supplies the remark text (friend_name), the numeric customer id for the server update and
     * the IM user name for deletion and sharing.
     */
    private CircleUserDetails.DataBean friendInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because the view setup below dereferences
        // friendInfo.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            friendInfo = (CircleUserDetails.DataBean) getArguments().getSerializable(RemarkActivity.DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_remark, container, false);
        // Views must be bound before llRemark is configured; the Unbinder is kept for onDestroy.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        llRemark.setNameSize(18);
        llRemark.setContentSize(18);
        // An empty remark leaves whatever the layout shows by default.
        if (!TextUtils.isEmpty(friendInfo.getFriend_name())) {
            llRemark.setContent(friendInfo.getFriend_name());
        }

        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding throws if unbound twice, so this must run exactly once per onCreateView.
        bind.unbind();
    }

    private void initTitle() {
        TitleBar mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        final RemarkFragment fragment = this;
        mTitleBar.setTitle("资料设置");
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Back closes in the way the current mode requires: removing this fragment from the
        // injected manager, or finishing the activity.
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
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

    private void modifyRemark(String txt) {
        // customer_id must be a decimal integer string, otherwise Integer.parseInt throws before
        // any request is made.
        ConstantRequest.updateMyFriendName(Integer.parseInt(friendInfo.getCustomer_id()), txt, new ConstantRequest.CallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // The row shows the new remark only after the server answers with code 1;
                    // other codes show the server's message instead.
                    if (code == 1) {
                        llRemark.setContent(txt);
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String result) {
                // A request failure shows the text given by the failure callback.
                ToastUtils.showShortToast(mContext, result);
            }
        });
    }

    private void delete() {
        // Deletion is keyed by the IM user name, not the customer id used for the remark.
        List<String> friendIdentifiers = new ArrayList<>();
        friendIdentifiers.add(friendInfo.getUser_name());
        final RemarkFragment fragment = this;
        TIMFriendshipManager.getInstance().deleteFriends(friendIdentifiers, 2, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override// 接口返回了错误
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "deleteFriends err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                TUIKitLog.i(TAG, "deleteFriends success");

                // After the friend is removed, the chat conversation with that user is removed as
                // well.
                ConversationManagerKit.getInstance().deleteConversation(friendInfo.getUser_name(), false);

                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();

                }
                // Posted after the screen closes, so observers of UPDATE see the deletion.
                LiveDataBus.get().postValue(UPDATE, "");


            }

        });
    }


    @OnClick({R.id.ll_remark, R.id.ll_share_card, R.id.ll_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_remark:
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.profile_remark_edit));
                bundle.putString("init_content", friendInfo.getFriend_name());
                // The edit screen opens with the current remark, the edit title and a limit value
                // of 20.
                bundle.putInt("limit", 20);
                SelectionActivity.startTextSelection(TUIKit.getAppContext(), bundle, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object text) {
                        // The returned object is sent through toString(); an empty result is still
                        // sent, so it clears the remark on the server.
                        String txt = TextUtils.isEmpty(text.toString()) ? "" : text.toString();
                        modifyRemark(txt);
                    }
                });

                break;
            case R.id.ll_share_card:
                bundle = new Bundle();
                // Embedded mode passes the card through static fields on ShareChatActivity, which
                // the message builder reads; full-screen mode passes it as extras instead.
                if (isHorizontal) {
                    ShareChatActivity.shareType = "BUSINESS_CARD_TYPE";
                    ShareChatActivity.shareJson = new Gson().toJson(friendInfo);
                    final ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight,flContent);
                    fragment.setCallBack(new ShareCallBack() {
                        @Override
                        public void onChange(ChatInfo info) {

                            // Sends the prepared card message to the conversation chosen in the
                            // picker.
                            ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), info, new ChatLayoutHelper.IMMessageCallBack() {
                                @Override
                                public void onSuccess(TIMMessage message) {
                                    // Both outcomes clear the static share fields so a later share
                                    // does not resend this card.
                                    ShareChatActivity.shareType = "";
                                    ShareChatActivity.shareJson = "";
                                    ToastUtils.showShortToast(mContext, "分享成功");
                                    if (isHorizontal) {
                                        // Here fragment is the share picker, not this screen, so
                                        // only the picker is removed.
                                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                    } else {
                                        finishAnimActivity();

                                    }
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    ShareChatActivity.shareType = "";
                                    ShareChatActivity.shareJson = "";
                                    ToastUtils.showShortToast(mContext, "分享失败");
                                    if (isHorizontal) {
                                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                    } else {
                                        finishAnimActivity();

                                    }

                                }
                            });


                        }
                    });

                    // The picker is added, not replaced, into R.id.fl_right under the tag
                    // "fragmentRightTag".
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    bundle.putString("SHARE_TYPE", "BUSINESS_CARD_TYPE");
                    bundle.putString("SHARE_JSON", new Gson().toJson(friendInfo));
                    Intent intent = new Intent(mContext, ShareChatActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is added before starting the share activity with the
                    // card type and JSON.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startAnimActivity(intent);
                }
                break;
            case R.id.ll_delete:
                // Deletion needs confirmation: cancel just closes the dialog, OK closes it and
                // then calls delete().
                new CustomDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_cancel_ok)
                        .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                            @Override
                            public void init(CustomDialog customDialog) {
                                TextView title = customDialog.findViewById(R.id.content);
                                TextView cancel = customDialog.findViewById(R.id.tv_cancel);
                                TextView ok = customDialog.findViewById(R.id.tv_ok);
                                title.setText(R.string.str_do_you_want_to_unfriend);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialog.dismiss();
                                    }
                                });
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialog.dismiss();
                                        delete();
                                    }
                                });
                            }
                        })
                        .build();
                break;
        }
    }

    /**
     * Must be called before any embedded-mode action, since back, delete and share dereference
     * fragmentManager and the containers stored here.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout left, FrameLayout right, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = left;
        this.flRight = right;
        this.flContent = flContent;
    }
}
