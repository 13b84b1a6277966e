/*
 * Collects a price and a duration for a micro-lecture aimed at the user in im_id, checks both, and
 * posts a course-release request. On success it stamps the BillMessage with the returned
 * live_course_id, hands it to SendWKActivity.mCallBack in an Intent, and closes. Every close (back
 * button, empty im_id, success) follows one rule: when isHorizontal it removes itself through the
 * fragmentManager given by setView, otherwise it finishes the host activity. So in horizontal mode
 * setView must run before any close. Region ids for the request come from the "userInfo" JSON
 * saved through SPUtils.
 */
package com.selsaza.mooc.ui.microLecture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.BillMessage;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.SpanUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SendWKFragment extends BaseFragment implements CallBack {


    private View mBaseView;

    /**
     * Assigned only in setView and read only when isHorizontal is true, to remove this fragment.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    /**
     * Read from the "isHorizontal" argument. It picks between removing this fragment and finishing
     * the activity.
     */
    private boolean isHorizontal;//默认不是横屏

    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    /**
     * Sent as to_customer_id. When it is empty or null, releaseCourse closes the screen without
     * making any request.
     */
    private String im_id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, isHorizontal stays false and im_id stays null, so a send tap only
        // finishes the activity.
        if(getArguments() != null){
            isHorizontal = getArguments().getBoolean("isHorizontal");
            im_id = getArguments().getString("im_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_send_w_k, container, false);
        // The Unbinder is kept so that onDestroy can release the bound views.
        bind = ButterKnife.bind(this, mBaseView);

        SpanUtils.with(tvTip)
                .appendLine("1、对方支付费用后才可以开启微课")
                .appendLine("2、如果课程免费请填写“0”元，谢谢！")
                .appendLine("3、如你收费不合理、课程内容不符合平台规定，或无故结束课程，学员将有权利对您发起投诉，平台会对您进行惩罚，请遵守平台开课规定，谢谢合作。")
                .create();

        Constants.setFilterMoney(edtMoney, true, null);
        Constants.setFilterMoney(edtTime, true, null);
        initTitle();
        return mBaseView;
    }


    private Unbinder bind;

    /**
     * Clearing the static callback means a request that finishes after this point is not
     * delivered, because the success path checks it for null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
        SendWKActivity.mCallBack = null;
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("发起微课");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // The back action closes with the same horizontal-or-finish rule as a successful send.
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(SendWKFragment.this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });

    }


    @BindView(R.id.edt_time)
    EditText edtTime;

    @BindView(R.id.edt_money)
    EditText edtMoney;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    @BindView(R.id.tv_send_bill)
    TextView tvSendBill;


    /**
     * Called from onViewClicked once validation has passed. It reads region ids, shows a loading
     * dialog, posts the release, and on code 1 passes the stamped message on and closes.
     */
    public void releaseCourse(BillMessage message) {
        if (TextUtils.isEmpty(im_id)) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
            return;
        }
        // If no "userInfo" is stored, it returns quietly, with no dialog and no request.
        String userInfo = (String) SPUtils.get(mContext, "userInfo", "");
        if (TextUtils.isEmpty(userInfo)) {
            return;
        }
        // The ids start at 0. The first getInt that throws stops parsing, so any later ids keep 0.
        // For example, if city_id is missing, province_id keeps its parsed value while city_id and
        // area_id are sent as 0.
        int province_id = 0;
        int city_id = 0;
        int area_id = 0;
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            province_id = jsonObject.getInt("province_id");
            city_id = jsonObject.getInt("city_id");
            area_id = jsonObject.getInt("area_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is shown before the request starts and is hidden in onFinish.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        LoadingDialogUtil.getInstance().setMessage(getResources().getString(R.string.str_data_loading));
        // The fragment is captured here because inside the anonymous StringCallback, this refers
        // to the callback.
        SendWKFragment fragment = this;
        // Only price and duration come from the user. Every other parameter is fixed, apart from
        // the region ids.
        OkGo.<String>post("https://api.course-service.example/Course/releaseCourse")
                .params("to_customer_id", im_id)
                .params("course_model", 11)
                .params("course_state", 1)
                .params("name", "微课账单")
                .params("province_id", province_id)
                .params("city_id", city_id)
                .params("area_id", area_id)
                .params("access_right", 2)
                .params("course_price", message.getAmount())
                .params("course_duration", message.getDuration())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        LogUtil.i("onSucceed: " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            String tips = jsonObject.getString("message");
                            if (code == 1) {
                                int live_course_id = jsonObject.getJSONObject("data").getInt("live_course_id");
                                // The id is written into the same BillMessage that the caller
                                // built, before it is put in the Intent under "data".
                                message.setBillId(live_course_id);
                                Intent intent = new Intent();
                                intent.putExtra("data", message);
                                if (SendWKActivity.mCallBack != null) {
                                    SendWKActivity.mCallBack.onSuccess(intent);
                                }
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
                                }
                            } else {
                                ToastUtils.showShortToast(mContext, tips);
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
     * The checks run in this order: money empty, money invalid, time empty, time invalid. Only the
     * first failing check shows its toast. For example, "12" and "30" pass and reach
     * releaseCourse. "12.5" fails isInt and shows the invalid-amount toast.
     */
    @OnClick(R.id.tv_send_bill)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_send_bill) {
            // Money must be non-empty, pass FormatUtil.isMoney and fit in an int. Time must be
            // non-empty and fit in an int.
            String money = edtMoney.getText().toString();
            if (TextUtils.isEmpty(money)) {
                ToastUtils.showShortToast(mContext, "金额不能为空");
                return;
            }
            if (!FormatUtil.isMoney(money) || !isInt(money)) {
                ToastUtils.showShortToast(mContext, "金额不合法");
                return;
            }
            String time = edtTime.getText().toString();
            if (TextUtils.isEmpty(time)) {
                ToastUtils.showShortToast(mContext, "时间不能为空");
                return;
            }
            if (!isInt(time)) {
                ToastUtils.showShortToast(mContext, "时间不合法");
                return;
            }
            BillMessage message = new BillMessage();
            // Both values are parsed as whole numbers (the fields take no decimal point); a number
            // above Integer.MAX_VALUE was turned away above.
            message.setAmount(Integer.parseInt(money));
            message.setDuration(Integer.parseInt(time));
            // The network call and the closing of the screen both happen inside releaseCourse.
            releaseCourse(message);
        }
    }

    /**
     * Returns true only when Integer.parseInt accepts the text: an optional sign and decimal
     * digits within int range. For example, "2147483647" gives true, while "2147483648", "" and
     * "1.0" give false.
     */
    private static boolean isInt(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Part of the CallBack interface. The host passes in its fragment manager and containers,
     * which are stored for later use.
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
