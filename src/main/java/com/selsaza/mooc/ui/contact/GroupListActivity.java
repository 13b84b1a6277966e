/*
 * Hosts a GroupListFragment in the layout's empty_view container and hands it this activity's
 * intent extras as its arguments.
 */
package com.selsaza.mooc.ui.contact;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class GroupListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_activity);
        GroupListFragment fragment = new GroupListFragment();
        // When the extras are null or hold no "isHorizontal" flag, the fragment reads false and
        // runs as a standalone screen.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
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
