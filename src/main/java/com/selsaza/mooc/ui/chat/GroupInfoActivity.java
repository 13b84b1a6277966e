/*
 * Opens the group info screen by putting a GroupInfoFragment into the empty_view container, with
 * the intent extras as its arguments; it sets up no presenter.
 */
package com.selsaza.mooc.ui.chat;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 群资料页面：承载 GroupInfoFragment（extras 原样作为参数："group_id"）
 */
public class GroupInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_info_activity);

        GroupInfoFragment groupInfoFragment = new GroupInfoFragment();
        groupInfoFragment.setArguments(getIntent().getExtras());
        // Commits even after state is saved instead of throwing, so the transaction can be lost on
        // restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, groupInfoFragment).commitAllowingStateLoss();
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
