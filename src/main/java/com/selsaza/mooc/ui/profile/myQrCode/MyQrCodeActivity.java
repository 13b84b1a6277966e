/*
 * Hosts the QR-code fragment full screen. It inflates a container layout and passes the launching
 * intent's extras to the fragment as its arguments. It reports that the screen requires login and
 * supplies no presenter.
 */
package com.selsaza.mooc.ui.profile.myQrCode;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class MyQrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        MyQrCodeFragment fragment = new MyQrCodeFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        // No presenter is created here, because the fragment does all the work itself.
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
