/*
 * Renders a group-invitation custom message, naming the inviter and the group. On tap, it asks the
 * IM SDK to join that group, then opens the group chat. It opens the chat both when the join
 * succeeds and when the SDK reports the user is already a member. Any other error shows a toast.
 * When isChat is true, taps are ignored.
 */
package com.selsaza.mooc.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.util.AppContext;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * 自定义消息群聊邀请类
 */

public class CustomInviteGroupTIMUIController {
    private static final String TAG = CustomInviteGroupTIMUIController.class.getSimpleName();

    /**
     * Static and stateless. It inflates the invitation layout into the bubble, fills in the
     * inviter and group names, and attaches the join handler.
     */
    public static void onDraw(ICustomMessageViewGroup parent, final InviteGroupMessage data, boolean isChat) {
        final boolean blockClick = isChat;
        View holderView = LayoutInflater.from(AppContext.getAppContext())
                .inflate(R.layout.test_custom_message_invite_group_layout, null, false);
        parent.addMessageContentView(holderView);
        TextView titleText = (TextView) holderView.findViewById(R.id.tv_title);
        TextView descText = (TextView) holderView.findViewById(R.id.tv_desc);
        ImageView imgView = (ImageView) holderView.findViewById(R.id.img_group);
        titleText.setText("邀请你加入群聊");
        descText.setText(String.format("“%s”邀请你加入群聊[%s]，进入可点击查看详情。",
                data.getShareName(), data.getGroupName()));
        holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockClick) {
                    return;
                }
                final Context context = view.getContext();
                // Without a group id there is nothing to join or open, so the tap does nothing.
                if (TextUtils.isEmpty(data.getGroupId())) {
                    return;
                }
                // Sends a join request with an empty reason. The result arrives asynchronously
                // through this callback.
                TIMGroupManager.getInstance().applyJoinGroup(data.getGroupId(), "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "addGroup err code = " + code + ", desc = " + desc);
                        // 10013: already a member of the group
                        if (code == 10013) {
                            openGroupChat(context, data);
                        } else {
                            // All other failures show the raw code and description to the user,
                            // and the chat is not opened.
                            ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "addGroup success");
                        openGroupChat(context, data);
                    }
                });
            }

            // Builds a group-type ChatInfo from the message's id and name and starts the chat
            // screen. NEW_TASK is added because the context may not be an activity.
            private void openGroupChat(Context context, InviteGroupMessage data) {
                ChatInfo info = new ChatInfo();
                info.setType(TIMConversationType.Group);
                info.setId(data.getGroupId());
                info.setChatName(data.getGroupName());
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatInfo", info);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
