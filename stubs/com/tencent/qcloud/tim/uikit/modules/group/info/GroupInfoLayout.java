/*
 * Stand-in for the IM UI kit's GroupInfoLayout (a modified TUIKit class; the kit is not served): a group's
 * page built in code. Rows: members (count; list, invite, and for the owner remove, through the
 * IGroupMemberRouter), name (editable by whoever the IM SDK lets change it), id, type, notice, QR code,
 * how to join (owner), complaint; a button to quit the group, or for the owner of a public group or chat
 * room to dismiss it. The app's OnButtonClickListener hears back, notice, QR code, complaint and the group
 * being left.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupInfoLayout extends LinearLayout {
    private static final String[] JOIN_TYPES = {"禁止加入", "需要验证", "自由加入"};

    public interface OnButtonClickListener {
        void back();

        /** The account left the group (quit or dismissed it). */
        void deleteGroup();

        void openGroupNotice(GroupInfo info);

        void groupQrCode(GroupInfo info);

        void onComplaint();
    }

    private final LineControllerView mMembersView;
    private final LineControllerView mAddMemberView;
    private final LineControllerView mDeleteMemberView;
    private final LineControllerView mNameView;
    private final LineControllerView mIdView;
    private final LineControllerView mTypeView;
    private final LineControllerView mNoticeView;
    private final LineControllerView mJoinTypeView;
    private final Button mQuitButton;
    private GroupInfo mGroupInfo;
    private IGroupMemberRouter mRouter;
    private OnButtonClickListener mListener;

    public GroupInfoLayout(Context context) {
        this(context, null);
    }

    public GroupInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F1F1F1"));
        TitleBar titleBar = new TitleBar(context);
        titleBar.setTitle("群资料");
        titleBar.addLeftAction(new TitleBar.TextAction("返回") {
            @Override
            public void performAction(View view) {
                if (mListener != null) {
                    mListener.back();
                }
            }
        });
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(48)));
        ScrollView scroll = new ScrollView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mMembersView = row(rows, "群成员", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRouter != null && mGroupInfo != null) {
                    mRouter.forwardListMember(mGroupInfo);
                }
            }
        });
        mAddMemberView = row(rows, "邀请成员", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRouter != null && mGroupInfo != null) {
                    mRouter.forwardAddMember(mGroupInfo);
                }
            }
        });
        mDeleteMemberView = row(rows, "移除成员", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRouter != null && mGroupInfo != null) {
                    mRouter.forwardDeleteMember(mGroupInfo);
                }
            }
        });
        mNameView = row(rows, "群名称", new OnClickListener() {
            @Override
            public void onClick(View v) {
                editName();
            }
        });
        mIdView = row(rows, "群ID", null);
        mTypeView = row(rows, "群类型", null);
        mNoticeView = row(rows, "群公告", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mGroupInfo != null) {
                    mListener.openGroupNotice(mGroupInfo);
                }
            }
        });
        row(rows, "群二维码", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mGroupInfo != null) {
                    mListener.groupQrCode(mGroupInfo);
                }
            }
        });
        mJoinTypeView = row(rows, "加群方式", new OnClickListener() {
            @Override
            public void onClick(View v) {
                editJoinType();
            }
        });
        row(rows, "投诉", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onComplaint();
                }
            }
        });
        mQuitButton = new Button(context);
        mQuitButton.setText("删除并退出");
        mQuitButton.setTextColor(Color.RED);
        mQuitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        LayoutParams quitParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int pad = ScreenUtil.getPxByDp(16);
        quitParams.setMargins(pad, pad, pad, pad);
        rows.addView(mQuitButton, quitParams);
    }

    private LineControllerView row(LinearLayout rows, String name, OnClickListener listener) {
        LineControllerView row = new LineControllerView(getContext());
        row.setName(name);
        row.setCanNav(listener != null);
        row.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 1;
        rows.addView(row, params);
        return row;
    }

    public void setRouter(IGroupMemberRouter router) {
        mRouter = router;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /** Loads and shows the group. */
    public void setGroupId(String groupId) {
        GroupInfoProvider.loadGroupInfo(groupId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                mGroupInfo = (GroupInfo) data;
                show();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    /** The group changed elsewhere: type 1 the name, 2 the notice, 3 the join type (an index). */
    public void onGroupInfoModified(Object value, int type) {
        if (mGroupInfo == null) {
            return;
        }
        if (type == 1) {
            mGroupInfo.setGroupName(value.toString());
            mGroupInfo.setChatName(value.toString());
        } else if (type == 2) {
            mGroupInfo.setNotice(value.toString());
        } else if (type == 3) {
            mGroupInfo.setJoinType((Integer) value);
        }
        show();
    }

    private void show() {
        GroupInfo info = mGroupInfo;
        boolean owner = info.isOwner();
        boolean privateGroup = "Private".equals(info.getGroupType());
        mMembersView.setContent(info.getMemberDetails().size() + "人");
        mAddMemberView.setVisibility(owner || privateGroup ? VISIBLE : GONE);
        mDeleteMemberView.setVisibility(owner ? VISIBLE : GONE);
        mNameView.setContent(info.getGroupName());
        mNameView.setCanNav(owner || privateGroup);
        mIdView.setContent(info.getId());
        mTypeView.setContent(typeName(info.getGroupType()));
        mNoticeView.setContent(info.getNotice());
        mJoinTypeView.setVisibility(privateGroup ? GONE : VISIBLE);
        mJoinTypeView.setCanNav(owner);
        int join = info.getJoinType();
        mJoinTypeView.setContent(join >= 0 && join < JOIN_TYPES.length ? JOIN_TYPES[join] : "");
        mQuitButton.setText(owner && !privateGroup ? "解散该群" : "删除并退出");
    }

    private static String typeName(String type) {
        if ("Private".equals(type)) {
            return "讨论组";
        }
        if ("ChatRoom".equals(type)) {
            return "聊天室";
        }
        return "公开群";
    }

    private void editName() {
        if (mGroupInfo == null || !(mGroupInfo.isOwner() || "Private".equals(mGroupInfo.getGroupType()))) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", "修改群名称");
        bundle.putString("init_content", mGroupInfo.getGroupName());
        bundle.putInt("limit", 20);
        SelectionActivity.startTextSelection(getContext(), bundle, new SelectionActivity.OnResultReturnListener() {
            @Override
            public void onReturn(final Object res) {
                TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(mGroupInfo.getId());
                param.setGroupName(res.toString());
                TIMGroupManager.getInstance().modifyGroupInfo(param, modified(res, 1));
            }
        });
    }

    private void editJoinType() {
        if (mGroupInfo == null || !mGroupInfo.isOwner()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", "加群方式");
        bundle.putStringArrayList("list", new ArrayList<>(Arrays.asList(JOIN_TYPES)));
        bundle.putInt("default_select_item_index", mGroupInfo.getJoinType());
        SelectionActivity.startListSelection(getContext(), bundle, new SelectionActivity.OnResultReturnListener() {
            @Override
            public void onReturn(Object res) {
                TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(mGroupInfo.getId());
                param.setAddOption(TIMGroupAddOpt.values()[(Integer) res]);
                TIMGroupManager.getInstance().modifyGroupInfo(param, modified(res, 3));
            }
        });
    }

    private TIMCallBack modified(final Object value, final int type) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                onGroupInfoModified(value, type);
            }
        };
    }

    private void leave() {
        if (mGroupInfo == null) {
            return;
        }
        final String groupId = mGroupInfo.getId();
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                ConversationManagerKit.getInstance().deleteConversation(groupId, true);
                if (mListener != null) {
                    mListener.deleteGroup();
                }
            }
        };
        if (mGroupInfo.isOwner() && !"Private".equals(mGroupInfo.getGroupType())) {
            TIMGroupManager.getInstance().deleteGroup(groupId, callBack);
        } else {
            TIMGroupManager.getInstance().quitGroup(groupId, callBack);
        }
    }
}
