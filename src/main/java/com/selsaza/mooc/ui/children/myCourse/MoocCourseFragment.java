/*
 * Shows a paged list of MOOC courses with pull-to-refresh and scroll-to-load-more, and opens a
 * course's join page when an item is tapped. initRecycleView wraps a MoocCourseAdapter with a
 * FooterView, gives both to a RecyclerViewHelper for load-more, starts the first refresh and
 * registers the item click handler. Refresh and load-more both call requestCircleList, which posts
 * the current page and replaces or appends the adapter's data. The shared page counter and
 * requestSeq drop responses that belong to a superseded refresh. Clicks open the detail as a side
 * fragment or as an activity, depending on the isHorizontal argument.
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
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.MoocCourse;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.children.myCourse.adapter.MoocCourseAdapter;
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

public class MoocCourseFragment extends BackHandledFragment implements CallBack {
    private View view;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private AdapterWrapper adapterWrapper;
    private MoocCourseAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewHelper aRecyclerViewHelper;
    private static final int TYPE_PULLREFRESH = 1;       //下拉刷新
    private static final int TYPE_UPLOADREFRESH = 2;        //上拉加载
    private LinearLayoutManager layoutManager;
    private FooterView footer;
    private boolean isHorizontal;

    public MoocCourseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no arguments isHorizontal stays false, so item clicks open an activity rather than
        // a side fragment.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_course_mooc, container, false);
        initView();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRecycleView() {
        adapter = new MoocCourseAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        footer = new FooterView(mContext, recyclerView);
        // The wrapper appends the footer view after the course items. The RecyclerView and the
        // helper both use the wrapper.
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // The helper's load-more enable and state calls are forwarded straight to the footer,
        // which also answers isEnableLoadMore.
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
                // Load-more was just disabled and comes back only when this request's onFinish
                // runs.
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
        // The full-screen check stays off through the first load, and onFinish turns it on.
        aRecyclerViewHelper.setCheckFullScreen(false);
        // Posting runs the first load after onCreateView has returned. Because setRefreshing(true)
        // does not notify the listener, onRefresh is called directly to fetch page 1.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);  //显示下拉刷新
                refreshListener.onRefresh();  //执行数据加载操作
            }
        });

        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {

                Bundle bundle = new Bundle();
                // The course id arrives as a String and is parsed to an int. Integer.parseInt
                // throws NumberFormatException for a non-numeric id.
                int id = Integer.parseInt(adapter.getData().get(pos).getId());
                bundle.putInt("id", id);
                // The horizontal path needs setView to have run first, since fragmentManager and
                // the frames come from there. The new fragment receives flRight as its target view
                // plus the same frames.
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    MoocJoinPreFragment fragment = new MoocJoinPreFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // commitAllowingStateLoss lets the add go through even after the host's state
                    // was saved, though the transaction may then be lost on restore.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    // In the non-horizontal case the same bundle, holding only the id, is passed
                    // to MoocJoinPreActivity.
                    startAnimActivity(MoocJoinPreActivity.class, bundle);
                }

            }
        });
    }

    /**
     * This is the next page to ask for. A refresh resets it to 1, and it grows by one only when a
     * response holds items.
     */
    int page = 1;
    /**
     * Each pull refresh bumps this counter; load-more reuses it. Callbacks whose captured value no
     * longer matches return early. For example, a load-more captured at 5 is ignored once a
     * refresh raises the counter to 6.
     */
    private int requestSeq;

    private void requestCircleList(final int loadType) {
        if (loadType == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        final int seq = requestSeq;
        PostRequest<String> request = OkGo.post("https://api.learning.example/Course/getMoocCourse");
        // Each request sends course_state 1 and a page size of 10. For example, a refresh sends
        // page 1; a full reply moves page to 2 for the next load-more.
        request.params("course_state", 1);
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
                // A null parse or a code other than 1 skips the list update and ends in the footer
                // error state below.
                MoocCourse moocCourse = GsonUtil.fromJson(body, MoocCourse.class);
                if (moocCourse != null) {
                    int code = moocCourse.getCode();
                    if (code == 1) {
                        List<MoocCourse.DataBean> data = moocCourse.getData();

                        if (data.size() > 0) {
                            page++;
                        }
                        // A refresh replaces all items and passes false to setLoadMoreComplete. A
                        // load-more appends a non-empty page, or passes true when the page is
                        // empty, leaving page unchanged.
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
                // A current-generation error passes true to setLoadMoreComplete and marks the
                // footer as failed. The spinner is cleared later in onFinish.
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
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    /**
     * Builds a two-element list, finished then total, joins it with StringUtil.listToString and
     * posts it under "update_finish_course_count".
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

    /**
     * These are set through setView; the horizontal item-click path reads fragmentManager and the
     * three frames.
     */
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
