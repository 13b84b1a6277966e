/*
 * Sends three POST requests to the course API, each keyed by an official account id: fetch the
 * account's info, follow it, and unfollow it. The info response is parsed with Gson and handed
 * straight to the view supplied in the constructor. The follow and unfollow responses are read as
 * a code/message envelope. Code 1 calls the optional listener, any other code toasts the server's
 * message, and an unparseable body toasts a generic error string.
 */
package com.selsaza.mooc.ui.officialAccount.info;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.model.OfficialAccountInfo;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.reactiveandroid.ReActiveAndroid;

import org.json.JSONObject;

public class OfficialAccountInfoPresenter extends BasePresenter implements OfficialAccountInfoContract.Presenter {
    private static final String TAG = OfficialAccountInfoPresenter.class.getSimpleName();

    /**
     * Supplied once by the constructor; getInfo reports its result here, while follow and unfollow
     * report through their own listener.
     */
    OfficialAccountInfoContract.View view;
    BaseActivity activity;

    public OfficialAccountInfoPresenter(OfficialAccountInfoContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }

    @Override
    public void getInfo(int official_account_id) {

        String url = "https://api.courses.example/OfficialAccount/getOfficialAccountInfo";
        PostRequest request = OkGo.post(url);
        request.params("official_account_id", official_account_id);
        request.execute(new StringCallback() {
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                // The whole response body is mapped onto OfficialAccountInfo and passed on without
                // checking any status code.
                OfficialAccountInfo info = GsonUtil.fromJson(result, OfficialAccountInfo.class);
                view.getInfoSuccess(info);
            }
        });
    }

    @Override
    public void focusOn(int official_account_id, OfficialAccountInfoContract.ResponseListener listener) {

        String url = "https://api.courses.example/OfficialAccount/focusOn";
        PostRequest request = OkGo.post(url);
        request.params("official_account_id", official_account_id);
        request.execute(new StringCallback() {
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw when the key is missing or has the wrong type,
                    // which lands in the catch below and shows the generic error toast.
                    int code = jsonObject.getInt("code");
                    String mesage = jsonObject.getString("message");
                    if (code == 1) {
                        // A null listener makes a successful follow silent, with no toast and no
                        // callback.
                        if (listener != null)
                            listener.onSuccess();
                    } else {
                        // Uses the application-wide context from ReActiveAndroid rather than the
                        // activity, so the toast does not depend on the screen still being alive.
                        ToastUtils.showShortToast(ReActiveAndroid.getContext(), mesage);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(ReActiveAndroid.getContext(), R.string.str_unknow_error);
                }
            }
        });
    }

    @Override
    public void unFocusOn(int official_account_id, OfficialAccountInfoContract.ResponseListener listener) {

        String url = "https://api.courses.example/OfficialAccount/unFocusOn";
        PostRequest request = OkGo.post(url);
        request.params("official_account_id", official_account_id);
        request.execute(new StringCallback() {
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    // Same envelope handling as focusOn: code 1 notifies the listener, other codes
                    // toast the server message, and parse failures toast the generic error.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        if (listener != null)
                            listener.onSuccess();
                    } else {
                        ToastUtils.showShortToast(ReActiveAndroid.getContext(), message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(ReActiveAndroid.getContext(), R.string.str_unknow_error);
                }
            }
        });
    }
}
