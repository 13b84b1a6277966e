/*
 * Hosts the official-account application screen by placing an OfficialAccountApplyFragment, given
 * the launching intent's extras as its arguments, into the empty_view container; it supplies no
 * presenter of its own.
 */
package com.selsaza.mooc.ui.officialAccount.apply;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;

public class OfficialAccountApplyActivity extends BaseActivity {
    @Override
    protected OfficialAccountApplyPresenter initPresent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_account_apply);

        // After recreation the fragment manager restores the earlier fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState != null) return;
        OfficialAccountApplyFragment fragment = new OfficialAccountApplyFragment();
        Bundle extras = getIntent().getExtras();
        fragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
