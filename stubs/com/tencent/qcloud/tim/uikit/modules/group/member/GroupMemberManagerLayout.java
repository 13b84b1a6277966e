/*
 * Stand-in for the IM UI kit's GroupMemberManagerLayout (the kit is not served): a group's members in a grid
 * (head and name), with a "+" cell to invite (when the account may) and a "-" cell for the owner to
 * remove, both through the IGroupMemberRouter. Built in code, usable from XML.
 */
package com.tencent.qcloud.tim.uikit.modules.group.member;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.utils.AvatarDrawable;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberManagerLayout extends LinearLayout {
    private static final String ADD = "+";
    private static final String DELETE = "-";

    private final TitleBar mTitleBar;
    private final List<Object> mCells = new ArrayList<>();
    private final MemberAdapter mAdapter = new MemberAdapter();
    private GroupInfo mGroupInfo;
    private IGroupMemberRouter mRouter;

    public GroupMemberManagerLayout(Context context) {
        this(context, null);
    }

    public GroupMemberManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTitleBar = new TitleBar(context);
        mTitleBar.setTitle("群成员");
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(48)));
        GridView grid = new GridView(context);
        grid.setNumColumns(5);
        grid.setVerticalSpacing(ScreenUtil.getPxByDp(12));
        grid.setPadding(0, ScreenUtil.getPxByDp(12), 0, 0);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object cell = mCells.get(position);
                if (mRouter == null || mGroupInfo == null) {
                    return;
                }
                if (ADD.equals(cell)) {
                    mRouter.forwardAddMember(mGroupInfo);
                } else if (DELETE.equals(cell)) {
                    mRouter.forwardDeleteMember(mGroupInfo);
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public void setRouter(IGroupMemberRouter router) {
        mRouter = router;
    }

    /** Shows the group's members, then reloads them from the IM SDK. */
    public void setDataSource(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        show(groupInfo);
        GroupInfoProvider.loadGroupInfo(groupInfo.getId(), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                show((GroupInfo) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    private void show(GroupInfo info) {
        mGroupInfo = info;
        mTitleBar.setTitle("群成员(" + info.getMemberDetails().size() + ")");
        mCells.clear();
        mCells.addAll(info.getMemberDetails());
        if (info.isOwner() || "Private".equals(info.getGroupType())) {
            mCells.add(ADD);
        }
        if (info.isOwner()) {
            mCells.add(DELETE);
        }
        mAdapter.notifyDataSetChanged();
    }

    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            return mCells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = ScreenUtil.getPxByDp(48);
            Object item = mCells.get(position);
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine();
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (item instanceof GroupMemberInfo) {
                GroupMemberInfo member = (GroupMemberInfo) item;
                ImageView head = new ImageView(context);
                head.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AvatarDrawable fallback = new AvatarDrawable(member.getNickName());
                if (member.getIconUrl() != null && !member.getIconUrl().isEmpty()) {
                    Glide.with(context).load(member.getIconUrl()).placeholder(fallback).error(fallback).into(head);
                } else {
                    head.setImageDrawable(fallback);
                }
                cell.addView(head, new LayoutParams(size, size));
                name.setText(member.getNickName());
            } else {
                TextView sign = new TextView(context);
                sign.setGravity(Gravity.CENTER);
                sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                sign.setBackgroundColor(Color.parseColor("#EEEEEE"));
                sign.setText(item.toString());
                cell.addView(sign, new LayoutParams(size, size));
                name.setText(ADD.equals(item) ? "邀请" : "移除");
            }
            cell.addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return cell;
        }
    }
}
