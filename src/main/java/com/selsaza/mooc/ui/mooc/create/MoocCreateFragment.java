/*
 * Collects the fields of a new live course, posts them to the releaseCourse endpoint, then opens
 * the join page for the returned course id. Picker dialogs come from the presenter.
 * loadGradeDataSuccess, loadTextBookVersionSuccess and loadCityDataSuccess cache the data the
 * presenter delivers and reopen the matching picker with it. Selected ids are int fields where 0
 * means not chosen, and releaseCourse checks them in a fixed order before building the request.
 * Knowledge points and the whitelist are lists mirrored by tag views in flow layouts. The fragment
 * closes by removing itself through the manager given to setView when horizontal, or by finishing
 * its activity otherwise.
 */
package com.selsaza.mooc.ui.mooc.create;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.TextbookVersion;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.menu.InviteMemberActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.widgets.ExpandLayout;
import com.selsaza.mooc.widgets.FlowLayout;
import com.selsaza.mooc.widgets.RatioLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.GroupItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建直播课：课程类型、封面、名称、地区/年级/学科/教材版本、知识点、开课时间、
 * 进入权限（免费/密码/收费）和白名单，提交到 Course/releaseCourse 后进入该课程的“进入课堂”页
 */
public class MoocCreateFragment extends BaseFragment implements MoocCreateContract.View, CallBack {

    @BindView(R.id.rb_type_sync)
    RadioButton rbTypeSync;
    @BindView(R.id.rb_type_special_subject)
    RadioButton rbTypeSpecialSubject;
    @BindView(R.id.rb_type_knowledge_point)
    RadioButton rbTypeKnowledgePoint;
    @BindView(R.id.rg_course_type)
    RadioGroup rgCourseType;
    @BindView(R.id.ll_cover)
    RelativeLayout llCover;
    @BindView(R.id.img_cover)
    ImageView imgCover;
    @BindView(R.id.ratioLayout)
    RatioLayout ratioLayout;
    @BindView(R.id.edt_course_name)
    EditText edtCourseName;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.ll_region)
    RelativeLayout llRegion;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.ll_grade)
    RelativeLayout llGrade;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.ll_subject)
    RelativeLayout llSubject;
    @BindView(R.id.tv_textbook_version)
    TextView tvTextbookVersion;
    @BindView(R.id.ll_textbook_version)
    RelativeLayout llTextbookVersion;
    @BindView(R.id.edt_point)
    EditText edtPoint;
    @BindView(R.id.flowLayout_point)
    FlowLayout flowLayoutPoint;
    @BindView(R.id.rb_status_start_now)
    RadioButton rbStatusStartNow;
    @BindView(R.id.rb_status_order)
    RadioButton rbStatusOrder;
    @BindView(R.id.rg_course_status)
    RadioGroup rgCourseStatus;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.ll_order_time)
    RelativeLayout llOrderTime;
    @BindView(R.id.edt_order_duration)
    EditText edtOrderDuration;
    @BindView(R.id.rb_auth_free)
    RadioButton rbAuthFree;
    @BindView(R.id.rb_auth_password)
    RadioButton rbAuthPassword;
    @BindView(R.id.rb_auth_charge)
    RadioButton rbAuthCharge;
    @BindView(R.id.rg_course_auth)
    RadioGroup rgCourseAuth;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.edt_money)
    EditText edtMoney;
    @BindView(R.id.ll_money)
    RelativeLayout llMoney;
    @BindView(R.id.flowLayout_add)
    FlowLayout flowLayoutAdd;
    @BindView(R.id.flowLayout_white_list)
    FlowLayout flowLayoutWhiteList;
    @BindView(R.id.tv_start_mooc)
    TextView tvStartMooc;
    @BindView(R.id.img_exchange)
    ImageView imgExchange;
    @BindView(R.id.ll_more_title)
    RelativeLayout llMoreTitle;
    @BindView(R.id.expanded_menu)
    ExpandLayout expandedMenu;

    private View mBaseView;
    private Unbinder bind;
    private MoocCreatePresenter presenter;
    /**
     * Read from the arguments. It decides how close() removes this screen.
     */
    private boolean isHorizontal;
    /**
     * Set only by setView. close() uses it in horizontal mode.
     */
    private FragmentManager fragmentManager;

    private Grade grade;
    private TextbookVersion textbookVersion;
    /**
     * Region data handed back to the presenter on every picker open. It is null until
     * loadCityDataSuccess stores it.
     */
    private String cityData;
    /**
     * Storage key of the uploaded cover. An empty string is sent when no cover was chosen.
     */
    private String coverKey = "";
    /**
     * In each of these ids, 0 means not selected. city and area stay 0 when the picker returns no
     * city or area.
     */
    private int provinceId, cityId, areaId, gradeId, subjectId, textbookVersionId;
    /**
     * Set from the date picker as year-month-day hour:minute. It stays empty unless a time is
     * picked, and it is sent even for courses that start now.
     */
    private String liveTime = "";
    /**
     * Unique knowledge-point texts in the order added. Each one has a matching tag in
     * flowLayoutPoint.
     */
    private final List<String> points = new ArrayList<>();
    /**
     * Friends on the whitelist, unique by id. Each one has a matching tag in flowLayoutWhiteList.
     */
    private final List<GroupItemBean> whiteList = new ArrayList<>();

    public static MoocCreateFragment newInstance(boolean isHorizontal) {
        MoocCreateFragment fragment = new MoocCreateFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave isHorizontal false, so close() finishes the activity.
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_mooc_create, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        presenter = new MoocCreatePresenter(this);
        initView();
        return mBaseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the fragment's view goes away.
        bind.unbind();
    }

    private void initView() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("创建直播课");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                close();
            }
        });
        rgCourseStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The start-time row shows only when the scheduled option is checked.
                llOrderTime.setVisibility(checkedId == R.id.rb_status_order ? View.VISIBLE : View.GONE);
            }
        });
        rgCourseAuth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The password row shows only for password access and the price row only for paid
                // access. Free access hides both.
                llPassword.setVisibility(checkedId == R.id.rb_auth_password ? View.VISIBLE : View.GONE);
                llMoney.setVisibility(checkedId == R.id.rb_auth_charge ? View.VISIBLE : View.GONE);
            }
        });
        // 知识点：输入后按完成加入，点一下删除
        edtPoint.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String point = edtPoint.getText().toString().trim();
                // Only the Done action adds a point. Blank or duplicate text is ignored and left
                // in the box. Returning true consumes every editor action, including ones that add
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(point) && !points.contains(point)) {
                    points.add(point);
                    flowLayoutPoint.addView(createTag(point, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The captured text is removed. Since duplicates are refused, it is
                            // the only equal entry.
                            points.remove(point);
                            flowLayoutPoint.removeView(view);
                        }
                    }));
                    edtPoint.setText("");
                }
                return true;
            }
        });
        // 更多设置（白名单）展开/收起
        llMoreTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandedMenu.toggleExpand();
                // The arrow turns 180 degrees while expanded and back to 0 when collapsed.
                imgExchange.setRotation(expandedMenu.isExpand() ? 180 : 0);
            }
        });
        // The add tag sits in its own layout, so removing whitelist tags never touches it.
        flowLayoutAdd.addView(createTag("+ 添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 asks for multiple choice. Every returned friend passes through
                // addWhiteUser, which drops duplicates.
                InviteMemberActivity.startInviteMemberActivity(mContext, 1, new InviteMemberActivity.OnReturnListener() {
                    @Override
                    public void onResult(int code, List<GroupItemBean> itemBeans) {
                        for (GroupItemBean bean : itemBeans) {
                            addWhiteUser(bean);
                        }
                    }
                });
            }
        }));
    }

    private void addWhiteUser(GroupItemBean bean) {
        // A linear scan by id. For example, picking friends a and b when a is already listed adds
        // only b.
        for (GroupItemBean added : whiteList) {
            if (added.getId().equals(bean.getId())) {
                return;
            }
        }
        whiteList.add(bean);
        // Uses the same fallback as the friend picker: remark, then nickname, then identifier.
        String name = !TextUtils.isEmpty(bean.getRemark()) ? bean.getRemark() : !TextUtils.isEmpty(bean.getNickname()) ? bean.getNickname() : bean.getId();
        flowLayoutWhiteList.addView(createTag(name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the captured bean, which is the exact instance that was added.
                whiteList.remove(bean);
                flowLayoutWhiteList.removeView(view);
            }
        }));
    }

    private TextView createTag(String text, View.OnClickListener listener) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.color_357CFF));
        // Converts 6dp to pixels. The horizontal padding is twice the vertical, giving 12dp by
        // 6dp.
        int padding = DensityUtil.dip2px(mContext, 6);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setOnClickListener(listener);
        return textView;
    }

    @OnClick({R.id.ll_cover, R.id.ll_region, R.id.ll_grade, R.id.ll_subject, R.id.ll_textbook_version, R.id.ll_order_time, R.id.tv_start_mooc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_cover:
                presenter.showUploadImage(new UploadUtil.UploadEvent() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void uploadUrl(String filePath, String ossKey, String path) {
                        // The storage key is what gets submitted. The display path is used only
                        // for the preview.
                        coverKey = ossKey;
                        Glide.with(mContext).load(path).into(imgCover);
                    }
                });
                break;
            case R.id.ll_region:
                showCityDialog();
                break;
            case R.id.ll_grade:
                // grade can be null on the first tap. loadGradeDataSuccess later stores it and
                // runs this branch again.
                presenter.showGradeDialog(grade, new MoocCreateContract.SingleSelectCallBack() {
                    @Override
                    public void onOptionsSelected(int position, String value) {
                        // Choosing a different grade clears the subject, because the subject list
                        // is loaded per gradeId. For example, moving from grade 3 to grade 4
                        // resets subjectId to 0.
                        if (gradeId != position) {
                            subjectId = 0;
                            tvSubject.setText("");
                        }
                        gradeId = position;
                        tvGrade.setText(value);
                    }
                });
                break;
            case R.id.ll_subject:
                presenter.loadSubjectData(gradeId, new MoocCreateContract.SingleSelectCallBack() {
                    @Override
                    public void onOptionsSelected(int position, String value) {
                        subjectId = position;
                        tvSubject.setText(value);
                    }
                });
                break;
            case R.id.ll_textbook_version:
                presenter.showTextBookVersionDialog(textbookVersion, new MoocCreateContract.SingleSelectCallBack() {
                    @Override
                    public void onOptionsSelected(int position, String value) {
                        textbookVersionId = position;
                        tvTextbookVersion.setText(value);
                    }
                });
                break;
            case R.id.ll_order_time:
                presenter.showDatePicker(new MoocCreateContract.DateTimeCallBack() {
                    @Override
                    public void onDateTimePicked(String year, String month, String day, String hour, String minute, String second) {
                        // Joins the picked parts with hyphens and a colon. Seconds are dropped.
                        liveTime = String.format("%s-%s-%s %s:%s", year, month, day, hour, minute);
                        tvOrderTime.setText(liveTime);
                    }
                });
                break;
            case R.id.tv_start_mooc:
                releaseCourse();
                break;
        }
    }

    private void showCityDialog() {
        presenter.showCityDialog(cityData, new MoocCreateContract.CitySelectCallBack() {
            @Override
            public void onOptionsSelected(int provinceSelectPosition, CityEntity province, int citySelectPosition, CityEntity city, int areaSelectPosition, CityEntity area) {
                // The province is required and its id must be numeric. A null city or area becomes
                // 0, and the label shows only the province and city.
                provinceId = Integer.parseInt(province.getId());
                cityId = city == null ? 0 : Integer.parseInt(city.getId());
                areaId = area == null ? 0 : Integer.parseInt(area.getId());
                tvRegion.setText(province.getWheelText() + (city == null ? "" : " " + city.getWheelText()));
            }
        });
    }

    private void releaseCourse() {
        String name = edtCourseName.getText().toString().trim();
        String duration = edtOrderDuration.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        String money = edtMoney.getText().toString().trim();
        // Course type is 1 for sync, 2 for special subject, and 3 otherwise. Access is 0 for free,
        // 1 for password, and 2 otherwise.
        int courseType = rbTypeSync.isChecked() ? 1 : rbTypeSpecialSubject.isChecked() ? 2 : 3;
        int accessRight = rbAuthFree.isChecked() ? 0 : rbAuthPassword.isChecked() ? 1 : 2;
        // The first failing check picks the message, in this order: name, region, grade, subject,
        // textbook version, time (only when scheduled), duration, password (only for password
        // access), and price (only for paid access). Duration and price must be numeric and parse
        // to an int above 0, so "45" passes while "0" or "abc" fails.
        String message = TextUtils.isEmpty(name) ? "请输入课程名称"
                : provinceId == 0 ? "请选择地区"
                : gradeId == 0 ? "请选择年级"
                : subjectId == 0 ? "请选择学科"
                : textbookVersionId == 0 ? "请选择教材版本"
                : rbStatusOrder.isChecked() && TextUtils.isEmpty(liveTime) ? "请选择预约时间"
                : TextUtils.isEmpty(duration) || !StringUtil.isNumeric(duration) || !isPositiveInt(duration) ? "请输入课程时长"
                : accessRight == 1 && TextUtils.isEmpty(password) ? "请输入密码"
                : accessRight == 2 && (TextUtils.isEmpty(money) || !StringUtil.isNumeric(money) || !isPositiveInt(money)) ? "请输入金币数"
                : null;
        if (message != null) {
            ToastUtils.showShortToast(mContext, message);
            return;
        }
        // The whitelist is sent as friend ids only.
        List<String> whiteIds = new ArrayList<>();
        for (GroupItemBean bean : whiteList) {
            whiteIds.add(bean.getId());
        }
        // onFinish hides this dialog whether the request succeeds or fails.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        // course_model is always 10. course_state is 2 for scheduled and 1 for start now. The
        // password is sent only for password access and the price only for paid access, otherwise
        // "" and "0" are sent. Both lists are joined by StringUtil.listToString.
        OkGo.<String>post("https://api-server.example/Course/releaseCourse")
                .params("course_model", 10)
                .params("course_type", courseType)
                .params("cover_url", coverKey)
                .params("name", name)
                .params("province_id", provinceId)
                .params("city_id", cityId)
                .params("area_id", areaId)
                .params("grade_id", gradeId)
                .params("subject_id", subjectId)
                .params("textbook_version_id", textbookVersionId)
                .params("knowledge_point", StringUtil.listToString(points))
                .params("course_state", rbStatusOrder.isChecked() ? 2 : 1)
                .params("live_time", liveTime)
                .params("course_duration", duration)
                .params("access_right", accessRight)
                .params("password", accessRight == 1 ? password : "")
                .params("course_price", accessRight == 2 ? money : "0")
                .params("white_list", StringUtil.listToString(whiteIds))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            JSONObject json = new JSONObject(body);
                            // Code 1 means success. data.live_course_id opens the join page, and
                            // this screen then closes. Any other code shows the server message. An
                            // unparseable body or a missing field falls through to the generic
                            // error toast.
                            if (json.getInt("code") == 1) {
                                ToastUtils.showShortToast(mContext, json.getString("message"));
                                Bundle bundle = new Bundle();
                                bundle.putInt(MoocJoinPreActivity.ID, json.getJSONObject("data").getInt("live_course_id"));
                                startAnimActivity(MoocJoinPreActivity.class, bundle);
                                close();
                            } else {
                                ToastUtils.showShortToast(mContext, json.getString("message"));
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    private static boolean isPositiveInt(String text) {
        try {
            // Returns false for anything parseInt rejects, including values too large for an int
            // such as "99999999999".
            return Integer.parseInt(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void close() {
        // In horizontal mode the fragment sits in a host pane, so only the fragment is removed.
        // The state-loss commit allows closing even after the host's state has been saved.
        if (isHorizontal) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            finishAnimActivity();
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return mContext;
    }

    @Override
    public void loadGradeDataSuccess(Grade grade) {
        this.grade = grade;
        // Opens the grade picker again now that its data is cached.
        onViewClicked(llGrade);
    }

    @Override
    public void loadTextBookVersionSuccess(TextbookVersion textbookVersion) {
        this.textbookVersion = textbookVersion;
        // Opens the textbook version picker again now that its data is cached.
        onViewClicked(llTextbookVersion);
    }

    @Override
    public void loadCityDataSuccess(String cityData) {
        this.cityData = cityData;
        // Shows the region picker again with the data just stored.
        showCityDialog();
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Only the manager is kept, because close() needs it in horizontal mode. The other views
        // are not used here.
        this.fragmentManager = fragmentManager;
    }
}
