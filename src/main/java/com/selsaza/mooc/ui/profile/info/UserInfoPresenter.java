/*
 * Backs the user info screen: it refreshes the stored profile from the server, picks and uploads
 * one image, loads region data and shows a three-level region picker, and binds or unbinds an
 * account id. Results go back through UserInfoContract.View or the callback objects the caller
 * passes in. Server replies are JSON whose integer code of 1 means success; any other code shows
 * the reply's message as a toast. The activity taken from the view at construction is used for
 * toasts, dialogs, preferences and the upload helper, so the view must already return its activity
 * when the presenter is built.
 */
package com.selsaza.mooc.ui.profile.info;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.text.TextUtils;
import android.view.Gravity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kathline.picker.LinkagePicker;
import com.kathline.picker.listener.OnOptionsSelectedListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.util.CityHelper;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter extends BasePresenter implements UserInfoContract.Presenter {

    UserInfoContract.View view;
    BaseActivity activity;
    /**
     * Created once per presenter and reused for every upload started by showUploadImage.
     */
    private UploadUtil uploadUtil;

    public UserInfoPresenter(UserInfoContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
        uploadUtil = new UploadUtil(activity);
    }

    /**
     * 刷新用户信息，存储后更新页面
     */
    @Override
    public void getUserInfo() {
        // Only onSuccess is handled, so this reacts only to a response body; the request carries
        // no parameters of its own.
        OkGo.<String>post("https://api-server.example/customer/customerInfo")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed");
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if (code == 1) {
                                JSONObject data = object.getJSONObject("data");
                                // The token and the whole data object, stored as a JSON string,
                                // are saved before updateUserInfo is called, so the view can read
                                // the fresh values from preferences.
                                SPUtils.put(activity, "token", data.getString("token"));
                                SPUtils.put(activity, "userInfo", data.toString());
                                view.updateUserInfo();
                            } else {
                                ToastUtils.showShortToast(activity, message);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or lacks code, message, data or token, ends
                            // here with a generic error toast; because token is read first,
                            // nothing is saved in that case.
                            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                        }
                    }
                });
    }

    /**
     * 选择一张图片（裁剪、压缩）并上传
     */
    @Override
    public void showUploadImage(UploadUtil.UploadEvent event) {
        // The second argument turns on the camera entry in the album; the selection is limited to
        // one image, which is cropped and compressed before onResult.
        EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
                .setCount(1)
                .isCrop(true)
                .isCompress(true)
                .filter(Type.image())
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        List<String> list = new ArrayList<>();
                        for (Photo photo : photos) {
                            // The cropped file is preferred; when cropPath is null or empty, for
                            // example because cropping was skipped, the original path is used
                            // instead.
                            list.add(TextUtils.isEmpty(photo.cropPath) ? photo.path : photo.cropPath);
                        }
                        // The caller's event goes straight to UploadUtil, which reports the
                        // upload's outcome through it.
                        uploadUtil.upload(list, event);
                    }
                });
    }

    @Override
    public void loadCityData() {
        // The loading dialog is hidden in both success and fail, so it does not stay up once a
        // reply or failure arrives.
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getAllRegionList(new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("code") == 1) {
                        // The region list sits in a nested field, data.data, and is handed to the
                        // view as a raw JSON string rather than parsed here.
                        view.loadCityDataSuccess(jsonObject.getJSONObject("data").getString("data"));
                    } else {
                        ToastUtils.showShortToast(activity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String message) {
                // A failed request only hides the dialog; no toast is shown and the view is not
                // told.
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    /**
     * 省市区三级选择，没有数据时先加载
     */
    @Override
    public void showCityDialog(String cityJson, UserInfoContract.CitySelectCallBack callBack) {
        // With no region data yet, this only starts loadCityData and returns without a picker; a
        // later call with the loaded JSON is needed to show it.
        if (TextUtils.isEmpty(cityJson)) {
            loadCityData();
            return;
        }
        // The picker is configured as a non-looping wheel with five visible rows, full width and
        // anchored to the bottom.
        LinkagePicker<CityEntity> picker = new LinkagePicker<>(activity);
        picker.setCanLoop(false);
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        picker.setWidth(MATCH_PARENT);
        picker.setGravity(Gravity.BOTTOM);
        picker.setOnOptionsSelectedListener(new OnOptionsSelectedListener<CityEntity>() {
            @Override
            public void onOptionsSelected(int options1, CityEntity options1Items, int options2, CityEntity options2Items, int options3, CityEntity options3Items) {
                // A null callBack is allowed; the selection is then dropped.
                if (callBack != null) {
                    callBack.onOptionsSelected(options1, options1Items, options2, options2Items, options3, options3Items);
                }
            }
        });
        // The picker is shown before its data is set; the three lists are built and passed to
        // setLinkageData afterwards.
        picker.show();

        // The nesting gives one second-level list per first-level item and one third-level list
        // per second-level item; CityHelper fills all three from cityJson.
        ArrayList<CityEntity> firstList = new ArrayList<>();
        ArrayList<List<CityEntity>> secondsList = new ArrayList<>();
        ArrayList<List<List<CityEntity>>> thirdList = new ArrayList<>();
        CityHelper.initThreeLevelCityList(cityJson, firstList, secondsList, thirdList);
        picker.setLinkageData(firstList, secondsList, thirdList);
    }

    @Override
    public void unbindWeChat(String unionId, UserInfoContract.WxCallBack callBack) {
        // fail is empty, so a failed request gives no message and the callback runs only through
        // checkResult on code 1.
        ConstantRequest.unBindOpenId(unionId, new ConstantRequest.CallBack() {
            @Override
            public void success(String result) {
                checkResult(result, callBack);
            }

            @Override
            public void fail(String error) {
            }
        });
    }

    /**
     * 把授权得到的 unionid 绑定到当前账号
     */
    @Override
    public void bindWeChat(String unionId, UserInfoContract.WxCallBack callBack) {
        // The unionid is sent as a form parameter; a request error shows a generic toast, and any
        // response body goes through checkResult.
        OkGo.<String>post("https://api-server.example/customer/customerEdit")
                .params("unionid", unionId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        checkResult(response.body(), callBack);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                    }
                });
    }

    /**
     * Shared by bind and unbind: callBack.onSuccess runs only when code is 1. Another code shows
     * the server's message, a parse failure shows a generic error, and in both cases the callback
     * is not called. callBack must be non-null whenever the code can be 1.
     */
    private void checkResult(String result, UserInfoContract.WxCallBack callBack) {
        LogUtil.i("onSucceed: " + result);
        try {
            JSONObject object = new JSONObject(result);
            if (object.getInt("code") == 1) {
                callBack.onSuccess();
            } else {
                ToastUtils.showShortToast(activity, object.getString("message"));
            }
        } catch (JSONException e) {
            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
        }
    }
}
