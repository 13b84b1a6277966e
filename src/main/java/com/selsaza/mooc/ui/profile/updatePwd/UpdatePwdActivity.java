/*
 * Hosts the password-setting fragment full screen and passes the launch extras to it as arguments.
 * The screen requires login and has no presenter.
 */
package com.selsaza.mooc.ui.profile.updatePwd;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class UpdatePwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        // On recreation the fragment manager restores the fragment that was already added.
        // Returning here keeps that restored copy instead of replacing it with a fresh, empty
        // instance.
        if (savedInstanceState != null) return;
        UpdatePwdFragment fragment = new UpdatePwdFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
