/*
 * Backs the more-info screen: it fetches subjects, regions and grades, opens pickers over them,
 * searches schools, and picks and uploads one image. Fetched data goes back to the view through
 * its success methods, and the view must pass that data into the matching show method. When a show
 * method gets no data, it starts the fetch and opens nothing. Every picker and album call uses the
 * activity captured at construction. ConstantRequest fetches show a loading dialog that both their
 * success and fail paths hide.
 */
package com.selsaza.mooc.ui.profile.moreInfo;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.School;
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.ui.auth.SubjectAdapter;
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
import com.qmai.dialoglib.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreInfoPresenter extends BasePresenter implements MoreInfoContract.Presenter {

    MoreInfoContract.View view;
    BaseActivity activity;
    private UploadUtil uploadUtil;

    /**
     * The view must already return its activity at this point, because the activity is cached here
     * and the upload helper is built from it.
     */
    public MoreInfoPresenter(MoreInfoContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
        uploadUtil = new UploadUtil(activity);
    }

    @Override
    public void requestSubject() {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getSubjectList(new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                // The parsed Subject goes to the view unchecked; showSubjectDialog checks its code
                // later.
                Subject subject = GsonUtil.fromJson(data, Subject.class);
                view.requestSubjectSuccess(subject);
            }

            @Override
            public void fail(String message) {
                // A failure only closes the loading dialog and tells the user nothing.
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void showUploadImage(boolean isCrop, UploadUtil.UploadEvent event) {
        // Opens the album for a single image, optionally cropped at 16:9 and compressed, with only
        // images listed.
        EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
                .setCount(1)//最大可选数
                .setGif(true)//是否显示gif图，使用默认图库UI时有效。
                .isCrop(isCrop)//是否开启裁剪，使用默认图库UI时有效。false:不开启裁剪；true:开启裁剪；
                .enableSingleCheckedBack(true)
                .isCompress(true)
                .setSelectMutualExclusion(true)//是否互斥
                .setAspectRatio(16, 9)//裁剪比例，使用默认图库UI时有效。
                .enableSystemCamera(false)//是否开启系统相机功能
                .setRecordDuration(15000)
                .setCameraLocation(0)//设置默认调用的摄像头
                .filter(Type.image())//只显示图片
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        List<String> list = new ArrayList<>();
                        NineGridBean nineGridBean;
                        for (Photo photo : photos) {
                            // TextUtils.isEmpty treats null and "" alike, so an uncropped photo
                            // falls back to its original path.
                            nineGridBean = new NineGridBean(TextUtils.isEmpty(photo.cropPath) ? photo.path : photo.cropPath);
                            list.add(nineGridBean.getOriginUrl());
                        }

                        // Wraps the caller's event so a null event is allowed. Each upload
                        // callback is forwarded only when one was given.
                        uploadUtil.upload(list, new UploadUtil.UploadEvent() {
                            @Override
                            public void uploadUrl(String uuid, String type, String url) {
                                if (event != null) {
                                    event.uploadUrl(uuid, type, url);
                                }
                            }

                            @Override
                            public void success() {
                                if (event != null) {
                                    event.success();
                                }
                            }
                        });

                    }
                });
    }

    @Override
    public void showSubjectDialog(Subject subject, MoreInfoContract.ListCallBack callBack) {
        // A missing subject, or one whose code is not 1, triggers a fetch, and this call opens
        // nothing. The dialog needs a later call with the fetched Subject.
        if (subject == null || subject.getCode() != 1) {
            requestSubject();
            return;
        }

        // The names keep getData() order, so adapter position i maps back to getData().get(i).
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < subject.getData().size(); i++) {
            names.add(subject.getData().get(i).getName());
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setContentView(R.layout.dialog_checkbox)         //设置内容的view
                .setGravity(Gravity.BOTTOM)         //自定义对话框的位置
                .setLayoutParams(MATCH_PARENT, WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog customDialog) {
                        RecyclerView recyclerView = customDialog.findViewById(R.id.recyclerView);
                        TextView tvCancel = customDialog.findViewById(R.id.tv_cancel);
                        TextView tvSubmit = customDialog.findViewById(R.id.tv_submit);
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        final SubjectAdapter adapter = new SubjectAdapter();
                        recyclerView.setAdapter(adapter);
                        adapter.setData(names);

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<String> selectItems = adapter.getSelectItems();
                                List<Integer> selectPosition = adapter.getSelectPosition();
                                // With nothing selected, submit returns early and the dialog stays
                                // open.
                                if (selectItems.size() == 0) {
                                    return;
                                }
                                // With no callback, submit just closes the dialog.
                                if (callBack != null) {
                                    List<Integer> listPosition = new ArrayList<>();
                                    for (int i = 0; i < selectPosition.size(); i++) {
                                        int i1 = selectPosition.get(i);
                                        // Turns each selected position into that subject's id.
                                        // Example: rows 0 and 2 with ids "5" and "9" give [5, 9].
                                        // A non-numeric id throws NumberFormatException.
                                        listPosition.add(Integer.parseInt(subject.getData().get(i1).getId()));
                                    }

                                    callBack.confirm(listPosition, selectItems);
                                }
                                customDialog.dismiss();
                            }
                        });
                    }
                })
                .build();
    }

    @Override
    public void searchSchool(String key) {
        // Posts the search text as the name parameter. Only success is handled, so a failed
        // request reaches neither the view nor the user, and no loading dialog is shown.
        String url = "https://api-server.example/config/school";
        OkGo.<String>post(url)
                .params("name", key)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = response.body();
                        LogUtil.i("onSucceed: " + data);
                        // The whole response body is parsed as School and passed on without a code
                        // check.
                        School school = GsonUtil.fromJson(data, School.class);
                        view.searchSchoolSuccess(school);
                    }
                });
    }

    @Override
    public void loadCityData() {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getAllRegionList(new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                try {
                    // The reply must have an int code. With code 1, the string at data.data goes
                    // to the view; any other code shows the server's message.
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject jsonRegin = jsonObject.getJSONObject("data");
                        String cityData = jsonRegin.getString("data");
                        view.loadCityDataSuccess(cityData);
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
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }


    @Override
    public void showCityDialog(String cityJson, MoreInfoContract.CitySelectCallBack callBack) {
        // TextUtils.isEmpty covers both null and "", so either one starts a region fetch and
        // returns without opening the picker.
        if (TextUtils.isEmpty(cityJson)) {
            loadCityData();
            return;
        }

        LinkagePicker picker = new LinkagePicker<>(activity);
        picker.setCanLoop(false);
        picker.setShowStatus(new boolean[]{true, true, false});
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        picker.setSoundEffect(true);
        picker.setWidth(MATCH_PARENT);
        picker.setGravity(Gravity.BOTTOM);
        // Only the final selection is forwarded, with an index and entity for each of the three
        // levels.
        picker.setOnOptionsSelectedListener(new OnOptionsSelectedListener<CityEntity>() {
            @Override
            public void onOptionsSelected(int options1, CityEntity options1Items, int options2, CityEntity options2Items, int options3, CityEntity options3Items) {
                if (callBack != null) {
                    callBack.onOptionsSelected(options1, options1Items, options2, options2Items, options3, options3Items);
                }
            }
        });
        picker.setOnOptionsChangedListener(new OnOptionsChangedListener<CityEntity>() {
            @Override
            public void onOptionsSelected(int options1, CityEntity options1Items, int options2, CityEntity options2Items, int options3, CityEntity options3Items) {

            }
        });
        // The picker is shown first, and its linkage data is attached just after.
        picker.show();

        // The capacities are only starting sizes. CityHelper fills the three lists in place from
        // the JSON, and the picker takes them as the first, second and third levels.
        ArrayList<CityEntity> firstList = new ArrayList<>(1);
        ArrayList<List<CityEntity>> secondsList = new ArrayList<>(1);
        ArrayList<List<List<CityEntity>>> thirdList = new ArrayList<>(1);
        CityHelper.initThreeLevelCityList(cityJson, firstList, secondsList, thirdList);
        picker.setLinkageData(firstList, secondsList, thirdList);
    }

    @Override
    public void loadGradeData() {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getGrade(new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                Grade grade = GsonUtil.fromJson(data, Grade.class);
                // Only a parsed grade with code 1 reaches the view; anything else is dropped
                // without a message.
                if (grade != null && grade.getCode() == 1) {
                    view.loadGradeDataSuccess(grade);
                }
            }

            @Override
            public void fail(String message) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void showGradeDialog(Grade grade, MoreInfoContract.SingleSelectCallBack callBack) {
        // A null grade starts a fetch and returns. The picker opens on a later call that has the
        // data.
        if (grade == null) {
            loadGradeData();
            return;
        }
        ArrayList<String> dataList = new ArrayList<>();
        for (Grade.DataBean dataBean : grade.getData()) {
            String name = dataBean.getName();
            dataList.add(name);
        }
        // With no grade names, a toast is shown and no picker opens.
        if (dataList.size() == 0) {
            ToastUtils.showShortToast(activity, "数据为空");
            return;
        }

        SinglePicker<String> picker = new SinglePicker<>(activity, dataList);
        picker.setCanLoop(false);
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        picker.setTitleText("请选择");
        picker.setSoundEffect(true);
        picker.setWidth(MATCH_PARENT);
        picker.setGravity(Gravity.BOTTOM);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                if (callBack != null) {
                    callBack.onOptionsSelected(index, item);
                }
            }
        });
        picker.show();
    }

}
