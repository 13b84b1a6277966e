/*
 * Builds a two-tab task screen: a ViewPager whose pages are a pending-task list and a
 * completed-task list, with tab titles taken from a fixed array. The add button shows only on the
 * first page and opens task creation, either as a right-pane fragment in horizontal mode or as an
 * activity. The title bar's back action removes this fragment in horizontal mode or finishes the
 * activity otherwise. Pages are added after the view is posted and the adapter is notified, so the
 * pager starts empty.
 */
package com.selsaza.mooc.ui.task.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.task.create.TaskCreateActivity;
import com.selsaza.mooc.ui.task.create.TaskCreateFragment;
import com.kathline.friendcircle.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * setView supplies the fragment manager and panes that the back action and add button need in
 * horizontal mode.
 */
public class TaskMainFragment extends BaseFragment implements CallBack {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.img_add_task)
    ImageView imgAddTask;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy.
     */
    private Unbinder bind;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;
    private boolean isHorizontal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    private View mBaseView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_task_main, container, false);
        // Binding must come before initTitle and initFragment, which use viewPager, tabLayout and
        // imgAddTask.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initFragment();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields and the add button's click listener.
        bind.unbind();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("任务");

        // 设置标题栏标题颜色
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));

        // Kept in a local because inside the anonymous action `this` refers to the action, not the
        // fragment.
        TaskMainFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    // Removes this fragment through the manager supplied by setView, closing the
                    // pane.
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();

                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Titles are indexed by pager position and must follow fragmentList's order: pending tasks
     * first, completed second.
     */
    private String[] strings = {"待办任务", "已完成"};

    private void initFragment() {
        // The pager's fragments are managed by the activity's support fragment manager.
        final MyAdapter fragmentAdapter = new MyAdapter(mActivity.getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The add button is shown only on page 0, the pending-task list.
                if (position == 0) {
                    imgAddTask.setVisibility(View.VISIBLE);
                }else{
                    imgAddTask.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Until this runs, getCount returns 0 and the pager is empty. notifyDataSetChanged then
        // builds both pages.
        mBaseView.post(new Runnable() {
            @Override
            public void run() {
                fragmentList.add(TodoFragment.newInstance());
                // Created with the single-pane default and never given setView, so taps on its
                // tasks open the details activity.
                fragmentList.add(FinishFragment.newInstance());
                fragmentAdapter.notifyDataSetChanged();
            }
        });
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            //获取当前fragment的hashCode作为此fragment的ID
            return fragmentList.get(position).hashCode();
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
            // Only two titles exist, so a third page would index past the array.
            return strings[position];
        }

        /**
         * 返回POSITION_NONE，使notifyDataSetChanged时重新创建所有页面。
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    @OnClick({R.id.img_add_task,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_add_task:
                if (isHorizontal) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    TaskCreateFragment fragment = new TaskCreateFragment();
                    fragment.setArguments(bundle);
                    // Same pane pattern as task details: the new fragment is given the panes and
                    // added to R.id.fl_right under a shared tag.
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(TaskCreateActivity.class);
                }
                break;

        }
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout left, FrameLayout right
            , FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = left;
        this.flRight = right;
        this.flContent = flContent;

    }
}
