/*
 * Hosts the income screens. onCreate places BalanceFragment into the empty_view container, and
 * back presses go first to BackHandlerHelper so a fragment can consume them before the activity's
 * default handling runs.
 */
package com.selsaza.mooc.ui.profile.my.income;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandlerHelper;
import com.selsaza.mooc.base.BaseActivity;

public class IncomeActivity extends BaseActivity<IncomePresenter> implements IncomeContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        // Later screens, such as WithDrawsOptionFragment, replace the content of this same
        // container.
        replaceFragment(R.id.empty_view, new BalanceFragment(), false);
    }

    @Override
    protected IncomePresenter initPresent() {
        return new IncomePresenter(this);
    }

    @Override
    public void onBackPressed() {
        // When handleBackPress returns true a fragment has consumed the press, and the activity
        // stays open.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isLogin() {
        // Returns true unconditionally.
        return true;
    }
}
