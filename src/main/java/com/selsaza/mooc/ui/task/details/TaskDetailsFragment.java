/*
 * Shows one task's details and, while the task is running, lets the user complete it with an
 * optional photo and remark. onCreate reads the layout-mode flag and the serialized task from the
 * arguments. onCreateView binds the views, then calls initTitle and initData, and initData picks
 * the visible panels from the task's status string. For running tasks the check icon opens a
 * dialog: its image button goes through showUploadImage and UploadUtil, and its confirm button
 * calls endMyTask. The back action, a missing task and a successful completion all close the same
 * way: they remove the fragment through the manager given to setView when isHorizontal is set, and
 * otherwise call finishAnimActivity.
 */
package com.selsaza.mooc.ui.task.details;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.model.TaskTodoInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.widgets.LinesEditView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 我的任务——任务详情界面
 */
public class TaskDetailsFragment extends BaseFragment implements CallBack {

    @BindView(R.id.tv_going_time)
    TextView tvGoingTime;
    @BindView(R.id.ll_task_going)
    LinearLayout llTaskGoing;
    @BindView(R.id.tv_finish_time)
    TextView tvFinishTime;
    @BindView(R.id.ll_task_finish)
    LinearLayout llTaskFinish;
    @BindView(R.id.tv_finish_over_time)
    TextView tvFinishOverTime;
    @BindView(R.id.ll_task_over_time_finish)
    LinearLayout llTaskOverTimeFinish;
    @BindView(R.id.rb_check)
    ImageView rbCheck;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_finish_remarks)
    TextView tvFinishRemarks;
    @BindView(R.id.img_pic)
    ImageView imgPic;
    @BindView(R.id.ll_finish_remarks)
    LinearLayout llFinishRemarks;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.ll_create_time)
    LinearLayout llCreateTime;
    @BindView(R.id.tv_plan_time)
    TextView tvPlanTime;
    @BindView(R.id.tv_over_time_tip)
    TextView tvOverTimeTip;
    @BindView(R.id.ll_plan_time)
    LinearLayout llPlanTime;
    @BindView(R.id.tv_task_finish_time)
    TextView tvTaskFinishTime;
    @BindView(R.id.ll_finish_time)
    LinearLayout llFinishTime;
    private Unbinder bind;
    /**
     * Set only through setView and read only when isHorizontal is true, so in that mode setView
     * must run before any close path does.
     */
    FragmentManager fragmentManager;

    /**
     * Chooses how the screen closes: remove this fragment from its host when true, finish the
     * activity when false; it defaults to false when the argument is absent.
     */
    private boolean isHorizontal;

    private View mBaseView;

    /**
     * Task being shown. When it is null, initData closes the screen at once.
     */
    private TaskTodoInfo.DataBean info;

    /**
     * Created in onCreateView and used only from the photo picker's result, which runs after the
     * view exists.
     */
    private UploadUtil uploadUtil;

    /**
     * The bundle holds no task under TaskDetailsActivity.ITEM, so the caller has to add one to the
     * arguments before onCreate, or initData closes the screen.
     */
    public static TaskDetailsFragment newInstance() {
        TaskDetailsFragment fragment = new TaskDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHorizontal", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the no-argument factory, but the caller chooses the close behaviour; the task still
     * has to be added under TaskDetailsActivity.ITEM.
     */
    public static TaskDetailsFragment newInstance(boolean isHorizontal) {
        TaskDetailsFragment fragment = new TaskDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments both fields keep their defaults: isHorizontal is false and info is
        // null. The activity's extras carry no "isHorizontal", so that path always finishes the
        // activity when closing.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            info = (TaskTodoInfo.DataBean) getArguments().getSerializable(TaskDetailsActivity.ITEM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_task_details, container, false);
        // Binding has to come before initTitle and initData, because both of them write to the
        // bound views.
        bind = ButterKnife.bind(this, mBaseView);

        initTitle();
        initData();

        uploadUtil = new UploadUtil(mActivity);
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls every bound view field; the binding throws if unbind is reached a second time.
        bind.unbind();
    }

    /**
     * Any status other than "0", "1", "2", "3" or "77" falls through the switch and leaves the
     * layout's default visibility and text untouched.
     */
    private void initData() {
        if (info == null) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
            return;
        }

        // Read once because all the status branches show the planned time in the same way.
        String planTimeText = info.getPlan_time_text();

        switch (info.getStatus()) {
            case "0":
                // 进行中
                llTaskGoing.setVisibility(View.VISIBLE);
                llFinishRemarks.setVisibility(View.GONE);
                llTaskFinish.setVisibility(View.GONE);
                llTaskOverTimeFinish.setVisibility(View.GONE);

                rbCheck.setImageResource(R.mipmap.img_checkbox_no);
                llFinishTime.setVisibility(View.GONE);

                // Elapsed running time is the current time minus start_time_text parsed as
                // yyyy-MM-dd HH:mm:ss. For example, a start of 10:00:00 and a current time of
                // 11:30:05 give 5405000 ms, which is 5405 s, shown as "01时30分05秒". A start time in
                // the future gives a negative value, which formatSeconds shows as "0秒".
                Date currentTime = new Date();
                @SuppressLint("SimpleDateFormat")
                Date startTime = TimeUtils.parseDate(info.getStart_time_text(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                long difTime = currentTime.getTime() - startTime.getTime();

                tvTitle.setText(info.getName());
                tvGoingTime.setText(formatSeconds((int) (difTime / 1000)));
                tvCreateTime.setText(info.getCreate_time_text());
                tvOverTimeTip.setVisibility(View.GONE);
                tvPlanTime.setText(planTimeText);
                // A new completion dialog is built on every click, so a photo uploaded in an
                // earlier, dismissed dialog is not carried over.
                rbCheck.setOnClickListener(view -> new CustomDialog.Builder(mContext).setContentView(R.layout.dialog_task_finish).setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    // Upload address of the last image picked in this dialog. It stays null when
                    // no image is picked, and endMyTask then sends no pic_url.
                    String uploadUrl;

                    @Override
                    public void init(CustomDialog customDialog) {

                        TextView tvOk = customDialog.findViewById(R.id.tv_ok);
                        LinesEditView edtInfo = customDialog.findViewById(R.id.edt_info);
                        ImageView imgUpload = customDialog.findViewById(R.id.img_upload);

                        tvOk.setOnClickListener(v -> {
                            customDialog.dismiss();
                            // The task id must be a decimal integer string, since it is parsed
                            // here on confirm. The remark is taken from the editor at the moment
                            // of the click.
                            endMyTask(Integer.parseInt(info.getId()), uploadUrl, edtInfo.getContentText());
                        });
                        // The success callback is left empty; only the uploadUrl callback updates
                        // the dialog's state.
                        imgUpload.setOnClickListener(v -> showUploadImage(new UploadUtil.UploadEvent() {
                            @Override
                            public void success() {

                            }

                            @Override
                            public void uploadUrl(String url, String newUploadUrl, String imageUrl) {
                                // The second argument is the value sent to the server, while the
                                // first is only loaded into the button; the camera icon is shown
                                // again if that load fails.
                                uploadUrl = newUploadUrl;
                                Glide.with(mContext).load(url).error(R.mipmap.img_camera_upload).into(imgUpload);
                            }
                        }));
                    }
                }).build());
                break;
            case "1":
            case "2":
            case "3":
                // Statuses "1" and "3" render as finished and "2" as finished late. The branches
                // differ only in which summary panel is shown and which text view gets the
                // duration.
                if ("2".equals(info.getStatus())) {
                    // 超时完成
                    llTaskGoing.setVisibility(View.GONE);
                    llFinishRemarks.setVisibility(View.VISIBLE);
                    llTaskFinish.setVisibility(View.GONE);
                    llTaskOverTimeFinish.setVisibility(View.VISIBLE);

                    rbCheck.setImageResource(R.mipmap.img_checkbox_yes);

                    tvOverTimeTip.setVisibility(View.GONE);
                    llFinishTime.setVisibility(View.VISIBLE);

                    tvFinishRemarks.setText(info.getRemark());
                    // With an empty pic_url no load is started, so imgPic keeps the image set in
                    // the layout.
                    if (!TextUtils.isEmpty(info.getPic_url())) {
                        Glide.with(mContext).load(info.getPic_url()).error(R.drawable.im_skin_icon_imageload_default).into(imgPic);
                    }
                    tvTitle.setText(info.getName());
                    // use_time is treated as minutes: 95 becomes 5700 s, shown as "01时35分00秒".
                    tvFinishOverTime.setText(formatSeconds(info.getUse_time() * 60));
                    tvCreateTime.setText(info.getCreate_time_text());
                    tvPlanTime.setText(planTimeText);

                    tvTaskFinishTime.setText(info.getReally_time_text());
                } else {
                    // 完成
                    llTaskGoing.setVisibility(View.GONE);
                    llFinishRemarks.setVisibility(View.VISIBLE);
                    llTaskFinish.setVisibility(View.VISIBLE);
                    llTaskOverTimeFinish.setVisibility(View.GONE);

                    rbCheck.setImageResource(R.mipmap.img_checkbox_yes);

                    tvOverTimeTip.setVisibility(View.GONE);
                    llFinishTime.setVisibility(View.VISIBLE);

                    tvFinishRemarks.setText(info.getRemark());
                    if (!TextUtils.isEmpty(info.getPic_url())) {
                        Glide.with(mContext).load(info.getPic_url()).error(R.drawable.im_skin_icon_imageload_default).into(imgPic);
                    }
                    tvTitle.setText(info.getName());
                    tvFinishTime.setText(formatSeconds(info.getUse_time() * 60));
                    tvCreateTime.setText(info.getCreate_time_text());
                    tvPlanTime.setText(planTimeText);

                    tvTaskFinishTime.setText(info.getReally_time_text());
                }
                break;
            // Mirrors status "0" except that tvOverTimeTip is made visible, so any change to the
            // completion dialog has to be made in both branches.
            case "77":
                // 进行中，显示超时提示
                llTaskGoing.setVisibility(View.VISIBLE);
                llFinishRemarks.setVisibility(View.GONE);
                llTaskFinish.setVisibility(View.GONE);
                llTaskOverTimeFinish.setVisibility(View.GONE);

                rbCheck.setImageResource(R.mipmap.img_checkbox_no);

                llFinishTime.setVisibility(View.GONE);

                Date currentTime2 = new Date();
                @SuppressLint("SimpleDateFormat")
                Date startTime2 = TimeUtils.parseDate(info.getStart_time_text(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                // Same elapsed-time calculation as in status "0": now minus the parsed start time,
                // in seconds.
                long difTime2 = currentTime2.getTime() - startTime2.getTime();

                tvTitle.setText(info.getName());
                tvGoingTime.setText(formatSeconds((int) (difTime2 / 1000)));
                tvCreateTime.setText(info.getCreate_time_text());
                tvOverTimeTip.setVisibility(View.VISIBLE);
                tvPlanTime.setText(planTimeText);
                rbCheck.setOnClickListener(view -> new CustomDialog.Builder(mContext).setContentView(R.layout.dialog_task_finish).setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    String uploadUrl;

                    @Override
                    public void init(CustomDialog customDialog) {

                        TextView tvOk = customDialog.findViewById(R.id.tv_ok);
                        LinesEditView edtInfo = customDialog.findViewById(R.id.edt_info);
                        ImageView imgUpload = customDialog.findViewById(R.id.img_upload);

                        tvOk.setOnClickListener(v -> {
                            customDialog.dismiss();
                            endMyTask(Integer.parseInt(info.getId()), uploadUrl, edtInfo.getContentText());
                        });
                        imgUpload.setOnClickListener(v -> showUploadImage(new UploadUtil.UploadEvent() {
                            @Override
                            public void success() {

                            }

                            @Override
                            public void uploadUrl(String url, String newUploadUrl, String imageUrl) {
                                uploadUrl = newUploadUrl;
                                Glide.with(mContext).load(url).error(R.mipmap.img_camera_upload).into(imgUpload);
                            }
                        }));
                    }
                }).build());
                break;
        }
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("任务详情");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured because `this` inside the anonymous ImageAction would refer to the action, not
        // to the fragment that has to be removed.
        TaskDetailsFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    /**
     * Picks the largest unit that applies and pads every part to two digits. Examples: 7 gives
     * "07秒", 125 gives "02分05秒", and 90061 gives "01天01时01分01秒", because 90061/86400 = 1,
     * 3661/3600 = 1, 61/60 = 1 and 61%60 = 1. Zero and negative input both give "0秒".
     */
    private String formatSeconds(int seconds) {
        if (seconds <= 0) {
            return "0秒";
        } else if (seconds < 60) {
            return String.format(Locale.getDefault(), "%02d秒", seconds % 60);
        } else if (seconds < 3600) {
            return String.format(Locale.getDefault(), "%02d分%02d秒", seconds / 60, seconds % 60);
        } else if (seconds < 3600 * 24) {
            return String.format(Locale.getDefault(), "%02d时%02d分%02d秒", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        } else {
            return String.format(Locale.getDefault(), "%02d天%02d时%02d分%02d秒", seconds / (3600 * 24), seconds % (3600 * 24) / 3600, seconds % 3600 / 60, seconds % 60);
        }
    }

    /**
     * Opens the image picker with a limit of one image, no system camera, GIFs allowed and
     * compression on. The picked paths are passed to UploadUtil, and both of its callbacks are
     * forwarded to event when event is not null.
     */
    private void showUploadImage(UploadUtil.UploadEvent event) {
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .enableSystemCamera(false)
                .setCameraLocation(0)
                .setRecordDuration(15000)
                .setCount(1)
                .filter(Type.image())
                .setGif(true)
                .setSelectMutualExclusion(true)
                .isCompress(true)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        // Each path is wrapped in a NineGridBean and its origin URL is collected.
                        // With setCount(1) the list holds at most one entry.
                        List<String> images = new ArrayList<>();
                        for (Photo photo : photos) {
                            NineGridBean imageInfo = new NineGridBean(photo.path);
                            images.add(imageInfo.getOriginUrl());
                        }

                        uploadUtil.upload(images, new UploadUtil.UploadEvent() {
                            @Override
                            public void success() {
                                if (event != null) {
                                    event.success();
                                }
                            }

                            @Override
                            public void uploadUrl(String url, String uploadUrl, String imageUrl) {
                                if (event != null) {
                                    event.uploadUrl(url, uploadUrl, imageUrl);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Posts the task id and adds pic_url and remark only when they are non-empty. A JSON reply
     * with code 1 broadcasts "task_finish" with an empty payload and closes the screen. Any other
     * code shows the reply's message as a toast.
     */
    private void endMyTask(int id, String picUrl, String remark) {
        PostRequest<String> request = OkGo.post("https://api-server.example/Customer/endMyTask");
        request.params("id", id);

        if (!TextUtils.isEmpty(picUrl)) {
            request.params("pic_url", picUrl);
        }
        if (!TextUtils.isEmpty(remark)) {
            request.params("remark", remark);
        }

        // Captured so that the anonymous callback can remove this fragment rather than refer to
        // itself.
        TaskDetailsFragment fragment = this;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    final JSONObject rootJson = new JSONObject(result);
                    int code = rootJson.getInt("code");
                    // message is read before code is tested, so a reply without a message goes to
                    // the catch and shows the generic error even when code is 1.
                    String msg = rootJson.getString("message");
                    if (code == 1) {
                        LiveDataBus.get().postValue("task_finish", "");

                        if (isHorizontal) {
                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        } else {
                            finishAnimActivity();
                        }
                    } else {
                        ToastUtils.showShortToast(mContext, msg);
                    }
                } catch (Exception e) {
                    // Unparseable bodies and a missing code or message all end here with the
                    // generic error toast.
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }

    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    ViewGroup targetView;

    /**
     * CallBack hook used by the host to hand over its fragment manager and containers. The
     * fragment manager is what the isHorizontal close paths use to remove this fragment.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
