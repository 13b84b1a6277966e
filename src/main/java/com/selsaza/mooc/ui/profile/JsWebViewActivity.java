/*
 * Hosts a JsWebViewFragment in a plain activity and passes the launching intent's extras to the
 * fragment unchanged as its arguments. It uses no presenter and does not require login.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class JsWebViewActivity extends BaseActivity {

    /**
     * Key names for the extras. The whole extras bundle reaches the fragment as is.
     */
    public static final String TYPE = "type";
    public static final String ID = "id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.js_web_activity);

        JsWebViewFragment writeNoteFragment = new JsWebViewFragment();

        Bundle bundle = getIntent().getExtras();
        // If the intent carries no extras, the fragment receives null arguments.
        writeNoteFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // though that state is then not restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, writeNoteFragment).commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

}
