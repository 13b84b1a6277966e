/*
 * Hosts the user info screen. It sets the layout, makes the status bar transparent with dark
 * icons, and puts a UserInfoFragment into the empty_view container, passing the launching intent's
 * extras as the fragment's arguments. It supplies no presenter and returns false from isLogin.
 */
package com.selsaza.mooc.ui.profile.info;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ImmersionBar.with(mActivity)
                .reset()
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .init();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container, so the container never holds
        // two copies.
        transaction.replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }
}
