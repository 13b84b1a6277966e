/*
 * Hosts TaskCreateFragment full-screen. On a first launch it passes the launching intent's extras
 * to the fragment as arguments and places the fragment into R.id.empty_view.
 */
package com.selsaza.mooc.ui.task.create;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;

public class TaskCreateActivity extends BaseActivity {
    public static final String TASK_ADD = "task_add";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState != null) return;
        TaskCreateFragment fragment = new TaskCreateFragment();
        // The intent extras become the fragment's arguments, so an "isHorizontal" extra (default
        // false) reaches its onCreate.
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    protected TaskCreatePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
