/*
 * Drives the add-child form's selection dialogs and data loading. Region and grade lists come from
 * ConstantRequest behind a loading dialog and are passed to the view, which hands them back when a
 * picker is to be shown; a picker with no data triggers a load instead of opening. Picks reach the
 * caller through the contract callbacks. Photo choice goes through an EasyPhotos album, then the
 * chosen file is uploaded by one shared UploadUtil. School search posts the name through OkGo and
 * passes the parsed result to the view.
 */
package com.selsaza.mooc.ui.children.add;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.School;
import com.selsaza.mooc.util.CityHelper;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.kathline.picker.LinkagePicker;
import com.kathline.picker.SinglePicker;
import com.kathline.picker.listener.OnItemPickListener;
import com.kathline.picker.listener.OnOptionsChangedListener;
import com.kathline.picker.listener.OnOptionsSelectedListener;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenAddPresenter extends BasePresenter
  implements ChildrenAddContract.Presenter {
  ChildrenAddContract.View view;
  BaseActivity activity;
  private UploadUtil uploadUtil;

  public ChildrenAddPresenter(ChildrenAddContract.View view) {
    this.view = view;
    // The view must already be able to supply its activity when the presenter is constructed,
    // since dialogs, pickers and the uploader all use it.
    this.activity = view.getBaseActivity();
    this.uploadUtil = new UploadUtil(activity);
  }

  @Override
  public void loadCityData() {
    LoadingDialogUtil.getInstance().showLoading(activity);
    ConstantRequest.getAllRegionList(new ConstantRequest.CallBack() {
      @Override
      public void success(String s) {
        // Hidden before parsing, so the dialog closes even when the reply is malformed or its code
        // is not 1.
        LoadingDialogUtil.getInstance().hideLoading();
        try {
          JSONObject jsonObject = new JSONObject(s);
          int code = jsonObject.getInt("code");
          // Only code 1 reaches the view; any other code or a JSONException leaves the view
          // unnotified. The payload is the string under data inside the outer data object.
          if (code == 1) {
            String data = jsonObject.getJSONObject("data").getString("data");
            view.loadCityDataSuccess(data);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void fail(String msg) {
        // The failure message is discarded; only the loading dialog is closed.
        LoadingDialogUtil.getInstance().hideLoading();
      }
    });
  }

  @Override
  public void showCityDialog(String jsonCityData,
                             final ChildrenAddContract.CitySelectCallBack citySelectCallBack) {
    // With null or empty JSON no picker opens; a load starts and the result arrives through
    // loadCityDataSuccess, so the caller must ask again afterwards.
    if (TextUtils.isEmpty(jsonCityData)) {
      loadCityData();
      return;
    }
    LinkagePicker picker = new LinkagePicker<>(activity);
    picker.setCanLoop(false);
    picker.setShowStatus(new boolean[]{true, true, false});
    picker.setLineSpacing(30);
    picker.setVisibleItems(5);
    picker.setSoundEffect(true);
    picker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    picker.setGravity(Gravity.BOTTOM);
    picker.setOnOptionsSelectedListener(new OnOptionsSelectedListener<CityEntity>() {
      @Override
      public void onOptionsSelected(int options1, CityEntity province,
                                    int options2, CityEntity city, int options3,
                                    CityEntity region) {
        // A null callback is allowed; the pick is then ignored.
        if (citySelectCallBack != null)
          citySelectCallBack.onOptionsSelected(options1, province, options2, city, options3, region);
      }
    });
    picker.setOnOptionsChangedListener(new OnOptionsChangedListener<CityEntity>() {
      @Override
      public void onOptionsSelected(int options1, CityEntity province,
                                    int options2, CityEntity city, int options3,
                                    CityEntity region) {

      }
    });

    picker.show();
    // CityHelper fills these three nested lists from the JSON, matching the provinces, cities and
    // regions levels reported by the picker callback.
    ArrayList<CityEntity> firstList = new ArrayList<>(1);
    ArrayList<List<CityEntity>> secondList = new ArrayList<>(1);
    ArrayList<List<List<CityEntity>>> thirdList = new ArrayList<>(1);
    CityHelper.initThreeLevelCityList(jsonCityData, firstList, secondList, thirdList);
    picker.setLinkageData(firstList, secondList, thirdList);
  }

  @Override
  public void showUploadImage(boolean isCrop, final UploadUtil.UploadEvent event) {
    // Opens an album limited to one image, compressed, with cropping only when isCrop is true.
    EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
      .isCrop(isCrop)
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
          final List<String> list = new ArrayList<>();
          // Uses the crop output when there is one, else the original file; with isCrop false
          // cropPath is empty, so photo.path is uploaded.
          for (Photo photo : photos)
            list.add(new NineGridBean(TextUtils.isEmpty(photo.cropPath) ? photo.path : photo.cropPath)
              .getOriginUrl());
          // Wraps the caller's event so a null event is tolerated; uploadUrl and success are
          // forwarded unchanged.
          uploadUtil.upload(list, new UploadUtil.UploadEvent() {
            @Override
            public void uploadUrl(String url, String fileName, String fileEnd) {
              if (event != null)
                event.uploadUrl(url, fileName, fileEnd);
            }

            @Override
            public void success() {
              if (event != null)
                event.success();
            }
          });
        }
      });
  }

  @Override
  public void loadGradeData() {
    LoadingDialogUtil.getInstance().showLoading(activity);
    ConstantRequest.getGrade(new ConstantRequest.CallBack() {
      @Override
      public void success(String s) {
        LoadingDialogUtil.getInstance().hideLoading();
        // A null parse result or a code other than 1 leaves the view unnotified, just as a failed
        // request does.
        Grade grade = GsonUtil.fromJson(s, Grade.class);
        if (grade != null && grade.getCode() == 1)
          view.loadGradeDataSuccess(grade);
      }

      @Override
      public void fail(String msg) {
        LoadingDialogUtil.getInstance().hideLoading();
      }
    });
  }

  @Override
  public void showGradeDialog(Grade grade, final ChildrenAddContract.SingleSelectCallBack selectCallBack) {
    // Missing grade data starts a load instead; the caller must call again after
    // loadGradeDataSuccess.
    if (grade == null) {
      loadGradeData();
      return;
    }
    List<String> list = new ArrayList<>();
    // Names keep the order of grade.getData(), so the picked index maps straight back: picking the
    // third row gives index 2, which is grade.getData().get(2).
    for (Grade.DataBean dataBean : grade.getData())
      list.add(dataBean.getName());
    // An empty grade list shows a short toast and opens no picker.
    if (list.size() == 0) {
      ToastUtils.showShortToast(activity, "数据为空");
      return;
    }
    SinglePicker picker = new SinglePicker<>(activity, list);
    picker.setCanLoop(false);
    picker.setLineSpacing(30);
    picker.setVisibleItems(5);
    picker.setTitleText("请选择");
    picker.setSoundEffect(true);
    picker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    picker.setGravity(Gravity.BOTTOM);
    picker.setOnItemPickListener(new OnItemPickListener<String>() {
      @Override
      public void onItemPicked(int index, String item) {
        if (selectCallBack != null)
          selectCallBack.onOptionsSelected(index, item);
      }
    });
    picker.show();
  }

  @Override
  public void searchSchool(String name) {
    // Sends the name as a POST form parameter with no loading dialog; only onSuccess is
    // overridden, so nothing reaches the view when the request fails.
    OkGo.<String>post("https://api.example/config/school").params("name", name).execute(new StringCallback() {
      @Override
      public void onSuccess(Response<String> response) {
        String data = response.body();
        LogUtil.i("onSucceed: " + data);
        // The parsed School is handed to the view as GsonUtil returns it, with no code check here.
        School school = GsonUtil.fromJson(data, School.class);
        view.searchSchoolSuccess(school);
      }
    });
  }
}
