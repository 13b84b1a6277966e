/*
 * Hosts the single circle-post detail screen. It sets the layout and a dark-font status bar, then
 * places a SingleCircleFragment in the empty_view container and passes it the launching intent's
 * extras as its arguments.
 */
package com.selsaza.mooc.ui.circle.singleCircle;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 圈子单个详情
 */
public class SingleCircleActivity extends BaseActivity {

    protected static final String TAG = SingleCircleActivity.class.getSimpleName();
    private SingleCircleFragment fragment;


    @Override
    protected BasePresenter initPresent() {
        // No presenter is created at this level.
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_circle);
        ImmersionBar.with(this).reset().statusBarDarkFont(true).statusBarColor(R.color.colorPrimary).init();

        fragment = new SingleCircleFragment();
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }



    @Override
    public boolean isLogin() {
        return true;
    }
}
