/*
 * Runs one live class. It loads the course detail using the channel id from the intent. On the
 * first successful load it builds the two-page side panel, opens the class socket and asks the
 * presenter for media credentials; the presenter's reply arrives in getAgroaInfo, which creates
 * the audio/video engine and joins the channel. Socket events are moved onto the main looper.
 * There, room_info rebuilds the wall users, the four side slots and the student list, and syncs
 * mute state and the shared main image, while messages handle roll calls, removal and gifts.
 * Fields such as speak, muted, onWall and pdfPage are shared between these socket handlers and the
 * button handler onViewClicked.
 */
package com.selsaza.mooc.ui.mooc.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.kathline.friendcircle.bean.User;
import com.kathline.socket.IEmitterListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.opensource.svgaplayer.SVGAImageView;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.model.MicroVideoRoomInfo;
import com.selsaza.mooc.model.MoocLiveCourseDetail;
import com.selsaza.mooc.socket.AppSocket;
import com.selsaza.mooc.ui.microLecture.video.InputPanelListener;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播课堂：声网音视频 + 课堂 socket。老师（主播）在主画面，被点名上墙的学生在右侧小窗（最多 4 个）；
 * 右侧面板是“功能”和“在线学生”两页。房间信息（禁言、成员、举手、上墙）由 socket 推送，
 * 经 LiveDataBus 的 course_room_info / updateStudent 交给两页
 */
public class MoocVideoActivity extends BaseActivity<MoocVideoPresenter> implements MoocVideoContract.View,
        InputPanelListener, MoocVideoContract.UpdatePdfListener, IEmitterListener {

    private static final String APP_ID = "mooc-agora-app";
    /**
     * 慕课的打赏、送心类型
     */
    private static final int REWARD_TYPE = 81;

    RelativeLayout rlBox;
    ImageView imgMainIcon, imgMainBg;
    RelativeLayout rlMainView;
    ImageView imgFullscreen, liveBtnMuteAudio, liveBtnImgUpload, imgDown, liveBtnFinish;
    RelativeLayout bottomContainer;
    ConstraintLayout clMainView;
    ImageView imgSmallView1PositiveBg, imgSmallView2PositiveBg, imgSmallView3PositiveBg, imgSmallView4PositiveBg;
    RelativeLayout rlSmallView1Positive, rlSmallView2Positive, rlSmallView3Positive, rlSmallView4Positive;
    ConstraintLayout clSmallView1Positive, clSmallView2Positive, clSmallView3Positive, clSmallView4Positive;
    ImageView imgSmallView1SideBg, imgSmallView2SideBg, imgSmallView3SideBg, imgSmallView4SideBg;
    RelativeLayout rlSmallView1Side, rlSmallView2Side, rlSmallView3Side, rlSmallView4Side;
    ConstraintLayout clSmallView1Side, clSmallView2Side, clSmallView3Side, clSmallView4Side;
    TextView tvSmallView1, tvSmallView2, tvSmallView3, tvSmallView4;
    ImageView imgMainViewSmall;
    RelativeLayout rlMainViewSmall;
    LinearLayout llLeft, llRight, llRightBottom;
    ConstraintLayout clMainViewSmall;
    TextView tvMainViewSmall;
    LinearLayout llChat;
    ImageView imgDialog;
    TextView imgDot;
    RelativeLayout rlChat;
    TabLayout tabLayout;
    ViewPager viewPager;
    SVGAImageView svgaImageView;
    LinearLayout llSmallView;
    ImageView imgExchange1, imgDown1, imgExchange2, imgDown2, imgExchange3, imgDown3, imgExchange4, imgDown4;
    ImageView imgSmallView1Bg, imgSmallView2Bg, imgSmallView3Bg, imgSmallView4Bg;
    LinearLayout llSmallView1, llSmallView2, llSmallView3, llSmallView4;
    ImageView liveBtnReconnect, liveImgPrePage, liveImgNextPage, liveBtnImgPdf;
    TextView liveBtnImgPdfPage;

    private Unbinder unbinder;
    /**
     * Main-looper handler that runs socket events, the random roll-call runnable and gift hiding.
     * onDestroy drops all of its pending work in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String channel;
    private boolean isHost;
    private User user;
    private MoocLiveCourseDetail.DataBean data;
    private RtcEngine rtcEngine;
    /**
     * Set only through setUid, which the presenter calls.
     */
    private int positiveUid, sideUid;
    /**
     * Last room speak flag seen. It starts at 1, so a first room_info carrying 0 counts as a
     * change and mutes a student.
     */
    private int speak = 1;
    /**
     * Local mute choice. It is kept even before the engine exists, so getAgroaInfo can apply it
     * when joining.
     */
    private boolean muted;
    /**
     * True while the teacher has put this user on the wall. It decides broadcaster versus audience
     * role both at join time and on later roll calls.
     */
    private boolean onWall;
    /**
     * 随机点名模式（1：开启），点名的学生和是否等本轮结束后再上墙
     */
    private int rand;
    private String studentUserId = "";
    private boolean waitStart;
    /**
     * Sends one roll call to studentUserId and clears waitStart. It does nothing when not waiting
     * or when no student is chosen, so an empty id never reaches the socket.
     */
    private final Runnable randRunnable = new Runnable() {
        @Override
        public void run() {
            if (waitStart && !studentUserId.isEmpty()) {
                rollCall(studentUserId, 1);
                waitStart = false;
            }
        }
    };
    /**
     * Users to show on the wall, rebuilt in place on every room_info. The host is included here
     * but skipped when slots are filled, and this same list object is handed to the online-student
     * page.
     */
    private final List<MicroVideoRoomInfo.UserListBean> wallUsers = new ArrayList<>();
    /**
     * Zero-based courseware page. A button press may push it out of range, and showCourseware
     * clamps it back before use.
     */
    private int pdfPage;

    @Override
    protected MoocVideoPresenter initPresent() {
        return new MoocVideoPresenter(this);
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole class.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mooc_video);
        unbinder = ButterKnife.bind(this);
        channel = getIntent().getStringExtra("channel");
        isHost = getIntent().getBooleanExtra("is_host", false);
        user = ConstantRequest.getUser(mContext);
        // Only the host gets the upload button. The courseware button stays hidden until
        // showCourseware finds at least one page.
        liveBtnImgUpload.setVisibility(isHost ? View.VISIBLE : View.GONE);
        liveBtnImgPdf.setVisibility(View.GONE);
        getLiveCourseDetail();
    }

    @Override
    protected void onDestroy() {
        // Requests tagged with this activity are cancelled and queued runnables are dropped before
        // the socket and engine go away, so no late callback reaches them. Views are unbound last.
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        if (AppSocket.getInstance() != null) {
            AppSocket.getInstance().disconnect();
        }
        // The engine exists only once credentials have arrived, hence the check before leaving the
        // channel and destroying it.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
        unbinder.unbind();
    }

    private void getLiveCourseDetail() {
        OkGo.<String>post("https://api-server.example/Course/getLiveCourseDetail")
                .params("live_course_id", channel)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MoocLiveCourseDetail bean = GsonUtil.fromJson(response.body(), MoocLiveCourseDetail.class);
                        // A null parse or a code other than 1 only shows a toast and leaves data
                        // as it was, so a failed reload keeps the old course.
                        if (bean == null || bean.getCode() != 1) {
                            ToastUtils.showShortToast(mContext, bean == null ? getString(R.string.str_unknow_error) : bean.getMessage());
                            return;
                        }
                        // Only the first successful load builds the panel, opens the socket and
                        // requests credentials. Later loads, such as the one after a courseware
                        // upload, only replace data and refresh the page counter.
                        boolean first = data == null;
                        data = bean.getData();
                        showCourseware(false);
                        if (first) {
                            tvMainViewSmall.setText(data.getCustomer_name());
                            initPanel();
                            connect();
                            // The user id must parse as an int, and initPanel parses channel the
                            // same way; otherwise parseInt throws.
                            presenter.getInfo(channel, Integer.parseInt(user.getId()));
                        }
                    }
                });
    }

    /**
     * 右侧面板：功能、在线学生
     */
    private void initPanel() {
        // Both pages receive isHost. The function page also gets this activity as its input
        // listener and its courseware-update listener.
        FunctionFragment functionFragment = FunctionFragment.newInstance(data, Integer.parseInt(channel), REWARD_TYPE, isHost);
        functionFragment.setInputPanelListener(this);
        functionFragment.setUpdatePdfListener(this);
        OnLineStudentFragment onLineStudentFragment = OnLineStudentFragment.newInstance(isHost);
        // The online-student page is handed the live wallUsers list, which onRoomInfo clears and
        // refills rather than replaces.
        onLineStudentFragment.updateVideoUser(wallUsers);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(functionFragment);
        fragments.add(onLineStudentFragment);
        String[] titles = {"功能", "在线学生"};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // With the limit equal to the page count, both fragments stay alive and neither is
        // recreated when switching tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void connect() {
        JSONObject userData = new JSONObject();
        try {
            userData.put("name", user.getName());
            userData.put("avatar", user.getHeadUrl());
            userData.put("is_host", isHost ? 1 : 0);
            // The user's name, avatar and host flag travel with the connection. The reconnect
            // button calls this again, and any failure is only logged.
            AppSocket.connect(channel, user.getId(), userData, this);
        } catch (Exception e) {
            LogUtil.i("socket: " + e.getMessage());
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void setUid(int positiveUid, int sideUid) {
        this.positiveUid = positiveUid;
        this.sideUid = sideUid;
    }

    @Override
    public void getAgroaInfo(List<Integer> uids, List<String> tokens) {
        try {
            // The event handler only logs the join. If creation fails, a toast is shown and
            // rtcEngine stays null; onDestroy, setMuted and onMessage check for null before using
            // the engine.
            rtcEngine = RtcEngine.create(getApplicationContext(), APP_ID, new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    LogUtil.i("joined " + channel + " as " + uid);
                }
            });
        } catch (Exception e) {
            ToastUtils.showShortToast(mContext, "音视频初始化失败");
            return;
        }
        rtcEngine.enableVideo();
        // The host or a wall user joins as broadcaster and everyone else as audience. The role
        // changes later through roll_call messages.
        rtcEngine.setClientRole(isHost || onWall ? IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER
                : IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
        rtcEngine.muteLocalAudioStream(muted);
        // Only the first uid and the first token are used, so both lists must hold at least one
        // entry.
        rtcEngine.joinChannel(tokens.get(0), channel, "", uids.get(0));
    }

    // ---- socket ----

    @Override
    public void emitterListenerResult(String event, Object... args) {
        // Only room_info and message events that carry a payload pass this check. The first
        // argument is taken as JSON text.
        if (args.length == 0 || !("room_info".equals(event) || "message".equals(event))) {
            return;
        }
        String json = args[0].toString();
        // Work is posted to the main looper so views can be updated, and it is ignored once the
        // activity is finishing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if ("room_info".equals(event)) {
                    onRoomInfo(GsonUtil.fromJson(json, MicroVideoRoomInfo.class));
                } else {
                    onMessage(json);
                }
            }
        });
    }

    private void onRoomInfo(MicroVideoRoomInfo info) {
        if (info == null || info.getUser_list() == null) {
            return;
        }
        List<Student> students = new ArrayList<>();
        wallUsers.clear();
        for (MicroVideoRoomInfo.UserListBean bean : info.getUser_list()) {
            // Example: for a host plus two students with wall 1 and 0, students gets both
            // students, while wallUsers gets the host and the first student only.
            boolean host = bean.getUser_data().getIs_host() == 1;
            if (!host) {
                students.add(new Student(bean.getUser_id(), bean.getUser_data().getName(), bean.getUser_data().getAvatar(),
                        bean.getStatus().getHand() == 1));
            }
            if (host || bean.getStatus().getWall() == 1) {
                wallUsers.add(bean);
            }
        }
        showWall();
        LiveDataBus.get().postValue("course_room_info", info);
        LiveDataBus.get().postValue("updateStudent", students);
        if (info.getRoom_status() != null) {
            // Only students react to a change in the room speak flag. A change from 1 to 0 shows
            // the all-muted toast and mutes; a change from 0 to 1 unmutes. The host's own mute is
            // never touched here.
            if (!isHost && info.getRoom_status().getSpeak() != speak) {
                ToastUtils.showShortToast(mContext, info.getRoom_status().getSpeak() == 0 ? "老师已开启全部禁言" : "老师已解除禁言");
                setMuted(info.getRoom_status().getSpeak() == 0);
            }
            speak = info.getRoom_status().getSpeak();
            if (info.getRoom_status().getImage() != null) {
                Glide.with(this).load(info.getRoom_status().getImage()).into(imgMainBg);
                // 老师显示的课件页：页码跟着走
                int page = data.getCourseware() == null ? -1 : data.getCourseware().indexOf(info.getRoom_status().getImage());
                if (page >= 0) {
                    pdfPage = page;
                    showCourseware(false);
                }
            }
        }
    }

    /**
     * 上墙的学生依次放进右侧 4 个小窗
     */
    private void showWall() {
        // The arrays index the four slots in order, so the n-th student on the wall lands in slot
        // n.
        LinearLayout[] slots = {llSmallView1, llSmallView2, llSmallView3, llSmallView4};
        TextView[] names = {tvSmallView1, tvSmallView2, tvSmallView3, tvSmallView4};
        ImageView[] downs = {imgDown1, imgDown2, imgDown3, imgDown4};
        int n = 0;
        for (MicroVideoRoomInfo.UserListBean bean : wallUsers) {
            // The host never takes a slot, and students after the fourth are not shown. Example: a
            // host plus two wall students fill slots 1 and 2, and the loop below hides slots 3 and
            // 4.
            if (bean.getUser_data().getIs_host() == 1 || n >= slots.length) {
                continue;
            }
            slots[n].setVisibility(View.VISIBLE);
            // The tag holds the student's user id. The down-button handler reads it back from the
            // parent view to send the roll call.
            slots[n].setTag(bean.getUser_id());
            names[n].setText(bean.getUser_data().getName());
            // Only the host sees the down buttons.
            downs[n].setVisibility(isHost ? View.VISIBLE : View.GONE);
            n++;
        }
        for (; n < slots.length; n++) {
            slots[n].setVisibility(View.GONE);
        }
    }

    private void onMessage(String json) {
        try {
            // The payload must be an object holding msg.type. Anything else throws JSONException,
            // which is only logged.
            JSONObject msg = new JSONObject(json).getJSONObject("msg");
            switch (msg.getString("type")) {
                case "roll_call":
                    // 老师点名上墙（stage 1）或下墙（stage 0）
                    onWall = msg.getInt("stage") == 1;
                    ToastUtils.showShortToast(mContext, onWall ? "老师请你上墙" : "你已下墙");
                    if (rtcEngine != null) {
                        rtcEngine.setClientRole(onWall ? IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER
                                : IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                    }
                    // After changing role, the user reports its own wall flag as self status
                    // through the socket.
                    JSONObject status = new JSONObject().put("wall", onWall ? 1 : 0);
                    AppSocket.getInstance().setStatus(new JSONObject().put("type", "self").put("status", status).toString());
                    break;
                case "kick_out":
                    ToastUtils.showLongToast(mContext, "你已被老师移出课堂");
                    finishAnimActivity();
                    break;
                case "gift":
                    // A missing name prints as empty text, but a missing gold count throws and is
                    // only logged.
                    showGift(msg.optString("name") + "送出" + msg.getInt("gold") + "金币");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            LogUtil.i("message: " + e.getMessage());
        }
    }

    /**
     * Unicasts to one user: stage 1 puts them on the wall and stage 0 takes them down, as the
     * roll_call case in onMessage handles on their side.
     */
    private void rollCall(String userId, int stage) {
        try {
            JSONObject msg = new JSONObject().put("type", "roll_call").put("stage", stage);
            AppSocket.getInstance().sendMessage(new JSONObject().put("type", "unicast").put("recv_id", userId).put("msg", msg).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the field, the button's selected state and the engine in step. Before the engine
     * exists, only the first two change.
     */
    private void setMuted(boolean muted) {
        this.muted = muted;
        liveBtnMuteAudio.setSelected(muted);
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(muted);
        }
    }

    // ---- 点名（OnLineStudentFragment） ----

    public int getRand() {
        return rand;
    }

    public void sendRandMode(int mode) {
        rand = mode;
    }

    /**
     * 随机点名中的一批学生：0 表示结束本批，正在等待的点名不再进行
     */
    public void sendBatchMsg(int batch) {
        // Only batch 0 has an effect: it cancels a pending random roll call. Other values are
        // ignored.
        if (batch == 0) {
            waitStart = false;
        }
    }

    public void stopRandRunnable() {
        handler.removeCallbacks(randRunnable);
    }

    public void setStudentUserId(String studentUserId) {
        this.studentUserId = studentUserId;
    }

    public void setWaitStart(boolean waitStart) {
        this.waitStart = waitStart;
        // Setting true posts randRunnable at once, so the roll call goes out on a later
        // main-looper turn unless waitStart is cleared first. stopRandRunnable removes it if it is
        // still queued.
        if (waitStart) {
            handler.post(randRunnable);
        }
    }

    // ---- 功能（FunctionFragment） ----

    @Override
    public void sendRedHeart() {
        showGift("已送出爱心");
    }

    @Override
    public void sendGold(int number, String path) {
        // The sender sees the gift locally at once. Others receive the broadcast gift message,
        // whose name and gold fields onMessage reads.
        showGift("送出" + number + "金币");
        try {
            JSONObject msg = new JSONObject().put("type", "gift").put("name", user.getName()).put("gold", number).put("svga", path);
            AppSocket.getInstance().sendMessage(new JSONObject().put("type", "broadcast").put("msg", msg).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showGift(String text) {
        svgaImageView.setImageResource(R.mipmap.ico_more_money);
        svgaImageView.setVisibility(View.VISIBLE);
        ToastUtils.showShortToast(mContext, text);
        // Hides the animation after 2000 ms. Each call posts its own hide, so when gifts overlap,
        // the first timer hides the later animation too.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                svgaImageView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * 课件上传成功：重新读取课程，显示课件页
     */
    @Override
    public void update() {
        ToastUtils.showShortToast(mContext, "课件上传成功");
        // Reloading replaces data so the new courseware count appears. The first-load setup does
        // not run again.
        getLiveCourseDetail();
    }

    /**
     * 课件页码；show 时在主画面显示当前页：老师的课堂把它作为房间图片推给所有人，学生只在自己这里看
     */
    private void showCourseware(boolean show) {
        int count = data.getCourseware() == null ? 0 : data.getCourseware().size();
        liveBtnImgPdf.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Clamps the page into 0..count-1, and with no pages it resolves to 0. Example: with 5
        // pages, pdfPage 5 after next becomes 4 with label 5/5, and -1 after previous becomes 0.
        pdfPage = Math.max(0, Math.min(pdfPage, count - 1));
        liveBtnImgPdfPage.setText(count > 0 ? (pdfPage + 1) + "/" + count : "");
        if (show && count > 0) {
            String page = data.getCourseware().get(pdfPage);
            // The host shares the page as the room image and sees it when room_info comes back. A
            // student only loads it locally, and the next room_info image replaces it.
            if (isHost) {
                setRoomImage(page);
            } else {
                Glide.with(this).load(page).into(imgMainBg);
            }
        }
    }

    /**
     * 房间图片（主画面）：经 room_info 到达课堂里的每个人
     */
    private void setRoomImage(String path) {
        try {
            JSONObject roomStatus = new JSONObject().put("image", path);
            // Sent under room_status.image, the same key onRoomInfo reads.
            AppSocket.getInstance().setRoomStatus(new JSONObject().put("room_status", roomStatus).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.live_btn_finish:
                finishAnimActivity();
                break;
            case R.id.live_btn_mute_audio:
                // A student cannot unmute while the room speak flag is 0. The host is never
                // blocked here.
                if (!isHost && speak == 0) {
                    ToastUtils.showShortToast(mContext, "老师已开启全部禁言");
                    break;
                }
                setMuted(!muted);
                break;
            case R.id.live_btn_img_upload:
                presenter.uploadCover(new UploadUtil.UploadEvent() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void uploadUrl(String filePath, String ossKey, String path) {
                        // The uploaded image's path becomes the room image. The success callback
                        // does nothing.
                        setRoomImage(path);
                    }
                });
                break;
            case R.id.img_dialog:
                // Opening or closing the chat also clears the unread dot.
                rlChat.setVisibility(rlChat.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                imgDot.setVisibility(View.GONE);
                break;
            case R.id.img_fullscreen:
                llSmallView.setVisibility(llSmallView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.img_down1:
            case R.id.img_down2:
            case R.id.img_down3:
            case R.id.img_down4:
                // 老师让该小窗的学生下墙
                View slot = (View) view.getParent();
                // The user id comes from the tag on the button's parent view. Only the host acts,
                // and an untagged parent is ignored.
                if (isHost && slot.getTag() != null) {
                    rollCall(slot.getTag().toString(), 0);
                }
                break;
            case R.id.live_btn_reconnect:
                connect();
                break;
            case R.id.live_img_pre_page:
                // This may go below 0 or past the last page. showCourseware clamps it before any
                // use.
                pdfPage--;
                showCourseware(true);
                break;
            case R.id.live_img_next_page:
                pdfPage++;
                showCourseware(true);
                break;
            case R.id.live_btn_img_pdf:
                showCourseware(true);
                break;
            default:
                break;
        }
    }

    /**
     * 在线学生
     */
    public static class Student {
        private final String userId;
        private final String name;
        private final String avatar;
        /**
         * True when the student's room status has hand set to 1.
         */
        private final boolean hands;

        public Student(String userId, String name, String avatar, boolean hands) {
            this.userId = userId;
            this.name = name;
            this.avatar = avatar;
            this.hands = hands;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isHands() {
            return hands;
        }
    }
}
