/*
 * Hosts the new-message fragment in a plain container: the launching intent's extras become the
 * fragment's arguments, and no presenter is built for this screen.
 */
package com.selsaza.mooc.ui.circle.newMsg;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class NewMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_msg);

        NewMsgFragment newMsgFragment = new NewMsgFragment();
        // Extras may be null; the fragment then keeps its isHorizontal default of false.
        Bundle arguments = getIntent().getExtras();
        newMsgFragment.setArguments(arguments);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_view, newMsgFragment)
                .commitAllowingStateLoss();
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
