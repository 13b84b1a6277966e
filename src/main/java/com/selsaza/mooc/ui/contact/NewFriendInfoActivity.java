/*
 * Hosts a NewFriendInfoFragment in the layout's empty_view container and forwards this activity's
 * intent extras as its arguments.
 */
package com.selsaza.mooc.ui.contact;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class NewFriendInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_info);
        NewFriendInfoFragment fragment = new NewFriendInfoFragment();
        // When this screen is opened from NewFriendFragment, the extras carry the request bean
        // under "content", which reaches the fragment in its arguments under the same key.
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
