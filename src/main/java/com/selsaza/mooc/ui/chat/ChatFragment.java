/*
 * A chat screen fragment for one-to-one and group conversations. It runs either as a pane inside a
 * split layout, where it swaps fragments into R.id.fl_right, or on its own, where it starts
 * separate activities. The first resume that finds a "chatInfo" argument wires the chat layout,
 * the title bar and a long-press menu that adds forward and collect actions. Forwarding builds a
 * share payload and hands it to the share-conversation picker. Collecting posts to the backend.
 * Image and video messages are first cached locally and uploaded, and the upload result then
 * drives the forward or collect step. setView must supply the manager and panes before any
 * split-mode branch runs.
 */
package com.selsaza.mooc.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.helper.CircleMessage;
import com.selsaza.mooc.helper.InviteGroupMessage;
import com.selsaza.mooc.helper.ShareMessage;
import com.selsaza.mooc.model.officialAccount.OfficialAccountDetail;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.menu.ShareCallBack;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.menu.ShareConversationFragment;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SaveFileUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements CallBack so the hosting screen can hand over its FragmentManager and panes through
 * setView; until that happens every split-mode branch below would work with null references.
 */
public class ChatFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    private TitleBar mTitleBar;
    /**
     * Re-read from the "chatInfo" argument on every resume; initView and the start-read-message
     * handler both push it into the chat layout.
     */
    private ChatInfo mChatInfo;
    /**
     * Stays null until initView runs, so onResume uses it to run setup only once and onDestroy
     * uses it to decide whether there is a chat to leave.
     */
    private ChatLayout mChatLayout;
    /**
     * While true, long-presses and avatar taps on messages are ignored; it starts false and only
     * setBlockClick changes it.
     */
    private boolean blockClick = false;

    /**
     * These fields are filled only by setView. In split mode, profile, group-info and share
     * fragments are added into R.id.fl_right through this manager, and each of them is given the
     * same left, right and content panes.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    /**
     * Read once from the "isHorizontal" argument in onCreate and left false when there are no
     * arguments. Throughout the class, true selects fragment transactions in the right pane and
     * false selects separate activities.
     */
    private boolean isHorizontal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the layout is inflated here. The chat widgets inside it are wired later by
        // initView, because they need the ChatInfo that onResume reads.
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        ChatFragment fragment = this;
        // Observed with this fragment as the lifecycle owner, so the callback only fires while the
        // fragment is active. On a "delete_group" event the fragment removes itself in split mode
        // or finishes its host activity otherwise. The event payload is ignored.
        LiveDataBus.get().subscribe("delete_group").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (isHorizontal) {
                    // commitAllowingStateLoss lets the removal go through even after the host has
                    // saved its state; the change may then be lost if that state is restored.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    getActivity().finish();
                }
            }
        });
        return mBaseView;
    }

    private void initView() {
        // mChatInfo must already be set, since setChatInfo and the conversation-type check below
        // both read it.
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);
        mTitleBar = mChatLayout.getTitleBar();
        // Both sides of the title bar are cleared before adding actions, so the back button and
        // the single more button added below are the only title actions on screen.
        mTitleBar.removeLeftAllActions();
        mTitleBar.removeRightAllActions();
        ChatFragment fragment = this;
        // Back closes only this chat: split mode removes the fragment from its pane, while
        // single-pane mode finishes the activity with its transition animation.
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        // C2C conversations open the friend profile from the more button. Every other conversation
        // type is treated as a group and opens group info for the id that the chat layout reports.
        if (mChatInfo.getType() == TIMConversationType.C2C) {
            mTitleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_more) {
                @Override
                public void performAction(View view) {
                    if (isHorizontal) {
                        // In split mode the profile fragment receives the ChatInfo as "content"
                        // and the same pane set, and it is added to fl_right under the shared tag
                        // "fragmentRightTag". The activity path passes the same ChatInfo in the
                        // same "content" extra.
                        FriendProfileFragment profileFragment = new FriendProfileFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isHorizontal", isHorizontal);
                        bundle.putSerializable("content", mChatInfo);
                        profileFragment.setArguments(bundle);
                        profileFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                        fragmentManager.beginTransaction().add(R.id.fl_right, profileFragment, "fragmentRightTag").commitAllowingStateLoss();
                    } else {
                        Intent intent = new Intent(mContext, FriendProfileActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("content", mChatInfo);
                        startActivity(intent);
                    }
                }
            });
        } else {
            mTitleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_more) {
                @Override
                public void performAction(View view) {
                    // getGroupInfo can still return null when the button is pressed. In that case
                    // nothing opens and the user only gets the "请稍后再试试~" toast asking them to try
                    // again.
                    GroupInfo groupInfo = mChatLayout.getGroupInfo();
                    if (groupInfo != null) {
                        if (isHorizontal) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isHorizontal", true);
                            bundle.putSerializable("group_id", groupInfo.getId());
                            GroupInfoFragment groupInfoFragment = new GroupInfoFragment();
                            groupInfoFragment.setArguments(bundle);
                            groupInfoFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                            fragmentManager.beginTransaction().add(R.id.fl_right, groupInfoFragment, "fragmentRightTag").commitAllowingStateLoss();
                        } else {
                            Intent intent = new Intent(mContext, GroupInfoActivity.class);
                            intent.putExtra("group_id", groupInfo.getId());
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.toastLongMessage("请稍后再试试~");
                    }
                }
            });
        }
        // Both message callbacks below return at once while blockClick is true, so an embedding
        // screen can freeze interaction without touching the list.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                if (blockClick) return;
                // The message layout builds the popup and calls initPopActionsAfter with the
                // action list it is about to show. This fragment then inserts its own entries into
                // that list at fixed indexes.
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view, new MessageLayout.CallBack() {
                    @Override
                    public void initPopActionsAfter(final List<PopMenuAction> popActions) {
                        // custom message
                        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM) {
                            // For custom messages the ext bytes hold a marker string and the data
                            // bytes hold JSON. Only the four markers tested below get extra
                            // entries; any other custom message keeps the menu unchanged.
                            TIMCustomElem customElem = (TIMCustomElem) messageInfo.getElement();
                            String data = new String(customElem.getExt());
                            if (data.equals("[邀请入群]") ||
                                    data.equals("[分享慕课]") ||
                                    data.equals("[链接]") ||
                                    data.equals("[学习圈或收藏]")) {
                                // Circle cards are parsed before anything is added. If the JSON is
                                // bad, the error is logged and the method returns, leaving the
                                // menu without forward or collect for that message.
                                if (data.equals("[学习圈或收藏]")) {
                                    CircleMessage circleMessage = null;
                                    try {
                                        circleMessage = new Gson().fromJson(
                                                new String(customElem.getData()), CircleMessage.class);
                                    } catch (Exception e) {
                                        Log.e(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                                    }
                                    if (circleMessage == null) {
                                        return;
                                    }
                                    final CircleMessage finalData = circleMessage;
                                    // Only circle cards of type "[文本]" get a copy entry. It is
                                    // inserted at index 0 and copies the parsed text rather than
                                    // the raw JSON; when no clipboard service is available the
                                    // click does nothing.
                                    if (finalData.getType().equals("[文本]")) {
                                        PopMenuAction copy = new PopMenuAction();
                                        copy.setActionName("复制");
                                        copy.setActionClickListener(new PopActionClickListener() {
                                            @Override
                                            public void onActionClick(int position, Object data) {
                                                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                                if (clipboard == null) {
                                                    return;
                                                }
                                                ClipData clipData = ClipData.newPlainText("message", finalData.getContent().getText());
                                                clipboard.setPrimaryClip(clipData);
                                            }
                                        });
                                        popActions.add(0, copy);
                                    }
                                }
                                // The forward handler casts the data argument it receives back to
                                // MessageInfo, so it acts on whatever message the menu reports
                                // rather than on the captured messageInfo.
                                PopMenuAction forward = new PopMenuAction();
                                forward.setActionName("转发");
                                forward.setActionClickListener(new PopActionClickListener() {
                                    @Override
                                    public void onActionClick(int position, Object data) {
                                        onForwardMessageClick(position, (MessageInfo) data);
                                    }
                                });
                                // Forward goes right after "复制" when the menu already starts with
                                // it, otherwise first. Example: a circle text card has copy
                                // inserted at 0, so forward lands at 1 and collect at 2, giving
                                // 复制, 转发, 收藏 ahead of the default entries.
                                if (popActions.get(0).getActionName().equals("复制"))
                                    popActions.add(1, forward);
                                else popActions.add(0, forward);
                                // Invite-group cards can be forwarded but not collected, so the
                                // collect entry is only added for the other three markers.
                                if (!data.equals("[邀请入群]")) {
                                    PopMenuAction collection = new PopMenuAction();
                                    collection.setActionName("收藏");
                                    collection.setActionClickListener(new PopActionClickListener() {
                                        @Override
                                        public void onActionClick(int position, Object data) {
                                            onCollectionMessageClick(position, (MessageInfo) data);
                                        }
                                    });
                                    // Collect follows forward: index 2 when copy leads the menu,
                                    // otherwise index 1, which keeps the order copy, forward,
                                    // collect in both cases.
                                    if (popActions.get(0).getActionName().equals("复制"))
                                        popActions.add(2, collection);
                                    else popActions.add(1, collection);
                                }
                            }
                        // text, image or video
                        }else if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT ||
                                messageInfo.getMsgType() == MessageInfo.MSG_TYPE_IMAGE ||
                                messageInfo.getMsgType() == MessageInfo.MSG_TYPE_VIDEO) {
                            // Plain text, image and video messages get forward and collect at the
                            // same positions as custom cards. A text menu that opens with "复制"
                            // ends up as 复制, 转发, 收藏, while an image menu without copy gets 转发, 收藏
                            // first.
                            PopMenuAction forward = new PopMenuAction();
                            forward.setActionName("转发");
                            forward.setActionClickListener(new PopActionClickListener() {
                                @Override
                                public void onActionClick(int position, Object data) {
                                    onForwardMessageClick(position, (MessageInfo) data);
                                }
                            });
                            if (popActions.get(0).getActionName().equals("复制"))
                                popActions.add(1, forward);
                            else popActions.add(0, forward);
                            PopMenuAction collection = new PopMenuAction();
                            collection.setActionName("收藏");
                            collection.setActionClickListener(new PopActionClickListener() {
                                @Override
                                public void onActionClick(int position, Object data) {
                                    onCollectionMessageClick(position, (MessageInfo) data);
                                }
                            });
                            if (popActions.get(0).getActionName().equals("复制"))
                                popActions.add(2, collection);
                            else popActions.add(1, collection);
                        }
                    }
                });
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (blockClick) return;
                // A tap with no message attached is ignored, since the sender id below comes from
                // it.
                if (messageInfo == null) {
                    return;
                }
                // Tapping an avatar always starts InfoActivity, even in split mode. The contact
                // bean carries only the sender's id, and "from" is set to "im".
                ContactItemBean bean = new ContactItemBean();
                bean.setId(messageInfo.getFromUser());
                Intent intent = new Intent(mContext, InfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "im");
                intent.putExtra("content", bean);
                startActivity(intent);
            }
        });
        // The init listener gets the finished layout once, after all listeners are in place. A
        // listener registered through setChatLayout after this point is never called.
        if (mOnInitListener != null)
            mOnInitListener.onView(mChatLayout);
        // Starting read tracking re-applies mChatInfo to the layout before enabling read updates
        // on the chat manager. Stopping only turns the updates off. Both observers follow this
        // fragment's lifecycle, and their payloads are ignored.
        LiveDataBus.get().subscribe("chat_start_read_msg").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mChatLayout.setChatInfo(mChatInfo);
                mChatLayout.getChatManager().setUpdateReadMsg(true);
            }
        });
        LiveDataBus.get().subscribe("chat_stop_read_msg").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mChatLayout.getChatManager().setUpdateReadMsg(false);
            }
        });
    }

    /**
     * A source-only marker whose two strings select the mode passed through performImage,
     * performVideo and the upload helpers. The values are compared with equals, so any other
     * string uploads the file but then neither collects nor forwards.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String Forward = "Forward";
        String Collection = "Collection";
    }


    /**
     * Dispatches on message type. Text is shared straight away with getExtra as its text, images
     * and videos first go through the cache-and-upload path, and custom cards are re-parsed and
     * repackaged for sharing. Other types, and custom markers not listed, do nothing.
     */
    private void onForwardMessageClick(final int position, final MessageInfo data) {
        switch (data.getMsgType()) {
            case MessageInfo.MSG_TYPE_TEXT: // text
                addTextForward(data, data.getExtra().toString());
                break;
            case MessageInfo.MSG_TYPE_IMAGE: // image
                performImage(data, position, Type.Forward);
                break;
            case MessageInfo.MSG_TYPE_VIDEO: // video
                performVideo(data, position, Type.Forward);
                break;
            case MessageInfo.MSG_TYPE_CUSTOM: // custom
                // The ext bytes choose the card kind and the data bytes hold its JSON. Both are
                // turned into strings with the platform default charset, and equals matching is
                // exact.
                TIMCustomElem customElem = (TIMCustomElem) data.getElement();
                String cmd = new String(customElem.getExt());
                // Every circle card variant below re-reads the JSON and returns quietly on a parse
                // failure, after logging the raw payload.
                if (cmd.equals("[学习圈或收藏]")) {
                    CircleMessage circleMessage = null;
                    try {
                        circleMessage = new Gson().fromJson(new String(customElem.getData()), CircleMessage.class);
                    } catch (Exception e) {
                        Log.e(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                    }
                    if (circleMessage == null) {
                        return;
                    }
                    // For a video card, only the cover and video URLs are copied into a fresh
                    // content bean, together with the original id and the "[视频]" type. Any other
                    // field of the source card is not part of the shared copy.
                    if (circleMessage.getType().equals("[视频]")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SHARE_TYPE", "CIRCLE_VIDEO_TYPE");
                        Gson gson = new Gson();
                        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
                        contentBean.setCover_url(circleMessage.getContent().getCover_url());
                        contentBean.setVideo_url(circleMessage.getContent().getVideo_url());
                        CircleMessage shareMessage = new CircleMessage(circleMessage.getId(), contentBean, "[视频]");
                        // Split mode passes the payload through static fields:
                        // ShareChatActivity.shareType and shareJson are set before the picker
                        // fragment is added, and both send callbacks reset them to empty strings
                        // afterwards.
                        if (isHorizontal) {
                            ShareChatActivity.shareType = "CIRCLE_VIDEO_TYPE";
                            ShareChatActivity.shareJson = new Gson().toJson(shareMessage);
                            // The picker gets the same panes as this fragment and is added to
                            // fl_right under the shared "fragmentRightTag". When the user picks a
                            // conversation, onChange sends ShareChatActivity.getMessage() to that
                            // ChatInfo.
                            ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
                            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                            fragment.setCallBack(new ShareCallBack() {
                                @Override
                                public void onChange(ChatInfo chatInfo) {
                                    ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                                        @Override
                                        public void onSuccess(TIMMessage msg) {
                                            // Success and failure are handled alike: clear the
                                            // statics, toast the outcome, then remove the picker
                                            // from the pane in split mode.
                                            ShareChatActivity.shareType = "";
                                            ShareChatActivity.shareJson = "";
                                            ToastUtils.showShortToast(mContext, "分享成功");
                                            if (isHorizontal) {
                                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                            } else {
                                                finishAnimActivity();
                                            }
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            ShareChatActivity.shareType = "";
                                            ShareChatActivity.shareJson = "";
                                            ToastUtils.showShortToast(mContext, "分享失败");
                                            if (isHorizontal) {
                                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                            } else {
                                                finishAnimActivity();
                                            }
                                        }
                                    });
                                }
                            });
                            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                        } else {
                            // The single-pane path carries the same payload in the Intent instead,
                            // as SHARE_TYPE and SHARE_JSON extras for ShareChatActivity, and
                            // leaves the static fields untouched.
                            bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
                            Intent intent = new Intent(mContext, ShareChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startAnimActivity(intent);
                        }
                    } else if (circleMessage.getType().equals("[图片]")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SHARE_TYPE", "CIRCLE_IMAGE_TYPE");
                        Gson gson = new Gson();
                        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
                        contentBean.setCover_url(circleMessage.getContent().getCover_url());
                        CircleMessage shareMessage = new CircleMessage(circleMessage.getId(), contentBean, "[图片]");
                        if (isHorizontal) {
                            ShareChatActivity.shareType = "CIRCLE_IMAGE_TYPE";
                            ShareChatActivity.shareJson = new Gson().toJson(shareMessage);
                            ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
                            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                            fragment.setCallBack(new ShareCallBack() {
                                @Override
                                public void onChange(ChatInfo chatInfo) {
                                    ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                                        @Override
                                        public void onSuccess(TIMMessage msg) {
                                            ShareChatActivity.shareType = "";
                                            ShareChatActivity.shareJson = "";
                                            ToastUtils.showShortToast(mContext, "分享成功");
                                            if (isHorizontal) {
                                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                            } else {
                                                finishAnimActivity();
                                            }
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            ShareChatActivity.shareType = "";
                                            ShareChatActivity.shareJson = "";
                                            ToastUtils.showShortToast(mContext, "分享失败");
                                            if (isHorizontal) {
                                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                            } else {
                                                finishAnimActivity();
                                            }
                                        }
                                    });
                                }
                            });
                            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                        } else {
                            bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
                            Intent intent = new Intent(mContext, ShareChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startAnimActivity(intent);
                        }
                    } else if (circleMessage.getType().equals("[文本]")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SHARE_TYPE", "CIRCLE_TEXT_TYPE");
                        Gson gson = new Gson();
                        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
                        contentBean.setText(circleMessage.getContent().getText());
                        CircleMessage shareMessage = new CircleMessage(circleMessage.getId(), contentBean, "[文本]");
                        if (isHorizontal) {
                            ShareChatActivity.shareType = "CIRCLE_TEXT_TYPE";
                            ShareChatActivity.shareJson = new Gson().toJson(shareMessage);
                            ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
                            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                            fragment.setCallBack(new ShareCallBack() {
                                @Override
                                public void onChange(ChatInfo chatInfo) {
                                    ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                                        @Override
                                        public void onSuccess(TIMMessage msg) {
                                            ShareChatActivity.shareType = "";
                                            ShareChatActivity.shareJson = "";
                                            ToastUtils.showShortToast(mContext, "分享成功");
                                            if (isHorizontal) {
                                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                            } else {
                                                finishAnimActivity();
                                            }
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            ShareChatActivity.shareType = "";
                                            ShareChatActivity.shareJson = "";
                                            ToastUtils.showShortToast(mContext, "分享失败");
                                            if (isHorizontal) {
                                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                            } else {
                                                finishAnimActivity();
                                            }
                                        }
                                    });
                                }
                            });
                            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                        } else {
                            bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
                            Intent intent = new Intent(mContext, ShareChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startAnimActivity(intent);
                        }
                    }
                } else if (cmd.equals("[邀请入群]")) {
                    InviteGroupMessage inviteGroupMessage = null;
                    try {
                        inviteGroupMessage = new Gson().fromJson(new String(customElem.getData()), InviteGroupMessage.class);
                    } catch (Exception e) {
                        Log.e(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                    }
                    if (inviteGroupMessage == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("SHARE_TYPE", "INVITE_GROUP_TYPE");
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setId(inviteGroupMessage.getGroupId());
                    groupInfo.setGroupName(inviteGroupMessage.getGroupName());
                    Gson gson = new Gson();
                    if (isHorizontal) {
                        ShareChatActivity.shareType = "INVITE_GROUP_TYPE";
                        ShareChatActivity.shareJson = new Gson().toJson(groupInfo);
                        ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
                        fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                        fragment.setCallBack(new ShareCallBack() {
                            @Override
                            public void onChange(ChatInfo chatInfo) {
                                ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                                    @Override
                                    public void onSuccess(TIMMessage msg) {
                                        ShareChatActivity.shareType = "";
                                        ShareChatActivity.shareJson = "";
                                        ToastUtils.showShortToast(mContext, "分享成功");
                                        if (isHorizontal) {
                                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                        } else {
                                            finishAnimActivity();
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        ShareChatActivity.shareType = "";
                                        ShareChatActivity.shareJson = "";
                                        ToastUtils.showShortToast(mContext, "分享失败");
                                        if (isHorizontal) {
                                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                        } else {
                                            finishAnimActivity();
                                        }
                                    }
                                });
                            }
                        });
                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    } else {
                        bundle.putString("SHARE_JSON", gson.toJson(groupInfo));
                        Intent intent = new Intent(mContext, ShareChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startAnimActivity(intent);
                    }
                } else if (cmd.equals("[链接]")) {
                    ShareMessage shareMessage1 = null;
                    try {
                        shareMessage1 = new Gson().fromJson(new String(customElem.getData()), ShareMessage.class);
                    } catch (Exception e) {
                        Log.e(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                    }
                    if (shareMessage1 == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("SHARE_TYPE", "LINK_SHARE_TYPE");
                    Gson gson = new Gson();
                    ShareMessage shareMessage = new ShareMessage();
                    shareMessage.setId(shareMessage1.getId());
                    shareMessage.setTitle(shareMessage1.getTitle());
                    shareMessage.setDesc("");
                    shareMessage.setCoverUrl(shareMessage1.getCoverUrl());
                    shareMessage.setAmount("" + shareMessage1.getAmount());
                    shareMessage.setType(shareMessage1.getType());
                    if (isHorizontal) {
                        ShareChatActivity.shareType = "LINK_SHARE_TYPE";
                        ShareChatActivity.shareJson = new Gson().toJson(shareMessage);
                        ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
                        fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                        fragment.setCallBack(new ShareCallBack() {
                            @Override
                            public void onChange(ChatInfo chatInfo) {
                                ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                                    @Override
                                    public void onSuccess(TIMMessage msg) {
                                        ShareChatActivity.shareType = "";
                                        ShareChatActivity.shareJson = "";
                                        ToastUtils.showShortToast(mContext, "分享成功");
                                        if (isHorizontal) {
                                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                        } else {
                                            finishAnimActivity();
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        ShareChatActivity.shareType = "";
                                        ShareChatActivity.shareJson = "";
                                        ToastUtils.showShortToast(mContext, "分享失败");
                                        if (isHorizontal) {
                                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                        } else {
                                            finishAnimActivity();
                                        }
                                    }
                                });
                            }
                        });
                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    } else {
                        bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
                        Intent intent = new Intent(mContext, ShareChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startAnimActivity(intent);
                    }
                }
                // Any custom marker other than the three handled above reaches this break without
                // sharing anything.
                break;
        }
    }

    /**
     * Collect counterpart of onForwardMessageClick. Text goes straight to the text collect
     * request, images and videos are uploaded first, and custom cards branch by marker. The menu
     * never offers collect for invite cards, and other markers are ignored.
     */
    private void onCollectionMessageClick(final int position, final MessageInfo data) {
        switch (data.getMsgType()) {
            case MessageInfo.MSG_TYPE_TEXT: // text
                addTextCollect(data, data.getExtra().toString());
                break;
            case MessageInfo.MSG_TYPE_IMAGE: // image
                performImage(data, position, Type.Collection);
                break;
            case MessageInfo.MSG_TYPE_VIDEO: // video
                performVideo(data, position, Type.Collection);
                break;
            case MessageInfo.MSG_TYPE_CUSTOM: // custom
                TIMCustomElem customElem = (TIMCustomElem) data.getElement();
                String cmd = new String(customElem.getExt());
                if (cmd.equals("[学习圈或收藏]")) {
                    CircleMessage circleMessage = null;
                    try {
                        circleMessage = new Gson().fromJson(new String(customElem.getData()), CircleMessage.class);
                    } catch (Exception e) {
                        Log.e(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                    }
                    if (circleMessage == null) {
                        return;
                    }
                    // Circle text collects the parsed text through the text request. Circle video
                    // collects the card's own id through the video request, with no upload,
                    // because the card already has a server id.
                    if (circleMessage.getType().equals("[文本]")) {
                        addTextCollect(data, circleMessage.getContent().getText());
                    } else if (circleMessage.getType().equals("[视频]")) {
                        addVideoCollect(data, circleMessage.getId());
                    } else if (circleMessage.getType().equals("[图片]")) {
                        // The cache name combines the sender and the message unique id, so each
                        // message gets its own file. A failed download is logged and toasted.
                        String imagePath = TUIKitConstants.IMAGE_DOWNLOAD_DIR + data.getFromUser() + "_" + data.getUniqueId() + ".png";
                        File imgFile = new File(imagePath);
                        if (imgFile.exists()) {
                            uploadImage(data, imagePath, Type.Collection);
                        } else {
                            // The card's cover URL is downloaded into that per-message file and
                            // the upload then reads the local copy. The start callback needs no
                            // handling.
                            SaveFileUtil.download(circleMessage.getContent().getCover_url(), imagePath, new SaveFileUtil.OnSaveListener() {
                                @Override
                                public void onSucceed(String filePath) {
                                    uploadImage(data, imagePath, Type.Collection);
                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFailure(String msg) {
                                    LogUtil.i(TAG + " image download failed: " + msg);
                                    ToastUtils.showShortToast(mContext, "下载图片失败");
                                }
                            });
                        }
                    }
                } else if (cmd.equals("[链接]")) {
                    ShareMessage shareMessage = null;
                    try {
                        shareMessage = new Gson().fromJson(new String(customElem.getData()), ShareMessage.class);
                    } catch (Exception e) {
                        Log.e(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                    }
                    if (shareMessage == null) {
                        return;
                    }
                    // The link type is mapped to a source code: "article" 2, "video" 3,
                    // "seriesCourses" 6, anything else 0. getDetail remaps it, so an article is
                    // looked up and collected with 12.
                    int source = 0;
                    if (shareMessage.getType().equals("article")) {
                        source = 2;
                    } else if (shareMessage.getType().equals("video")) {
                        source = 3;
                    } else if (shareMessage.getType().equals("seriesCourses")) {
                        source = 6;
                    }
                    getDetail(shareMessage.getId(), source);
                }
                break;
        }
    }

    /**
     * Sends the text to ConstantRequest.addTextCollect with 17 for group messages and 16
     * otherwise, plus the id of the open chat. The reply is JSON: code 1 shows the success toast,
     * other codes show the server's message, and an unparsable reply shows the generic error
     * string.
     */
    private void addTextCollect(MessageInfo data, String c) {
        ConstantRequest.addTextCollect(data.isGroup() ? 17 : 16, mChatLayout.getChatInfo().getId(), c, new ConstantRequest.CallBack() {
            @Override
            public void success(String message) {
                LogUtil.i("onSucceed: " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int code = jsonObject.getInt("code");
                    // The message field is read before code is checked, so a reply without it
                    // falls into the catch and shows the generic error even when code is 1.
                    String msg = jsonObject.getString("message");
                    if (code == 1) {
                        ToastUtils.showShortToast(mContext, "添加收藏成功");
                    } else {
                        ToastUtils.showShortToast(mContext, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String message) {

            }
        });
    }

    /**
     * Same request shape and reply handling as addTextCollect. Here c is the storage key reported
     * by uploadImage, and the toasts use mActivity instead of mContext.
     */
    private void addImageCollect(MessageInfo data, String c) {
        ConstantRequest.addPhotoCollect(data.isGroup() ? 17 : 16, mChatLayout.getChatInfo().getId(), c, new ConstantRequest.CallBack() {
            @Override
            public void success(String message) {
                LogUtil.i("onSucceed: " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 1) {
                        ToastUtils.showShortToast(mActivity, "添加收藏成功");
                    } else {
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mActivity, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String message) {

            }
        });
    }

    /**
     * i is either the id taken from a circle video card or the business id returned by a video
     * upload. The 17/16 choice and the reply handling match addTextCollect.
     */
    private void addVideoCollect(MessageInfo data, int i) {
        ConstantRequest.addVideoCollect(data.isGroup() ? 17 : 16, mChatLayout.getChatInfo().getId(), i, new ConstantRequest.CallBack() {
            @Override
            public void success(String message) {
                LogUtil.i("onSucceed: " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 1) {
                        ToastUtils.showShortToast(mActivity, "添加收藏成功");
                    } else {
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mActivity, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String message) {

            }
        });
    }

    /**
     * Posts a collect for the official-account item with fixed source 18, the item id as
     * business_id, the account id from the detail lookup as source_id, and the remapped type as
     * collect_type. Values coming from getDetail are already 12, 13, 14 or unmapped, and they pass
     * through this remap unchanged.
     */
    private void addOfficialAccountCollect(final int id, int source, OfficialAccountDetail.DataBean dataBean) {
        if (source == 2) {
            source = 12;
        }else if (source == 3) {
            source = 13;
        }else if (source == 4) {
            source = 10;
        }else if (source == 6) {
            source = 14;
        }
        OkGo.<String>post("https://api.service.example/Customer/addCollect")
                .params("source", 18)
                .params("business_id", id)
                .params("source_id", dataBean.getOfficial_account_id())
                .params("collect_type", source)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> result) {
                        // The reply handling matches addTextCollect: code 1 shows the success
                        // toast, another code shows the server message, and a parse failure shows
                        // the generic error.
                        String message = result.body();
                        LogUtil.i("onSucceed: " + message);
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("message");
                            if (code == 1) {
                                ToastUtils.showShortToast(mContext, "添加收藏成功");
                            } else {
                                ToastUtils.showShortToast(mContext, msg);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }
                });
    }

    /**
     * Looks up the official-account detail before collecting, because the collect request needs
     * the account id from it. Example: a "video" link arrives as 3, is sent as type 13, and the
     * same 13 is passed on as collect_type.
     */
    private void getDetail(final int i, int source) {
        if (source == 2) {
            source = 12;
        }else if (source == 3) {
            source = 13;
        }else if (source == 4) {
            source = 10;
        }else if (source == 6) {
            source = 14;
        }
        // The loading dialog is shown before the request and hidden in onFinish, which OkGo runs
        // after the request ends whether it succeeds or fails.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        // source is reassigned above, so this copy is needed before the anonymous callback can
        // capture the remapped value.
        int finalSource = source;
        OkGo.<String>post("https://api.service.example/OfficialAccount/getDetail")
                .params("id", i)
                .params("type", source)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A null parse result shows the generic error, and a code other than 1
                        // shows the server's message. Only code 1 goes on to the collect request,
                        // using the same item id.
                        OfficialAccountDetail result = GsonUtil.fromJson(response.body(), OfficialAccountDetail.class);
                        LogUtil.i("onSucceed: " + result);
                        if (result != null) {
                            if (result.getCode() == 1) {
                                OfficialAccountDetail.DataBean data = result.getData();
                                addOfficialAccountCollect(i, finalSource, data);
                            } else {
                                ToastUtils.showShortToast(mContext, result.getMessage());
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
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
     * Wraps plain chat text as a circle-style "[文本]" card with id 0 and shares it through the same
     * split-mode or single-pane flow as the circle cards. data is not read here.
     */
    private void addTextForward(MessageInfo data, String c) {
        Bundle bundle = new Bundle();
        bundle.putString("SHARE_TYPE", "IM_TEXT_TYPE");
        Gson gson = new Gson();
        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
        contentBean.setText(c);
        CircleMessage shareMessage = new CircleMessage(0, contentBean, "[文本]");
        if (isHorizontal) {
            ShareChatActivity.shareType = "IM_TEXT_TYPE";
            ShareChatActivity.shareJson = new Gson().toJson(shareMessage);
            ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
            fragment.setCallBack(new ShareCallBack() {
                @Override
                public void onChange(ChatInfo chatInfo) {
                    ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                        @Override
                        public void onSuccess(TIMMessage msg) {
                            ShareChatActivity.shareType = "";
                            ShareChatActivity.shareJson = "";
                            ToastUtils.showShortToast(mContext, "分享成功");
                            if (isHorizontal) {
                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                            } else {
                                finishAnimActivity();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            ShareChatActivity.shareType = "";
                            ShareChatActivity.shareJson = "";
                            ToastUtils.showShortToast(mContext, "分享失败");
                            if (isHorizontal) {
                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                            } else {
                                finishAnimActivity();
                            }
                        }
                    });
                }
            });
            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
        } else {
            bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
            Intent intent = new Intent(mContext, ShareChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            startAnimActivity(intent);
        }
    }

    /**
     * c is the local file path passed in by uploadImage, stored as the cover URL of a "[图片]" card
     * with id 0 and shared as "IM_IMAGE_TYPE".
     */
    private void addImageForward(MessageInfo data, String c) {
        Bundle bundle = new Bundle();
        bundle.putString("SHARE_TYPE", "IM_IMAGE_TYPE");
        Gson gson = new Gson();
        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
        contentBean.setCover_url(c);
        CircleMessage shareMessage = new CircleMessage(0, contentBean, "[图片]");
        if (isHorizontal) {
            ShareChatActivity.shareType = "IM_IMAGE_TYPE";
            ShareChatActivity.shareJson = new Gson().toJson(shareMessage);
            ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
            fragment.setCallBack(new ShareCallBack() {
                @Override
                public void onChange(ChatInfo chatInfo) {
                    ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                        @Override
                        public void onSuccess(TIMMessage msg) {
                            ShareChatActivity.shareType = "";
                            ShareChatActivity.shareJson = "";
                            ToastUtils.showShortToast(mContext, "分享成功");
                            if (isHorizontal) {
                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                            } else {
                                finishAnimActivity();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            ShareChatActivity.shareType = "";
                            ShareChatActivity.shareJson = "";
                            ToastUtils.showShortToast(mContext, "分享失败");
                            if (isHorizontal) {
                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                            } else {
                                finishAnimActivity();
                            }
                        }
                    });
                }
            });
            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
        } else {
            bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
            Intent intent = new Intent(mContext, ShareChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            startAnimActivity(intent);
        }
    }

    /**
     * c is the video URL returned by uploadVideo. When the message already has a local data path,
     * that path becomes the cover, together with the image width and height and a duration of 0;
     * otherwise the video snapshot is fetched first.
     */
    private void addVideoForward(MessageInfo data, String c) {
        Bundle bundle = new Bundle();
        bundle.putString("SHARE_TYPE", "IM_VIDEO_TYPE");
        Gson gson = new Gson();
        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
        if(!TextUtils.isEmpty(data.getDataPath())){
            contentBean.setCover_url(data.getDataPath());
            contentBean.setVideo_url(c);
            contentBean.setWidth(data.getImgWidth());
            contentBean.setHeight(data.getImgHeight());
            contentBean.setDuration(0);
            CircleMessage shareMessage = new CircleMessage(0, contentBean, "[视频]");
            if (isHorizontal) {
                ShareChatActivity.shareType = "IM_VIDEO_TYPE";
                ShareChatActivity.shareJson = new Gson().toJson(shareMessage);
                ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
                fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragment.setCallBack(new ShareCallBack() {
                    @Override
                    public void onChange(ChatInfo chatInfo) {
                        ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                            @Override
                            public void onSuccess(TIMMessage msg) {
                                ShareChatActivity.shareType = "";
                                ShareChatActivity.shareJson = "";
                                ToastUtils.showShortToast(mContext, "分享成功");
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                                ShareChatActivity.shareType = "";
                                ShareChatActivity.shareJson = "";
                                ToastUtils.showShortToast(mContext, "分享失败");
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
                                }
                            }
                        });
                    }
                });
                fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
            } else {
                bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
                Intent intent = new Intent(mContext, ShareChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                startAnimActivity(intent);
            }
        }else{
            TIMElem elem = data.getElement();
            // In this branch only video elements can produce a share; for any other element the
            // method ends without opening the picker.
            if (elem instanceof TIMVideoElem) {
                TIMVideoElem timVideoElem = (TIMVideoElem) elem;
                timVideoElem.getVideoInfo();
                timVideoElem.getSnapshotInfo();
                // The snapshot is cached in the image download directory under its uuid. If the
                // fetch fails, only a log line is written and nothing is shared.
                String imagePath = TUIKitConstants.IMAGE_DOWNLOAD_DIR + timVideoElem.getSnapshotInfo().getUuid();
                // no local cover yet: fetch the snapshot first, then share
                timVideoElem.getSnapshotInfo().getImage(imagePath, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e("MessageListAdapter video getImage", code + ":" + desc);
                    }
                    @Override
                    public void onSuccess() {
                        // The fetched path is written back into the message before the card is
                        // built. This branch sets no width, height or duration on the content
                        // bean.
                        data.setDataPath(imagePath);
                        contentBean.setCover_url(data.getDataPath());
                        contentBean.setVideo_url(c);
                        CircleMessage shareMessage = new CircleMessage(0, contentBean, "[视频]");
                        if (isHorizontal) {
                            ShareChatActivity.shareType = "IM_VIDEO_TYPE";
                            ShareChatActivity.shareJson = new Gson().toJson(shareMessage);
                            ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
                            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                            fragment.setCallBack(new ShareCallBack() {
                                @Override
                                public void onChange(ChatInfo chatInfo) {
                                    ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                                        @Override
                                        public void onSuccess(TIMMessage msg) {
                                            ShareChatActivity.shareType = "";
                                            ShareChatActivity.shareJson = "";
                                            ToastUtils.showShortToast(mContext, "分享成功");
                                            if (isHorizontal) {
                                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                            } else {
                                                finishAnimActivity();
                                            }
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            ShareChatActivity.shareType = "";
                                            ShareChatActivity.shareJson = "";
                                            ToastUtils.showShortToast(mContext, "分享失败");
                                            if (isHorizontal) {
                                                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                            } else {
                                                finishAnimActivity();
                                            }
                                        }
                                    });
                                }
                            });
                            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                        } else {
                            bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
                            Intent intent = new Intent(mContext, ShareChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startAnimActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resolves a local file for an image message and then hands it to uploadImage with the given
     * mode. position is not used.
     */
    private void performImage(final MessageInfo data, int position, String type) {
        TIMElem elem = data.getElement();
        if (elem instanceof TIMImageElem) {
            TIMImageElem image = (TIMImageElem) elem;
            List<TIMImage> imgs = image.getImageList();
            // A message that already has a local data path uploads that file directly. Otherwise
            // the image list is searched for the Original rendition, cached under its uuid.
            if (TextUtils.isEmpty(data.getDataPath())) {
                for (int j = 0; j < imgs.size(); j++) {
                    TIMImage timImage = imgs.get(j);
                    if (timImage.getType() == TIMImageType.Original) {
                        final String imagePath = TUIKitConstants.IMAGE_DOWNLOAD_DIR + timImage.getUuid();
                        File thumbImg = new File(imagePath);
                        if (thumbImg.exists()) {
                            uploadImage(data, imagePath, type);
                        } else {
                            // If the Original file is not cached yet, it is downloaded first and
                            // uploaded from onSuccess. A download error is only logged, so the
                            // user gets no feedback.
                            timImage.getImage(imagePath, new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    TUIKitLog.e("MessageListAdapter img getImage", code + ":" + desc);
                                }

                                @Override
                                public void onSuccess() {
                                    uploadImage(data, imagePath, type);
                                }
                            });
                        }
                        // Only the first Original entry is used. If the list has none, nothing is
                        // uploaded and the action ends without notice.
                        break;
                    }
                }
            } else {
                uploadImage(data, data.getDataPath(), type);
            }
        }
    }

    /**
     * Resolves a local file for a video message and then hands it to uploadVideo with the given
     * mode. The cache is keyed by the video uuid.
     */
    private void performVideo(final MessageInfo data, int position, String type) {
        TIMElem elem = data.getElement();
        if (elem instanceof TIMVideoElem) {
            TIMVideoElem video = (TIMVideoElem) elem;
            TIMVideo timVideo = video.getVideoInfo();
            final String videoPath = TUIKitConstants.VIDEO_DOWNLOAD_DIR + timVideo.getUuid();
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                uploadVideo(data, videoPath, type);
            } else {
                // The loading dialog covers only the download. It is hidden on both outcomes, and
                // a failure also shows the SDK error code and description in a long toast.
                LoadingDialogUtil.getInstance().showLoading(mActivity);
                LoadingDialogUtil.getInstance().setMessage("下载视频中...");
                timVideo.getVideo(videoPath, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastLongMessage("下载视频失败:" + code + "=" + desc);
                        LoadingDialogUtil.getInstance().hideLoading();
                    }

                    @Override
                    public void onSuccess() {
                        LoadingDialogUtil.getInstance().hideLoading();
                        uploadVideo(data, videoPath, type);
                    }
                });
            }
        }
    }

    private void uploadImage(MessageInfo data, String filePath, String type) {
        // Each upload keeps its own key, so a key from another upload cannot be used if this one
        // never reports one.
        final String[] uploadedKey = {""};
        UploadUtil uploadUtil = new UploadUtil(mActivity);
        ArrayList<String> mUploadImgList = new ArrayList<>();
        mUploadImgList.add(filePath);
        uploadUtil.upload(mUploadImgList, new UploadUtil.UploadEvent() {
            @Override
            public void uploadUrl(String materialUrl, String ossKey, String materialType) {
                // The upload callback reports the key through a per-upload holder; success() reads
                // that holder, so uploadUrl must fire before success for a collect or forward to
                // happen. An empty key means nothing is sent.
                uploadedKey[0] = ossKey;
            }

            @Override
            public void success() {
                if (!TextUtils.isEmpty(uploadedKey[0])) {
                    // Collect sends the uploaded key to the server. Forward ignores the key and
                    // shares the local file path, yet still needs a non-empty key before it runs.
                    if (type.equals(Type.Collection)) {
                        addImageCollect(data, uploadedKey[0]);
                    } else if (type.equals(Type.Forward)) {
                        addImageForward(data, filePath);
                    }
                }
            }
        });
    }

    private void uploadVideo(MessageInfo data, String filePath, String type) {
        // Same per-upload holders as uploadImage: success() acts only when the callback has set a
        // positive businessId.
        final int[] uploadedId = {0};
        final String[] uploadedUrl = {""};
        UploadUtil uploadUtil = new UploadUtil(mActivity);
        ArrayList<String> mUploadVideoList = new ArrayList<>();
        mUploadVideoList.add(filePath);
        uploadUtil.uploadVideo(mUploadVideoList, new UploadUtil.UploadVideoEvent() {
            @Override
            public void uploadUrl(String materialUrl, int businessId, String videoUrl) {
                uploadedId[0] = businessId;
                uploadedUrl[0] = videoUrl;
            }

            @Override
            public void success() {
                if (uploadedId[0] > 0) {
                    // Collect uses the business id returned by the upload, while forward uses the
                    // returned video URL; the forward URL is not checked for emptiness.
                    if (type.equals(Type.Collection)) {
                        addVideoCollect(data, uploadedId[0]);
                    } else if (type.equals(Type.Forward)) {
                        addVideoForward(data, uploadedUrl[0]);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs on the first resume only; later resumes leave the chat layout, title bar
        // actions and read-message observers as they are.
        // Without a "chatInfo" argument the view is never initialised and mChatLayout stays null.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null || mChatLayout != null) {
            return;
        }
        // Runs once per fragment instance, so anything added inside initView is added only once.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Voice playback is stopped whenever the fragment pauses, so audio from a message does not
        // go on playing over other screens.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // exitChat is only called when initView ran; a fragment that never received chatInfo has
        // no layout to leave.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }

    /**
     * Set through setChatLayout and called once, from initView, with the ready ChatLayout.
     */
    private OnInitListener mOnInitListener;

    /**
     * Only stores the listener. It must be called before the resume that runs initView, or the
     * listener is never notified.
     */
    public void setChatLayout(OnInitListener onInitListener) {
        mOnInitListener = onInitListener;
    }

    public interface OnInitListener {
        void onView(ChatLayout layout);
    }

    /**
     * Can be toggled at any time; the message callbacks read the flag on each click.
     */
    public void setBlockClick(boolean blockClick) {
        this.blockClick = blockClick;
    }

    /**
     * Stores the manager and panes used by every split-mode transaction in this class. l, r and c
     * are handed on unchanged to the profile, group-info and share fragments, with r passed as
     * their target.
     */
    @Override
    public void setView(FragmentManager fm, ViewGroup target, FrameLayout l, FrameLayout r, FrameLayout c) {
        this.fragmentManager = fm;
        this.targetView = target;
        this.flLeft = l;
        this.flRight = r;
        this.flContent = c;
    }

}
