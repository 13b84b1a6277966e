/*
 * Contact picker used inside the share flow. It lists friends, builds a one-to-one ChatInfo for
 * the tapped contact, and then does one of two things: hands the ChatInfo to the ShareCallBack, or
 * opens ChatActivity and sends the shared message there. The isHorizontal argument chooses between
 * two modes. In split-pane mode, the back button removes this fragment through the FragmentManager
 * given to setView. In single-page mode, back swaps the conversation picker into R.id.share_chat.
 * setView and setCallBack must be called before the user taps anything for the callback and
 * split-pane paths to reach their targets.
 */
package com.selsaza.mooc.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.selsaza.mooc.widgets.contact.ContactLayout;
import com.selsaza.mooc.widgets.contact.ContactListView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

public class ShareContactFragment extends BaseFragment implements CallBack {

    private ContactLayout mContactLayout;
    private boolean isHorizontal;
    /**
     * Filled in by setView. Of these, only fragmentManager is read in this class.
     */
    FrameLayout flLeft, flRight, flContent;
    ViewGroup targetView;
    FragmentManager fragmentManager;
    private static final String TAG = ShareContactFragment.class.getSimpleName();

    /**
     * Null unless setCallBack is called. While it is null, item clicks take the ChatActivity path.
     */
    private ShareCallBack callBack;

    public static ShareContactFragment newInstance() {
        return newInstance(false);
    }

    /**
     * @param isHorizontal true 在分栏布局中显示，false 单页显示
     * @return 联系人界面Fragment
     */
    public static ShareContactFragment newInstance(boolean isHorizontal) {
        ShareContactFragment fragment = new ShareContactFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle and read back in onCreate, so the mode stays with the
        // fragment's arguments.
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
        View view = inflater.inflate(R.layout.share_contact_fragment, container, false);
        initViews(view);
        return view;
    }

    public void setCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    private void initViews(View view) {
        final BaseFragment fragment=this;
        mContactLayout = (ContactLayout) view.findViewById(R.id.contact_layout);
        mContactLayout.getTitleBar().setTitle("选择好友");
        mContactLayout.getTitleBar().setTitleColor(getResources().getColor(R.color.color_44));

        mContactLayout.getTitleBar().addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal){
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();

                }else{
                    // The replacement conversation fragment is created without a callback. Picks
                    // made there therefore open ChatActivity instead of going back to the
                    // callback.
                    replaceFragment(R.id.share_chat, ShareConversationFragment.newInstance(), false);
                }
            }
        });
        mContactLayout.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(contact.getId());
                // The display name falls back from remark, to nickname, to the raw id. For
                // example, a contact with an empty remark and nickname "X" is shown as "X".
                String chatName = contact.getId();
                if (!TextUtils.isEmpty(contact.getRemark())) {
                    chatName = contact.getRemark();
                } else if (!TextUtils.isEmpty(contact.getNickname())) {
                    chatName = contact.getNickname();
                }
                chatInfo.setChatName(chatName);
                if (callBack!=null){
                    // The fragment is removed before the callback runs, so whatever the callback
                    // does happens with this picker already gone.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    callBack.onChange(chatInfo);
                }else {
                    startChatActivity(chatInfo);
                }

            }
        });
    }

    private void startChatActivity(ChatInfo chatInfo) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startAnimActivity(intent);
        // The observer is tied to this fragment's lifecycle. When a ChatLayout is posted on the
        // "ChatLayout" channel, the message built from ShareChatActivity's static state is sent
        // into it, and the host activity then finishes.
        LiveDataBus.get().subscribe("ChatLayout").observe(this, new Observer<ChatLayout>() {
            @Override
            public void onChanged(ChatLayout chatLayout) {
                chatLayout.sendMessage(ShareChatActivity.getMessage(), false);
                finishAnimActivity();
            }
        });
    }

    /**
     * Called from onResume, so the contact list is reloaded each time the fragment returns to the
     * foreground.
     */
    private void refreshData() {
        mContactLayout.getContactListView().loadDataSource(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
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
