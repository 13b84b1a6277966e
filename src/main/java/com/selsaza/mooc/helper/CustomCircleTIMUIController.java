/*
 * Renders a circle-post custom message in one of three forms: text, image or video. It picks the
 * form by matching the post's type string against three fixed tags. Images and video covers load
 * through Glide and are resized once the bitmap arrives. Taps open a photo viewer, or a video
 * player that first downloads the video into a per-message file. A lazily created shared instance
 * also holds a chat layout set through setUISender. isChat disables every tap.
 */
package com.selsaza.mooc.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.selsaza.mooc.R;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SaveFileUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.io.File;

/**
 * 自定义消息圈子动态类（文本、图片、视频）
 */

public class CustomCircleTIMUIController {
    private static final String TAG = CustomCircleTIMUIController.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CustomCircleTIMUIController mController;

    /**
     * Set by setUISender. onDraw does not read it.
     */
    private ChatLayout mUISender;

    public static CustomCircleTIMUIController getInstance() {
        if (mController == null) {
            mController = new CustomCircleTIMUIController();
        }
        return mController;
    }

    public void setUISender(ChatLayout uiSender) {
        this.mUISender = uiSender;
    }

    /**
     * Inflates one layout holding both a text block and an image block. The switch decides which
     * block is visible and fills it. A type matching none of the three tags leaves the layout as
     * inflated, with no content and no click handler.
     */
    public void onDraw(ICustomMessageViewGroup parent, final CircleMessage data, final MessageInfo msg, boolean isChat) {
        final boolean blockClick = isChat;
        LayoutInflater inflate = LayoutInflater.from(AppContext.getAppContext());
        View messageContentHolder = inflate.inflate(R.layout.test_custom_message_circle_layout, null);
        parent.addMessageContentView(messageContentHolder);
        Context context = messageContentHolder.getContext();

        LinearLayout layoutText = messageContentHolder.findViewById(R.id.layout_text);
        TextView textView = messageContentHolder.findViewById(R.id.msg_body_tv);

        RelativeLayout layoutImage = messageContentHolder.findViewById(R.id.layout_image);
        ImageView imageView = messageContentHolder.findViewById(R.id.content_image_iv);
        ImageView video_play_btn = messageContentHolder.findViewById(R.id.video_play_btn);
        TextView video_duration_tv = messageContentHolder.findViewById(R.id.video_duration_tv);
        switch (data.getType()) {
            // Text tag: hides the image block and shows the post's text.
            case "[\u6587\u672c]":
                layoutText.setVisibility(View.VISIBLE);
                layoutImage.setVisibility(View.GONE);

                textView.setText(data.getContent().getText());
                break;
            // Image tag: shows the image block without the play button or the duration label.
            case "[\u56fe\u7247]":
                layoutText.setVisibility(View.GONE);
                layoutImage.setVisibility(View.VISIBLE);
                video_play_btn.setVisibility(View.GONE);
                video_duration_tv.setVisibility(View.GONE);

                LogUtil.i("kath--" + data.getContent().toString());
                Glide.with(messageContentHolder.getContext())
                        .load(data.getContent().getCover_url())
                        .placeholder(R.mipmap.ico_gray_avatar)
                        .error(R.mipmap.ico_gray_avatar)
                        .into(new CircleBitmapTarget(imageView, DensityUtil.dip2px(messageContentHolder.getContext(), 4)) {

                            // Runs after the superclass has shown the bitmap. It then resizes the
                            // view from the bitmap's real size.
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                super.onResourceReady(resource, transition);
                                if (resource instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    // Zero-sized bitmaps and non-bitmap drawables keep the
                                    // layout's own size, which also avoids dividing by zero.
                                    if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                        // fit the longer side to 540 px, keeping the aspect ratio
                                        if (bitmap.getWidth() > bitmap.getHeight()) {
                                            params.width = 540;
                                            // Integer math truncates. For example, a 1080×720
                                            // bitmap becomes 540×360 (720·540/1080).
                                            params.height = bitmap.getHeight() * 540 / bitmap.getWidth();
                                        } else {
                                            // Portrait and square images take this branch. A
                                            // 600×900 bitmap becomes 360×540 (600·540/900), and a
                                            // square becomes 540×540.
                                            params.width = bitmap.getWidth() * 540 / bitmap.getHeight();
                                            params.height = 540;
                                        }
                                        imageView.setLayoutParams(params);
                                        // Assumes the image view sits exactly three levels below a
                                        // FrameLayout, otherwise this cast throws. Removing that
                                        // frame's padding lets the picture fill the bubble.
                                        FrameLayout layoutParent = (FrameLayout) imageView.getParent().getParent().getParent();
                                        layoutParent.setPadding(0, 0, 0, 0);
                                    }
                                }
                            }
                        });

                messageContentHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (blockClick) {
                            return;
                        }
                        // Passes the cover URL as a network image, with self_message false. The
                        // application context requires NEW_TASK.
                        Intent intent = new Intent(TUIKit.getAppContext(), PhotoViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("is_net_url", true);
                        intent.putExtra("image_data", data.getContent().getCover_url());
                        intent.putExtra("self_message", false);
                        TUIKit.getAppContext().startActivity(intent);
                    }
                });
                break;
            // Video tag: the same image block, plus the play button and duration label over the
            // cover.
            case "[\u89c6\u9891]":
                layoutText.setVisibility(View.GONE);
                layoutImage.setVisibility(View.VISIBLE);
                video_play_btn.setVisibility(View.VISIBLE);
                video_duration_tv.setVisibility(View.VISIBLE);

                // Read once and captured by the click handler below.
                String video_url = data.getContent().getVideo_url();
                Glide.with(messageContentHolder.getContext())
                        .load(data.getContent().getCover_url())
                        .placeholder(R.mipmap.ico_gray_avatar)
                        .error(R.mipmap.ico_gray_avatar)
                        .into(new CircleBitmapTarget(imageView, DensityUtil.dip2px(messageContentHolder.getContext(), 4)) {

                            // Same sizing as the image case, so a 720×1280 cover becomes 303×540
                            // (720·540/1280, truncated).
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                super.onResourceReady(resource, transition);
                                if (resource instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                        if (bitmap.getWidth() > bitmap.getHeight()) {
                                            params.width = 540;
                                            params.height = bitmap.getHeight() * 540 / bitmap.getWidth();
                                        } else {
                                            params.width = bitmap.getWidth() * 540 / bitmap.getHeight();
                                            params.height = 540;
                                        }
                                        imageView.setLayoutParams(params);
                                        FrameLayout layoutParent = (FrameLayout) imageView.getParent().getParent().getParent();
                                        layoutParent.setPadding(0, 0, 0, 0);
                                    }
                                }
                            }
                        });

                messageContentHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (blockClick) {
                            return;
                        }
                        // The file extension is the text after the URL's last dot, for example
                        // "mov" from ".../clip.mov". A URL with no dot falls back to "mp4".
                        int dotPos = video_url.lastIndexOf('.');
                        String fileType = dotPos >= 0 ? video_url.substring(dotPos + 1) : "mp4";
                        // The local file name is built from the sender and the message's unique
                        // id, so each message keeps its own copy and reopening it reuses the
                        // download.
                        final String path = TUIKitConstants.VIDEO_DOWNLOAD_DIR + msg.getFromUser() + "_" + msg.getUniqueId() + "." + fileType;
                        File file = new File(path);
                        // An existing file is played at once, with no download.
                        if (file.exists()) {
                            Intent intent = new Intent(TUIKit.getAppContext(), VideoViewActivity.class);
                            intent.putExtra("is_net_url", true);
                            intent.putExtra("camera_image_path", data.getContent().getCover_url());
                            intent.putExtra("camera_video_path", Uri.parse(path));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TUIKit.getAppContext().startActivity(intent);
                            return;
                        }
                        // Otherwise the video is downloaded to that same path.
                        SaveFileUtil.download(video_url, path, new SaveFileUtil.OnSaveListener() {
                            @Override
                            public void onStart() {
                                // The loading dialog is attached to the current top activity and
                                // hidden again in onFinish.
                                LoadingDialogUtil.getInstance().showLoading(AppContext.getTopActivity());
                                LoadingDialogUtil.getInstance().setMessage("下载视频中...");
                            }

                            @Override
                            public void onSucceed(String filePatch) {
                                // Plays from the computed path rather than from the path the
                                // callback reports.
                                Intent intent = new Intent(TUIKit.getAppContext(), VideoViewActivity.class);
                                intent.putExtra("is_net_url", true);
                                intent.putExtra("camera_image_path", data.getContent().getCover_url());
                                intent.putExtra("camera_video_path", Uri.parse(path));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TUIKit.getAppContext().startActivity(intent);
                            }

                            @Override
                            public void onFinish() {
                                LoadingDialogUtil.getInstance().hideLoading();
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // On failure the error is logged and a short toast is shown. The
                                // dialog is closed by onFinish.
                                LogUtil.i(TAG + " video download failed: " + errorMsg);
                                Toast.makeText(TUIKit.getAppContext(), "下载视频失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;
        }
    }
}
