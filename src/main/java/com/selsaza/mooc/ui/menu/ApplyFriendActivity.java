/*
 * Places ApplyFriendFragment in R.id.empty_view with the launch extras as its arguments.
 */
package com.selsaza.mooc.ui.menu;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 好友申请页：放入 ApplyFriendFragment，extras 中 id 为对方的 IM 账号
 */
public class ApplyFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_friend);
        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // here would stack a second copy.
        if (savedInstanceState != null) return;
        ApplyFriendFragment fragment = new ApplyFriendFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }
}
