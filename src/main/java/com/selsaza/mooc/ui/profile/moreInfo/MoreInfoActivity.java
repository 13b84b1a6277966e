/*
 * Hosts one MoreInfoFragment: onCreate inflates the activity layout, hands the launching intent's
 * extras to a new fragment as its arguments, and puts that fragment into the empty_view container.
 */
package com.selsaza.mooc.ui.profile.moreInfo;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;

public class MoreInfoActivity extends BaseActivity {
    public static final String TYPE = "type";
    public static final String DATA = "data";

    public static final int TYPE_CHILD = 1;//修改孩子信息

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected MoreInfoPresenter initPresent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);

        MoreInfoFragment moreInfoFragment = new MoreInfoFragment();
        // getExtras() returns null when the intent carries no extras, so the fragment then gets
        // null arguments.
        moreInfoFragment.setArguments(getIntent().getExtras());

        // commitAllowingStateLoss does not throw if state was already saved, but the replacement
        // can then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, moreInfoFragment).commitAllowingStateLoss();
    }

}
