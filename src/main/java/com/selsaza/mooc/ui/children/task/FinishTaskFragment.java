/*
 * Shows a child's finished-task statistics above two tabs, on-time and overdue, each holding a
 * paged list fragment. onCreateView binds the views, sets up the title bar, installs the pager and
 * then fetches the statistics, while the pager's two fragments are only added one frame later via
 * post. The list fragments post their totals on the LiveDataBus, and this fragment rewrites the
 * tab titles from them. How the screen closes depends on isHorizontal: when true it removes itself
 * through the FragmentManager handed over by setView, otherwise it finishes its activity.
 */
package com.selsaza.mooc.ui.children.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FinishTaskFragment extends BasePresenterFragment<FinishTaskPresenter> implements FinishTaskContract.View, CallBack {

    private boolean isHorizontal;//是否横屏
    private View mBaseView;
    /**
     * Set only by setView. The horizontal-mode close paths use it, so setView must have been
     * called before those paths run.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft,flRight,flContent;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.coordinator_Layout)
    CoordinatorLayout coordinatorLayout;
    private Unbinder bind;
    //tab页面集合
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles indexed by pager position. The bus observer overwrites them with counts, and
     * getPageTitle reads them.
     */
    private String[] strings = {"按时完成", "逾期完成"};
    private int child_id = 0;//当前用户id
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_delay_count)
    TextView tvDelayCount;
    @BindView(R.id.tv_finish_count)
    TextView tvFinishCount;
    @BindView(R.id.tv_current_month_count)
    TextView tvCurrentMonthCount;
    @BindView(R.id.tv_delay_rate)
    TextView tvDelayRate;
    @BindView(R.id.tv_finish_rate)
    TextView tvFinishRate;
    @BindView(R.id.nsv)
    LinearLayout nsv;

    @Override
    protected FinishTaskPresenter initPresent() {
        return new FinishTaskPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "child_id" defaults to 0, which initData treats as nothing to show.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            child_id = getArguments().getInt("child_id", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_finish_task, container,false);
        // Binding must come before the init calls, which use the bound tabLayout, viewPager and
        // text views.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initFragment();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the bound fields to null. The statistics callback checks tvCount for null so that
        // replies arriving after this are skipped.
        bind.unbind();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return getContext();
    }

    private void initData() {
        // With no child id the screen closes at once, without requesting statistics or subscribing
        // to the totals.
        if (child_id == 0) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(FinishTaskFragment.this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
            return;
        }
        getMyFinishTaskStatistics();
        // Observing with this fragment as owner ties the subscription to the fragment's lifecycle.
        LiveDataBus.get().subscribe("update_finish_task_count")
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // Expects at least two entries, finished then overdue, as posted by
                        // CompleteTaskFragment.notifyCount. For example, totals 5 and 2 give the
                        // titles 按时完成（5） and 逾期完成（2）.
                        ArrayList<String> list = StringUtil.stringToList(s);
                        strings[0] = String.format("按时完成（%s）", list.get(0));
                        strings[1] = String.format("逾期完成（%s）", list.get(1));
                        int tabCount = tabLayout.getTabCount();
                        for (int i = 0; i < tabCount; i++) {
                            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                            // Only tabs that have a matching title are renamed.
                            if (i < strings.length) {
                                tabAt.setText(strings[i]);
                            }
                        }
                    }
                });
    }

    private void initTitle() {
        TitleBar bar = mBaseView.findViewById(R.id.main_title_bar);
        bar.setTitle("累计完成任务");
        bar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured for the click handler, where this would refer to the anonymous action rather
        // than the fragment.
        BaseFragment fragment = this;
        bar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }else{
                    finishAnimActivity();
                }
            }
        });
    }

    private void initFragment() {

        // The adapter starts over an empty fragmentList, so the pager shows no pages until the
        // posted runnable fills it.
        MyAdapter fragmentAdapter = new MyAdapter(mActivity.getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // A limit equal to the number of tabs keeps both list fragments alive once created, so
        // each loads its list without waiting to be selected.
        viewPager.setOffscreenPageLimit(strings.length);
        tabLayout.setupWithViewPager(viewPager);
        mBaseView.post(new Runnable() {
            @Override
            public void run() {
                // Both pages get the same child id; notifyDataSetChanged then makes the pager
                // create them.
                fragmentList.add(CompleteTaskFragment.newInstance(child_id));
                fragmentList.add(OverdueTaskFragment.newInstance(child_id));
                fragmentAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Requests totals for uid and writes each field that is present in data. A missing key leaves
     * that view's text as it was.
     */
    private void getMyFinishTaskStatistics() {
        PostRequest request = OkGo.<String>post("https://api-server.example/Customer/getMyFinishTaskStatistics");
        request.params("uid", child_id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (tvCount == null) {
                    return;
                }
                String s = response.body();
                LogUtil.i("onSucceed: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // message is read before code is checked, so a reply without it ends in the
                    // catch and shows the generic error even when code is 1.
                    String message = jsonObject.getString("message");
                    if(code == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (dataObject.has("current_month_count")) {//本月完成任务总数
                            String current_month_count = dataObject.getString("current_month_count");
                            tvCurrentMonthCount.setText(current_month_count);
                        }
                        if (dataObject.has("delay_count")) {//累计完成逾期任务总数
                            String delay_count = dataObject.getString("delay_count");
                            tvDelayCount.setText(delay_count);
                        }
                        if (dataObject.has("finish_count")) {//累计完成任务总数
                            String finish_count = dataObject.getString("finish_count");
                            tvFinishCount.setText(finish_count);
                        }
                        if (dataObject.has("count")) {//累计完成任务总数
                            String count = dataObject.getString("count");
                            tvCount.setText(count);
                        }
                        if (dataObject.has("finish_rate")) {//累计任务完成率
                            String finish_rate = dataObject.getString("finish_rate");
                            // Rates arrive without a unit and get a percent sign appended; for
                            // example, "80" is shown as "80%".
                            tvFinishRate.setText(finish_rate + "%");
                        }
                        if (dataObject.has("delay_rate")) {//累计逾期任务完成率
                            String delay_rate = dataObject.getString("delay_rate");
                            tvDelayRate.setText(delay_rate + "%");
                        }
                    }else{
                        ToastUtils.showShortToast(mContext,message);
                    }
                } catch (Exception e) {
                    // Unparseable JSON or a missing code or data field ends here with a generic
                    // error toast.
                    ToastUtils.showShortToast(mContext,R.string.str_unknow_error);
                }
            }
        });
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    /**
     * Pager adapter backed directly by fragmentList and strings, so changing either and calling
     * notifyDataSetChanged updates the pages.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // Uses the instance's hash code as the item id, so a new fragment instance at the same
            // position gets a different id.
            Fragment f = fragmentList.get(position);
            return f.hashCode();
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

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes the pager rebuild its pages on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

}
