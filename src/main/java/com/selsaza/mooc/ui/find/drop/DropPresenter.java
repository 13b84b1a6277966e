/*
 * Fetches growing-up data from the server for the drop screen. growingUpData shows a loading
 * dialog and posts a request with no parameters. It then parses the JSON reply and either hands
 * the "data" string to the view or shows a toast. The dialog is hidden when the request finishes.
 * The view and its activity are fixed at construction and shared by both callbacks.
 */
package com.selsaza.mooc.ui.find.drop;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class DropPresenter extends BasePresenter implements DropContract.Presenter {

    DropContract.View view;
    BaseActivity activity;

    public DropPresenter(DropContract.View view) {
        this.view = view;
        // Captured once from the view; the loading dialog and every toast use this activity.
        this.activity = view.getBaseActivity();
    }

    @Override
    public void growingUpData() {
        LoadingDialogUtil.getInstance().showLoading(activity);
        OkGo.<String>post("https://api-server.learning-app.example/Transaction/growingUpData")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        LogUtil.i("onSucceed: " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Only code 1 counts as success. A missing key or a body that is not
                            // JSON throws and falls to the generic error toast.
                            if (code == 1) {
                                String data = jsonObject.getString("data");
                                view.growingUpDataSuccess(data);
                            } else {
                                ToastUtils.showShortToast(activity, message);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish once the request is over, after success or error, so
                        // hiding the dialog here covers both paths.
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }
}
