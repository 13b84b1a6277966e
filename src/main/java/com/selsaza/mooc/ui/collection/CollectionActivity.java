/*
 * Hosts CollectionFragment in the empty_view container and passes the launching intent's extras to
 * it as the fragment's arguments, so flags such as isHorizontal reach it.
 */
package com.selsaza.mooc.ui.collection;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;

public class CollectionActivity extends BaseActivity<CollectionPresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        Fragment fragment = new CollectionFragment();
        Bundle bundle = getIntent().getExtras();
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // though the transaction can then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected CollectionPresenter initPresent() {
        return null;
    }

}
