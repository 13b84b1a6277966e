/*
 * Hosts the task detail screen: after setContentView it places a new TaskDetailsFragment in
 * empty_view and passes the intent's extras to it as its arguments.
 */
package com.selsaza.mooc.ui.task.details;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 我的任务——任务详情界面
 */
public class TaskDetailsActivity extends BaseActivity {

    /**
     * Extras key for the serializable TaskTodoInfo.DataBean that the fragment reads back in its
     * onCreate.
     */
    public static final String ITEM = "item";

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);

        TaskDetailsFragment fragment = new TaskDetailsFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }
}
