/*
 * Hosts the binding screen: it sets its layout and places a WxBindFragment in empty_view, giving
 * it this intent's extras as its arguments.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 绑定微信
 */
public class WxBindActivity extends BaseActivity {

    /**
     * Extra key for callers; its value reaches WxBindFragment inside the extras forwarded as
     * arguments.
     */
    public static final String ID = "id";

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind);
        WxBindFragment wxBindFragment = new WxBindFragment();
        wxBindFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, wxBindFragment).commitAllowingStateLoss();
    }

}
