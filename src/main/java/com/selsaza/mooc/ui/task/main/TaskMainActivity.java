/*
 * Hosts TaskMainFragment in R.id.empty_view and passes the launching intent's extras as its
 * arguments. Back presses go first to BackHandlerHelper and fall back to the default behavior when
 * nothing handles them. TASK_FINISH is the LiveDataBus key that FinishFragment listens on to
 * reload its list.
 */
package com.selsaza.mooc.ui.task.main;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandlerHelper;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class TaskMainActivity extends BaseActivity {

    public final static String TASK_FINISH = "task_finish";//刷新列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_main);
        TaskMainFragment fragment = new TaskMainFragment();
        fragment.setArguments(getIntent().getExtras());
        // replace means a recreated activity swaps in a new fragment rather than stacking a second
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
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
