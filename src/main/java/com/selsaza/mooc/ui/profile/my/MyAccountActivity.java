/*
 * Shows the account screen as a standalone page. It gives the status bar dark icons over a
 * transparent background, then fills the empty_view container with a MyAccountFragment. The
 * launching intent's extras become the fragment's arguments, so flags such as "isHorizontal" pass
 * straight through.
 */
package com.selsaza.mooc.ui.profile.my;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .init();
        MyAccountFragment fragment = new MyAccountFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_view, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        // Returns no presenter; the fragment handles all loading and clicks.
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
