/*
 * Shows three tabs of studied courses, each a child list fragment built with the same child id and
 * layout mode. onCreateView binds the views, sets up the title bar, fills the pager on a posted
 * runnable and subscribes to count updates. The child lists post counts on LiveDataBus, and the
 * observer rewrites the tab labels from them. In the horizontal layout, the back action and the
 * child lists use the fragment manager and pane containers given through setView.
 */
package com.selsaza.mooc.ui.children.studyCourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.StringUtil;
import com.kathline.friendcircle.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 已学习的视频、微课
 */
public class StudyCourseFragment extends BaseFragment implements CallBack {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private View mBaseView;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab labels, indexed like fragmentList. The count observer overwrites them in place, so
     * getPageTitle returns the updated text too.
     */
    private String[] strings = new String[]{"慕课", "微课", "视频课"};
    private boolean isHorizontal;
    private int child_id;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    /**
     * Tab to select once the pages exist; -1, the default, keeps the first tab.
     */
    private int position;
    private Unbinder bind;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            child_id = getArguments().getInt("child_id", 0);
            position = getArguments().getInt("position", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_study_course, container, false);
        // Binding must come first, since initFragment and initData use tabLayout and viewPager.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initFragment();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views; the binding throws IllegalStateException if it is unbound a
        // second time.
        bind.unbind();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("已学习课程");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        Fragment fragment=this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    // In the side pane there is no activity to finish, so the fragment removes
                    // itself through the manager given in setView.
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                }else {
                    finishAnimActivity();
                }
            }
        });
    }

    private void initFragment() {
        // The pager uses the activity's fragment manager and starts empty: getCount returns 0
        // until the posted runnable fills fragmentList.
        MyAdapter mAdapter = new MyAdapter(mActivity.getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The children are built on a later message, after this method returns. They read
        // fragmentManager and the pane fields at that time, so values set by setView before then
        // are passed on.
        mBaseView.post(new Runnable() {
            @Override
            public void run() {
                MoocCourseFragment fragment = MoocCourseFragment.newInstance(child_id, isHorizontal);
                fragment.setView(fragmentManager,targetView,flLeft,flRight,flContent);
                fragmentList.add(fragment);
                MicroCourseFragment microCourseFragment = MicroCourseFragment.newInstance(child_id, isHorizontal);
                microCourseFragment.setView(fragmentManager,targetView,flLeft,flRight,flContent);
                fragmentList.add(microCourseFragment);
                RecordCourseFragment recordCourseFragment = RecordCourseFragment.newInstance(child_id, isHorizontal);
                recordCourseFragment.setView(fragmentManager,targetView,flLeft,flRight,flContent);
                fragmentList.add(recordCourseFragment);

                // Because getItemPosition returns POSITION_NONE, this refresh makes the pager
                // rebuild its pages and pick up the three new fragments.
                mAdapter.notifyDataSetChanged();
                if (position != -1) {
                    // Selection happens only after the pages are added, because before that the
                    // pager had no item at this index.
                    viewPager.setCurrentItem(position);
                }
            }
        });

    }

    private void initData() {
        // Observed with this fragment as the lifecycle owner, so updates stop once it is
        // destroyed. The payload is split back into three counts in tab order, matching how the
        // child lists' notifyCount joined them.
        LiveDataBus.get().subscribe("update_my_course_count").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ArrayList<String> list = StringUtil.stringToList(s);
                strings[0] = String.format("慕课（%s）", list.get(0));
                strings[1] = String.format("微课（%s）", list.get(1));
                strings[2] = String.format("视频课（%s）", list.get(2));
                int tabCount = tabLayout.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                    // Guards against the tab layout having more tabs than there are labels.
                    if (i<strings.length){
                        tabAt.setText(strings[i]);
                    }
                }
            }
        });
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager=fragmentManager;
        this.targetView=targetView;
        this.flLeft=flLeft;
        this.flRight=flRight;
        this.flContent=flContent;
    }

    /**
     * Serves fragmentList to the pager; titles come from strings at the same index.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags its cached fragments by item id, so using each fragment's
            // hash keeps the ids distinct per instance rather than per position.
            return fragmentList.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as changed on notifyDataSetChanged, so the pager rebuilds them
            // all.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strings[position];
        }
    }

}
