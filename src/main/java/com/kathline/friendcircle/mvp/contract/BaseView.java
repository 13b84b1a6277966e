/*
 * Loading and error display calls that every page view must provide.
 */
package com.kathline.friendcircle.mvp.contract;

public interface BaseView {

    void showLoading(String msg);

    void hideLoading();

    void showError(String errorMsg);
}
