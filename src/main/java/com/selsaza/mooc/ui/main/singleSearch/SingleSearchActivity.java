/*
 * Hosts SingleSearchFragment on a whole screen. It passes its launch extras (DATA category and
 * PARAMS request parameters) straight to the fragment as arguments and puts it in empty_view, with
 * the soft keyboard kept hidden on entry. No presenter is created, and isLogin returns true.
 */
package com.selsaza.mooc.ui.main.singleSearch;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class SingleSearchActivity extends BaseActivity {

     /**
      * Argument keys that SingleSearchFragment.onCreate reads back.
      */
     public static final String DATA = "data";
     public static final String PARAMS = "params";

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_search);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SingleSearchFragment singleSearchFragment = new SingleSearchFragment();
        singleSearchFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view,singleSearchFragment).commitAllowingStateLoss();
    }
}
