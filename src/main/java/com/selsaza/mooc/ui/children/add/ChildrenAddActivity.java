/*
 * Lets a parent fill in a form for a new child account and submits it as one HTTP POST. The form's
 * choosers feed fields of the activity: region, grade and school searches go through the presenter
 * and come back through the view callbacks, the birthday comes from a date picker, specialities
 * arrive over LiveDataBus from SpecialityActivity, and images come from upload callbacks.
 * addChildren reads those fields together with the text inputs, checks the required ones in a
 * fixed order, and adds optional parameters only when they have a value. A reply code of 1 tells
 * the child list to refresh over LiveDataBus and closes the screen.
 */
package com.selsaza.mooc.ui.children.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.School;
import com.selsaza.mooc.ui.speciality.SpecialityActivity;
import com.selsaza.mooc.ui.speciality.bean.RightVo;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.kathline.picker.DatePicker;
import com.kathline.picker.SinglePicker;
import com.kathline.picker.listener.OnItemPickListener;
import com.kathline.picker.listener.OnSingleWheelListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 用途：添加孩子账号
 */

public class ChildrenAddActivity extends BaseActivity<ChildrenAddPresenter> implements ChildrenAddContract.View {

    /**
     * Views bound by ButterKnife.bind in onCreate, so they stay null until that call has run.
     */
    @BindView(R.id.ll_account)
    RelativeLayout llAccount;
    @BindView(R.id.ll_password)
    RelativeLayout llPassword;
    @BindView(R.id.ll_name)
    RelativeLayout llName;
    @BindView(R.id.ll_avatar)
    LineWidgetView llAvatar;
    @BindView(R.id.ll_birthday)
    RelativeLayout llBirthday;
    @BindView(R.id.ll_grade)
    RelativeLayout llGrade;

    @BindView(R.id.ll_speciality)
    RelativeLayout llSpeciality;
    @BindView(R.id.ll_region)
    RelativeLayout llRegion;
    @BindView(R.id.ll_school)
    RelativeLayout llSchool;
    @BindView(R.id.ll_address)
    RelativeLayout llAddress;
    @BindView(R.id.ll_email)
    RelativeLayout llEmail;
    @BindView(R.id.ll_age)
    RelativeLayout llAge;
    @BindView(R.id.ll_dream)
    RelativeLayout llDream;
    @BindView(R.id.ll_excitation)
    LineWidgetView llExcitation;


    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_grade)
    TextView tvGrade;


    @BindView(R.id.tv_speciality)
    TextView tvSpeciality;
    @BindView(R.id.tv_region)
    TextView tvRegion;


    @BindView(R.id.img_excitation)
    ImageView imgExcitation;

    @BindView(R.id.edt_name)
    EditText edtName;

    @BindView(R.id.edt_account)
    EditText edtAccount;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.edt_school)
    EditText edtSchool;
    @BindView(R.id.edt_address)
    EditText edtAddress;


    @BindView(R.id.edt_email)
    EditText edtEmail;


    @BindView(R.id.edt_age)
    EditText edtAge;

    @BindView(R.id.edt_dream)
    EditText edtDream;

    @BindView(R.id.rb_men)
    RadioButton rbMen;
    @BindView(R.id.rb_women)
    RadioButton rbWomen;
    @BindView(R.id.rg_sex)
    RadioGroup rgSex;

    /**
     * The local paths are used only to show a preview with Glide; only the uploaded URLs are sent,
     * and only when they are non-empty.
     */
    private String localAvatarUrl;
    private String localExcitationUrl;
    private String uploadAvatarUrl;
    private String uploadExcitationUrl;

    /**
     * Set together by the region callback, and any of them may be null; the request adds an id
     * only for levels that are present.
     */
    private CityEntity provinceInfo;
    private CityEntity cityInfo;
    private CityEntity areaInfo;

    private Grade grade;

    /**
     * Zero means no grade picked yet, which is why addChildren rejects zero.
     */
    private int gradeId;
    /**
     * Set only when an item is picked from the school search results, not by typing in edtSchool,
     * so typed text alone never passes the school check.
     */
    private String schoolId;
    private String school_text;

    /**
     * Cached city data so that tapping the region row can reopen the dialog without another load.
     */
    private String cityJson;

    private List<Integer> specialityIds = new ArrayList<>();

    /**
     * Comma-joined values built by the speciality subscriber, for example "3,7" and "Art,Music"
     * for two picks; an empty id string means the speciality_id parameter is left out.
     */
    private String specialityIdStr = "";
    private String specialityStr = "";
    /**
     * Stays 0 if neither radio button is checked at start and the user never picks one, and 0 is
     * then sent as is.
     */
    private int sex;//1=男孩,2=女孩


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_add);
        // Binding has to happen before initTitle and initData, because both use bound views.
        ButterKnife.bind(this);
        initTitle();
        initData();
    }

    private void initTitle() {
        TitleBar tb = findViewById(R.id.main_title_bar);
        tb.setTitle("添加亲子账号");
        tb.setTitleColor(getResources().getColor(R.color.color_44));
        // Back arrow closes the screen through the base activity's animated finish.
        tb.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
        ((TextView) tb.addRightAction(new TitleBar.TextAction("添加") {
            @Override
            public void performAction(View view) {
                // The right-hand text action is the only path that submits the form.
                addChildren();
            }
        })).setTextColor(getResources().getColor(R.color.color_357CFF));
    }

    /**
     * Wires up the listeners for school search, sex choice and speciality results; it does not
     * load the region or grade data.
     */
    private void initData() {
        edtSchool.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard search action starts a search, and returning true consumes it
                // even when the keyword is empty, so nothing is sent in that case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWords = edtSchool.getText().toString();
                    if (!TextUtils.isEmpty(keyWords)) {
                        presenter.searchSchool(keyWords);
                    }
                    return true;
                }
                return false;
            }
        });

        // Reads the radio button checked by the layout, because the change listener only fires on
        // later changes.
        int sexId = rgSex.getCheckedRadioButtonId();
        switch (sexId) {
            case R.id.rb_men:
                sex = 1;
                break;
            case R.id.rb_women:
                sex = 2;
                break;
        }
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_men:
                        sex = 1;
                        break;
                    case R.id.rb_women:
                        sex = 2;
                        break;
                }
            }
        });

        // Results come from SpecialityActivity as a raw List whose items are cast to RightVo; a
        // non-RightVo item would throw ClassCastException here.
        LiveDataBus.get().subscribe("selectSpeciality").observe(mActivity, new Observer<List>() {
            @Override
            public void onChanged(List categoryVos) {
                // Each delivery replaces the earlier selection instead of adding to it, so all
                // three holders are cleared first.
                specialityIds.clear();
                specialityStr = "";
                specialityIdStr = "";
                for (int i = 0; i < categoryVos.size(); i++) {
                    RightVo categoryVo = (RightVo) categoryVos.get(i);
                    specialityIds.add(Integer.valueOf(categoryVo.getId()));
                    // The last item gets no trailing comma: with two items titled Art and Music
                    // the text is "Art,Music".
                    if (i == categoryVos.size() - 1) {
                        specialityStr += categoryVo.getTitle();
                        specialityIdStr += categoryVo.getId();
                    } else {
                        specialityStr += categoryVo.getTitle() + ",";
                        specialityIdStr += categoryVo.getId() + ",";
                    }
                }
                tvSpeciality.setText(specialityStr);
            }
        });

    }

    /**
     * Checks run in field order and the first failure shows a toast and returns before any request
     * is built.
     */
    private void addChildren() {
        String name = edtName.getText().toString().trim();
        String account = edtAccount.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        String birthday = tvBirthday.getText().toString();
        String address = edtAddress.getText().toString();
        String email = edtEmail.getText().toString();
        String school_id = schoolId;
        String age = edtAge.getText().toString();
        String dream = edtDream.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(mContext, "孩子姓名必填");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(mContext, "孩子账号必填");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(mContext, R.string.str_password_no_empty);
            return;
        }
        // The password is checked only after trimming, so leading and trailing spaces never count
        // toward the FormatUtil rule.
        if (!FormatUtil.isPassWord(password)) {
            ToastUtils.showShortToast(mContext, R.string.str_password_hint);
            return;
        }
        // Birthday is read from the text view that the date picker fills, so this check passes
        // only after the view holds text.
        if (TextUtils.isEmpty(birthday)) {
            ToastUtils.showShortToast(mContext, "孩子出生日期必填");
            return;
        }
        if (TextUtils.isEmpty(school_id)) {
            ToastUtils.showShortToast(mContext, "孩子所在学校必填");
            return;
        }
        if (gradeId == 0) {
            ToastUtils.showShortToast(mContext, "孩子所在年级必填");
            return;
        }
        // Region is checked through the displayed text, not the stored entities, so a callback
        // that sets only a province still passes.
        if (TextUtils.isEmpty(tvRegion.getText().toString())) {
            ToastUtils.showShortToast(mContext, "孩子所在地区必填");
            return;
        }

        // The city callback stores whichever of the three levels it was given, so each id is sent
        // only when its level is present.
        PostRequest<String> postRequest = OkGo.<String>post("https://api.example/Customer/childAdd")
                .params("source", 2)
                .params("customer_name", name)
                .params("user_name", account)
                .params("password", password)
                .params("sex", sex)
                .params("birthday", birthday)
                .params("school_id", school_id)
                .params("grade_id", gradeId);
        if (provinceInfo != null) {
            postRequest.params("province_id", provinceInfo.getId());
        }
        if (cityInfo != null) {
            postRequest.params("city_id", cityInfo.getId());
        }
        if (areaInfo != null) {
            postRequest.params("area_id", areaInfo.getId());
        }
        // Optional fields below are sent only when non-empty; address, email and dream are sent
        // untrimmed.
        if (!TextUtils.isEmpty(address)) {
            postRequest.params("address", address);
        }
        if (!TextUtils.isEmpty(uploadAvatarUrl)) {
            postRequest.params("avatar_url", uploadAvatarUrl);
        }
        if (!TextUtils.isEmpty(uploadExcitationUrl)) {
            postRequest.params("video_background_url", uploadExcitationUrl);
        }
        if (!TextUtils.isEmpty(email)) {
            postRequest.params("email", email);
        }
        // Age goes out as an integer parsed from the field text.
        if (!TextUtils.isEmpty(age)) {
            postRequest.params("age", Integer.parseInt(age));
        }
        if (!TextUtils.isEmpty(dream)) {
            postRequest.params("dream", dream);
        }
        if (!TextUtils.isEmpty(specialityIdStr)) {
            postRequest.params("speciality_id", specialityIdStr);
        }

        // Only onSuccess is overridden, so a failed request gives the user no message from this
        // screen.
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    // The reply must be JSON with an integer "code" and a string "message"; both
                    // are read before the code is checked, so a missing message gives the generic
                    // error even when the code is 1.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 1) {
                        // The empty-string post to "update_children_list" only signals listeners
                        // to refresh; the new child's data is not sent with it.
                        LiveDataBus.get().postValue("update_children_list", "");
                        finishAnimActivity();
                    } else {
                        ToastUtils.showShortToast(mContext, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });

    }

    @Override
    protected ChildrenAddPresenter initPresent() {
        return new ChildrenAddPresenter(this);
    }

    /**
     * Presenter callback with the city data; it caches the data even when it is empty, but opens
     * the dialog only when it is non-empty.
     */
    @Override
    public void loadCityDataSuccess(String data) {
        cityJson = data;
        if (!TextUtils.isEmpty(data)) {
            loadCityDialog(data);
        }
    }

    private void loadCityDialog(String data) {
        presenter.showCityDialog(data, new ChildrenAddContract.CitySelectCallBack() {
            @Override
            public void onOptionsSelected(int options1, CityEntity province, int options2, CityEntity city, int options3, CityEntity area) {
                // Null levels become empty strings so that the concatenated region text still
                // works, for example "A" + "B" + "" gives "AB" when no area is chosen.
                String provinceStr = province == null ? "" : province.getWheelText();
                String cityStr = city == null ? "" : city.getWheelText();
                String areaStr = area == null ? "" : area.getWheelText();
                tvRegion.setText(provinceStr + cityStr + areaStr);
                provinceInfo = province;
                cityInfo = city;
                areaInfo = area;
            }
        });
    }

    /**
     * Caches the grade data for later taps on the grade row and opens the picker right away when
     * the data is non-null.
     */
    @Override
    public void loadGradeDataSuccess(Grade data) {
        grade = data;
        if (data != null) {
            loadGradeDialog(data);
        }
    }

    private void loadGradeDialog(Grade data) {
        presenter.showGradeDialog(data, new ChildrenAddContract.SingleSelectCallBack() {
            @Override
            public void onOptionsSelected(int options1, String tx) {
                // The picked wheel index is used to index data.getData() directly, so the dialog
                // has to list grades in that same order; the id string is parsed to an int.
                gradeId = Integer.parseInt(data.getData().get(options1).getId());
                tvGrade.setText(tx);
            }
        });
    }

    @Override
    public void searchSchoolSuccess(School data) {
        // The search box is cleared before the results are checked, so if nothing matches the
        // keyword is gone and schoolId keeps any earlier pick.
        edtSchool.setText("");
        List<String> items = new ArrayList<>();
        for (int i = 0; i < data.getData().size(); i++) {
            items.add(data.getData().get(i).getName());
        }

        // The name list is built in the same order as data.getData(), which lets the pick listener
        // map the index back to the school id.
        if (items.size() == 0) {
            ToastUtils.showShortToast(mContext, "没有搜索到内容");
            return;
        }

        SinglePicker<String> picker = new SinglePicker<>(this, items);
        picker.setCanLoop(false);
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        picker.setWidth(-1);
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
                    // Only a non-empty pick updates schoolId; the chosen name is then written back
                    // into the search box with the cursor at its end.
                    schoolId = data.getData().get(index).getId();
                    school_text = item;
                    edtSchool.setText(item);
                    edtSchool.setSelection(item.length());
                }
            }
        });
        picker.show();
    }

    /**
     * The date picker opens on today's date, within 1900-01-01 to 2100-01-01.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added to match the picker's one-based months.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(this);
        picker.setTopPadding(15);
        picker.setRangeStart(1900, 1, 1);//开始日期
        picker.setRangeEnd(2100, 1, 1);//结束日期
        picker.setSelectedItem(year, month, day);
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        picker.setWeightEnable(true);
        picker.setLabel("", "", "");
        picker.setWidth(-1);
        picker.setGravity(Gravity.BOTTOM);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The birthday string is just the three picked strings joined with "-", for
                // example "2015", "03" and "08" give "2015-03-08".
                tvBirthday.setText(year + "-" + month + "-" + day);
            }
        });
        // While the wheels turn, the title shows the date being built, taking the turned wheel's
        // new value and the other two from the picker's current selection.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Upload flow for the background image; uploadUrl stores both URLs and success shows the local
     * copy.
     */
    private void showExcitation() {
        presenter.showUploadImage(false, new UploadUtil.UploadEvent() {
            @Override
            public void uploadUrl(String local, String upload, String third) {
                localExcitationUrl = local;
                uploadExcitationUrl = upload;
            }

            @Override
            public void success() {
                // No preview is shown unless an uploaded URL came back, so the image shown always
                // matches something that will be sent.
                if (TextUtils.isEmpty(uploadExcitationUrl)) {
                    return;
                }
                Glide
                        .with(mContext)
                        .load(localExcitationUrl)
                        .error(R.mipmap.img_camera_upload)
                        .into(imgExcitation);
            }
        });
    }

    /**
     * Click dispatcher for the form's rows and the school search icon, bound by ButterKnife.
     */
    @OnClick({R.id.img_search, R.id.ll_avatar, R.id.ll_region, R.id.ll_speciality, R.id.ll_birthday, R.id.ll_grade, R.id.ll_excitation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_search:
                String keyWords = edtSchool.getText().toString();
                if (!TextUtils.isEmpty(keyWords)) {
                    presenter.searchSchool(keyWords);
                }
                break;
            case R.id.ll_avatar:
                // Avatar upload mirrors showExcitation but draws a circular image into the row's
                // right icon, with a 4 dp value converted by DensityUtil.dip2px.
                presenter.showUploadImage(true, new UploadUtil.UploadEvent() {
                    @Override
                    public void uploadUrl(String local, String upload, String third) {
                        localAvatarUrl = local;
                        uploadAvatarUrl = upload;
                    }

                    @Override
                    public void success() {
                        if (TextUtils.isEmpty(uploadAvatarUrl)) {
                            return;
                        }
                        Glide
                                .with(mContext)
                                .load(localAvatarUrl)
                                .error(R.mipmap.default_avatar)
                                .into(new CircleBitmapTarget(llAvatar.getRightIcon(), DensityUtil.dip2px(mContext, 4)));
                    }
                });
                break;
            case R.id.ll_birthday:
                showDatePicker();
                break;
            case R.id.ll_excitation:
                showExcitation();
                break;
            case R.id.ll_grade:
                // Reopens the grade picker from the cached grade data, which is null until
                // loadGradeDataSuccess has run.
                loadGradeDialog(grade);
                break;
            case R.id.ll_region:
                // Reopens the region dialog from the cached city data held in cityJson.
                loadCityDialog(cityJson);
                break;
            case R.id.ll_speciality:
                // SpecialityActivity reports back through the "selectSpeciality" subscription set
                // up in initData, not through an activity result.
                startAnimActivity(SpecialityActivity.class);
                break;
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

}
