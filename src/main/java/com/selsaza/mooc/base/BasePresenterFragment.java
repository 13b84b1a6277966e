/*
 * Fragment base that builds its presenter in onCreate through the subclass's initPresent, so
 * presenter stays null until then.
 */
package com.selsaza.mooc.base;

import android.os.Bundle;

public abstract class BasePresenterFragment<T extends BasePresenter> extends BaseFragment {
    protected static String TAG = "BaseFragment";
    public T presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresent();
    }

    protected abstract T initPresent();



}
