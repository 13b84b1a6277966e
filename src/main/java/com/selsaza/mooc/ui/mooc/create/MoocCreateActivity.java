/*
 * Hosts the course-creation screen. It inflates the layout, styles the status bar through
 * ImmersionBar, and on first creation places a MoocCreateFragment into the empty_view container,
 * handing it the launching intent's extras as arguments; it supplies no presenter and returns true
 * from isLogin.
 */
package com.selsaza.mooc.ui.mooc.create;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class MoocCreateActivity extends BaseActivity {


    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mooc_create);
        ImmersionBar.with(this).reset()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
        // On recreation the fragment manager restores the earlier fragment itself, so adding a new
        // one here would stack a second copy over it.
        if (savedInstanceState != null) return;
        MoocCreateFragment promotionFragment = new MoocCreateFragment();
        promotionFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_view, promotionFragment)
                .commitAllowingStateLoss();

    }
}
