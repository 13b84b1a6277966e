/*
 * Hosts the apply-result screen: it inflates a container layout and places an
 * OfficialAccountApplyResultFragment into R.id.empty_view, handing it the launching intent's
 * extras so the TYPE, MSG and optional isHorizontal values reach the fragment.
 */
package com.selsaza.mooc.ui.officialAccount.applyResult;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class OfficialAccountApplyResultActivity extends BaseActivity {
    public static final String TYPE = "type";
    public static final String REVIEW = "review";
    public static final String FAILED = "failed";
    public static final String MSG = "msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_account_apply_result);


        OfficialAccountApplyResultFragment applyResultFragment = new OfficialAccountApplyResultFragment();
        // The extras bundle is passed as is, so callers must put TYPE (REVIEW or FAILED) into the
        // intent, and MSG as well for FAILED.
        applyResultFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_view, applyResultFragment)
                .commitAllowingStateLoss();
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
