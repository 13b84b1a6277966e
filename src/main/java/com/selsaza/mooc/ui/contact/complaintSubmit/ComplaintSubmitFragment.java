/*
 * Builds the complaint form from a description box, a nine-cell photo grid filled by the
 * EasyPhotos album picker, and a title bar submit action. Submission runs in order: picked paths
 * go to UploadUtil, each returned file key is collected in photoList, and only after the upload
 * reports success does request() post the text, the joined keys, complaint_type, business_id and
 * id. On a reply with code 1 the result page is shown, either as a new activity or, in horizontal
 * mode, swapped into the same host container through the FragmentManager given to setView.
 */
package com.selsaza.mooc.ui.contact.complaintSubmit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.glide.GlideImageLoader;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.contact.complaintResult.ComplaintResultActivity;
import com.selsaza.mooc.ui.contact.complaintResult.ComplaintResultFragment;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SoftKeyBoardUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.widgets.LinesEditView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComplaintSubmitFragment extends BaseFragment implements CallBack {
    private Unbinder bind;
    private View mBaseView;
    @BindView(R.id.ninegridview)
    NineGridView mNineGridView;
    @BindView(R.id.tv_photo_num)
    TextView tvPhotoNum;
    @BindView(R.id.edt_info)
    LinesEditView edtInfo;

    /**
     * Holds the album picks in the same order as the grid's cells, which lets a grid deletion
     * position index straight into this list.
     */
    private ArrayList<Photo> selectedPhotoList = new ArrayList<>();
    /**
     * Caps both the album selection and the grid at 9, and fills the counter's second number.
     */
    private int photoMaxNum = 9;

    /**
     * Both become -1 in onCreate when the arguments lack their keys; an id of -1 makes initTitle
     * leave the screen at once.
     */
    private int complaint_type, id;//投诉类型,id
    private String business_id;

    private boolean isHorizontal;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;
    /**
     * Kept as a field so the network callback in request can reach the fragment as
     * ComplaintSubmitFragment.this.fragment, because a local named fragment shadows it there.
     */
    BaseFragment fragment = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            // Read under complaint_id, the key that ComplaintSubmitActivity names COMPLAINT_ID.
            id = getArguments().getInt("complaint_id", -1);
            complaint_type = getArguments().getInt("complaint_type", -1);
            business_id = getArguments().getString("business_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_complaint_submit, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initPreviewImageView();
        tvPhotoNum.setText(String.format(getResources().getString(R.string.str_photo_num), 0, photoMaxNum));
        // Built from mActivity here; only the submit action uses it, and that action exists only
        // once the view is made.
        uploadUtil = new UploadUtil(mActivity);
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard that the description box may have opened when the page stops.
        SoftKeyBoardUtil.closeKeyBoard(mActivity);
    }

    private UploadUtil uploadUtil;
    /**
     * Collects the file keys reported by the upload, in the order it reports them; request joins
     * them into the picture parameter.
     */
    private List<String> photoList = new ArrayList<>();

    private void initTitle() {
        // With no complaint id the page leaves before the title bar is built; in horizontal mode
        // the removal needs setView to have run already.
        if (id == -1) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
            return;
        }
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("投诉");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured for the anonymous ImageAction, where "this" is the action rather than the
        // fragment.
        ComplaintSubmitFragment fragment = this;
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
        ((TextView) titleBar.addRightAction(new TitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                // Each photo path is wrapped in a NineGridBean, and its origin url is taken as the
                // upload source.
                List<String> list = new ArrayList<>();
                for (Photo photo : selectedPhotoList) {
                    list.add((new NineGridBean(photo.path).getOriginUrl()));
                }
                // A submission needs at least one photo or some text; with neither, the toast
                // shows and nothing is sent.
                if (selectedPhotoList.size() == 0 && TextUtils.isEmpty(edtInfo.getContentText())) {
                    ToastUtils.showShortToast(mContext, "必须上传图片或文字");
                    return;
                }
                // drop keys left over from an earlier attempt
                photoList.clear();
                // With photos, the post waits for UploadUtil's success callback so that photoList
                // holds every key first; without photos it posts at once with no picture
                // parameter.
                if (selectedPhotoList.size() > 0) {
                    uploadUtil.upload(list, new UploadUtil.UploadEvent() {
                        @Override
                        public void uploadUrl(String originUrl, String fileKey, String localFile) {
                            photoList.add(fileKey);
                        }

                        @Override
                        public void success() {
                            request();
                        }
                    });
                } else {
                    request();
                }
            }
        })).setTextColor(getResources().getColor(R.color.color_357CFF));
    }

    private void request() {
        //method 提交
        PostRequest request = OkGo.post("https://backend.example/other/complaint");
        // Empty text is left out, so a photo-only complaint carries just the picture keys.
        if (!TextUtils.isEmpty(edtInfo.getContentText())) {
            request.params("complaint_description", edtInfo.getContentText());

        }
        if (photoList.size() > 0) {
            request.params("picture", StringUtil.listToString(photoList));
        }
        request.params("complaint_type", complaint_type);
        request.params("business_id", business_id);
        // The id read from complaint_id goes out under the name reason_id.
        request.params("reason_id", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String resStr = response.body();
                LogUtil.i("onSucceed: " + resStr);
                try {
                    JSONObject jsonObject = new JSONObject(resStr);
                    // Both fields are read before the branch, so a body that is not JSON, or lacks
                    // code or message, ends in the unknown-error toast.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    // Only code 1 counts as success; any other code shows the server's message,
                    // for example code 0 shows its message and the form stays open.
                    if (code == 1) {
                        if (isHorizontal) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isHorizontal", true);
                            ComplaintResultFragment fragment = new ComplaintResultFragment();
                            fragment.setArguments(bundle);
                            // The result takes the form's place in the container the form was
                            // given. The form is removed, and the result is added to fl_content or
                            // fl_right under the tag fragmentRightTag, with that same container
                            // passed on so its back action can remove it. For any other targetView
                            // nothing is swapped in.
                            if (targetView == flContent) {
                                fragmentManager.beginTransaction().remove(ComplaintSubmitFragment.this.fragment).commitAllowingStateLoss();
                                fragment.setView(fragmentManager, flContent, flLeft, flRight, flContent);
                                fragmentManager.beginTransaction().add(R.id.fl_content, fragment, "fragmentRightTag").commitAllowingStateLoss();
                            } else if (targetView == flRight) {
                                fragmentManager.beginTransaction().remove(ComplaintSubmitFragment.this.fragment).commitAllowingStateLoss();
                                fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                            }
                        } else {
                            // Outside horizontal mode the result opens as its own activity through
                            // startAnimActivity.
                            startAnimActivity(ComplaintResultActivity.class, true);
                        }
                    } else {
                        ToastUtils.showShortToast(mContext, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }

    private void initPreviewImageView() {
        mNineGridView.setImageLoader(new GlideImageLoader());
        mNineGridView.setColumnCount(3);
        mNineGridView.setIsEditMode(true);
        mNineGridView.setMaxNum(photoMaxNum);
        mNineGridView.setSpcaeSize(4);//图片之间的间距
        mNineGridView.setIcAddMoreResId(R.mipmap.img_complaint_upload);
        mNineGridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdAddMoreClick(int howManyImagesOfSelect) {
                pickImage(howManyImagesOfSelect);
            }

            @Override
            public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {

            }

            @Override
            public void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                // Removes by grid position, relying on the grid cells having been built in
                // selectedPhotoList's order; the counter then shows the new size, for example 4
                // picked and one deleted shows 3 of 9.
                selectedPhotoList.remove(position);
                tvPhotoNum.setText(String.format(getResources().getString(R.string.str_photo_num), selectedPhotoList.size(), photoMaxNum));
            }
        });
    }

    private void pickImage(int howManyImagesOfSelect) {
        // The count passed in is not used. The album is capped at photoMaxNum and seeded with the
        // current selection, so its result replaces the whole list instead of adding to it.
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，图片加载引擎
                .enableSystemCamera(false)
                .setCount(photoMaxNum)//参数说明：最大选择图片数量
                .setCameraLocation(0)//参数说明：自定义相机入口的位置
                .setRecordDuration(15 * 1000)
                .setGif(true)
                .setSelectMutualExclusion(true)
                .filter(Type.image())
                .isCompress(true)
                .setSelectedPhotos(selectedPhotoList)//参数：已选的图片
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean select_original) {
                        //参数photos：选择结果图片对象的集合
                        //参数paths：选择结果图片所在路径
                        //参数select_original：是否选择原图
                        selectedPhotoList.clear();
                        selectedPhotoList.addAll(photos);
                        List<NineGridBean> imageList = new ArrayList<>();
                        for (Photo photo : selectedPhotoList) {
                            NineGridBean bean = new NineGridBean(photo.path);
                            if (photo.type.contains("video")) {
                                bean.setType("video");
                            } else {
                                bean.setType("image");
                            }
                            imageList.add(bean);
                        }
                        mNineGridView.setDataList(imageList);
                        // The counter uses the size of paths from the album result, so 5 picks
                        // show 5 of 9.
                        tvPhotoNum.setText(String.format(getResources().getString(R.string.str_photo_num), paths.size(), photoMaxNum));

                    }
                });
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
