/*
 * Hosts a NewFriendFragment in the layout's empty_view container and passes it this activity's
 * intent extras as its arguments.
 */
package com.selsaza.mooc.ui.contact;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class NewFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_new_friend_activity);
        NewFriendFragment fragment = new NewFriendFragment();
        // Without an "isHorizontal" extra the fragment reads false, so it adds its own back button
        // and opens detail screens as activities.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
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
