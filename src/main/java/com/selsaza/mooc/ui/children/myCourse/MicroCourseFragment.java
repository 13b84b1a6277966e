/*
 * Shows a paged list of micro courses with pull-to-refresh and scroll-to-load-more.
 * initRecycleView places a MicroCourseAdapter inside an AdapterWrapper with a FooterView and hands
 * both to a RecyclerViewHelper, which runs load-more. It then starts the first refresh. Refresh
 * and load-more both go through requestCircleList, which posts the current page and either
 * replaces or appends the adapter's data. The page counter and requestSeq are shared by all
 * requests, so responses from a superseded refresh are dropped.
 */
package com.selsaza.mooc.ui.children.myCourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.model.MicroCourse;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.children.myCourse.adapter.MicroCourseAdapter;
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

public class MicroCourseFragment extends BackHandledFragment implements CallBack {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewHelper aRecyclerViewHelper;
    private static final int TYPE_PULLREFRESH = 1;      //下拉刷新
    private static final int TYPE_UPLOADREFRESH = 2;      //上拉加载
    private MicroCourseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private FooterView footer;
    private View view;
    private AdapterWrapper adapterWrapper;
    private boolean isHorizontal;

    public MicroCourseFragment() {
        //  Required empty public constructor
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() is null when no Bundle was set, and getBoolean returns false for a
        // missing key, so isHorizontal defaults to false either way.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_course_micro, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRecycleView() {
        adapter = new MicroCourseAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        footer = new FooterView(mContext, recyclerView);
        // The wrapper shows the footer view after the adapter's items. Both the RecyclerView and
        // the helper are given the wrapper, not the raw adapter.
        adapterWrapper = new com.kathline.friendcircle.adapter.AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Each callback forwards to the footer, so load-more enable and state set through the
        // helper land on the footer view and are read back from it.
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
            public void setLoadMoreState(boolean state, boolean enable) {
                footer.setLoadMoreState(state, enable);
            }
        });
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //禁止刷新和加载事件冲突
                aRecyclerViewHelper.setLoadMoreEnable(false);
                // Load-more stays off until this request's onFinish turns it back on.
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
        // The full-screen check stays off until the first request finishes, and onFinish sets it
        // to true.
        aRecyclerViewHelper.setCheckFullScreen(false);
        // This defers the first load to the view's message queue, after onCreateView has returned.
        // setRefreshing(true) alone does not call the OnRefreshListener, so onRefresh is invoked
        // by hand.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);  //显示下拉刷新
                refreshListener.onRefresh();  //执行数据加载操作
            }
        });
    }

    /**
     * This is the next page to request. A pull refresh resets it to 1, and it advances only when a
     * response holds at least one item.
     */
    int page = 1;
    /**
     * Each pull refresh increments this counter, while load-more requests reuse its current value.
     * For example, a load-more captures 3, then a refresh raises it to 4, and the load-more's
     * later callbacks return early.
     */
    private int requestSeq;

    private void requestCircleList(final int loadType) {
        if (loadType == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        final int seq = requestSeq;
        PostRequest<String> request = OkGo.post("https://api.learning.example/Course/getMicroCourse");
        // Paging trace: after a refresh page is 1; ten items come back, so page becomes 2. The
        // next load-more asks for page 2, and an empty reply leaves page at 2.
        request.params("page", page);
        request.params("page_size", 10);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) {
                    return;
                }
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                // A null parse result, or a code other than 1, skips the data handling and falls
                // through to the footer error state below.
                MicroCourse microCourse = GsonUtil.fromJson(body, MicroCourse.class);
                if (microCourse != null) {
                    int code = microCourse.getCode();
                    if (code == 1) {
                        List<MicroCourse.DataBean> data = microCourse.getData();
                        if (data.size() > 0) {
                            page++;
                        }
                        // A refresh replaces the list and passes false to setLoadMoreComplete. A
                        // load-more appends only non-empty pages and passes true when the page
                        // came back empty.
                        switch (loadType) {
                            case TYPE_PULLREFRESH:
                                swipeRefreshLayout.setRefreshing(false);
                                adapter.setData(data);
                                aRecyclerViewHelper.setLoadMoreComplete(false);
                                break;
                            case TYPE_UPLOADREFRESH:
                                if (data.size() > 0) {
                                    adapter.addData(data);
                                }
                                aRecyclerViewHelper.setLoadMoreComplete(data.size() == 0);
                                break;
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
                // An error from the current generation passes true to setLoadMoreComplete and
                // shows the footer error state.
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

    private void initView() {
        swipeRefreshLayout =  view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    /**
     * Joins the two counts into one string, finished count first, and posts it on the LiveDataBus
     * key "update_finish_course_count".
     */
    private void notifyCount(String finish, String total) {
        List<String> list = new ArrayList<>();
        list.add(finish);
        list.add(total);
        LiveDataBus.get().postValue("update_finish_course_count", StringUtil.listToString(list));
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
