/*
 * Hosts OfficialAccountInfoFragment full screen, handing it the launching intent's extras as its
 * arguments, and sets a transparent status bar with dark icons. Back presses go first to
 * BackHandlerHelper and reach the default handling only when it does not consume them.
 */
package com.selsaza.mooc.ui.officialAccount.info;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandlerHelper;
import com.selsaza.mooc.base.BaseActivity;

public class OfficialAccountInfoActivity extends BaseActivity<OfficialAccountInfoPresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_account_info);

        ImmersionBar
                .with(this)
                .reset()
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .init();
        OfficialAccountInfoFragment fragment = new OfficialAccountInfoFragment();
        // The extras are passed on as they are, so the fragment reads the keys its caller put on
        // the intent.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) super.onBackPressed();
    }

    @Override
    protected OfficialAccountInfoPresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
