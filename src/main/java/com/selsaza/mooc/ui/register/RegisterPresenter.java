/*
 * Drives registration for a view. It takes the host activity from that view and uses it as the
 * context for dialogs, toasts, the photo album and stored preferences. loadCityData fetches the
 * region list and passes its inner JSON string to the view. showCityDialog turns that string into
 * a three-level picker, or starts a load when the string is empty. register posts the form. On
 * code 1 it stores the token and the whole data object, then tells the view. Failures anywhere
 * show a toast and skip the view callback.
 */
package com.selsaza.mooc.ui.register;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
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

public class RegisterPresenter extends BasePresenter implements RegisterContract.Presenter {

  /**
   * Both are set once in the constructor, so the view must already be able to return its activity
   * at construction time.
   */
  RegisterContract.View view;
  BaseActivity activity;
  /**
   * One uploader is built with the activity and reused for every image picked through
   * showUploadImage.
   */
  private UploadUtil uploadUtil;

  public RegisterPresenter(RegisterContract.View view) {
    this.view = view;
    activity = view.getBaseActivity();
    uploadUtil = new UploadUtil(activity);
  }

  @Override
  public void loadCityData() {
    // The loading dialog is hidden on both success and failure. A response whose code is not 1, or
    // that cannot be parsed, shows a toast with no callback to the view.
    LoadingDialogUtil.getInstance().showLoading(activity);
    ConstantRequest.getAllRegionList(new ConstantRequest.CallBack() {
      @Override
      public void success(String result) {
        LoadingDialogUtil.getInstance().hideLoading();
        try {
          JSONObject jsonObject = new JSONObject(result);
          if (jsonObject.getInt("code") == 1) {
            // The expected shape is {"code":1,"data":{"data":...}}. The inner "data" value is read
            // as a string and handed to the view unparsed, for later use by showCityDialog.
            String json = jsonObject.getJSONObject("data").getString("data");
            view.loadCityDataSuccess(json);
          } else {
            ToastUtils.showLongToast(activity, jsonObject.getString("message"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
          ToastUtils.showLongToast(activity, R.string.str_unknow_error);
        }
      }

      @Override
      public void fail(String result) {
        // A transport failure only hides the dialog; unlike a bad response, it shows no toast.
        LoadingDialogUtil.getInstance().hideLoading();
      }
    });
  }

  @Override
  public void showUploadImage(boolean isCircle, UploadUtil.UploadEvent uploadEvent) {
    // Album setup: cropping is enabled only when isCircle is true, at most one item can be chosen
    // (setCount(1)), and only images are listed. The record duration is 15 * 1000 = 15000.
    EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
        .isCrop(isCircle)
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
            //返回对象集合：paths是连接地址
            List<String> urls = new ArrayList<>();
            for (Photo photo : photos) {
              // An empty crop path means the photo was not cropped, so the original path is used.
              // When a crop exists, the cropped file is uploaded instead.
              boolean check = TextUtils.isEmpty(photo.cropPath);
              NineGridBean gridBean = new NineGridBean(check ? photo.path : photo.cropPath);
              urls.add(gridBean.getOriginUrl());
            }
            // Upload results are forwarded to the caller's event. A null uploadEvent is allowed:
            // the upload still runs, but its results are dropped.
            uploadUtil.upload(urls, new UploadUtil.UploadEvent() {
              @Override
              public void uploadUrl(String originUrl, String relativeUrl, String urlKey) {
                if (uploadEvent != null) {
                  uploadEvent.uploadUrl(originUrl, relativeUrl, urlKey);
                }
              }

              @Override
              public void success() {
                if (uploadEvent != null) {
                  uploadEvent.success();
                }
              }
            });
          }
        });
  }

  @Override
  public void showCityDialog(String cityData, final RegisterContract.CitySelectCallBack callBack) {
    // With empty or null city data, no picker is shown on this call; a load starts instead. The
    // caller has to call again once loadCityDataSuccess delivers the JSON.
    if (!TextUtils.isEmpty(cityData)) {
      LinkagePicker<CityEntity> provinceCzPickerView = new LinkagePicker<>(activity);
      provinceCzPickerView.setCanLoop(false);
      provinceCzPickerView.setShowStatus(new boolean[] { true, true, false });
      provinceCzPickerView.setLineSpacing(30.0f);
      provinceCzPickerView.setVisibleItems(5);
      provinceCzPickerView.setSoundEffect(true);
      provinceCzPickerView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      provinceCzPickerView.setGravity(Gravity.BOTTOM);
      provinceCzPickerView.setOnOptionsSelectedListener(
          new OnOptionsSelectedListener<CityEntity>() {
            @Override
            public void onOptionsSelected(int options1, CityEntity item1, int options2,
                CityEntity item2, int options3, CityEntity item3) {
              // The caller may pass a null callback; the picker then closes without reporting the
              // selection.
              if (callBack != null) {
                callBack.onOptionsSelected(options1, item1, options2, item2, options3, item3);
              }
            }
          });
      provinceCzPickerView.setOnOptionsChangedListener(
          new OnOptionsChangedListener<CityEntity>() {
            @Override
            public void onOptionsSelected(int options1, CityEntity item1, int options2,
                CityEntity item2, int options3, CityEntity item3) {
            }
          });
      provinceCzPickerView.show();
      // The initial capacity of 1 is only a starting size; CityHelper fills the lists. Their
      // nesting mirrors the picker levels: one list per level, each deeper level grouped under its
      // parent.
      ArrayList<CityEntity> mFirst = new ArrayList<>(1);
      ArrayList<List<CityEntity>> mSecond = new ArrayList<>(1);
      ArrayList<List<List<CityEntity>>> mThird = new ArrayList<>(1);
      CityHelper.initThreeLevelCityList(cityData, mFirst, mSecond, mThird);
      provinceCzPickerView.setLinkageData(mFirst, mSecond, mThird);
    } else {
      loadCityData();
    }
  }

  @Override
  public void register(int source, int role_id, String customer_name, String mobile_phone,
      String code, String user_name, String password, int sex, int province_id, int city_id,
      int area_id, String openid, String avatar_url, String video_background_url, String nickname,
      String age) {
    // The body is read as a String by StringCallback. All fields are sent as form parameters.
    PostRequest request = OkGo.<String>post("https://api-server.example/Customer/reg");
    request.params("source", source);
    request.params("role_id", role_id);
    request.params("customer_name", customer_name);
    request.params("mobile_phone", mobile_phone);
    request.params("code", code);
    request.params("user_name", user_name);
    request.params("password", password);
    request.params("sex", sex);
    request.params("province_id", province_id);
    request.params("city_id", city_id);
    // -1 marks "no area": with area_id = -1 the parameter is left out, while any other value,
    // including 0, is sent.
    if (area_id != -1) {
      request.params("area_id", area_id);
    }
    // Optional text fields are sent only when non-empty, so null and "" both leave the parameter
    // out of the request.
    if (!TextUtils.isEmpty(openid)) {
      request.params("openid", openid);
    }
    if (!TextUtils.isEmpty(avatar_url)) {
      request.params("avatar_url", avatar_url);
    }
    if (!TextUtils.isEmpty(video_background_url)) {
      request.params("video_background_url", video_background_url);
    }
    if (!TextUtils.isEmpty(nickname)) {
      request.params("nickname", nickname);
    }
    if (!TextUtils.isEmpty(age)) {
      // Age travels as text but is sent as a number, for example "18" becomes 18.
      request.params("age", Integer.parseInt(age));
    }
    request.execute(new StringCallback() {
      @Override
      public void onSuccess(Response<String> response) {
        String result = response.body();
        LogUtil.i("onSucceed");
        try {
          JSONObject jsonObject = new JSONObject(result);
          int code = jsonObject.getInt("code");
          String message = jsonObject.getString("message");
          if (code == 1) {
            // The token is read from the data object, while userInfo keeps the whole data object
            // as its JSON string.
            String token = jsonObject.getJSONObject("data").getString("token");
            String userInfo = jsonObject.getString("data");
            //此时用户状态为已登陆
            SPUtils.put(activity, "token", token);
            // Both values are saved before registerSuccess() runs, so the view's handler can
            // already read them from preferences.
            SPUtils.put(activity, "userInfo", userInfo);
            view.registerSuccess();
          } else {
            ToastUtils.showLongToast(activity, message);
          }
        } catch (Exception e) {
          ToastUtils.showLongToast(activity, R.string.str_unknow_error);
        }
      }

      // Network errors show a generic error toast.
      @Override
      public void onError(Response<String> response) {
        ToastUtils.showLongToast(activity, R.string.str_unknow_error);
      }
    });
  }
}
