/*
 * Shows the ringing screen of a one-to-one video call for either side, and turns button presses, a
 * caller-side timeout and incoming call signals into call-state messages to the other user.
 * onCreate reads the peer's details, the room and the role from the intent. It shows the matching
 * button set, starts the looping ring and, for the caller only, starts a one-second tick counter.
 * initData then adds the camera preview and subscribes to the call_* events named in CallHelper.
 * Every exit goes through finishAnimActivity, and onDestroy releases the ring player and camera
 * started earlier.
 */
package com.selsaza.mooc.ui.microLecture.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.microLecture.video.MicroVideoActivity;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.MediaManager;
import com.selsaza.mooc.util.ThreadUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.video.Camera1Helper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Describe: 显示呼叫状态
 */

public class CallActivity extends BaseActivity {

    /**
     * Intent extra keys and the two accepted values of TYPE; any other TYPE value makes onCreate
     * close the screen at once.
     */
    public static final String DATA = "data";
    public static final String TYPE = "type";
    public static final String TYPE_CALLER = "type_caller";
    public static final String TYPE_RECEIVER = "type_receiver";

    @BindView(R.id.fl_camera)
    FrameLayout flCamera;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.img_caller_cancel)
    ImageView imgCallerCancel;
    @BindView(R.id.rl_caller)
    RelativeLayout rlCaller;
    @BindView(R.id.img_receiver_cancel)
    ImageView imgReceiverCancel;
    @BindView(R.id.ll_receiver_cancel)
    LinearLayout llReceiverCancel;
    @BindView(R.id.img_receiver_call)
    ImageView imgReceiverCall;
    @BindView(R.id.ll_receiver_answer)
    LinearLayout llReceiverAnswer;
    @BindView(R.id.rl_receiver)
    RelativeLayout rlReceiver;
    @BindView(R.id.ll_caller_cancel)
    LinearLayout llCallerCancel;
    /**
     * Created in initData around a SurfaceView added to flCamera, and released in onDestroy.
     */
    private Camera1Helper mCameraHelper;
    private CircleUserDetails.DataBean info;
    private boolean isHost;
    /**
     * 拨打的房间
     */
    private String channel;
    private String type;
    /**
     * Only created on the caller side, so it stays null for the receiver.
     */
    private ThreadUtil threadUtil;
    /**
     * Number of one-second ticks the caller waits before reporting that nobody answered.
     */
    private int maxOvertime = 30;
    /**
     * Ticks counted so far; it stays 0 for the receiver, and onBackPressed compares it with
     * maxOvertime.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .init();

        // The DATA extra is required: every later use of info dereferences it, and its customer id
        // must be a decimal int or each Integer.parseInt on it throws NumberFormatException.
        info = (CircleUserDetails.DataBean) getIntent().getSerializableExtra(DATA);
        // A missing channel becomes an empty string, so the messages sent later always carry a
        // non-null room.
        channel = getIntent().getStringExtra("channel") != null ? getIntent().getStringExtra("channel") : "";
        type = getIntent().getStringExtra(TYPE) != null ? getIntent().getStringExtra(TYPE) : "";
        isHost = getIntent().getBooleanExtra("is_host", false);

        // Caller side: show only the caller buttons, ring in a loop and count ticks toward the
        // timeout.
        if (type.equals(TYPE_CALLER)) {//主叫
            rlCaller.setVisibility(View.VISIBLE);
            rlReceiver.setVisibility(View.GONE);
            threadUtil = new ThreadUtil();
            MediaManager.playRaw(mContext, R.raw.call, true);
            // Scheduled with no initial delay and a 1000 ms period, so the first tick runs at 0 ms
            // and count reaches 30 on the thirtieth tick, about 29 seconds in. The runnable
            // returns true once that limit is hit or the activity is finishing or destroyed, and
            // false on every other tick.
            threadUtil.schedule(new ThreadUtil.TimerRunnable() {
                @Override
                public boolean run() {
                    count++;
                    // On timeout the noresp state goes to the peer's user name. After that send
                    // succeeds the toast shows; either way a second noresp message goes out
                    // through sendVideoCallState, which then closes the screen.
                    if (count >= maxOvertime) {
                        //超时未应答，通知对方
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setId(info.getUser_name());
                        chatInfo.setType(TIMConversationType.C2C);

                        CallHelper.getInstance().callVideo1V1(
                                Integer.parseInt(info.getCustomer_id()),
                                chatInfo,
                                VideoCall.CallState.noresp, channel, new ChatLayoutHelper.IMMessageCallBack() {
                                    @Override
                                    public void onSuccess(TIMMessage message) {
                                        ToastUtils.showShortToast(mContext, "用户未应答");
                                        sendVideoCallState(chatInfo, VideoCall.CallState.noresp);

                                    }

                                    @Override
                                    public void onError(int errCode, String errMsg) {
                                        sendVideoCallState(chatInfo, VideoCall.CallState.noresp);
                                    }
                                });
                        return true;
                    } else {
                        // Gives the same true answer as the timeout as soon as the screen is going
                        // away, before the limit is reached.
                        if (isFinishing() || isDestroyed()) {
                            return true;
                        }
                        return false;
                    }
                }
            }, 0, 1000);
        } else if (type.equals(TYPE_RECEIVER)) {//被叫
            rlCaller.setVisibility(View.GONE);
            rlReceiver.setVisibility(View.VISIBLE);
            // Receiver side: only the answer and reject buttons show, and the ring loops until
            // onDestroy releases MediaManager.
            MediaManager.playRaw(mContext, R.raw.call, true);
        } else {
            // An unknown or missing type closes the screen before the avatar, name or camera are
            // set up.
            finishAnimActivity();
            return;
        }
        // The avatar falls back to the default image if loading fails.
        Glide.with(mContext)
                .load(info.getAvatar_url())
                .error(R.mipmap.default_avatar)
                .into(imgAvatar);
        // The friend name wins when non-empty, otherwise the customer name is used;
        // sendVideoCallState picks its room name by the same rule.
        if (!TextUtils.isEmpty(info.getFriend_name())) {
            tvName.setText(info.getFriend_name());
        } else {
            tvName.setText(info.getCustomer_name());
        }

        initData();
    }

    /**
     * Sends the given state as a custom message whose room field is the peer's display name rather
     * than the channel. It closes the screen whether the send succeeds or fails. Any CallState can
     * be passed as cancel; the timeout path passes noresp. Only chatInfo's id is reused, copied
     * into a fresh C2C ChatInfo.
     */
    public void sendVideoCallState(ChatInfo chatInfo, VideoCall.CallState cancel) {
        String roomName = "";
        if (!TextUtils.isEmpty(info.getFriend_name())) {
            roomName = info.getFriend_name();
        } else {
            roomName = info.getCustomer_name();
        }

        Gson gson = new Gson();
        VideoCall call = new VideoCall();
        call.setCallState(cancel.getType());
        call.setCallType(VideoCall.CallType.video.getType());
        call.setRoom(roomName);
        call.setUserId(Integer.parseInt(info.getCustomer_id()));
        // The payload is the Gson JSON of a VideoCall holding the state's type, the video call
        // type, the room name and the peer's customer id.
        MessageInfo msg = MessageInfoUtil.buildCustomMessage(gson.toJson(call).toString(), "[呼叫状态]");

        ChatInfo chatInfo1 = new ChatInfo();
        chatInfo1.setType(TIMConversationType.C2C);
        chatInfo1.setId(chatInfo.getId());
        ChatLayoutHelper.sendMessage(msg, chatInfo1, new ChatLayoutHelper.IMMessageCallBack() {
            @Override
            public void onSuccess(TIMMessage message) {
                finishAnimActivity();

            }

            @Override
            public void onError(int errCode, String errMsg) {
                finishAnimActivity();
            }
        });
    }

    private void initData() {
        // The preview surface is created here and handed to Camera1Helper; tapping the preview
        // frame switches camera.
        SurfaceView view = new SurfaceView(this);
        flCamera.addView(view);
        mCameraHelper = new Camera1Helper(view);
        flCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraHelper != null)
                    mCameraHelper.switchCamera();
            }
        });

        // Each call_* key is observed with this activity as lifecycle owner. Busy shows a toast
        // before closing, while cancel, reject and noresp just close the screen.
        LiveDataBus.get().subscribe(CallHelper.call_busy).observe(this, new Observer<VideoCall>() {
            @Override
            public void onChanged(VideoCall s) {
                ToastUtils.showShortToast(mContext, "对方繁忙中");
                finishAnimActivity();
            }
        });
        LiveDataBus.get().subscribe(CallHelper.call_cancel).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                finishAnimActivity();
            }
        });
        LiveDataBus.get().subscribe(CallHelper.call_reject).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                finishAnimActivity();
            }
        });
        LiveDataBus.get().subscribe(CallHelper.call_noresp).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                finishAnimActivity();
            }
        });
        // The peer accepted: open MicroVideoActivity with the broadcaster role, the peer's im id
        // and uid, this side's host flag, and the room carried in the received VideoCall rather
        // than the local channel field.
        LiveDataBus.get().subscribe(CallHelper.call_connecting).observe(this, new Observer<VideoCall>() {
            @Override
            public void onChanged(VideoCall s) {
                LogUtil.i("robin--CallActivity--" + s.getRoom());
                Bundle bundle = new Bundle();
                bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                bundle.putString("im_id", info.getUser_name());
                bundle.putInt("other_uid", Integer.parseInt(info.getCustomer_id()));
                bundle.putString("channel", s.getRoom());
                bundle.putBoolean("is_host", isHost);
                // Started from the application context, which is not an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
                Context appContext = AppContext.getAppContext();
                Intent intent = new Intent(appContext, MicroVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                appContext.startActivity(intent);
                finishAnimActivity();
            }
        });
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out before the caller's timeout also sends cancel to the peer; on the receiver
        // side count is always 0, so backing out sends cancel there too.
        if (count < maxOvertime) {
            callCancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the looping ring started in onCreate and releases the camera created in initData.
        MediaManager.release();
        if (mCameraHelper != null)
            mCameraHelper.release();
    }

    @OnClick({R.id.ll_receiver_cancel, R.id.ll_receiver_answer, R.id.ll_caller_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Reject: the reject state is sent and the screen closes right away, without waiting
            // for the send result.
            case R.id.ll_receiver_cancel:
                //拒绝通话
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setId(info.getUser_name());
                chatInfo.setType(TIMConversationType.C2C);

                CallHelper.getInstance().callVideo1V1(
                        Integer.parseInt(info.getCustomer_id()),
                        chatInfo,
                        VideoCall.CallState.reject, channel, new ChatLayoutHelper.IMMessageCallBack() {
                            @Override
                            public void onSuccess(TIMMessage message) {
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {

                            }
                        });
                finishAnimActivity();
                break;

            // Answer: the screen moves on only after the connecting state has been delivered; on a
            // send error it stays open with the ring still playing.
            case R.id.ll_receiver_answer:
                //接听通话
                ChatInfo chatInfo1 = new ChatInfo();
                chatInfo1.setId(info.getUser_name());
                chatInfo1.setType(TIMConversationType.C2C);

                CallHelper.getInstance().callVideo1V1(
                        Integer.parseInt(info.getCustomer_id()),
                        chatInfo1,
                        VideoCall.CallState.connecting, channel, new ChatLayoutHelper.IMMessageCallBack() {
                            @Override
                            public void onSuccess(TIMMessage message) {
                                ConstantRequest.getUser(mContext);
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                                bundle.putString("im_id", info.getUser_name());
                                bundle.putInt("other_uid", Integer.parseInt(info.getCustomer_id()));
                                // Unlike the caller's call_connecting path, the receiver joins
                                // using its own channel extra.
                                bundle.putString("channel", channel);
                                bundle.putBoolean("is_host", isHost);
                                startAnimActivity(MicroVideoActivity.class, bundle);
                                finishAnimActivity();
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                            }
                        });
                break;
            case R.id.ll_caller_cancel:
                //取消呼叫
                callCancel();
                break;
        }
    }

    /**
     * Tells the peer the call is cancelled and closes the screen immediately, ignoring the send
     * outcome. Both the caller's cancel button and back presses use it.
     */
    public void callCancel() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(info.getUser_name());
        chatInfo.setType(TIMConversationType.C2C);

        CallHelper.getInstance().callVideo1V1(
                Integer.parseInt(info.getCustomer_id()),
                chatInfo,
                VideoCall.CallState.cancel, channel, new ChatLayoutHelper.IMMessageCallBack() {
                    @Override
                    public void onSuccess(TIMMessage message) {
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                    }
                });
        finishAnimActivity();
    }
}
