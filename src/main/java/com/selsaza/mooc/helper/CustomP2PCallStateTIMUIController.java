/*
 * Fills a call-state message bubble with a short status line, chosen by comparing the message's
 * user id with the logged-in user's id. Text is set only for the no-response state; any other
 * state leaves the layout's own text unchanged. Bubbles are drawn the same way whether or not they
 * are flagged illegal.
 */
package com.selsaza.mooc.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.util.AppContext;
import com.kathline.friendcircle.bean.User;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

/**
 * 功能: 显示通话状态
 */
public class CustomP2PCallStateTIMUIController {
    private static final String TAG = CustomP2PCallStateTIMUIController.class.getSimpleName();

    private ChatLayout mUISender;
    private static CustomP2PCallStateTIMUIController mController;

    public static CustomP2PCallStateTIMUIController getInstance() {
        if (mController == null) {
            mController = new CustomP2PCallStateTIMUIController();
        }
        return mController;
    }

    public void onDraw(ICustomMessageViewGroup parent, final VideoCall data, final boolean isIllegal) {
        View view = LayoutInflater.from(AppContext.getAppContext())
                .inflate(R.layout.test_custom_message_p2p_call_state_layout, null, false);
        parent.addMessageContentView(view);
        TextView tvContent = view.findViewById(R.id.tv_content);
        User user = ConstantRequest.getUser(AppContext.getAppContext());
        // The stored user's id is a string, so it is parsed to int before comparing it with the
        // message's user id. A match selects the own-side wording, and anything else selects the
        // peer-side wording.
        if (data.getUserId() == Integer.parseInt(user.getId())) {
            // 本人
            if (data.getCallState() == VideoCall.CallState.noresp.getType()) {
              tvContent.setText("对方已取消");
            }
        } else {
            // 对方
            if (data.getCallState() == VideoCall.CallState.noresp.getType()) {
                tvContent.setText("对方无应答");
            }
        }
    }
}
