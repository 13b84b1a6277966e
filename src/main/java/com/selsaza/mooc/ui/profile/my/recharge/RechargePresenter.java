/*
 * Requests a payment order from the server for a recharge amount, then passes the returned payment
 * string to the matching payment SDK. The constructor reads customer_id from the userInfo JSON
 * stored through SPUtils. getWxPayInfo and getAliPayInfo post the same unifiedOrder request and
 * differ only in payment_type, 1 or 2. Each shows a loading dialog until the request finishes and,
 * when the response code is 1, hands data.payment_info to wxPay or aliPay. Those methods start
 * EasyPay and report success, failure or cancellation with a toast.
 */
package com.selsaza.mooc.ui.profile.my.recharge;

import android.text.TextUtils;
import android.util.Log;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xgr.alipay.alipay.AliPay;
import com.xgr.alipay.alipay.AlipayInfoImpli;
import com.xgr.easypay.EasyPay;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.wechatpay.wxpay.WXPay;
import com.xgr.wechatpay.wxpay.WXPayInfoImpli;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePresenter extends BasePresenter implements RechargeContract.Presenter {
    /**
     * Taken from the view at construction and used as the Context for SPUtils, the loading dialog,
     * toasts and EasyPay.
     */
    BaseActivity activity;
    /**
     * Stays null when no userInfo is stored, the JSON is malformed or it has no customer_id key.
     */
    private String customer_id;
    RechargeContract.View view;

    public RechargePresenter(RechargeContract.View view) {
        this.view = view;
        // Calls back into the view during construction, so the view must be able to return its
        // activity before the presenter exists.
        activity = view.getBaseActivity();
        // With the "" default, a missing entry counts as empty and is skipped by the isEmpty
        // check.
        String data = (String) SPUtils.get(activity, "userInfo", "");
        if (!TextUtils.isEmpty(data)) {
            JSONObject json;
            try {
                json = new JSONObject(data);
                // getString throws JSONException when the key is missing; the catch below leaves
                // customer_id null.
                customer_id = json.getString("customer_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取微信支付信息
     */
    @Override
    public void getWxPayInfo(double amount) {
        // Shown before the request is sent; onFinish hides it after either onSuccess or onError.
        LoadingDialogUtil.getInstance().showLoading(activity);
        // Tagged with this presenter so OkGo can cancel its requests by tag. The logged-in
        // customer's id is sent as both business_id and customer_id, and the amount is sent as
        // order_amount.
        OkGo.<String>post("https://api-server.example/Payment/unifiedOrder")
                .tag(this)
                .params("payment_type", 1)
                .params("payment_method", "app")
                .params("order_type", 15)
                .params("business_id", customer_id)
                .params("customer_id", customer_id)
                .params("order_amount", amount)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        Log.i(TAG, "onSucceed: " + string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // The body is read as {code, message, data:{payment_info}}; message is
                            // read before code is checked, so it must be present even on success.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Only code 1 goes on to payment; any other code shows the server's
                            // message as a toast.
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String payment_info = data.getString("payment_info");
                                wxPay(payment_info);
                            } else {
                                ToastUtils.showLongToast(activity, message);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the dialog for both success and error paths.
                        LoadingDialogUtil.getInstance().hideLoading();
                    }

                    // Network errors show a toast to the user; onFinish still hides the loading
                    // dialog.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showLongToast(activity, "下单失败，请检查网络后重试");
                    }
                });
    }

    /**
     * 获取支付宝信息
     */
    @Override
    public void getAliPayInfo(double amount) {
        LoadingDialogUtil.getInstance().showLoading(activity);
        // Same request as getWxPayInfo except for payment_type 2.
        OkGo.<String>post("https://api-server.example/Payment/unifiedOrder")
                .tag(this)
                .params("payment_type", 2)
                .params("payment_method", "app")
                .params("order_type", 15)
                .params("business_id", customer_id)
                .params("customer_id", customer_id)
                .params("order_amount", amount)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        Log.i(TAG, "onSucceed: " + string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String payment_info = data.getString("payment_info");
                                // For AliPay, payment_info is passed on unchanged as the order
                                // string, while wxPay parses it as JSON.
                                aliPay(payment_info);
                            } else {
                                ToastUtils.showLongToast(activity, message);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showLongToast(activity, "下单失败，请检查网络后重试");
                    }
                });
    }


    /**
     * 微信充值
     */
    @Override
    public void wxPay(String info) {
        try {
            // info must be a JSON object with appid, partnerid, prepayid, package, noncestr,
            // timestamp and sign; a missing key throws before EasyPay.pay runs, so no payment
            // starts and only a stack trace is printed.
            JSONObject payInfo = new JSONObject(info);
            String appid = payInfo.getString("appid");
            String partnerid = payInfo.getString("partnerid");
            String prepayid = payInfo.getString("prepayid");
            String pack = payInfo.getString("package");//此处需要写package
            String noncestr = payInfo.getString("noncestr");//随机字符串
            String timestamp = payInfo.getString("timestamp");
            String sign = payInfo.getString("sign");

            // WXPay comes from a shared getInstance, while aliPay creates a new AliPay on each
            // call.
            WXPay mPay = WXPay.getInstance();
            WXPayInfoImpli info2 = new WXPayInfoImpli();
            info2.setTimestamp(timestamp);
            info2.setSign(sign);
            info2.setPrepayId(prepayid);
            info2.setPartnerid(partnerid);
            info2.setAppid(appid);
            info2.setNonceStr(noncestr);
            info2.setPackageValue(pack);

            // The outcome is reported to the user only as a toast on activity.
            EasyPay.pay(mPay, activity, info2, new IPayCallback() {
                @Override
                public void success() {
                    ToastUtils.showShortToast(activity, "支付成功");
                }

                @Override
                public void failed(int code, String message) {
                    // Every failure shows the same toast; the SDK's code and message are not
                    // displayed.
                    ToastUtils.showShortToast(activity, "支付失败");
                }

                @Override
                public void cancel() {
                    ToastUtils.showShortToast(activity, "支付取消");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 支付宝充值
     *
     * @param info 数据
     */
    @Override
    public void aliPay(String info) {
        // A fresh AliPay object is created for each payment.
        AliPay mPay = new AliPay();
        AlipayInfoImpli info2 = new AlipayInfoImpli();
        // The server's string is used as the order info exactly as received.
        info2.setOrderInfo(info);
        EasyPay.pay(mPay, activity, info2, new IPayCallback() {
            @Override
            public void success() {
                ToastUtils.showShortToast(activity, "支付成功");
            }

            @Override
            public void failed(int code, String message) {
                ToastUtils.showShortToast(activity, "支付失败");
            }

            @Override
            public void cancel() {
                ToastUtils.showShortToast(activity, "支付取消");
            }
        });
    }

}
