/*
 * Hosts an InfoFragment and forwards the launching intent's extras to it as the fragment's
 * arguments, so the fragment reads whatever the caller put in the intent. The activity has no
 * presenter and reports that login is required.
 */
package com.selsaza.mooc.ui.circle.info;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class InfoActivity extends BaseActivity {
    public static final String IM = "im";
    public static final String CIRCLE = "circle";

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
        setContentView(R.layout.activity_info);
        InfoFragment infoFragment = new InfoFragment();
        infoFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, infoFragment).commitAllowingStateLoss();
    }
}
