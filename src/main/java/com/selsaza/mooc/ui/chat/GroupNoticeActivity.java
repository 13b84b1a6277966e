/*
 * Displays a group's notice together with the owner's name and avatar, and lets the owner edit the
 * notice. The GroupInfo arrives as the data extra; without it the activity closes at once. An edit
 * goes through SelectionActivity, then modifyGroupNotice calls modifyGroupInfo. That method sends
 * the change through TIMGroupManager, updates the local GroupInfo once the server succeeds, and
 * then reports back. On success the displayed text is refreshed and the notice is posted on the
 * MODIFY_GROUP_NOTICE key, so an open GroupInfoFragment updates too.
 */
package com.selsaza.mooc.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.LiveDataBus;
import com.kathline.friendcircle.widgets.TitleBar;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

public class GroupNoticeActivity extends BaseActivity {
    private GroupInfo groupInfo;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.ll_notice)
    LinearLayout llNotice;

    /**
     * No presenter is created; the activity calls the IM SDK directly.
     */
    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        // Binding must follow setContentView so that the annotated views exist when they are
        // looked up.
        ButterKnife.bind(this);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");
        // Returning right after finishAnimActivity keeps initTitle and initData from using a null
        // group.
        if(groupInfo==null){
            finishAnimActivity();
            return;
        }
        initTitle();
        initData();
    }

    private void initData() {
        // The loop takes the first member whose type is 400. If none matches, the name and avatar
        // keep their layout defaults, while the notice is still shown.
        List<GroupMemberInfo> memberInfoList = groupInfo.getMemberDetails();
        GroupMemberInfo  groupMemberInfo=null;
        // 400 = group owner
        for (int i = 0; i < memberInfoList.size(); i++) {
            if(memberInfoList.get(i).getMemberType()==400) {
                groupMemberInfo=memberInfoList.get(i);
                break;
            }
        }
        if(groupMemberInfo!=null){
            tvName.setText(groupMemberInfo.getNickName());
            GlideEngine.loadImage(imgAvatar, groupMemberInfo.getIconUrl(), null);
        }
        tvNotice.setText(groupInfo.getNotice());
    }

    private void initTitle() {
        TitleBar titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle("群公告");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
        // The edit action opens a text selection screen filled with the current notice, and the
        // returned text goes straight to modifyGroupNotice.
        TextView action = (TextView) titleBar.addRightAction(new TitleBar.TextAction("编辑") {
            @Override
            public void performAction(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.modify_group_notice));
                bundle.putString("init_content", groupInfo.getNotice());
                SelectionActivity.startNoticeSelection((Activity) mContext, bundle, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object text) {
                        modifyGroupNotice(text.toString());
                    }
                });
            }
        });
        action.setTextColor(getResources().getColor(R.color.color_357CFF));
        // The action is hidden first and shown only when the current user owns the group, so other
        // members cannot start an edit.
        action.setVisibility(View.GONE);
        if (groupInfo.isOwner()) {
            action.setVisibility(View.VISIBLE);
        } else {
            action.setVisibility(View.GONE);
        }
    }

    /**
     * On success, the requested notice is shown, posted on the bus and confirmed with a toast. On
     * failure, the SDK message is logged and toasted, and the screen keeps the old text.
     */
    public void modifyGroupNotice(String notice) {
        modifyGroupInfo(notice, 2, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                tvNotice.setText(notice);
                LiveDataBus.get().postValue(GroupInfoFragment.MODIFY_GROUP_NOTICE,notice);
                ToastUtil.toastLongMessage(getResources().getString(R.string.modify_group_notice_success));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                TUIKitLog.e("modifyGroupNotice", errCode + ":" + errMsg);
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    // type: 1 = group name, 2 = notice, 3 = join option
    public void modifyGroupInfo(final Object value, final int type, final IUIKitCallBack callBack) {
        // Only the field that matches type is set on the request; any other type sends a request
        // carrying just the group id.
        TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(groupInfo.getId());
        if (type == 1) {
            param.setGroupName(value.toString());
        } else if (type == 2) {
            param.setNotification(value.toString());
        } else if (type == 3) {
            // The integer is used as an index into TIMGroupAddOpt.values(), so it must be a valid
            // ordinal: 0 picks the first constant, and a value past the last one throws
            // ArrayIndexOutOfBoundsException.
            param.setAddOption(TIMGroupAddOpt.values()[(Integer) value]);
        }
        TIMGroupManager.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.i(TAG, "modifyGroupInfo faild tyep| value| code| desc " + value + ":" + type + ":" + code + ":" + desc);
                callBack.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess() {
                // The local GroupInfo changes only after the server confirms, so a failed request
                // leaves it as it was; the same value object is then handed to the callback.
                if (type == 1) {
                    groupInfo.setGroupName(value.toString());
                } else if (type == 2) {
                    groupInfo.setNotice(value.toString());
                } else if (type == 3) {
                    groupInfo.setJoinType((Integer) value);
                }
                callBack.onSuccess(value);
            }
        });
    }
}
