/*
 * Hosts a FinishTaskFragment in R.id.empty_view and gives it the launching intent's extras as its
 * arguments, so child_id and isHorizontal come from the caller. It returns true from isLogin and
 * builds no presenter of its own. A back press goes to BackHandlerHelper first and reaches the
 * default handling only if that helper returns false.
 */
package com.selsaza.mooc.ui.children.task;

import android.content.Intent;
import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandlerHelper;
import com.selsaza.mooc.base.BaseActivity;

public class FinishTaskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_task);
        FinishTaskFragment fragment = new FinishTaskFragment();
        Intent intent = getIntent();
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view,fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected FinishTaskPresenter initPresent() {
        return null;
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
