/*
 * Shows a titled screen whose TabLayout is tied to a ViewPager of three course-list pages, then
 * fetches per-category counts to relabel the tabs. onCreate reads isHorizontal, and onCreateView
 * inflates and binds the views before building the title bar, the pager and the count request, in
 * that order. setView (from CallBack) stores a fragment manager and containers; they are handed to
 * each child page when the posted runnable runs, and the horizontal back action also uses the
 * manager. The adapter reads fragmentList and strings live, so later changes to either show up on
 * the next adapter refresh.
 */
package com.selsaza.mooc.ui.children.myCourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程
 */

public class MyCourseFragment extends BaseFragment implements CallBack {
    private View mBaseView;
    private Unbinder bind;
    /**
     * Read from the arguments and forwarded to every child page; it also decides whether back
     * removes this fragment or finishes the activity.
     */
    private boolean isHorizontal;
    /**
     * Set only through setView and passed unchanged to each child page's setView.
     */
    FrameLayout flLeft, flRight, flContent;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Empty when the adapter is attached, so the pager has zero pages until the posted runnable
     * fills it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Default tab labels, overwritten in place with counts; getPageTitle reads them by index, so
     * their order must match fragmentList (mooc, reserve, micro).
     */
    private String[] strings = new String[]{"慕课", "预约课", "微课"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean yields false when the key is absent, which selects the activity-finishing
            // back behaviour.
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_my_course, container, false);
        // Binding must come before initFragment, which uses the bound viewPager and tabLayout.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initFragment();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls tabLayout and viewPager, so nothing may touch them after this.
        bind.unbind();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("累计辅导");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured because inside the anonymous action, this refers to the action, not to the
        // fragment.
        MyCourseFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    // commitAllowingStateLoss does not throw if the host state was already saved.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // Uses the activity's fragment manager rather than the child manager, so page fragments
        // are registered at activity level.
        MyAdapter fragmentAdapter = new MyAdapter(mActivity.getSupportFragmentManager());
        // viewpager加载adapter
        viewPager.setAdapter(fragmentAdapter);
        // TabLayout 指示器
        tabLayout.setupWithViewPager(viewPager);
        // Deferred with post, so the children receive whatever setView has stored by the time this
        // runs.
        mBaseView.post(new Runnable() {
            @Override
            public void run() {
                //慕课
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isHorizontal", isHorizontal);
                MoocCourseFragment moocFragment = new MoocCourseFragment();
                moocFragment.setArguments(bundle1);
                moocFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                fragmentList.add(moocFragment);
                //预约课
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isHorizontal", isHorizontal);
                OrderCourseFragment orderFragment = new OrderCourseFragment();
                orderFragment.setArguments(bundle2);
                orderFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                fragmentList.add(orderFragment);
                //微课
                Bundle bundle3 = new Bundle();
                bundle3.putBoolean("isHorizontal", isHorizontal);
                MicroCourseFragment microFragment = new MicroCourseFragment();
                microFragment.setArguments(bundle3);
                microFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                fragmentList.add(microFragment);
                //通知适配器更新
                fragmentAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // The only data load for this screen.
        getLiveCourseCount();
    }

    /**
     * 累计辅导数量
     */
    private void getLiveCourseCount() {
        // A POST with no parameters; the body is expected to be JSON with code, message and data.
        OkGo.<String>post("https://api.course-app.example/Course/getLiveCourseCount").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing key or a non-JSON body throws here and ends in the generic error
                    // toast in the catch block.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Code 1 means success; for example, mooc_count "5" gives the first label
                    // "慕课（5）".
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String mooc_count = data.getString("mooc_count");
                        String reserve_count = data.getString("reserve_count");
                        String micro_count = data.getString("micro_count");
                        strings[0] = String.format("慕课（%s）", mooc_count);
                        strings[1] = String.format("预约课（%s）", reserve_count);
                        strings[2] = String.format("微课（%s）", micro_count);
                        //修改tab名称
                        int tabCount = tabLayout.getTabCount();
                        for (int index = 0; index < tabCount; index++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(index);
                            // Guards against more tabs than labels.
                            if (index < strings.length) {
                                tab.setText(strings[index]);
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }

    /**
     * 重写的FragmentPagerAdapter,为了解决缓存问题
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fragment's hashCode is the id, so a new fragment instance at a position gets a new
         * id and is not replaced by a cached one.
         */
        @Override
        public long getItemId(int position) {
            //获取当前Fragment的hashcode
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

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Only valid for positions 0 to 2, matching the three pages added.
            return strings[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged re-query every page instead of keeping the
            // old ones.
            return POSITION_NONE;
        }
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout fl_left, FrameLayout fl_right, FrameLayout fl_content) {
        // Stored for the back action and for the child pages created in initFragment.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = fl_left;
        this.flRight = fl_right;
        this.flContent = fl_content;
    }
}
