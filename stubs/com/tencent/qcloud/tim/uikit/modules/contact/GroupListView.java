/*
 * Stand-in for the IM UI kit's GroupListView (a modified TUIKit class; the kit is not served): the groups
 * the logged-in account is in, loaded from the IM SDK by loadDataSource(); a tap goes to the
 * OnItemClickListener. Built in code, usable from XML.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupListView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(int position, GroupItemBean contact);
    }

    private final List<GroupItemBean> mData = new ArrayList<>();
    private final GroupAdapter mAdapter = new GroupAdapter();
    private final TextView mEmptyView;
    private OnItemClickListener mOnItemClickListener;

    public GroupListView(Context context) {
        this(context, null);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ListView list = new ListView(context);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mData.get(position));
                }
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setPadding(0, ScreenUtil.getPxByDp(40), 0, 0);
        mEmptyView.setText("暂无群聊");
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void loadDataSource() {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> groups) {
                mData.clear();
                for (TIMGroupBaseInfo g : groups) {
                    GroupItemBean bean = new GroupItemBean();
                    bean.setId(g.getGroupId());
                    bean.setNickname(g.getGroupName());
                    bean.setAvatarurl(g.getFaceUrl());
                    mData.add(bean);
                }
                mEmptyView.setVisibility(mData.isEmpty() ? VISIBLE : GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = ScreenUtil.getPxByDp(12);
            row.setPadding(ScreenUtil.getPxByDp(16), pad, ScreenUtil.getPxByDp(16), pad);
            row.setBackgroundColor(Color.WHITE);
            GroupItemBean bean = mData.get(position);
            ConversationIconView icon = new ConversationIconView(context);
            ConversationInfo info = new ConversationInfo();
            info.setGroup(true);
            ConversationManagerKit.getInstance().fillConversationWithGroupInfo(
                    TIMManager.getInstance().getConversation(TIMConversationType.Group, bean.getId()), info);
            icon.setConversation(info);
            int size = ScreenUtil.getPxByDp(40);
            row.addView(icon, new LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(Color.BLACK);
            name.setText(bean.getNickname());
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = pad;
            row.addView(name, params);
            return row;
        }
    }
}
