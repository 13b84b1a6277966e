/*
 * Shows the publishing screen by inflating a container layout and placing a PublishFragment in
 * R.id.empty_view. The fragment gets this activity's intent extras as its arguments, including the
 * url and type keys declared here.
 */
package com.selsaza.mooc.ui.circle.publish;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;

public class PublishActivity extends BaseActivity {
    public static final String URL = "url";
    public static final String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        PublishFragment fragment = new PublishFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_view, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected PublishPresenter initPresent() {
        // No presenter is built here; the hosted fragment creates its own.
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
