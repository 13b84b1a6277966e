/*
 * Draws a full-width notice row in a chat after a micro-lecture bill is paid, with a link that
 * starts the one-to-one video class. Tapping runs a chain of asynchronous steps: check the live
 * course on the server by bill id, fetch the peer's profile, send a video-call request message,
 * and only then open the call screen as caller. setUISender must supply the current ChatLayout
 * first, or onDraw draws nothing. The server check shows a loading dialog and reports problems by
 * toast; failures in the later steps produce no feedback.
 */
package com.selsaza.mooc.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.microLecture.call.CallActivity;
import com.selsaza.mooc.ui.microLecture.call.CallHelper;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SpanUtils;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.bean.User;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import org.json.JSONObject;

/**
 * 功能: 显示支付账单完成界面
 */
public class CustomPayBillWKTIMUIController {
    /**
     * The current chat screen, kept in step with attach and detach events by the listener added in
     * setUISender.
     */
    private ChatLayout mUISender;
    private static CustomPayBillWKTIMUIController mController;

    public static CustomPayBillWKTIMUIController getInstance() {
        if (mController == null) {
            mController = new CustomPayBillWKTIMUIController();
        }
        return mController;
    }

    public void setUISender(ChatLayout sender) {
        mUISender = sender;
        if (sender != null) {
            // Detach clears the field only when it still refers to the detaching layout, so a
            // newer screen stays registered.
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
    public void onDraw(ICustomMessageViewGroup parent, final PayBillMessage data, final boolean isIllegal) {
        // The sender is cleared once its chat screen goes away, so each row keeps the one it was drawn for.
        final ChatLayout sender = mUISender;
        if (sender == null) {
            return;
        }
        // Inflated from the chat screen's context. That context is later cast to Activity for the
        // loading dialog, so it must be backed by an activity.
        View view = LayoutInflater.from(sender.getContext())
                .inflate(R.layout.test_custom_message_pay_bill_wk_layout, null, false);
        parent.addMessageItemView(view);
        final Context context = view.getContext();
        // 设置宽度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = ScreenUtil.getScreenWidth(view.getContext());
        view.setLayoutParams(params);

        TextView tvTip = view.findViewById(R.id.chat_pay_bill_wk_tv);
        String content;
        String tip;
        User user = ConstantRequest.getUser(AppContext.getAppContext());
        // If the bill's user id equals the logged-in user's parsed id, this side gets the first
        // text pair; otherwise it gets the second. The same comparison later sets is_host.
        if (data.getUserId() == Integer.parseInt(user.getId())) {
            // 本人
            content = "对方已支付微课账单，现在可以开课";
            tip = "点击开课";
        } else {
            // 对方
            content = "您的微课账单已支付成功，立即邀请对方";
            tip = "开启微课";
        }
        SpanUtils.with(tvTip).append(content).append(tip).setClickSpan(view.getResources().getColor(R.color.color_357CFF),false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isIllegal) {
                    return;
                }
                // The bill id is used as the live course id for the server check, and later as the
                // call channel name.
                getLiveCourseDetail((Activity)context, data.getBillId(), new ResponseCallBack() {
                    @Override
                    public void onSuccess() {
                        // Reached only when the server check passes; the peer id comes from the
                        // snapshotted sender's chat info.
                        CallHelper.getInstance().getFriendInfo(context, 0, sender.getChatInfo().getId(), new CallHelper.CallBack() {
                            @Override
                            public void onSuccess(CircleUserDetails.DataBean dataBean) {
                                User user = ConstantRequest.getUser(context);
                                // Sends a call message in the requesting state on the bill's
                                // channel. The call screen opens only once that message has been
                                // sent successfully.
                                CallHelper.getInstance().callVideo1V1(data.getUserId(), sender.getChatInfo(), VideoCall.CallState.requesting, "" + data.getBillId(), new ChatLayoutHelper.IMMessageCallBack() {
                                    @Override
                                    public void onSuccess(TIMMessage message) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("data", dataBean);
                                        bundle.putString("channel", "" + data.getBillId());
                                        bundle.putString("type", "type_caller");
                                        // is_host is true exactly when the bill's user is the
                                        // logged-in user, the same side that saw the first text
                                        // pair.
                                        bundle.putBoolean("is_host", data.getUserId() == Integer.parseInt(user.getId()));
                                        Intent intent = new Intent(context, CallActivity.class);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void onError(int errCode, String errMsg) {

                                    }
                                });
                            }

                            @Override
                            public void onFail(String error) {

                            }
                        });
                    }

                    @Override
                    public void fail() {

                    }
                });

            }
        }).create();
    }

    /**
     * Posts the course id and shows a loading dialog for the whole request. It calls
     * callBack.onSuccess only when the class can still be held. A non-1 code shows the server's
     * message, and any parse or field error shows a generic error toast. This method never calls
     * fail().
     */
    private void getLiveCourseDetail(final Activity activity, int liveCourseId, final ResponseCallBack callBack) {
        String url = "https://api-server.example/Course/getLiveCourseDetail";
        LoadingDialogUtil.getInstance().showLoading(activity);
        OkGo.<String>post(url)
                .params("live_course_id", liveCourseId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("message");
                            if (code == 1) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // With no status field, neither the callback nor a toast fires;
                                // only the loading dialog is hidden.
                                if (dataObject.has("status")) {
                                    int status = dataObject.getInt("status");
                                    // Status 1 passes at once; any other status below 3 is checked
                                    // against the time window; 3 and above shows the ended toast.
                                    if (status == 1) {
                                        if (callBack != null) {
                                            callBack.onSuccess();
                                        }
                                    } else if (status < 3) {
                                        String startTime = dataObject.getString("start_time");
                                        String courseDuration = dataObject.getString("course_duration");
                                        // Both times are reduced to whole seconds. A start_time
                                        // the default format cannot parse ends up in the catch
                                        // below as the generic error.
                                        long nowSeconds = TimeUtils.getNowTime() / 1000;
                                        long startSeconds = TimeUtils.parseDate(startTime, TimeUtils.DEFAULT_DATE_FORMAT).getTime() / 1000;
                                        int duration = Integer.parseInt(courseDuration);
                                        // Example: a start of 10:00:00 with duration "45" gives a
                                        // window of 2700 s. At 10:30:00 the elapsed time is 1800
                                        // s, so the check passes; at 10:50:00 it is 3000 s, so the
                                        // ended toast shows. A start time in the future gives a
                                        // negative elapsed time and also passes.
                                        if ((nowSeconds - startSeconds) < 60L * duration) {
                                            if (callBack != null) {
                                                callBack.onSuccess();
                                            }
                                        } else {
                                            ToastUtils.showShortToast(activity, "该课程已结束");
                                        }
                                    } else {
                                        ToastUtils.showShortToast(activity, "该课程已结束");
                                    }
                                }
                            } else {
                                ToastUtils.showShortToast(activity, msg);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    /**
     * Result of the course check; getLiveCourseDetail invokes only onSuccess.
     */
    interface ResponseCallBack {
        void fail();

        void onSuccess();
    }
}
