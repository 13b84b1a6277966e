/*
 * Shows a paged list of reserved courses, fetched with course_state 2, that supports
 * pull-to-refresh and load-more. initView finds the views, and initRecycleView wires the adapter,
 * the footer wrapper, the load-more helper and the swipe refresh, then posts an initial refresh.
 * Both refresh and load-more go through requestCircleList, which tracks the next page and a
 * sequence number so that replies to superseded requests are ignored. Tapping an item opens its
 * join screen: in the right pane through the stored fragment manager when isHorizontal is set,
 * otherwise as a new activity.
 */
package com.selsaza.mooc.ui.children.myCourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.MoocCourse;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.children.myCourse.adapter.OrderCourseAdapter;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreFragment;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.StringUtil;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约课
 */
public class OrderCourseFragment extends BackHandledFragment implements CallBack {
    private View view;
    FrameLayout flLeft, flRight, flContent;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    /**
     * Next page to request; reset to 1 on refresh and advanced only when a page comes back
     * non-empty.
     */
    int page = 1;
    /**
     * Raised only by pull refresh; load-more requests reuse the current value, so they are dropped
     * only if a refresh starts after them.
     */
    private int requestSeq;
    private boolean isHorizontal;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private OrderCourseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;
    private RecyclerViewHelper aRecyclerViewHelper;

    /**
     * Load type for pull-to-refresh: it resets paging and replaces the list.
     */
    private static final int TYPE_PULLREFRESH = 1;
    /**
     * Load type for load-more: it appends to the list.
     */
    private static final int TYPE_UPLOADREFRESH = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_order, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRecycleView() {
        //初始化Adapter
        adapter = new OrderCourseAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        // The footer shows load-more and error states and is added below the list by the wrapper.
        footer = new FooterView(mContext, recyclerView);
        //用RecyclerViewAdapterWrapper 重新包装 最初的Adapter ，使其有添加 HeaderView 和 FooterView 的功能
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);

        //用 RecyclerViewHelper 包装 RecyclerView，使用它就能轻松添加上拉加载的功能，同时在页面尚未填满整个屏幕时，会自动调用 onLoadMore。
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Delegates every load-more state query and change to the footer.
        aRecyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener() {
            @Override
            public void setLoadMoreEnable(boolean enable) {
                footer.setLoadMoreEnable(enable);
            }

            @Override
            public boolean isEnableLoadMore() {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean moreIsNoEnable, boolean isNowLoading) {
                footer.setLoadMoreState(moreIsNoEnable, isNowLoading);
            }
        });

        // Requests the current page value, which the previous successful non-empty reply already
        // advanced.
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //上拉加载下一页
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        //上面是上拉加载更多的逻辑，以下开始和下拉刷新绑定：
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //  初始化请求数据则把是否可以加载更多的标志改变
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        };
        // The same listener is invoked by hand for the first load below.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        //设置滚动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) { //拖动松开手后
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        //如果不需要自动加载，请调用下面这个方法来关闭自动调用loadMore
        //但是onScrolled等方法还是可以监听
        aRecyclerViewHelper.setCheckFullScreen(false);

        //设置推送式加载数据的起点，当进入页面时就显示加载
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                //开始强制进行不刷新数据，等待请求到数据后在进行操作
                aRecyclerViewHelper.setCheckFullScreen(false);
                // setRefreshing(true) only shows the spinner and does not fire the listener, so
                // onRefresh is called directly.
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        //点击监听
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The id arrives as a string and is parsed to int; a non-numeric id throws
                // NumberFormatException.
                String id = adapter.getData().get(position).getId();
                bundle.putInt("id", Integer.parseInt(id));
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    MoocJoinPreFragment fragment = new MoocJoinPreFragment();
                    fragment.setArguments(bundle);
                    // flRight is passed as the target view, and the detail fragment is added into
                    // R.id.fl_right with the tag "fragmentRightTag".
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(MoocJoinPreActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 分页请求预约课列表
     */
    private void requestCircleList(final int loadType) {
        // For example, if seq is 1 and a refresh raises it to 2, a load-more then also carries 2;
        // if another refresh raises it to 3, the load-more's callbacks all return early.
        if (loadType == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        final int seq = requestSeq;
        //请求数据
        PostRequest<String> request = OkGo.<String>post("https://api.course-app.example/Course/getMoocCourse");
        // Requests ten items per page for course state 2.
        request.params("course_state", 2);
        request.params("page", page);
        request.params("page_size", 10);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Each callback checks the sequence, so a stale reply neither changes the list nor
                // stops the spinner.
                if (seq != requestSeq) return;
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                // A null parse result or a code other than 1 falls through to the error footer
                // below.
                MoocCourse course = GsonUtil.fromJson(result, MoocCourse.class);
                if (course != null) {
                    int code = course.getCode();
                    if (code == 1) {
                        List<MoocCourse.DataBean> list = course.getData();
                        // For example, page 1 returning 10 items moves page to 2; if page 2 then
                        // returns 0 items, page stays 2 and load-more is marked finished.
                        if (list.size() > 0) page++;
                        //下拉刷新
                        if (loadType == TYPE_PULLREFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.setData(list);
                            // After a refresh, load-more stays open regardless of how many items
                            // came back.
                            aRecyclerViewHelper.setLoadMoreComplete(false);
                        } else if (loadType == TYPE_UPLOADREFRESH) {
                            //上拉加载更多
                            if (list.size() > 0) adapter.addData(list);
                            aRecyclerViewHelper.setLoadMoreComplete(list.size() == 0);
                        }
                        // Returning here skips the error footer; onFinish still runs.
                        return;
                    }
                }
                if (footer != null) footer.setErrorState();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) return;
                // A network error marks load-more as complete, so the next page is not requested
                // automatically.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) footer.setErrorState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (seq != requestSeq) return;
                //请求数据后把是否填完屏幕判断的标识符修改，还有加载更多的标识符
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    //初始化一些控件与设置
    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        //设置RecyclerView
        initRecycleView();
    }

    /**
     * 刷新tab
     */
    private void notifyCount(String course1, String course2) {
        List<String> list = new ArrayList<>();
        list.add(course1);
        list.add(course2);
        LiveDataBus.get().postValue("update_finish_course_count", StringUtil.listToString(list));
    }

    @Override
    public boolean interceptBackPressed() {
        // Adds no back handling of its own and returns the base class's decision.
        return super.interceptBackPressed();
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout fl_left, FrameLayout fl_right, FrameLayout fl_content) {
        // Stored for opening the detail fragment in horizontal mode.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = fl_left;
        this.flRight = fl_right;
        this.flContent = fl_content;
    }
}
