/*
 * Hosts RemarkFragment in R.id.empty_view, forwarding the launching intent's extras as the
 * fragment's arguments so the friend details stored under DATA reach it.
 */
package com.selsaza.mooc.ui.circle.remark;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class RemarkActivity extends BaseActivity {
    /**
     * Extras key for the serialized CircleUserDetails.DataBean read by RemarkFragment.
     */
    public static final String DATA = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        RemarkFragment remarkFragment = new RemarkFragment();
        remarkFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view,remarkFragment).commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        // No presenter; all work happens in the fragment.
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }



}
