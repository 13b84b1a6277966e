/* Part of the IM UI kit stand-in (as TUIKit's GroupInfoProvider): loads a GroupInfo, members and their profiles included, from the IM SDK. */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupInfoProvider {
    private static final String TAG = "GroupInfoProvider";

    public static void loadGroupInfo(final String groupId, final IUIKitCallBack callBack) {
        TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(groupId),
                new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(TAG, code, desc);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> results) {
                        TIMGroupDetailInfoResult detail = results.isEmpty() ? null : results.get(0);
                        if (detail == null) {
                            callBack.onError(TAG, 10010, "group not found: " + groupId);
                            return;
                        }
                        final GroupInfo info = new GroupInfo();
                        info.setId(detail.getGroupId());
                        info.setGroupName(detail.getGroupName());
                        info.setChatName(detail.getGroupName());
                        info.setGroupType(detail.getGroupType());
                        info.setNotice(detail.getGroupNotification());
                        info.setOwner(detail.getGroupOwner());
                        info.setJoinType(detail.getGroupAddOpt().ordinal());
                        loadMembers(info, callBack);
                    }
                });
    }

    private static void loadMembers(final GroupInfo info, final IUIKitCallBack callBack) {
        TIMGroupManager.getInstance().getGroupMembers(info.getId(), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                // Not a member: the details are still known, the members are not.
                callBack.onSuccess(info);
            }

            @Override
            public void onSuccess(final List<TIMGroupMemberInfo> members) {
                List<String> ids = new ArrayList<>();
                for (TIMGroupMemberInfo m : members) {
                    ids.add(m.getUser());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(ids, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(TAG, code, desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        List<GroupMemberInfo> details = new ArrayList<>();
                        for (TIMGroupMemberInfo m : members) {
                            GroupMemberInfo d = new GroupMemberInfo();
                            d.setAccount(m.getUser());
                            d.setMemberType(m.getRole());
                            d.setJoinTime(m.getJoinTime());
                            d.setNickName(m.getNameCard());
                            for (TIMUserProfile p : profiles) {
                                if (p.getIdentifier().equals(m.getUser())) {
                                    if (d.getNickName().isEmpty()) {
                                        d.setNickName(p.getNickName());
                                    }
                                    d.setIconUrl(p.getFaceUrl());
                                }
                            }
                            if (d.getNickName().isEmpty()) {
                                d.setNickName(m.getUser());
                            }
                            details.add(d);
                        }
                        info.setMemberDetails(details);
                        callBack.onSuccess(info);
                    }
                });
            }
        });
    }
}
