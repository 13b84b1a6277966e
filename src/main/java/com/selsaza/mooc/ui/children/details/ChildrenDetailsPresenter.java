/*
 * Presenter for a child's detail screen. It posts requests that fetch one child's info or delete
 * that child, opens a one-image album picker whose cropped result is uploaded, and loads region
 * data for a three-level city picker. Results go back through the View contract or through
 * callbacks the caller passes in. Replies are JSON in which a "code" of 1 means success, and for
 * the other handled codes the server message is shown as a toast. showCityDialog depends on
 * loadCityData: with an empty city string it only starts the load, and only a later call with the
 * string delivered to loadCityDataSuccess shows the picker.
 */
package com.selsaza.mooc.ui.children.details;

import android.text.TextUtils;
import android.view.Gravity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.model.ChildrenDetails;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.util.CityHelper;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.kathline.picker.LinkagePicker;
import com.kathline.picker.listener.OnOptionsChangedListener;
import com.kathline.picker.listener.OnOptionsSelectedListener;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenDetailsPresenter extends BasePresenter implements ChildrenDetailsContract.Presenter {
    /**
     * Receives successful results; must already be able to return its activity when the
     * constructor runs.
     */
    ChildrenDetailsContract.View view;
    /**
     * Taken once from the view and shared by toasts, the album picker, the loading dialog, the
     * city picker and the uploader.
     */
    BaseActivity activity;
    private UploadUtil uploadUtil;

    /**
     * The view must return a usable activity here, because the activity field and the uploader are
     * both built from it in this constructor.
     */
    public ChildrenDetailsPresenter(ChildrenDetailsContract.View view) {
        this.view = view;
        activity = view.getBaseActivity();
        uploadUtil=new UploadUtil(activity);
    }

    @Override
    public void getChildInfo(int childId) {
        // Sends child_id as a form parameter. Only onSuccess is handled, so the view is called
        // only when a body arrives and parses.
        PostRequest request = (PostRequest) OkGo.<String>post("https://api-server.learning.example/Customer/childInfo")
                .params("child_id", childId);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result= response.body();
                LogUtil.i("onSucceed: " + result);
                // A null parse result shows the generic unknown-error toast. A code of 1 hands the
                // parsed object to the view, and any other code shows the server's message.
                ChildrenDetails details = GsonUtil.fromJson(result, ChildrenDetails.class);

                if (details!=null){
                    if (details.getCode()==1){
                         view.getChildInfoSuccess(details);
                    }else{
                        ToastUtils.showShortToast(activity,details.getMessage());
                    }
                }else
                    ToastUtils.showShortToast(activity,R.string.str_unknow_error);



            }
        });
    }

    @Override
    public void showUploadImage(UploadUtil.UploadEvent event) {
        // Configured for images only, with cropping and compression, and setCount(1), so the
        // callback's photo list holds at most one entry; the recording limit is 15 * 1000 = 15000
        // ms.
        EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
                .isCrop(true)
                .enableSystemCamera(false)
                .setCameraLocation(0)
                .setRecordDuration(15 * 1000)
                .setCount(1)
                .filter(Type.image())
                .setGif(true)
                .setSelectMutualExclusion(true)
                .isCompress(true)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        // Each photo's crop path is wrapped in a NineGridBean and read back as its
                        // origin URL, and the resulting list becomes the upload input.
                        List<String> images = new ArrayList<>();
                        for (Photo photo : photos) {
                            NineGridBean nineGridBean = new NineGridBean(photo.cropPath);
                            images.add(nineGridBean.getOriginUrl());
                        }
                        // Wraps the caller's event so that a null event is skipped, and forwards
                        // the three URLs in the 180, 360, 720 order the uploader reports them.
                        uploadUtil.upload(images, new UploadUtil.UploadEvent() {
                            @Override
                            public void uploadUrl(String url180, String url360, String url720) {
                                          if (event!=null)  event.uploadUrl(url180,url360,url720);
                            }

                            @Override
                            public void success() {
                                if (event!=null)  event.success();
                            }
                        });

                    }
                });
    }

    @Override
    public void loadCityData() {
        // The dialog is hidden in both success and fail, so it does not stay on screen after
        // either outcome.
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getAllRegionList(new ConstantRequest.CallBack() {
            @Override
            public void success(String result) {
                LoadingDialogUtil.getInstance().hideLoading();
                // The region string sits at data.data and is passed on raw for CityHelper to parse
                // later. With a code other than 1 nothing happens beyond hiding the dialog, and a
                // malformed reply only prints its stack trace.
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        String city = data.getString("data");
                        view.loadCityDataSuccess(city);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String error) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void showCityDialog(String city, ChildrenDetailsContract.CitySelectCallBack citySelectCallBack) {
        // A null or empty city string means the region data is not loaded yet, so the else branch
        // loads it instead of showing an empty picker.
        if (!TextUtils.isEmpty(city)) {
            LinkagePicker linkagePicker = new LinkagePicker(activity);
            linkagePicker.setCanLoop(false);//禁用循环
            linkagePicker.setShowStatus(new boolean[]{true, true, false});
            linkagePicker.setLineSpacing(30);
            linkagePicker.setVisibleItems(5);
            linkagePicker.setSoundEffect(true);
            linkagePicker.setWidth(-1);
            linkagePicker.setGravity(Gravity.BOTTOM);
            // Forwards the index and entity of all three columns. A null callback means the
            // selection is dropped.
            linkagePicker.setOnOptionsSelectedListener(new OnOptionsSelectedListener<CityEntity>() {
                @Override
                public void onOptionsSelected(int option1Index, CityEntity option1, int option2Index, CityEntity option2, int option3Index, CityEntity option3) {
                    if (citySelectCallBack!=null){
                        citySelectCallBack.onOptionsSelected(option1Index,option1,option2Index,option2,option3Index,option3);
                    }
                }
            });
            linkagePicker.setOnOptionsChangedListener(new OnOptionsChangedListener<CityEntity>() {
                @Override
                public void onOptionsSelected(int option1Index, CityEntity option1, int option2Index, CityEntity option2, int option3Index, CityEntity option3) {
                }
            });

            linkagePicker.show();
            // CityHelper fills the three lists in step: the second list holds one list per
            // first-level entry, and the third holds one list per second-level entry. The initial
            // capacity of 1 only sizes the first allocation, and the lists grow as they are
            // filled.
            ArrayList<CityEntity> firstLevelList = new ArrayList<>(1);
            ArrayList<List<CityEntity>> secondaryLinkageList = new ArrayList<>(1);
            ArrayList<List<List<CityEntity>>> tertiaryLinkageList = new ArrayList<>(1);
            CityHelper.initThreeLevelCityList(city, firstLevelList, secondaryLinkageList, tertiaryLinkageList);
            linkagePicker.setLinkageData(firstLevelList, secondaryLinkageList, tertiaryLinkageList);
        } else {
            loadCityData();
        }
    }

    @Override
    public void removeChildren(int childId, ChildrenDetailsContract.ResponseCallBack callBack) {
        // Success is reported only through callBack.onSuccess. The server message is shown for
        // other codes, and the caller's callback is not told.
        PostRequest request = (PostRequest) OkGo.<String>post("https://api-server.learning.example/Customer/childDel")
                .params("child_id", childId);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result= response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // "message" is read before code is checked, so a reply with code 1 but no
                    // "message" field falls into the catch and shows the unknown-error toast
                    // instead of calling onSuccess.
                    String message = json.getString("message");
                    if (code == 1) {
                        if (callBack!=null) callBack.onSuccess();
                    }else {
                        ToastUtils.showShortToast(activity,message);
                    }
                } catch (Exception e) {
                    // Catches any failure in parsing the body, including a non-JSON or missing
                    // body, and shows the generic error text.
                    ToastUtils.showShortToast(activity,R.string.str_unknow_error);
                }
            }
        });

    }
}
