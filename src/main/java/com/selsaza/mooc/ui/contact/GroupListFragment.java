/*
 * Lists the user's groups and opens a group chat for a tapped row. In standalone mode the chat
 * opens as a separate ChatActivity. In horizontal mode it opens as a ChatFragment added to the
 * right pane of a split layout. The mode comes from the "isHorizontal" argument read in onCreate,
 * while the pane views and FragmentManager come from setView, which the host must call before any
 * back press or tap in horizontal mode. The list reloads on each resume and, in horizontal mode,
 * whenever a "delete_group" event is posted on LiveDataBus.
 */
package com.selsaza.mooc.ui.contact;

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
import com.selsaza.mooc.ui.chat.ChatFragment;
import com.selsaza.mooc.util.LiveDataBus;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.GroupItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.GroupListView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

public class GroupListFragment extends BaseFragment implements CallBack {
    private static final String TAG = GroupListFragment.class.getSimpleName();
    private View mBaseView;
    private GroupListView mListView;
    /**
     * Set from the arguments in onCreate; it decides how the back action and row taps behave.
     */
    private boolean isHorizontal;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    FragmentManager fragmentManager;

    public static GroupListFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Puts the mode into the "isHorizontal" argument so that onCreate can read it back, including
     * after the fragment is recreated.
     */
    public static GroupListFragment newInstance(boolean isHorizontal) {
        GroupListFragment fragment = new GroupListFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_group_list, container, false);
        init();
        return mBaseView;
    }

    private void init() {
        TitleBar titleBar = (TitleBar) mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle(getResources().getString(R.string.group));
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Kept in a local so the anonymous back action can name this fragment for removal.
        BaseFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode, back removes only this fragment from the shared manager;
                // otherwise it closes the hosting activity.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        mListView = (GroupListView) mBaseView.findViewById(R.id.group_list);
        mListView.setOnItemClickListener(new GroupListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GroupItemBean contact) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.Group);
                // The chat title prefers the remark, then the nickname, then the group id. For
                // example, an empty remark and the nickname "Study" give "Study", while the
                // ChatInfo id stays the group id in every case.
                String id = contact.getId();
                if (!TextUtils.isEmpty(contact.getRemark())) {
                    id = contact.getRemark();
                } else if (!TextUtils.isEmpty(contact.getNickname())) {
                    id = contact.getNickname();
                }
                chatInfo.setChatName(id);
                chatInfo.setId(contact.getId());
                if (isHorizontal) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    bundle.putSerializable("chatInfo", chatInfo);
                    ChatFragment chatFragment = new ChatFragment();
                    chatFragment.setArguments(bundle);
                    // The ChatFragment receives the same manager and pane views that this fragment
                    // was given through setView.
                    chatFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                    // The ChatFragment is added, not swapped in, on fl_right under the tag
                    // "fragmentRightTag". commitAllowingStateLoss lets the commit go ahead even
                    // after the host's state has been saved.
                    fragmentManager.beginTransaction()
                            .add(R.id.fl_right, chatFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        ConversationManagerKit.getInstance().loadConversation(null);
        // Observing with this fragment as the lifecycle owner ties the subscription to its
        // lifecycle. Only horizontal mode reloads the list on this event.
        LiveDataBus.get().subscribe("delete_group").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (isHorizontal)
                    loadDataSource();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataSource();
    }

    public void loadDataSource() {
        mListView.loadDataSource();
    }

    /**
     * Stores the split-layout manager and views; they stay null until this is called, and
     * horizontal-mode back and row taps use the manager.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
