/*
 * Stand-in for the IM UI kit's ChatManagerKit (the kit is not served): the open chat's messages. It loads
 * the conversation's history from the IM SDK into the MessageLayout, reloads when the IM cloud changes,
 * marks what is shown as read (unless told not to), and sends: a message shows at once as "sending", and
 * stays with a "!" when sending fails.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.ImCloud;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ChatManagerKit implements ImCloud.Listener {
    private static final String TAG = ChatManagerKit.class.getSimpleName();
    private static final int HISTORY = 10000;

    private final ChatInfo mChatInfo;
    private final TIMConversation mConversation;
    private final MessageLayout mMessageLayout;
    private final List<MessageInfo> mPending = new ArrayList<>();
    private List<MessageInfo> mLoaded = new ArrayList<>();
    private boolean mUpdateReadMsg = true;
    private boolean mActive = true;
    private int mShownCount;

    public ChatManagerKit(ChatInfo chatInfo, MessageLayout messageLayout) {
        mChatInfo = chatInfo;
        mMessageLayout = messageLayout;
        mConversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        mMessageLayout.setChatManager(this);
        ImCloud.addListener(this);
        loadMessages();
    }

    public ChatInfo getCurrentChatInfo() {
        return mChatInfo;
    }

    /** Whether messages shown in this chat count as read (true unless the app turns it off). */
    public void setUpdateReadMsg(boolean updateReadMsg) {
        mUpdateReadMsg = updateReadMsg;
        if (updateReadMsg) {
            markRead();
        }
    }

    public void sendMessage(final MessageInfo info, boolean retry, final IUIKitCallBack callBack) {
        if (info == null) {
            return;
        }
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        mPending.remove(info);
        mPending.add(info);
        show();
        mConversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                show();
                if (callBack != null) {
                    callBack.onError(TAG, code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                mPending.remove(info);
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                info.setTIMMessage(timMessage);
                loadMessages();
                if (callBack != null) {
                    callBack.onSuccess(timMessage);
                }
            }
        });
    }

    /** Removes a message from this account's view of the chat. */
    public void deleteMessage(MessageInfo info) {
        if (mPending.remove(info)) {
            show();
        } else if (info.getTIMMessage() != null) {
            info.getTIMMessage().remove();
        }
    }

    /** Stops following the chat (the screen closed). */
    public void destroyChat() {
        mActive = false;
        ImCloud.removeListener(this);
    }

    @Override
    public void onChanged() {
        if (mActive) {
            loadMessages();
        }
    }

    private void loadMessages() {
        // Fetches up to HISTORY (10000) messages in one call and replaces the whole list each
        // time, unlike TUIKit's ChatManagerKit, which loads history in pages of 20.
        mConversation.getMessage(HISTORY, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (!mActive) {
                    return;
                }
                List<MessageInfo> loaded = new ArrayList<>();
                boolean group = mChatInfo.getType() == TIMConversationType.Group;
                for (int i = messages.size() - 1; i >= 0; i--) {
                    MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(messages.get(i), group);
                    if (info != null) {
                        loaded.add(info);
                    }
                }
                mLoaded = loaded;
                show();
                loadProfiles();
                if (mUpdateReadMsg) {
                    markRead();
                }
            }
        });
    }

    private void show() {
        List<MessageInfo> all = new ArrayList<>(mLoaded);
        all.addAll(mPending);
        mMessageLayout.setDataSource(all);
        if (all.size() > mShownCount) {
            mMessageLayout.scrollToEnd();
        }
        mShownCount = all.size();
    }

    private void loadProfiles() {
        LinkedHashSet<String> senders = new LinkedHashSet<>();
        for (MessageInfo info : mLoaded) {
            if (!info.getFromUser().isEmpty()) {
                senders.add(info.getFromUser());
            }
        }
        if (senders.isEmpty()) {
            return;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(new ArrayList<>(senders), false,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        Map<String, TIMUserProfile> map = new HashMap<>();
                        for (TIMUserProfile p : profiles) {
                            map.put(p.getIdentifier(), p);
                        }
                        if (mActive) {
                            mMessageLayout.setProfiles(map);
                        }
                    }
                });
    }

    private void markRead() {
        if (mActive && mConversation.getUnreadMessageNum() > 0) {
            mConversation.setReadMessage(null, null);
        }
    }
}
