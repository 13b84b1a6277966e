/*
 * Runs the share flow. It reads a share type and a JSON payload from the launching intent into
 * static fields, shows a conversation picker, and sends the payload to whichever chat the picker
 * reports. getMessage turns the static type and JSON into an IM MessageInfo. The picker fragments
 * also call getMessage when they go through ChatActivity, so the static fields must be set before
 * any pick and stay set until this activity is destroyed. A toast reports the send result, and the
 * activity closes on success and on failure alike.
 */
package com.selsaza.mooc.ui.menu;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.helper.CircleMessage;
import com.selsaza.mooc.helper.ShareMessage;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.util.ToastUtils;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.io.File;

public class ShareChatActivity extends BaseActivity {

    /**
     * Values accepted for the SHARE_TYPE extra. Each one selects a branch in getMessage, and that
     * branch fixes which class the SHARE_JSON extra is parsed into.
     */
    public static final String IM_TEXT_TYPE="IM_TEXT_TYPE";
    public static final String IM_IMAGE_TYPE="IM_IMAGE_TYPE";
    public static final String IM_VIDEO_TYPE="IM_VIDEO_TYPE";
    public static final String CIRCLE_TEXT_TYPE="CIRCLE_TEXT_TYPE";
    public static final String CIRCLE_VIDEO_TYPE="CIRCLE_VIDEO_TYPE";
    public static final String CIRCLE_IMAGE_TYPE="CIRCLE_IMAGE_TYPE";
    public static final String INVITE_GROUP_TYPE="INVITE_GROUP_TYPE";
    public static final String BUSINESS_CARD_TYPE="BUSINESS_CARD_TYPE";
    public static final String INVITE_MK_TYPE="INVITE_MK_TYPE";
    public static final String LINK_SHARE_TYPE="LINK_SHARE_TYPE";
    public static final String SHARE_TYPE="SHARE_TYPE";
    public static final String SHARE_JSON="SHARE_JSON";
    /**
     * Static, so getMessage works without an activity instance. They hold the values from the
     * latest onCreate and are blanked in onDestroy.
     */
    public static String shareType, shareJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_chat);
        shareType = getIntent().getStringExtra(SHARE_TYPE);
        shareJson = getIntent().getStringExtra(SHARE_JSON);
        ShareConversationFragment shareConversationFragment = ShareConversationFragment.newInstance();
        // The fragment reports the chosen chat here. The message is built only at this point, from
        // the static fields, and then sent through ChatLayoutHelper.
        shareConversationFragment.setCallBack(new ShareCallBack() {
            @Override
            public void onChange(ChatInfo chatInfo) {
                ChatLayoutHelper.sendMessage(getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                    @Override
                    public void onSuccess(TIMMessage s) {
                        ToastUtils.showShortToast(mContext,"分享成功");
                        finishAnimActivity();
                    }

                    @Override
                    public void onError(int p1, String p2) {
                        // Failure closes the activity just as success does, so each share gets one
                        // attempt. The error code and text are not shown to the user.
                        ToastUtils.showShortToast(mContext,"分享失败");
                        finishAnimActivity();
                    }
                });
            }
        });
        replaceFragment(R.id.share_chat, shareConversationFragment, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After these resets, a getMessage call matches no case and returns null.
        shareType = "";
        shareJson = "";
    }

    /**
     * Parses shareJson with Gson into the class that belongs to shareType, then builds the
     * matching message. Returns null when shareType matches none of the cases.
     */
    public static MessageInfo getMessage() {
        MessageInfo messageInfo = null;
        Gson gson = new Gson();
        switch (shareType) {
            case IM_TEXT_TYPE:
                CircleMessage circleMessage = gson.fromJson(shareJson, CircleMessage.class);
                messageInfo = MessageInfoUtil.buildTextMessage(circleMessage.getContent().getText());
                break;
            case IM_IMAGE_TYPE:
                CircleMessage circleImage = gson.fromJson(shareJson, CircleMessage.class);
                // The image comes from a local file path read from cover_url and is wrapped as a
                // file Uri. The true flag is passed straight to MessageInfoUtil.
                messageInfo = MessageInfoUtil.buildImageMessage(Uri.fromFile(new File(circleImage.getContent().getCover_url())), true);
                break;
            case IM_VIDEO_TYPE:
                CircleMessage circleVideo = gson.fromJson(shareJson, CircleMessage.class);
                // Cover, video URL, width, height and duration all come from the same parsed
                // content object. Duration is cast to long for the call.
                messageInfo = MessageInfoUtil.buildVideoMessage(circleVideo.getContent().getCover_url(),
                        circleVideo.getContent().getVideo_url(), circleVideo.getContent().getWidth(),
                        circleVideo.getContent().getHeight(), (long) circleVideo.getContent().getDuration());
                break;
            // The three circle types are not told apart here. All of them are parsed the same way
            // and go to ChatLayoutHelper.circleMessage.
            case CIRCLE_TEXT_TYPE:
            case CIRCLE_VIDEO_TYPE:
            case CIRCLE_IMAGE_TYPE:
                CircleMessage circleMessage1 = gson.fromJson(shareJson, CircleMessage.class);
                messageInfo=ChatLayoutHelper.circleMessage(circleMessage1);
                break;
            case INVITE_GROUP_TYPE:
                // Only the group id and group name from the parsed GroupInfo are put into the
                // invitation.
                GroupInfo groupInfo = gson.fromJson(shareJson, GroupInfo.class);
                messageInfo=ChatLayoutHelper.inviteGroupMessage(groupInfo.getId(),groupInfo.getGroupName());
                break;
            case LINK_SHARE_TYPE:
                ShareMessage shareMessage = gson.fromJson(shareJson, ShareMessage.class);
                messageInfo=ChatLayoutHelper.linkMessage(shareMessage);
                break;
            case INVITE_MK_TYPE:
                ShareMessage shareMessage1 = gson.fromJson(shareJson, ShareMessage.class);
                messageInfo=ChatLayoutHelper.inviteMKMessage(shareMessage1);
                break;
            case BUSINESS_CARD_TYPE:
                CircleUserDetails.DataBean dataBean = gson.fromJson(shareJson, CircleUserDetails.DataBean.class);
                messageInfo=ChatLayoutHelper.businessCardMessage(dataBean.getCustomer_name(),
                        dataBean.getUser_name(),
                        dataBean.getAvatar_url());
                break;
        }
        return messageInfo;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected BasePresenter initPresent() {
        // No presenter is created. The activity does its work directly.
        return null;
    }


}
