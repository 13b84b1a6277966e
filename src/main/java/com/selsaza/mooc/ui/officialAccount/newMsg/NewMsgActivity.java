/*
 * Shows the official-account message list by inflating a layout, creating a NewMsgFragment with
 * the launching intent's extras as its arguments, and placing it in the empty_view container. The
 * activity itself uses no presenter.
 */
package com.selsaza.mooc.ui.officialAccount.newMsg;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * 公众号消息列表
 */

public class NewMsgActivity extends BaseActivity {

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_msg);
        NewMsgFragment fragment = new NewMsgFragment();
        //Fragment传参方式
        Bundle bundle = getIntent().getExtras();
        // Extras can be null when the intent carries none; the fragment then gets no arguments and
        // keeps isHorizontal false.
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }
}
