/*
 * Hosts StartGroupChatFragment and passes all intent extras to it, unchanged, as the fragment's
 * arguments.
 */
package com.selsaza.mooc.ui.menu;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class StartGroupChatActivity extends BaseActivity {
    private static final String TAG = StartGroupChatActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_start_group_chat_activity);
        StartGroupChatFragment fragment = new StartGroupChatFragment();
        Bundle bundle = getIntent().getExtras();
        fragment.setArguments(bundle);
        // Replaces whatever occupies R.id.empty_view. commitAllowingStateLoss lets the commit go
        // ahead even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }


}
