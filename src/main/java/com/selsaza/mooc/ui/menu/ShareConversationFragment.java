/*
 * Conversation picker that opens the share flow. It shows recent conversations with their previews
 * hidden and turns the tapped one into a group or one-to-one ChatInfo. That ChatInfo goes to the
 * ShareCallBack; without a callback, it opens ChatActivity and sends the shared message once a
 * ChatLayout is posted. A contacts entry switches to ShareContactFragment, and the back button
 * either removes this fragment or finishes the activity. isHorizontal, set through newInstance,
 * chooses split-pane behaviour, which depends on the FragmentManager passed to setView.
 */
package com.selsaza.mooc.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.util.LiveDataBus;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ShareConversationFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    private ConversationLayout mConversationLayout;
    private boolean isHorizontal;
    FrameLayout flLeft, flRight, flContent;
    ViewGroup targetView;
    FragmentManager fragmentManager;

    /**
     * Null unless setCallBack is called. While it is null, picks open ChatActivity directly.
     */
    private ShareCallBack callBack;

    public static ShareConversationFragment newInstance() {
        return newInstance(false);
    }

    public static ShareConversationFragment newInstance(boolean isHorizontal) {
        ShareConversationFragment fragment = new ShareConversationFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.share_conversation_fragment, container, false);
        initView();
        return mBaseView;
    }

    public void setCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    private void initView() {
        mConversationLayout = mBaseView.findViewById(R.id.conversation_layout);
        mConversationLayout.initDefault(true);
        // Hides the last message, time and unread count in each row, leaving only the
        // conversation's identity to pick from.
        mConversationLayout.getConversationList().getAdapter().showOrHideView(false, R.id.conversation_last_msg, R.id.conversation_time, R.id.conversation_unread);

        final BaseFragment fragment=this;
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo messageInfo) {
                ChatInfo chatInfo = new ChatInfo();
                // Group conversations map to the Group type and all others to C2C. Id and title
                // are copied unchanged.
                chatInfo.setType(messageInfo.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C);
                chatInfo.setId(messageInfo.getId());
                chatInfo.setChatName(messageInfo.getTitle());
                // Only split-pane mode removes this fragment before calling the callback.
                // Single-page mode leaves the fragment in place, and ShareChatActivity's callback
                // finishes the activity after sending.
                if (isHorizontal) {
                    if (callBack!=null){
                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        callBack.onChange(chatInfo);
                    }else {
                        startChatActivity(chatInfo);
                    }
                } else {
                    if (callBack!=null){
                        callBack.onChange(chatInfo);
                    }else {
                        startChatActivity(chatInfo);
                    }
                }
            }
        });

        initTitleAction();
    }

    private void initTitleAction() {
        LineControllerView controller = mConversationLayout.getContactView();
        controller.setVisibility(View.VISIBLE);
        final BaseFragment fragment=this;
        controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHorizontal) {
                    ShareContactFragment contactFragment = ShareContactFragment.newInstance(true);
                    // Both targetView and flRight are given flRight, so the contact picker sits in
                    // the right-hand pane. The callback is forwarded so its picks reach the same
                    // handler as picks made here.
                    contactFragment.setView(fragmentManager,flRight, flLeft, flRight, flContent);
                    contactFragment.setCallBack(callBack);
                    // Removal and addition are two separate transactions, each committed allowing
                    // state loss. The new fragment goes into R.id.fl_right under the tag
                    // "fragmentRightTag".
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    fragmentManager.beginTransaction().add(R.id.fl_right, contactFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    // In single-page mode the contact picker gets no callback, so its picks open
                    // ChatActivity.
                    ShareContactFragment contactFragment = ShareContactFragment.newInstance();
                    replaceFragment(R.id.share_chat, contactFragment, false);
                }
            }

        });
        mConversationLayout.getTitleBar().setTitle("选择一个聊天");
        mConversationLayout.getTitleBar().setTitleColor(getResources().getColor(R.color.color_44));

        // In split-pane mode back closes only this pane. In single-page mode it finishes the whole
        // host activity.
        mConversationLayout.getTitleBar().addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private void startChatActivity(ChatInfo chatInfo) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startAnimActivity(intent);
        // Registered after ChatActivity is started and removed along with this fragment's
        // lifecycle. Each posted ChatLayout sends ShareChatActivity.getMessage(), which is null
        // once the share state has been cleared.
        LiveDataBus.get().subscribe("ChatLayout").observe(this, new Observer<ChatLayout>() {
            @Override
            public void onChanged(ChatLayout chatLayout) {
                chatLayout.sendMessage(ShareChatActivity.getMessage(), false);
                finishAnimActivity();
            }
        });
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager=fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
