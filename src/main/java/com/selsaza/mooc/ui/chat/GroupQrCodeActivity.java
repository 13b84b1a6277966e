/*
 * Standalone host for the group QR card: it inflates a container layout and places a
 * GroupQrCodeFragment into it.
 */
package com.selsaza.mooc.ui.chat;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class GroupQrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_qr_code);
        GroupQrCodeFragment groupQrCodeFragment = new GroupQrCodeFragment();
        // The intent extras become the fragment's arguments unchanged, so the caller supplies the
        // group under "data" and, optionally, the isHorizontal flag.
        Bundle bundle = getIntent().getExtras();
        groupQrCodeFragment.setArguments(bundle);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, groupQrCodeFragment).commitAllowingStateLoss();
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
