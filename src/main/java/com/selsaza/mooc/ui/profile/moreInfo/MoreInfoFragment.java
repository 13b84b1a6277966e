/*
 * Shows and edits a user's or sub-account's extra profile fields: region, grade, subjects, sex,
 * birthday, age, email, school, specialities, dream and a personal photo. The fragment arguments
 * supply the layout mode, the account type and the profile JSON, which onCreateView parses once to
 * fill the rows. Every edit, whether from a picker, a presenter dialog, a text-entry screen, a
 * photo upload or the speciality bus, ends in a single-field POST through updateInfo. A row
 * changes on screen only when the server answers with code 1. The region edit is the exception: it
 * posts by itself. In horizontal mode, setView must supply the fragment manager and containers
 * before the back action or the speciality row is used.
 */
package com.selsaza.mooc.ui.profile.moreInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.School;
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.speciality.SpecialityActivity;
import com.selsaza.mooc.ui.speciality.SpecialityFragment;
import com.selsaza.mooc.ui.speciality.bean.RightVo;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.widgets.FlowLayout;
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
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: the presenter is built in initPresent, loads data, and calls back
 * into loadCityDataSuccess, loadGradeDataSuccess, requestSubjectSuccess and searchSchoolSuccess.
 * The CallBack side only receives the host's containers through setView.
 */
public class MoreInfoFragment extends BasePresenterFragment<MoreInfoPresenter> implements MoreInfoContract.View, CallBack {


    @BindView(R.id.ll_region)
    LineWidgetView llRegion;
    @BindView(R.id.ll_grade)
    LineWidgetView llGrade;
    @BindView(R.id.ll_subject)
    LineWidgetView llSubject;
    @BindView(R.id.ll_sex)
    LineWidgetView llSex;
    @BindView(R.id.ll_birthday)
    LineWidgetView llBirthday;
    @BindView(R.id.ll_email)
    LineWidgetView llEmail;
    @BindView(R.id.ll_age)
    LineWidgetView llAge;
    @BindView(R.id.ll_dream)
    LineWidgetView llDream;
    @BindView(R.id.flowLayout)
    FlowLayout flowLayout;
    @BindView(R.id.edt_school)
    EditText edtSchool;
    @BindView(R.id.img_excitation)
    ImageView imgExcitation;
    /**
     * Root view inflated in onCreateView; initTitle looks up the title bar from it.
     */
    private View mBaseView;
    /**
     * Handle returned by ButterKnife.bind, released in onDestroy.
     */
    private Unbinder bind;

    /**
     * The last region entries picked in the city dialog, stored as soon as they are picked, before
     * the server confirms.
     */
    private CityEntity provinceInfo;
    private CityEntity cityInfo;
    private CityEntity areaInfo;

    /**
     * Cached by loadCityDataSuccess so that a later click on the region row reopens the dialog
     * without reloading.
     */
    private String cityJson;
    /**
     * Cached by loadGradeDataSuccess and reused when the grade row is clicked.
     */
    private Grade grade;
    /**
     * Numeric id of the picked grade, parsed from the entry's string id and sent as an Integer.
     */
    private int gradeId;
    /**
     * Subject names joined by StringUtil when a dialog selection is confirmed; written into the
     * subject row only after the server accepts.
     */
    private String subjectNameList;
    /**
     * Cached by requestSubjectSuccess so that a click on the subject row can reopen the dialog.
     */
    private Subject subject;
    /**
     * Together with flContent, set only through setView; flContent is handed on to
     * SpecialityFragment in horizontal mode.
     */
    ViewGroup targetView;
    FrameLayout flContent;
    /**
     * Rebuilt from scratch on each speciality change the server accepts: ids in list order, titles
     * joined with commas.
     */
    private List<Integer> specialityIds = new ArrayList<>();
    private String specialityStr = "";
    /**
     * Raw profile JSON from the "data" argument; read only by the two fill methods.
     */
    private String jsonData;
    /**
     * Chooses between in-place fragment navigation through fragmentManager (true) and activity
     * navigation (false).
     */
    private boolean isHorizontal;

    /**
     * Container and manager references are injected by setView and needed only when isHorizontal
     * is true.
     */
    FrameLayout flLeft;
    FrameLayout flRight;
    FragmentManager fragmentManager;
    /**
     * The upload callback supplies both: the local URL is loaded into the image, and the uploaded
     * name is sent to the server.
     */
    private String localAvatarUrl;
    private String uploadAvatarUrl;
    /**
     * Filled from "customer_id" for a main account or from "child_id" for a sub-account;
     * updateInfo sends it as "id" on child edits.
     */
    private String customer_id;
    /**
     * School name last accepted from the picker or the JSON; it is written back into the search
     * field when the picker closes.
     */
    private String school_text;
    /**
     * Id of the picked school, taken at the same index in the search result as the picked name.
     */
    private String schoolId;

    /**
     * 1分身 0主账户
     */
    private int type;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MoreInfoFragment() {
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional. Without them isHorizontal is false, type is 0 (main account) and
        // jsonData stays null, so both fill methods do nothing.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            type = getArguments().getInt("type", 0);
            jsonData = getArguments().getString("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_more_info, container, false);
        // Binding must come before initTitle and initData, because both use the bound views.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initData();

        // Only TYPE_CHILD uses the sub-account fill. Any other value is treated as the main account.
        if (type == MoreInfoActivity.TYPE_CHILD) {
            updateChildInfo();
        } else {
            updateUserInfo();
        }

        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view references when the fragment itself is destroyed.
        bind.unbind();
    }

    @Override
    protected MoreInfoPresenter initPresent() {
        // The presenter holds this view so it can call the success callbacks.
        return new MoreInfoPresenter(this);
    }

    @Override
    public BaseActivity getBaseActivity() {
        // mActivity is the host activity field inherited from the base fragment.
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return getContext();
    }

    /**
     * Wires the school search key and the speciality bus subscription; runs once per view
     * creation.
     */
    private void initData() {


        edtSchool.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning true consumes it even
                // when the text is empty; any other action returns false and keeps its default
                // behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String schoolName = edtSchool.getText().toString();
                    if (!TextUtils.isEmpty(schoolName)) {
                        presenter.searchSchool(schoolName);
                    }
                    return true;
                }
                return false;
            }
        });

        // Observer is tied to the fragment's view lifecycle, so it goes away with the view.
        LiveDataBus.get().subscribe("selectSpeciality").observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {


                // Joins the ids with commas and no trailing comma, e.g. ids 4, 7, 9 give "4,7,9".
                // An empty list sends an empty string.
                String speciality_id = "";

                for (int i = 0; i < list.size(); i++) {
                    // The cast expects the bus to carry RightVo items.
                    RightVo vo = (RightVo) list.get(i);
                    if (i < list.size() - 1) {
                        speciality_id += vo.getId() + ",";
                    } else {
                        speciality_id += vo.getId();
                    }
                }

                // The local list and the chips change only inside confirm, so a rejected update
                // leaves the old specialities shown.
                updateInfo(speciality_id, "speciality_id", new MoreInfoContract.CallBack() {
                    @Override
                    public void confirm(String text) {
                        // Clearing first keeps earlier picks from lingering; the chips are then
                        // rebuilt in the same order as the sent ids.
                        specialityIds.clear();
                        specialityStr = "";
                        flowLayout.removeAllViews();
                        for (int i = 0; i < list.size(); i++) {
                            RightVo vo = (RightVo) list.get(i);

                            specialityIds.add(vo.getId());
                            if (i == list.size() - 1) {
                                specialityStr += vo.getTitle();
                            } else {
                                specialityStr += vo.getTitle() + ",";
                            }
                            flowLayout.addView(createView(vo.getTitle()));
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    /**
     * Sets the title and a back action whose behaviour depends on the layout mode.
     */
    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("更多信息");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));

        // Captured because inside the anonymous action `this` would refer to the action, not the
        // fragment.
        MoreInfoFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode the fragment removes itself through the manager from setView;
                // otherwise the hosting activity is finished with its animation.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    /**
     * Every getString/getJSONArray throws JSONException if its key is missing, and all reads
     * happen before any view is touched. A single missing key therefore skips the whole fill and
     * only prints the stack trace.
     */
    public void updateUserInfo() {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject object = new JSONObject(jsonData);

                // Kept for later edits; the main-account path of updateInfo does not send it.
                customer_id = object.getString("customer_id");
                int role_id = object.getInt("role_id");

                String birthday = object.getString("birthday");
                String age = object.getString("age");
                String email = object.getString("email");
                String sex_text = object.getString("sex_text");
                school_text = object.getString("school_text");
                JSONArray subjectArray = object.getJSONArray("subject_text");
                String grade_text = object.getString("grade_text");
                JSONArray specialityArray = object.getJSONArray("speciality_text");
//教学梦想: dream:
                String dream = object.getString("dream");
//头像: video_background_url:
                String video_background_url = object.getString("video_background_url");

                // Only role 3 shows the subject row.
                if (role_id == 3)
                    llSubject.setVisibility(View.VISIBLE);
                else
                    llSubject.setVisibility(View.GONE);

                // Roles 1 and 3 hide six rows. For other roles these rows keep whatever visibility
                // the layout gives them.
                if (role_id == 1 || role_id == 3) {
                    llEmail.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                    llGrade.setVisibility(View.GONE);
                    llRegion.setVisibility(View.GONE);
                    llSpeciality.setVisibility(View.GONE);
                    llDream.setVisibility(View.GONE);
                }

                // Hidden rows are still filled, so their contents stay consistent if visibility
                // changes.
                llBirthday.setContent(birthday);
                llSex.setContent(sex_text);
                llAge.setContent(age);
                llEmail.setContent(email);

                edtSchool.setText(school_text);

                llGrade.setContent(grade_text);
                llDream.setContent(dream);

                // subject_text is an array of plain strings, joined for display by StringUtil.
                List<String> subjectList = new ArrayList<>();
                for (int i = 0; i < subjectArray.length(); i++) {
                    String s = subjectArray.getString(i);
                    subjectList.add(s);
                }
                llSubject.setContent(StringUtil.listToString(subjectList));


                //绑定数据
                flowLayout.removeAllViews();
                // Each speciality entry is an object whose "name" becomes one chip; the layout was
                // emptied just before so that refills do not duplicate chips.
                for (int j = 0; j < specialityArray.length(); j++) {
                    JSONObject o = specialityArray.getJSONObject(j);
                    String name = o.getString("name");
                    flowLayout.addView(createView(name));
                }

                // The image is loaded only for a non-empty URL; a failed load shows the default
                // background.
                if (!TextUtils.isEmpty(video_background_url))
                    Glide.with(mContext).load(video_background_url).error(R.mipmap.img_default_item_bg).into(imgExcitation);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The subject row is hidden before any parsing, so it stays hidden even when jsonData is empty
     * or invalid.
     */
    public void updateChildInfo() {
        llSubject.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject object = new JSONObject(jsonData);

                // The sub-account id goes into the same field as the main id, which is what
                // updateInfo sends as "id".
                customer_id = object.getString("child_id");

                String birthday = object.getString("birthday");
                String age = object.getString("age");
                String email = object.getString("email");
                String sex_text = object.getString("sex_text");
                school_text = object.getString("school_text");
                JSONArray subjectArray = object.getJSONArray("subject_text");
                String grade_text = object.getString("grade_text");
                JSONArray specialityArray = object.getJSONArray("speciality_text");
//教学梦想: dream:
                String dream = object.getString("dream");
//头像: video_background_url:
                String video_background_url = object.getString("video_background_url");


                // For a sub-account the same six rows are hidden, whatever its role.
                llEmail.setVisibility(View.GONE);
                llSchool.setVisibility(View.GONE);
                llGrade.setVisibility(View.GONE);
                llRegion.setVisibility(View.GONE);
                llSpeciality.setVisibility(View.GONE);
                llDream.setVisibility(View.GONE);


                llBirthday.setContent(birthday);
                llSex.setContent(sex_text);
                llAge.setContent(age);
                llEmail.setContent(email);

                edtSchool.setText(school_text);

                llGrade.setContent(grade_text);
                llDream.setContent(dream);

                List<String> subjectList = new ArrayList<>();
                for (int i = 0; i < subjectArray.length(); i++) {
                    String s = subjectArray.getString(i);
                    subjectList.add(s);
                }
                llSubject.setContent(StringUtil.listToString(subjectList));


                //绑定数据
                flowLayout.removeAllViews();
                for (int j = 0; j < specialityArray.length(); j++) {
                    JSONObject o = specialityArray.getJSONObject(j);
                    String name = o.getString("name");
                    flowLayout.addView(createView(name));
                }

                if (!TextUtils.isEmpty(video_background_url))
                    Glide.with(mContext).load(video_background_url).error(R.mipmap.img_default_item_bg).into(imgExcitation);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadCityDataSuccess(String cityJson) {
        this.cityJson = cityJson;
        if (!TextUtils.isEmpty(cityJson)) {
            loadCityDialog(cityJson);
        }
    }


    /**
     * Opens the presenter's three-level region picker and saves the result straight to the server.
     */
    private void loadCityDialog(String json) {
        presenter.showCityDialog(json, new MoreInfoContract.CitySelectCallBack() {
            @Override
            public void onOptionsSelected(int options1, CityEntity originalItem1, int options2, CityEntity originalItem2, int options3, CityEntity originalItem3) {
                // Any missing level becomes an empty string. If only a province is picked, for
                // example, the row later shows just the province name.
                String province_name = "", city_name = "", district_name = "";

                province_name = originalItem1 != null ? originalItem1.getWheelText() : "";
                city_name = originalItem2 != null ? originalItem2.getWheelText() : "";
                district_name = originalItem3 != null ? originalItem3.getWheelText() : "";


                provinceInfo = originalItem1;
                cityInfo = originalItem2;
                areaInfo = originalItem3;

                String finalProvince_name = province_name;
                String finalCity_name = city_name;
                String finalDistrict_name = district_name;
                // Posts the three ids directly instead of going through updateInfo. City and area
                // fall back to empty strings when they are absent.
                OkGo.<String>post("https://api-server.example/customer/customerEdit")
                        .params("province_id", provinceInfo.getId())
                        .params("city_id", cityInfo != null ? String.valueOf(cityInfo.getId()) : "")
                        .params("area_id", areaInfo != null ? String.valueOf(areaInfo.getId()) : "")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String result = response.body();
                                LogUtil.i("onSucceed: " + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("message");
                                    // Code 1 means accepted. The row then shows the names joined
                                    // without separators, e.g. "A" + "B" + "C" gives "ABC"; any
                                    // other code shows the server message.
                                    if (code == 1) {
                                        llRegion.setContent(finalProvince_name + finalCity_name + finalDistrict_name);
                                    } else {
                                        ToastUtils.showShortToast(mContext, msg);
                                    }
                                } catch (Exception e) {
                                    // Any failure parsing the reply shows the generic error toast
                                    // instead.
                                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void loadGradeDataSuccess(Grade grade) {
        this.grade = grade;
        if (grade != null) {
            loadGradeDialog(grade);
        }
    }

    private void loadGradeDialog(Grade grade) {

        presenter.showGradeDialog(grade, new MoreInfoContract.SingleSelectCallBack() {
            @Override
            public void onOptionsSelected(int position, String none) {
                // position indexes grade.getData(). The id string is parsed to int, so a
                // non-numeric id throws NumberFormatException, and the value takes the Integer
                // branch of updateInfo.
                gradeId = Integer.parseInt(grade.getData().get(position).getId());
                updateInfo(gradeId, "grade_id", new MoreInfoContract.CallBack() {
                    @Override
                    public void confirm(String text) {
                        // none is the label of the picked entry, shown once the server accepts.
                        llGrade.setContent(none);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    @Override
    public void requestSubjectSuccess(Subject result) {
        subject = result;
        showSubjectDialog(result);
    }

    @Override
    public void searchSchoolSuccess(School school) {
        // The field is cleared while the picker is open; the dismiss listener later puts back
        // school_text.
        edtSchool.setText("");
        List<String> schoolList = new ArrayList<>();
        for (int i = 0; i < school.getData().size(); i++) {
            schoolList.add(school.getData().get(i).getName());
        }

        // No matches: a toast is shown and no picker opens, which leaves the field empty.
        if (schoolList.size() == 0) {
            ToastUtils.showShortToast(mContext, "没有搜索到内容");
        } else {
            SinglePicker<String> picker = new SinglePicker<>(mActivity,
                    schoolList);
            picker.setCanLoop(false);
            picker.setLineSpacing(30);
            picker.setVisibleItems(5);
            picker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            picker.setGravity(Gravity.BOTTOM);
            picker.setOnSingleWheelListener(new OnSingleWheelListener() {
                @Override
                public void onWheeled(int index, String item) {
                }
            });
            // schoolList was built in the same order as school.getData(), so position finds the
            // matching id.
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int position, String item) {

                    if (!TextUtils.isEmpty(item)) {
                        schoolId = school.getData().get(position).getId();
                        school_text = item;
                        edtSchool.setText(item);
                        edtSchool.setSelection(item.length());
                        // With a null callback nothing more happens on success. school_text and
                        // the field are already set before the server replies, and a rejection
                        // only shows a toast.
                        updateInfo(schoolId, "school_id", null);
                    }
                }
            });
            // Dismissal also follows a pick. Because school_text was just updated, the field keeps
            // the picked name, while a cancel restores the previous one.
            picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    edtSchool.setText(school_text);
                }
            });

            picker.show();
        }
    }

    /**
     * Builds one speciality chip with trimmed text, 14sp, the accent colour and a rounded
     * background.
     */
    TextView createView(String title) {
        TextView textView = new TextView(mContext);
        textView.setText(title.trim());
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.color_357CFF));
        textView.setBackground(getResources().getDrawable(R.drawable.shape_radius_100dp_1a357cff));

        return textView;
    }

    /**
     * 选择性别
     */
    private void showSexPicker() {

        // The two labels are in a fixed order that the saved value depends on.
        final List<String> list = new ArrayList<>();

        list.add("男");
        list.add("女");

        SinglePicker<String> picker = new SinglePicker<>(mActivity, list);
        picker.setCanLoop(false);
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        picker.setTitleText("请选择");
        picker.setSoundEffect(true);
        picker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        picker.setGravity(Gravity.BOTTOM);

        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int position, String item) {
                // The saved value is the position plus one, so the first entry sends 1 and the
                // second sends 2. The row shows the label, not the number.
                updateInfo(position+1, "sex", new MoreInfoContract.CallBack() {
                    @Override
                    public void confirm(String text) {
                        llSex.setContent(list.get(position));
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });

        picker.show();
    }

    /**
     * 选择出生生日
     */
    private void showDatePicker() {
        // Calendar months are 0-based, so one is added to match the picker's 1-based months; the
        // picker opens on today.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(mActivity);
        picker.setTopPadding(15);
        picker.setRangeStart(1900, 1, 1);
        picker.setRangeEnd(2100, 1, 1);
        picker.setSelectedItem(currentYear, currentMonth, currentDay);
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        picker.setWeightEnable(true);
        picker.setLabel("", "", "");
        picker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        picker.setGravity(Gravity.BOTTOM);

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Joined as year-month-day from the picker's strings; confirm receives this same
                // string and shows it.
                String birthday = year + "-" + month + "-" + day;

                updateInfo(birthday, "birthday", new MoreInfoContract.CallBack() {
                    @Override
                    public void confirm(String text) {
                        llBirthday.setContent(text);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
        // Each wheel listener rebuilds the title from the moved wheel's value plus the picker's
        // other two current selections, giving a live preview of the date.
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
     * Opens the presenter's multi-select dialog; a cancel changes nothing.
     */
    public void showSubjectDialog(Subject result) {

        presenter.showSubjectDialog(result, new MoreInfoContract.ListCallBack() {
            @Override
            public void confirm(List<Integer> ids, List<String> names) {

                // The names are joined before the request, but they reach the row only after
                // confirmation.
                subjectNameList = StringUtil.listToString(names);

                String subject_id = "";

                // The ids are joined like the speciality ids, e.g. [2, 5] gives "2,5".
                for (int i = 0; i < ids.size(); i++) {
                    if (i < ids.size() - 1) {
                        subject_id += String.valueOf(ids.get(i)) + ",";
                    } else {
                        subject_id += String.valueOf(ids.get(i));
                    }
                }


                updateInfo(subject_id, "subject_id", new MoreInfoContract.CallBack() {
                    @Override
                    public void confirm(String text) {
                        llSubject.setContent(subjectNameList);

                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void showExcitation() {
        // The upload's callbacks pass the chosen image's local URL and its uploaded name back to
        // this fragment.
        presenter.showUploadImage(true, new UploadUtil.UploadEvent() {
            @Override
            public void uploadUrl(String url, String name, String value) {
                // Both values are recorded here and used later in success.
                localAvatarUrl = url;
                uploadAvatarUrl = name;
            }

            @Override
            public void success() {
                //提交头像
                if (TextUtils.isEmpty(uploadAvatarUrl)) return;

                // The uploaded name is saved. On confirmation the image is refreshed from the
                // local URL, so no download is needed.
                updateInfo(uploadAvatarUrl, "video_background_url", new MoreInfoContract.CallBack() {
                    @Override
                    public void confirm(String text) {
                        //刷新头像
                        Glide.with(mContext).load(localAvatarUrl).error(R.mipmap.img_camera_upload).into(imgExcitation);
                    }

                    @Override
                    public void cancel() {

                    }
                });


            }

        });
    }

    /**
     * 根据类型不同 调用不同接口
     *
     * @param values   String Integer
     * @param key
     * @param callBack
     */
    public void updateInfo(Object values, String key, MoreInfoContract.CallBack callBack) {
        // Sends one field per request. A child account posts to the child-edit endpoint with the
        // extra "id" parameter; otherwise the request goes to the customer-edit endpoint.
        PostRequest<String> params;
        if (type == MoreInfoActivity.TYPE_CHILD) {
            params = OkGo.<String>post("https://api-server.example/Customer/childEdit");
            params.params("id", customer_id);
        } else {
            params = OkGo.<String>post("https://api-server.example/customer/customerEdit");
        }
        // Only String and Integer values are added. Any other type sends the request without the
        // key.
        if (values instanceof String) {
            params.params(key, values.toString());
        } else if (values instanceof Integer) {
            params.params(key, (int) values);
        }

        params.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 1) {
                        // The callback is optional. confirm receives the sent value as text, e.g.
                        // Integer 3 becomes "3".
                        if (callBack != null)
                            callBack.confirm(values.toString());
                    } else {
                        // The server's message is shown for any code other than 1.
                        ToastUtils.showShortToast(mContext, msg);
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or lacks code or message, lands here.
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }

    /**
     * A single handler for every editable row; each case opens its own editor and relies on
     * updateInfo to save.
     */
    @OnClick({R.id.img_search, R.id.ll_speciality, R.id.ll_sex, R.id.ll_region, R.id.ll_birthday, R.id.ll_grade, R.id.ll_age, R.id.ll_email, R.id.ll_dream, R.id.ll_subject, R.id.ll_excitation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_search:
                //搜索
                String schoolName = edtSchool.getText().toString();
                if (!TextUtils.isEmpty(schoolName)) {
                    presenter.searchSchool(schoolName);
                }
                break;
            case R.id.ll_speciality:
                //擅长专业
                if (isHorizontal) {

                    Bundle args = new Bundle();
                    args.putBoolean("isHorizontal", true);

                    SpecialityFragment specialityFragment = new SpecialityFragment();
                    specialityFragment.setArguments(args);
                    specialityFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, specialityFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(SpecialityActivity.class);
                }
                break;
            case R.id.ll_sex:
                showSexPicker();
                break;
            case R.id.ll_region:
                // Reuses the JSON that loadCityDataSuccess cached.
                loadCityDialog(cityJson);
                break;
            case R.id.ll_birthday:
                showDatePicker();
                break;
            case R.id.ll_grade:
                // Reuses the grade data that loadGradeDataSuccess cached.
                loadGradeDialog(grade);
                break;
            case R.id.ll_age:
                //年龄
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.modify_age));
                bundle.putString("init_content", llAge.getContent().getText().toString());
                bundle.putInt("limit", 20);
                SelectionActivity.startTextSelection(mActivity, bundle, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object text) {
                        String textStr = (String) text;
                        if (TextUtils.isEmpty(textStr)) return;

                        updateInfo(textStr, "age", new MoreInfoContract.CallBack() {
                            @Override
                            public void confirm(String text) {
                                llAge.setContent(text);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
                break;
            case R.id.ll_email:
                //邮箱
                Bundle args = new Bundle();
                args.putString("title", getResources().getString(R.string.profile_email_edit));
                args.putString("init_content", llEmail.getContent().getText().toString());
                args.putInt("limit", 20);
                SelectionActivity.startTextSelection(TUIKit.getAppContext(), args, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object text) {
                        String textStr = text.toString();
                        if (TextUtils.isEmpty(textStr)) return;

                        updateInfo(textStr, "email", new MoreInfoContract.CallBack() {
                            @Override
                            public void confirm(String text) {
                                llEmail.setContent(text);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
                break;
            case R.id.ll_dream:
                //教学梦想
                Bundle dreamBundle = new Bundle();
                dreamBundle.putString("title", getResources().getString(R.string.modify_dream));
                dreamBundle.putString("init_content", llDream.getContent().getText().toString());
                dreamBundle.putInt("limit", 20);
                SelectionActivity.startTextSelection(mActivity, dreamBundle, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object text) {
                        String textStr = (String) text;
                        if (TextUtils.isEmpty(textStr)) return;

                        updateInfo(textStr, "dream", new MoreInfoContract.CallBack() {
                            @Override
                            public void confirm(String text) {
                                llDream.setContent(text);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
                break;
            case R.id.ll_subject:
                //显示学科
                showSubjectDialog(subject);
                break;

            case R.id.ll_excitation:
                //个人照
                showExcitation();
                break;
        }
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {

        // Stores the host's manager and containers. They must be set before the back action or the
        // speciality row is used in horizontal mode.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    /**
     * The school and speciality rows are RelativeLayouts; the fill methods only toggle their
     * visibility.
     */
    @BindView(R.id.ll_school)
    RelativeLayout llSchool;

    @BindView(R.id.ll_speciality)
    RelativeLayout llSpeciality;

    /**
     * Clicks on this row reach onViewClicked through its id.
     */
    @BindView(R.id.ll_excitation)
    LineWidgetView llExcitation;


}
