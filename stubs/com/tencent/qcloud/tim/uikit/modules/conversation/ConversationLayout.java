/*
 * Stand-in for the IM UI kit's ConversationLayout (a modified TUIKit class; the kit is not served): the
 * conversation screen built in code: a TitleBar, a "contacts" row (hidden unless the app shows it) and the
 * list (ConversationListLayout) in a container the app can add an empty view to (getListView()).
 * initDefault(true) is the chooser form used for sharing: rows have no long-press menu.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IOnConversationDrawListener;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class ConversationLayout extends LinearLayout {
    private final TitleBar mTitleBar;
    private final LineControllerView mContactView;
    private final RelativeLayout mListContainer;
    private final ConversationListLayout mConversationList;
    private IUIKitCallBack mCallBack;
    private IOnConversationDrawListener mDrawListener;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTitleBar = new TitleBar(context);
        mTitleBar.setTitle("会话");
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(48)));
        mContactView = new LineControllerView(context);
        mContactView.setName("从通讯录选择");
        mContactView.setCanNav(true);
        mContactView.setVisibility(GONE);
        addView(mContactView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListContainer = new RelativeLayout(context);
        addView(mListContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mConversationList = new ConversationListLayout(context);
        mListContainer.addView(mConversationList, new RelativeLayout.LayoutParams(-1, -1));
    }

    /** Told when the first load of the list finished. */
    public void setIUIKitCallBack(IUIKitCallBack callBack) {
        mCallBack = callBack;
    }

    public void initDefault() {
        initDefault(false);
    }

    public void initDefault(boolean isShare) {
        ConversationListAdapter adapter = new ConversationListAdapter();
        adapter.setLongClickEnabled(!isShare);
        adapter.setOnCustomDrawListener(mDrawListener);
        mConversationList.setAdapter(adapter);
        ConversationManagerKit.getInstance().attach(adapter);
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (mCallBack != null) {
                    mCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (mCallBack != null) {
                    mCallBack.onError(module, errCode, errMsg);
                }
            }
        });
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    /** The RelativeLayout holding the list (an empty-list view can go in it). */
    public RelativeLayout getListView() {
        return mListContainer;
    }

    /** The "contacts" row above the list; hidden until the app shows it. */
    public LineControllerView getContactView() {
        return mContactView;
    }

    /** Draws the rows the app added (type 2). */
    public void setOnCustomMessageDrawListener(IOnConversationDrawListener listener) {
        mDrawListener = listener;
        if (mConversationList.getAdapter() != null) {
            mConversationList.getAdapter().setOnCustomDrawListener(listener);
        }
    }

    public void setConversationTop(int index, ConversationInfo conversation) {
        ConversationManagerKit.getInstance().setConversationTop(index, conversation);
    }

    public void deleteConversation(int index, ConversationInfo conversation) {
        ConversationManagerKit.getInstance().deleteConversation(index, conversation);
    }
}
