/*
 * Shows the conversation list in a multi-pane layout, merges in one local row for official-account
 * pushes, and opens chats, search and menu screens in the neighbouring panes. When the
 * conversation layout reports success, updateOfficialAccount reads push records from the local
 * database. It then updates the existing custom row or inserts a new one, and re-sorts and redraws
 * the list. The custom draw listener renders that row with its own view and opens a new-message
 * pane when it is tapped. A long press shows a pop menu built from an action list set up once in
 * initPopMenuAction, and the pin label is adjusted to match the pressed conversation.
 */
package com.selsaza.mooc.pad.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.model.OfficialAccountPushInfo;
import com.selsaza.mooc.ui.chat.ChatFragment;
import com.selsaza.mooc.ui.main.ConversationMessage;
import com.selsaza.mooc.ui.main.ConversationOfficialAccountHolder;
import com.selsaza.mooc.ui.main.search.SearchActivity;
import com.selsaza.mooc.ui.main.search.SearchFragment;
import com.selsaza.mooc.ui.menu.AddImFriendFragment;
import com.selsaza.mooc.ui.menu.Menu;
import com.selsaza.mooc.ui.menu.StartGroupChatFragment;
import com.selsaza.mooc.ui.officialAccount.newMsg.NewMsgFragment;
import com.selsaza.mooc.ui.scan.RichScanActivity;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.reactiveandroid.query.Select;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IOnConversationDrawListener;

import java.util.ArrayList;
import java.util.List;

/**
 * As in the contact pane, setView must supply the fragment manager and frames before any click
 * handler runs.
 */
public class PadConversationFragment extends BaseFragment implements CallBack  {

    private View mBaseView;
    private ConversationLayout mConversationLayout;
    /**
     * Filled by initPopMenuAction and read by index in the pop menu's click listener, so the order
     * of its entries matches the rows shown.
     */
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();
    /**
     * Holds the most recent long-press popup, so the menu item click closes that one.
     */
    private BubblePopupView bubblePopup;
    private PopDialogAdapter mConversationPopAdapter;
    private ListView mConversationPopList;
    private Menu mMenu;

    FrameLayout flContent;
    FrameLayout flLeft;
    FrameLayout flRight;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    private boolean isHorizontal;
    private String position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.conversation_fragment, container, false);
        initView();
        return mBaseView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            String position = getArguments().getString("position");
            if (!TextUtils.isEmpty(position)) {
                this.position = position;
            }
        }
    }

    private void initView() {
        mConversationLayout = mBaseView.findViewById(R.id.conversation_layout);
        // The callback is set before initDefault so it is in place when loading completes. onError
        // does nothing, so after a failed load the official-account row is not added or refreshed.
        mConversationLayout.setIUIKitCallBack(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Passing null makes updateOfficialAccount load the push data from the database
                // itself.
                updateOfficialAccount(null);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
        mConversationLayout.initDefault();
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo messageInfo) {
                ChatInfo chatInfo = new ChatInfo();
                // A group conversation opens as a group chat, and anything else opens as a
                // one-to-one chat. The id and title are copied so the chat pane knows which
                // conversation to load.
                chatInfo.setType(messageInfo.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C);
                chatInfo.setId(messageInfo.getId());
                chatInfo.setChatName(messageInfo.getTitle());

                ChatFragment chatFragment = new ChatFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHorizontal", true);
                bundle.putSerializable("chatInfo", chatInfo);
                chatFragment.setArguments(bundle);
                chatFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                // Once the chat fragment has built its layout, that layout is posted on
                // LiveDataBus under the key "ChatLayout" for observers elsewhere, and is then
                // customised by ChatLayoutHelper.
                chatFragment.setChatLayout(new ChatFragment.OnInitListener() {
                    @Override
                    public void onView(ChatLayout chatLayout) {
                        LiveDataBus.get().postValue("ChatLayout", chatLayout);
                        new ChatLayoutHelper(mActivity).customizeChatLayout(chatLayout);
                    }
                });
                // replace swaps out any chat or other pane currently in fl_right.
                fragmentManager.beginTransaction()
                        .replace(R.id.fl_right, chatFragment, "fragmentRightTag")
                        .commitAllowingStateLoss();
            }
        });
        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo messageInfo) {
                startPopShow(view, position, messageInfo);
            }
        });
        // 设置自定义消息的监听器，当自定义消息需要改变呈现的样式时，调用
        mConversationLayout.setOnCustomMessageDrawListener(new IOnConversationDrawListener() {
            @Override
            public void onDraw(ConversationCustomHolder holder, ConversationInfo messageInfo) {
                // Only rows whose extra is a ConversationMessage with the official-account type
                // get this custom view. No view is added for other custom rows here.
                Object messageObject = messageInfo.getExtra();
                if (messageObject instanceof ConversationMessage) {
                    ConversationMessage message = (ConversationMessage) messageObject;
                    if (message.getType().equals("[公众号消息]")) {
                        // A fresh view is inflated on every draw, using the application context
                        // and no parent, and is then handed to the holder.
                        View mView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.conversation_official_account, null, false);

                        holder.addMessageContentView(mView);
                        // The holder fills the inflated view from messageInfo, using the list's
                        // adapter.
                        ConversationOfficialAccountHolder conversationFriendCircleHolder = new ConversationOfficialAccountHolder(mConversationLayout.getConversationList().getAdapter(), mView);
                        conversationFriendCircleHolder.layoutViews(messageInfo);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isHorizontal", true);
                                NewMsgFragment newMsgFragment = new NewMsgFragment();
                                newMsgFragment.setArguments(bundle);
                                newMsgFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                // add, not replace, stacks the new-message pane over whatever is
                                // already in fl_right.
                                fragmentManager.beginTransaction()
                                        .add(R.id.fl_right, newMsgFragment, "fragmentRightTag")
                                        .commitAllowingStateLoss();
                            }
                        });
                    }

                }
            }
        });
        initTitleAction();
        initPopMenuAction();
    }

    /**
     * Adds or refreshes the single local official-account row. With a null argument, the latest
     * push and the unread list come from the database. With a non-null argument, infoList stays
     * null and the unread count is set to 0.
     */
    private void updateOfficialAccount(OfficialAccountPushInfo officialAccountPushInfo) {
        List<OfficialAccountPushInfo> infoList = null;
        if (null == officialAccountPushInfo) {
            User user = ConstantRequest.getUser(mContext);
            // Unread pushes for the current user, newest first; only the size of this list is
            // used, as the row's unread count.
            infoList = Select.from(OfficialAccountPushInfo.class)
                    .where("account=? AND isRead=?", user.getId(), false)
                    .orderBy("push_time DESC")
                    .fetch();

            // 获取第一条数据填充公众号界面
            List<OfficialAccountPushInfo> latestList = Select.from(OfficialAccountPushInfo.class)
                    .where("account=?", user.getId())
                    .orderBy("push_time DESC").limit(1)
                    .fetch();
            // If the user has no push records at all, the method returns before touching the list,
            // so no official-account row appears.
            if (latestList.size() <= 0) return;
            // The newest record supplies the description and time shown on the row.
            officialAccountPushInfo = latestList.get(0);
        }

        List<ConversationInfo> dataSource = mConversationLayout.getConversationList().getAdapter().getDataSource();

        ConversationInfo messageInfo = null;
        // The first row whose extra is a ConversationMessage is taken as the official-account row.
        // The loop stops there, so at most one such row is updated.
        for (int i = 0; i < dataSource.size(); i++) {
            ConversationInfo info = dataSource.get(i);
            Object messageObject = info.getExtra();
            if (messageObject instanceof ConversationMessage) {
                messageInfo = info;
                break;
            }
        }
        if (null != messageInfo) {
            String description = officialAccountPushInfo.getData().getDescription();
            messageInfo.setExtra(new ConversationMessage("[公众号消息]", description));
            // For example, 3 unread records in infoList give a badge of 3.
            messageInfo.setUnRead(null == infoList ? 0 : infoList.size());
            messageInfo.setLastMessageTime(officialAccountPushInfo.getPush_time());
            // The last-message time has just changed, so the list is re-sorted to move the row
            // into its new place.
            ConversationManagerKit.getInstance().sortConversations(dataSource);
        } else {
            ConversationInfo conversationInfo = new ConversationInfo();
            // TYPE_CUSTOM and the request id as id mark this row as local, not an IM conversation.
            conversationInfo.setType(ConversationInfo.TYPE_CUSTOM);
            conversationInfo.setId(officialAccountPushInfo.getRequestId());
            conversationInfo.setGroup(false);
            List<Object> iconUrlList = new ArrayList<>();
            // The icon list holds a drawable resource id here, not a URL.
            iconUrlList.add(R.mipmap.img_official_account);
            conversationInfo.setIconUrlList(iconUrlList);
            conversationInfo.setTitle("公众号消息");
            String description = officialAccountPushInfo.getData().getDescription();
            conversationInfo.setExtra(new ConversationMessage("[公众号消息]", description));
            conversationInfo.setUnRead(null == infoList ? 0 : infoList.size());
            conversationInfo.setLastMessageTime(officialAccountPushInfo.getPush_time());
            // The row is added to the adapter's own list, and the adapter is notified below so it
            // is redrawn at once.
            dataSource.add(conversationInfo);
            ConversationManagerKit.getInstance().sortConversations(dataSource);
        }
        // Runs after both branches, so the adapter redraws with the updated or newly added row.
        mConversationLayout.getConversationList().getAdapter().notifyDataSetChanged();
    }

    private void initTitleAction() {
        // Search sits on the left of this title bar, and the add menu sits on the right. In pane
        // mode search is added over the list in fl_left, and otherwise it opens as an activity.
        mConversationLayout.getTitleBar().addLeftAction(new TitleBar.ImageAction(R.mipmap.img_search) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    SearchFragment searchFragment = new SearchFragment();
                    searchFragment.setArguments(bundle);
                    searchFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction()
                            .add(R.id.fl_left, searchFragment, "fragmentLeftTag")
                            .commitAllowingStateLoss();
                } else
                    startAnimActivity(SearchActivity.class);
            }
        });
        ImageView imageView = (ImageView) mConversationLayout.getTitleBar().addRightAction(new TitleBar.ImageAction(R.mipmap.img_add) {
            @Override
            public void performAction(View view) {
                showMenu(view);
            }
        });

        // Gives the add button 10dp of margin on each side, converted to pixels.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.leftMargin = DensityUtil.dip2px(mContext, 10);
        params.rightMargin = DensityUtil.dip2px(mContext, 10);
        imageView.setLayoutParams(params);
    }

    /**
     * Each call builds a new bubble popup. One MenuListener serves all three rows and keeps that
     * bubble so that any choice can close it.
     */
    public void showMenu(View v) {
        View view = getLayoutInflater().inflate(R.layout.menu_popup, null);
        BubblePopupView bubble = new BubblePopupView(v.getContext(), view);
        // Places the bubble 10dp below its anchor.
        bubble.setMargin(0, DensityUtil.dip2px(mContext, 10), 0, 0);
        bubble.setShowTouchLocation(false);
        bubble.setReversalHeight(100);
        bubble.showPopupListWindow(v, 0, 0, 0, null, null);

        LinearLayout layout1 = view.findViewById(R.id.ll_group_chat);
        LinearLayout layout2 = view.findViewById(R.id.ll_add_friend);
        LinearLayout layout3 = view.findViewById(R.id.ll_scan);
        MenuListener menuListener = new MenuListener(bubble);
        layout1.setOnClickListener(menuListener);
        layout2.setOnClickListener(menuListener);
        layout3.setOnClickListener(menuListener);
    }

    private void initPopMenuAction() {
        // The pin action is added first and delete second. These indices are what the pop list
        // positions map to in showItemPopMenu.
        List<PopMenuAction> conversationPopActions = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();
        action.setActionName(getResources().getString(R.string.chat_top));
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.setConversationTop(position, (ConversationInfo) data);
            }
        });
        conversationPopActions.add(action);

        action = new PopMenuAction();
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.deleteConversation(position, (ConversationInfo) data);
            }
        });
        action.setActionName(getResources().getString(R.string.chat_delete));
        conversationPopActions.add(action);

        // clear then addAll keeps the same list object that showItemPopMenu reads, and calling
        // this again does not duplicate the actions.
        mConversationPopActions.clear();
        mConversationPopActions.addAll(conversationPopActions);
    }

    private void showItemPopMenu(View v, int position, ConversationInfo conversationInfo, float x, float y) {
        // With no actions there is nothing to show, so a long press does nothing.
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = (ListView) popView.findViewById(R.id.pop_menu_list);

        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is the tapped row, which is also the index in the action list given to the
                // adapter.
                PopMenuAction action = mConversationPopActions.get(pos);
                if (action.getActionClickListener() != null) {
                    // position and conversationInfo come from the long press that opened this
                    // menu, not from the tapped menu row.
                    action.getActionClickListener().onActionClick(position, conversationInfo);
                }
                bubblePopup.hidePopupListWindow();
            }
        });

        // The labels are changed in the shared action list, so each press sets the pin entry to
        // match this conversation. A pinned conversation shows the quit-pin text, and any other
        // conversation shows the pin text again. Labels are matched by their resource text.
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (conversationInfo.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }

        // A new adapter and list view are made for each popup, both backed by the same action
        // list.
        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);
        // bubblePopup is replaced on each long press. The item click always acts on the newest
        // popup.
        bubblePopup = new BubblePopupView(mContext, popView);
        bubblePopup.setShowTouchLocation(false);
        // y arrives from startPopShow as the vertical middle of the pressed row.
        bubblePopup.setReversalHeight(y);
        bubblePopup.showPopupListWindow(v, 0, 0, 0, null, null);
        final BubblePopupView shownPopup = bubblePopup;
        // Closes the menu automatically after 10 seconds. Each timer closes the popup it was
        // started for.
        mBaseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                shownPopup.hidePopupListWindow();
            }
        }, 10000);
    }

    private void startPopShow(View view, int position, ConversationInfo conversationInfo) {
        // y is the row's top plus half its height; for example, getY 200 and height 80 give 240.
        showItemPopMenu(view, position, conversationInfo, view.getX(), view.getY() + view.getHeight() / 2);
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }


    /**
     * Handles the three rows of the add menu. Each case acts and then closes the bubble it was
     * created with.
     */
    private class MenuListener implements View.OnClickListener {

        BubblePopupView bubble;

        public MenuListener(BubblePopupView bubble) {
            this.bubble = bubble;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_group_chat:
                    StartGroupChatFragment startGroupChatFragment = new StartGroupChatFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    // The group-chat pane receives type 1 and the pane-mode flag as arguments.
                    bundle.putInt("type", 1);
                    startGroupChatFragment.setArguments(bundle);
                    startGroupChatFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction()
                            .replace(R.id.fl_right, startGroupChatFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                    bubble.hidePopupListWindow();
                    break;
                case R.id.ll_add_friend:
                    AddImFriendFragment addFriendFragment = new AddImFriendFragment();
                    Bundle bundleAddFriend = new Bundle();
                    bundleAddFriend.putBoolean("isHorizontal", true);
                    // isGroup false is passed, along with the pane-mode flag.
                    bundleAddFriend.putBoolean("isGroup", false);
                    addFriendFragment.setArguments(bundleAddFriend);
                    addFriendFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction()
                            .replace(R.id.fl_right, addFriendFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                    bubble.hidePopupListWindow();
                    break;
                case R.id.ll_scan:
                    // The scanner always opens as a full activity, even in pane mode.
                    startAnimActivity(RichScanActivity.class);
                    bubble.hidePopupListWindow();
                    break;
            }
        }
    }
}
