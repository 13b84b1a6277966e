/*
 * Collects the inputs of a create form: one uploaded image, a province/city/area region, a grade,
 * a subject, a textbook version and a date-time. Each choice is made in a bottom-anchored picker
 * dialog. The show methods for region, grade and textbook version take data the caller already
 * holds. When that data is missing, they start the matching load method and return without a
 * dialog. The load methods then pass the parsed result to the view's success methods, so a picker
 * appears only on a later call that supplies the data. Picks go back through callbacks that carry
 * the item's server id instead of its row position.
 */
package com.selsaza.mooc.ui.mooc.create;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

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
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.model.config.TextbookVersion;
import com.selsaza.mooc.ui.mooc.create.MoocCreateContract.CitySelectCallBack;
import com.selsaza.mooc.ui.mooc.create.MoocCreateContract.DateTimeCallBack;
import com.selsaza.mooc.ui.mooc.create.MoocCreateContract.SingleSelectCallBack;
import com.selsaza.mooc.util.CityHelper;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.kathline.picker.DateTimePicker;
import com.kathline.picker.LinkagePicker;
import com.kathline.picker.SinglePicker;
import com.kathline.picker.listener.OnItemPickListener;
import com.kathline.picker.listener.OnOptionsChangedListener;
import com.kathline.picker.listener.OnOptionsSelectedListener;
import com.lwkandroid.widget.ninegridview.NineGridBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoocCreatePresenter extends BasePresenter implements MoocCreateContract.Presenter {

    /**
     * Screen this presenter drives; it receives the loaded option data and supplies the activity.
     */
    MoocCreateContract.View view;
    /**
     * Host activity, used as the context for every dialog, toast, preference read and the
     * uploader.
     */
    BaseActivity activity;
    /**
     * Uploader built once per presenter and reused by every image pick.
     */
    private UploadUtil uploadUtil;

    /**
     * The activity must be read from the view before the uploader is built, because the uploader
     * is constructed with it.
     */
    public MoocCreatePresenter(MoocCreateContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
        uploadUtil = new UploadUtil(activity);
    }

    @Override
    public void showUploadImage(UploadUtil.UploadEvent event) {
        // Opens the in-app album with the system camera off. Only still images are offered, one
        // pick at most, compressed, with GIFs allowed.
        EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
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
                        // Each picked photo path is wrapped in a NineGridBean and its origin URL
                        // is read back. With setCount(1) the list holds at most one entry.
                        List<String> uris = new ArrayList<>();
                        for (Photo photo : photos) {
                            NineGridBean nineGridBean = new NineGridBean(photo.path);
                            uris.add(nineGridBean.getOriginUrl());
                        }
                        // Both upload callbacks are forwarded to the caller's event. The null
                        // checks let the upload still run when the caller passes no event.
                        uploadUtil.upload(uris, new UploadUtil.UploadEvent() {
                            @Override
                            public void uploadUrl(String owUrl, String ossUrl, String fileId) {
                                if (event != null) {
                                    event.uploadUrl(owUrl, ossUrl, fileId);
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
    public void loadCityData() {
        // The loading dialog is hidden first in both success and fail, so it never stays up, not
        // even when the response later fails to parse.
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getAllRegionList(new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                try {
                    JSONObject json = new JSONObject(data);
                    int code = json.getInt("code");
                    // Only a response code of 1 counts as success. Any other code is dropped
                    // without telling the view. The inner data.data string goes to the view raw,
                    // for a later showCityDialog call.
                    if (code == 1) {
                        String jsonObject = json.getJSONObject("data").getString("data");
                        view.loadCityDataSuccess(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void showCityDialog(String regionJson, CitySelectCallBack citySelectCallBack) {
        // A null or empty region string starts a fetch instead of opening the picker.
        if (TextUtils.isEmpty(regionJson)) {
            loadCityData();
            return;
        }
        LinkagePicker<CityEntity> picker = new LinkagePicker<>(activity);
        picker.setCanLoop(false);
        picker.setShowStatus(new boolean[]{true, true, false});
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        picker.setSoundEffect(true);
        picker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        picker.setGravity(Gravity.BOTTOM);
        // Only the confirmed selection reaches the caller, as three positions and their entities.
        // A null callback still lets the picker open and close.
        picker.setOnOptionsSelectedListener(new OnOptionsSelectedListener<CityEntity>() {
            @Override
            public void onOptionsSelected(int opt1Position, CityEntity opt1, int opt2Position, CityEntity opt2, int opt3Position, CityEntity opt3) {
                if (citySelectCallBack != null) {
                    citySelectCallBack.onOptionsSelected(opt1Position, opt1, opt2Position, opt2, opt3Position, opt3);
                }
            }
        });
        // Scroll changes between columns are deliberately ignored here.
        picker.setOnOptionsChangedListener(new OnOptionsChangedListener<CityEntity>() {
            @Override
            public void onOptionsSelected(int opt1Position, CityEntity opt1, int opt2Position, CityEntity opt2, int opt3Position, CityEntity opt3) {

            }
        });
        // The picker is shown before its data is filled in. The linkage lists below are built and
        // set right afterwards.
        picker.show();
        // Capacity 1 is only a starting size. CityHelper fills three parallel lists:
        // twoList.get(i) holds the cities of province i, and threeList.get(i).get(j) holds the
        // areas of city j in that province.
        List<CityEntity> oneList = new ArrayList<>(1);
        List<List<CityEntity>> twoList = new ArrayList<>(1);
        List<List<List<CityEntity>>> threeList = new ArrayList<>(1);
        CityHelper.initThreeLevelCityList(regionJson, oneList, twoList, threeList);
        picker.setLinkageData(oneList, twoList, threeList);

        // Preselects the region stored in the saved user-info JSON. When nothing is saved, the
        // picker stays on its first rows.
        String userInfo = (String) SPUtils.get(activity, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject json = new JSONObject(userInfo);
                // The value is discarded, but a missing customer_id throws JSONException, so
                // preselection is skipped entirely for such a record.
                json.getString("customer_id");
                int provinceId = json.getInt("province_id");
                int cityId = json.getInt("city_id");
                int areaId = json.getInt("area_id");
                // Ids are matched as strings against the numeric ids in the record. For example,
                // province_id 5 matches an entity whose id is "5". When no province matches,
                // position 0 is kept and the city search runs in the first province.
                int opt1Position = 0;
                for (int i = 0; i < oneList.size(); i++) {
                    if (oneList.get(i).getId().equals(provinceId + "")) {
                        opt1Position = i;
                        break;
                    }
                }
                int opt2Position = 0;
                // The city search uses only the chosen province's sublist, so a city id from
                // another province falls back to position 0.
                for (int i = 0; i < twoList.get(opt1Position).size(); i++) {
                    if (twoList.get(opt1Position).get(i).getId().equals(cityId + "")) {
                        opt2Position = i;
                        break;
                    }
                }
                // Areas are searched under the resolved province and city, again defaulting to
                // position 0 when nothing matches.
                int opt3Position = 0;
                for (int i = 0; i < threeList.get(opt1Position).get(opt2Position).size(); i++) {
                    if (threeList.get(opt1Position).get(opt2Position).get(i).getId().equals(areaId + "")) {
                        opt3Position = i;
                        break;
                    }
                }
                // All three positions are set after the data is in place, because the positions
                // index into the lists just set.
                picker.setOpt1SelectedPosition(opt1Position);
                picker.setOpt2SelectedPosition(opt2Position);
                picker.setOpt3SelectedPosition(opt3Position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadGradeData() {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getGrade(new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                Grade grade = GsonUtil.fromJson(data, Grade.class);
                if (grade != null && grade.getCode() == 1) {
                    view.loadGradeDataSuccess(grade);
                }
            }

            @Override
            public void fail(String msg) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void showGradeDialog(Grade grade, SingleSelectCallBack callBack) {
        // With no grade data yet, a fetch starts and no dialog opens this time.
        if (grade == null) {
            loadGradeData();
            return;
        }
        List<String> mData = new ArrayList<>();
        for (Grade.DataBean bean : grade.getData()) {
            mData.add(bean.getName());
        }
        // An empty grade list shows a "data is empty" toast instead of an empty picker.
        if (mData.size() == 0) {
            ToastUtils.showShortToast(activity, "数据为空");
            return;
        }
        SinglePicker<String> picker = new SinglePicker<>(activity, mData);
        picker.setCanLoop(false);//禁用循环
        picker.setLineSpacing(30);//设置两条线的间距
        picker.setVisibleItems(5);//显示item个数
        picker.setTitleText("请选择");
        picker.setSoundEffect(true);//设置音效
        picker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//设置宽度
        picker.setGravity(Gravity.BOTTOM);//底部显示
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // The picker's row index is replaced by the id of the grade whose name equals the
                // picked item. For example, picking a row whose bean has id "7" reports 7. If
                // names repeat, the last match wins. If none matches, the row index is passed on.
                // A non-numeric id makes Integer.parseInt throw.
                if (callBack != null) {
                    for (Grade.DataBean bean : grade.getData()) {
                        if (bean.getName().equals(item)) {
                            index = Integer.parseInt(bean.getId());
                        }
                    }
                    callBack.onOptionsSelected(index, item);
                }
            }
        });
        picker.show();
    }

    @Override
    public void loadSubjectData(int gradeId, SingleSelectCallBack callBack) {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getSubject(gradeId, new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                Subject subject = GsonUtil.fromJson(data, Subject.class);
                if (subject != null && subject.getCode() == 1) {
                    showSubjectDialog(subject, new SingleSelectCallBack() {
                        @Override
                        public void onOptionsSelected(int index, String item) {
                            // The index received here is already the id resolved by
                            // showSubjectDialog. Looking the same name up again in the same list
                            // yields that same id before it reaches the caller.
                            if (callBack != null) {
                                for (Subject.DataBean bean : subject.getData()) {
                                    if (bean.getName().equals(item)) {
                                        index = Integer.parseInt(bean.getId());
                                    }
                                }
                                callBack.onOptionsSelected(index, item);
                            }
                        }
                    });
                }
            }

            @Override
            public void fail(String msg) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });

    }

    @Override
    public void showSubjectDialog(Subject subject, SingleSelectCallBack callBack) {
        // A null subject does nothing at all, with no fetch and no toast, unlike the grade and
        // textbook dialogs.
        if (subject != null) {
            List<String> mData = new ArrayList<>();
            for (Subject.DataBean bean : subject.getData()) {
                mData.add(bean.getName());
            }
            // An empty subject list is reported with a toast, and no picker opens.
            if (mData.size() == 0) {
                ToastUtils.showShortToast(activity, "数据为空");
                return;
            }
            SinglePicker<String> picker = new SinglePicker<>(activity, mData);
            picker.setCanLoop(false);//禁用循环
            picker.setLineSpacing(30);//设置两条线的间距
            picker.setVisibleItems(5);//显示item个数
            picker.setTitleText("请选择");
            picker.setSoundEffect(true);//设置音效
            picker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//设置宽度
            picker.setGravity(Gravity.BOTTOM);//底部显示
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    if (callBack != null) {
                        // Same name-to-id mapping as the grade picker: last match wins, and the
                        // row index is kept when no name matches.
                        for (Subject.DataBean bean : subject.getData()) {
                            if (bean.getName().equals(item)) {
                                index = Integer.parseInt(bean.getId());
                            }
                        }
                        callBack.onOptionsSelected(index, item);
                    }
                }
            });
            picker.show();
        }
    }

    @Override
    public void loadTextBookVersionData() {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getTextbookVersion(new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                TextbookVersion textbookVersion = GsonUtil.fromJson(data, TextbookVersion.class);
                if (textbookVersion != null && textbookVersion.getCode() == 1) {
                    view.loadTextBookVersionSuccess(textbookVersion);
                }
            }

            @Override
            public void fail(String msg) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });

    }

    @Override
    public void showTextBookVersionDialog(TextbookVersion textbookVersion, SingleSelectCallBack callBack) {
        // Missing textbook-version data starts a fetch instead of opening the picker.
        if (textbookVersion == null) {
            loadTextBookVersionData();
            return;
        }
        List<String> mData = new ArrayList<>();
        for (TextbookVersion.DataBean bean : textbookVersion.getData()) {
            mData.add(bean.getName());
        }
        // A toast replaces the picker when the list is empty.
        if (mData.size() == 0) {
            ToastUtils.showShortToast(activity, "数据为空");
            return;
        }
        SinglePicker<String> picker = new SinglePicker<>(activity, mData);
        picker.setCanLoop(false);//禁用循环
        picker.setLineSpacing(30);//设置两条线的间距
        picker.setVisibleItems(5);//显示item个数
        picker.setTitleText("请选择");
        picker.setSoundEffect(true);//设置音效
        picker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//设置宽度
        picker.setGravity(Gravity.BOTTOM);//底部显示
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                if (callBack != null) {
                    // Picked names are turned into textbook-version ids the same way as grades. If
                    // no name matches, the row index is reported instead.
                    for (TextbookVersion.DataBean bean : textbookVersion.getData()) {
                        if (bean.getName().equals(item)) {
                            index = Integer.parseInt(bean.getId());
                        }
                    }
                    callBack.onOptionsSelected(index, item);
                }
            }
        });
        picker.show();
    }

    @Override
    public void showDatePicker(DateTimeCallBack callback) {
        // The picker opens on the current local date and time.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January reads as 0 and is passed as 1 to match the
        // picker's 1-based months.
        int month = now.get(Calendar.MONTH) + 1;
        int date = now.get(Calendar.DATE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        DateTimePicker picker = new DateTimePicker(activity, DateTimePicker.YEAR_MONTH_DAY_HOUR_MINUTE_SECOND);
        picker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//设置宽度
        picker.setGravity(Gravity.BOTTOM);//底部显示
        // Selectable dates run from 1900-01-01 through 2100-01-01.
        picker.setDateRangeStart(1900, 1, 1);//起始日期
        picker.setDateRangeEnd(2100, 1, 1);//终止日期
        picker.setSelectedItem(year, month, date, hour, minute, second);
        picker.setCanLinkage(false);
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        // The six flags go in year, month, day, hour, minute, second order. Seconds are the only
        // column set to false.
        picker.setShowStatus(new boolean[]{true, true, true, true, true, false});
        picker.setLabel("", "", "", "", "", "");
        // Units come from these format strings rather than the empty labels. For example, month 5
        // shows as "5月".
        picker.setIntegerNeedFormat("%s年", "%s月", "%s日", "%s时", "%s分", "%s秒");
        picker.setTitleText("请选择");
        picker.setWeightEnable(true);
        picker.setCanceledOnTouchOutside(true);
        picker.setOuterLabelEnable(true);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {

            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute, String second) {
                if (callback != null) {
                    callback.onDateTimePicked(year, month, day, hour, minute, second);
                }
            }
        });
        picker.show();
    }
}
