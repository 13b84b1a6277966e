/*
 * Hosts FriendProfileFragment in R.id.empty_view and hands it the launching intent's extras
 * unchanged as its arguments. The activity uses no presenter and returns true from isLogin.
 */
package com.selsaza.mooc.ui.chat;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class FriendProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_friend_profile_activity);

        FriendProfileFragment profileFragment = new FriendProfileFragment();
        Bundle bundle = getIntent().getExtras();
        profileFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, profileFragment).commitAllowingStateLoss();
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
