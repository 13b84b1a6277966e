/*
 * Shows the chat conversation list and adds one synthetic list entry for official-account pushes,
 * built from locally stored push records. initView wires the list to the layout's callbacks; after
 * the list loads, and whenever a push arrives on the LiveDataBus, updateOfficialAccount finds or
 * creates that entry and re-sorts the adapter's data. A custom draw listener then renders the
 * entry through ConversationOfficialAccountHolder, and tapping it opens NewMsgActivity.
 * Long-pressing a row opens a bubble menu that pins, unpins or deletes the conversation.
 * showOrHideList swaps the list and a centred empty-text view whenever the data may have changed.
 */
package com.selsaza.mooc.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.OfficialAccountPushInfo;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.ui.children.WatchChildrenDialog;
import com.selsaza.mooc.ui.microLecture.call.CallMessageListener;
import com.selsaza.mooc.ui.children.main.ChildrenMainActivity;
import com.selsaza.mooc.ui.main.search.SearchActivity;
import com.selsaza.mooc.ui.menu.AddMoreActivity;
import com.selsaza.mooc.ui.menu.StartGroupChatActivity;
import com.selsaza.mooc.ui.mooc.main.MoocMainActivity;
import com.selsaza.mooc.ui.officialAccount.newMsg.NewMsgActivity;
import com.selsaza.mooc.ui.profile.WebViewActivity;
import com.selsaza.mooc.ui.scan.RichScanActivity;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.LaunchGanKaoUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.reactiveandroid.query.Select;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IOnConversationDrawListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragment extends BaseFragment {

    /**
     * Marker stored as the type of a ConversationMessage extra; the draw listener compares against
     * it to decide which rows get the official-account layout.
     */
    private static final String OFFICIAL_ACCOUNT_MSG = "[公众号消息]";
    private ConversationLayout mConversationLayout;
    private View mBaseView;
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();
    private PopDialogAdapter mConversationPopAdapter;
    private ListView mConversationPopList;
    /**
     * Only the popup from the latest long-press is held here, so the item-click handler closes
     * that popup; the delayed auto-hide keeps its own reference to the popup it was posted for.
     */
    private BubblePopupView bubblePopup;
    /**
     * Created in code, not inflated; showOrHideList makes it visible in place of the list when
     * there is no adapter or the data source is empty.
     */
    private TextView emptyView;
    private IMEventListener mIMEventListener;
    private Runnable mPopupHideTask;

    public ConversationFragment() {
    }

    @Override
    public void onDestroyView() {
        TUIKit.removeIMEventListener(mIMEventListener);
        mBaseView.removeCallbacks(mPopupHideTask);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.conversation_fragment, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        // 从布局文件中获取会话列表面板
        mConversationLayout = mBaseView.findViewById(R.id.conversation_layout);
        // mContext must already be set when onCreateView runs, because initView builds views with
        // it right away.
        emptyView = new TextView(mContext);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(getResources().getString(R.string.no_chat_msg));
        // The two -1 values are MATCH_PARENT for width and height, so the empty text fills the
        // list area and its centre gravity puts the text in the middle.
        mConversationLayout.getListView().addView(emptyView, new RelativeLayout.LayoutParams(-1, -1));
        // After each conversation refresh pushed by the IM layer, the empty or list state is
        // checked again, since rows may have been added or removed.
        mIMEventListener = new IMEventListener() {
            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                super.onRefreshConversation(conversations);
                showOrHideList();
            }
        };
        TUIKit.addIMEventListener(mIMEventListener);
        // 接收通话信令（来电、对方接听/拒绝/忙线等）
        CallMessageListener.register();
        // Set before initDefault() so the callback is already in place when the default setup
        // runs. On success the empty state is checked and updateOfficialAccount(null) rebuilds the
        // official-account row from the database. Errors are ignored.
        mConversationLayout.setIUIKitCallBack(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                showOrHideList();
                updateOfficialAccount(null);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
        // 初始化会话面板
        mConversationLayout.initDefault();
        // 设置item点击事件
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            // Every row, the official-account one included, goes through startChatActivity, which
            // turns the row into a ChatInfo for ChatActivity.
            @Override
            public void onItemClick(View view, int position, ConversationInfo messageInfo) {
                startChatActivity(messageInfo);
            }
        });

        // The long-pressed row and its position are passed on so that the chosen menu action works
        // on exactly that conversation.
        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo messageInfo) {
                startPopShow(view, position, messageInfo);
            }
        });

        // Runs for rows with custom content. Only extras that are ConversationMessage objects
        // whose type equals OFFICIAL_ACCOUNT_MSG get the extra layout; any other row is left as it
        // is.
        mConversationLayout.setOnCustomMessageDrawListener(new IOnConversationDrawListener() {
            @Override
            public void onDraw(ConversationCustomHolder viewHolder, ConversationInfo item) {
                Object extra = item.getExtra();
                if (extra instanceof ConversationMessage) {
                    ConversationMessage messageInfo = (ConversationMessage) extra;
                    // Only the row whose type matches the marker is drawn this way.
                    if (messageInfo.getType().equals(OFFICIAL_ACCOUNT_MSG)) {
                        final View accountView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.conversation_official_account, null, false);
                        viewHolder.addMessageContentView(accountView);
                        // A fresh holder is built on each draw. It reads the list adapter's
                        // text-size settings so that this row matches the normal rows.
                        ConversationOfficialAccountHolder holder = new ConversationOfficialAccountHolder(mConversationLayout.getConversationList().getAdapter(), accountView);
                        holder.layoutViews(item);
                        accountView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Context context = accountView.getContext();
                                Intent intent = new Intent(context, NewMsgActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is added because the context comes from a
                                // view inflated with the application context, which may not be an
                                // Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            }
        });

        // Subscriptions and title actions are set up only after mConversationLayout is
        // initialised, because their handlers use it.
        liveDataBus();
        initTitleAction();
        initPopMenuAction();
    }

    /**
     * All four official-account topics feed the same updateOfficialAccount path. The observers are
     * tied to this fragment's lifecycle, so no events are handled after it is destroyed. The two
     * call topics only show a toast or open the watch screen.
     */
    private void liveDataBus() {
        LiveDataBus.get().subscribe("official_account_article")
                .observe(this, new Observer<OfficialAccountPushInfo>() {
                    @Override
                    public void onChanged(OfficialAccountPushInfo push) {
                        updateOfficialAccount(push);
                    }
                });
        LiveDataBus.get().subscribe("official_account_course")
                .observe(this, new Observer<OfficialAccountPushInfo>() {
                    @Override
                    public void onChanged(OfficialAccountPushInfo push) {
                        updateOfficialAccount(push);
                    }
                });
        LiveDataBus.get().subscribe("official_account_series_course")
                .observe(this, new Observer<OfficialAccountPushInfo>() {
                    @Override
                    public void onChanged(OfficialAccountPushInfo push) {
                        updateOfficialAccount(push);
                    }
                });
        LiveDataBus.get().subscribe("official_account_mooc")
                .observe(this, new Observer<OfficialAccountPushInfo>() {
                    @Override
                    public void onChanged(OfficialAccountPushInfo push) {
                        updateOfficialAccount(push);
                    }
                });
        // The VideoCall payload is not read here; any event on this topic shows the busy toast.
        LiveDataBus.get().subscribe("call_busy")
                .observe(this, new Observer<VideoCall>() {
                    @Override
                    public void onChanged(VideoCall call) {
                        ToastUtils.showShortToast(mContext, "对方繁忙中");
                    }
                });
        // The room is only logged; the watch screen is opened through the WatchChildrenDialog
        // singleton.
        LiveDataBus.get().subscribe("call_connecting")
                .observe(this, new Observer<VideoCall>() {
                    @Override
                    public void onChanged(VideoCall call) {
                        LogUtil.i("dev--ConversationFragment--" + call.getRoom());
                        WatchChildrenDialog.getInstance().startWatchChildActivity();
                    }
                });
    }

    /**
     * Builds or refreshes the single official-account row. The user's unread pushes are loaded
     * from the database; with a null argument the latest stored push is loaded too, with a push
     * argument that push is used directly. Either way, the row's text, unread count and time are
     * overwritten, and the adapter's list is re-sorted.
     */
    private void updateOfficialAccount(OfficialAccountPushInfo pushInfo) {
        List<OfficialAccountPushInfo> pushInfoList = null;
        // The unread query filters by the user id and isRead=false. The latest-record query takes
        // at most one row, newest push_time first.
        User user = ConstantRequest.getUser(mContext);
        pushInfoList = Select.from(OfficialAccountPushInfo.class)
                .where("account=? AND isRead=?", user.getId(), false)
                .orderBy("push_time DESC")
                .fetch();
        if (null == pushInfo) {
            List<OfficialAccountPushInfo> latest = Select.from(OfficialAccountPushInfo.class)
                    .where("account=?", user.getId())
                    .orderBy("push_time DESC")
                    .limit(1)
                    .fetch();
            // If the user has no stored pushes, the method returns without touching the list, so
            // no empty official-account row is ever created.
            if (latest.size() <= 0) return;
            pushInfo = latest.get(0);
        }
        // The row is found by its extra type, not by id: the first entry whose extra is a
        // ConversationMessage is reused. This keeps one such row even when later pushes carry
        // different request ids.
        ConversationInfo lastInfo = null;
        List<ConversationInfo> allList = mConversationLayout.getConversationList().getAdapter().getDataSource();
        for (int i = 0; i < allList.size(); i++) {
            ConversationInfo info = allList.get(i);
            Object extra = info.getExtra();
            if (extra instanceof ConversationMessage) {
                lastInfo = info;
                break;
            }
        }
        // The existing row's extra is replaced with a new ConversationMessage. The push time
        // becomes the row's last-message time, so the following sort moves the row to match the
        // newest push.
        if (lastInfo != null) {
            String description = pushInfo.getData().getDescription();
            lastInfo.setExtra(new ConversationMessage(OFFICIAL_ACCOUNT_MSG, description));
            // Example: three unread records for the user give an unread badge of 3.
            int unRead = null == pushInfoList ? 0 : pushInfoList.size();
            lastInfo.setUnRead(unRead);
            lastInfo.setLastMessageTime(pushInfo.getPush_time());
            // sortConversations reorders the adapter's own list in place, because allList is the
            // adapter's data source, not a copy.
            ConversationManagerKit.getInstance().sortConversations(allList);
        } else {
            ConversationInfo info = new ConversationInfo();
            // A new row gets conversation type TYPE_CUSTOM and the push's request id as its id. It
            // is marked as not a group, so a tap opens a C2C chat with that id.
            info.setType(ConversationInfo.TYPE_CUSTOM);
            info.setId(pushInfo.getRequestId());
            info.setGroup(false);
            List<Object> iconUrlList = new ArrayList<>();
            // The icon list holds a drawable resource id instead of a URL string, which is why the
            // list is typed as Object.
            iconUrlList.add(R.mipmap.img_official_account);
            info.setIconUrlList(iconUrlList);
            info.setTitle("公众号消息");
            String description = pushInfo.getData().getDescription();
            info.setExtra(new ConversationMessage(OFFICIAL_ACCOUNT_MSG, description));
            int unRead = null == pushInfoList ? 0 : pushInfoList.size();
            info.setUnRead(unRead);
            info.setLastMessageTime(pushInfo.getPush_time());
            allList.add(info);
            ConversationManagerKit.getInstance().sortConversations(allList);
        }
        mConversationLayout.getConversationList().getAdapter().notifyDataSetChanged();
        // The row may be the list's only entry, so the empty state is checked again.
        showOrHideList();
    }

    /**
     * Adds the left icons (parenting, watch, live, gankao) and the right icons (search, add). It
     * then hides parenting and watch for one role, based on user info stored in SharedPreferences.
     */
    private void initTitleAction() {
        mConversationLayout.getTitleBar().setBackgroundColor(getResources().getColor(R.color.color_f1));
        // 设置标题栏左侧按钮事件
        ImageView parentingView = (ImageView) mConversationLayout.getTitleBar().addLeftAction(new TitleBar.ImageAction(R.mipmap.ico_parenting) {
            @Override
            public void performAction(View view) {
                startAnimActivity(ChildrenMainActivity.class);
            }
        });
        ImageView watchView = (ImageView) mConversationLayout.getTitleBar().addLeftAction(new TitleBar.ImageAction(R.mipmap.ico_watch) {
            @Override
            public void performAction(View view) {
                WatchChildrenDialog.getInstance().showDialog(mActivity);
            }
        });
        // An empty string is the default, so with no stored user info the role check below is
        // skipped and every left icon stays visible.
        String userInfo = (String) SPUtils.get(getContext(), "userInfo", "");
        ImageView liveView = (ImageView) mConversationLayout.getTitleBar().addLeftAction(new TitleBar.ImageAction(R.mipmap.ico_live) {
            @Override
            public void performAction(View view) {
                startAnimActivity(MoocMainActivity.class);
            }
        });
        mConversationLayout.getTitleBar().addLeftAction(new TitleBar.ImageAction(R.mipmap.ico_gankao) {
            @Override
            public void performAction(View view) {
                String url = LaunchGanKaoUtil.to(mContext, "");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                startAnimActivity(WebViewActivity.class, bundle);
            }
        });
        // A JSON parse error, or a missing role_id, is only printed, and both icons then stay
        // visible.
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject object = new JSONObject(userInfo);
                int roleId = object.getInt("role_id");
                // When role_id is 2, only the parenting and watch icons are hidden; live and
                // gankao stay visible.
                if (roleId == 2) {
                    parentingView.setVisibility(View.GONE);
                    watchView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 设置标题栏右侧按钮事件
        mConversationLayout.getTitleBar().addRightAction(new TitleBar.ImageAction(R.mipmap.img_search) {
            @Override
            public void performAction(View view) {
                startAnimActivity(SearchActivity.class);
            }
        });


        // The cast to ImageView is needed so the add icon's margins can be changed below.
        ImageView addView = (ImageView) mConversationLayout.getTitleBar().addRightAction(new TitleBar.ImageAction(R.mipmap.img_add) {
            @Override
            public void performAction(View view) {
                showMenu(view);
            }
        });

        // Gives the add icon horizontal margins of 10 dp, each converted to pixels by DensityUtil,
        // so it does not touch the search icon or the screen edge.
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) addView.getLayoutParams();
        lp1.leftMargin = DensityUtil.dip2px(mContext, 10);
        lp1.rightMargin = DensityUtil.dip2px(mContext, 10);
        addView.setLayoutParams(lp1);
    }

    /**
     * Handles the three rows of the add menu. Each case starts its screen and then hides the popup
     * that was passed in, so the menu closes only after navigation has begun.
     */
    private class MenuListener implements View.OnClickListener {

        BubblePopupView popupView;

        public MenuListener(BubblePopupView popupView) {
            this.popupView = popupView;
        }

        @Override
        public void onClick(View v) {
            // Ids that match no case do nothing and leave the popup open.
            switch (v.getId()) {
                case R.id.ll_group_chat:
                    Intent intentGroup = new Intent(AppContext.getAppContext(), StartGroupChatActivity.class);
                    intentGroup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentGroup.putExtra("type", 1);
                    mActivity.startActivity(intentGroup);
                    popupView.hidePopupListWindow();
                    break;
                case R.id.ll_add_friend:
                    Intent intent = new Intent(AppContext.getAppContext(), AddMoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isGroup", false);
                    mActivity.startActivity(intent);
                    popupView.hidePopupListWindow();
                    break;
                case R.id.ll_scan:
                    startAnimActivity(RichScanActivity.class);
                    popupView.hidePopupListWindow();
                    break;
            }
        }
    }

    /**
     * Each call inflates a new menu layout and a new BubblePopupView anchored on the tapped view.
     * The popup is shown before the listeners are attached; this works because the rows are looked
     * up in the same localView.
     */
    public void showMenu(View v) {
        View localView = getLayoutInflater().inflate(R.layout.menu_popup, null);
        BubblePopupView popupView = new BubblePopupView(v.getContext(), localView);
        popupView.setMargin(0, DensityUtil.dip2px(mContext, 10), 0, 0);
        popupView.setShowTouchLocation(false);
        // A fixed value of 100 here, while the long-press menu passes the row's vertical position.
        popupView.setReversalHeight(100);
        popupView.showPopupListWindow(v, 0, 0, 0, null, null);
        LinearLayout linearGroup = localView.findViewById(R.id.ll_group_chat);
        LinearLayout linearFriend = localView.findViewById(R.id.ll_add_friend);
        LinearLayout llScan = localView.findViewById(R.id.ll_scan);
        MenuListener listener = new MenuListener(popupView);
        linearGroup.setOnClickListener(listener);
        linearFriend.setOnClickListener(listener);
        llScan.setOnClickListener(listener);
    }

    /**
     * The order of actions is the order shown in the menu: pin first, then delete. The pin
     * action's label is later switched between pin and unpin by showItemPopMenu.
     */
    private void initPopMenuAction() {
        List<PopMenuAction> actionList = new ArrayList<>();
        PopMenuAction action1 = new PopMenuAction();
        action1.setActionName(getResources().getString(R.string.chat_top));
        action1.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.setConversationTop(position, (ConversationInfo) data);
            }
        });
        actionList.add(action1);
        // After deleting, the empty state is checked again, because removing the last conversation
        // must show emptyView.
        PopMenuAction action2 = new PopMenuAction();
        action2.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.deleteConversation(position, (ConversationInfo) data);
                showOrHideList();
            }
        });
        action2.setActionName(getResources().getString(R.string.chat_delete));
        actionList.add(action2);
        // The shared list is cleared and then filled, so calling this method twice does not
        // duplicate the menu entries.
        mConversationPopActions.clear();
        mConversationPopActions.addAll(actionList);
    }

    /**
     * A null adapter counts as empty, so emptyView is shown before the layout has set up its
     * adapter.
     */
    public void showOrHideList() {
        if (mConversationLayout.getConversationList().getAdapter() != null) {
            if (mConversationLayout.getConversationList().getAdapter().getDataSource().size() == 0) {
                mConversationLayout.getConversationList().setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                mConversationLayout.getConversationList().setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            mConversationLayout.getConversationList().setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * x is not used; y sets the popup's reversal height. The action labels are changed in the
     * shared list before the adapter is built, so the menu shows "unpin" for a pinned row and
     * "pin" otherwise.
     */
    private void showItemPopMenu(final View view, final int position, final ConversationInfo messageInfo, float x, float y) {
        // With no actions the popup is never built, and bubblePopup keeps any earlier instance.
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        View itemPopView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = itemPopView.findViewById(R.id.pop_menu_list);
        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                PopMenuAction action = mConversationPopActions.get(pos);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(position, messageInfo);
                }
                bubblePopup.hidePopupListWindow();
            }
        });
        // The labels are compared against the string resources, so the swap depends on each action
        // name still equalling one of those two strings exactly.
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (messageInfo.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }
        // A new adapter is created for each long-press and is given the same shared action list.
        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);
        //预先设置PopupMenu的View
        bubblePopup = new BubblePopupView(mContext, itemPopView);
        bubblePopup.setShowTouchLocation(false);
        // Example: a row at y=300 with height 80 gives a reversal height of 340 (300 + 80 / 2),
        // from startPopShow.
        bubblePopup.setReversalHeight(y);
        bubblePopup.showPopupListWindow(view, 0, 0, 0, null, null);
        // The popup closes itself after 10000 ms even if no action is picked. The Runnable holds
        // the popup shown here, so it hides only that popup.
        final BubblePopupView shownPopup = bubblePopup;
        mBaseView.removeCallbacks(mPopupHideTask);
        mPopupHideTask = new Runnable() {
            @Override
            public void run() {
                shownPopup.hidePopupListWindow();
            }
        };
        mBaseView.postDelayed(mPopupHideTask, 10000);
    }

    /**
     * Passes the row's x and its vertical midpoint, y plus half the height in integer division, as
     * the anchor values for the menu.
     */
    private void startPopShow(final View view, final int position, final ConversationInfo messageInfo) {
        showItemPopMenu(view, position, messageInfo, view.getX(), view.getY() + view.getHeight() / 2);
    }

    private void startChatActivity(ConversationInfo conversationInfo) {
        ChatInfo chatInfo = new ChatInfo();
        // Group rows open a group chat and all others a C2C chat. The row's id and title are used
        // as the chat id and the chat name.
        chatInfo.setType(conversationInfo.isGroup() ? TIMConversationType.Group :
                TIMConversationType.C2C);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());

        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
