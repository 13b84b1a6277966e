/*
 * Hosts the join-preview fragment in this screen's single container, passing the launching
 * intent's extras through as its arguments. When the intent has no nonzero "id" it shows an
 * invalid-id toast and closes. It asks for a logged-in user and builds no presenter.
 */
package com.selsaza.mooc.ui.mooc.joinPre;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.ToastUtils;

public class MoocJoinPreActivity extends BaseActivity {

    public static final String ID = "id";
    private int live_course_id;

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_mooc_pre);
        MoocJoinPreFragment fragment = new MoocJoinPreFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
        // The fragment reads the same "id" key from the forwarded extras. A missing id defaults to
        // 0 here too, and this check runs only after the fragment is committed.
        live_course_id = getIntent().getIntExtra(ID, 0);
        if (live_course_id == 0) {
            ToastUtils.showShortToast(mContext, "无效id");
            finishAnimActivity();
        }
    }

    @Override
    public boolean isLogin() {
        return true;
    }

}
