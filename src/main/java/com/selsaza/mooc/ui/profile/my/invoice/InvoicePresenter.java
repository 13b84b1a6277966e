/*
 * Presenter for the invoice screen: it posts to two endpoints with OkGo and reports results
 * through the View and toasts. getMyInvoiceTransaction loads the count, the total and the
 * transaction ids, and keeps the ids in idList. applyInvoice sends those ids, so a fetch must
 * succeed before any application goes out. Each request shows a loading dialog before posting and
 * hides it in onFinish. Each treats response code 1 as success, toasts the server message for any
 * other code, and toasts a generic error when the body cannot be read.
 */
package com.selsaza.mooc.ui.profile.my.invoice;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoicePresenter extends BasePresenter implements InvoiceContract.Presenter {
    InvoiceContract.View view;
    BaseActivity activity;
    /**
     * Transaction ids from the last successful fetch, held as strings. Each success replaces the
     * contents instead of appending, and the list stays empty until the first one.
     */
    List<String> idList = new ArrayList<>();

    public InvoicePresenter(InvoiceContract.View view) {
        this.view = view;
        // The activity is read during construction, so getBaseActivity must already work while the
        // presenter is being built.
        this.activity = view.getBaseActivity();
    }

    @Override
    public void getMyInvoiceTransaction() {
        // Shown before the post. onFinish hides it whether the request succeeded or failed.
        LoadingDialogUtil.getInstance().showLoading(activity);
        OkGo.<String>post("https://api.example/Transaction/getMyInvoiceTransaction")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String dataStr = response.body();
                        LogUtil.i("onSucceed: " + dataStr);
                        try {
                            JSONObject object = new JSONObject(dataStr);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            // Only code 1 counts as success. Any other code shows the server's
                            // message and leaves idList and the screen unchanged.
                            if (code == 1) {
                                JSONObject data = object.getJSONObject("data");
                                String num = data.getString("num");
                                String allMoney = data.getString("all_money");
                                JSONArray jsonArray = data.getJSONArray("ids");
                                // The view is updated before idList is refilled. The ids are read
                                // only later, when applyInvoice runs.
                                view.getMyInvoiceTransactionSuccess(num, allMoney);
                                idList.clear();
                                // Example: ids [12, 15] become "12" and "15" in idList.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    idList.add(jsonArray.getInt(i) + "");
                                }
                            } else {
                                ToastUtils.showShortToast(activity, message);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    @Override
    public void applyInvoice(int type, String name, String dutyNumber, String bankCard, String bank, String phone, String address, String email, String remark) {
        // With no ids from a successful fetch, nothing is sent and no loading dialog is shown.
        if (idList.size() == 0) {
            ToastUtils.showShortToast(activity, "申请的发票列表不存在");
            return;
        }
        LoadingDialogUtil.getInstance().showLoading(activity);
        // transaction_ids carries every stored id joined into one value by
        // StringUtil.listToString. The other parameters are passed through as the activity gave
        // them.
        OkGo.<String>post("https://api.example/Transaction/applyInvoice")
                .params("transaction_ids", StringUtil.listToString(idList))
                .params("invoice_type", type)
                .params("company_name", name)
                .params("tax_number", dutyNumber)
                .params("account_number", bankCard)
                .params("bank_name", bank)
                .params("telephone", phone)
                .params("address", address)
                .params("email", email)
                .params("remark", remark)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String dataStr = response.body();
                        LogUtil.i("onSucceed: " + dataStr);
                        try {
                            JSONObject object = new JSONObject(dataStr);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            // On success the screen is closed with its animation. On any other
                            // code it stays open so the user can correct the form and resubmit.
                            if (code == 1) {
                                ToastUtils.showShortToast(activity, "申请成功");
                                activity.finishAnimActivity();
                            } else {
                                ToastUtils.showShortToast(activity, message);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                        }
                    }

                    // Hides the dialog shown before the post, after both success and failure
                    // paths.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }
}
