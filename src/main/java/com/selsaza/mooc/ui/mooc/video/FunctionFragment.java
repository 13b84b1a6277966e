/*
 * Builds the function panel of a live-course screen: a flow layout of icon tiles whose set depends
 * on whether the viewer hosts the course, plus a hidden coin-picker panel that can replace it. The
 * host gets tiles to toggle a room-wide speak flag over the app socket, upload one PDF for
 * transcoding, invite contacts, show a share poster and add members to a whitelist. Other viewers
 * get a raise-hand toggle, heart and coin rewards, poster, invite and complaint tiles. Arguments
 * packed by newInstance are read in onCreate before onCreateView builds the tiles, and the course
 * detail, course id and reward type they carry feed the requests and share payloads. Server
 * replies are JSON with an integer code and a message; results reach the host screen through the
 * InputPanelListener and UpdatePdfListener the caller sets, while two LiveDataBus observers keep
 * the toggle tiles in step with room and student updates.
 */
package com.selsaza.mooc.ui.mooc.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.helper.ShareMessage;
import com.selsaza.mooc.model.MicroVideoRoomInfo;
import com.selsaza.mooc.model.MoocLiveCourseDetail;
import com.selsaza.mooc.socket.AppSocket;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.contact.complaint.ComplaintType;
import com.selsaza.mooc.ui.menu.InviteMemberActivity;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.microLecture.video.InputPanelListener;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SaveFileUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.widgets.AutoFlowLayout;
import com.kathline.friendcircle.bean.User;
import com.kathline.library.common.ZFileManageHelp;
import com.kathline.library.content.ZFileBean;
import com.kathline.library.content.ZFileConfiguration;
import com.kathline.library.ui.ProxyListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.GroupItemBean;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能列表
 */
public class FunctionFragment extends BackHandledFragment {

    /**
     * Root view inflated in onCreateView; initView, sendMoney and the gold listeners all look up
     * children through it, so they must not run before onCreateView has assigned it.
     */
    private View mBaseView;
    private AutoFlowLayout gridLayout;
    private LinearLayout ll_root_money;
    /**
     * Course detail from the arguments; its name, grade, subject, textbook version, cover and
     * price build every share payload, so a null here would fail those clicks.
     */
    private MoocLiveCourseDetail.DataBean data;
    /**
     * course_id is sent as the business or course id in every request; type comes from the
     * "reward_type" argument and is passed unchanged as the type field of the heart and coin
     * requests.
     */
    private int course_id, type;
    /**
     * Only one of these is set: speakView when the viewer is host, handsView otherwise, so code
     * touching either must respect isHost.
     */
    private View speakView, handsView;
    /**
     * Receives the heart and coin results so the host screen can play them; when null the requests
     * still go out but nothing is forwarded.
     */
    private InputPanelListener inputPanelListener;
    private boolean isHost;
    /**
     * Told after a PDF upload is accepted by the server (code 1); may be null, in which case
     * success is silent.
     */
    private MoocVideoContract.UpdatePdfListener updatePdfListener;


    /**
     * Packs the arguments under the keys that onCreate reads back; note the type parameter is
     * stored under "reward_type", and the course detail must be Serializable to fit in the Bundle.
     */
    public static FunctionFragment newInstance(MoocLiveCourseDetail.DataBean data, int course_id, int type, boolean is_host) {
        FunctionFragment fragment = new FunctionFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putInt("course_id", course_id);
        args.putInt("reward_type", type);
        args.putBoolean("is_host", is_host);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the fields from the arguments; without arguments the ids stay 0, isHost stays false
     * and data stays null, so the viewer tiles are built and share clicks would fail on data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            data = (MoocLiveCourseDetail.DataBean) getArguments().getSerializable("data");
            course_id = getArguments().getInt("course_id");
            type = getArguments().getInt("reward_type");
            isHost = getArguments().getBoolean("is_host");
        }
    }

    /**
     * Inflates without attaching to the container and builds the tiles at once, so the tile set is
     * fixed by isHost at view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_function, container, false);
        initView();
        return mBaseView;
    }

    public void setInputPanelListener(InputPanelListener inputPanelListener) {
        this.inputPanelListener = inputPanelListener;
    }

    /**
     * Must be set before an upload finishes for the success to be forwarded, because the callback
     * reads the field only when the response arrives.
     */
    public void setUpdatePdfListener(MoocVideoContract.UpdatePdfListener updatePdfListener) {
        this.updatePdfListener = updatePdfListener;
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tiles appear in the order createViewGroup is called, so reordering the calls reorders the
     * panel; the room-info observer is registered for both roles but returns at once for
     * non-hosts.
     */
    private void initView() {
        gridLayout = mBaseView.findViewById(R.id.gridLayout);
        ll_root_money = mBaseView.findViewById(R.id.ll_root);
        if (isHost) {
            //全部禁言
            speakView = createViewGroup(gridLayout, R.drawable.selector_speak, "全部禁言");
            // Toggle whose selected state mirrors the last speak value: selected means speak 1.
            // Each tile starts selected from createViewGroup, matching its initial label.
            speakView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView imgIcon = view.findViewById(R.id.img_icon);
                    TextView tvDesc = view.findViewById(R.id.tv_desc);
                    // Selected means the last value was 1, so a click sends speak 0 and flips the
                    // label and state; the UI changes only after setRoomStatus returns, so a
                    // JSONException leaves the tile unchanged.
                    if (imgIcon.isSelected()) {
                        JSONObject json = new JSONObject();
                        try {
                            JSONObject jsonRoot = new JSONObject();
                            jsonRoot.put("speak", 0);
                            json.put("room_status", jsonRoot);
                            AppSocket.getInstance().setRoomStatus(json.toString());
                            tvDesc.setText("解除禁言");
                            imgIcon.setSelected(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        JSONObject json = new JSONObject();
                        try {
                            JSONObject jsonRoot = new JSONObject();
                            jsonRoot.put("speak", 1);
                            json.put("room_status", jsonRoot);
                            AppSocket.getInstance().setRoomStatus(json.toString());
                            tvDesc.setText("全部禁言");
                            imgIcon.setSelected(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            //上传PDF
            createViewGroup(gridLayout, R.mipmap.ico_pdf, "上传PDF").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nested helper so the picker and upload callbacks can reach the fragment's
                    // fields; it runs on every click, and a second click starts a second picker.
                    uploadPDF();
                }

                private void uploadPDF() {
                    // The picker is limited to files with the pdf extension and at most one
                    // selection, with the message shown when the user picks more; the other
                    // builder values are passed through as given.
                    ZFileConfiguration configuration = new ZFileConfiguration.Build()
                            .fileFilterArray(new String[]{"pdf"})
                            .boxStyle(1)
                            .sortordBy(4097)
                            .maxSize(100)
                            .maxLength(1)
                            .maxLengthStr("亲，最多选1个！")
                            .build();
                    // The picker result comes back through this proxy listener rather than
                    // onActivityResult, so the selection is read here from the request and result
                    // codes.
                    ZFileManageHelp.getInstance().setConfiguration(configuration).start(getActivity(), new ProxyListener() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            List<ZFileBean> selectData = ZFileManageHelp.getInstance().getSelectData(getContext(), requestCode, resultCode, data);
                            //当前要上传的PDF文件列表
                            if (selectData == null || selectData.isEmpty()) {
                                return;
                            }
                            // Only the first entry is used, which matches the one-file limit
                            // configured above.
                            ZFileBean fileBean = selectData.get(0); //指定上传的PDF文件
                            // The cast assumes the hosting activity is an AppCompatActivity; the
                            // loading view shown here is hidden in onFinish, which covers both
                            // success and failure of the request.
                            UploadUtil uploadUtil = new UploadUtil((AppCompatActivity) getActivity());
                            uploadUtil.showLoading();
                            // Multipart post carrying the file, the callback URL that the
                            // converter notifies when transcoding ends, and a user_data JSON
                            // string the converter hands back to that callback.
                            PostRequest addFile = OkGo.post("https://pdftrans.example/KiloPdf/addFile");
                            File file = new File(fileBean.getFilePath());
                            addFile.params("file", file);
                            //回调通知
                            addFile.params("notify_url", "https://api-server.example/course/transcoding", new boolean[0]);
                            //用户自定义数据
                            try {
                                // user_data is {"course_id": id, "timestamp": now}; if building it
                                // throws JSONException the upload still proceeds without this
                                // field.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("course_id", course_id);
                                jsonObject.put("timestamp", TimeUtils.getNowTime());
                                addFile.params("user_data", jsonObject.toString(), new boolean[0]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Only a reply with code 1 counts as accepted; any other code shows
                            // the server's message and a body that is not valid JSON, or lacks
                            // code or message, shows the generic error text.
                            addFile.execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String body = response.body();
                                    LogUtil.i("onSucceed: " + body);
                                    try {
                                        JSONObject jsonObject = new JSONObject(body);
                                        int code = jsonObject.getInt("code");
                                        String message = jsonObject.getString("message");
                                        if (code == 1) {
                                            if (updatePdfListener != null) {
                                                updatePdfListener.update();
                                            }
                                        } else {
                                            ToastUtils.showShortToast(mContext, message);
                                        }
                                    } catch (Exception e) {
                                        ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    uploadUtil.hideLoading();
                                }

                                // Called repeatedly while the body is sent; each call recomputes
                                // the percentage from bytes sent over total bytes and pushes it to
                                // the loading view.
                                @Override
                                public void uploadProgress(Progress progress) {
                                    super.uploadProgress(progress);
                                    // The US symbols make the decimal separator a dot, so
                                    // Float.parseFloat below can read the string back; under a
                                    // locale with a comma separator parsing would throw.
                                    DecimalFormat decimalFormat = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US)); // 小数不足4位时以0补足
                                    String p = decimalFormat.format((float) progress.currentSize / (float) progress.totalSize); //format 返回的是字符串
                                    // Rounding to four decimals then scaling: 1234 of 5000 bytes
                                    // gives 0.2468, "0.2468", 24.68, and the int cast below
                                    // truncates it to 24 percent.
                                    float progr = Float.parseFloat(p);
                                    float percents = progr * 100;
                                    LogUtil.d("progress: " + percents);
                                    uploadUtil.setPercentsProgress((int) percents);
                                }
                            });
                        }
                    });
                }
            });
            //邀请
            createViewGroup(gridLayout, R.mipmap.ico_more_invite_small, "邀请")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //邀请好友
                            invite();
                        }
                    });
            //二维码
            createViewGroup(gridLayout, R.mipmap.ico_more_qr_code_small, "二维码")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //二维码
                            showShareDialog();
                        }
                    });
            //白名单
            createViewGroup(gridLayout, R.mipmap.ico_more_white_list, "白名单")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //白名单
                            addWhiteList();
                        }
                    });
        } else {
            //学生
            LiveDataBus.get().subscribe("updateStudent").observe(this, new Observer<List>() {
                // Fired when the student list is published; for the entry whose user id equals the
                // signed-in user and whose hand is down, the hand tile is reset to its raise
                // state.
                @Override
                public void onChanged(List list) {
                    User user = ConstantRequest.getUser(mContext);
                    ImageView imgIcon = handsView.findViewById(R.id.img_icon);
                    TextView tvDesc = handsView.findViewById(R.id.tv_desc);
                    // The list arrives untyped and is cast element by element, so a list of any
                    // other type fails with ClassCastException; entries with their hand up leave
                    // the tile alone.
                    for (MoocVideoActivity.Student student : (List<MoocVideoActivity.Student>) list) {
                        if (student.getUserId().equals(user.getId())) {
                            if (!student.isHands()) {
                                tvDesc.setText("举手");
                                imgIcon.setSelected(true);
                            }
                        }
                    }
                }
            });
            //举手
            handsView = createViewGroup(gridLayout, R.drawable.selector_hands, "举手");
            // Toggle whose selected state means the hand is down: selected sends hand 1, shows the
            // cancel label and deselects; unselected sends hand 0, restores the raise label and
            // selects.
            handsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView imgIcon = view.findViewById(R.id.img_icon);
                    TextView tvDesc = view.findViewById(R.id.tv_desc);
                    if (imgIcon.isSelected()) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", "self");

                            JSONObject jsonRoot = new JSONObject();
                            jsonRoot.put("hand", 1);
                            json.put("status", jsonRoot);
                            // The socket may be absent here; in that case no status is sent and
                            // the tile keeps its state, so label and selection always match what
                            // was last sent.
                            if (AppSocket.getInstance() != null) {
                                AppSocket.getInstance().setStatus(json.toString());
                                tvDesc.setText("取消举手");
                                imgIcon.setSelected(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", "self");

                            JSONObject jsonRoot = new JSONObject();
                            jsonRoot.put("hand", 0);
                            json.put("status", jsonRoot);
                            if (AppSocket.getInstance() != null) {
                                AppSocket.getInstance().setStatus(json.toString());
                                tvDesc.setText("举手");
                                imgIcon.setSelected(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            //送心
            createViewGroup(gridLayout, R.mipmap.ico_more_send_heart, "送心")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //送心
                            sendRedHeart(course_id, type);
                        }
                    });
            //送金币
            createViewGroup(gridLayout, R.mipmap.ico_more_money, "送金币")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //送金币
                            gridLayout.setVisibility(View.GONE);
                            // The grid and the coin panel share the same space: hiding one and
                            // showing the other switches the panel, and the cancel button in
                            // sendMoney switches back.
                            ll_root_money.setVisibility(View.VISIBLE);
                            sendMoney();
                        }
                    });
            //二维码
            createViewGroup(gridLayout, R.mipmap.ico_more_qr_code_small, "二维码")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //二维码
                            showShareDialog();
                        }
                    });
            //邀请
            createViewGroup(gridLayout, R.mipmap.ico_more_invite_small, "邀请")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //邀请好友
                            invite();
                        }
                    });
            //投诉
            createViewGroup(gridLayout, R.mipmap.ico_more_complaint_small, "投诉")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //投诉
                            Bundle bundle = new Bundle();
                            // The complaint screen receives the complaint category and the course
                            // id as a string business_id.
                            bundle.putInt("complaint_type", ComplaintType.MOOC);
                            bundle.putString("business_id", course_id + "");
                            Intent intent = new Intent(mActivity, ComplaintActivity.class);
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                        }
                    });
        }
        //房间信息
        LiveDataBus.get().subscribe("course_room_info").observe(this, new Observer<MicroVideoRoomInfo>() {
            // Keeps the host's speak tile in sync with room status pushed from elsewhere: speak 1
            // gives the selected "全部禁言" state, any other value the unselected "解除禁言" state, the
            // same pairing the click handler produces.
            @Override
            public void onChanged(MicroVideoRoomInfo roomInfo) {
                if (!isHost) {
                    return;
                }
                MicroVideoRoomInfo.RoomStatusBean room_status = roomInfo.getRoom_status();
                if (room_status == null) {
                    return;
                }
                if (speakView != null) {
                    ImageView imgIcon = speakView.findViewById(R.id.img_icon);
                    TextView tvDesc = speakView.findViewById(R.id.tv_desc);
                    if (room_status.getSpeak() == 1) {
                        tvDesc.setText("全部禁言");
                        imgIcon.setSelected(true);
                    } else {
                        tvDesc.setText("解除禁言");
                        imgIcon.setSelected(false);
                    }
                }
            }
        });
    }

    /**
     * 送心
     */
    private void sendRedHeart(int course_id, int type) {
        // Posts the course as business_id with the reward type; on code 1 the listener is told to
        // show the heart, otherwise the server message or, on a malformed body, the generic error
        // is shown.
        PostRequest sendRedHeart = OkGo.post("https://api-server.example/Transaction/sendRedHeart")
                .params("business_id", course_id, new boolean[0])
                .params("type", type, new boolean[0]);
        sendRedHeart.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        if (inputPanelListener != null) {
                            inputPanelListener.sendRedHeart();
                        }
                    } else {
                        ToastUtils.showShortToast(mActivity, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mActivity, R.string.str_unknow_error);
                }
            }
        });
    }

    /**
     * 送金币
     */
    private void sendMoney() {
        // Wires the eight coin tiles and the cancel button each time the coin tile is tapped;
        // setOnClickListener replaces any earlier listener, so repeat taps do not stack handlers.
        LinearLayout ll_gold_1 = mBaseView.findViewById(R.id.ll_gold_1);
        LinearLayout ll_gold_2 = mBaseView.findViewById(R.id.ll_gold_2);
        LinearLayout ll_gold_3 = mBaseView.findViewById(R.id.ll_gold_3);
        LinearLayout ll_gold_4 = mBaseView.findViewById(R.id.ll_gold_4);
        LinearLayout ll_gold_5 = mBaseView.findViewById(R.id.ll_gold_5);
        LinearLayout ll_gold_6 = mBaseView.findViewById(R.id.ll_gold_6);
        LinearLayout ll_gold_7 = mBaseView.findViewById(R.id.ll_gold_7);
        LinearLayout ll_gold_8 = mBaseView.findViewById(R.id.ll_gold_8);
        ll_gold_1.setOnClickListener(listener);
        ll_gold_2.setOnClickListener(listener);
        ll_gold_3.setOnClickListener(listener);
        ll_gold_4.setOnClickListener(listener);
        ll_gold_5.setOnClickListener(listener);
        ll_gold_6.setOnClickListener(listener);
        ll_gold_7.setOnClickListener(listener);
        ll_gold_8.setOnClickListener(listener);

        TextView tv_cancel = mBaseView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridLayout.setVisibility(View.VISIBLE);
                ll_root_money.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared handler for the coin tiles: the view id picks the amount and the animation asset
     * name, which are sent together to reward; ids outside the eight cases do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tiles map in order to 1, 5, 10, 20, 50, 100, 200 and 500 coins, each with the asset
            // whose name carries the same number; for example ll_gold_4 sends 20 with
            // gold_20.svga.
            switch (view.getId()) {
                case R.id.ll_gold_1:
                    reward(course_id, type, 1, "gold_1.svga");
                    break;
                case R.id.ll_gold_2:
                    reward(course_id, type, 5, "gold_5.svga");
                    break;
                case R.id.ll_gold_3:
                    reward(course_id, type, 10, "gold_10.svga");
                    break;
                case R.id.ll_gold_4:
                    reward(course_id, type, 20, "gold_20.svga");
                    break;
                case R.id.ll_gold_5:
                    reward(course_id, type, 50, "gold_50.svga");
                    break;
                case R.id.ll_gold_6:
                    reward(course_id, type, 100, "gold_100.svga");
                    break;
                case R.id.ll_gold_7:
                    reward(course_id, type, 200, "gold_200.svga");
                    break;
                case R.id.ll_gold_8:
                    reward(course_id, type, 500, "gold_500.svga");
                    break;
            }
        }
    };

    /**
     * Posts the reward type, the course as business_id and the coin amount as order_amount; money
     * and giftName are captured so the listener gets exactly what was sent.
     */
    private void reward(int course_id, int type, int money, String giftName) {
        PostRequest reward = OkGo.post("https://api-server.example/Transaction/reward")
                .params("type", type, new boolean[0])
                .params("business_id", course_id, new boolean[0])
                .params("order_amount", money, new boolean[0]);
        reward.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Three codes count as a completed reward here: 4, 2 and -2. Any other code
                    // shows the server message, and a body that cannot be parsed shows the generic
                    // error.
                    if (code == 4 || code == 2 || code == -2) {
                        if (inputPanelListener != null) {
                            inputPanelListener.sendGold(money, giftName);
                        }
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }


    private void addWhiteList() {
        // Opens the member picker and, once the picked members come back, posts them to the course
        // whitelist and then sends each of them a course invitation.
        InviteMemberActivity.startInviteMemberActivity(mContext, 1, new InviteMemberActivity.OnReturnListener() {
            @Override
            public void onResult(int code, List<GroupItemBean> itemBeans) {
                // Picked members are reduced to their ids and joined by StringUtil.listToString
                // into the single customer_id parameter; an empty pick still posts.
                List<String> customer_ids = new ArrayList<>();
                for (GroupItemBean bean : itemBeans) {
                    customer_ids.add(bean.getId());
                }

                PostRequest request = OkGo.post("https://api-server.example/Course/addLiveCourseWhiteList")
                        .params("live_course_id", course_id, new boolean[0])
                        .params("customer_id", StringUtil.listToString(customer_ids), new boolean[0]);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Invitations go out only after the server confirms the whitelist with
                            // code 1; any other code or an unreadable body shows a toast and stops
                            // before messaging anyone.
                            if (jsonObject.getInt("code") != 1) {
                                ToastUtils.showShortToast(mContext, jsonObject.getString("message"));
                                return;
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                            return;
                        }
                        // One C2C conversation per member, each sent the same course share card;
                        // only the target id differs between passes.
                        for (GroupItemBean item : itemBeans) {
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType(TIMConversationType.C2C);
                            chatInfo.setId(item.getId());
                            // These static fields of ShareChatActivity are assigned on every pass
                            // before ShareChatActivity.getMessage() is called for that member.
                            ShareChatActivity.shareType = "INVITE_MK_TYPE";
                            Gson gson = new Gson();
                            ShareMessage shareMessage = new ShareMessage();
                            shareMessage.setId(course_id);
                            shareMessage.setTitle(data.getName());
                            // Description is grade, subject and textbook version joined by
                            // slashes, for example "Grade 7/Math/Edition A", and the price is sent
                            // as its string form.
                            shareMessage.setDesc(data.getGrade_text() + "/" + data.getSubject_text() + "/" + data.getTextbook_version_text());
                            shareMessage.setCoverUrl(data.getCover_url());
                            shareMessage.setAmount(data.getCourse_price() + "");
                            ShareChatActivity.shareJson = gson.toJson(shareMessage);
                            // Both send callbacks are empty, so a failed send is not reported and
                            // the loop does not wait for one send before starting the next.
                            ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                }

                                @Override
                                public void onSuccess(TIMMessage message) {
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    //创建子布局
    private View createViewGroup(ViewGroup gridLayout, int imgId, String text) {
        // Inflating with a null parent drops the item root's layout attributes, so each tile takes
        // the flow layout's default parameters when added below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_function_data, null);
        ImageView imgIcon = view.findViewById(R.id.img_icon);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        imgIcon.setImageResource(imgId);
        // Every tile starts selected; the two toggle tiles depend on this, since their handlers
        // read selection to decide which value to send first.
        imgIcon.setSelected(true);
        tvDesc.setText(text);
        gridLayout.addView(view);
        return view;
    }

    //邀请好友
    private void invite() {
        // Opens the share-to-chat screen with an invitation type and the course card as JSON, the
        // same card the whitelist flow and the poster dialog build.
        Bundle bundle = new Bundle();
        bundle.putString("SHARE_TYPE", "INVITE_MK_TYPE");
        Gson gson = new Gson();
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setId(course_id);
        shareMessage.setTitle(data.getName());
        shareMessage.setDesc(data.getGrade_text() + "/" + data.getSubject_text() + "/" + data.getTextbook_version_text());
        shareMessage.setCoverUrl(data.getCover_url());
        shareMessage.setAmount(data.getCourse_price() + "");
        bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
        Intent intent = new Intent(mContext, ShareChatActivity.class);
        // A new-task flag is added; the launch itself goes through the base class's
        // startAnimActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        startAnimActivity(intent);
    }

    private void showShareDialog() {
        // The loading dialog is shown before the poster request and hidden in both success and
        // fail, so every path closes it.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        // Asks for a poster of this course; the numeric argument is passed through as given to
        // ConstantRequest.
        ConstantRequest.generatePoster(course_id, 4, new ConstantRequest.CallBack() {
            @Override
            public void success(String body) {
                LoadingDialogUtil.getInstance().hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        // This local data is the reply's JSON object and shadows the course-detail
                        // field inside this callback; a code-1 reply must carry data.url or the
                        // generic error is shown.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String url = data.getString("url");
                        showQrCode(url);
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            // Failure only closes the loading dialog; no message is shown to the user.
            @Override
            public void fail(String msg) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    private void showQrCode(String url) {
        // Builds a dialog that shows the poster image from the URL and offers to save it or share
        // the course to a chat.
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_share_poster)
                .setGravity(Gravity.CENTER)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog dialog) {
                        ImageView img_share = dialog.findViewById(R.id.img_share);
                        ImageView img_save_photo = dialog.findViewById(R.id.img_save_photo);
                        ImageView img_share_friend = dialog.findViewById(R.id.img_share_friend);
                        // If the image cannot load, the error drawable is shown instead, and
                        // saving would then store that placeholder.
                        Glide.with(mContext).load(url)
                                .error(R.drawable.im_skin_icon_imageload_default).into(img_share);
                        img_save_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The file name is IMG_ plus the current milliseconds, so each
                                // save gets a new name; the image view's current contents are what
                                // get saved.
                                String savePathName = "IMG_" + System.currentTimeMillis() + ".jpg";
                                SaveFileUtil.saveView(img_share, savePathName, new SaveFileUtil.OnSaveListener() {
                                    @Override
                                    public void onStart() {
                                        LoadingDialogUtil.getInstance().showLoading(mActivity);
                                    }

                                    @Override
                                    public void onSucceed(String path) {
                                        ToastUtils.showLongToast(mContext, "保存路径: " + path);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFinish() {
                                        LoadingDialogUtil.getInstance().hideLoading();
                                    }

                                    // On failure the reason is shown and the dialog stays open so
                                    // the user can retry; loading is hidden through onFinish.
                                    @Override
                                    public void onFailure(String msg) {
                                        ToastUtils.showLongToast(mContext, "保存失败: " + msg);
                                    }
                                });
                            }
                        });
                        img_share_friend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same invitation as invite(), followed by dismissing the poster
                                // dialog once the share screen is launched.
                                Bundle bundle = new Bundle();
                                bundle.putString("SHARE_TYPE", "INVITE_MK_TYPE");
                                Gson gson = new Gson();
                                ShareMessage shareMessage = new ShareMessage();
                                shareMessage.setId(course_id);
                                shareMessage.setTitle(data.getName());
                                shareMessage.setDesc(data.getGrade_text() + "/" + data.getSubject_text() + "/" + data.getTextbook_version_text());
                                shareMessage.setCoverUrl(data.getCover_url());
                                shareMessage.setAmount(data.getCourse_price() + "");
                                bundle.putString("SHARE_JSON", gson.toJson(shareMessage));
                                Intent intent = new Intent(mContext, ShareChatActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtras(bundle);
                                startAnimActivity(intent);
                                dialog.dismiss();
                            }
                        });
                    }
                }).build();
    }
}
