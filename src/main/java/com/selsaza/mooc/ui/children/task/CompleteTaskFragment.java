/*
 * Shows one child's paged list of tasks finished on time. Rows come from the server by POST, ten
 * per page, into a RecyclerView whose adapter is wrapped to add a footer. A pull to refresh
 * restarts at page 1 and replaces the rows, and reaching the footer fetches the next page and
 * appends it. Both paths go through requestCircleList, which shares the page counter and a
 * sequence number so that replies to superseded requests are dropped. Each good reply also posts
 * the finished and overdue totals on the LiveDataBus key "update_finish_task_count", where
 * FinishTaskFragment uses them for its tab titles.
 */
package com.selsaza.mooc.ui.children.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.model.TaskFinishInfo;
import com.selsaza.mooc.ui.children.task.adapter.FinishTaskAdapter;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.UploadUtil;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class CompleteTaskFragment extends BackHandledFragment {

    /**
     * Argument key under which newInstance stores the child id; onCreate reads it back and it is
     * sent as the uid request parameter.
     */
    private static final String CHILD_ID = "child_id";
    private int child_id;

    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Request kinds passed to requestCircleList: 1 replaces the list starting from page 1, and 2
     * appends the next page.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private AdapterWrapper adapterWrapper;
    private LinearLayoutManager layoutManager;
    private FooterView footer;
    private RecyclerViewHelper aRecyclerViewHelper;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private UploadUtil uploadUtil;
    /**
     * A pull refresh resets it to 1, and a reply raises it only when it brings at least one row.
     */
    int page = 1;//页码
    /**
     * Each pull refresh increments it, and each request captures the value it was sent with.
     * Callbacks whose captured value no longer matches return at once. For example, a load-more
     * sent with seq 3 that answers after a refresh raised it to 4 is ignored, so its rows are
     * never appended to the new list.
     */
    private int requestSeq;
    private FinishTaskAdapter adapter;

    /**
     * Passes the child id through the fragment arguments so it is available again in onCreate.
     */
    public static CompleteTaskFragment newInstance(int child_id) {
        CompleteTaskFragment fragment = new CompleteTaskFragment();
        Bundle args = new Bundle();
        args.putInt(CHILD_ID, child_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments child_id stays 0 and is still sent as the uid.
        if (getArguments() != null) {
            child_id = getArguments().getInt(CHILD_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task_complete, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /***
     * 初始化recycleview
     */
    private void initRecycleView() {
        adapter = new FinishTaskAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        // The footer shows the load-more and error states, and the wrapper places it after the
        // adapter's rows.
        footer = new FooterView(mContext, recyclerView);
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Forwards the helper's load-more enable flag and end state to the footer view, which
        // displays them.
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
            public void setLoadMoreState(boolean loadMoreEnable, boolean isEnd) {
                footer.setLoadMoreState(loadMoreEnable, isEnd);
            }
        });
        // Reaching the footer requests the page held in page, tagged with the current sequence
        // number.
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while a refresh runs, so a footer request cannot start
                // alongside it; onFinish turns it back on.
                aRecyclerViewHelper.setLoadMoreEnable(false);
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
        // Full-screen checking stays off until the first response finishes, and onFinish then sets
        // it to true.
        aRecyclerViewHelper.setCheckFullScreen(false);
        // Posted so it runs once the layout is attached. setRefreshing(true) only shows the
        // spinner and does not call the listener, so onRefresh is called by hand to start the
        // first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

    }

    private void requestCircleList(final int type) {
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        final int seq = requestSeq;
        PostRequest request = OkGo.<String>post("https://api-server.example/Customer/getMyFinishTaskList");
        request.params("uid", child_id);
        request.params("type",1);//类型，1：按时完成任务，2：逾期完成任务
        request.params("page",page);//分页加载，初始页为：1
        request.params("page_size",10);//每页展示数据。
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Stale reply: a later pull refresh has already replaced the list this request was
                // for.
                if (seq != requestSeq) {
                    return;
                }
                String s = response.body();
                LogUtil.i("onSucceed: " + s);
                // If the body does not parse or code is not 1, control falls through to the footer
                // error state below.
                final TaskFinishInfo info = GsonUtil.fromJson(s, TaskFinishInfo.class);
                if (info != null) {
                    if (info.getCode() == 1) {
                        notifyCount(info.getData().getFinish_count(),info.getData().getDelay_count());
                        List<TaskFinishInfo.DataBean.ListBean> list = info.getData().getList();
                        // Example: page 1 returns 10 rows, so page becomes 2 and the next
                        // load-more asks for page 2. An empty page leaves page unchanged.
                        if (list.size() > 0) {
                            page++;
                        }
                        // A refresh replaces all rows and clears the end flag so loading more is
                        // allowed again.
                        if (type == TYPE_PULLREFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.setData(list);
                            aRecyclerViewHelper.setLoadMoreComplete(false);
                        } else if (type == TYPE_UPLOADREFRESH) {
                            if (list.size() > 0) {
                                adapter.addData(list);
                            }
                            // Only an empty page marks the end. A short page with fewer than ten
                            // rows still leaves load-more open.
                            boolean hasMore = list.size() != 0;
                            aRecyclerViewHelper.setLoadMoreComplete(!hasMore);
                        }
                        return;
                    }
                }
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
                // A network error marks loading as ended and switches the footer to its error
                // state.
                aRecyclerViewHelper.setLoadMoreComplete(true);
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
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    /**
     * Packs the totals in the order finished, overdue. FinishTaskFragment splits the string back
     * and reads index 0 and index 1, so the order must stay the same.
     */
    private void notifyCount(String finish_count, String delay_count) {
        String update_finish_task_count = "update_finish_task_count";
        List<String> list = new ArrayList<>();
        list.add(finish_count);
        list.add(delay_count);
        LiveDataBus.get().postValue(update_finish_task_count, StringUtil.listToString(list));
    }

    /***
     * 初始化控件
     */
    private void initView() {
        // Must run after onCreateView has inflated view, because the lookups below use it and
        // initRecycleView needs both widgets.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

}
