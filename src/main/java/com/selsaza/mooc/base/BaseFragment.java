/*
 * Fragment base class that saves the context and host activity in onAttach and passes every
 * navigation call to the host BaseActivity. The host must be a BaseActivity, or the cast in
 * onAttach throws. The forwarding methods use mActivity, which is set only in onAttach, so they
 * must be called after the fragment is attached.
 */
package com.selsaza.mooc.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 所有 Fragment 的基类，页面跳转交给所在的 BaseActivity
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Simple name of the concrete subclass, so each fragment gets its own tag.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected BaseActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = (BaseActivity) getActivity();
    }

    public void startAnimActivity(Class<?> cls) {
        mActivity.startAnimActivity(cls);
    }

    public void startAnimActivity(Class<?> cls, Bundle bundle) {
        mActivity.startAnimActivity(cls, bundle);
    }

    public void startAnimActivity(Class<?> cls, boolean isFinish) {
        mActivity.startAnimActivity(cls, isFinish);
    }

    public void startAnimActivity(Intent intent) {
        mActivity.startAnimActivity(intent);
    }

    public void finishAnimActivity() {
        mActivity.finishAnimActivity();
    }

    public void replaceFragment(int containerViewId, Fragment fragment, boolean addToBackStack) {
        mActivity.replaceFragment(containerViewId, fragment, addToBackStack);
    }
}
