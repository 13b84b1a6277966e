/*
 * Hosts the change-phone-number screen: it sets the activity layout and places an
 * UpdatePhoneFragment in empty_view, giving it this intent's extras as its arguments.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 修改手机号码
 */
public class UpdatePhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        if (savedInstanceState != null) return;
        UpdatePhoneFragment updatePhoneFragment = new UpdatePhoneFragment();
        updatePhoneFragment.setArguments(getIntent().getExtras());
        // The replace targets the same container each time, and a recreated activity keeps its
        // restored fragment instead of swapping in a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, updatePhoneFragment).commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        // No presenter is used here; the fragment sends its own requests.
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

}
