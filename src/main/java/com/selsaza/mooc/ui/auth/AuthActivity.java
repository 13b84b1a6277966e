/*
 * Collects a user's credential details (certificate type, ID number, photos, school and subject),
 * checks them, uploads the photos and submits everything through the presenter. The presenter
 * delivers schools, certificate types and subjects back through the AuthContract.View callbacks,
 * and the activity keeps what it needs in fields: schoolId from the school picker, proveId from
 * the type dialog and subjectNameList from the subject dialog. On submit, check() validates the
 * inputs in a fixed order. The selected photo paths are then uploaded, the returned URLs are
 * collected in photoList, and startAuth sends them joined into one string. After a successful
 * submit the screen either restarts the login flow (skip mode) or refreshes the stored user info
 * and closes.
 */
package com.selsaza.mooc.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.glide.GlideImageLoader;
import com.selsaza.mooc.model.config.Prove;
import com.selsaza.mooc.model.config.School;
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.kathline.friendcircle.widgets.TitleBar;
import com.kathline.picker.SinglePicker;
import com.kathline.picker.listener.OnItemPickListener;
import com.kathline.picker.listener.OnSingleWheelListener;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AuthActivity extends BaseActivity<AuthPresenter> implements AuthContract.View {

    /**
     * Intent extra key. When true, the skip tip and the title bar's skip action are shown, and a
     * successful submit moves on to LoginForDevActivity instead of closing.
     */
    public static final String IS_SKIP = "isSkip";
    @BindView(R.id.tv_skip_tip)
    TextView tvSkipTip;
    @BindView(R.id.edt_certificates_type)
    TextView edtCertificatesType;
    @BindView(R.id.edt_id_number)
    EditText edtIdNumber;

    /*图片*/
    @BindView(R.id.ninegridview)
    NineGridView mNineGridView;
    /**
     * Current picker result and the source of the file paths uploaded on submit. It is replaced
     * wholesale on each pick, shrunk by grid deletions, and passed back to the picker so earlier
     * picks stay selected.
     */
    private ArrayList<Photo> selectedPhotoList = new ArrayList<>();
    /**
     * Filled with server URLs as uploads finish; cleared before each submit uploads, so it holds
     * only the URLs of the current submit.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * Caps both the grid size and the number of items the picker lets the user select.
     */
    private int photoMaxNum = 9;


    @BindView(R.id.edt_school)
    EditText edtSchool;

    @BindView(R.id.edt_subject)
    TextView edtSubject;
    private UploadUtil uploadUtil;
    private boolean isSkip;

    /**
     * Set only when an item is picked in the school picker and reset to null at each new search,
     * so a typed school name alone never satisfies check().
     */
    private String schoolId;
    /**
     * Cached server responses, reused when the user taps the type or subject field again.
     */
    private Prove prove;
    private Subject subject;
    /**
     * Chooses the ID number format rule in check(); it is set together with the type label in each
     * dialog callback.
     */
    private String proveId;
    /**
     * Display text confirmed in the subject dialog, sent unchanged as the subject value.
     */
    private String subjectNameList;

    @Override
    protected AuthPresenter initPresent() {
        return new AuthPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);

        // Read before initTitle, because initTitle uses it to show or hide the skip action.
        isSkip = getIntent().getBooleanExtra(IS_SKIP, false);
        initTitle();
        initPreviewImageView();

        tvSkipTip.setVisibility(isSkip ? View.VISIBLE : View.GONE);

        // The keyboard's search action runs the same school search as the search icon. It returns
        // true for that action even when the text is empty, so the keyboard does nothing further
        // with it.
        edtSchool.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = edtSchool.getText().toString();
                    if (!TextUtils.isEmpty(search)) {
                        presenter.searchSchool(search);
                    }
                    return true;
                }
                return false;
            }
        });
        uploadUtil = new UploadUtil(mActivity);
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    /*标题*/
    private void initTitle() {
        TitleBar mTitlebar = findViewById(R.id.main_title_bar);
        mTitlebar.setTitle("资质认证");
        mTitlebar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitlebar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
        TextView action = (TextView) mTitlebar.addRightAction(new TitleBar.TextAction("跳过") {
            @Override
            public void performAction(View view) {
                // In skip mode this lets the user reach LoginForDevActivity without submitting
                // anything.
                startAnimActivity(LoginForDevActivity.class);
            }
        });
        action.setTextColor(getResources().getColor(R.color.color_357CFF));
        action.setVisibility(isSkip ? View.VISIBLE : View.GONE);
    }

    /*图片*/
    private void initPreviewImageView() {
        mNineGridView.setImageLoader(new GlideImageLoader());
        mNineGridView.setColumnCount(3);
        mNineGridView.setIsEditMode(true);
        mNineGridView.setMaxNum(photoMaxNum);
        mNineGridView.setSpcaeSize(4);//设置图片直接间距

        mNineGridView.setIcAddMoreResId(R.mipmap.img_camera_upload);

        mNineGridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdAddMoreClick(int i) {
                pickImage(i);
            }

            @Override
            public void onNineGirdItemDeleted(int i, NineGridBean data,
                                              NineGirdImageContainer imageContainer) {
                // Keeps selectedPhotoList in step with the grid, so a deleted photo is neither
                // uploaded nor preselected the next time the picker opens.
                selectedPhotoList.remove(i);
            }

            @Override
            public void onNineGirdItemClick(int i, NineGridBean data,
                                            NineGirdImageContainer imageContainers) {
            }
        });
    }

    private void pickImage(int i) {


        //开源图片选择器
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .enableSystemCamera(false)
                .setCameraLocation(0)
                .setRecordDuration(15000)
                .setCount(photoMaxNum)//参数说明：最大可选数
                .filter(Type.image())
                .setGif(true)     //启用动图
                .setSelectMutualExclusion(true)//视频图片互斥
                .isCompress(true)
                .setSelectedPhotos(selectedPhotoList)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOrigin) {
                        // The callback delivers the whole selection, not just additions, so the
                        // list is replaced rather than appended to.
                        selectedPhotoList.clear();
                        selectedPhotoList.addAll(photos);

                        List<NineGridBean> videoList = new ArrayList<>();

                        List<NineGridBean> imgList = new ArrayList<>();
                        for (int i = 0; i < photos.size(); i++) {
                            Photo photo = photos.get(i);
                            NineGridBean bean = new NineGridBean(photo.path);
                            // A photo whose type string contains "video" is tagged as a video
                            // bean; every bean, video or not, is also added to imgList.
                            if (photo.type.contains("video")) {
                                bean.setType("video");
                                videoList.add(bean);
                            } else {
                                bean.setType("image");
                            }
                            imgList.add(bean);


                        }
                        // If any video was picked, the grid shows only the videos. Otherwise
                        // existing video entries are dropped and the grid is set to the new
                        // images, which already hold the whole selection.
                        if (videoList.size()>0){
                            mNineGridView.setDataList(videoList);
                        }else
                        {
                            List<NineGridBean> dataList = mNineGridView.getDataList();
                            for (int i = dataList.size()-1; i >=0; i--) {
                                NineGridBean nineGridBean = dataList.get(i);
                                if (nineGridBean.getType().contains("video")){
                                    dataList.remove(i);
                                }
                            }
                            mNineGridView.setDataList(imgList);

                        }

                    }
                });
    }

    /*学校 */
    @Override
    public void searchSchoolSuccess(School school) {
        // Clears the field and any earlier schoolId before showing results, so the school must be
        // picked again after every search.
        edtSchool.setText("");
        schoolId = null;
        List<String> list = new ArrayList<>();
        // Names are listed in the same order as school.getData(), so the picker's index maps
        // straight back to the matching entry's id.
        for (int i = 0; i < school.getData().size(); i++) {
            list.add(school.getData().get(i).getName());
        }
        if (list.size() == 0) {
            // With no matching schools, only a toast is shown and the field stays cleared.
            ToastUtils.showShortToast(mContext, "没有搜索到内容");
            return;
        }

        SinglePicker<String> picker = new SinglePicker<>(this, list);
        picker.setCanLoop(false);//禁用循环
        picker.setLineSpacing(30);//线间距
        picker.setVisibleItems(5);//显示item个数
        picker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        picker.setGravity(Gravity.BOTTOM);
        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                if (!TextUtils.isEmpty(item)) {
                    // For example, picking the third name (index 2) stores the id of
                    // school.getData().get(2), writes that name back into the field and moves the
                    // cursor to its end.
                    schoolId = school.getData().get(index).getId();
                    edtSchool.setText(item);
                    edtSchool.setSelection(item.length());
                }
            }
        });
        picker.show();
    }


    /*证件类型*/
    @Override
    public void requestCertificatesTypeSuccess(Prove prove) {
        // Cached so that later taps on the type field reopen the dialog without a new request; the
        // dialog is also shown right away.
        this.prove = prove;
        presenter.showCertificatesTypeDialog(this.prove, new AuthContract.CallBack() {
            @Override
            public void confirm(String id, String name) {
                proveId = id;
                edtCertificatesType.setText(name);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /*任教学科*/

    @Override
    public void requestSubjectSuccess(Subject subject) {
        // Same caching and immediate dialog as for certificate types.
        this.subject = subject;
        presenter.showSubjectDialog(this.subject, new AuthContract.CallBack() {
            @Override
            public void confirm(String id, String name) {

                subjectNameList = name;
                edtSubject.setText(name);
            }

            @Override
            public void cancel() {

            }
        });


    }


    @OnClick({R.id.edt_certificates_type, R.id.edt_id_number, R.id.edt_subject, R.id.img_search, R.id.submit_btn})
    public void onViewClicked(View view) {
        // The ID number field is bound to this handler as well but has no case, so tapping it does
        // nothing here.
        switch (view.getId()) {
            case R.id.edt_certificates_type:
                presenter.showCertificatesTypeDialog(prove, new AuthContract.CallBack() {
                    @Override
                    public void confirm(String id, String name) {
                        proveId = id;
                        edtCertificatesType.setText(name);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;

            case R.id.edt_subject:
                presenter.showSubjectDialog(subject, new AuthContract.CallBack() {
                    @Override
                    public void confirm(String id, String name) {
                        subjectNameList = name;
                        edtSubject.setText(name);
                    }

                    @Override
                    public void cancel() {

                    }
                });

                break;

            case R.id.img_search:
                String search = edtSchool.getText().toString();
                if (!TextUtils.isEmpty(search)) {
                    presenter.searchSchool(search);
                }

                break;

            case R.id.submit_btn:
                if (check()){
                    if (selectedPhotoList.size()>0){
                        ArrayList<String> fileList = new ArrayList<>();
                        for (Photo photo :selectedPhotoList){
                            fileList.add(photo.path);
                        }
                        photoList.clear();
                        // startAuth runs from the upload's success callback, so it sends whatever
                        // URLs reached uploadUrl before then, in the order they arrived.
                        uploadUtil.upload(fileList, new UploadUtil.UploadEvent() {
                            @Override
                            public void uploadUrl(String localPath, String serverUrl, String fileFormName) {
                                photoList.add(serverUrl);
                            }

                            @Override
                            public void success() {
                                startAuth();
                            }
                        });
                    }else {
                        startAuth();
                    }
                }

                break;
        }
    }

    /**
     * Returns false at the first problem found, after a toast naming it. The checks run in this
     * order: certificate type, ID number, number format, photos, school, subject.
     */
    private boolean check() {
        if (TextUtils.isEmpty(edtCertificatesType.getText().toString())) {
            ToastUtils.showShortToast(mContext, "认证类型没有选择");
            return false;
        }
        if (TextUtils.isEmpty(edtIdNumber.getText().toString())) {
            ToastUtils.showShortToast(mContext, "证件号没有填写");
            return false;
        }

        // Type "1" must pass the ID-card validator, "2" must be exactly 17 characters long and "3"
        // at least 6; any other id skips the format check. For example, the 5-character number
        // "12345" fails under type "3".
        switch (proveId) {
            case "1"://身份证
                if (!FormatUtil.IDCardValidate(edtIdNumber.getText().toString())) {
                    ToastUtils.showShortToast(mContext, "身份证格式不正确");
                    return false;
                }

                break;
            case "2"://教师
                if (edtIdNumber.getText().toString().length() != 17) {
                    ToastUtils.showShortToast(mContext, "教师资格证格式不正确");
                    return false;
                }
                break;
            case "3"://学生
                if (edtIdNumber.getText().toString().length() < 6) {
                    ToastUtils.showShortToast(mContext, "学生证格式不正确");
                    return false;
                }
                break;
        }

        if (selectedPhotoList.size() == 0) {
            ToastUtils.showShortToast(mContext, "证件照片没有上传");
            return false;
        }
        if (TextUtils.isEmpty(schoolId)) {
            ToastUtils.showShortToast(mContext, "任职学校没有选择");
            return false;
        }
        if (TextUtils.isEmpty(subjectNameList)) {
            ToastUtils.showShortToast(mContext, "擅长学科没有选择");
            return false;
        }
        return true;
    }


    public void startAuth() {
        // Arguments go in this order: ID number, certificate-type id, uploaded URLs joined by
        // StringUtil.listToString, subject text, and the school id parsed as an int. check() has
        // already required schoolId to be non-empty, and that value came from the server's school
        // data.
        presenter.startAuth(edtIdNumber.getText().toString(), proveId, StringUtil.listToString(photoList), subjectNameList, Integer.parseInt(schoolId), new AuthContract.ResponseCallBack() {
            @Override
            public void onSuccess() {
                // In skip mode the task is cleared and LoginForDevActivity becomes its only
                // activity, so Back cannot return here. Otherwise the stored user info is
                // refreshed and this screen closes.
                if (isSkip){
                    Intent intent = new Intent(mContext, LoginForDevActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startAnimActivity(intent);
                }else {
                    getUserInfo();
                    finishAnimActivity();
                }
            }

            @Override
            public void fail() {

            }
        });
    }

    private void getUserInfo() {

        // Posts with no parameters set here. On code 1 it stores data.token under "token", and the
        // whole data object as JSON text under "userInfo", through SPUtils.
        OkGo.post("https://api-server.example/customer/customerInfo")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed: " + result);
                        // An empty body is ignored without any toast.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);

                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");


                            if (code == 1) {

                                JSONObject data = jsonObject.getJSONObject("data");

                                String token = data.getString("token");
                                String userInfo = jsonObject.getString("data");

                                SPUtils.put(mContext, "token", token);
                                SPUtils.put(mContext, "userInfo", userInfo);
                            } else {
                                // Any code other than 1 shows the server's message as a long toast
                                // and stores nothing.
                                ToastUtils.showLongToast(mContext, message);
                            }

                        } catch (Exception e) {
                            // Any JSON failure, including a missing field, shows the generic
                            // unknown-error toast instead.
                            ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
                        }

                    }
                });
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }
}
