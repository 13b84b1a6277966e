/*
 * Runs a one-to-one micro-lecture video session. onCreate reads the room, peer and role from the
 * Intent, loads the peer's profile, sets up the embedded chat, subscribes to the peer's leave
 * signal, and asks the presenter for stream info. The presenter's getAgroaInfo callback creates
 * the RTC engine, renders the local camera in small window 1 and joins the channel. Remote joins
 * and leaves arrive off the main thread and are posted to the handler, which places each remote
 * view in the main area or a free small window. mainVideo tracks the main area's view so swaps and
 * removals stay consistent, and ended makes finishing happen only once.
 */
package com.selsaza.mooc.ui.microLecture.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.kathline.friendcircle.bean.User;
import com.opensource.svgaplayer.SVGAImageView;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.microLecture.WKFinishActivity;
import com.selsaza.mooc.ui.microLecture.call.CallHelper;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 一对一微课视频：对方的画面在主画面，自己的在小窗 1，对方的其它画面（如侧面摄像头）依次放进小窗 2、3；
 * 点小窗与主画面互换。聊天面板里老师可发账单，学生可送心、送金币、投诉。
 * 任一方结束课程时通知对方（CallHelper.call_leave），双方都转到课程统计页。
 */
public class MicroVideoActivity extends BaseActivity<MicroVideoPresenter> implements MicroVideoContract.View, InputPanelListener {

    private static final String APP_ID = "micro-agora-app";

    @BindView(R.id.img_main_icon)
    ImageView imgMainIcon;
    @BindView(R.id.img_main_bg)
    ImageView imgMainBg;
    @BindView(R.id.rl_main_view)
    RelativeLayout rlMainView;
    @BindView(R.id.img_small_view_1_bg)
    ImageView imgSmallView1Bg;
    @BindView(R.id.img_small_view_1_avatar)
    ImageView imgSmallView1Avatar;
    @BindView(R.id.rl_small_view_1)
    RelativeLayout rlSmallView1;
    @BindView(R.id.cl_small_view_1)
    ConstraintLayout clSmallView1;
    @BindView(R.id.tv_small_name_1)
    TextView tvSmallName1;
    @BindView(R.id.img_small_view_2_bg)
    ImageView imgSmallView2Bg;
    @BindView(R.id.img_small_view_2_avatar)
    ImageView imgSmallView2Avatar;
    @BindView(R.id.rl_small_view_2)
    RelativeLayout rlSmallView2;
    @BindView(R.id.cl_small_view_2)
    ConstraintLayout clSmallView2;
    @BindView(R.id.tv_small_name_2)
    TextView tvSmallName2;
    @BindView(R.id.live_btn_mute_audio)
    ImageView liveBtnMuteAudio;
    @BindView(R.id.live_btn_img_upload)
    ImageView liveBtnImgUpload;
    @BindView(R.id.live_btn_finish)
    ImageView liveBtnFinish;
    @BindView(R.id.bottom_container)
    RelativeLayout bottomContainer;
    @BindView(R.id.img_small_view_3_bg)
    ImageView imgSmallView3Bg;
    @BindView(R.id.img_small_view_3_avatar)
    ImageView imgSmallView3Avatar;
    @BindView(R.id.rl_small_view_3)
    RelativeLayout rlSmallView3;
    @BindView(R.id.cl_small_view_3)
    ConstraintLayout clSmallView3;
    @BindView(R.id.tv_small_name_3)
    TextView tvSmallName3;
    @BindView(R.id.svgaImageView)
    SVGAImageView svgaImageView;
    @BindView(R.id.tv_main_name)
    TextView tvMainName;
    @BindView(R.id.img_dialog)
    ImageView imgDialog;
    @BindView(R.id.img_dot)
    TextView imgDot;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.rl_box)
    RelativeLayout rlBox;

    /**
     * Runs engine callbacks on the UI thread and times the gift overlay. onDestroy clears
     * everything still pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 房间号（微课账单 id；看孩子的通话是 watch_孩子 id_时间）
     */
    private String channel;
    /**
     * 微课账单 id；看孩子的房间没有账单，为 0
     */
    private int courseId;
    private String imId;
    /**
     * The peer's numeric user id, 0 when the extra is missing. It is used to load the peer's
     * profile and to address the leave signal.
     */
    private int otherUid;
    /**
     * Engine role from the Intent, defaulting to broadcaster. It is applied just before joining.
     */
    private int clientRole;
    /**
     * Decides whether the cover upload button shows, which chat extras appear, and the teacher
     * flag sent to the summary page.
     */
    private boolean isHost;
    private User user;
    private String otherName = "";
    private RtcEngine rtcEngine;
    /**
     * The local mute state. It can be toggled before the engine exists and is applied when the
     * engine is created.
     */
    private boolean muted;
    /**
     * Makes sure the back key, the finish button and the peer's leave signal together produce only
     * one leave signal and one navigation.
     */
    private boolean ended;
    /**
     * 主画面上的视频（对方的或互换来的）
     */
    private View mainVideo;

    @Override
    protected MicroVideoPresenter initPresent() {
        return new MicroVideoPresenter(this);
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_micro_video);
        ButterKnife.bind(this);
        channel = getIntent().getStringExtra("channel");
        // A room made only of digits is a course id, and any other form gives 0. For example,
        // "1234" gives 1234, while a "watch_" room gives 0. The channel extra must be present for
        // this line to run.
        courseId = channel.matches("\\d+") ? Integer.parseInt(channel) : 0;
        imId = getIntent().getStringExtra("im_id");
        otherUid = getIntent().getIntExtra("other_uid", 0);
        clientRole = getIntent().getIntExtra("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        isHost = getIntent().getBooleanExtra("is_host", false);
        user = ConstantRequest.getUser(mContext);

        liveBtnImgUpload.setVisibility(isHost ? View.VISIBLE : View.GONE);
        rlSmallView1.setVisibility(View.VISIBLE);
        tvSmallName1.setText(user.getName());
        Glide.with(this).load(user.getHeadUrl()).error(R.mipmap.default_avatar_circle).into(new CircleBitmapTarget(imgSmallView1Avatar));
        // Looks the peer up by uid only. On success, the friend name, or the customer name when
        // that is blank, labels the main area and later the remote small windows. On failure
        // otherName stays empty.
        CallHelper.getInstance().getFriendInfo(mContext, otherUid, null, new CallHelper.CallBack() {
            @Override
            public void onSuccess(CircleUserDetails.DataBean bean) {
                otherName = !TextUtils.isEmpty(bean.getFriend_name()) ? bean.getFriend_name() : bean.getCustomer_name();
                tvMainName.setText(otherName);
                Glide.with(mContext).load(bean.getAvatar_url()).error(R.mipmap.default_avatar_circle).into(new CircleBitmapTarget(imgMainIcon));
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
        initChat();
        // 对方结束了课程
        LiveDataBus.get().subscribe(CallHelper.call_leave).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String room) {
                // Compares rooms so a leave signal from another session does not end this one.
                // Passing false avoids echoing a leave back to the peer.
                if (room.equals(channel)) {
                    ToastUtils.showShortToast(mContext, "对方已结束微课");
                    finishLecture(false);
                }
            }
        });
        // Starts the request whose result arrives in getAgroaInfo. The logged-in user's id must be
        // numeric.
        presenter.getInfo(channel, Integer.parseInt(user.getId()));
    }

    /**
     * 与对方的单聊；老师的更多面板里是账单，学生的是送心、送金币、投诉
     */
    private void initChat() {
        // Keys the chat by the peer's IM id. courseId and isHost decide which extras the helper
        // adds, and this activity receives the gift callbacks as the InputPanelListener.
        ChatLayout chatLayout = findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        chatLayout.getTitleBar().setVisibility(View.GONE);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(imId);
        chatLayout.setChatInfo(chatInfo);
        new ChatLayoutHelper(this).microChatLayout(chatLayout, courseId, isHost, this);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void setUid(int positive, int side) {
        LogUtil.i("micro uids: " + positive + ", " + side);
    }

    @Override
    public void getAgroaInfo(List<Integer> uids, List<String> tokens) {
        // If creation fails, a toast is shown and rtcEngine stays null. showRemote and the mute
        // toggle check for null before touching the engine.
        try {
            rtcEngine = RtcEngine.create(getApplicationContext(), APP_ID, new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    LogUtil.i("joined " + channel + " as " + uid);
                }

                @Override
                public void onUserJoined(final int uid, int elapsed) {
                    // Engine callbacks do not run on the main thread, so views are only changed
                    // after posting to the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRemote(uid);
                        }
                    });
                }

                @Override
                public void onUserOffline(final int uid, int reason) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeRemote(uid);
                        }
                    });
                }
            });
        } catch (Exception e) {
            ToastUtils.showShortToast(mContext, "音视频初始化失败");
            return;
        }
        rtcEngine.enableVideo();
        rtcEngine.setClientRole(clientRole);
        // The local preview always lives in small window 1, which showRemote never fills.
        SurfaceView local = RtcEngine.CreateRendererView(mContext);
        clSmallView1.addView(local, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // uids.get(0) and tokens.get(0) are this user's own uid and token, so both lists must be
        // non-empty.
        rtcEngine.setupLocalVideo(new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, uids.get(0)));
        // Applies a mute that was toggled before the engine existed.
        rtcEngine.muteLocalAudioStream(muted);
        rtcEngine.joinChannel(tokens.get(0), channel, "", uids.get(0));
    }

    /**
     * 对方的第一个画面放主画面，其余放空着的小窗
     */
    private void showRemote(int uid) {
        // Ignores joins that arrive after engine creation failed or while the activity is closing.
        if (rtcEngine == null || isFinishing()) {
            return;
        }
        SurfaceView view = RtcEngine.CreateRendererView(mContext);
        // The uid is stored as the tag so removeRemote can find the view wherever swaps have moved
        // it.
        view.setTag(uid);
        rtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        // The first remote stream takes the main area. For example, uid 7 goes to main, uid 8 to
        // window 2 and uid 9 to window 3. A fourth stream finds no empty window and is not shown.
        if (mainVideo == null) {
            setMainVideo(view);
            return;
        }
        RelativeLayout[] slots = {rlSmallView2, rlSmallView3};
        ConstraintLayout[] containers = {clSmallView2, clSmallView3};
        TextView[] names = {tvSmallName2, tvSmallName3};
        for (int i = 0; i < slots.length; i++) {
            if (containers[i].getChildCount() == 0) {
                containers[i].addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                names[i].setText(otherName);
                slots[i].setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    private void removeRemote(int uid) {
        // Boxing the uid lets equals compare it with the Integer tag. An untagged view has a null
        // tag and never matches.
        if (mainVideo != null && Integer.valueOf(uid).equals(mainVideo.getTag())) {
            setMainVideo(null);
        }
        // Window 1 is searched too, because a swap can move a remote view there. The local preview
        // is never tagged, so it never matches.
        for (ConstraintLayout container : new ConstraintLayout[]{clSmallView1, clSmallView2, clSmallView3}) {
            View view = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            if (view != null && Integer.valueOf(uid).equals(view.getTag())) {
                container.removeAllViews();
                // Window 1 stays visible because it belongs to the local user. Emptied windows 2
                // and 3 hide their outer layout.
                if (container != clSmallView1) {
                    ((View) container.getParent()).setVisibility(View.GONE);
                }
            }
        }
    }

    private void setMainVideo(View view) {
        // Detaches the old view first, so the main area holds at most one video.
        if (mainVideo != null) {
            rlMainView.removeView(mainVideo);
        }
        mainVideo = view;
        if (view != null) {
            // 在背景图之上、头像和名字之下
            rlMainView.addView(view, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The peer's avatar and name show only while no video fills the main area.
        imgMainIcon.setVisibility(view == null ? View.VISIBLE : View.GONE);
        tvMainName.setVisibility(view == null ? View.VISIBLE : View.GONE);
    }

    /**
     * 小窗与主画面互换视频
     */
    private void exchange(ConstraintLayout container) {
        // An empty window does nothing. The small view is detached before moving because a view
        // can have only one parent.
        View small = container.getChildCount() > 0 ? container.getChildAt(0) : null;
        if (small == null) {
            return;
        }
        container.removeView(small);
        View main = mainVideo;
        setMainVideo(small);
        // When the main area was empty, the clicked window is left empty after the swap.
        if (main != null) {
            container.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @OnClick({R.id.rl_small_view_1, R.id.rl_small_view_2, R.id.rl_small_view_3, R.id.live_btn_mute_audio,
            R.id.live_btn_img_upload, R.id.live_btn_finish, R.id.img_dialog})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_small_view_1:
                exchange(clSmallView1);
                break;
            case R.id.rl_small_view_2:
                exchange(clSmallView2);
                break;
            case R.id.rl_small_view_3:
                exchange(clSmallView3);
                break;
            case R.id.live_btn_mute_audio:
                muted = !muted;
                liveBtnMuteAudio.setSelected(muted);
                if (rtcEngine != null) {
                    rtcEngine.muteLocalAudioStream(muted);
                }
                break;
            case R.id.live_btn_img_upload:
                // The uploaded image becomes the main background. Only the display path is used,
                // and the storage key is not kept.
                presenter.uploadCover(new UploadUtil.UploadEvent() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void uploadUrl(String filePath, String ossKey, String path) {
                        Glide.with(mContext).load(path).into(imgMainBg);
                    }
                });
                break;
            case R.id.live_btn_finish:
                finishLecture(true);
                break;
            case R.id.img_dialog:
                // Toggles the chat panel, and either way clears the unread dot.
                rlChat.setVisibility(rlChat.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                imgDot.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing back ends the lecture and notifies the peer, just like the finish button.
        finishLecture(true);
    }

    /**
     * 结束微课：需要时通知对方，然后打开课程统计（看孩子的房间没有账单，直接关闭）
     */
    private void finishLecture(boolean notify) {
        // Any repeat call returns at once, so the peer receives at most one leave signal.
        if (ended) {
            return;
        }
        ended = true;
        if (notify) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(TIMConversationType.C2C);
            chatInfo.setId(imId);
            // The leave signal carries the channel as the room, which the peer's call_leave
            // observer compares with its own channel.
            CallHelper.getInstance().callVideo1V1(otherUid, chatInfo, VideoCall.CallState.leave, channel, null);
        }
        // Watch rooms have courseId 0, so they skip the summary page and simply close.
        if (courseId != 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(WKFinishActivity.IS_TEACHER, isHost);
            bundle.putInt(WKFinishActivity.LIVE_COURSE_ID, courseId);
            startAnimActivity(WKFinishActivity.class, bundle);
        }
        finishAnimActivity();
    }

    @Override
    public void sendRedHeart() {
        showGift(R.mipmap.ico_heart_selected, "已送出爱心");
    }

    @Override
    public void sendGold(int number, String path) {
        // Only the amount appears in the toast.
        showGift(R.mipmap.ico_more_money, "送出" + number + "金币");
    }

    private void showGift(int image, String text) {
        svgaImageView.setImageResource(image);
        svgaImageView.setVisibility(View.VISIBLE);
        ToastUtils.showShortToast(mContext, text);
        // Hides the gift image after 2000 ms. A newer gift does not cancel an earlier hide.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                svgaImageView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts so no callback touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        if (rtcEngine != null) {
            // Leaves the channel before the static destroy releases the engine.
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
    }
}
