/*
 * Places CircleMainFragment in R.id.empty_view with the launch extras as its arguments, or an
 * empty Bundle when there are none, so the fragment always gets non-null arguments. Back presses
 * go to BackHandlerHelper first and only reach the default handling if it does not consume them.
 */
package com.selsaza.mooc.ui.circle.main;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandlerHelper;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 学习圈首页：放入 CircleMainFragment，参数为启动时的 extras（position、user、from）
 */
public class CircleMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_main);
        CircleMainFragment fragment = new CircleMainFragment();
        // 不带参数打开（学习圈入口）时 position 为空，即学习圈首页
        Bundle arguments = getIntent().getExtras();
        fragment.setArguments(arguments == null ? new Bundle() : arguments);
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // 列表页先处理返回键（收起评论框）
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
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
