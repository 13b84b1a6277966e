/*
 * Hosts the speciality picker full screen. On creation it hands the launching intent's extras to a
 * new SpecialityFragment placed in the empty_view container, then resets the status bar to
 * transparent with dark icons.
 */
package com.selsaza.mooc.ui.speciality;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class SpecialityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speciality);
        SpecialityFragment specialityFragment = new SpecialityFragment();
        specialityFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the replace run even if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, specialityFragment).commitAllowingStateLoss();
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .init();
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
