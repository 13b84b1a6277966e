/*
 * Opens the complaint form as its own activity, placing a ComplaintSubmitFragment in empty_view
 * and passing it the intent extras.
 */
package com.selsaza.mooc.ui.contact.complaintSubmit;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class ComplaintSubmitActivity extends BaseActivity {

    /**
     * These key strings match the ones the fragment reads: complaint_type and business_id
     * directly, and complaint_id as its id, which becomes -1 when absent.
     */
    public static final String COMPLAINT_TYPE = "complaint_type";
    public static final String BUSINESS_ID = "business_id";
    public static final String COMPLAINT_ID = "complaint_id";

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_submit);
        ComplaintSubmitFragment fragment = new ComplaintSubmitFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
