/*
 * Hosts a feedback fragment in the activity_feedback layout and passes the launching intent's
 * extras on as the fragment's arguments; the screen uses no presenter.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 意见反馈 页面
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // When recreated, the fragment manager restores the earlier fragment itself, so returning
        // here avoids stacking a second copy over it.
        if (savedInstanceState != null) return;
        FeedbackFragment feedbackFragment = new FeedbackFragment();
        feedbackFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, feedbackFragment).commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }
}
