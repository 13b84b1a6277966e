/*
 * Shows the signed-in user's course records as a paged grid loaded by POST requests, with
 * pull-to-refresh at the top and a load-more footer at the bottom. The grid has three columns in
 * horizontal mode and two otherwise. A pull refresh resets to page 1 and bumps a generation
 * counter, so callbacks from older requests are dropped. Filters published on the "filter_mooc"
 * LiveDataBus channel replace the stored filter and restart from page 1. Tapping a course opens a
 * web view, as a right-pane fragment in horizontal mode or as an activity otherwise; the
 * horizontal path needs setView to have been called first.
 */
package com.selsaza.mooc.ui.mooc.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.MoocInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.mooc.main.adapter.RecordAdapter;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.decoration.ListSpacingDecoration;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.qcloud.tim.uikit.component.TitleBar;

import java.util.List;

/**
 * Implements CallBack so a hosting screen can hand it the fragment manager and the pane containers
 * through setView.
 */
public class RecordFragment extends BackHandledFragment implements CallBack {
    private View mBaseView;

    //是否为横屏
    private boolean isHorizontal;

    /**
     * These pane containers are null until setView runs; they are only used when a course is
     * opened in horizontal mode.
     */
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    //下拉刷新
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept as a field so the startup post can call onRefresh directly, taking the same path as a
     * user pull.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private LinearLayout ll_box;
    private GridLayoutManager layoutManager;
    /**
     * Null until setView is called; a horizontal-mode item click dereferences it.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;

    //上拉加载更多
    private RecyclerViewHelper aRecyclerViewHelper;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;

    //记录当前的页面
    int page = 1;
    /**
     * Generation of the latest pull refresh. Each request captures it, and its callbacks return
     * early if it has changed since.
     */
    private int requestSeq = 0;

    //页面数据接口的请求加载方式(下拉刷新)
    private final static int TYPE_PULLREFRESH = 1;

    //页面数据接口的请求加载方式(上拉加载更多)
    private final static int TYPE_UPLOADREFRESH = 2;

    /**
     * Null until the first filter event arrives; the request then omits every filter field whose
     * value is 0.
     */
    private FilterMoocParams filterMoocParams;

    /**
     * Uses the portrait layout: two columns, no title bar, and details open in an activity.
     */
    public static RecordFragment newInstance() {
        return newInstance(false);
    }

    public static RecordFragment newInstance(boolean isHorizontal) {

        RecordFragment fragment = new RecordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, isHorizontal stays false.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because the filter observer uses aRecyclerViewHelper
        // and addTitleBar needs ll_box.
        mBaseView = inflater.inflate(R.layout.fragment_mooc, container, false);
        initView();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Wraps the adapter so a footer row can follow the items, and lets RecyclerViewHelper drive
     * load-more through that wrapper. It also starts the first load.
     */
    private void initRecycleView() {
        adapter = new RecordAdapter(mActivity);

        // For example, with isHorizontal true each row holds 3 cards instead of 2.
        if (isHorizontal){
            layoutManager = new GridLayoutManager(mContext, 3);
        }else {
            layoutManager = new GridLayoutManager(mContext, 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        // 10 dp is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new ListSpacingDecoration(DensityUtil.dip2px(mContext, 10)));
        footer = new FooterView(mContext, recyclerView);
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Every load-more state query and change is forwarded to the footer view, which holds that
        // state.
        aRecyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener() {

            @Override
            public void setLoadMoreEnable(boolean loadMoreEnable) {
                footer.setLoadMoreEnable(loadMoreEnable);
            }

            @Override
            public boolean isEnableLoadMore() {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean loadMoreEnable, boolean isLoadMore) {
                footer.setLoadMoreState(loadMoreEnable, isLoadMore);
            }
        });
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                //加载更多
                requestCircleList(TYPE_UPLOADREFRESH);
            }

        });
        // Load-more is switched off first, so reaching the footer cannot request a page while page
        // is being reset to 1.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                aRecyclerViewHelper.setLoadMoreEnable(false);
                //刷新页面
                requestCircleList(TYPE_PULLREFRESH);
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        //不检查是否满屏
        aRecyclerViewHelper.setCheckFullScreen(false);
        //页面初始化时不检查是否满屏,请求结束后恢复
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                // Posted so it runs after the view is attached. It shows the spinner and then
                // triggers the first page load.
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
        //点击监听器
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The click position indexes the adapter's own list; the footer lives only in the
                // wrapper, after the items.
                MoocInfo.DataBean data = adapter.getData().get(position);

                Bundle bundle = new Bundle();
                // The model holds the id as a string. A non-numeric id makes parseInt throw
                // NumberFormatException.
                bundle.putInt("id", Integer.parseInt(data.getId()));
                // Same value as the type parameter sent with the list request.
                bundle.putInt("type", 3);

                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    JsWebViewFragment secondFragment = new JsWebViewFragment();
                    secondFragment.setArguments(bundle);
                    // flRight is passed as both the target view and the right pane.
                    secondFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // commitAllowingStateLoss commits even after the host has saved its state, but
                    // that transaction may then be lost if the state is restored.
                    fragmentManager.beginTransaction()
                            .add(R.id.fl_right, secondFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    // Otherwise the same bundle, without isHorizontal, starts the detail activity.
                    startAnimActivity(JsWebViewActivity.class, bundle);
                }

            }
        });
    }

    /**
     * Builds a page request from page and the current filter. A pull refresh replaces the adapter
     * data, while a load-more appends to it. In both cases the callbacks re-enable load-more when
     * the request finishes.
     */
    private void requestCircleList(int loadType) {
        if (loadType == TYPE_PULLREFRESH) {
            page = 1;
            // Example: requestSeq goes from 1 to 2. A load-more still in flight that captured 1 is
            // then ignored in every callback.
            requestSeq++;
        }
        // Load-more does not bump the counter, so it shares the generation of the last refresh and
        // is dropped if a newer refresh starts.
        final int seq = requestSeq;
        //创建post请求对象
        PostRequest request = OkGo.post("https://api-server.example/Course/getMyCourseList");
        request.params("type", 3);
        request.params("page", page);
        // Ten items per page.
        request.params("page_size", 10);
        if (filterMoocParams != null) {
            // A value of 0 means no choice was made, so that parameter is left out.
            if (filterMoocParams.getTextbook_version_id() != 0) {
                request.params("textbook_version_id", filterMoocParams.getTextbook_version_id());
            }
            if (filterMoocParams.getSubject_id() != 0) {
                request.params("subject_id", filterMoocParams.getSubject_id());
            }
            if (filterMoocParams.getGrade_id() != 0) {
                request.params("grade_id", filterMoocParams.getGrade_id());
            }
            if (filterMoocParams.getProvince_id() != 0) {
                request.params("province_id", filterMoocParams.getProvince_id());
            }
            if (filterMoocParams.getCity_id() != 0) {
                request.params("city_id", filterMoocParams.getCity_id());
            }
            if (filterMoocParams.getArea_id() != 0) {
                request.params("area_id", filterMoocParams.getArea_id());
            }
            if (filterMoocParams.getCourse_type() != 0) {
                request.params("course_type", filterMoocParams.getCourse_type());
            }
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) {
                    return;
                }
                String json = response.body();
                LogUtil.i("onSucceed: " + json);
                MoocInfo data = GsonUtil.fromJson(json, MoocInfo.class);

                if (data != null) {
                    int code = data.getCode();
                    if (code == 1) {
                        List<MoocInfo.DataBean> list = data.getData();
                        // An empty page leaves page unchanged, so the next load-more asks for the
                        // same page again.
                        if (list.size() > 0) {
                            page++;
                        }
                        if (loadType == TYPE_PULLREFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            // setData replaces the list. Here setLoadMoreComplete gets false; on
                            // load-more it gets true only when the page came back empty.
                            adapter.setData(list);
                            aRecyclerViewHelper.setLoadMoreComplete(false);
                        } else if (loadType == TYPE_UPLOADREFRESH) {
                            if (list.size() > 0) {
                                adapter.addData(list);
                            }
                            aRecyclerViewHelper.setLoadMoreComplete(list.size() == 0);
                        }
                        return;
                    }
                }
                //数据解析失败或服务器返回错误
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) {
                    return;
                }
                // A failed request passes true, as an empty load-more page does, and the footer
                // switches to its error look.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            // OkGo calls onFinish after onSuccess or onError. It restores the full-screen check
            // and load-more that were switched off when the request started.
            @Override
            public void onFinish() {
                super.onFinish();
                // A stale request must not stop the spinner of a newer refresh.
                if (seq != requestSeq) {
                    return;
                }
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    private void initView() {
        ll_box = mBaseView.findViewById(R.id.ll_box);
        swipeRefreshLayout = mBaseView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = mBaseView.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    /**
     * The observer is tied to this fragment's lifecycle, so it only delivers while the fragment is
     * active.
     */
    private void initData() {
        if (isHorizontal) {
            addTitleBar(getResources().getString(R.string.pad_mooc_record));
        }
        LiveDataBus.get().subscribe("filter_mooc")
                .observe(this, new Observer<FilterMoocParams>() {
                    @Override
                    public void onChanged(FilterMoocParams o) {
                        // The new filter fully replaces the old one, and the list reloads from
                        // page 1.
                        filterMoocParams = o;
                        aRecyclerViewHelper.setLoadMoreEnable(false);
                        requestCircleList(TYPE_PULLREFRESH);
                    }
                });
    }

    /**
     * Reuses a TitleBar found by tag and clears its actions, so repeated calls do not stack
     * several filter buttons.
     */
    public void addTitleBar(String title) {
        TitleBar tvTitle = (TitleBar) ll_box.findViewWithTag("TitleBar");
        if (tvTitle != null) {
            tvTitle.removeLeftAllActions();
            tvTitle.removeRightAllActions();
        } else {
            tvTitle = new TitleBar(mContext);
            tvTitle.setTag("TitleBar");
            // Index 0 puts the bar above the list inside ll_box.
            ll_box.addView(tvTitle, 0);
        }
        tvTitle.setBackgroundColor(getResources().getColor(R.color.white));
        tvTitle.setTitle(title);
        tvTitle.setTitleColor(getResources().getColor(R.color.color_44));
        tvTitle.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_pad_filter) {
            @Override
            public void performAction(View view) {
                // A new FilterLayout dialog is built on every tap of the filter icon.
                FilterLayout filterLayout = new FilterLayout();
                filterLayout.showDialog(mActivity);

            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    /**
     * Stores the manager and containers that a horizontal-mode item click uses to add the detail
     * fragment into fl_right.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout fl_left, FrameLayout fl_right, FrameLayout fl_content) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;

        this.flLeft = fl_left;
        this.flRight = fl_right;
        this.flContent = fl_content;
    }

    /**
     * Returns a fixed JSON body with code 1 and a data array of two identical course entries, the
     * same shape onSuccess parses.
     */
    public String mock() {
        return "{" +
                "\"code\":1," +
                "\"message\":\"获取成功\"," +
                "\"data\":[" +
                "{" +
                "\"id\":\"1\"," +
                "\"cover_url\":\"\"," +
                "\"name\":\"name\"," +
                "\"grade_id\":\"1\"," +
                "\"grade_text\":\"一年级\"," +
                "\"subject_id\":\"1\"," +
                "\"subject_text\":\"数学\"," +
                "\"textbook_version_id\":\"1\"," +
                "\"textbook_version_text\":\"人教版\"," +
                "\"access_right\":\"1\"," +
                "\"article_price\":0.01," +
                "\"knowledge_point\":[" +
                "{" +
                "\"id\":\"31\"," +
                "\"name\":\"知识点1\"" +
                "}," +
                "{" +
                "\"id\":\"32\"," +
                "\"name\":\"知识点2\"" +
                "}" +
                "]" +
                "}," +
                "{" +
                "\"id\":\"1\"," +
                "\"cover_url\":\"\"," +
                "\"name\":\"name\"," +
                "\"grade_id\":\"1\"," +
                "\"grade_text\":\"一年级\"," +
                "\"subject_id\":\"1\"," +
                "\"subject_text\":\"数学\"," +
                "\"textbook_version_id\":\"1\"," +
                "\"textbook_version_text\":\"人教版\"," +
                "\"access_right\":\"1\"," +
                "\"article_price\":0.01," +
                "\"knowledge_point\":[" +
                "{" +
                "\"id\":\"31\"," +
                "\"name\":\"知识点1\"" +
                "}," +
                "{" +
                "\"id\":\"32\"," +
                "\"name\":\"知识点2\"" +
                "}" +
                "]" +
                "}" +
                "]" +
                "}";
    }
}
