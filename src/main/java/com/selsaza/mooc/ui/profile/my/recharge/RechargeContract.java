/*
 * Declares the recharge screen's contract. The Presenter requests an order for an amount and then
 * starts the WXPay or AliPay flow with the returned payment string. The View exposes the hosting
 * BaseActivity that those payment calls need. ResponseCallBack is a plain fail/success pair.
 */
package com.selsaza.mooc.ui.profile.my.recharge;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface RechargeContract {
    interface Presenter {
        /**
         * 获取微信支付信息
         */
        void getWxPayInfo(double money);

        /**
         * 获取支付宝信息
         */
        void getAliPayInfo(double money);

        /**
         * 微信充值
         */
        void wxPay(String info);

        /**
         * 支付宝充值
         */
        void aliPay(String info);

    }

    interface View extends BaseView {
        /**
         * 为了给现有的支付宝或微信支付提供参数
         *
         * @return BaseActivity
         */
        BaseActivity getBaseActivity();

    }

    interface ResponseCallBack {
        /**
         * 失败
         */
        void fail();

        /**
         * 成功
         */
        void onSuccess();
    }
}
