/*
 * Builds a right-edge filter panel, gathers the user's filter choices in it, and publishes them as
 * one parameter object. showDialog creates the panel, and its init listener finds the views and
 * preloads the user's saved province, city and area. It also fills four single-choice chip groups:
 * grade, subject and textbook version come from server lists, and course type from a fixed list.
 * The selected IDs live in the outer fields, where 0 stands for no choice or 全部; chip clicks and
 * spinner picks write them, and the reset button clears them. Submit copies them into a
 * FilterMoocParams, posts it on the event bus under FILTER_MOOC and dismisses the panel. The
 * region spinners form a chain: each lower list is fetched with its parent's ID, and picking a
 * level clears every level below it.
 */
package com.selsaza.mooc.ui.mooc.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.model.config.City;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.model.config.TextbookVersion;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.StatusBarUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.FlowLayout;
import com.selsaza.mooc.widgets.spinner.MySpinner;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qmai.dialoglib.CustomDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selected IDs belong to the instance, not to one panel, and nothing clears them when a panel
 * closes. A later showDialog on the same instance starts from the last values until setSelfRegion,
 * the chip loads or reset overwrite them.
 */
public class FilterLayout {
    /**
     * Event-bus key under which submit posts the FilterMoocParams; a subscriber must observe this
     * same key to receive it.
     */
    public static final String FILTER_MOOC = "filter_mooc";
    /**
     * Set by every showDialog call and used for toasts, resources and chip creation. getRegionList
     * uses it too, so it needs showDialog to have run first.
     */
    private Activity mContext;
    /**
     * Region IDs stay 0 until a saved or picked value arrives, and 0 also marks a level that
     * resetRegion cleared. The city and area spinners refuse to open while their parent ID is 0.
     */
    private int provinceId; // 省id
    private int cityId; // 城市id
    private int areaId; // 区id
    /**
     * Grade, subject and textbook version IDs come from the tag of the clicked chip; the synthetic
     * first chip of each group carries ID 0.
     */
    private int gradeId; // 年级id
    private int subjectId; // 学科id
    private int textbookVersionId; // 教材版本id
    /**
     * Unlike the other IDs, this is the chip's position in the fixed list, 0 to 3, not a server
     * ID.
     */
    private int courseTypeId; // 课程类型id

    /**
     * 显示弹框
     *
     * @param context 上下文
     */
    public void showDialog(Activity context) {
        // Stored before building so that every callback below, and getRegionList, works against
        // this activity.
        this.mContext = context;
        // The panel is anchored to the right edge, as wide as its content and as tall as the
        // screen; all view wiring happens in the init listener once the content exists.
        new CustomDialog.Builder(context)
                .setContentView(R.layout.dialog_filter_mooc)
                .setGravity(Gravity.RIGHT)
                .setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    // Kept from init so the submit branch can dismiss the panel.
                    private CustomDialog customDialog;
                    // Last region response per level. The item listeners index into these by
                    // spinner position, so each list must stay in the same order as the names
                    // handed to its spinner.
                    private City province;
                    private City city;
                    private City area;
                    private MySpinner spinner_province;
                    private MySpinner spinner_city;
                    private MySpinner spinner_area;
                    private FlowLayout flowLayout_grade;
                    private FlowLayout flowLayout_subject;
                    private FlowLayout flowLayout_textbook_version;
                    private FlowLayout flowLayout_course_type;


                    // Currently selected chip of each group, or null. Each chip click deselects
                    // the chip held here and takes its place, so a group has at most one selected
                    // chip.
                    private View lastGrade;
                    private View lastSubject;
                    private View lastTextbookVersion;
                    private View lastCourseType;

                    // Shared by the reset and submit buttons, which are told apart by view ID.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_reset:
                                    // Reset clears every ID and rebuilds every chip group,
                                    // returning the panel to the 全部 choices; all three region
                                    // spinners go back to their placeholder text.
                                    resetRegion(true, true, true);
                                    gradeId = 0;
                                    // The old chip is deselected and dropped before the reload.
                                    // After the list arrives, the new first chip's click then has
                                    // no earlier chip to touch and sets the ID to 0.
                                    if (lastGrade != null) {
                                        lastGrade.setSelected(false);
                                        lastGrade = null;
                                    }
                                    loadGrade();
                                    subjectId = 0;
                                    if (lastSubject != null) {
                                        lastSubject.setSelected(false);
                                        lastSubject = null;
                                    }
                                    // loadGrade's first-chip click also calls loadSubject, so
                                    // subjects are fetched twice here. Both requests carry gradeId
                                    // 0, so both pass the grade check and the list is drawn twice.
                                    loadSubject();
                                    textbookVersionId = 0;
                                    if (lastTextbookVersion != null) {
                                        lastTextbookVersion.setSelected(false);
                                        lastTextbookVersion = null;
                                    }
                                    loadTextbookVersion();
                                    // Course type rebuilds synchronously, so courseTypeId is 0 as
                                    // soon as loadCourseType returns. The three server-backed
                                    // groups only rebuild when their responses arrive, and keep
                                    // their old chips if a request fails.
                                    courseTypeId = 0;
                                    if (lastCourseType != null) {
                                        lastCourseType.setSelected(false);
                                        lastCourseType = null;
                                    }
                                    loadCourseType();
                                    break;
                                case R.id.tv_submit:
                                    // Copies the IDs as they stand at tap time, without waiting
                                    // for any request still in flight.
                                    FilterMoocParams filterMoocParams = new FilterMoocParams();
                                    filterMoocParams.setProvince_id(provinceId);
                                    filterMoocParams.setCity_id(cityId);
                                    filterMoocParams.setArea_id(areaId);
                                    filterMoocParams.setGrade_id(gradeId);
                                    filterMoocParams.setSubject_id(subjectId);
                                    filterMoocParams.setTextbook_version_id(textbookVersionId);
                                    filterMoocParams.setCourse_type(courseTypeId);
                                    // Posted before dismissing, so observers of FILTER_MOOC
                                    // receive the parameters while the panel is still being
                                    // closed.
                                    LiveDataBus.get().postValue(FILTER_MOOC, filterMoocParams);
                                    customDialog.dismiss();
                                    break;
                            }
                        }
                    };

                    // Runs once the panel content exists. setSelfRegion starts first so the saved
                    // region can fill the spinners. The tap listeners then fetch a fresh list on
                    // every tap, and the four chip groups load last.
                    @Override
                    public void init(CustomDialog customDialog) {
                        this.customDialog = customDialog;
                        StatusBarUtil.statusBarHide(customDialog);
                        spinner_province = customDialog.findViewById(R.id.spinner_province);
                        spinner_city = customDialog.findViewById(R.id.spinner_city);
                        spinner_area = customDialog.findViewById(R.id.spinner_area);
                        flowLayout_grade = customDialog.findViewById(R.id.flowLayout_grade);
                        flowLayout_subject = customDialog.findViewById(R.id.flowLayout_subject);
                        flowLayout_textbook_version = customDialog.findViewById(R.id.flowLayout_textbook_version);
                        flowLayout_course_type = customDialog.findViewById(R.id.flowLayout_course_type);
                        TextView tv_reset = customDialog.findViewById(R.id.tv_reset);
                        TextView tv_submit = customDialog.findViewById(R.id.tv_submit);

                        // Starts the three preload requests. Their callbacks only fill the
                        // spinners and set no item listener, so a pick is handled only after the
                        // user taps a spinner and its list is reloaded by the tap listener.
                        setSelfRegion();

                        spinner_province.setPreLoad(false);
                        spinner_city.setPreLoad(false);
                        spinner_area.setPreLoad(false);
                        spinner_province.setOnClickListener(new MySpinner.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The province list is requested with parent ID 0, the top level,
                                // and is fetched again on every tap.
                                getRegionList(0, new CityCallBack() {
                                    @Override
                                    public void onLoad(City province_data) {
                                        province = province_data;
                                        ArrayList<String> list = new ArrayList<>();
                                        // Names go in in response order, so a spinner position is
                                        // also an index into province.getData().
                                        for (int i = 0; i < province_data.getData().size(); i++) {
                                            list.add(province_data.getData().get(i).getName());
                                        }
                                        // An empty response shows a toast and leaves the dropdown
                                        // closed; the spinner keeps whatever data and listener it
                                        // had before.
                                        if (list.size() == 0) {
                                            ToastUtils.showShortToast(mContext, "暂无数据");
                                            return;
                                        }
                                        // The dropdown is capped at 200dp on a tap, twice the
                                        // 100dp used when the saved region is preloaded.
                                        spinner_province.setMaxHeight(DensityUtil.dip2px(mContext, 200));
                                        spinner_province.setShowIndicator(true);
                                        spinner_province.setData(list);
                                        spinner_province.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(int position) {
                                                City.DataBean dataBean = province.getData().get(position);
                                                // Region IDs arrive as strings and must parse as
                                                // integers; Integer.parseInt throws on anything
                                                // else.
                                                provinceId = Integer.parseInt(dataBean.getId());
                                                // A new province invalidates the city and area, so
                                                // both IDs drop to 0 and their spinners show
                                                // placeholders. The next city tap then fetches the
                                                // cities of this province.
                                                resetRegion(false, true, true);
                                            }
                                        });
                                        spinner_province.openDropDown();
                                    }
                                });
                            }
                        });
                        spinner_city.setOnClickListener(new MySpinner.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A city can only be listed under a chosen province; with
                                // provinceId 0 the tap shows a toast and sends no request.
                                if (provinceId == 0) {
                                    ToastUtils.showShortToast(mContext, "请选择省");
                                    return;
                                }
                                getRegionList(provinceId, new CityCallBack() {
                                    @Override
                                    public void onLoad(City city_data) {
                                        city = city_data;
                                        ArrayList<String> list = new ArrayList<>();
                                        for (int i = 0; i < city_data.getData().size(); i++) {
                                            list.add(city_data.getData().get(i).getName());
                                        }
                                        if (list.size() == 0) {
                                            ToastUtils.showShortToast(mContext, "暂无数据");
                                            return;
                                        }
                                        spinner_city.setMaxHeight(DensityUtil.dip2px(mContext, 200));
                                        spinner_city.setShowIndicator(true);
                                        spinner_city.setData(list);
                                        spinner_city.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(int position) {
                                                City.DataBean dataBean = city.getData().get(position);
                                                cityId = Integer.parseInt(dataBean.getId());
                                                // Only the area hangs under the city, so the
                                                // province choice is kept.
                                                resetRegion(false, false, true);
                                            }
                                        });
                                        spinner_city.openDropDown();
                                    }
                                });
                            }
                        });
                        spinner_area.setOnClickListener(new MySpinner.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The area list is fetched with cityId as its parent, so it is
                                // blocked while no city is chosen.
                                if (cityId == 0) {
                                    ToastUtils.showShortToast(mContext, "请选择市");
                                    return;
                                }
                                getRegionList(cityId, new CityCallBack() {
                                    @Override
                                    public void onLoad(City area_data) {
                                        area = area_data;
                                        ArrayList<String> list = new ArrayList<>();
                                        for (int i = 0; i < area_data.getData().size(); i++) {
                                            list.add(area_data.getData().get(i).getName());
                                        }
                                        if (list.size() == 0) {
                                            ToastUtils.showShortToast(mContext, "暂无数据");
                                            return;
                                        }
                                        spinner_area.setMaxHeight(DensityUtil.dip2px(mContext, 200));
                                        spinner_area.setShowIndicator(true);
                                        spinner_area.setData(list);
                                        spinner_area.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(int position) {
                                                City.DataBean dataBean = area.getData().get(position);
                                                // Area is the lowest level, so picking one clears
                                                // nothing.
                                                areaId = Integer.parseInt(dataBean.getId());
                                            }
                                        });
                                        spinner_area.openDropDown();
                                    }
                                });
                            }
                        });
                        tv_reset.setOnClickListener(onClickListener);
                        tv_submit.setOnClickListener(onClickListener);

                        // Grade is requested before subject here, but the responses can return in
                        // any order. Example: on a reused instance with gradeId 5, this
                        // loadSubject asks for grade 5. The grade response then clicks 全部, gradeId
                        // becomes 0 and a second subject request goes out, so a late answer for 5
                        // fails the grade check in loadSubject.
                        loadGrade();
                        loadSubject();
                        loadTextbookVersion();
                        loadCourseType();
                    }

                    // Reads provinceId, cityId and areaId from the "userInfo" JSON in preferences,
                    // then loads all three levels at once to preselect them. Nothing happens if
                    // the string is empty. If the JSON is malformed or a key is missing, the
                    // exception is printed and all three IDs go back to 0.
                    public void setSelfRegion() { // 设置自身地区
                        // An empty-string default is passed, so when the lookup yields it the
                        // whole block is skipped and the region IDs keep their earlier values.
                        String string = (String) SPUtils.get(mContext, "userInfo", "");
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                JSONObject obj = new JSONObject(string);
                                String customer_id = obj.getString("customer_id");
                                // The IDs are assigned before any request goes out. The callbacks
                                // compare list entries against these fields, and the city and area
                                // requests use provinceId and cityId as their parent IDs.
                                provinceId = obj.getInt("province_id");
                                cityId = obj.getInt("city_id");
                                areaId = obj.getInt("area_id");
                                // The three requests run in parallel, not one after another; each
                                // callback depends only on its own response and the saved ID, not
                                // on the others finishing.
                                getRegionList(0, new CityCallBack() {
                                    @Override
                                    public void onLoad(City province_data) {
                                        province = province_data;
                                        ArrayList<String> list = new ArrayList<>();
                                        // It stays -1 when the saved ID is not in the returned
                                        // list; the names are still shown, but nothing is
                                        // preselected.
                                        int proPosition = -1;
                                        for (int i = 0; i < province_data.getData().size(); i++) {
                                            list.add(province_data.getData().get(i).getName());
                                            // If two entries share an ID, the last one wins, since
                                            // the loop keeps overwriting proPosition.
                                            if (Integer.parseInt(province_data.getData().get(i).getId()) == provinceId) {
                                                proPosition = i;
                                            }
                                        }
                                        // An empty preload returns silently, without the toast the
                                        // tap path shows, and leaves the spinner untouched.
                                        if (list.size() == 0) {
                                            return;
                                        }
                                        spinner_province.setMaxHeight(DensityUtil.dip2px(mContext, 100));
                                        spinner_province.setShowIndicator(true);
                                        spinner_province.setData(list);
                                        if (proPosition != -1) {
                                            spinner_province.setSelectedPosition(proPosition);
                                        }
                                    }
                                });
                                // Cities are requested with the saved province as parent whether
                                // or not the province request succeeds.
                                getRegionList(provinceId, new CityCallBack() {
                                    @Override
                                    public void onLoad(City city_data) {
                                        city = city_data;
                                        ArrayList<String> list = new ArrayList<>();
                                        int cityPosition = -1;
                                        for (int i = 0; i < city_data.getData().size(); i++) {
                                            list.add(city_data.getData().get(i).getName());
                                            if (Integer.parseInt(city_data.getData().get(i).getId()) == cityId) {
                                                cityPosition = i;
                                            }
                                        }
                                        if (list.size() == 0) {
                                            return;
                                        }
                                        spinner_city.setMaxHeight(DensityUtil.dip2px(mContext, 100));
                                        spinner_city.setShowIndicator(true);
                                        spinner_city.setData(list);
                                        if (cityPosition != -1) {
                                            spinner_city.setSelectedPosition(cityPosition);
                                        }
                                    }
                                });
                                // Areas are requested with the saved city as parent, independent
                                // of the other two preload responses.
                                getRegionList(cityId, new CityCallBack() {
                                    @Override
                                    public void onLoad(City area_data) {
                                        area = area_data;
                                        ArrayList<String> list = new ArrayList<>();
                                        int areaPosition = -1;
                                        for (int i = 0; i < area_data.getData().size(); i++) {
                                            list.add(area_data.getData().get(i).getName());
                                            if (Integer.parseInt(area_data.getData().get(i).getId()) == areaId) {
                                                areaPosition = i;
                                            }
                                        }
                                        if (list.size() == 0) {
                                            return;
                                        }
                                        spinner_area.setMaxHeight(DensityUtil.dip2px(mContext, 100));
                                        spinner_area.setShowIndicator(true);
                                        spinner_area.setData(list);
                                        if (areaPosition != -1) {
                                            spinner_area.setSelectedPosition(areaPosition);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                provinceId = cityId = areaId = 0;
                            }
                        }
                    }

                    // Builds the fixed course-type chips synchronously and tags each with its
                    // index. It then clicks the first one, so courseTypeId is 0 and lastCourseType
                    // holds the 全部 chip before this returns.
                    public void loadCourseType() { // 加载课程类型
                        // Cleared first so repeated calls, such as from reset, replace the chips
                        // instead of appending a second set.
                        flowLayout_course_type.removeAllViews();
                        String[] strings = new String[]{"全部", "同步课", "专题课", "知识点课"};
                        for (int i = 0; i < strings.length; i++) {
                            TextView child = createView(strings[i]);
                            int index = i;
                            child.setTag(index);
                            flowLayout_course_type.addView(child);
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping an unselected chip selects it. Tapping the selected
                                    // chip does nothing, so the group always shows the chip whose
                                    // ID it holds.
                                    if (child.isSelected()) return;
                                    child.setSelected(true);
                                    // The tag is the int index, so toString and parseInt give it
                                    // back unchanged: tapping 专题课 sets courseTypeId to 2.
                                    courseTypeId = Integer.parseInt(child.getTag().toString());
                                    if (lastCourseType != null) {
                                        lastCourseType.setSelected(false);
                                    }
                                    lastCourseType = child;
                                }
                            });
                        }
                        // The list is fixed and non-empty, so child 0 always exists here.
                        flowLayout_course_type.getChildAt(0).performClick();
                    }

                    // Rebuilds the textbook-version chips only for a response that parses and has
                    // code 1. Another code, an unparsable body or a failed request leaves the
                    // chips and textbookVersionId as they were.
                    public void loadTextbookVersion() { // 加载教材版本
                        ConstantRequest.getTextbookVersion(new ConstantRequest.CallBack() {
                            @Override
                            public void success(String resp) {
                                TextbookVersion textbookVersion = GsonUtil.fromJson(resp, TextbookVersion.class);
                                if (textbookVersion != null && textbookVersion.getCode() == 1) {
                                    flowLayout_textbook_version.removeAllViews();
                                    // A synthetic 全部 entry with ID 0 is put first, so even an
                                    // empty server list yields one chip and getChildAt(0) below is
                                    // never null.
                                    TextbookVersion.DataBean dataBean = new TextbookVersion.DataBean();
                                    dataBean.setId("0");
                                    dataBean.setName("全部");
                                    textbookVersion.getData().add(0, dataBean);
                                    for (int i = 0; i < textbookVersion.getData().size(); i++) {
                                        TextView child = createView(textbookVersion.getData().get(i).getName());
                                        // Tags hold the server ID string, which the click parses
                                        // back to an int.
                                        child.setTag(textbookVersion.getData().get(i).getId());
                                        flowLayout_textbook_version.addView(child);
                                        child.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (child.isSelected()) return;
                                                child.setSelected(true);
                                                textbookVersionId = Integer.parseInt(child.getTag().toString());
                                                if (lastTextbookVersion != null) {
                                                    lastTextbookVersion.setSelected(false);
                                                }
                                                lastTextbookVersion = child;
                                            }
                                        });
                                    }
                                    // Clicking the new first chip selects 全部 and sets
                                    // textbookVersionId to 0, so any earlier choice is replaced on
                                    // every successful reload.
                                    flowLayout_textbook_version.getChildAt(0).performClick();
                                }
                            }

                            @Override
                            public void fail(String msg) {

                            }
                        });
                    }

                    // Same rebuild pattern as the textbook versions, with one extra step: each
                    // grade click also reloads the subject list for that grade.
                    public void loadGrade() { // 加载年级
                        ConstantRequest.getGrade(new ConstantRequest.CallBack() {
                            @Override
                            public void success(String resp) {
                                Grade grade = GsonUtil.fromJson(resp, Grade.class);
                                if (grade != null && grade.getCode() == 1) {
                                    flowLayout_grade.removeAllViews();
                                    Grade.DataBean dataBean = new Grade.DataBean();
                                    dataBean.setId("0");
                                    dataBean.setName("全部");
                                    grade.getData().add(0, dataBean);
                                    for (int i = 0; i < grade.getData().size(); i++) {
                                        TextView child = createView(grade.getData().get(i).getName());
                                        child.setTag(grade.getData().get(i).getId());
                                        flowLayout_grade.addView(child);
                                        child.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (child.isSelected()) return;
                                                child.setSelected(true);
                                                gradeId = Integer.parseInt(child.getTag().toString());
                                                if (lastGrade != null) {
                                                    lastGrade.setSelected(false);
                                                }
                                                lastGrade = child;
                                                // Subjects depend on the grade, so every real grade
                                                // change refetches them. A tap on the grade already
                                                // selected returns early above and skips this.
                                                loadSubject();
                                            }
                                        });
                                    }
                                    // This click runs the handler above, so gradeId becomes 0 and
                                    // loadSubject is called for 全部.
                                    flowLayout_grade.getChildAt(0).performClick();
                                }
                            }

                            @Override
                            public void fail(String msg) {

                            }
                        });
                    }

                    // Fetches the subjects of the current gradeId and, if that grade is still
                    // current when the answer arrives, rebuilds the subject chips and selects 全部.
                    public void loadSubject() { // 加载学科
                        // Captured at request time so the response can be checked against whatever
                        // gradeId holds when it arrives.
                        int requestGradeId = gradeId;
                        ConstantRequest.getSubject(gradeId, new ConstantRequest.CallBack() {
                            @Override
                            public void success(String resp) {
                                // Example: a request sent for grade 3 returns after gradeId has
                                // changed to 4; it stops here before parsing, and only the grade-4
                                // response redraws the chips.
                                if (requestGradeId != gradeId) return;
                                Subject subject = GsonUtil.fromJson(resp, Subject.class);
                                if (subject != null && subject.getCode() == 1) {
                                    // Several requests can be in flight at once, from the init
                                    // call and from grade clicks. Responses for a grade other
                                    // than the current gradeId are ignored.
                                    flowLayout_subject.removeAllViews();
                                    // id 为 0 表示全部
                                    Subject.DataBean dataBean = new Subject.DataBean();
                                    dataBean.setId("0");
                                    dataBean.setName("全部");
                                    subject.getData().add(0, dataBean);
                                    for (int i = 0; i < subject.getData().size(); i++) {
                                        TextView child = createView(subject.getData().get(i).getName());
                                        child.setTag(subject.getData().get(i).getId());
                                        flowLayout_subject.addView(child);
                                        child.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (child.isSelected()) return;
                                                child.setSelected(true);
                                                subjectId = Integer.parseInt(child.getTag().toString());
                                                if (lastSubject != null) {
                                                    lastSubject.setSelected(false);
                                                }
                                                lastSubject = child;
                                            }
                                        });
                                    }
                                    // subjectId goes back to 0 only here, when a new list is
                                    // drawn; until then it keeps its previous value.
                                    flowLayout_subject.getChildAt(0).performClick();
                                }
                            }

                            @Override
                            public void fail(String msg) {

                            }
                        });
                    }

                    // Clears each level independently. Callers pass the level that changed and
                    // every level below it: a province pick passes (false, true, true) and a city
                    // pick passes (false, false, true). Each cleared level gets ID 0 and its
                    // placeholder string from resources.
                    public void resetRegion(boolean reset_province, boolean reset_city, boolean reset_area) { // 重置地区
                        if (reset_province) {
                            provinceId = 0;
                            spinner_province.setDefaultValue(mContext.getResources().getString(R.string.str_select_default_province));
                        }
                        if (reset_city) {
                            cityId = 0;
                            spinner_city.setDefaultValue(mContext.getResources().getString(R.string.str_select_default_city));
                        }
                        if (reset_area) {
                            areaId = 0;
                            spinner_area.setDefaultValue(mContext.getResources().getString(R.string.str_select_default_area));
                        }
                    }
                })
                .build();
    }

    /**
     * Posts the parent ID and passes the parsed response to the callback only when the body parses
     * and its code is 1. A different code shows the server's message, and an unparsable body shows
     * a generic error. callBack may be null. Only onSuccess is overridden, so a failed request
     * never reaches the callback.
     */
    public void getRegionList(int id, CityCallBack callBack) {
        OkGo.<String>post("https://api-server.mooc.example/Other/getRegionList")
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed: " + result);
                        City city = GsonUtil.fromJson(result, City.class);
                        if (city != null) {
                            if (city.getCode() == 1) {
                                if (callBack != null) {
                                    callBack.onLoad(city);
                                }
                            } else {
                                ToastUtils.showShortToast(mContext, city.getMessage());
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The shared loading indicator is hidden here, after the request
                        // completes, whichever way it ended.
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    /**
     * Makes one fixed-size chip (80dp × 32dp). Its text colour and background follow the selected
     * state, which the chip listeners set.
     */
    private TextView createView(String text) {
        TextView child = new TextView(mContext);
        // The label is trimmed, so spaces around a server-supplied name do not shift the centred
        // text.
        child.setText(text.trim());
        child.setTextSize(14f);
        child.setTextColor(mContext.getResources().getColorStateList(R.color.selector_tab_text));
        child.setBackground(mContext.getResources().getDrawable(R.drawable.selector_flow_bg_selected));
        child.setGravity(Gravity.CENTER);
        child.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(mContext, 80), DensityUtil.dip2px(mContext, 32)));
        return child;
    }


    /**
     * Receives a region response whose code was 1; getData() gives the entries in the order the
     * spinners display them.
     */
    interface CityCallBack {
        void onLoad(City cityData);
    }
}
