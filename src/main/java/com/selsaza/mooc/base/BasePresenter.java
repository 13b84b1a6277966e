/*
 * Base for presenters, giving each a log tag from its runtime class name.
 */
package com.selsaza.mooc.base;

public abstract class BasePresenter {




    public  String TAG = this.getClass().getName().toString();


}
