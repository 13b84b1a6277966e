/*
 * Shows the complaint-reason screen by placing a ComplaintFragment in the layout's empty_view
 * container on a fresh start. The launching intent's extras become the fragment's arguments.
 */
package com.selsaza.mooc.ui.contact.complaint;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;

public class ComplaintActivity extends BaseActivity {


    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        // On a restore the fragment manager brings back the earlier fragment itself, so adding
        // another here would create a duplicate.
        if (savedInstanceState != null) return;
        ComplaintFragment fragment = new ComplaintFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    protected ComplaintPresenter initPresent() {
        return null;
    }


}
