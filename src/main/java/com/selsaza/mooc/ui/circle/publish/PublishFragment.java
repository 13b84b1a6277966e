/*
 * Lets the user write a circle post, attach up to nine images or one video through a nine-cell
 * grid, and publish it. The arguments choose the mode (text, image or video) and may preload
 * existing media. Picker results, edits and deletions all update selectedPhotoList, which the grid
 * mirrors. On publish, a video is first checked for length and frame size and is sent to
 * VideoEditActivity if it is too large. Otherwise the files go through presenter.upload, whose
 * View callbacks fill videoId or photoList, and only after that is addStudy called. On success it
 * broadcasts update_circle and closes either the fragment or the activity, depending on
 * isHorizontal.
 */
package com.selsaza.mooc.ui.circle.publish;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.glide.GlideImageLoader;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.widgets.TitleBar;
import com.kathline.videoedit.VideoEditActivity;
import com.luoye.bzmedia.FFmpegCMDUtil;
import com.luoye.bzmedia.FMediaMetadata;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.lzy.okgo.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PublishContract.View so PublishPresenter can hand back upload results, and CallBack
 * so a host can supply a fragment manager for the side-by-side (isHorizontal) layout.
 */
public class PublishFragment extends BasePresenterFragment<PublishPresenter> implements PublishContract.View, CallBack {
    private View mBaseView;
    private EditText mInputContent; // 内容
    private NineGridView mNineGridView; // 图片/视频上传
    /**
     * This list decides what gets published; grid positions are expected to line up with its
     * indices, because deleting a cell removes the entry at the same position.
     */
    private ArrayList<Photo> selectedPhotoList = new ArrayList<>();
    private int photoMaxNum = 9; // 图片上传最多张数
    /**
     * type is one of text, image or video and decides the title, grid visibility and validation;
     * url holds preloaded media, either several image URLs in one string or a single video path.
     */
    private String type, url;
    /**
     * Set through uploadVideo during a video upload and sent to addStudy as the attach id.
     */
    private int videoId;
    /**
     * Collects uploaded image URLs from uploadImage; it is cleared before each image upload so
     * that only this upload's URLs are joined.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * When true the screen sits inside a host layout and closes by removing itself through
     * fragmentManager; otherwise it closes its activity.
     */
    private boolean isHorizontal;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;
    /**
     * Supplied by setView; when isHorizontal is true it must be set before any close path runs.
     */
    FragmentManager fragmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys match PublishActivity's URL and TYPE constants, because the activity forwards
        // its intent extras as these arguments; a missing isHorizontal reads as false.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            type = getArguments().getString("type");
            url = getArguments().getString("url");
        }
    }

    @Override
    protected PublishPresenter initPresent() {
        return new PublishPresenter(this);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before the view is returned, so every findViewById searches the freshly
        // inflated mBaseView.
        mBaseView = inflater.inflate(R.layout.fragment_publish, container, false);
        initView();
        return mBaseView;
    }

    private void initTitle() {
        // With no type there is nothing to publish, so the screen is closed straight away.
        if (TextUtils.isEmpty(type)) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
        }
        // Captured so the anonymous actions below can remove this fragment, since inside them
        // "this" refers to the action.
        PublishFragment fragment = this;
        TitleBar mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        // Only text mode gets a title.
        mTitleBar.setTitle(type.equals("text") ? "发表文字" : "");
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addLeftAction(new TitleBar.TextAction("取消") {
            @Override
            public void performAction(android.view.View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        TextView mRightView = (TextView) mTitleBar.addRightAction(new TitleBar.TextAction("发表") {
            @Override
            public void performAction(android.view.View view) {
                // Trimmed, so input made only of whitespace counts as empty for the text-mode
                // check.
                String content = mInputContent.getText().toString().trim();
                boolean isVideo = false;
                String videoPath = "";
                // Looks for the first video; the picker keeps images and videos mutually exclusive
                // and allows at most one video, so the first match is the one to send.
                for (int i = 0; i < selectedPhotoList.size(); i++) {
                    if (selectedPhotoList.get(i).type.contains("video")) {
                        isVideo = true;
                        videoPath = selectedPhotoList.get(i).path;
                        break;
                    }
                }
                // Text mode needs words, while image and video modes need at least one file but
                // may have empty text.
                if (TextUtils.isEmpty(content) && type.equals("text")) {
                    Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!type.equals("text") && selectedPhotoList.size() == 0) {
                    Toast.makeText(mContext, "请选择上传视频或图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isVideo) {
                    // Reset so that the id sent to addStudy can only be one that uploadVideo
                    // delivers during this upload.
                    videoId = 0;
                    Uri uri;
                    if (videoPath.startsWith("content://")) {
                        uri = Uri.parse(videoPath);
                    } else {
                        uri = Uri.parse("file://" + videoPath);
                    }
                    String finalPathUrl = UriUtils.getPathByUri(mContext, uri);
                    // Reads duration and frame size for the limits below; 90500 allows half a
                    // second over the 90 seconds named in the message, so a 90400 clip passes
                    // while a 91000 one goes to the editor.
                    FMediaMetadata metadata = FFmpegCMDUtil.readAVInfo(finalPathUrl);
                    //如果视频时长大于90秒则裁切
                    if (metadata.getDuration() > 90500) {
                        // Oversized clips are not uploaded: the user is sent to the editor and
                        // must tap publish again after cutFinish swaps in the trimmed path.
                        cutVideo(finalPathUrl);
                        ToastUtils.showLongToast(mContext, String.format(getString(R.string.upload_video_limit_duration), 90));
                        return;
                    } else if (metadata.getVideoWidth() > 1920 || metadata.getVideoHeight() > 1080) {
                        cutVideo(finalPathUrl);
                        ToastUtils.showLongToast(mContext, getString(R.string.upload_video_limit_size));
                        return;
                    }
                    // Publishing takes two steps, uploading the files and then posting the entry;
                    // videoId is read inside success, so uploadVideo must have set it before
                    // success fires.
                    presenter.upload("video", selectedPhotoList, new PublishContract.UploadEvent() {
                        @Override
                        public void success() {
                            // Type 3 marks a video post, carrying the id as the attach id and no
                            // file URL.
                            presenter.addStudy(3, content, "", videoId, new PublishContract.ResponseListener() {
                                @Override
                                public void onSuccess() {
                                    // Broadcasts on update_circle so observers can refresh the
                                    // circle list, then closes the screen the same way as cancel.
                                    LiveDataBus.get().postValue("update_circle", "");
                                    if (isHorizontal) {
                                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                    } else {
                                        finishAnimActivity();
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtils.showLongToast(mContext, message);
                                }
                            });
                        }
                    });
                } else {
                    if (selectedPhotoList.size() == 0) {
                        // Reached only in text mode, because the other modes return above when
                        // nothing is selected; type 1 means no files and -1 as the attach id.
                        presenter.addStudy(1, content, "", -1, new PublishContract.ResponseListener() {
                            @Override
                            public void onSuccess() {
                                LiveDataBus.get().postValue("update_circle", "");
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                ToastUtils.showLongToast(mContext, message);
                            }
                        });
                    } else {
                        // Emptied before uploading so uploadImage fills it with this upload's URLs
                        // only.
                        photoList.clear();
                        presenter.upload("image", selectedPhotoList, new PublishContract.UploadEvent() {
                            @Override
                            public void success() {
                                // Joins the URLs in the order uploadImage received them.
                                String fileUrl = StringUtil.listToString(photoList);
                                // Type 2 marks an image post, carrying the joined URLs and -1 for
                                // no attachment.
                                presenter.addStudy(2, content, fileUrl, -1, new PublishContract.ResponseListener() {
                                    @Override
                                    public void onSuccess() {

                                        List<PhotoInfo> mPhotoList = new ArrayList<>();
                                        for (Photo strUrl : selectedPhotoList) {
                                            mPhotoList.add(new PhotoInfo(strUrl.path, strUrl.path, 0, 0));
                                        }
                                        LiveDataBus.get().postValue("update_circle", "");
                                        if (isHorizontal) {
                                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                        } else {
                                            finishAnimActivity();
                                        }
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        ToastUtils.showLongToast(mContext, message);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        mRightView.setTextColor(getResources().getColor(R.color.color_357CFF));
    }

    // 初始化
    private void initView() {
        // initTitle runs first and reads type, so onCreate must already have read the arguments.
        initTitle();
        mInputContent = mBaseView.findViewById(R.id.publish_input);
        mNineGridView = mBaseView.findViewById(R.id.ninegridview);
        // The grid appears only in the media modes; in text mode it is hidden and
        // selectedPhotoList stays empty.
        if (type.equals("image") || type.equals("video")) {
            mNineGridView.setVisibility(android.view.View.VISIBLE);
        } else {
            mNineGridView.setVisibility(android.view.View.GONE);
        }
        // 监听输入框的内容是否改变
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshTitleRightClickable();
            }
        });
        // The grid must be configured before setPreviewImageView fills it and adjusts its maximum.
        initPreviewImageView();
        //设置原有的照片为当前的图片
        setPreviewImageView();
        refreshTitleRightClickable();
    }

    /**
     * 初始化预览的photoView
     */
    private void initPreviewImageView() {
        mNineGridView.setImageLoader(new GlideImageLoader());
        mNineGridView.setColumnCount(4);
        mNineGridView.setIsEditMode(true);
        mNineGridView.setMaxNum(photoMaxNum);
        mNineGridView.setSpcaeSize(4);
        mNineGridView.setIcAddMoreResId(R.mipmap.img_camera_upload);
        mNineGridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdAddMoreClick(int dValue) {
                pickImage(dValue);
            }

            @Override
            public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                // Tapping a video cell opens the editor on that video; tapping an image does
                // nothing.
                if (gridBean.getType().contains("video")) {
                    cutVideo(gridBean.getOriginUrl());
                }
            }

            @Override
            public void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                // Removes by position, so this relies on the grid order matching
                // selectedPhotoList.
                selectedPhotoList.remove(position);
            }
        });
    }

    /**
     * Resolves the path the same way as the publish check, opens VideoEditActivity with a 90
     * second cut limit and its preview off, then installs a listener that writes the trimmed file
     * back into selectedPhotoList and redraws the grid.
     */
    public void cutVideo(String videoFirstUri) {
        Uri uri;
        if (videoFirstUri.startsWith("content://")) {
            uri = Uri.parse(videoFirstUri);

        } else {
            uri = Uri.parse("file://" + videoFirstUri);
        }

        // This resolved path is also the key that cutFinish uses to find which selected item was
        // edited.
        String finalPathUrl = UriUtils.getPathByUri(mContext, uri);
        Intent intent = new Intent(mContext, VideoEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("video_path", finalPathUrl);
        intent.putExtra("is_show_cut_area", false);//不预览
        intent.putExtra("max_cut_time", 90f);//设置视频裁切时长
        startAnimActivity(intent);
        // The listener is a static field, so each call replaces the previous one; setting it right
        // after launching is early enough, because the new activity is created only after this
        // method returns on the main thread.
        VideoEditActivity.mListener = new VideoEditActivity.Listener() {
            @Override
            public void onCreate(VideoEditActivity activity) {
                // Styles the editor's status bar and hides its cut preview area.
                ImmersionBar.with(activity).statusBarDarkFont(false).transparentStatusBar().init();
                //隐藏预览
                activity.setVisible(new int[]{R.id.cut_view}, false);
            }

            @Override
            public void cutFinish(String newVideoPath, long videoDuration) {
                for (int i = 0; i < selectedPhotoList.size(); i++) {
                    Photo content = selectedPhotoList.get(i);
                    String pathUrl = content.path;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && pathUrl.startsWith("content://")) {
                        pathUrl = UriUtils.getPathByUri(mContext, Uri.parse(pathUrl));
                    }
                    if (pathUrl.equals(finalPathUrl)) {
                        // Only the first match is updated.
                        content.path = newVideoPath;
                        break;
                    }
                }
                // Rebuilds the grid from selectedPhotoList in its order, tagging each bean as
                // video or image from the photo's type.
                List<NineGridBean> imageList = new ArrayList<>();
                for (Photo content : selectedPhotoList) {
                    NineGridBean nineGridBean = new NineGridBean(content.path);
                    if (content.type.contains("video")) {
                        nineGridBean.setType("video");
                    } else {
                        nineGridBean.setType("image");
                    }
                    imageList.add(nineGridBean);
                }
                mNineGridView.setDataList(imageList);
            }

            @Override
            public boolean isPreview() {
                return false;
            }
        };
    }

    private void refreshTitleRightClickable() {
    }

    /**
     * Preloads the media passed in url: either several image URLs split by
     * StringUtil.stringToList, or one video path with the grid limited to a single cell. Each item
     * also gets a Photo with an empty first field, so publishing treats it as selected.
     */
    private void setPreviewImageView() {
        // No url means there is nothing to preload.
        if (TextUtils.isEmpty(url))
            return;
        List<NineGridBean> imageList = new ArrayList<>();
        if (type.equals("image")) {
            for (String content : StringUtil.stringToList(url)) {
                NineGridBean nineGridBean = new NineGridBean(content);
                nineGridBean.setType("image");
                imageList.add(nineGridBean);
                selectedPhotoList.add(new Photo("", content, nineGridBean.getType()));
            }
            mNineGridView.setMaxNum(photoMaxNum);
            mNineGridView.setDataList(imageList);
        } else if (type.equals("video")) {
            NineGridBean nineGridBean = new NineGridBean(url);
            nineGridBean.setType("video");
            imageList.add(nineGridBean);
            selectedPhotoList.add(new Photo("", url, nineGridBean.getType()));
            mNineGridView.setMaxNum(1);
            mNineGridView.setDataList(imageList);
        }

    }

    // 选择图片，视频
    private void pickImage(int dValue) {
        // The picker opens with the current selection so the user can keep or change it; its
        // result replaces selectedPhotoList entirely.
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，图片加载引擎
                .enableSystemCamera(false)//是否启用系统相机
                .setCameraLocation(0)//设置相机按钮位置
                .setRecordDuration(90 * 1000)//设置录制时长，单位：毫秒
                .setPictureCount(photoMaxNum)//最大选择图片数量
                .setVideoCount(1)//最大选择视频数量
                .filter(Type.all())//过滤文件，显示所有的文件
                .setGif(true)//是否启用Gif图
                .setSelectMutualExclusion(true)//图片和视频是否互斥
                .isCompress(true)//是否压缩图片
                .setSelectedPhotos(selectedPhotoList)//设置选中的照片集合，传入你已经选择过的图片列表
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginalImage) {
                        // 拿到照片，进行下一步处理
                        selectedPhotoList.clear();
                        selectedPhotoList.addAll(photos);
                        List<NineGridBean> videoList = new ArrayList<>();
                        List<NineGridBean> imageList = new ArrayList<>();
                        for (Photo content : selectedPhotoList) {
                            NineGridBean nineGridBean = new NineGridBean(content.path);
                            if (content.type.contains("video")) {
                                nineGridBean.setType("video");
                                videoList.add(nineGridBean);
                            } else {
                                nineGridBean.setType("image");
                            }
                            imageList.add(nineGridBean);
                        }

                        // A video fills the grid on its own and caps it at one cell.
                        if (videoList.size() > 0) {
                            mNineGridView.setMaxNum(1);
                            mNineGridView.setDataList(videoList);
                        } else {
                            // With only images, the grid is refilled with a bean for every
                            // returned photo, matching selectedPhotoList; the removal loop
                            // runs backwards so the indices stay valid while removing.
                            List<NineGridBean> gridBeanList = mNineGridView.getDataList();
                            //先移除掉视频
                            for (int i = gridBeanList.size() - 1; i >= 0; i--) {
                                if (gridBeanList.get(i).getType().contains("video")) {
                                    gridBeanList.remove(i);
                                }
                            }
                            mNineGridView.setMaxNum(photoMaxNum);
                            mNineGridView.setDataList(imageList);
                        }

                    }
                });
    }


    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return getContext();
    }


    @Override
    public void uploadVideo(int videoId) {
        // Stores the id delivered through the View contract until the success callback sends it
        // with addStudy.
        this.videoId = videoId;
    }

    @Override
    public void uploadImage(String url) {
        // Appends one uploaded image URL; the order of these calls becomes the order of the posted
        // file list.
        photoList.add(url);
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // fragmentManager is what the close paths use when isHorizontal is true.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
