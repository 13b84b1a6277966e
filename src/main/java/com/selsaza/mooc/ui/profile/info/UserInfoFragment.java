/*
 * Shows the signed-in user's profile as a list of tappable rows and lets the user edit name,
 * region, avatar and WeChat binding. Rows are filled from the JSON cached under "userInfo", and
 * the presenter is asked to refresh it on every resume. Each edit posts one field to the
 * customerEdit endpoint, and the matching row changes only when the reply carries code 1. In
 * horizontal mode, sub-screens are added as fragments into fl_right through the manager and
 * containers handed over by setView, which must run before any such navigation. Otherwise each
 * sub-screen opens as its own activity.
 */
package com.selsaza.mooc.ui.profile.info;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.WXLogin;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.auth.AuthActivity;
import com.selsaza.mooc.ui.profile.UpdatePhoneActivity;
import com.selsaza.mooc.ui.profile.UpdatePhoneFragment;
import com.selsaza.mooc.ui.profile.WxBindActivity;
import com.selsaza.mooc.ui.profile.WxBindFragment;
import com.selsaza.mooc.ui.profile.moreInfo.MoreInfoActivity;
import com.selsaza.mooc.ui.profile.moreInfo.MoreInfoFragment;
import com.selsaza.mooc.ui.profile.myQrCode.MyQrCodeActivity;
import com.selsaza.mooc.ui.profile.myQrCode.MyQrCodeFragment;
import com.selsaza.mooc.ui.profile.updatePwd.UpdatePwdActivity;
import com.selsaza.mooc.ui.profile.updatePwd.UpdatePwdFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends BasePresenterFragment<UserInfoPresenter> implements UserInfoContract.View, CallBack {

    /**
     * City data last delivered by loadCityDataSuccess; it stays null until then, and region-row
     * taps pass whatever it holds to the picker.
     */
    private String cityJson;
    /**
     * The three picked region levels; any of them may be null when the picker returns no item for
     * that level.
     */
    private CityEntity provinceInfo;
    private CityEntity cityInfo;
    private CityEntity areaInfo;
    /**
     * Filled by the upload callback before its success call: the server URL is what gets posted,
     * the local path is what gets drawn in the avatar row.
     */
    private String uploadAvatarUrl;
    private String localAvatarUrl;
    /**
     * An empty value means no WeChat link, which makes a WeChat-row tap start login instead of
     * opening the bind screen.
     */
    private String unionid;
    private Unbinder bind;
    /**
     * Host's fragment manager and containers, assigned only in setView; the horizontal branches
     * and the back action rely on them being set.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flContent, flLeft, flRight;

    @BindView(R.id.ll_avatar)
    LineWidgetView llAvatar;
    @BindView(R.id.ll_name)
    LineWidgetView llName;
    @BindView(R.id.ll_account)
    LineWidgetView llAccount;
    @BindView(R.id.ll_phone)
    LineWidgetView llPhone;
    @BindView(R.id.ll_region)
    LineWidgetView llRegion;
    @BindView(R.id.ll_wechat)
    LineWidgetView llWechat;
    @BindView(R.id.ll_authentication)
    LineWidgetView llAuthentication;
    @BindView(R.id.ll_password)
    LineWidgetView llPassword;
    @BindView(R.id.ll_qr_code)
    LineWidgetView llQrCode;
    @BindView(R.id.ll_more)
    LineWidgetView llMore;

    private View mBaseView;
    /**
     * Read from the arguments in onCreate; false when there are no arguments or no such key, which
     * selects the activity-based navigation.
     */
    private boolean isHorizontal;

    /**
     * Stays -1 until updateUserInfo reads the cached profile; only 0 and 3 change what the
     * authentication row does.
     */
    private int course_apply_status = -1;
    private String reject_reason;
    private String course_apply_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean yields false when the key is absent, so callers must put true explicitly
            // for the two-pane layout.
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_user_info, container, false);
        // Binding must come before regToWx and initTitle, since the WeChat callback writes to
        // llWechat and the next lines read llQrCode.
        bind = ButterKnife.bind(this, mBaseView);
        regToWx();
        initTitle();
        // Forces the QR row's right icon to a 24dp square, converted to pixels so it keeps the
        // same physical size on any screen density.
        ImageView rightIcon = llQrCode.getRightIcon();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rightIcon.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(mContext, 24);
        layoutParams.height = DensityUtil.dip2px(mContext, 24);
        rightIcon.setLayoutParams(layoutParams);
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view references taken in onCreateView.
        bind.unbind();
    }

    private void regToWx() {
        WXLogin.getInstance().regToWx(mContext);
        // The observer is tied to this fragment's view lifecycle. It is removed when the view is
        // destroyed.
        LiveDataBus.get().
                subscribe("wx_code").
                observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        LogUtil.d(s);
                        // Sends the code from the WeChat login to the server. A failure callback
                        // shows a generic error.
                        ConstantRequest.wxCode(s, true, new ConstantRequest.CallBack() {
                            @Override
                            public void success(String response) {
                                LogUtil.d(response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Code 1 marks success; any other code shows the server's
                                    // message and leaves the binding unchanged.
                                    int code = jsonObject.getInt("code");
                                    String message = jsonObject.getString("message");
                                    if (code == 1) {
                                        JSONObject object = jsonObject.getJSONObject("data");
                                        // The unionid is stored only after the bind call succeeds,
                                        // so the row text set on success reflects this new id.
                                        String newUnionid = object.getString("unionid");
                                        presenter.bindWeChat(newUnionid, new UserInfoContract.WxCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                unionid = newUnionid;
                                                // Same mapping as in updateUserInfo: "未授权" for an
                                                // empty id, "已授权" otherwise.
                                                String wxStatus = TextUtils.isEmpty(unionid) ? "未授权" : "已授权";
                                                llWechat.getContent().setText(wxStatus);
                                            }
                                        });
                                    } else {
                                        ToastUtils.showShortToast(mContext, message);
                                    }
                                } catch (JSONException e) {
                                    ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
                                }
                            }

                            @Override
                            public void fail(String error) {
                                ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                            }
                        });
                    }
                });
    }

    @Override
    public void updateUserInfo() {
        // Reads the cached profile string rather than a parameter; with nothing cached the default
        // is empty and no row is touched.
        String data = (String) SPUtils.get(mContext, "userInfo", "");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                // Every getString or getInt below throws when its key is missing, which skips all
                // later reads and row updates, since they sit in the same try; reject_reason uses
                // optString, so its absence does not abort.
                object.getString("customer_id");
                String customer_name = object.getString("customer_name");
                String user_name = object.getString("user_name");
                String avatar_url = object.getString("avatar_url");
                String mobile_phone = object.getString("mobile_phone");
                String region = object.getString("region");
                unionid = object.getString("unionid");
                course_apply_status = object.getInt("course_apply_status");
                reject_reason = object.optString("reject_reason");
                course_apply_text = object.getString("course_apply_text");
                // Draws the avatar with 5dp rounded corners, showing default_avatar as the
                // placeholder.
                GlideEngine.loadCornerImage(llAvatar.getRightIcon(), avatar_url, R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
                llName.getContent().setText(customer_name);
                llAccount.getContent().setText(user_name);
                llRegion.getContent().setText(region);
                // The stored number is not shown as is; FormatUtil.settingPhone decides its
                // displayed form.
                llPhone.getContent().setText(FormatUtil.settingPhone(mobile_phone));
                String wxStatus = TextUtils.isEmpty(unionid) ? "未授权" : "已授权";
                llWechat.getContent().setText(wxStatus);
                llAuthentication.getContent().setText(course_apply_text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asking the presenter on every resume means changes made in a sub-screen show up when the
        // user comes back to this one.
        presenter.getUserInfo();
    }

    @Override
    protected UserInfoPresenter initPresent() {
        return new UserInfoPresenter(this);
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("个人信息");
        // The title bar is immersive only when this screen fills the activity; in the two-pane
        // layout it sits inside a pane.
        if (isHorizontal) {
            titleBar.setImmersive(false);
        } else {
            titleBar.setImmersive(true);
        }
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured here because inside the anonymous action below, this refers to the action, not
        // the fragment.
        BaseFragment fragment = UserInfoFragment.this;
        titleBar.addLeftAction(new TitleBar.ImageAction(com.selsaza.mooc.R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode the fragment removes itself through the manager from setView;
                // otherwise the whole hosting activity is finished.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().
                            remove(fragment).
                            commitAllowingStateLoss();
                } else
                    finishAnimActivity();
            }
        });
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Returns the activity held by the base fragment, for the presenter's use through the View
        // contract.
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return getContext();
    }

    @Override
    public void loadCityDataSuccess(String cityData) {
        // Keeps the data for later region taps and opens the picker right away, but only when the
        // data is non-empty.
        cityJson = cityData;
        if (!TextUtils.isEmpty(cityJson)) {
            loadCityDialog(cityJson);
        }
    }

    private void loadCityDialog(String cityData) {
        // The picker reports up to three levels; their wheel texts are joined for display, e.g.
        // province "A", city "B" and no area give "AB", with a null level adding nothing.
        presenter.showCityDialog(cityData, new UserInfoContract.CitySelectCallBack() {
            @Override
            public void onOptionsSelected(int options1, CityEntity options1Items, int options2, CityEntity options2Items, int options3, CityEntity options3Items) {
                String province = options1Items != null ? options1Items.getWheelText() : "";
                String city = options2Items != null ? options2Items.getWheelText() : "";
                String area = options3Items != null ? options3Items.getWheelText() : "";
                provinceInfo = options1Items;
                cityInfo = options2Items;
                areaInfo = options3Items;
                // Only the region ids of the picked levels are posted, and the row updates only
                // after the server returns code 1.
                PostRequest<String> request = OkGo.<String>post("https://api-server.example/customer/customerEdit");
                // Only non-null levels add an id, so a picked province with no city posts
                // province_id alone.
                if (provinceInfo != null) request.params("province_id", provinceInfo.getId());
                if (cityInfo != null) request.params("city_id", cityInfo.getId());
                if (areaInfo != null) request.params("area_id", areaInfo.getId());
                request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String data = response.body();
                                LogUtil.i("onSucceed: " + data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int code = jsonObject.getInt("code");
                                    String message = jsonObject.getString("message");
                                    if (code == 1) {
                                        // The names were captured when the picker returned, so
                                        // this shows that choice even though the fields may have
                                        // changed since.
                                        llRegion.setContent(province + city + area);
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

    /**
     * One handler serves all ten listed rows; ll_account is listed but has no case below, so
     * tapping it does nothing.
     */
    @OnClick({R.id.ll_password, R.id.ll_region, R.id.ll_avatar, R.id.ll_wechat, R.id.ll_authentication, R.id.ll_qr_code, R.id.ll_name, R.id.ll_more, R.id.ll_phone, R.id.ll_account})
    public void onViewClicked(View view) {
        Bundle bundle;
        BaseFragment fragment;
        switch (view.getId()) {
            case R.id.ll_authentication:
                // Status 0 goes straight to authentication; status 3 builds a dialog that puts
                // reject_reason into str_auth_fail and whose OK button reopens authentication; any
                // other status does nothing.
                if (course_apply_status == 0) {
                    startAnimActivity(AuthActivity.class);
                    return;
                }
                if (course_apply_status == 3) {
                    new CustomDialog
                            .Builder(mContext)
                            .setContentView(R.layout.dialog_cancel_ok)
                            .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                                @Override
                                public void init(CustomDialog dialog) {
                                    TextView tvContent = dialog.findViewById(R.id.content);
                                    TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                                    TextView tvOk = dialog.findViewById(R.id.tv_ok);
                                    tvContent.setText(String.format(getResources().getString(R.string.str_auth_fail)
                                            , reject_reason));
                                    tvOk.setText(getResources().getString(R.string.str_reset_auth));
                                    tvCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    tvOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            startAnimActivity(AuthActivity.class);
                                        }
                                    });
                                }
                            })
                            .build();
                }
                break;
            case R.id.ll_avatar:
                // Two-step flow: uploadUrl records both paths, then success posts the server URL
                // and, on code 1, draws the local file into the avatar row as a circle with a 4dp
                // value passed to CircleBitmapTarget.
                presenter.showUploadImage(new UploadUtil.UploadEvent() {
                    @Override
                    public void uploadUrl(String localUrl, String uploadUrl, String imgFrom) {
                        localAvatarUrl = localUrl;
                        uploadAvatarUrl = uploadUrl;
                    }

                    @Override
                    public void success() {
                        // Without a server URL nothing is posted, so the shown avatar stays as it
                        // was.
                        if (TextUtils.isEmpty(uploadAvatarUrl)) return;
                        OkGo.<String>post("https://api-server.example/customer/customerEdit")
                                .params("avatar_url", uploadAvatarUrl)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String data = response.body();
                                        LogUtil.i("onSucceed: " + data);
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            int code = jsonObject.getInt("code");
                                            String message = jsonObject.getString("message");
                                            if (code == 1) {
                                                Glide.with(mContext).
                                                        load(localAvatarUrl).
                                                        error(R.mipmap.img_camera_upload).
                                                        into(new CircleBitmapTarget(llAvatar.getRightIcon(), DensityUtil.dip2px(mContext, 4)));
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
                break;
            case R.id.ll_more:
                // The activity path receives only the cached profile under "data"; the horizontal
                // path builds a fresh bundle that also carries isHorizontal.
                bundle = new Bundle();
                String data = (String) SPUtils.get(mContext, "userInfo", "");
                bundle.putString("data", data);
                if (isHorizontal) {
                    bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    bundle.putString("data", data);
                    fragment = new MoreInfoFragment();
                    fragment.setArguments(bundle);
                    // All sub-panes use the tag "fragmentRightTag" in fl_right, and each child
                    // gets this fragment's manager and containers, with fl_right as its target
                    // view.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    ((MoreInfoFragment) fragment).setView(fragmentManager, flRight, flLeft, flRight, flContent);
                } else
                    startAnimActivity(MoreInfoActivity.class, bundle);
                break;
            case R.id.ll_name:
                bundle = new Bundle();
                // Opens a text editor seeded with the current name and limited to 20 characters.
                bundle.putString("title", getResources().getString(R.string.modify_nick_name));
                bundle.putString("init_content", llName.getContent().getText().toString());
                bundle.putInt("limit", 20);
                SelectionActivity.startTextSelection(mActivity, bundle, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object obj) {
                        String newName = (String) obj;
                        // An empty result is treated as cancel, so nothing is posted and the name
                        // row is unchanged.
                        if (TextUtils.isEmpty(newName)) return;
                        OkGo.<String>post("https://api-server.example/customer/customerEdit")
                                .params("customer_name", newName)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String data = response.body();
                                        LogUtil.i("onSucceed: " + data);
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            int code = jsonObject.getInt("code");
                                            String message = jsonObject.getString("message");
                                            if (code == 1) {
                                                // The row is updated only after the server accepts
                                                // the name; the cached profile is not written here
                                                // and is refreshed by the next getUserInfo.
                                                llName.setContent(newName);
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
                break;
            case R.id.ll_password:
                // Same pattern as the other sub-screens: a fragment in fl_right for the two-pane
                // layout, an activity otherwise.
                if (isHorizontal) {
                    bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    fragment = new UpdatePwdFragment();
                    fragment.setArguments(bundle);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    ((UpdatePwdFragment) fragment).setView(fragmentManager, flRight, flLeft, flRight, flContent);
                } else
                    startAnimActivity(UpdatePwdActivity.class);
                break;
            case R.id.ll_phone:
                if (isHorizontal) {
                    bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    fragment = new UpdatePhoneFragment();
                    fragment.setArguments(bundle);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    ((UpdatePhoneFragment) fragment).setView(fragmentManager, flRight, flLeft, flRight, flContent);
                } else
                    startAnimActivity(UpdatePhoneActivity.class);
                break;
            case R.id.ll_qr_code:
                if (isHorizontal) {
                    bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    fragment = new MyQrCodeFragment();
                    fragment.setArguments(bundle);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    ((MyQrCodeFragment) fragment).setView(fragmentManager, flRight, flLeft, flRight, flContent);
                } else
                    startAnimActivity(MyQrCodeActivity.class);
                break;
            case R.id.ll_region:
                // Passes cityJson as it stands, which is still null if no city data has been
                // delivered yet.
                loadCityDialog(cityJson);
                break;
            case R.id.ll_wechat:
                // Without a unionid the WeChat login starts, and its code comes back through the
                // "wx_code" bus observed in regToWx; with one, the bind screen opens with the id.
                if (TextUtils.isEmpty(unionid)) {
                    WXLogin.getInstance().login();
                } else {
                    if (isHorizontal) {
                        bundle = new Bundle();
                        bundle.putBoolean("isHorizontal", true);
                        bundle.putString("id", unionid);
                        fragment = new WxBindFragment();
                        fragment.setArguments(bundle);
                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                        ((WxBindFragment) fragment).setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    } else {
                        bundle = new Bundle();
                        bundle.putString("id", unionid);
                        startAnimActivity(WxBindActivity.class, bundle);
                    }
                }
                break;
        }
    }

    /**
     * Called by the host to share its manager and containers; fragmentManager must be set here
     * before any horizontal navigation or back action is used.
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
