/*
 * Shows one child's tasks as a paged list, fetched by POST with "type" 2, in a RecyclerView with a
 * load-more footer and pull-to-refresh. onCreateView inflates the layout and calls initView, which
 * finds both views and then runs initRecycleView to wire the listeners and post the first refresh.
 * Pull-to-refresh and load-more both go through requestCircleList, which shares the page counter
 * and requestSeq with its callbacks. A pull refresh resets page to 1 and bumps requestSeq, so
 * callbacks from older requests return without effect. Each successful response also publishes the
 * finish and delay counts on the LiveDataBus key "update_finish_task_count".
 */
package com.selsaza.mooc.ui.children.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.model.TaskFinishInfo;
import com.selsaza.mooc.ui.children.task.adapter.OverdueTaskAdapter;
import com.selsaza.mooc.ui.circle.main.FooterView;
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

public class OverdueTaskFragment extends BackHandledFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OverdueTaskAdapter adapter;
    private AdapterWrapper adapterWrapper;
    private RecyclerViewHelper recyclerViewHelper;
    private FooterView footer;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request kinds passed to requestCircleList: pull refresh resets paging and replaces the list,
     * while load-more appends.
     */
    private final static int TYPE_PULLREFRESH = 0x01;
    private final static int TYPE_UPLOADREFRESH = 0x02;
    /**
     * Next 1-based page to request; it advances only after a non-empty page, so after a first page
     * of 10 items it becomes 2.
     */
    int page = 1;
    /**
     * Generation counter bumped only by pull refreshes; callbacks whose captured value differs
     * from the current one do nothing, so a late reply cannot overwrite fresher data.
     */
    private int requestSeq;
    private SwipeRefreshLayout.OnRefreshListener refreshListener; // 刷新监听
    private View view;

    private static final String CHILD_ID = "child_id";

    /**
     * Sent as "uid"; stays 0 when the fragment was created without arguments.
     */
    private int child_id;

    public OverdueTaskFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment OverdueTaskFragment.
     */
    public static OverdueTaskFragment newInstance(int param1) {
        // The id goes into the arguments bundle, which the framework keeps across fragment
        // re-creation, rather than into a field.
        OverdueTaskFragment fragment = new OverdueTaskFragment();
        Bundle args = new Bundle();
        args.putInt(CHILD_ID, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            child_id = getArguments().getInt(CHILD_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_task_overdue, container, false);

        initView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {

        adapter = new OverdueTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        footer = new FooterView(mContext, recyclerView);
        // The RecyclerView gets the wrapper, not the raw adapter, so the footer view is shown
        // after the task rows.
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        recyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);

        // RecyclerViewHelper keeps no load-more state itself here; every query and change is
        // delegated to the footer view.
        recyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener() {
            @Override
            public void setLoadMoreEnable(boolean enable) {
                footer.setLoadMoreEnable(enable);
            }

            @Override
            public boolean isEnableLoadMore() {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean enableLoadMore, boolean enableLoadMoreEndClick) {
                footer.setLoadMoreState(enableLoadMore, enableLoadMoreEndClick);
            }
        });

        // 设置加载更多
        recyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });


        // Load-more is disabled before the refresh so a scroll to the bottom cannot start an
        // append while page is being reset; onFinish turns it back on.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerViewHelper.setLoadMoreEnable(false);

                requestCircleList(TYPE_PULLREFRESH);
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        // The full-screen check stays off until the first request finishes, and onFinish turns it
        // on.
        recyclerViewHelper.setCheckFullScreen(false);

        // 请求首页数据
        swipeRefreshLayout.post(new Runnable() {
            // Posted so it runs after the layout is attached; setRefreshing(true) only shows the
            // spinner and does not call the listener, so onRefresh is invoked by hand.
            @Override
            public void run() {
                recyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    /**
     * Builds and sends one page request; on a pull refresh it first resets page and starts a new
     * generation, on load-more it reuses the current page and generation.
     */
    private void requestCircleList(final int type_uploadrefresh) {
        if (type_uploadrefresh == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        // Captured for the callbacks below, which compare it with requestSeq when they run.
        final int seq = requestSeq;

        PostRequest<String> request = OkGo.<String>post("https://api.example/Customer/getMyFinishTaskList");
        request.params("uid", child_id);
        request.params("type", 2);

        request.params("page", page);
        // Pages hold up to 10 items; a short page is not treated as the end, only an empty one.
        request.params("page_size", 10);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) {
                    return;
                }
                String jsonDiary = response.body();
                LogUtil.i("onSucceed: " + jsonDiary);
                // A null result or a code other than 1 skips the block below and falls through to
                // the footer error state.
                TaskFinishInfo taskFinishInfo = GsonUtil.fromJson(jsonDiary, TaskFinishInfo.class);
                if (taskFinishInfo != null) {
                    if (taskFinishInfo.getCode() == 1) {
                        notifyCount(taskFinishInfo.getData().getFinish_count(), taskFinishInfo.getData().getDelay_count());
                        List<TaskFinishInfo.DataBean.ListBean> dataBeans = taskFinishInfo.getData().getList();
                        // Empty pages leave page unchanged, so the next load-more asks for the
                        // same page again.
                        if (dataBeans.size() > 0) {
                            page++;
                        }
                        if (type_uploadrefresh == TYPE_PULLREFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.setData(dataBeans);
                            // After a replace, load-more is marked not finished so scrolling can
                            // fetch page 2.
                            recyclerViewHelper.setLoadMoreComplete(false);
                        } else if (type_uploadrefresh == TYPE_UPLOADREFRESH) {
                            if (dataBeans.size() > 0) {
                                adapter.addData(dataBeans);
                            }
                            // An empty appended page marks load-more complete, e.g. 0 items gives
                            // true and 10 items gives false.
                            recyclerViewHelper.setLoadMoreComplete(dataBeans.size() != 0 ? false : true);
                        }
                        return;
                    }
                }

                // Reached on parse failure or a code other than 1; the load-more state is not
                // changed here, only the footer shows an error.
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
                // Network or HTTP failure ends load-more for this list until a pull refresh resets
                // it.
                recyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (seq != requestSeq) {
                    return;
                }
                // OkGo calls onFinish after onSuccess or onError, so this runs for every current
                // request: it stops the spinner and re-enables load-more.
                recyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                recyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    /**
     * Joins the two counts in the order finish then delay; receivers of the bus value must read
     * them in that order.
     */
    private void notifyCount(String finishCount, String notFinishCount) {
        List<String> lists = new ArrayList<>();
        lists.add(finishCount);
        lists.add(notFinishCount);
        LiveDataBus.get().postValue("update_finish_task_count", StringUtil.listToString(lists));
    }

    /**
     * Must run before initRecycleView, which dereferences both views found here.
     */
    private void initView() {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }
}
