/*
 * Shows one saved collection item, passed in the fragment arguments as a serialized
 * CollectionInfo.DataBean together with an isHorizontal flag, as text, image or video according to
 * its collect_type of "1", "2" or "3". onCreate reads the arguments, and onCreateView inflates the
 * layout, binds the views with ButterKnife, then builds the title bar and the content. In
 * horizontal mode the host must first pass in a FragmentManager and its pane containers through
 * setView; the fragment then opens viewers inside fl_right and removes itself through that
 * manager. Otherwise it starts viewer activities and finishes its own activity. The title bar's
 * more action opens a bottom dialog that shares the item to a chat, downloads it to local storage,
 * or deletes it on the server and broadcasts "update_collection" on LiveDataBus.
 */
package com.selsaza.mooc.ui.collection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.CircleMessage;
import com.selsaza.mooc.model.CollectionInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SpanUtils;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.kathline.friendcircle.widgets.TitleBar;
import com.kathline.friendcircle.widgets.video.JzvdStd;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewFragment;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements CallBack so that a host showing it in a split layout can hand over the fragment
 * manager and pane containers through setView.
 */
public class CollectionInfoFragment extends BaseFragment implements CallBack {
    private Unbinder bind;
    /**
     * The item on screen, read from the "data" argument. initData, the dialog, delete and saveFile
     * all dereference it, so the fragment must be created with that argument.
     */
    private CollectionInfo.DataBean info;
    /**
     * Chooses how every navigation here is done: true adds or removes fragments through
     * fragmentManager, false starts or finishes activities.
     */
    private boolean isHorizontal;
    @BindView(R.id.tv_txt_source)
    TextView tvTxtSource;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.ll_txt)
    LinearLayout llTxt;
    @BindView(R.id.img_cover)
    ImageView imgCover;
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    @BindView(R.id.videoView)
    JzvdStd videoView;
    /**
     * Not bound by ButterKnife and not read from arguments; these stay null until setView is
     * called, and they are passed unchanged to the viewer fragments opened in horizontal mode.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    private View mBaseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, info stays null and isHorizontal stays false.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            info = (CollectionInfo.DataBean) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_collection_info, container, false);
        // Binding must come before initTitle and initData because both use the bound views. The
        // returned Unbinder is released in onDestroy.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        // The player is reset before unbind runs, because unbind sets videoView to null.
        if(videoView!=null){
            videoView.reset();
        }
        super.onDestroy();
        bind.unbind();
    }

    /**
     * Writes the source line, then makes only the container that matches collect_type visible and
     * fills it. Any other type value makes no container visible here.
     */
    private void initData() {
        // create_time is parsed with TimeUtils' default pattern, and the resulting epoch
        // milliseconds are formatted again for display.
        Date date = TimeUtils.parseDate(info.getCreate_time(), TimeUtils.DEFAULT_DATE_FORMAT);
        // The source line is built from a fixed prefix, the source name, a space and the formatted
        // time.
        SpanUtils.with(tvTxtSource).append("来自 ").append(info.getSource_name()).append(" " + TimeUtils.format(date.getTime())).create();
        switch (info.getCollect_type()){
            case "3":
                llVideo.setVisibility(View.VISIBLE);
                // The video URL goes to the player with an empty title, and Glide loads the cover
                // URL into the player's poster image.
                videoView.setUp(info.getVideo_url(), "");
                Glide.with(videoView.getContext()).load(info.getCover_url()).into(videoView.posterImageView);
                // Returning true consumes every touch on the texture area. Each event's
                // coordinates are passed on to onTouchVideo.
                videoView.textureViewContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        videoView.onTouchVideo(view, motionEvent, x, y);
                        return true;
                    }
                });
                videoView.fullscreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The inline player is reset before the full-screen viewer opens, so the
                        // two never play at the same time.
                        if(videoView!=null){
                            videoView.reset();
                        }
                        // Horizontal mode adds a VideoViewFragment into fl_right with the tag
                        // "fragmentRightTag" and gives it the same layout handles, so it can
                        // manage the panes itself.
                        if (isHorizontal) {
                            Bundle extras = new Bundle();
                            extras.putBoolean("isHorizontal", true);
                            extras.putBoolean("is_net_url", true);
                            extras.putString("camera_image_path", info.getCover_url());
                            // The video location travels as a parcelable Uri and the cover as a
                            // plain string, under the same keys in both branches.
                            extras.putParcelable("camera_video_path", Uri.parse(info.getVideo_url()));
                            VideoViewFragment tpFragment = new VideoViewFragment();
                            tpFragment.setArguments(extras);
                            tpFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                            fragmentManager.beginTransaction()
                                    .add(R.id.fl_right, tpFragment, "fragmentRightTag")
                                    .commitAllowingStateLoss();
                        } else {
                            // The activity is started from the application context, and Android
                            // requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                            // non-Activity context.
                            Intent intent = new Intent(TUIKit.getAppContext(), VideoViewActivity.class);
                            intent.putExtra("is_net_url", true);
                            intent.putExtra("camera_image_path", info.getCover_url());
                            intent.putExtra("camera_video_path", Uri.parse(info.getVideo_url()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TUIKit.getAppContext().startActivity(intent);
                        }
                    }
                });
                break;
            case "2":
                llImg.setVisibility(View.VISIBLE);
                // If the picture fails to load, the default item background is shown instead.
                Glide.with(mContext).load(info.getPic_url()).error(R.mipmap.img_default_item_bg).into(imgCover);
                imgCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same split as for video: a PhotoViewFragment in fl_right when
                        // horizontal, otherwise PhotoViewActivity. Both get the picture URL with
                        // is_net_url true and self_message false.
                        if (isHorizontal) {
                            Bundle hBundle = new Bundle();
                            hBundle.putBoolean("isHorizontal", true);
                            hBundle.putBoolean("is_net_url", true);
                            hBundle.putString("image_data", info.getPic_url());
                            hBundle.putBoolean("self_message", false);
                            PhotoViewFragment photoFragment = new PhotoViewFragment();
                            photoFragment.setArguments(hBundle);
                            photoFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                            fragmentManager.beginTransaction()
                                    .add(R.id.fl_right, photoFragment, "fragmentRightTag")
                                    .commitAllowingStateLoss();
                        } else {
                            Intent intent = new Intent(TUIKit.getAppContext(), PhotoViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("is_net_url", true);
                            intent.putExtra("image_data", info.getPic_url());
                            intent.putExtra("self_message", false);
                            TUIKit.getAppContext().startActivity(intent);
                        }
                    }
                });
                break;
            case "1":
                // Text items only show the content string and get no click handling.
                llTxt.setVisibility(View.VISIBLE);
                tvContent.setText(info.getContent());
                break;
        }
    }

    /**
     * The back action closes the detail the same way delete does after success: it removes this
     * fragment when horizontal and finishes the activity otherwise. The more action opens the
     * options dialog.
     */
    private void initTitle() {
        // Captured because inside the anonymous ImageAction, this refers to the action rather than
        // the fragment.
        CollectionInfoFragment fragment = this;
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("详情");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_more) {
            @Override
            public void performAction(View view) {
                showDialog();
            }
        });
    }

    /**
     * Builds a bottom-aligned, full-width dialog from dialog_save_photo. The init listener stores
     * the dialog and wires the buttons to one shared click listener.
     */
    public void showDialog() {
        new CustomDialog.Builder(mActivity)
                .setContentView(R.layout.dialog_save_photo)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundDrawable(true)
                .setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    // Assigned in init before any button gets the listener, so every click branch
                    // can dismiss it.
                    private CustomDialog dialog;
                    private View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // Each branch runs its action first and then dismisses the dialog;
                            // cancel only dismisses.
                            switch (view.getId()) {
                                case R.id.btn_send_friend:
                                    // The share payload is a SHARE_TYPE name plus SHARE_JSON,
                                    // which is the Gson form of a CircleMessage built from
                                    // business_id, a content bean and a bracketed type label. For
                                    // an unknown type the bundle stays empty, but
                                    // ShareChatActivity is still started.
                                    if(info.getCollect_type().equals("3")){
                                        bundle.putString("SHARE_TYPE", "CIRCLE_VIDEO_TYPE");
                                        Gson gson = new Gson();
                                        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
                                        contentBean.setCover_url(info.getCover_url());
                                        contentBean.setVideo_url(info.getVideo_url());
                                        // business_id has to be a decimal integer string, because
                                        // Integer.parseInt throws NumberFormatException otherwise.
                                        CircleMessage circleMessage = new CircleMessage(Integer.parseInt(info.getBusiness_id()), contentBean, "[视频]");
                                        bundle.putString("SHARE_JSON", gson.toJson(circleMessage));
                                    }else if(info.getCollect_type().equals("2")){
                                        bundle.putString("SHARE_TYPE", "CIRCLE_IMAGE_TYPE");
                                        Gson gson = new Gson();
                                        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
                                        // For an image, the picture URL is stored in the content
                                        // bean's cover_url field.
                                        contentBean.setCover_url(info.getPic_url());
                                        CircleMessage circleMessage = new CircleMessage(Integer.parseInt(info.getBusiness_id()), contentBean, "[图片]");
                                        bundle.putString("SHARE_JSON", gson.toJson(circleMessage));
                                    }else if(info.getCollect_type().equals("1")){
                                        bundle.putString("SHARE_TYPE", "CIRCLE_TEXT_TYPE");
                                        Gson gson = new Gson();
                                        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
                                        contentBean.setText(info.getContent());
                                        CircleMessage circleMessage = new CircleMessage(Integer.parseInt(info.getBusiness_id()), contentBean, "[文本]");
                                        bundle.putString("SHARE_JSON", gson.toJson(circleMessage));
                                    }
                                    Intent intent = new Intent(mContext, ShareChatActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtras(bundle);
                                    startAnimActivity(intent);
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_save_photo:
                                    saveFile();
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_delete:
                                    delete();
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_cancel:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    @Override
                    public void init(final CustomDialog dialog) {
                        this.dialog = dialog;
                        LinearLayout btnSendFriend = dialog.findViewById(R.id.btn_send_friend);
                        LinearLayout btnCollect = dialog.findViewById(R.id.btn_collect);
                        LinearLayout btnSavePhoto = dialog.findViewById(R.id.btn_save_photo);
                        TextView tvSavePhoto = dialog.findViewById(R.id.tv_save_photo);
                        LinearLayout btnDelete = dialog.findViewById(R.id.btn_delete);
                        LinearLayout btnCancel = dialog.findViewById(R.id.btn_cancel);
                        // The collect button is always hidden here. Video relabels the save
                        // button, text hides it because there is nothing to download, and image
                        // keeps the layout's default label.
                        btnCollect.setVisibility(View.GONE);
                        if (info.getCollect_type().equals("3")) {
                            tvSavePhoto.setText("保存视频");
                        } else if (info.getCollect_type().equals("1")) {
                            btnSavePhoto.setVisibility(View.GONE);
                        }
                        // btnCollect gets no listener; the other four buttons share the switch
                        // above.
                        btnSendFriend.setOnClickListener(listener);
                        btnSavePhoto.setOnClickListener(listener);
                        btnDelete.setOnClickListener(listener);
                        btnCancel.setOnClickListener(listener);
                    }
                }).build();
    }

    /**
     * Posts collect_id to the delete-collection endpoint. A JSON response with code 1 shows a
     * success toast, posts "update_collection" on LiveDataBus so observers can reload their lists,
     * and closes this detail. Any other code shows the server's message, and a body that cannot be
     * parsed shows the generic error string.
     */
    private void delete() {
        // Captured so that the callback can remove this fragment; inside the anonymous
        // StringCallback, this would refer to the callback.
        CollectionInfoFragment fragment = this;
        OkGo.<String>post("https://api.example/Customer/delCollect")
                .params("collect_id", Integer.parseInt(info.getCollect_id()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            // getInt and getString throw when either key is missing, which falls
                            // into the generic error toast.
                            JSONObject object = new JSONObject(body);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if (code == 1) {
                                ToastUtils.showShortToast(mContext, "删除收藏成功");
                                LiveDataBus.get().postValue("update_collection", "");
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction()
                                            .remove(fragment)
                                            .commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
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

    /**
     * Downloads the item's file with OkGo into Constants.SAVE_VIDEO or Constants.SAVE_IMAGE. The
     * file name comes from the current local time in yyyyMMdd_HHmmss form, with a video_ or IMG_
     * prefix. Text items do nothing, matching the hidden save button.
     */
    private void saveFile() {
        if(info.getCollect_type().equals("3")){
            UploadUtil uploadUtil=new UploadUtil(mActivity);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String currentDateTime = sdf.format(new Date());
            String fileName = "video_" + currentDateTime + ".mp4";
            // The request is tagged with the activity, which is the key OkGo uses to cancel
            // requests by tag.
            OkGo.<File>get(info.getVideo_url())
                    .tag(mActivity)
                    .execute(new FileCallback(Constants.SAVE_VIDEO,fileName) {
                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            // The loading view appears in onStart and is hidden in onFinish, which
                            // OkGo calls after both success and failure.
                            uploadUtil.showLoading();
                            uploadUtil.setMessage("正在下载中...");
                        }
                        @Override
                        public void onSuccess(Response<File> response) {
                            // The toast shows the absolute path of the file that FileCallback
                            // wrote.
                            ToastUtils.showShortToast(mActivity,"保存在"+response.body().getAbsolutePath());
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            DecimalFormat decimalFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
                            // The fraction is rounded to four decimals before scaling. For
                            // example, 1234 of 5000 bytes gives 0.2468, which is 24.68, shown as
                            // 24%. An unknown total size shows 0.
                            float parseFloat = progress.totalSize > 0 ? Float.parseFloat(decimalFormat.format(progress.currentSize / (float) progress.totalSize)) * 100 : 0f;
                            LogUtil.d("progress: "+parseFloat);
                            // The int cast drops the decimals, so the loader only ever gets whole
                            // percents from 0 to 100.
                            uploadUtil.setPercentsProgress((int) parseFloat);
                        }
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            uploadUtil.hideLoading();
                        }
                    });
        }else if(info.getCollect_type().equals("2")){
            // Mirrors the video branch. The saved name always ends in .png, whatever format the
            // server sends.
            String pic_url = info.getPic_url();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String currentDateTime = sdf.format(new Date());
            String fileName = "IMG_" + currentDateTime + ".png";
            UploadUtil uploadUtil=new UploadUtil(mActivity);
            OkGo.<File>get(pic_url)
                    .tag(mActivity)
                    .execute(new FileCallback(Constants.SAVE_IMAGE,fileName) {
                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            uploadUtil.showLoading();
                            uploadUtil.setMessage("正在下载中...");
                        }
                        @Override
                        public void onSuccess(Response<File> response) {
                            ToastUtils.showShortToast(mActivity,"保存在"+response.body().getAbsolutePath());
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            DecimalFormat decimalFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
                            // Uses the same four-decimal rounding and the same zero result for an
                            // unknown total as the video download.
                            float parseFloat = progress.totalSize > 0 ? Float.parseFloat(decimalFormat.format(progress.currentSize / (float) progress.totalSize)) * 100 : 0f;
                            LogUtil.d("progress: "+parseFloat);
                            uploadUtil.setPercentsProgress((int) parseFloat);
                        }

                        @Override
                        public void onFinish() {
                            // Unlike the video callback, this one does not call super.onFinish
                            // before hiding the loader.
                            uploadUtil.hideLoading();
                        }
                    });
        }
    }

    /**
     * Must run before any horizontal-mode action, because those dereference fragmentManager. The
     * handles are stored as given and are not checked for null.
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
