/*
 * Stand-in for the IM UI kit's ChatLayout (a modified TUIKit class; the kit is not served): a chat screen
 * built in code: a TitleBar, the message list (MessageLayout) and the input (InputLayout). setChatInfo
 * opens a chat: its history loads, new messages show as they come and are marked read; for a group the
 * GroupInfo is loaded as well.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ChatLayout extends LinearLayout {
    private final TitleBar mTitleBar;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    private ChatInfo mChatInfo;
    private ChatManagerKit mChatManager;
    private GroupInfo mGroupInfo;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBar(context);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(48)));
        mMessageLayout = new MessageLayout(context);
        addView(mMessageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mInputLayout = new InputLayout(context);
        mInputLayout.setChatLayout(this);
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The kit's defaults: back closes the screen, a long press shows the message menu, the input sends here. */
    public void initDefault() {
        mTitleBar.removeLeftAllActions();
        mTitleBar.addLeftAction(new TitleBar.TextAction("返回") {
            @Override
            public void performAction(View view) {
                Activity activity = activity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        mMessageLayout.setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mMessageLayout.showItemPopMenu(position - 1, messageInfo, view, null);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
            }
        });
        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg, false);
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        if (chatInfo == null) {
            return;
        }
        mTitleBar.setTitle(chatInfo.getChatName() != null ? chatInfo.getChatName() : chatInfo.getId());
        ChatInfo current = mChatManager == null ? null : mChatManager.getCurrentChatInfo();
        if (current == null || current.getType() != chatInfo.getType() || !chatInfo.getId().equals(current.getId())) {
            if (mChatManager != null) {
                mChatManager.destroyChat();
            }
            mChatManager = new ChatManagerKit(chatInfo, mMessageLayout);
            mGroupInfo = null;
        }
        if (chatInfo.getType() == TIMConversationType.Group) {
            GroupInfoProvider.loadGroupInfo(chatInfo.getId(), new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    GroupInfo info = (GroupInfo) data;
                    if (mChatInfo != null && info.getId().equals(mChatInfo.getId())) {
                        mGroupInfo = info;
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
        }
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    /** The open group chat's details; null for a one-to-one chat or until they have loaded. */
    public GroupInfo getGroupInfo() {
        return mGroupInfo;
    }

    public ChatManagerKit getChatManager() {
        return mChatManager;
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        if (mChatManager == null) {
            ToastUtil.toastLongMessage("no chat is open");
            return;
        }
        mChatManager.sendMessage(msg, retry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollToEnd();
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    public void scrollToEnd() {
        mMessageLayout.scrollToEnd();
    }

    /** Leaves the chat: stops following it and stops any voice playing. */
    public void exitChat() {
        AudioPlayer.getInstance().stopPlay();
        if (mChatManager != null) {
            mChatManager.destroyChat();
            mChatManager = null;
        }
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
