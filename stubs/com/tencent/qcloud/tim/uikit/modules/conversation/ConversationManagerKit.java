/*
 * Stand-in for the IM UI kit's ConversationManagerKit (a modified TUIKit class; the kit is not served):
 * turns the logged-in account's IM conversations into conversation-list rows and keeps every shown list
 * up to date (TUIKit calls refresh() whenever the IM cloud changes). Rows the app added itself (type 2)
 * stay in their list across refreshes. Pinned conversations are kept per account, in memory.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.ImCloud;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds rows synchronously from TIMManager's conversation list and rewrites each attached
 * adapter's list in place. Adapters are held weakly, and cleared ones are dropped on each pass.
 * Unlike TUIKit, this stub keeps no unread-total count for watchers.
 */
public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private final List<WeakReference<ConversationListAdapter>> mAdapters = new ArrayList<>();
    /** account -> keys of its pinned conversations. */
    private final Map<String, Set<String>> mTops = new HashMap<>();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** Kit-internal: a list to keep up to date. */
    void attach(ConversationListAdapter adapter) {
        for (WeakReference<ConversationListAdapter> ref : mAdapters) {
            if (ref.get() == adapter) {
                return;
            }
        }
        mAdapters.add(new WeakReference<>(adapter));
    }

    private List<ConversationListAdapter> adapters() {
        List<ConversationListAdapter> out = new ArrayList<>();
        for (Iterator<WeakReference<ConversationListAdapter>> it = mAdapters.iterator(); it.hasNext(); ) {
            ConversationListAdapter a = it.next().get();
            if (a == null) {
                it.remove();
            } else {
                out.add(a);
            }
        }
        return out;
    }

    /** Loads the conversations into every shown list; callBack (may be null) then gets the rows. */
    public void loadConversation(final IUIKitCallBack callBack) {
        final List<ConversationInfo> rows = refresh();
        if (callBack != null) {
            // TUIKit's loadConversation hands its ConversationProvider to onSuccess. This stub
            // passes the plain list of IM rows instead, and posts the call to the UI thread.
            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(rows);
                }
            });
        }
    }

    /** Kit-internal: rebuilds the IM rows of every shown list (keeping the app's own rows). */
    public List<ConversationInfo> refresh() {
        List<ConversationInfo> rows = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            rows.add(toInfo(conversation));
        }
        for (ConversationListAdapter adapter : adapters()) {
            List<ConversationInfo> data = adapter.getDataSource();
            for (Iterator<ConversationInfo> it = data.iterator(); it.hasNext(); ) {
                if (it.next().getType() != ConversationInfo.TYPE_CUSTOM) {
                    it.remove();
                }
            }
            data.addAll(rows);
            sortConversations(data);
        }
        return rows;
    }

    /** Kit-internal: empties every shown list (TUIKit.unInit). */
    public void destroyConversation() {
        for (ConversationListAdapter adapter : adapters()) {
            adapter.getDataSource().clear();
            adapter.notifyDataSetChanged();
        }
        mAdapters.clear();
    }

    private ConversationInfo toInfo(TIMConversation conversation) {
        ConversationInfo info = new ConversationInfo();
        boolean group = conversation.getType() == TIMConversationType.Group;
        info.setType(ConversationInfo.TYPE_COMMON);
        info.setConversationId(key(conversation.getType(), conversation.getPeer()));
        info.setId(conversation.getPeer());
        info.setGroup(group);
        TIMMessage last = conversation.getLastMsg();
        if (last != null) {
            info.setLastMessage(MessageInfoUtil.TIMMessage2MessageInfo(last, group));
            info.setLastMessageTime(last.timestamp());
        }
        info.setUnRead((int) conversation.getUnreadMessageNum());
        if (group) {
            fillConversationWithGroupInfo(conversation, info);
        } else {
            fillConversationWithUserProfile(conversation, info);
        }
        info.setTop(tops().contains(info.getConversationId()));
        return info;
    }

    private static String key(TIMConversationType type, String peer) {
        return (type == TIMConversationType.Group ? "group_" : "c2c_") + peer;
    }

    /**
     * TUIKit keeps the pinned list in SharedPreferences, while this map lives only in memory. Pins
     * made here are lost when the process ends.
     */
    private Set<String> tops() {
        String user = TIMManager.getInstance().getLoginUser();
        Set<String> set = mTops.get(user);
        if (set == null) {
            set = new HashSet<>();
            mTops.put(user, set);
        }
        return set;
    }

    /** Title and head of a group row: the group's name, its members' pictures. */
    public void fillConversationWithGroupInfo(TIMConversation conversation, ConversationInfo info) {
        TIMGroupDetailInfoResult detail = TIMGroupManager.getInstance().queryGroupInfo(conversation.getPeer());
        info.setId(conversation.getPeer());
        info.setTitle(detail != null ? detail.getGroupName() : conversation.getPeer());
        List<Object> icons = new ArrayList<>();
        if (detail != null && !detail.getFaceUrl().isEmpty()) {
            icons.add(detail.getFaceUrl());
        } else {
            for (String member : ImCloud.groupMemberIds(conversation.getPeer())) {
                if (icons.size() == 9) {
                    break;
                }
                TIMUserProfile p = TIMFriendshipManager.getInstance().queryUserProfile(member);
                icons.add(p != null ? p.getFaceUrl() : "");
            }
        }
        info.setIconUrlList(icons);
    }

    /** Title and head of a one-to-one row: the friend remark, else the nickname, else the id; the face. */
    public void fillConversationWithUserProfile(TIMConversation conversation, ConversationInfo info) {
        String peer = conversation.getPeer();
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(peer);
        TIMFriend friend = TIMFriendshipManager.getInstance().queryFriend(peer);
        String title = peer;
        if (friend != null && !friend.getRemark().isEmpty()) {
            title = friend.getRemark();
        } else if (profile != null && !profile.getNickName().isEmpty()) {
            title = profile.getNickName();
        }
        info.setId(peer);
        info.setTitle(title);
        List<Object> icons = new ArrayList<>();
        if (profile != null && !profile.getFaceUrl().isEmpty()) {
            icons.add(profile.getFaceUrl());
        }
        info.setIconUrlList(icons);
    }

    /** Sorts the list in place, pinned rows first, then newest first, and redraws the list showing it. */
    public List<ConversationInfo> sortConversations(List<ConversationInfo> list) {
        Collections.sort(list, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        for (ConversationListAdapter adapter : adapters()) {
            if (adapter.getDataSource() == list) {
                adapter.notifyDataSetChanged();
            }
        }
        return list;
    }

    /** Pins the row, or unpins it when pinned. */
    public void setConversationTop(int index, ConversationInfo conversation) {
        String key = conversation.getConversationId() != null ? conversation.getConversationId() : "custom_" + conversation.getId();
        boolean top = !conversation.isTop();
        if (top) {
            tops().add(key);
        } else {
            tops().remove(key);
        }
        for (ConversationListAdapter adapter : adapters()) {
            for (ConversationInfo info : adapter.getDataSource()) {
                String k = info.getConversationId() != null ? info.getConversationId() : "custom_" + info.getId();
                if (k.equals(key)) {
                    info.setTop(top);
                }
            }
            sortConversations(adapter.getDataSource());
        }
    }

    /** Deletes the conversation (and its messages from this account's view); an app row just leaves the list. */
    public void deleteConversation(int index, ConversationInfo conversation) {
        if (conversation.getType() != ConversationInfo.TYPE_CUSTOM) {
            deleteConversation(conversation.getId(), conversation.isGroup());
            return;
        }
        for (ConversationListAdapter adapter : adapters()) {
            if (adapter.getDataSource().remove(conversation)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void deleteConversation(String id, boolean isGroup) {
        TIMConversationType type = isGroup ? TIMConversationType.Group : TIMConversationType.C2C;
        TIMManager.getInstance().deleteConversation(type, id);
        String key = key(type, id);
        tops().remove(key);
        for (ConversationListAdapter adapter : adapters()) {
            for (Iterator<ConversationInfo> it = adapter.getDataSource().iterator(); it.hasNext(); ) {
                if (key.equals(it.next().getConversationId())) {
                    it.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
