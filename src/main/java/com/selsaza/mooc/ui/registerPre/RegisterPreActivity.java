/*
 * Offers two ways to start registering: a phone row that opens RegisterActivity with no extras,
 * and a WX row that starts WXLogin. onCreate binds the layout, sets up the title bar and calls
 * regToWx. regToWx registers with WXLogin and subscribes to the "wx_code" channel of LiveDataBus.
 * Each code that arrives there is sent to ConstantRequest.wxCode. The JSON reply decides whether
 * RegisterActivity opens with an "openid" extra or a toast shows the server's message.
 */
package com.selsaza.mooc.ui.registerPre;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.WXLogin;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.ui.register.RegisterActivity;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPreActivity extends BaseActivity {

    @BindView(R.id.ll_register_wechat)
    LinearLayout llRegisterWechat;
    @BindView(R.id.ll_register_phone)
    LinearLayout llRegisterPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pre);
        ButterKnife.bind(this);
        initTitle();
        regToWx();
    }

    /**
     * The screen works without a presenter, so none is created.
     */
    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    private void initTitle() {
        TitleBar mainTitleBar = findViewById(R.id.main_title_bar);
        // The title text is fixed here rather than read from a string resource.
        mainTitleBar.setTitle("注册");
        mainTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mainTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
    }

    /**
     * Registration with WXLogin and the subscription both run once, from onCreate. Because the
     * observer is owned by mActivity, the subscription follows this screen's lifecycle and is not
     * registered again on later clicks.
     */
    private void regToWx() {
        WXLogin.getInstance().regToWx(mContext);
        // The subscription exists before the WX row can be clicked, so a code posted on "wx_code"
        // after WXLogin.login() reaches this observer. Each posted code triggers a new wxCode
        // request.
        LiveDataBus.get().subscribe("wx_code").observe(mActivity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                LogUtil.d(s);
                ConstantRequest.wxCode(s, new ConstantRequest.CallBack() {
                    @Override
                    public void success(String s) {
                        LogUtil.d(s);
                        String openid;
                        String message;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int statusCode = jsonObject.getInt("code");
                            // "message" is read before the status is checked, so a reply without
                            // it fails into the catch below even when the code is 1 or 2.
                            message = jsonObject.getString("message");
                            // Codes 1 and 2 are handled the same way. For example,
                            // {"code":2,"message":"ok","data":{"unionid":"u7"}} opens
                            // RegisterActivity with bundle key "openid" set to "u7". Any other
                            // code, such as 0, only shows the message text.
                            switch (statusCode) {
                                case 1:
                                case 2:
                                    JSONObject signInObj = jsonObject.getJSONObject("data");
                                    // The value stored under "openid" is the reply's "unionid"
                                    // field, not a field named openid.
                                    openid = signInObj.getString("unionid");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("openid", openid);
                                    startAnimActivity(RegisterActivity.class, bundle);
                                    break;
                                default:
                                    ToastUtils.showShortToast(mContext, message);
                                    break;
                            }
                        } catch (JSONException e) {
                            ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void fail(String msg) {

                    }
                });
            }
        });
    }

    /**
     * The phone row goes straight to RegisterActivity. The WX row only starts the login; the
     * resulting code comes back later through the "wx_code" observer set up in regToWx.
     */
    @OnClick({R.id.ll_register_phone, R.id.ll_register_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_register_phone:
                startAnimActivity(RegisterActivity.class);
                break;
            case R.id.ll_register_wechat:
                WXLogin.getInstance().login();
                break;
            default:
                break;
        }
    }
}
