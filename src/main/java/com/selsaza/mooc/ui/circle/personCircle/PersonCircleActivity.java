/*
 * Shows one person's circle by hosting a PersonCircleFragment in the empty_view container. The
 * launching intent's extras become the fragment's arguments, so whatever the caller put in the
 * intent reaches the fragment.
 */
package com.selsaza.mooc.ui.circle.personCircle;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 个人朋友圈
 */
public class PersonCircleActivity extends BaseActivity {

    public static final String USER = "user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_circle);
        PersonCircleFragment personCircleFragment = new PersonCircleFragment();
        personCircleFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_view, personCircleFragment)
                .commitAllowingStateLoss();
    }

    /**
     * No presenter: this screen only hosts the fragment.
     */
    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
