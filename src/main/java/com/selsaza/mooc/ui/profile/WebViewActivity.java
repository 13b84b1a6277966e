/*
 * Shows a web page screen: it sets the activity layout and places a WebViewFragment in empty_view,
 * giving it this intent's extras as its arguments.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class WebViewActivity extends BaseActivity {

    /**
     * Extra keys for callers; WebViewFragment reads the same strings "url" and "title" from its
     * arguments, so the two must stay in step.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, webViewFragment).commitAllowingStateLoss();
    }

}
