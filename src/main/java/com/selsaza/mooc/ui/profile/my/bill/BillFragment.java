/*
 * Shows the bill screen: a title bar with a back action, and a ViewPager of four list pages
 * (recharge, spend, income and withdrawal fragments) driven by a TabLayout with custom tab views.
 * The isHorizontal argument picks one of two modes. In horizontal mode the screen sits inside
 * another fragment's panes: it gets a FragmentManager and pane containers through setView, closes
 * by removing itself, and passes the same references to each page. Otherwise it closes by
 * finishing its activity. The pager and tab setup is posted to run after the view exists, while
 * the tab selection listener is attached at once.
 */
package com.selsaza.mooc.ui.profile.my.bill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.kathline.friendcircle.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal"})
public class BillFragment extends BasePresenterFragment<BillPresenter> implements BillContract.View, CallBack {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private Unbinder bind;
    private View mBaseView;

    // Tab titles by page position. MyAdapter reads them for both page titles and tab views, so the
    // array needs an entry for every fragment in fragmentList.
    private String[] mTitles = {"充值", "花费", "收入", "提现"};
    // Filled only inside the runnable posted by initFragment, so the pager adapter sees an empty
    // list until notifyDataSetChanged is called there.
    private List<Fragment> fragmentList = new ArrayList<>();
    // Read from the arguments in onCreate; it stays false when no arguments were given.
    private boolean isHorizontal;
    // Supplied through setView. In horizontal mode both the back action and the child pages rely
    // on it.
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return mContext;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ButterKnife binding has to follow inflation and precede initFragment, which uses
        // tabLayout and viewPager.
        mBaseView = inflater.inflate(R.layout.fragment_bill, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initFragment();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    // BillPresenter reads getBaseActivity in its constructor, so mActivity has to be assigned
    // before this runs.
    @Override
    protected BillPresenter initPresent() {
        return new BillPresenter(this);
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("账单");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // Captured so the anonymous action can refer to this fragment rather than to the action
        // itself.
        Fragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // Horizontal mode removes this fragment through the manager given to setView, so
                // setView must have run before the back action is pressed. Otherwise the hosting
                // activity is finished.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private void initFragment() {
        // Deferred until after the view is created. The fields set by setView are read when this
        // runs, so the pages get whatever had been set by then.
        mBaseView.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is created over the still-empty list, which is filled below.
                MyAdapter adapter = new MyAdapter(mActivity.getSupportFragmentManager());
                viewPager.setAdapter(adapter);
                // A limit equal to the page count keeps every page alive while swiping, so no page
                // is recreated.
                viewPager.setOffscreenPageLimit(mTitles.length);

                tabLayout.setupWithViewPager(viewPager);
                // Zero height hides the indicator; the selected look comes from the custom tab
                // views instead.
                tabLayout.setSelectedTabIndicatorHeight(0);

                // Each page gets the same isHorizontal flag and the containers handed to this
                // fragment, so it can open its details in the right pane in horizontal mode.
                RechargeFragment rechargeFragment = new RechargeFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isHorizontal", isHorizontal);
                rechargeFragment.setArguments(bundle1);
                rechargeFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentList.add(rechargeFragment);

                SpendFragment spendFragment = new SpendFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isHorizontal", isHorizontal);
                spendFragment.setArguments(bundle2);
                spendFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentList.add(spendFragment);

                IncomeFragment incomeFragment = new IncomeFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putBoolean("isHorizontal", isHorizontal);
                incomeFragment.setArguments(bundle3);
                incomeFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentList.add(incomeFragment);

                WithDrawsFragment withDrawsFragment = new WithDrawsFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putBoolean("isHorizontal", isHorizontal);
                withDrawsFragment.setArguments(bundle4);
                withDrawsFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentList.add(withDrawsFragment);

                // Makes the pager and the TabLayout pick up the four pages. The TabLayout rebuilds
                // its tabs from the adapter at this point, which is why custom views are attached
                // only after this call.
                adapter.notifyDataSetChanged();

                // Each tab gets a fresh custom view in the unselected look, and the listener below
                // switches that look as the selection changes.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        View view = adapter.getTabView(i);
                        tab.setCustomView(view);
                    }
                }
                // Selecting the first tab gives it the selected look. If it is already selected,
                // TabLayout reports a reselect instead, and onTabReselected applies the same look.
                tabLayout.selectTab(tabLayout.getTabAt(0));
            }
        });

        // Registered synchronously, before the posted runnable runs, so it also receives the
        // selection made there. Tabs without a custom view are left alone.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    RelativeLayout rlBox = customView.findViewById(R.id.rl_box);
                    TextView tvHeader = customView.findViewById(R.id.tv_header);
                    ImageView imgCheck = customView.findViewById(R.id.img_check);
                    rlBox.setSelected(true);
                    tvHeader.setSelected(true);
                    imgCheck.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    RelativeLayout rlBox = customView.findViewById(R.id.rl_box);
                    TextView tvHeader = customView.findViewById(R.id.tv_header);
                    ImageView imgCheck = customView.findViewById(R.id.img_check);
                    rlBox.setSelected(false);
                    tvHeader.setSelected(false);
                    imgCheck.setVisibility(View.GONE);

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    RelativeLayout rlBox = customView.findViewById(R.id.rl_box);
                    TextView tvHeader = customView.findViewById(R.id.tv_header);
                    ImageView imgCheck = customView.findViewById(R.id.img_check);
                    rlBox.setSelected(true);
                    tvHeader.setSelected(true);
                    imgCheck.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    // Pager adapter over fragmentList and mTitles, built on the activity's fragment manager. Its
    // count follows the list size, so pages appear only after the list is filled and the adapter
    // is notified.
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        /**
         * Inflates item_tab without a parent, shows the title for the position, and starts in the
         * same unselected state that onTabUnselected sets.
         */
        public View getTabView(int position) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_tab, null);
            RelativeLayout rlBox = inflate.findViewById(R.id.rl_box);
            TextView tvHeader = inflate.findViewById(R.id.tv_header);
            ImageView imgCheck = inflate.findViewById(R.id.img_check);
            tvHeader.setText(mTitles[position]);
            rlBox.setSelected(false);
            tvHeader.setSelected(false);
            imgCheck.setVisibility(View.GONE);
            return inflate;
        }
    }


    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }


}
