/*
 * Empty interface that presenters can share as a common type.
 */
package com.kathline.friendcircle.mvp.contract;

public interface BasePresenter {
}
