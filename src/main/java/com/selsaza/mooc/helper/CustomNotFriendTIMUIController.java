/*
 * Shows a full-width row in a chat telling the user the peer is not a friend, with a tappable link
 * that opens a dialog for sending a friend request through the IM SDK. setUISender must first
 * supply the current ChatLayout, or onDraw draws nothing. The shared controller tracks that layout
 * as it attaches and detaches, and onDraw snapshots it. The click chain (link, dialog, confirm)
 * later reads the peer id from the snapshot's chat info. The SDK's asynchronous result is reported
 * only through toasts.
 */
package com.selsaza.mooc.helper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.util.SpanUtils;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * 功能: 显示为好友发送验证视图
 */
public class CustomNotFriendTIMUIController {
    /**
     * The current chat screen; it is written by setUISender and by its attach-state listener, and
     * read by onDraw.
     */
    private ChatLayout mUISender;
    private static CustomNotFriendTIMUIController mController;

    public static CustomNotFriendTIMUIController getInstance() {
        if (mController == null) {
            mController = new CustomNotFriendTIMUIController();
        }
        return mController;
    }

    public void setUISender(ChatLayout sender) {
        mUISender = sender;
        // The listener points the field at whichever registered layout was attached most recently.
        // On detach it clears the field only if the field still refers to that same layout, so
        // detaching an older screen does not wipe a newer one.
        if (sender != null) {
            sender.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    mUISender = (ChatLayout) v;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mUISender == v) {
                        mUISender = null;
                    }
                }
            });
        }
    }

    public void onDraw(ICustomMessageViewGroup parent, String content, final boolean isIllegal) {
        // The sender is cleared once its chat screen goes away, so each row keeps the one it was drawn for.
        final ChatLayout sender = mUISender;
        if (sender == null) {
            return;
        }
        // Inflated from the chat screen's context rather than the application context; the dialog
        // later uses that same context.
        View view = LayoutInflater.from(sender.getContext())
                .inflate(R.layout.test_custom_message_not_friend_layout, null, false);
        // Added as a whole item view, not as bubble content.
        parent.addMessageItemView(view);

        // 设置宽度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = ScreenUtil.getScreenWidth(view.getContext());
        view.setLayoutParams(params);

        TextView tvTip = view.findViewById(R.id.chat_not_friend_tv);
        // The caller's content comes first, followed by the fixed link phrase, which gets the blue
        // color and the click handler; create() builds the spanned text into tvTip.
        SpanUtils.with(tvTip).append(content).append("发送朋友验证").setClickSpan(view.getResources().getColor(R.color.color_357CFF),false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For illegal messages the link is still shown, but tapping it does nothing.
                if (isIllegal) {
                    return;
                }
                // The dialog's views are wired in the init callback. Cancel only dismisses the
                // dialog; confirm dismisses it and then sends the typed note as the request
                // wording.
                new CustomDialog.Builder(sender.getContext())
                        .setContentView(R.layout.dialog_add_friend)
                        .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                            @Override
                            public void init(CustomDialog customDialog) {
                                EditText content = customDialog.findViewById(R.id.content);
                                TextView tv_cancel = customDialog.findViewById(R.id.tv_cancel);
                                TextView tv_ok = customDialog.findViewById(R.id.tv_ok);
                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //取消
                                        customDialog.dismiss();
                                    }
                                });

                                tv_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //确认发送申请
                                        customDialog.dismiss();
                                        // The note is read after dismiss and is sent even when
                                        // empty.
                                        String addWording = content.getText().toString();
                                        addFriend(addWording);
                                    }
                                });

                            }

                            //添加好友申请
                            private void addFriend(final String addWording) {
                                // The peer id is read at send time from the snapshotted layout, so
                                // the request targets the conversation this row was drawn in. An
                                // empty id sends nothing and gives no feedback.
                                String userId = sender.getChatInfo().getId();
                                if (TextUtils.isEmpty(userId)) {
                                    return;
                                }
                                TIMFriendRequest req = new TIMFriendRequest(userId);
                                req.setAddWording(addWording);
                                // The same fixed source tag is attached to every request.
                                req.setAddSource("android");

                                // The call is asynchronous: SDK-level failures arrive in onError
                                // as a code and description, while per-request outcomes arrive as
                                // result codes in onSuccess.
                                TIMFriendshipManager.getInstance().addFriend(req, new TIMValueCallBack<TIMFriendResult>() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                                    }

                                    @Override
                                    public void onSuccess(TIMFriendResult result) {
                                        // Each recognised result code maps to its own short toast.
                                        // Any unlisted code shows the raw code and result info in
                                        // a long toast; for example, a result of 0 gives the
                                        // success toast.
                                        switch (result.getResultCode()) {
                                            case 0:
                                                ToastUtil.toastShortMessage("成功");
                                                break;
                                            case 30515:
                                                ToastUtil.toastShortMessage("被加好友在自己的黑名单中");
                                                break;
                                            case 30516:
                                                ToastUtil.toastShortMessage("对方已禁止加好友");
                                                break;
                                            case 30014:
                                                ToastUtil.toastShortMessage("对方的好友数已达系统上限");
                                                break;
                                            case 30539:
                                                ToastUtil.toastShortMessage("等待好友审核同意");
                                                break;
                                            case 30525:
                                                ToastUtil.toastShortMessage("您已被被对方设置为黑名单");
                                                break;
                                            case 30001:
                                                // Only the exact, case-sensitive result info
                                                // Err_SNS_FriendAdd_Friend_Exist counts as already
                                                // friends; the break sits inside the if.
                                                if (TextUtils.equals(result.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                                                    ToastUtil.toastShortMessage("对方已是您的好友");
                                                    break;
                                                }
                                                // 其他 30001 结果按好友数已满提示
                                            case 30010:
                                                ToastUtil.toastShortMessage("您的好友数已达系统上限");
                                                break;
                                            default:
                                                ToastUtil.toastLongMessage(result.getResultCode() + " " + result.getResultInfo());
                                        }
                                    }
                                });
                            }
                        })
                        .build();
            }
        }).create();
    }
}
