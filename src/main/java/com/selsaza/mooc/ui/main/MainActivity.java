package com.selsaza.mooc.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.ui.circle.main.CircleMainFragment;
import com.selsaza.mooc.ui.contact.ContactFragment;
import com.selsaza.mooc.ui.profile.ProfileFragment;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;

import java.util.List;

/**
 * 手机版主界面：底部标签 消息（会话列表，未读消息数）、通讯录（新好友申请数）、学习圈（打开学习圈页面）、我的
 */
public class MainActivity extends BaseActivity {

    private TextView tabConversation, tabContact, tabProfile;
    private UnreadCountTextView msgTotalUnread, friendTotalUnread;
    private Fragment conversationFragment, contactFragment, profileFragment, currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabConversation = findViewById(R.id.tab_conversation);
        tabContact = findViewById(R.id.tab_contact);
        tabProfile = findViewById(R.id.tab_profile);
        msgTotalUnread = findViewById(R.id.msg_total_unread);
        friendTotalUnread = findViewById(R.id.friend_total_unread);
        conversationFragment = new ConversationFragment();
        contactFragment = new ContactFragment();
        profileFragment = new ProfileFragment();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(v);
            }
        };
        findViewById(R.id.ll_conversation).setOnClickListener(listener);
        findViewById(R.id.ll_contact).setOnClickListener(listener);
        findViewById(R.id.ll_study_circle).setOnClickListener(listener);
        findViewById(R.id.ll_profile).setOnClickListener(listener);
        showFragment(conversationFragment);

        // 会话有变化（新消息、已读、删除）时刷新未读数
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                updateMsgUnread();
            }
        });
        // 新的朋友页看过申请列表后，通讯录角标清除
        LiveDataBus.get().subscribe("WatchedNewFriend").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                updateFriendUnread();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMsgUnread();
        updateFriendUnread();
    }

    private void onTabClicked(View v) {
        switch (v.getId()) {
            case R.id.ll_conversation:
                showFragment(conversationFragment);
                break;
            case R.id.ll_contact:
                showFragment(contactFragment);
                break;
            case R.id.ll_study_circle:
                Bundle bundle = new Bundle();
                bundle.putString(CircleMainFragment.POSITION, CircleMainFragment.Position.circle);
                bundle.putSerializable(CircleMainFragment.USER, ConstantRequest.getUser(mContext));
                startAnimActivity(CircleMainActivity.class, bundle);
                break;
            case R.id.ll_profile:
                showFragment(profileFragment);
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        if (fragment == currentFragment) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        tabConversation.setSelected(fragment == conversationFragment);
        tabContact.setSelected(fragment == contactFragment);
        tabProfile.setSelected(fragment == profileFragment);
    }

    private void updateMsgUnread() {
        updateMsgUnread(msgTotalUnread);
    }

    private void updateFriendUnread() {
        updateFriendUnread(mContext, friendTotalUnread);
    }

    /** 会话未读总数（手机和平板的主界面共用） */
    public static void updateMsgUnread(UnreadCountTextView view) {
        long unread = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            unread += conversation.getUnreadMessageNum();
        }
        showUnread(view, unread);
    }

    /**
     * 好友申请的 seq 比“新的朋友”页记下的大时，显示申请数
     */
    public static void updateFriendUnread(final Context context, final UnreadCountTextView view) {
        TIMFriendPendencyRequest request = new TIMFriendPendencyRequest();
        request.setTimPendencyGetType(1);
        TIMFriendshipManager.getInstance().getPendencyList(request, new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse response) {
                long watchedSeq = (Long) SPUtils.get(context, "ignorePendencyList" + ConstantRequest.getUser(context).getImId(), 0L);
                showUnread(view, response.getSeq() > watchedSeq ? response.getItems().size() : 0);
            }
        });
    }

    private static void showUnread(UnreadCountTextView view, long count) {
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
