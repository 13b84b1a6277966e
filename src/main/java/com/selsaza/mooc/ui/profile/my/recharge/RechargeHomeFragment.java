/*
 * Lets the user type a recharge amount, pick one of two payment methods and start payment through
 * RechargePresenter. onCreate reads the isHorizontal flag from the arguments. onCreateView
 * inflates and binds the layout, then wires the title bar and the amount preview. onViewClicked
 * validates the amount and forwards it to the presenter method that matches payType. In horizontal
 * mode, setView must have supplied a FragmentManager before the back action runs, because that
 * action removes this fragment through it instead of finishing the activity.
 */
package com.selsaza.mooc.ui.profile.my.recharge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 充值
 */
public class RechargeHomeFragment extends BasePresenterFragment<RechargePresenter> implements RechargeContract.View, CallBack {

    @BindView(R.id.edt_money)
    EditText edtMoney;
    @BindView(R.id.rb_wechat)
    ImageView rbWechat;
    @BindView(R.id.ll_wechat_pay)
    LinearLayout llWechatPay;
    @BindView(R.id.rb_ali)
    ImageView rbAli;
    @BindView(R.id.ll_ali_pay)
    LinearLayout llAliPay;
    @BindView(R.id.main_title_bar)
    TitleBar mainTitleBar;
    @BindView(R.id.tv_show_money)
    TextView tvShowMoney;
    @BindView(R.id.tv_recharge_now)
    TextView tvRechargeNow;
    private View mBaseView;
    /**
     * Unbinder returned by ButterKnife.bind; onDestroy releases it, and a second unbind throws.
     */
    private Unbinder bind;
    /**
     * 支付方式
     */
    private int payType = PayType.wx;
    /**
     * Stays false unless the arguments carry isHorizontal=true; it decides whether the back action
     * removes the fragment or finishes the activity.
     */
    private boolean isHorizontal;
    /**
     * Set only through setView and null until then; the horizontal back action depends on it.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    /**
     * The annotation is kept only in source; it constrains nothing at run time, and wx and ali are
     * plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PayType.wx, PayType.ali})

    @interface PayType {
        int wx = 0;
        int ali = 1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from the host's Intent extras and are null when the host was started
        // without any.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_recharge, container, false);
        // Binds the views inside the inflated root, which must happen before initTitle and
        // initData use them.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    @Override
    protected RechargePresenter initPresent() {
        // The presenter's constructor calls getBaseActivity, so mActivity must already be set when
        // this runs.
        return new RechargePresenter(this);
    }

    private void initData() {
        Constants.setFilterMoney(edtMoney, false, new Constants.CallBack() {
            @Override
            public void onChange(String money) {
                // An empty string clears the preview; any other text is shown through the
                // str_recharge_money format string.
                if (money.equals("")) {
                    tvShowMoney.setText("");
                } else {
                    tvShowMoney.setText(StringUtil.format(R.string.str_recharge_money, money));
                }
            }
        });
    }

    private void initTitle() {
        // Captured so the anonymous back action can remove this fragment, since inside the action,
        // this refers to the action itself.
        final BaseFragment fragment = this;
        TitleBar mainTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mainTitleBar.setTitle("充值");
        mainTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mainTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode, fragmentManager comes from setView; if setView was never
                // called, it is null here.
                if (isHorizontal) {
                    // 水平模式，关闭此fragment
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }


    @OnClick({R.id.ll_wechat_pay, R.id.ll_ali_pay, R.id.tv_recharge_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_wechat_pay:
                // The two ImageViews act as a radio pair: selecting one deselects the other, and
                // payType follows the selection.
                rbWechat.setSelected(true);
                rbAli.setSelected(false);
                payType = PayType.wx;
                break;
            case R.id.ll_ali_pay:
                rbWechat.setSelected(false);
                rbAli.setSelected(true);
                payType = PayType.ali;
                break;
            case R.id.tv_recharge_now:
                // Trimmed, so input made only of whitespace counts as empty.
                String amount = edtMoney.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.showShortToast(mContext, "金额不能为空");
                    return;
                }
                // parseDouble runs only after isMoney accepts the text, so that check must reject
                // anything parseDouble cannot read.
                if (!FormatUtil.isMoney(amount)) {
                    ToastUtils.showShortToast(mContext, "金额不合法");
                    return;
                }
                // payType starts as wx, so recharging without tapping a method goes through
                // getWxPayInfo.
                if (payType == PayType.wx) {
                    presenter.getWxPayInfo(Double.parseDouble(amount));
                } else if (payType == PayType.ali) {
                    presenter.getAliPayInfo(Double.parseDouble(amount));
                }

                break;
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        // mActivity is already a BaseActivity: BaseFragment casts the host activity to it in onAttach.
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return mContext;
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Stores the host's manager and containers for horizontal mode; fragmentManager is the one
        // the back action uses to remove this fragment.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

}
