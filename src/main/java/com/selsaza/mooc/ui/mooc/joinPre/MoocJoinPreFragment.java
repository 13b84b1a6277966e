/*
 * Shows a live course's details before joining and routes the user into the video screen through
 * free, password or paid access. onCreateView binds the views, sets up the title bar and posts the
 * course-detail request. Its success handler fires the white-list request, then fills the labels,
 * the knowledge-point tags and one of four panels (free, charge, password, ended) from
 * access_right, status and the user's relation to the course. The join buttons either pick a
 * broadcaster or audience role directly or go through passwordJoin and payMoney to the order
 * endpoint, whose accepting codes open the video screen. Closing removes the fragment through the
 * manager given to setView when isHorizontal is set, and finishes the activity otherwise.
 */
package com.selsaza.mooc.ui.mooc.joinPre;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.MoocLiveCourseDetail;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.mooc.video.MoocVideoActivity;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.widgets.FlowLayout;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.agora.rtc.IRtcEngineEventHandler;

public class MoocJoinPreFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    @BindView(R.id.flowLayout)
    FlowLayout flowLayout;
    @BindView(R.id.ll_label)
    LinearLayout llLabel;
    @BindView(R.id.tv_edition)
    TextView tvEdition;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.tv_course)
    TextView tvCourse;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_expect_time)
    TextView tvExpectTime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_free_desc)
    TextView tvFreeDesc;
    @BindView(R.id.ll_free)
    LinearLayout llFree;
    @BindView(R.id.tv_charge_desc)
    TextView tvChargeDesc;
    @BindView(R.id.tv_charge_money)
    TextView tvChargeMoney;
    @BindView(R.id.tv_jion_charge)
    TextView tvJionCharge;
    @BindView(R.id.ll_charge)
    LinearLayout llCharge;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.tv_join_password)
    TextView tvJoinPassword;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.ll_end)
    LinearLayout llEnd;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_last_time)
    LinearLayout tvLastTime;
    @BindView(R.id.img_avatar_big)
    ImageView imgAvatarBig;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.img_gold)
    ImageView imgGold;
    @BindView(R.id.tv_gold)
    TextView tvGold;
    @BindView(R.id.ll_gold)
    LinearLayout llGold;

    @BindView(R.id.tv_join)
    TextView tvJoin;

    /**
     * Course detail from the last successful detail response, and null until then. isHost and
     * every join branch of the click handler read it, so they need that response to have arrived.
     */
    private MoocLiveCourseDetail.DataBean data;

    private Unbinder bind;

    /**
     * Set only through setView. When isHorizontal is true, every close path removes this fragment
     * through fragmentManager, so it must have been supplied before then.
     */
    FragmentManager fragmentManager;
    FrameLayout flLeft, flRight, flContent;
    ViewGroup targetView;
    /**
     * Read from the "isHorizontal" argument, and false when that argument or the whole bundle is
     * absent. It chooses between removing this fragment and finishing the activity on every exit.
     */
    private boolean isHorizontal;

    /**
     * Reads its configuration from the arguments the hosting activity forwards. Without arguments
     * live_course_id stays 0 and is still sent as-is in every request.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            live_course_id = getArguments().getInt("id", 0);
        }
    }

    /**
     * The order matters: views are bound before getLiveCourseDetail is called, because its
     * callback writes into the bound fields. initTitle looks up the title bar in the inflated
     * root.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_mooc_join_pre, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        getLiveCourseDetail();
        return mBaseView;
    }

    /**
     * Cancelling the requests tagged with this fragment stops their callbacks from writing into
     * views that are unbound on the next line.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        bind.unbind();
    }

    /**
     * Adds the back action to the title bar. Like the other exits, it removes the fragment in
     * horizontal mode and finishes the activity otherwise.
     */
    private void initTitle() {
        // Captured because inside the anonymous action "this" refers to the action, not the
        // fragment.
        final Fragment fragment = this;
        TitleBar mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mTitleBar.setTitle("进入课堂");
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private void getLiveCourseDetail() {
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        OkGo.<String>post("https://api.example/Course/getLiveCourseDetail")
                .tag(this)
                .params("live_course_id", live_course_id)
                .execute(new StringCallback() {
                    // The white list is requested before this response is parsed. It may arrive
                    // after the panels below are chosen, in which case its own handler shows the
                    // free panel for a white-list user while the course has not ended.
                    @Override
                    public void onSuccess(Response<String> response) {
                        getWhiteList();
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        // A null parse result falls through to the unknown-error toast. A code
                        // other than 1 shows the server's message and leaves every view as it was.
                        MoocLiveCourseDetail bean = GsonUtil.fromJson(body, MoocLiveCourseDetail.class);
                        if (bean != null) {
                            if (bean.getCode() == 1) {
                                data = bean.getData();
                                // The edition, grade and subject labels are made visible only when
                                // their text is non-empty. Otherwise they keep whatever visibility
                                // the layout gives them.
                                if (!TextUtils.isEmpty(data.getTextbook_version_text())) {
                                    tvEdition.setText(data.getTextbook_version_text());
                                    tvEdition.setVisibility(View.VISIBLE);
                                }
                                if (!TextUtils.isEmpty(data.getGrade_text())) {
                                    tvGrade.setText(data.getGrade_text());
                                    tvGrade.setVisibility(View.VISIBLE);
                                }
                                if (!TextUtils.isEmpty(data.getSubject_text())) {
                                    tvCourse.setText(data.getSubject_text());
                                    tvCourse.setVisibility(View.VISIBLE);
                                }
                                tvTitle.setText(data.getName());
                                // Cleared first so that a repeated response does not duplicate
                                // tags. Each knowledge point becomes one single-line TextView
                                // built by createTextView.
                                flowLayout.removeAllViews();
                                for (int i = 0; i < data.getKnowledge_point().size(); i++) {
                                    MoocLiveCourseDetail.DataBean.KnowledgePointBean string = data.getKnowledge_point().get(i);
                                    TextView textView = createTextView(string.getName());
                                    flowLayout.addView(textView);
                                }
                                // access_right is compared as a string: "0" is free, "1" is
                                // password and "2" is charged. Any other value matches no case and
                                // leaves the panels as the layout set them.
                                switch (data.getAccess_right()) {
                                    case "0"://免费
                                        tvAuth.setText("免费");
                                        llFree.setVisibility(View.VISIBLE);
                                        llCharge.setVisibility(View.GONE);
                                        llPassword.setVisibility(View.GONE);
                                        llEnd.setVisibility(View.GONE);
                                        imgGold.setVisibility(View.GONE);
                                        tvGold.setText("免费");
                                        break;
                                    case "1"://密码
                                        tvAuth.setText("密码");
                                        llFree.setVisibility(View.GONE);
                                        llCharge.setVisibility(View.GONE);
                                        llPassword.setVisibility(View.VISIBLE);
                                        llEnd.setVisibility(View.GONE);
                                        imgGold.setVisibility(View.GONE);
                                        tvGold.setText("密码");
                                        break;
                                    case "2"://收费
                                        tvAuth.setText("收费");
                                        Glide.with(mContext).load(data.getAvatar_url())
                                                .error(R.drawable.im_skin_icon_imageload_failed)
                                                .into(new CircleBitmapTarget(imgAvatarBig, DensityUtil.dip2px(mContext, 5)));
                                        // The price is joined to the gold-coin suffix by string
                                        // concatenation, so the printed form follows the type of
                                        // the price field. The same value also fills the charge
                                        // description, the charge button and tvGold.
                                        tvMoney.setText(data.getCourse_price() + "金币");
                                        tvChargeDesc.setText(StringUtil.format(R.string.str_mooc_charge_desc, data.getCourse_price() + "",
                                                data.getCourse_duration()));
                                        tvChargeMoney.setText(data.getCourse_price() + "金币");
                                        llFree.setVisibility(View.GONE);
                                        llCharge.setVisibility(View.VISIBLE);
                                        llPassword.setVisibility(View.GONE);
                                        llEnd.setVisibility(View.GONE);
                                        llGold.setVisibility(View.VISIBLE);
                                        tvGold.setText(data.getCourse_price() + "");
                                        break;
                                }
                                // Runs after the access switch, so a white-list user, the course's
                                // host or role 1 sees the free panel without its description,
                                // whatever the access right. It runs before the status switch, so
                                // an ended course still hides it. The white list may still be
                                // empty at this point, which is why getWhiteList repeats this
                                // check.
                                if (isWhiteUser() || isHost() || data.getRole() == 1) {
                                    llFree.setVisibility(View.VISIBLE);
                                    tvFreeDesc.setVisibility(View.GONE);
                                    llCharge.setVisibility(View.GONE);
                                    llPassword.setVisibility(View.GONE);
                                    llEnd.setVisibility(View.GONE);
                                }
                                // Status "1" shows live_time and "2" shows start_time. "3" and any
                                // unknown status show start_time and force the ended panel,
                                // overriding both blocks above. For example, status "3" with
                                // access "2" leaves only llEnd visible.
                                switch (data.getStatus()) {
                                    case "1":
                                        tvStartTime.setText(data.getLive_time());
                                        break;
                                    case "2":
                                        tvStartTime.setText(data.getStart_time());
                                        break;
                                    case "3":
                                    default:
                                        tvStartTime.setText(data.getStart_time());
                                        llFree.setVisibility(View.GONE);
                                        llCharge.setVisibility(View.GONE);
                                        llPassword.setVisibility(View.GONE);
                                        llEnd.setVisibility(View.VISIBLE);
                                        break;
                                }
                                // The duration is formatted with a minutes suffix; a
                                // course_duration of 45 shows "45分钟".
                                tvExpectTime.setText(String.format("%s分钟", data.getCourse_duration()));

                                // The small avatar uses the default circular avatar as its error
                                // image, while the charge panel's large avatar uses the
                                // image-load-failed drawable.
                                Glide.with(mContext).load(data.getAvatar_url())
                                        .error(R.mipmap.default_avatar_circle)
                                        .into(new CircleBitmapTarget(imgAvatar));
                                tvName.setText(data.getCustomer_name());
                            } else {
                                ToastUtils.showShortToast(mContext, bean.getMessage());
                            }
                        }else{
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    // onFinish runs after both success and failure, so the loading dialog is
                    // hidden either way.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    /**
     * Course id taken from the "id" argument, or 0 when it is missing. It is sent as
     * live_course_id or business_id in every request.
     */
    private int live_course_id;

    /**
     * Fetches the white list and keeps the customer_id strings of its data array in whiteList. It
     * is started from the detail success handler, so its response may arrive before or after that
     * handler has finished laying out the panels.
     */
    private void getWhiteList() {
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        OkGo.<String>post("https://api.example/Course/getWhiteList")
                .tag(this)
                .params("live_course_id", live_course_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 1) {
                                // A fresh list replaces the old one only when code is 1, so a
                                // failing code keeps the previous entries. If parsing fails
                                // partway through the array, whiteList holds the ids read so far.
                                whiteList = new ArrayList<>();
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String customer_id = object.getString("customer_id");
                                    whiteList.add(customer_id);
                                }
                                // This repeats the white-list override from the detail handler for
                                // the case where the list arrives later. It is limited to status
                                // "1" or "2", matching the status switch, where any other status
                                // shows the ended panel. It is skipped while data is still null.
                                if (data != null && isWhiteUser() && ("1".equals(data.getStatus()) || "2".equals(data.getStatus()))) {
                                    llFree.setVisibility(View.VISIBLE);
                                    tvFreeDesc.setVisibility(View.GONE);
                                    llCharge.setVisibility(View.GONE);
                                    llPassword.setVisibility(View.GONE);
                                    llEnd.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtils.showShortToast(mContext, message);
                            }
                        } catch (Exception e) {
                            // Any JSON problem, such as a body that is not JSON or a missing code,
                            // message or data key, ends here with the unknown-error toast.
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

    /**
     * Builds one knowledge-point tag: 14sp single-line text in the title colour, with no padding
     * and a 10dp right margin converted to pixels so that tags in the FlowLayout stay apart.
     */
    public TextView createTextView(String s) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        TextView textView = new TextView(mContext);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(s);
        textView.setTextSize(14);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_44));
        textView.setSingleLine();
        layoutParams.rightMargin = DensityUtil.dip2px(mContext, 10);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Starts empty, so isWhiteUser returns false until a successful white-list response fills it.
     */
    List<String> whiteList = new ArrayList<>();

    /**
     * Compares the logged-in user's id with each entry using equals. An empty list gives false.
     */
    private boolean isWhiteUser() {
        User user = ConstantRequest.getUser(mContext);
        for (String id : whiteList) {
            if (user.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the logged-in user's id equals the course's customer_id. It reads data, so it
     * needs the detail response to have been parsed.
     */
    private boolean isHost() {
        User user = ConstantRequest.getUser(mContext);
        return user.getId().equals(data.getCustomer_id());
    }

    /**
     * Places an order for this course. Codes 4, 2 and -2 all open the video screen as an audience
     * member (role 2, not host); any other code only shows the server's message. Parse errors show
     * the unknown-error toast, and the loading dialog closes.
     */
    private void payMoney(double money) {
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        final Fragment fragment = this;
        // order_amount is 0 from the free, white-list and password paths and the course price from
        // the charge button. business_id carries the course id.
        OkGo.<String>post("https://api.example/Payment/unifiedOrder")
                .tag(this)
                .params("payment_type", 4)
                .params("payment_method", "app")
                .params("order_type", 10)
                .params("business_id", live_course_id)
                .params("order_amount", money)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 4 || code == 2 || code == -2) {
                                Bundle bundle = new Bundle();
                                // The course id from the detail response is passed as the channel
                                // the video screen joins.
                                bundle.putString("channel", data.getId());
                                bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                                bundle.putBoolean("is_host", false);
                                startAnimActivity(MoocVideoActivity.class, bundle);
                                // The video screen is started before this screen closes, so the
                                // user lands on it directly.
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
                                }
                            } else {
                                ToastUtils.showLongToast(mContext, message);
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

    /**
     * Checks the entered password against the course. On code 1 it places a zero-amount order
     * through payMoney, and on any other code it shows the server's message in a long toast.
     */
    private void passwordJoin() {
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        // Surrounding spaces are trimmed before sending. An empty field is still sent as an empty
        // password.
        String password = edtPassword.getText().toString().trim();
        OkGo.<String>post("https://api.example/Course/accessRight")
                .params("type", 10)
                .params("business_id", live_course_id)
                .params("password", password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 1) {
                                payMoney(0);
                            } else {
                                ToastUtils.showLongToast(mContext, message);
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

    /**
     * The three join buttons share one order of checks. A white-list user with role 1 joins as
     * audience, and one with any other role goes straight to a zero-amount order. Otherwise the
     * host joins as broadcaster, and role 1 joins as audience. Everyone else goes to the button's
     * own path: tv_join orders at 0, the charge button orders at the course price, and the
     * password button calls passwordJoin. Because the white list is checked first, a host who is
     * also on it with a role other than 1 is sent to payMoney(0), not to broadcasting.
     */
    @OnClick({R.id.tv_jion_charge, R.id.tv_join_password, R.id.tv_end, R.id.tv_join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_join:
                Bundle bundle = new Bundle();
                bundle.putString("channel", data.getId());
                if (isWhiteUser()) {
                    if (data.getRole() == 1) {
                        bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                        bundle.putBoolean("is_host", false);
                    } else {
                        payMoney(0);
                        return;
                    }
                } else if (isHost()) {
                    bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                    bundle.putBoolean("is_host", true);
                } else if (data.getRole() == 1) {
                    bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                    bundle.putBoolean("is_host", false);
                } else {
                    payMoney(0);
                    return;
                }
                // Reached only when the bundle holds a role. The video screen opens with the
                // channel, the role and is_host, and this screen then closes by the same
                // horizontal or activity rule as the other exits.
                startAnimActivity(MoocVideoActivity.class, bundle);
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
                break;
            case R.id.tv_jion_charge:
                bundle = new Bundle();
                bundle.putString("channel", data.getId());
                if (isWhiteUser()) {
                    if (data.getRole() == 1) {
                        bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                        bundle.putBoolean("is_host", false);
                    } else {
                        payMoney(0);
                        return;
                    }
                } else if (isHost()) {
                    bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                    bundle.putBoolean("is_host", true);
                } else if (data.getRole() == 1) {
                    bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                    bundle.putBoolean("is_host", false);
                    return;
                } else {
                    // The course price from the detail response becomes the order amount, and the
                    // video screen opens only if the order endpoint answers with an accepting
                    // code.
                    payMoney(data.getCourse_price());
                    return;
                }
                startAnimActivity(MoocVideoActivity.class, bundle);
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
                break;
            case R.id.tv_join_password:
                bundle = new Bundle();
                bundle.putString("channel", data.getId());
                if (isWhiteUser()) {
                    if (data.getRole() == 1) {
                        bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                        bundle.putBoolean("is_host", false);
                    } else {
                        payMoney(0);
                        return;
                    }
                } else if (isHost()) {
                    bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                    bundle.putBoolean("is_host", true);
                } else if (data.getRole() == 1) {
                    bundle.putInt("key_client_role", IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                    bundle.putBoolean("is_host", false);
                } else {
                    // The password check runs asynchronously and returns here at once. Navigation
                    // happens later, inside payMoney's handler.
                    passwordJoin();
                    return;
                }
                startAnimActivity(MoocVideoActivity.class, bundle);
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
                break;
            // The ended panel's button only closes the screen, without contacting the server.
            case R.id.tv_end:
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
                break;
        }
    }

    /**
     * Receives the container views and fragment manager from the caller. fragmentManager is the
     * one used to remove this fragment when isHorizontal is true.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
