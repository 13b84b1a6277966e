/*
 * Hosts CollectionInfoFragment in empty_view with the intent extras as its arguments, and defines
 * the collect_type codes and the argument key shared with the list adapter and fragment.
 */
package com.selsaza.mooc.ui.collection;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class CollectionInfoActivity extends BaseActivity {

    /**
     * Argument key for the serialized entry; CollectionFragment writes the same key as the literal
     * "data".
     */
    public static final String DATA = "data";
    /**
     * collect_type values that CollectionAdapter's switch compares as strings.
     */
    public static final String TEXT = "1";
    public static final String IMAGE = "2";
    public static final String VIDEO = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_info);

        Fragment fragment = new CollectionInfoFragment();
        Bundle bundle = getIntent().getExtras();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }


    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
