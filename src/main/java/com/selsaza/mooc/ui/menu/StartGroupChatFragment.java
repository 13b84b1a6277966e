/*
 * Builds a group chat from contacts the user ticks in a list. The logged-in user is seeded as the
 * first member, each tick or untick updates the member list, and the right title action builds a
 * GroupInfo and passes it to GroupChatManagerKit. The "type" argument chooses the title, whether
 * the join-type row is shown, and which group type string is sent. On success it opens the new
 * conversation as a ChatFragment in the right pane when isHorizontal is set, otherwise as a
 * ChatActivity. In pane mode the host must call setView first, because the back and success paths
 * use the stored FragmentManager and frames.
 */
package com.selsaza.mooc.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.ui.chat.ChatFragment;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.widgets.contact.ContactListView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements CallBack so a pane host can hand over its FragmentManager and containers through
 * setView.
 */
public class StartGroupChatFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    private TitleBar mTitleBar;
    private ContactListView mContactListView;

    /**
     * Group type from the "type" argument, 0 when absent; init passes it to setGroupType.
     */
    private int type;

    /**
     * Members to invite. init puts the logged-in user at index 0, so a size of 1 means no contact
     * is ticked. Contacts are appended in the order they are ticked.
     */
    private ArrayList<GroupMemberInfo> mMembers = new ArrayList<>();

    // 群组类型
    private int mGroupType = -1;

    // 建群方式
    private int mJoinTypeIndex = 2;
    /**
     * Labels from the group_join_type array. createGroupChat sends the chosen position, not the
     * label, as the join type.
     */
    private ArrayList<String> mJoinTypes = new ArrayList<>();

    // 建群类型
    private ArrayList<String> mGroupTypeValue = new ArrayList<>();

    /**
     * Set just before the create request and cleared only on error, so taps on the done action are
     * ignored while a request is pending and after a success.
     */
    private boolean mCreating;

    private LineControllerView mJoinType;
    /**
     * True when shown inside a multi-pane layout; navigation then goes through fragmentManager
     * instead of finishing the activity.
     */
    private boolean isHorizontal;

    /**
     * Arguments are optional; without them the fragment runs full-screen with type 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            type = getArguments().getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_start_group_chat, container, false);
        // init looks up every child view from mBaseView, so it must run after inflation.
        init();
        return mBaseView;
    }

    /**
     * Loads the string arrays, seeds the members, wires the title bar, join-type row and contact
     * list, then applies the group type. setGroupType runs last because it uses mTitleBar and
     * mJoinType, which are only found here.
     */
    private void init() {
        String[] array = getResources().getStringArray(R.array.group_type);
        mGroupTypeValue.addAll(Arrays.asList(array));

        String[] join = getResources().getStringArray(R.array.group_join_type);
        mJoinTypes.addAll(Arrays.asList(join));

        GroupMemberInfo self = new GroupMemberInfo();
        self.setAccount(TIMManager.getInstance().getLoginUser());
        // Self sits at index 0 so createGroupChat can build the name from index 1 onward and treat
        // size 1 as "nobody picked".
        mMembers.add(0, self);

        mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        // Placeholder title; setGroupType at the end of init replaces it.
        mTitleBar.setTitle(getResources().getString(R.string.sure));
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    // In pane mode the fragment removes itself; commitAllowingStateLoss lets this
                    // run even after the host has saved its state.
                    fragmentManager.beginTransaction().remove(StartGroupChatFragment.this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        // addRightAction returns the action's view, cast here so its text colour can be set.
        TextView title = (TextView) mTitleBar.addRightAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                createGroupChat();
            }
        });
        title.setTextColor(getResources().getColor(R.color.color_357CFF));

        mJoinType = mBaseView.findViewById(R.id.group_type_join);
        mJoinType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinTypePickerView();
            }
        });
        mJoinType.setCanNav(true);
        // Index 2 matches the starting mJoinTypeIndex, so the row shows the value that is sent if
        // the picker is never opened. The array therefore needs at least three entries.
        mJoinType.setContent(mJoinTypes.get(2));

        mContactListView = mBaseView.findViewById(R.id.group_create_member_list);
        mContactListView.loadDataSource(1);
        mContactListView.setOnSelectChangeListener(new ContactListView.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(ContactItemBean contact, boolean isSelected) {
                // Ticking appends a member without checking for duplicates. Unticking walks
                // backwards, so removing by index skips nothing, and it drops every entry with
                // that id.
                if (isSelected) {
                    GroupMemberInfo info = new GroupMemberInfo();
                    info.setAccount(contact.getId());
                    mMembers.add(info);
                } else {
                    for (int i = mMembers.size() - 1; i >= 0; i--) {
                        if (mMembers.get(i).getAccount().equals(contact.getId())) {
                            mMembers.remove(i);
                        }
                    }
                }
            }
        });

        setGroupType(type);
    }

    /**
     * Types 1 and 2 each get their own title. Any other value, including 0, gets the private-group
     * title and hides the join-type row. The same value later indexes mGroupTypeValue.
     */
    public void setGroupType(int mGroupType) {
        this.mGroupType = mGroupType;
        if (mGroupType == 1) {
            mTitleBar.setTitle(getResources().getString(R.string.create_group_chat));
        } else if (mGroupType == 2) {
            mTitleBar.setTitle(getResources().getString(R.string.create_chat_room));
        } else {
            mTitleBar.setTitle(getResources().getString(R.string.create_private_group));
            mJoinType.setVisibility(View.GONE);
        }
    }


    /**
     * 入群方式选择
     */
    private void showJoinTypePickerView() {
        // Opens the shared list picker with the current index preselected. The result comes back
        // as an Integer position, which sets both the row label and mJoinTypeIndex.
        Bundle arg = new Bundle();
        arg.putString("title", getResources().getString(R.string.group_join_type));
        arg.putStringArrayList("list", mJoinTypes);
        arg.putInt("default_select_item_index", mJoinTypeIndex);
        SelectionActivity.startListSelection(mContext, arg, new SelectionActivity.OnResultReturnListener() {
            @Override
            public void onReturn(Object text) {
                mJoinType.setContent(mJoinTypes.get((Integer) text));
                mJoinTypeIndex = (Integer) text;
            }
        });
    }

    /**
     * Validates, builds the GroupInfo and sends it. Each early return leaves mCreating false, so
     * the user can correct the input and tap again.
     */
    private void createGroupChat() {
        if (mCreating) {
            return;
        }

        // Types below 3 need at least one contact besides self. With only the seeded self entry,
        // size is 1 and a toast is shown.
        if (mGroupType < 3) {
            if (mMembers.size() == 1) {
                ToastUtil.toastLongMessage(getResources().getString(R.string.tips_empty_group_member));
                return;
            }
        }

        // Non-private types are refused while the join type is -1, the value meaning "unset".
        if (mGroupType > 0 && mJoinTypeIndex == -1) {
            ToastUtil.toastLongMessage(getResources().getString(R.string.tips_empty_group_type));
            return;
        }

        // Type 0 sends -1 as the join type, which matches its hidden join row. The field itself is
        // overwritten, so any earlier pick is lost.
        if (mGroupType == 0) {
            mJoinTypeIndex = -1;
        }

        final GroupInfo groupInfo = new GroupInfo();
        // The default name joins accounts with "、", starting with the login user and skipping
        // index 0 so self is not listed twice. For example, self "a" plus "b" and "c" gives
        // "a、b、c". It is cut to 20 when FormatUtil.calculateLength reports more than 20.
        String name = TIMManager.getInstance().getLoginUser();
        for (int i = 1; i < mMembers.size(); i++) {
            name = name + "、" + mMembers.get(i).getAccount();
        }
        if (FormatUtil.calculateLength(name) > 20) {
            name = FormatUtil.cutString(name, 20);
        }
        groupInfo.setChatName(name);
        groupInfo.setGroupName(name);
        groupInfo.setMemberDetails(mMembers);
        // mGroupType is used directly as an index into the group_type array, so it must be a valid
        // position in it.
        groupInfo.setGroupType(mGroupTypeValue.get(mGroupType));
        groupInfo.setJoinType(mJoinTypeIndex);

        // Set only after every check has passed.
        mCreating = true;
        GroupChatManagerKit.createGroupChat(groupInfo, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // 创建成功，进入群聊界面
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.Group);
                // The success data is the new group's id; its string form becomes the conversation
                // id.
                chatInfo.setId(data.toString());
                chatInfo.setChatName(groupInfo.getGroupName());
                // Pane mode puts a ChatFragment into fl_right under a fixed tag and passes on the
                // containers received through setView. Otherwise ChatActivity is started and this
                // screen is finished.
                if (isHorizontal) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    bundle.putSerializable("chatInfo", chatInfo);
                    ChatFragment chatFragment = new ChatFragment();
                    chatFragment.setArguments(bundle);
                    chatFragment.setView(fragmentManager, flRight, flLeft,
                            flRight, flContent);
                    fragmentManager.beginTransaction()
                            .replace(R.id.fl_right, chatFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startAnimActivity(intent);
                    finishAnimActivity();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Clearing the flag only on failure allows a retry after an error but not after a
                // success.
                mCreating = false;
                ToastUtil.toastLongMessage("createGroupChat fail:" + errCode + "=" + errMsg);
            }
        });
    }
    /**
     * Supplied by the host through setView and null until then. Pane-mode navigation depends on
     * it.
     */
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    ViewGroup targetView;
    FragmentManager fragmentManager;

    /**
     * Stores the host's fragment manager and pane containers for later navigation.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft,
                        FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
