/*
 * Presenter for the authentication form. It loads certificate types and subjects through
 * ConstantRequest behind a loading dialog, and it searches schools by name. It then posts the
 * filled-in application to an endpoint chosen from the stored user's role. The two show methods
 * only open a picker when they get data already loaded with code 1. Otherwise they start a fetch
 * and return, so the view gets the result through its success callback and must call the show
 * method again. Results reach the view through AuthContract.View callbacks, and errors are shown
 * as toasts.
 */
package com.selsaza.mooc.ui.auth;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.model.config.Prove;
import com.selsaza.mooc.model.config.School;
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.picker.SinglePicker;
import com.kathline.picker.listener.OnItemPickListener;
import com.kathline.picker.listener.OnSingleWheelListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPresenter extends BasePresenter implements AuthContract.Presenter {

    /**
     * The view that receives every result, with its activity taken once in the constructor; that
     * activity hosts the loading dialog, pickers, dialogs, toasts and preference reads.
     */
    AuthContract.View view;
    BaseActivity activity;

    public AuthPresenter(AuthContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }

    @Override
    public void requestCertificatesType() {
        // Both success and fail hide the loading dialog, so it cannot stay on screen after the
        // request ends.
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getProve(new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                // The parsed Prove goes to the view without a code check;
                // showCertificatesTypeDialog checks the code when it is used.
                Prove dataset = GsonUtil.fromJson(data, Prove.class);
                view.requestCertificatesTypeSuccess(dataset);
            }

            @Override
            public void fail(String msg) {
                // The failure message is dropped, and the view gets no callback; only the loading
                // dialog is closed.
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void requestSubject() {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getSubjectList(new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                LoadingDialogUtil.getInstance().hideLoading();
                Subject dataset = GsonUtil.fromJson(data, Subject.class);
                view.requestSubjectSuccess(dataset);
            }

            @Override
            public void fail(String msg) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }


    @Override
    public void showCertificatesTypeDialog(Prove info, AuthContract.CallBack callBack) {
        // With no loaded data or a code other than 1, no picker opens; a fresh fetch starts and
        // its result reaches the view through requestCertificatesTypeSuccess.
        if (info == null || info.getCode() != 1) {
            requestCertificatesType();
            return;
        }
        // Names are added in the same order as info.getData(), so a picker index maps straight
        // back to its entry; index 2 means getData().get(2).
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < info.getData().size(); i++) {
            list.add(info.getData().get(i).getName());
        }

        SinglePicker<String> picker = new SinglePicker<>(activity, list);
        picker.setCanLoop(false);
        picker.setLineSpacing(30);
        picker.setVisibleItems(5);
        picker.setWidth(-1);
        picker.setGravity(Gravity.BOTTOM);
        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // An empty picked item produces no callback. Otherwise the id and name of the
                // entry at the picked index go to the caller.
                if (!TextUtils.isEmpty(item)) {
                    if (callBack != null) {
                        callBack.confirm(info.getData().get(index).getId(), info.getData().get(index).getName());
                    }
                }
            }
        });
        picker.show();
    }

    @Override
    public void showSubjectDialog(Subject subject, AuthContract.CallBack callBack) {
        // Same rule as for certificates: missing or failed data triggers requestSubject instead of
        // a dialog.
        if (subject == null || subject.getCode() != 1) {
            requestSubject();
            return;
        }
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < subject.getData().size(); i++) {
            list.add(subject.getData().get(i).getName());
        }
        // The values -1 and -2 are those of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        // The views are looked up in dialog_checkbox when the dialog is initialised.
        new CustomDialog.Builder(activity)
                .setContentView(R.layout.dialog_checkbox)
                .setGravity(Gravity.BOTTOM)
                .setLayoutParams(-1, -2)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog dialog) {
                        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
                        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
                        TextView tv_submit = dialog.findViewById(R.id.tv_submit);

                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        // The adapter shows the subject names and tracks the checked ones, which
                        // submit reads back with getSelectItems.
                        SubjectAdapter adapter = new SubjectAdapter();
                        recyclerView.setAdapter(adapter);
                        adapter.setData(list);

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submitting with nothing checked returns early and leaves the
                                // dialog open. Otherwise the names are joined by
                                // StringUtil.listToString and sent with the fixed id "0", so
                                // subjects reach the caller by name only.
                                List<String> subNameList = adapter.getSelectItems();
                                String subname = StringUtil.listToString(subNameList);
                                if (subNameList.size() == 0) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(subname)) {
                                    if (callBack != null) {
                                        callBack.confirm("0", subname);
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .build();
    }

    @Override
    public void searchSchool(String schoolName) {
        // No loading dialog is shown here, and only onSuccess is overridden, so a failed search
        // never reaches the view.
        PostRequest<String> postRequest = OkGo.post("https://api.learning-portal.example/config/school");
        postRequest.params("name", schoolName);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                School bean = GsonUtil.fromJson(data, School.class);
                view.searchSchoolSuccess(bean);
            }

        });
    }

    @Override
    public void startAuth(String id_number, String prove_id, String id_number_pics, String subject_name, int school_id, AuthContract.ResponseCallBack callBack) {
        // The stored user record is a JSON string under "userInfo", with "" as the default. With
        // no stored user, role_id stays 1 but the URL stays at courseApply.
        String cur_user = (String) SPUtils.get(activity, "userInfo", "");
        int role_id = 1;
        String url = "https://api.learning-portal.example/Customer/courseApply";
        if (!TextUtils.isEmpty(cur_user)) {
            try {
                JSONObject object = new JSONObject(cur_user);
                // The results are discarded, but each call throws JSONException when its key is
                // missing. For example, a record without "customer_id" jumps to the catch before
                // role_id is read, so the URL stays courseApply.
                object.getString("customer_id");
                object.getString("customer_name");
                object.getString("avatar_url");
                role_id = object.getInt("role_id");
                // users with role 1 request a role change instead of a course application
                if (role_id == 1) {
                    url = "https://api.learning-portal.example/Customer/roleChange";
                } else {
                    url = "https://api.learning-portal.example/Customer/courseApply";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // All five form fields are posted to whichever endpoint was picked above.
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.params("id_number", id_number);
        postRequest.params("prove_id", prove_id);
        postRequest.params("id_number_pics", id_number_pics);
        postRequest.params("subject_name", subject_name);
        postRequest.params("school_id", school_id);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                try {
                    JSONObject json = new JSONObject(data);
                    // The reply must carry an int "code" and a string "message". If either is
                    // missing, the catch shows the generic unknown-error toast.
                    int code = json.getInt("code");
                    String msg = json.getString("message");
                    // Only code 1 counts as success and reaches the callback; any other code shows
                    // the server's message instead.
                    if (code == 1) {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    } else {
                        ToastUtils.showShortToast(activity, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a transport error the toast shows the raw response body.
                ToastUtils.showShortToast(activity, response.body());
            }
        });
    }
}
