/*
 * Routes decoded scan text to app screens. scan splits the text on ':' and treats it as an in-app
 * link only when there are exactly four parts and the first is "guoxiang". The second part picks
 * the target and the third supplies its id. Group links go through addGroup and then initChat,
 * which use the Tencent IM TIMGroupManager to join the group, fetch its info and open
 * ChatActivity. Other text is returned through view.startScanResult. All navigation and closing of
 * the scanner uses the activity taken from the view at construction.
 */
package com.selsaza.mooc.ui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selsaza.mooc.Constants;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoActivity;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.ArrayList;
import java.util.List;

public class RichScanPresenter extends BasePresenter implements RichScanContract.Presenter {

    private RichScanContract.View view;
    /**
     * Taken once in the constructor from view.getBaseActivity(); used to start screens and to
     * finish the scanner.
     */
    BaseActivity activity;

    public RichScanPresenter(RichScanContract.View view) {
        this.view = view;
        this.activity =  view.getBaseActivity();
    }

    @Override
    public void scan(String result) {
        LogUtil.i(result);
        String[] resources = result.split(":");
        Bundle bundle = new Bundle();
        // Three or five parts, or any other first part, fall to the else branch. An app link whose
        // second part matches no case does nothing, and the scanner stays open.
        if (resources.length == 4 && resources[0].equals("guoxiang")) {
            switch (resources[1]) {
                case "//group":
                    //群
                    String groupId = resources[2];
                    // Unlike the other cases, the scanner is not finished here; initChat finishes
                    // it only after the group info is found.
                    addGroup(groupId);
                    break;
                case "//account":
                    //人
                    ContactItemBean contactItemBean = new ContactItemBean();
                    // Only the id is set on the contact; InfoActivity receives it with "from" set
                    // to "im".
                    contactItemBean.setId(resources[2]);
                    Intent intent = new Intent(activity, InfoActivity.class);
                    intent.putExtra("from", "im");
                    intent.putExtra("content", contactItemBean);
                    activity.startAnimActivity(intent);
                    activity.finishAnimActivity();
                    break;
                case "//publicAccount":
                    //公众号
                    bundle.putString("official_account_id", resources[2]);
                    activity.startAnimActivity(OfficialAccountInfoActivity.class, bundle);
                    activity.finishAnimActivity();
                    break;
                case "//article":
                    //公众号文章
                    bundle.putInt("id", Integer.parseInt(resources[2]));
                    // Article, video and series links differ only in the number passed to
                    // toWebType (12, 13, 14); all three open JsWebViewActivity with the same id
                    // key.
                    bundle.putInt("type", Constants.toWebType(12));
                    activity.startAnimActivity(JsWebViewActivity.class, bundle);
                    activity.finishAnimActivity();
                    break;
                case "//video":
                    //公众号视频
                    bundle.putInt("id", Integer.parseInt(resources[2]));
                    bundle.putInt("type", Constants.toWebType(13));
                    activity.startAnimActivity(JsWebViewActivity.class, bundle);
                    activity.finishAnimActivity();
                    break;
                case "//seriesCourses":
                    //系列课程
                    bundle.putInt("id", Integer.parseInt(resources[2]));
                    bundle.putInt("type", Constants.toWebType(14));
                    activity.startAnimActivity(JsWebViewActivity.class, bundle);
                    activity.finishAnimActivity();
                    break;
                case "//live":
                    //直播
                    bundle.putInt("id", Integer.parseInt(resources[2]));
                    activity.startAnimActivity(MoocJoinPreActivity.class, bundle);
                    activity.finishAnimActivity();
                    break;
                case "//liveForOne":
                    //一对一

                    break;
            }
        } else {//其他二维码
            // Mode 0 is passed for every unrouted text.
            view.startScanResult(0, result);
        }
    }

    /**
     * A null or empty id returns without any call or message. The join request carries an empty
     * reason. Both error and success continue to initChat, so a failed join still tries to open
     * the group chat.
     */
    public void addGroup(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        TIMGroupManager.getInstance().applyJoinGroup(id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "addGroup err code = " + code + ", desc = " + desc);
                initChat(id);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "addGroup success");
                initChat(id);
            }

        });
    }

    /**
     * Group info is fetched for a one-element list and only the first result is used. ChatActivity
     * gets a Group-type ChatInfo with the returned name and id, and FLAG_ACTIVITY_NEW_TASK is
     * added before it starts.
     */
    private void initChat(final String id) {
        List<String> strings = new ArrayList<>();
        strings.add(id);
        TIMGroupManager.getInstance().getGroupInfo(strings, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getGroupInfo err code = " + code + ", desc = " + desc);
                // A lookup error only shows the "not found" toast; the scanner stays open.
                ToastUtils.showShortToast(activity, "未找到该群，请重新尝试");
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> offlineMessages) {
                // An empty result list does nothing, unlike an error; only a null first entry shows
                // the "not found" toast here.
                if (offlineMessages.size() > 0) {
                    TIMGroupDetailInfoResult result = offlineMessages.get(0);
                    if (result != null) {
                        ChatInfo info = new ChatInfo();
                        info.setType(TIMConversationType.Group);
                        info.setChatName(result.getGroupName());
                        info.setId(result.getGroupId());
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("chatInfo", info);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        // The scanner is closed only after the chat screen has been started.
                        activity.finishAnimActivity();
                    }else {
                        ToastUtils.showShortToast(activity, "未找到该群，请重新尝试");
                    }
                }
            }
        });
    }
}
