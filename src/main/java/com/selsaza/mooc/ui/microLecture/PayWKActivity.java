/*
 * Hosts PayWKFragment full-screen and hands it the launching intent's extras as its arguments. It
 * also owns the static callback that the fragment reports a successful payment to, and clears it
 * when destroyed.
 */
package com.selsaza.mooc.ui.microLecture;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class PayWKActivity extends BaseActivity {

    /**
     * Read by PayWKFragment after a successful payment. Because it is static it outlives instances
     * until onDestroy here, or the fragment's onDestroy, sets it to null.
     */
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_w_k);
        PayWKFragment fragment = new PayWKFragment();
        // Extras are passed on unchanged, so the fragment reads the same keys the launcher put on
        // the intent.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_view, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCallBack = null;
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
