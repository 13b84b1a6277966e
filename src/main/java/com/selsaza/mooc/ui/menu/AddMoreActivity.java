/*
 * Places AddImFriendFragment in R.id.empty_view and passes the launch extras through unchanged as
 * its arguments. The arguments are null when the activity was launched without extras.
 */
package com.selsaza.mooc.ui.menu;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 添加好友：放入 AddImFriendFragment，参数为启动时的 extras（isGroup）
 */
public class AddMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_more);
        AddImFriendFragment fragment = new AddImFriendFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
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
