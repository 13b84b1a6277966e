/*
 * A single IM event listener that turns one-to-one call-signal messages into actions. register
 * adds it to the UI kit and immediately scans the current conversation list instead of waiting for
 * a refresh event. For each one-to-one conversation with unread messages, it fetches those
 * messages, takes the newest one that parses as a signal, and dispatches it at most once per
 * message id. A request opens the incoming-call screen, or replies busy when a call screen is in
 * the foreground. Every other state is posted on a LiveDataBus key for whichever screen is
 * observing.
 */
package com.selsaza.mooc.ui.microLecture.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.kathline.friendcircle.bean.User;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.microLecture.video.MicroVideoActivity;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 接收通话信令（CallHelper.callVideo1V1 发出的 "[呼叫]" 自定义消息）：对方呼叫时打开来电界面
 * （CallActivity 被叫），正在通话中则回复忙线；其余状态按 CallHelper.call_* 经 LiveDataBus 通知通话界面。
 * 每个单聊只看最新一条未读的信令，每条只处理一次。
 */
public class CallMessageListener extends IMEventListener {

    /**
     * The single instance means the handled set is shared by the scan in register and every later
     * refresh callback.
     */
    private static final CallMessageListener instance = new CallMessageListener();
    /**
     * Ids of signal messages already dispatched. A refresh can deliver the same unread messages
     * again until they are read, and this set stops a second dispatch. Entries are never removed.
     */
    private final Set<String> handled = new HashSet<>();

    /**
     * 开始接收（登录后的主界面调用），并处理在此之前收到的信令
     */
    public static void register() {
        TUIKit.addIMEventListener(instance);
        instance.onRefreshConversation(TIMManager.getInstance().getConversationList());
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        for (final TIMConversation conversation : conversations) {
            long unread = conversation.getUnreadMessageNum();
            // Group conversations and conversations with nothing unread are skipped, so only
            // unread one-to-one messages are examined.
            if (conversation.getType() != TIMConversationType.C2C || unread <= 0) {
                continue;
            }
            // Fetches as many messages as are unread, with no anchor message. The unread count is
            // narrowed from long to int for the request.
            conversation.getMessage((int) unread, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    // 最新的在前
                    for (TIMMessage message : messages) {
                        // Stops at the first signal found, so only the newest unread signal per
                        // conversation counts. If a request is followed by a cancel, only the
                        // cancel is handled. The same return also happens when that newest signal
                        // was already handled.
                        VideoCall call = signal(message);
                        if (call != null) {
                            // Set.add returns false for an id already present, so a re-delivered
                            // message is not acted on twice.
                            if (handled.add(message.getMsgId())) {
                                handle(conversation.getPeer(), call);
                            }
                            return;
                        }
                    }
                }
            });
        }
    }

    private static VideoCall signal(TIMMessage message) {
        // Ignores messages this user sent, empty messages, and messages whose first element is not
        // a custom element. Only element 0 is inspected.
        if (message.isSelf() || message.getElementCount() == 0 || !(message.getElement(0) instanceof TIMCustomElem)) {
            return null;
        }
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        // The ext bytes act as the type marker. A missing or different marker means an ordinary
        // custom message.
        if (elem.getExt() == null || !"[呼叫]".equals(new String(elem.getExt()))) {
            return null;
        }
        try {
            // The data bytes hold the VideoCall JSON. A parse failure is logged and returns null,
            // so the message is neither dispatched nor recorded in handled.
            return new Gson().fromJson(new String(elem.getData()), VideoCall.class);
        } catch (Exception e) {
            LogUtil.i("invalid call signal: " + e.getMessage());
            return null;
        }
    }

    private void handle(final String peer, final VideoCall call) {
        if (call.getCallState() == VideoCall.CallState.requesting.getType()) {
            Activity top = AppContext.getTopActivity();
            // Busy is returned only when a call or lecture screen is on top, is not finishing and
            // is at least resumed. A call screen in the background does not count, so the
            // incoming-call screen opens instead.
            if ((top instanceof CallActivity || top instanceof MicroVideoActivity) && !top.isFinishing()
                    && ((LifecycleOwner) top).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                //正在通话（通话界面在前台），回复忙线
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(peer);
                // Answers in the same room with the busy state, addressed to the caller's user id
                // from the signal.
                CallHelper.getInstance().callVideo1V1(call.getUserId(), chatInfo, VideoCall.CallState.busy, call.getRoom(), null);
                return;
            }
            final Context context = AppContext.getAppContext();
            // Looks the caller up by IM id with uid 0. The screen opens only if the lookup
            // succeeds, and a failure is silent.
            CallHelper.getInstance().getFriendInfo(context, 0, peer, new CallHelper.CallBack() {
                @Override
                public void onSuccess(CircleUserDetails.DataBean bean) {
                    User user = ConstantRequest.getUser(context);
                    Intent intent = new Intent(context, CallActivity.class);
                    // A new task flag is needed because the start comes from the application
                    // context, not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(CallActivity.DATA, bean);
                    intent.putExtra("channel", call.getRoom());
                    intent.putExtra(CallActivity.TYPE, CallActivity.TYPE_RECEIVER);
                    // True when the signal's user id equals the logged-in user's id. That id must
                    // parse as an int, otherwise parseInt throws.
                    intent.putExtra("is_host", call.getUserId() == Integer.parseInt(user.getId()));
                    context.startActivity(intent);
                }

                @Override
                public void onFail(String errMsg) {
                }
            });
        } else if (call.getCallState() == VideoCall.CallState.busy.getType()) {
            // busy and connecting post the whole VideoCall. cancel, reject, noresp and leave post
            // only the room string, which observers compare with their own channel. Any other
            // state is ignored.
            LiveDataBus.get().postValue(CallHelper.call_busy, call);
        } else if (call.getCallState() == VideoCall.CallState.connecting.getType()) {
            LiveDataBus.get().postValue(CallHelper.call_connecting, call);
        } else if (call.getCallState() == VideoCall.CallState.cancel.getType()) {
            LiveDataBus.get().postValue(CallHelper.call_cancel, call.getRoom());
        } else if (call.getCallState() == VideoCall.CallState.reject.getType()) {
            LiveDataBus.get().postValue(CallHelper.call_reject, call.getRoom());
        } else if (call.getCallState() == VideoCall.CallState.noresp.getType()) {
            LiveDataBus.get().postValue(CallHelper.call_noresp, call.getRoom());
        } else if (call.getCallState() == VideoCall.CallState.leave.getType()) {
            LiveDataBus.get().postValue(CallHelper.call_leave, call.getRoom());
        }
    }
}
