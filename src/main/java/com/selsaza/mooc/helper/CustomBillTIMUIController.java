/*
 * Renders a bill custom message as a chat bubble. When the signed-in user taps an unpaid bill that
 * they did not issue, it opens the payment screen. A successful payment then sends a paid-bill
 * message, followed by a pay-bill notice, through the chat layout stored by setActivity. One
 * lazily created instance holds that activity and layout, and it clears them when the same
 * activity is destroyed. setActivity must therefore have run for the follow-up messages to go out.
 * When isChat is true, every tap is ignored.
 */
package com.selsaza.mooc.helper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.ui.microLecture.PayWKActivity;
import com.selsaza.mooc.util.AppContext;
import com.kathline.friendcircle.bean.User;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

/**
 * 自定义消息账单类
 */

public class CustomBillTIMUIController {
    private static final String TAG = CustomBillTIMUIController.class.getSimpleName();
    /**
     * Created on the first getInstance call and then kept in this static field, so every caller
     * shares one activity and chat layout.
     */
    private static CustomBillTIMUIController mController;

    private AppCompatActivity mActivity;
    /**
     * The payment callback sends through this layout. It is null before setActivity runs and after
     * its activity is destroyed.
     */
    private ChatLayout mChatLayout;

    public static CustomBillTIMUIController getInstance() {
        if (mController == null) {
            mController = new CustomBillTIMUIController();
        }
        return mController;
    }

    /**
     * Stores both references and watches the activity's lifecycle. On ON_DESTROY, the observer
     * unregisters itself and clears the fields only if they still point at this activity. Without
     * that check, destroying an older screen would wipe references that a newer screen had already
     * set.
     */
    public void setActivity(final AppCompatActivity activity, ChatLayout chatLayout) {
        this.mActivity = activity;
        this.mChatLayout = chatLayout;
        if (activity != null) {
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        if (mActivity == activity) {
                            mActivity = null;
                            mChatLayout = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates the bill layout into the bubble and styles it by message direction. It fills in the
     * amount and duration through format resources, then attaches the tap handler that leads to
     * payment.
     */
    public void onDraw(ICustomMessageViewGroup parent, final BillMessage data, boolean isChat) {
        final boolean blockClick = isChat;
        View holderView = LayoutInflater.from(AppContext.getAppContext())
                .inflate(R.layout.test_custom_message_bill_layout, null, false);
        parent.addMessageContentView(holderView);
        final Context context = holderView.getContext();
        LinearLayout titleLayout = holderView.findViewById(R.id.ll_bill);
        TextView titleText = holderView.findViewById(R.id.tv_title);
        TextView descText = holderView.findViewById(R.id.tv_desc);
        ImageView imgView = holderView.findViewById(R.id.img_avatar);
        // Sent bills get the color_FFC951 background and the bill icon. Received bills get
        // color_80FFC951 and the received-bill icon.
        if (!data.isReceive()) {
            titleLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FFC951));
            imgView.setImageResource(R.mipmap.ico_wk_bill);
        } else {
            titleLayout.setBackgroundColor(context.getResources().getColor(R.color.color_80FFC951));
            imgView.setImageResource(R.mipmap.ico_reveive_wk_bill);
        }
        // Each format resource takes a single argument: the amount for the title, the duration for
        // the description.
        titleText.setText(String.format(holderView.getResources().getString(R.string.str_bill_money), data.getAmount()));
        descText.setText(String.format(holderView.getResources().getString(R.string.str_bill_duration), data.getDuration()));
        holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockClick) {
                    return;
                }
                User user = ConstantRequest.getUser(AppContext.getAppContext());
                // The tap stops here if the bill's user id equals the signed-in user's id, or if
                // the message was received. The user id is parsed with Integer.parseInt, so a
                // non-numeric id throws NumberFormatException.
                if (data.getUserId() == Integer.parseInt(user.getId()) || data.isReceive()) {
                    return;
                }
                Intent intent = new Intent(context, PayWKActivity.class);
                // The context comes from a view inflated with the application context, which is
                // not an activity, so NEW_TASK is required to start an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", data);
                context.startActivity(intent);
                // The callback goes into a static field on PayWKActivity. Each tap replaces the
                // previous one, so only the most recently tapped bill's result is handled.
                PayWKActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object payResult) {
                        // The field is read when payment completes rather than when the bubble is
                        // drawn. If the chat screen was destroyed in between, nothing is sent.
                        final ChatLayout chatLayout = mChatLayout;
                        if (chatLayout == null) {
                            return;
                        }
                        // Rebuilds the bill with the same id, amount and duration, passing true as
                        // the last argument, and sends it through the chat manager.
                        MessageInfo info = ChatLayoutHelper.billMessage(data.getBillId(), data.getAmount(),
                                data.getDuration(), true);
                        chatLayout.getChatManager().sendMessage(info, false, new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object sendResult) {
                                // The pay-bill notice is built and sent only after the bill
                                // message succeeds, so the two always arrive in that order. A
                                // failed first send stops the chain silently.
                                MessageInfo info = ChatLayoutHelper.payBillMessage(data.getUserId(), data.getBillId());
                                chatLayout.sendMessage(info, false);
                                // Scrolling is posted to the UI thread, so the list is touched on
                                // the main thread whichever thread delivers the send result.
                                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatLayout.scrollToEnd();
                                    }
                                });
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {

                            }
                        });
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                };
            }
        });
    }
}
