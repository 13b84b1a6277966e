/*
 * Declares the login contract: the presenter takes account, phone-code or WeChat credentials and a
 * saved-login check, and reports back through the view, which runs IM login or logout, sets the
 * push alias and shows success or failure; CallBack pairs a confirm action with a cancel action.
 */
package com.selsaza.mooc.ui.login;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface LoginContract {

    interface Presenter {
        /** 账号密码登录 */
        void loginAccount(String userName, String password);

        /** 手机登录 */
        void loginPhone(String phone, String verifyCode);

        /** 微信登录 */
        void loginWeChat(String wxCode);

        /** 判断本地是否有保存登录 */
        void isLogin();
    }

    interface View extends BaseView {

        /** 显示登录状态界面 */
        void showLoginState(boolean isLoginSuccess);

        /** 腾讯即时通讯登录 */
        void imLogin(String userName, String password);

        /** 腾讯即时通讯登出 */
        void imLogout();

        /** 极光推送 */
        void jpush(String alias);

        /** 登录成功 */
        void loginSuccess(String msg);

        /** 登录失败 */
        void loginFail(String errorMsg);

        /**
         * Gives the presenter the hosting activity; LoginForDevActivity returns itself.
         */
        BaseActivity getBaseActivity();

    }

    // 确认/取消回调接口
    interface CallBack {
        /** 确认按钮点击后的回调 */
        void confirm();

        /** 取消按钮点击后的回调 */
        void cancel();
    }

}
