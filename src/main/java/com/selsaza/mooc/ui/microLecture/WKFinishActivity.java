/*
 * Shows the summary screen after a micro-lecture ends. The IS_TEACHER extra decides which panel is
 * visible and which statistics endpoint is called, with LIVE_COURSE_ID as the only parameter. A
 * response with code 1 fills the avatar, name, duration and amounts. Any other code toasts the
 * server message, and a null parse result toasts an unknown error. Tapping tv_ok finishes the
 * activity.
 */
package com.selsaza.mooc.ui.microLecture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.model.MicroFinishCensus;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class WKFinishActivity extends BaseActivity {

    /**
     * Callers put a boolean under this key. When it is missing, the screen shows the student view.
     */
    public static final String IS_TEACHER = "is_teacher";//是否是老师
    /**
     * Callers put an int under this key. When it is missing, 0 is sent as live_course_id.
     */
    public static final String LIVE_COURSE_ID = "live_course_id";

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_k_finish);

        // Binding must happen before initData, which toggles llTeacher and llStudent.
        ButterKnife.bind(this);

        isTeacher = getIntent().getBooleanExtra(IS_TEACHER, false);
        live_course_id = getIntent().getIntExtra(LIVE_COURSE_ID, 0);


        initData();
    }

    private boolean isTeacher;
    private int live_course_id;

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_course_money)
    TextView tvCourseMoney;
    @BindView(R.id.tv_gift_money)
    TextView tvGiftMoney;
    @BindView(R.id.tv_get_heart)
    TextView tvGetHeart;
    @BindView(R.id.ll_teacher)
    LinearLayout llTeacher;
    @BindView(R.id.tv_spend_money)
    TextView tvSpendMoney;
    @BindView(R.id.tv_send_heart)
    TextView tvSendHeart;
    @BindView(R.id.ll_student)
    LinearLayout llStudent;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    /**
     * Exactly one panel is made visible, and its matching request is fired. Results fill the views
     * asynchronously in onSuccess.
     */
    private void initData() {
        if (isTeacher) {
            llTeacher.setVisibility(View.VISIBLE);
            llStudent.setVisibility(View.GONE);
            getLiveCourseStatisticsForTeacher();
        } else {
            llTeacher.setVisibility(View.GONE);
            llStudent.setVisibility(View.VISIBLE);
            getLiveCourseStatisticsForStudent();
        }
    }

    /**
     * Fills the teacher panel: course income (total), gift coins (gold_coin_num) and hearts
     * received.
     */
    private void getLiveCourseStatisticsForTeacher() {
        OkGo.<String>post("https://api.course-service.example/Course/getLiveCourseStatisticsForTeacher")
                .params("live_course_id", live_course_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        LogUtil.i("onSucceed: " + s);
                        // A null result from GsonUtil.fromJson is reported as an unknown error
                        // instead of being read.
                        MicroFinishCensus microFinishCensus = GsonUtil.fromJson(s, MicroFinishCensus.class);
                        if (microFinishCensus != null) {
                            if (microFinishCensus.getCode() == 1) {

                                // If the avatar URL fails to load, default_avatar_circle is shown
                                // in its place.
                                Glide.with(mContext)
                                        .load(microFinishCensus.getData().getAvatar_url())
                                        .error(R.mipmap.default_avatar_circle)
                                        .into(new CircleBitmapTarget(imgAvatar));

                                tvName.setText(microFinishCensus.getData().getCustomer_name());
                                // %d needs an integral value, while %s prints any value through
                                // its string form. So total and red_heart_num are shown exactly as
                                // their toString gives them.
                                tvTime.setText(String.format("本次课程用时%d分钟", microFinishCensus.getData().getEnd_time()));
                                tvCourseMoney.setText(String.format("%s金币", microFinishCensus.getData().getTotal()));
                                tvGiftMoney.setText(String.format("%d金币", microFinishCensus.getData().getGold_coin_num()));
                                tvGetHeart.setText(String.format("%s颗", microFinishCensus.getData().getRed_heart_num()));
                            } else {
                                ToastUtils.showShortToast(mContext, microFinishCensus.getMessage());
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }
                });
    }

    /**
     * Same flow as the teacher request, but it fills the student panel: amount spent (total) and
     * hearts sent. The gift-coin count is not shown.
     */
    private void getLiveCourseStatisticsForStudent() {
        OkGo.<String>post("https://api.course-service.example/Course/getLiveCourseStatisticsForStudent")
                .params("live_course_id", live_course_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        LogUtil.i("onSucceed: " + s);
                        MicroFinishCensus microFinishCensus = GsonUtil.fromJson(s, MicroFinishCensus.class);
                        if (microFinishCensus != null) {
                            if (microFinishCensus.getCode() == 1) {

                                Glide.with(mContext)
                                        .load(microFinishCensus.getData().getAvatar_url())
                                        .error(R.mipmap.default_avatar_circle)
                                        .into(new CircleBitmapTarget(imgAvatar));

                                tvName.setText(microFinishCensus.getData().getCustomer_name());
                                tvTime.setText(String.format("本次课程用时%d分钟", microFinishCensus.getData().getEnd_time()));
                                tvSpendMoney.setText(String.format("%s金币", microFinishCensus.getData().getTotal()));
                                tvSendHeart.setText(String.format("%s颗", microFinishCensus.getData().getRed_heart_num()));
                            } else {
                                ToastUtils.showShortToast(mContext, microFinishCensus.getMessage());
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }
                });
    }

    /**
     * Only tv_ok is bound to this handler. It closes the summary.
     */
    @OnClick(R.id.tv_ok)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_ok) {
            finishAnimActivity();
        }
    }

    /**
     * This screen uses no presenter; all of its data comes from the direct requests above.
     */
    @Override
    protected BasePresenter initPresent() {
        return null;
    }
}
