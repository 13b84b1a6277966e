/*
 * Stand-in for the IM UI kit's GroupMemberDeleteFragment (the kit is not served): the owner ticks members
 * and taps "移除"; they are removed through the IM SDK and the screen goes back. Argument: "groupInfo".
 */
package com.tencent.qcloud.tim.uikit.modules.group.member;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDeleteFragment extends BaseFragment {
    private final List<String> mSelected = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final GroupInfo groupInfo = getArguments() != null ? (GroupInfo) getArguments().getSerializable("groupInfo") : null;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);
        TitleBar titleBar = new TitleBar(inflater.getContext());
        titleBar.setTitle("移除成员");
        titleBar.addLeftAction(new TitleBar.TextAction("返回") {
            @Override
            public void performAction(View view) {
                backward();
            }
        });
        titleBar.addRightAction(new TitleBar.TextAction("移除") {
            @Override
            public void performAction(View view) {
                if (groupInfo != null) {
                    remove(groupInfo);
                }
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(-1, ScreenUtil.getPxByDp(48)));
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        if (groupInfo != null) {
            String self = TIMManager.getInstance().getLoginUser();
            int pad = ScreenUtil.getPxByDp(16);
            for (final GroupMemberInfo member : groupInfo.getMemberDetails()) {
                if (member.getAccount().equals(self)) {
                    continue;
                }
                CheckBox box = new CheckBox(inflater.getContext());
                box.setText(member.getNickName());
                box.setPadding(pad, pad, pad, pad);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mSelected.remove(member.getAccount());
                        if (isChecked) {
                            mSelected.add(member.getAccount());
                        }
                    }
                });
                list.addView(box);
            }
        }
        return root;
    }

    private void remove(GroupInfo groupInfo) {
        if (mSelected.isEmpty()) {
            ToastUtil.toastShortMessage("请选择要移除的成员");
            return;
        }
        TIMGroupManager.DeleteMemberParam param = new TIMGroupManager.DeleteMemberParam(groupInfo.getId(), new ArrayList<>(mSelected));
        TIMGroupManager.getInstance().deleteGroupMember(param, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> results) {
                ToastUtil.toastShortMessage("移除成员成功");
                if (isAdded()) {
                    backward();
                }
            }
        });
    }
}
