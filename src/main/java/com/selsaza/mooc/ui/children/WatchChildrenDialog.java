/*
 * Fetches the current account's children, lists them in a bottom dialog, and sends a one-to-one
 * video call invite to the child that is tapped, using CallHelper and a new room name. One shared
 * instance keeps the child and room of the last invite that was sent. A later call to
 * startWatchChildActivity reads them to open MicroVideoActivity as broadcaster and host on that
 * channel. showDialog starts the flow. startWatchChildActivity does nothing until an invite has
 * been sent, and it clears the child after launching, so each sent invite opens the video screen
 * at most once.
 */
package com.selsaza.mooc.ui.children;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qmai.dialoglib.CustomDialog;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.model.ChildrenInfo;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.microLecture.call.CallHelper;
import com.selsaza.mooc.ui.microLecture.video.MicroVideoActivity;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 看孩子：列出亲子账号，选中后向孩子发起视频呼叫；孩子端接通（call_connecting）后打开视频画面
 */
public class WatchChildrenDialog {

    /**
     * Lazily created singleton with no synchronization. The pending call state below lives on it,
     * so every caller must use getInstance to see the same watchChild and room.
     */
    private static WatchChildrenDialog instance;
    /**
     * 正在呼叫的孩子和房间号，接通后用来打开视频画面
     */
    private ChildrenInfo.DataBean watchChild;
    /**
     * Channel name of the pending call. It is set together with watchChild, and only after the
     * invite message has been sent.
     */
    private String room;

    public static WatchChildrenDialog getInstance() {
        if (instance == null) {
            instance = new WatchChildrenDialog();
        }
        return instance;
    }

    /**
     * Posts to the child-list endpoint. A reply with code 1 and a non-empty data list opens the
     * picker. A null parse result or any other code shows a generic error toast, and an empty list
     * shows the no-children toast.
     */
    public void showDialog(final Activity activity) {
        OkGo.<String>post("https://api-server.example/Customer/childList").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.i("onSucceed: " + response.body());
                ChildrenInfo childrenInfo = GsonUtil.fromJson(response.body(), ChildrenInfo.class);
                // The null check comes first so getCode is never called when the body yields no
                // object.
                if (childrenInfo == null || childrenInfo.getCode() != 1) {
                    ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                    return;
                }
                if (childrenInfo.getData().isEmpty()) {
                    ToastUtils.showShortToast(activity, activity.getString(R.string.str_no_children));
                    return;
                }
                show(activity, childrenInfo.getData());
            }
        });
    }

    /**
     * Builds a full-width dialog at the bottom of the screen with one row per child, in list
     * order, inside ll_children. Tapping a row dismisses the dialog before the call starts;
     * tv_cancel only dismisses.
     */
    private void show(final Activity activity, final List<ChildrenInfo.DataBean> children) {
        new CustomDialog.Builder(activity)
                .setContentView(R.layout.dialog_watch_children)
                .setGravity(Gravity.BOTTOM)
                .setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(final CustomDialog dialog) {
                        LinearLayout llChildren = dialog.findViewById(R.id.ll_children);
                        for (final ChildrenInfo.DataBean child : children) {
                            // Inflating with attachToRoot false keeps the row's own layout params;
                            // addView below attaches it.
                            View item = LayoutInflater.from(activity).inflate(R.layout.item_watch_children, llChildren, false);
                            ((TextView) item.findViewById(R.id.tv_name)).setText(child.getCustomer_name());
                            // CircleBitmapTarget crops the avatar to a circle. A failed load shows
                            // the default avatar instead.
                            Glide.with(activity).load(child.getAvatar_url()).error(R.mipmap.default_avatar)
                                    .into(new CircleBitmapTarget((ImageView) item.findViewById(R.id.img_avatar)));
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    watch(activity, child);
                                }
                            });
                            llChildren.addView(item);
                        }
                        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .build();
    }

    /**
     * Addresses the invite to the child's IM user name as a C2C conversation. It is sent in the
     * requesting state, from the current user's id parsed to int.
     */
    private void watch(final Context context, final ChildrenInfo.DataBean child) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(child.getUser_name());
        // The room name joins a prefix, the child id and the current millisecond time. For
        // example, child 42 at time 123456 gives watch_42_123456, so repeated calls to the same
        // child get distinct channels.
        final String callRoom = "watch_" + child.getChild_id() + "_" + System.currentTimeMillis();
        CallHelper.getInstance().callVideo1V1(Integer.parseInt(ConstantRequest.getUser(context).getId()), chatInfo,
                VideoCall.CallState.requesting, callRoom, new ChatLayoutHelper.IMMessageCallBack() {
                    @Override
                    public void onSuccess(TIMMessage message) {
                        // State is stored only once the invite is sent. A failed send therefore
                        // leaves any earlier pending call as it was, and startWatchChildActivity
                        // never sees this attempt.
                        watchChild = child;
                        room = callRoom;
                        ToastUtils.showShortToast(context, context.getString(R.string.str_watch_calling));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Shows the SDK's error description as it is; no state changes.
                        ToastUtils.showShortToast(context, desc);
                    }
                });
    }

    /**
     * 孩子端接通后调用；没有正在进行的呼叫时不做任何事
     */
    public void startWatchChildActivity() {
        // Null means no invite has been sent since the last launch, so a stray connect notice
        // opens nothing.
        if (watchChild == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The caller joins as broadcaster and host. other_uid is the child id parsed to int, the
        // same id that appears in the room name.
        bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        bundle.putString("im_id", watchChild.getUser_name());
        bundle.putInt("other_uid", Integer.parseInt(watchChild.getChild_id()));
        bundle.putString("channel", room);
        bundle.putBoolean("is_host", true);
        // The activity is started from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK. This lets it open without holding an Activity reference.
        Context appContext = AppContext.getAppContext();
        Intent intent = new Intent(appContext, MicroVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        appContext.startActivity(intent);
        // Cleared after launch so a repeated connect notice does not open a second video screen.
        // room is left as it is, but it is only read while watchChild is set.
        watchChild = null;
    }
}
