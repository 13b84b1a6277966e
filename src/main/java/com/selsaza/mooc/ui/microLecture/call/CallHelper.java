/*
 * Builds and sends the call-state signals of a one-to-one video call, and looks up a user's
 * profile from the server for call screens. Each signal is a VideoCall object serialized with Gson
 * and wrapped in a custom IM message addressed to a C2C conversation. The call_* constants are the
 * LiveDataBus keys CallActivity observes. getFriendInfo stands apart: it posts a lookup request
 * and hands the parsed data to a CallBack.
 */
package com.selsaza.mooc.ui.microLecture.call;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class CallHelper {
    /**
     * LiveDataBus keys, one per call state; CallActivity subscribes to busy, cancel, reject,
     * noresp and connecting.
     */
    public static final String call_busy = "call_busy";
    public static final String call_cancel = "call_cancel";
    public static final String call_reject = "call_reject";
    public static final String call_connecting = "call_connecting";
    public static final String call_leave = "call_leave";
    public static final String call_noresp = "call_noresp";
    private static volatile CallHelper mInstance=null;
    /**
     * 提供给调用者获取单例对象的方法
     * @return
     */
    public static CallHelper getInstance(){
        // Double-checked locking: the volatile field makes an instance built inside the lock
        // visible to threads that skip the lock on the first null check, so only one CallHelper is
        // ever created.
        if (mInstance==null){
            synchronized(CallHelper .class){
                if(mInstance==null){
                    mInstance = new CallHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 开始通话
     *
     * @param userId       对方Id
     * @param info         对方Id info.setId(otherPhoneNo);info.setType(TIMConversationType.C2C);
     * @param callState    通话状态 见CallState
     * @param room         房间号
     * @param callListener
     */
    public void callVideo1V1(final int userId, final ChatInfo info, final VideoCall.CallState callState, final String room, final ChatLayoutHelper.IMMessageCallBack callListener) {
        // Same as the full overload, passing the default summary text for the message.
        callVideo1V1(userId,info,callState,room,"[呼叫]",callListener);
    }

    /**
     * 开始通话
     *
     * @param userId       对方Id
     * @param info         对方Id info.setId(otherPhoneNo);info.setType(TIMConversationType.C2C);
     * @param callState    通话状态 见CallState
     * @param room         房间号
     * @param callListener
     */
    public void callVideo1V1(final int userId, final ChatInfo info,
                             final VideoCall.CallState callState,
                             final String room,
                             final String textMsg,
                             final ChatLayoutHelper.IMMessageCallBack callListener) {
        // The JSON payload carries the state's type, the video call type, the room and userId;
        // textMsg goes to buildCustomMessage as the second argument alongside the JSON.
        Gson gson = new Gson();
        VideoCall call = new VideoCall();
        call.setCallState(callState.getType());
        call.setCallType(VideoCall.CallType.video.getType());
        call.setRoom(room);
        call.setUserId(userId);
        MessageInfo msg = MessageInfoUtil.buildCustomMessage(gson.toJson(call).toString(), textMsg);
        // Only the id is taken from info; the fresh ChatInfo is always C2C, whatever type info
        // holds.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(info.getId());

        // Sent as a stored message, so the receiver picks it up whenever it is logged in
        // (CallMessageListener).
        ChatLayoutHelper.sendMessage(msg, chatInfo, callListener);

    }


    /**
     * @param customerId 对方customer_id，大于0时传入
     * @param friendId   对方user_name，非空时传入
     * @param callBack
     */
    public void getFriendInfo(Context context, int customerId, String friendId, CallBack callBack) {

        PostRequest<String> post = OkGo.<String>post("https://api-server.example/Customer/getFriendInfo");
        // Each filter is sent only when set: customerId above 0 and a non-empty friendId. Both may
        // be sent, or neither.
        if (customerId > 0) {
            post.params("customer_id", customerId);
        }
        if (!TextUtils.isEmpty(friendId)) {
            post.params("user_name", friendId);
        }
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();

                LogUtil.i("onSucceed: " + data);

                CircleUserDetails circleUserDetails = GsonUtil.fromJson(data, CircleUserDetails.class);
                // Only a parsed body with code 1 reaches callBack.onSuccess; an unparsable body or
                // any other code invokes neither callback, so callers must not wait on one.
                if (circleUserDetails != null && circleUserDetails.getCode() == 1) {
                    CircleUserDetails.DataBean chatInfo = circleUserDetails.getData();
                    if (callBack != null)
                        callBack.onSuccess(chatInfo);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network or HTTP failures hand the response body to onFail.
                super.onError(response);

                if (callBack != null)
                    callBack.onFail(response.body());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Result of getFriendInfo: onSuccess gets the data part of a code-1 response, and onFail gets
     * the error response body.
     */
    public interface CallBack {
        public void onSuccess(CircleUserDetails.DataBean bean);

        public void onFail(String errMsg);
    }
}
