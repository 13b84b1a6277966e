/*
 * Shows the complaint result screen as its own activity. It places a ComplaintResultFragment into
 * the layout's empty_view container and hands it the launching intent's extras as its arguments.
 */
package com.selsaza.mooc.ui.contact.complaintResult;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class ComplaintResultActivity extends BaseActivity {

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_result);
        ComplaintResultFragment fragment = new ComplaintResultFragment();
        // Forwarding the extras lets the fragment read the isHorizontal flag in its onCreate.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
