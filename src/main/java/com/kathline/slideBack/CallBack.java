/*
 * Callback contract that produces a value of type T from a SlideBack.
 */
package com.kathline.slideBack;

public interface CallBack<T> {

    T invoke(SlideBack slideBack);

}
