/*
 * Hosts a BillDetailsFragment as a full page and passes the intent's extras to it. Callers put the
 * transaction id under ID.
 */
package com.selsaza.mooc.ui.profile.my.bill;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 账单详情
 */
public class BillDetailsActivity extends BaseActivity {
    /**
     * This key holds an int, and BillDetailsFragment reads it with a default of -1.
     */
    public static final String ID = "id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        BillDetailsFragment fragment = new BillDetailsFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_view, fragment)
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
