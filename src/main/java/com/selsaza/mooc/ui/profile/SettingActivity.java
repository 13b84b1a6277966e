/*
 * Hosts a SettingFragment full screen and passes the intent's extras to it as arguments. Unless
 * those extras set isHorizontal to true, the fragment closes this activity on back, and no
 * presenter or login is required.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 设置 页面
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        SettingFragment writeNoteFragment = new SettingFragment();

        // Extras may be null, and then the fragment falls back to its default of not horizontal.
        Bundle bundle = getIntent().getExtras();
        writeNoteFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, writeNoteFragment).commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

}
