/*
 * Hosts the recharge screen by putting a RechargeHomeFragment into the layout's empty_view
 * container, with this activity's Intent extras as the fragment's arguments. The fragment builds
 * its own presenter and handles input and payment. getBaseActivity hands this activity to the View
 * contract.
 */
package com.selsaza.mooc.ui.profile.my.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kathline.friendcircle.widgets.TitleBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;

public class RechargeActivity extends BaseActivity<RechargePresenter> implements RechargeContract.View {
    // Targets of the older RechargeActivity_ViewBinding; the page's views and clicks live in RechargeHomeFragment.
    EditText edtMoney;
    ImageView rbWechat;
    LinearLayout llWechatPay;
    ImageView rbAli;
    LinearLayout llAliPay;
    TitleBar mainTitleBar;
    TextView tvShowMoney;
    TextView tvRechargeNow;

    public void onViewClicked(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        RechargeHomeFragment fragment = new RechargeHomeFragment();
        // Passing the extras through lets the caller set the fragment's isHorizontal flag.
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    protected RechargePresenter initPresent() {
        return null;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
