/*
 * Shows one child's profile and lets the parent edit it or unbind the child. On every resume the
 * presenter reloads the child's details, and updateInfo() copies them into the rows and caches the
 * review status for later clicks. Every clickable row goes through onViewClicked. Name, password
 * and avatar changes are posted by updateInfo(Object, String, CallBack), which tags each request
 * with the loaded child id. Region changes use the presenter's city picker and are posted
 * separately with the selected ids.
 */
package com.selsaza.mooc.ui.children.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.model.ChildrenDetails;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.ui.auth.AuthActivity;
import com.selsaza.mooc.ui.children.studyCourse.StudyCourseActivity;
import com.selsaza.mooc.ui.children.task.FinishTaskActivity;
import com.selsaza.mooc.ui.profile.moreInfo.MoreInfoActivity;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import org.json.JSONObject;

/**
 * The presenter is created through initPresent() and called for data loading, pickers and removal;
 * it answers through the View callbacks below.
 */
public class ChildrenDetailsActivity extends BaseActivity<ChildrenDetailsPresenter> implements ChildrenDetailsContract.View {



    @BindView(R.id.ll_avatar)
    LineWidgetView llAvatar;
    @BindView(R.id.ll_name)
    LineWidgetView llName;
    @BindView(R.id.ll_account)
    LineWidgetView llAccount;
    @BindView(R.id.ll_password)
    LineWidgetView llPassword;
    @BindView(R.id.ll_region)
    LineWidgetView llRegion;
    @BindView(R.id.ll_more)
    LineWidgetView llMore;
    @BindView(R.id.ll_authentication)
    LineWidgetView llAuthentication;
    @BindView(R.id.tv_consumer_total)
    TextView tvConsumerTotal;
    @BindView(R.id.tv_cur_month_consumer)
    TextView tvCurMonthConsumer;
    @BindView(R.id.ll_task)
    LineWidgetView llTask;
    @BindView(R.id.ll_history_course)
    LineWidgetView llHistoryCourse;
    @BindView(R.id.tv_remove_children)
    TextView tvRemoveChildren;
    /**
     * Read from the launching intent; a missing extra becomes 0, which closes the screen at once.
     */
    private int child_id;
    private TitleBar titleBar;
    private String cityJson;
    /**
     * Last details the presenter returned; stays null until the first load succeeds, and the
     * "more" and edit paths depend on it.
     */
    private ChildrenDetails childrenDetails;
    private CityEntity provinceInfo;
    private CityEntity cityInfo;
    private CityEntity areaInfo;
    /**
     * Set in pairs by the avatar upload's uploadUrl callback: the local file path, used for
     * display, and the uploaded URL, which is sent to the server.
     */
    private String localAvatarUrl;
    private String uploadAvatarUrl;
    /**
     * Review status from the server; -1 until details arrive, so tapping the authentication row
     * before then does nothing.
     */
    private int course_apply_status = -1;
    private String reject_reason;
    private String course_apply_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_details);
        ButterKnife.bind(this);
        // The intent key "child_id" must match the one this screen puts into bundles for the task
        // and course screens.
        child_id = getIntent().getIntExtra("child_id", 0);
        if (child_id == 0) finishAnimActivity();
        initTitle();
    }



    private void initTitle() {
        titleBar = findViewById(R.id.main_title_bar);
        // Starts blank; updateInfo() later sets the title to the child's name.
        titleBar.setTitle("");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(android.view.View view) {
                finishAnimActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume instead of onCreate refreshes the data each time the screen comes
        // back to the foreground, including after returning from screens it launched.
        presenter.getChildInfo(child_id);
    }

    @Override
    protected ChildrenDetailsPresenter initPresent() {
        return new ChildrenDetailsPresenter(this);
    }

    @Override
    public void getChildInfoSuccess(ChildrenDetails children_details) {
        this.childrenDetails = children_details;
        updateInfo();
    }

    @Override
    public void loadCityDataSuccess(String cityJson) {
        // The JSON is cached so the region row can reopen the picker without asking the presenter
        // again; an empty result opens no dialog.
        this.cityJson = cityJson;
        if (!TextUtils.isEmpty(cityJson))
            loadCityDialog(cityJson);
    }


    /**
     * Opens the three-level picker and, after a selection, saves the chosen entities in fields and
     * posts the ids of those present as province_id, city_id and area_id.
     */
    private void loadCityDialog(String cityJson) {
        presenter.showCityDialog(cityJson, new ChildrenDetailsContract.CitySelectCallBack() {
            @Override
            public void onOptionsSelected(int option1, CityEntity provinceInfo, int option2, CityEntity cityInfo, int option3, CityEntity areaInfo) {
                if (childrenDetails == null) return;
                String province;
                String city;
                String area;
                // A missing level is shown as an empty string, so the row text is just the levels
                // that exist, with no separator.
                if (provinceInfo != null)
                    province = provinceInfo.getWheelText();
                else province = "";

                if (cityInfo != null)
                    city = cityInfo.getWheelText();
                else city = "";


                if (areaInfo != null)
                    area = areaInfo.getWheelText();
                else area = "";
                ChildrenDetailsActivity.this.provinceInfo = provinceInfo;
                ChildrenDetailsActivity.this.cityInfo = cityInfo;
                ChildrenDetailsActivity.this.areaInfo = areaInfo;

                // Captured for the response callback, which runs after the request completes.
                String finalArea = area;
                String finalCity = city;
                String finalProvince = province;
                PostRequest<String> request = OkGo.<String>post("https://api.learning.example/Customer/childEdit")
                        .params("id", childrenDetails.getData().getChild_id());
                if (provinceInfo != null)
                    request.params("province_id", ChildrenDetailsActivity.this.provinceInfo.getId());
                if (cityInfo != null)
                    request.params("city_id", ChildrenDetailsActivity.this.cityInfo.getId());
                if (areaInfo != null)
                    request.params("area_id", ChildrenDetailsActivity.this.areaInfo.getId());
                request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String msg = response.body();
                                LogUtil.i("onSucceed: " + msg);
                                try {
                                    JSONObject object = new JSONObject(msg);
                                    int code = object.getInt("code");
                                    String message = object.getString("message");
                                    // Only code 1 updates the row, e.g. "A" + "B" + "C" is shown
                                    // as "ABC". Any other code toasts the server's message, and a
                                    // body that is not JSON, or lacks code or message, gives the
                                    // generic error toast.
                                    if (code == 1) {
                                        llRegion.setContent(finalProvince + finalCity + finalArea);
                                    } else {
                                        ToastUtils.showShortToast(mContext, message);
                                    }

                                } catch (Exception e) {
                                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                                }
                            }
                        });
            }
        });
    }

    private void updateInfo() {
        // Details are null until the first getChildInfoSuccess, so early calls leave the rows as
        // they are.
        if (childrenDetails == null) return;
        ChildrenDetails.DataBean data = childrenDetails.getData();
        // These three are cached because the authentication click handler reads them later.
        course_apply_status = data.getCourse_apply_status();
        reject_reason = data.getReject_reason();
        course_apply_text = data.getCourse_apply_text();
        titleBar.setTitle(data.getCustomer_name());
        // Loads the avatar with 5dp rounded corners and falls back to the default avatar image.
        GlideEngine.loadCornerImage(llAvatar.getRightIcon(), data.getAvatar_url(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
        llName.setContent(data.getCustomer_name());
        llAccount.setContent(data.getUser_name());
        llRegion.setContent(data.getRegion());
        llAuthentication.setContent(data.getCourse_apply_text());
        // Concatenating with "" turns the totals into text before display.
        tvConsumerTotal.setText(data.getTotal() + "");
        tvCurMonthConsumer.setText(data.getMonth() + "");
    }

    /**
     * One handler for every clickable row; the listeners that call it ignore quick repeat taps.
     */
    @OnClick({R.id.ll_name, R.id.ll_password, R.id.ll_region, R.id.ll_authentication, R.id.ll_task, R.id.ll_history_course, R.id.ll_more, R.id.ll_avatar, R.id.tv_remove_children})
    public void onViewClicked(android.view.View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.ll_avatar:
                // The upload flow makes two calls. uploadUrl must deliver a non-empty uploaded URL
                // before success, or success returns without updating the profile.
                presenter.showUploadImage(new UploadUtil.UploadEvent() {

                    @Override
                    public void uploadUrl(String locUrl, String httpsUrl, String allUrl) {
                        localAvatarUrl = locUrl;
                        uploadAvatarUrl = httpsUrl;
                    }

                    @Override
                    public void success() {
                        if (TextUtils.isEmpty(uploadAvatarUrl)) return;
                        updateInfo(uploadAvatarUrl, "avatar_url", new ChildrenDetailsContract.CallBack() {
                            @Override
                            public void confirm(String content) {
                                ((RequestBuilder) Glide.with(mContext)
                                        .load(localAvatarUrl)
                                        .error(R.mipmap.default_avatar))
                                        .into(new CircleBitmapTarget(llAvatar.getRightIcon(), DensityUtil.dip2px(mContext, 4)));
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
                break;
            case R.id.ll_name:
                bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.modify_name));
                // The editor is pre-filled with the name shown now and capped at 20 characters.
                bundle.putString("init_content", llName.getContent().getText().toString());
                bundle.putInt("limit", 20);
                SelectionActivity.startTextSelection(mActivity, bundle, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object res) {
                        String name = (String) res;
                        // An empty result (cancelled or cleared) sends nothing; on success only
                        // the name row changes.
                        if (TextUtils.isEmpty(name)) return;
                        updateInfo(name, "customer_name", new ChildrenDetailsContract.CallBack() {
                            @Override
                            public void confirm(String content) {
                                llName.setContent(content);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
                break;
            case R.id.ll_password:
                bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.modify_password));
                // Unlike the name editor, the password editor starts empty. Nothing on screen
                // changes after a successful update.
                bundle.putString("init_content", "");
                bundle.putInt("limit", 20);
                SelectionActivity.startTextSelection(mActivity, bundle, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object res) {
                        String pwd = (String) res;
                        if (TextUtils.isEmpty(pwd)) return;
                        updateInfo(pwd, "password", new ChildrenDetailsContract.CallBack() {
                            @Override
                            public void confirm(String content) {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
                break;
            case R.id.ll_region:
                // Reuses the JSON cached by loadCityDataSuccess; the picker opens with whatever is
                // cached at that moment.
                loadCityDialog(cityJson);
                break;
            case R.id.ll_authentication:
                // Status 0 goes straight to the authentication screen. Status 3 first shows the
                // rejection reason with a retry button. Any other status, including -1 before
                // loading, does nothing.
                if (course_apply_status == 0) {
                    startAnimActivity(AuthActivity.class);
                } else if (course_apply_status == 3) {
                    new CustomDialog.Builder(mContext)
                            .setContentView(R.layout.dialog_cancel_ok)//自定义弹框
                            .setOnInitListener(new CustomDialog.Builder.OnInitListener() {//初始化加载监听
                                @Override
                                public void init(CustomDialog dialog) {
                                    TextView content = dialog.findViewById(R.id.content);
                                    TextView cancel = dialog.findViewById(R.id.tv_cancel);
                                    TextView confirm = dialog.findViewById(R.id.tv_ok);

                                    // The format string gets reject_reason as its argument.
                                    content.setText(String.format(getResources().getString(R.string.str_auth_fail), reject_reason));
                                    confirm.setText(getResources().getString(R.string.str_reset_auth));
                                    cancel.setOnClickListener(new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(android.view.View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    confirm.setOnClickListener(new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(android.view.View v) {
                                            dialog.dismiss();
                                            startAnimActivity(AuthActivity.class);
                                        }
                                    });
                                }
                            })
                            .build();
                }
                break;
            case R.id.ll_task:
                bundle = new Bundle();
                // The task and course screens both get this child's id under the key "child_id".
                bundle.putInt("child_id", child_id);
                startAnimActivity(FinishTaskActivity.class, bundle);
                break;
            case R.id.ll_history_course:
                bundle = new Bundle();
                bundle.putInt("child_id", child_id);
                startAnimActivity(StudyCourseActivity.class, bundle);
                break;
            case R.id.ll_more:
                // Opens the details screen only after a successful load (code 1). The data is
                // passed as JSON with type TYPE_CHILD.
                if (childrenDetails == null || childrenDetails.getCode() != 1) return;
                bundle = new Bundle();
                bundle.putInt(MoreInfoActivity.TYPE, MoreInfoActivity.TYPE_CHILD);
                bundle.putString(MoreInfoActivity.DATA, GsonUtil.toJson(childrenDetails.getData()));
                startAnimActivity(MoreInfoActivity.class, bundle);
                break;
            case R.id.tv_remove_children:
                new CustomDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_cancel_ok)//自定义弹框
                        .setOnInitListener(new CustomDialog.Builder.OnInitListener() {//初始化加载监听
                            @Override
                            public void init(CustomDialog dialog) {
                                TextView content = dialog.findViewById(R.id.content);
                                TextView cancel = dialog.findViewById(R.id.tv_cancel);
                                TextView confirm = dialog.findViewById(R.id.tv_ok);

                                content.setText("是否解除孩子的绑定");
                                confirm.setText("解绑");
                                cancel.setOnClickListener(new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(android.view.View v) {
                                        dialog.dismiss();
                                    }
                                });
                                confirm.setOnClickListener(new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(android.view.View v) {
                                        dialog.dismiss();
                                        // Removal happens only after confirmation. On success,
                                        // posting to "update_children_list" lets observers of that
                                        // key refresh before this screen closes.
                                        presenter.removeChildren(child_id, new ChildrenDetailsContract.ResponseCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                LiveDataBus.get().postValue("update_children_list", "");
                                                finishAnimActivity();
                                            }
                                        });

                                    }
                                });
                            }
                        })
                        .build();
                break;
        }
    }



    /**
     * Posts one changed field under paramsKey together with the loaded child's id, and posts
     * nothing before childrenDetails is loaded. String and Integer content goes under paramsKey;
     * other types send only the id. On code 1 the callback's confirm gets content.toString();
     * other codes toast the server message. cancel is never called here.
     */
    public void updateInfo(Object content, String paramsKey, ChildrenDetailsContract.CallBack callBack) {
        if (childrenDetails == null) return;
        PostRequest request = OkGo.post("https://api.learning.example/Customer/childEdit");
        // The id comes from the loaded details, not from the child_id extra.
        request.params("id", childrenDetails.getData().getChild_id());
        if (content instanceof String)
            request.params(paramsKey, content.toString());
        else if (content instanceof Integer)
            request.params(paramsKey, (int) content);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String msg = response.body();
                LogUtil.i("onSucceed: " + msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    if (code == 1) {
                        if (callBack != null)
                            callBack.confirm(content.toString());
                    } else
                        ToastUtils.showShortToast(mContext, message);

                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Returns this activity so the presenter can use it where a BaseActivity is required.
        return ChildrenDetailsActivity.this;
    }
}
