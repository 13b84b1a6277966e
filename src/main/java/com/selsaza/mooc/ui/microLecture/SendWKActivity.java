/*
 * Hosts SendWKFragment full-screen, passes it the launching intent's extras as arguments, and
 * holds a static callback that is cleared when the activity is destroyed.
 */
package com.selsaza.mooc.ui.microLecture;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class SendWKActivity extends BaseActivity {

    public static final String DATA = "data";
    /**
     * Static, so it can be reached without a reference to the activity; onDestroy sets it to null
     * so the listener is not kept after this screen closes.
     */
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_w_k);
        SendWKFragment fragment = new SendWKFragment();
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
