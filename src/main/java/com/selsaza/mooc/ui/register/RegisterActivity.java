/*
 * Collects sign-up details on a registration screen and passes them to RegisterPresenter, which it
 * also relies on for region data, image uploads and the register request. onCreate binds the
 * views, builds the agreement links and turns the role and sex radio choices into roleId and sex.
 * Callbacks then fill in the region selection, the upload paths and the captcha countdown label.
 * Pressing register runs checkRegister, and only when every check passes does register read the
 * fields and cached selections and call the presenter. The presenter reports back through
 * loadCityDataSuccess and registerSuccess, and the latter picks the next screen by roleId.
 */
package com.selsaza.mooc.ui.register;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.ui.auth.AuthActivity;
import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.ui.profile.WebViewActivity;
import com.selsaza.mooc.util.CountDownTimerUtil;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.SpanUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.util.VerificationCountDownTimer;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.kathline.friendcircle.widgets.TitleBar;
import com.kathline.picker.DatePicker;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * @name：注册页面
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterContract.View {

    /**
     * ButterKnife.bind in onCreate injects the views below, so they are null until that call.
     */
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_age)
    EditText edtAge;
    @BindView(R.id.edt_captcha)
    EditText edtCaptcha;
    @BindView(R.id.rg_sex)
    RadioGroup rgSex;
    @BindView(R.id.rg_account)
    RadioGroup rgAccount;
    @BindView(R.id.edt_account)
    EditText edtAccount;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.edt_region)
    TextView edtRegion;
    @BindView(R.id.btn_register)
    TextView btnRegister;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.img_excitation)
    ImageView imgExcitation;
    @BindView(R.id.btn_send_captcha)
    TextView btnSendCaptcha;
    @BindView(R.id.rb_men)
    RadioButton rbMen;
    @BindView(R.id.rb_women)
    RadioButton rbWomen;
    @BindView(R.id.rb_parent)
    RadioButton rbParent;
    @BindView(R.id.rb_teacher)
    RadioButton rbTeacher;
    @BindView(R.id.ll_avatar)
    LinearLayout llAvatar;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.ll_code)
    LinearLayout llCode;

    private String cityJson; //地区数据源
    /**
     * Holds the last region picked in the dialog. Any level may be null when the picker returned
     * none, and register reads their ids.
     */
    private CityEntity provinceInfo;
    private CityEntity cityInfo;
    private CityEntity areaInfo;

    /**
     * The upload callbacks fill in the local file paths and server paths for the avatar and the
     * second image. The server paths stay null until an upload reports them, and they are sent
     * with the register request as they are.
     */
    private String localAvatarUrl;
    private String localExcitationUrl;
    private String uploadAvatarUrl;
    private String uploadExcitationUrl;
    /**
     * These codes come from the radio groups: sex is 1 for men and 2 for women, and roleId is 1
     * for parent and 3 for teacher. Each stays 0 if none of the listed buttons is checked.
     */
    private int sex;
    private int roleId;

    /**
     * Drives the captcha button label. It is created in onCreate and cancelled in onDestroy.
     */
    private CountDownTimerUtil countDownTimerUtil;
    /**
     * onCreate replaces this with the intent extra, which is null when the starting intent has
     * none.
     */
    private String openid = "";

    @Override
    protected RegisterPresenter initPresent() {
        return new RegisterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must follow setContentView, because ButterKnife looks up the annotated ids in
        // the inflated layout.
        ButterKnife.bind(this);
        openid = getIntent().getStringExtra("openid");
        initTitle();
        // Builds the agreement text from plain and clickable spans. Each clickable part opens
        // WebViewActivity with a url and a title in the bundle.
        SpanUtils.with(tvAgreement)
                .append("注册即代表同意")
                .append("《服务协议》").setClickSpan(getResources().getColor(R.color.color_357CFF), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://agreements.example/help/user.html");
                bundle.putString("title", "服务协议");
                startAnimActivity(WebViewActivity.class, bundle);
            }
        })
                .append("和")
                .append("《隐私协议》").setClickSpan(getResources().getColor(R.color.color_357CFF), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://agreements.example/help/privacyAgreement.html");
                bundle.putString("title", "隐私协议");
                startAnimActivity(WebViewActivity.class, bundle);
            }
        }).create();
        // Seeds roleId from the button checked in the layout, because the listener below only
        // fires on later changes.
        switch (rgAccount.getCheckedRadioButtonId()) {
            case R.id.rb_parent:
                roleId = 1;
                break;
            case R.id.rb_teacher:
                roleId = 3;
                break;
        }
        rgAccount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int index) {
                switch (index) {
                    case R.id.rb_parent:
                        roleId = 1;
                        break;
                    case R.id.rb_teacher:
                        roleId = 3;
                        break;
                }
            }
        });
        // Seeds sex the same way from the initially checked button, before the listener takes
        // over.
        switch (rgSex.getCheckedRadioButtonId()) {
            case R.id.rb_men:
                sex = 1;
                break;
            case R.id.rb_women:
                sex = 2;
                break;
        }
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int index) {
                switch (index) {
                    case R.id.rb_men:
                        sex = 1;
                        break;
                    case R.id.rb_women:
                        sex = 2;
                        break;
                }
            }
        });
        countDownTimerUtil = new CountDownTimerUtil();
        // Runs for 60 seconds with a tick each second.
        countDownTimerUtil.init(60 * 1000, 1000);
        countDownTimerUtil.setCallBack(new CountDownTimerUtil.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Turns the remaining time into whole seconds after subtracting 10 ms. For
                // example, 59990 ms gives 59 and 2000 ms gives 1990/1000 = 1, so any count of 1 or
                // less shows the plain send label instead of a number.
                long s = (millisUntilFinished - 10L) / 1000;
                if (s > 1) {
                    btnSendCaptcha.setText(String.format(getResources().getString(R.string.str_re_send_captcha), s));
                } else {
                    btnSendCaptcha.setText(getString(R.string.str_send_captcha));
                }
            }

            @Override
            public void onFinish() {
                btnSendCaptcha.setText(getString(R.string.str_send_captcha));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy, so no further tick or finish callback
        // updates the captcha button once the activity is torn down.
        countDownTimerUtil.cancel();
        super.onDestroy();
    }

    /**
     * 初始化顶部
     */
    private void initTitle() {
        // Sets up the title bar with a back action that closes the screen through
        // finishAnimActivity.
        TitleBar titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle("注册");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
    }

    /**
     * 解析取得的文件-获取真实路径
     *
     * @param context 上下文
     * @param uri     文件的原始路径
     */
    public static String getFilePath(Context context, Uri uri) {
        // Resolves a uri to a file path. A null uri gives null, and a missing or file scheme
        // returns the uri path. A content scheme reads the MediaStore DATA column of the first
        // row, and any other scheme leaves the result null.
        String picPath = null;
        if (uri == null) {
            return null;
        }
        String schema = uri.getScheme();
        if (schema == null)
            picPath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(schema)) {
            picPath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(schema)) {
            // A null cursor, an empty result or a missing column all leave picPath null. The
            // cursor is closed whenever the query returned one.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1)
                        picPath = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return picPath;
    }

    @Override
    public void loadCityDataSuccess(String cityJson) {
        // Caches the json so a later region tap can reuse it. An empty or null result is still
        // cached but opens no dialog.
        this.cityJson = cityJson;
        if (!TextUtils.isEmpty(cityJson)) {
            loadCityDialog(cityJson);
        }
    }

    private void loadCityDialog(String cityJson) {
        presenter.showCityDialog(cityJson, new RegisterContract.CitySelectCallBack() {
            @Override
            public void onOptionsSelected(int options1, CityEntity province, int option2, CityEntity city, int option3, CityEntity area) {
                // Joins each level's wheel text into the region label, with a missing level adding
                // an empty string. For example, a province and city with no area show their two
                // texts run together.
                String provinceCode = "";
                String cityCode = "";
                String areaCode = "";
                if (province != null) {
                    provinceCode = province.getWheelText();
                }
                if (city != null) {
                    cityCode = city.getWheelText();
                }
                if (area != null) {
                    areaCode = area.getWheelText();
                }
                String tx = provinceCode + cityCode + areaCode;
                edtRegion.setText(tx);
                // Keeps the selected entities so register can send their ids.
                provinceInfo = province;
                cityInfo = city;
                areaInfo = area;
            }
        });
    }

    @Override
    public void registerSuccess() {
        // Teachers (roleId 3) go to AuthActivity with isSkip set, and the back stack is cleared.
        // Any other role opens LoginForDevActivity with NEW_TASK and CLEAR_TASK, so it starts a
        // fresh task with no earlier screens behind it.
        if (roleId == 3) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSkip", true);
            startAnimWithClearActivity(AuthActivity.class, bundle);
        } else {
            Intent intent = new Intent(mContext, LoginForDevActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startAnimActivity(intent);
        }
    }

    /**
     * One handler covers every listed click target and dispatches on the view id.
     */
    @OnClick({2131297273, 2131296894, 2131296387, 2131296559, 2131296729, 2131296385, 2131297503})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_excitation:
                showExcitation();
                break;
            case R.id.ll_avatar:
                // In the avatar upload, uploadUrl records both paths first. success then shows the
                // local image in a circular target built with a 4 dp value, and it is skipped when
                // no server path was reported.
                presenter.showUploadImage(true, new UploadUtil.UploadEvent() {
                    @Override
                    public void uploadUrl(String localUrl, String uploadUrl, String responseUrl) {
                        localAvatarUrl = localUrl;
                        uploadAvatarUrl = uploadUrl;
                    }

                    @Override
                    public void success() {
                        if (TextUtils.isEmpty(uploadAvatarUrl)) return;
                        RequestBuilder glideRequest = Glide.with(mContext).load(localAvatarUrl).error(R.mipmap.default_avatar);
                        glideRequest.into(new CircleBitmapTarget(imgAvatar, DensityUtil.dip2px(mContext, 4)));
                    }
                });
                break;
            case R.id.btn_register:
                // Registration goes ahead only when every field check passes.
                if (!checkRegister()) {
                    return;
                }
                register();
                break;
            case R.id.btn_send_captcha:
                // The phone number must be non-empty and pass FormatUtil.isMobileNO before any
                // code is requested.
                String phoneNum = edtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_no_empty));
                    return;
                }
                if (!FormatUtil.isMobileNO(phoneNum)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_invalid));
                    return;
                }
                if (countDownTimerUtil != null) {
                    // The code request is sent only when VerificationCountDownTimer.FLAG_FIRST_IN
                    // is true, but the countdown below starts either way.
                    if (VerificationCountDownTimer.FLAG_FIRST_IN) {
                        ConstantRequest.sendRegisterCode(phoneNum, new ConstantRequest.CallBack() {
                            @Override
                            public void success(String result) {
                                try {
                                    // The response is parsed as json. Code 1 shows the success
                                    // toast, and any other code shows the server's message. A
                                    // parse error or a missing key shows the unknown error toast.
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.getInt("code");
                                    String message = jsonObject.getString("message");
                                    if (code == 1) {
                                        ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_send_phone_code_success));
                                    } else {
                                        ToastUtils.showLongToast(mContext, message);
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
                                }
                            }

                            @Override
                            public void fail(String error) {
                                ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_send_phone_code_fail));
                            }
                        });
                    }
                    countDownTimerUtil.start();
                }
                break;
            case R.id.edt_region:
                // Reuses the cached json, which is null until loadCityDataSuccess has run.
                loadCityDialog(cityJson);
                break;
        }
    }

    private void showExcitation() {
        // Follows the same upload flow as the avatar, but loads the image straight into
        // imgExcitation and uses a camera image as the error fallback.
        presenter.showUploadImage(false, new UploadUtil.UploadEvent() {
            @Override
            public void uploadUrl(String localUrl, String uploadUrl, String responseUrl) {
                localExcitationUrl = localUrl;
                uploadExcitationUrl = uploadUrl;
            }

            @Override
            public void success() {
                if (TextUtils.isEmpty(uploadExcitationUrl)) return;
                RequestBuilder glideRequest = Glide.with(mContext).load(localExcitationUrl).error(R.mipmap.img_camera_upload);
                glideRequest.into(imgExcitation);
            }
        });
    }

    /**
     * 注册条件
     */
    private boolean checkRegister() {
        // The checks run in order and stop at the first failure with a toast: name, then phone
        // presence and format, then account, then password presence and FormatUtil.isPassWord,
        // then the region label. Captcha and age are not checked here.
        String name = edtName.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        String account = edtAccount.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        String region = edtRegion.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(mContext, R.string.str_name_no_empty);
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_no_empty));
            return false;
        }
        if (!FormatUtil.isMobileNO(phone)) {
            ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_invalid));
            return false;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(mContext, R.string.str_account_no_empty);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(mContext, R.string.str_password_no_empty);
            return false;
        }
        if (!FormatUtil.isPassWord(password)) {
            ToastUtils.showShortToast(mContext, R.string.str_password_hint);
            return false;
        }
        if (TextUtils.isEmpty(region)) {
            ToastUtils.showShortToast(mContext, R.string.str_region_no_empty);
            return false;
        }
        return true;
    }

    /**
     * 注册
     */
    private void register() {
        String name = edtName.getText().toString().trim(); //姓名
        String phone = edtPhone.getText().toString().trim(); //手机号
        String verificationCode = edtCaptcha.getText().toString().trim(); //验证码
        String account = edtAccount.getText().toString().trim(); //帐户
        String password = edtPassword.getText().toString().trim(); //密码
        String age = edtAge.getText().toString().trim(); //年龄
        // Needs provinceInfo to have been set by the region dialog and to hold an integer id. A
        // null province or a non-numeric id throws here.
        int provinceId = Integer.parseInt(provinceInfo.getId()); //省ID
        // -1 is sent when the picked region has no city level, as for the district below.
        int townId = -1; //市ID
        if (cityInfo != null) {
            townId = Integer.parseInt(cityInfo.getId());
        }
        int districtId = -1; //县ID
        if (areaInfo != null) {
            districtId = Integer.parseInt(areaInfo.getId());
        }
        // Sends the form values, the role and sex codes, the region ids, openid and any uploaded
        // image paths. The upload paths may still be null.
        presenter.register(1, roleId, name, phone, verificationCode, account, password, sex, provinceId, townId, districtId, openid, uploadAvatarUrl, uploadExcitationUrl, "", age);
    }

    private void showDatePicker() {
        // The month is shifted by one because Calendar.MONTH counts from zero, so the picker opens
        // on today's date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePicker picker = new DatePicker(this);
        picker.setTopPadding(15);
        // Limits the range to 1900-01-01 through 2100-01-01.
        picker.setRangeStart(1900, 1, 1);//开始时间
        picker.setRangeEnd(2100, 1, 1);//结束时间
        picker.setSelectedItem(year, month, day);
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);//总的显示的条目数
        picker.setWeightEnable(true);
        picker.setLabel("", "", "");
        picker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置pick的宽度
        picker.setGravity(Gravity.BOTTOM);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            // Each wheel change rewrites the title as year-month-day, using the moved wheel's new
            // value and the current selection of the other two.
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

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isLogin() {
        // Returns false unconditionally.
        return false;
    }
}
