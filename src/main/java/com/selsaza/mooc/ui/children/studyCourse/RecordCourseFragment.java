/*
 * Shows one paged list of studied courses for an optional child, loaded by POST with
 * pull-to-refresh and a load-more footer. newInstance stores the child id and layout mode in the
 * arguments, onCreate reads them, and onCreateView builds the list and starts the first refresh.
 * requestCircleList drives both paging modes, which share the page counter and a request sequence
 * so that stale responses are dropped. Each good response also broadcasts three course counts
 * through LiveDataBus. An item tap opens a web page, either as a side-pane fragment using the
 * containers handed in by setView, or as a new activity.
 */
package com.selsaza.mooc.ui.children.studyCourse;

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
import com.selsaza.mooc.model.StudyCourseInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.children.studyCourse.adapter.RecordCourseAdapter;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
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

public class RecordCourseFragment extends BackHandledFragment implements CallBack {

    private View view;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecordCourseAdapter adapter;
    private RecyclerViewHelper aRecyclerViewHelper;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;
    private LinearLayoutManager layoutManager;
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    /**
     * Next page number to request. It is reset to 1 on pull refresh and advanced only after a
     * non-empty page, so a load-more that returns nothing asks for the same page again next time.
     */
    int page = 1;
    /**
     * Bumped only by pull refresh. Each request captures it, and any callback whose captured value
     * differs is ignored. Example: a refresh makes it 1, a load-more captures 1, then a new
     * refresh makes it 2, so the load-more reply is dropped instead of being appended to the fresh
     * list.
     */
    private int requestSeq;

    private static final String CHILD_ID = "child_id";
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Zero, the default when no argument is given, means the child_id parameter is left out of the
     * request.
     */
    private int child_id;
    /**
     * When true, item taps open the detail in the right pane rather than starting an activity.
     */
    private boolean isHorizontal;
    /**
     * Set only through setView; in horizontal mode, item taps add a fragment through it.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    public static RecordCourseFragment newInstance(int child_id, boolean isHorizontal) {
        RecordCourseFragment fragment = new RecordCourseFragment();
        Bundle b = new Bundle();
        b.putBoolean("isHorizontal",isHorizontal);
        b.putInt(CHILD_ID,child_id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            child_id = getArguments().getInt(CHILD_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_record, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wraps the adapter with a footer view, wires load-more and pull refresh to requestCircleList,
     * and schedules the first refresh. recyclerView and swipeRefreshLayout must already have been
     * found by initView.
     */
    private void initRecycleView() {
        adapter = new RecordCourseAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        footer = new FooterView(mContext, recyclerView);
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);

        // Lets the helper drive the footer, so its loading, end and enabled states stay in step
        // with paging.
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
            public void setLoadMoreState(boolean isLoading, boolean isEnd) {
                footer.setLoadMoreState(isLoading, isEnd);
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
                // Load-more is switched off while refreshing and switched back on in onFinish, so
                // scrolling to the footer does not start a load-more while the first page is being
                // reloaded.
                aRecyclerViewHelper.setLoadMoreEnable(false);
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
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Full-screen checking stays off until the first request finishes, when onFinish turns it
        // on.
        aRecyclerViewHelper.setCheckFullScreen(false);
        // Posting waits until the layout is attached so the spinner can show. setRefreshing(true)
        // does not invoke the listener, which is why onRefresh is called directly.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Bundle b = new Bundle();
                // Course ids arrive as strings and must be decimal integers, or parseInt throws
                // NumberFormatException.
                b.putInt("id", Integer.parseInt(adapter.getData().get(position).getId()));
                b.putInt("type", 3);
                if (isHorizontal) {
                    b.putBoolean("isHorizontal", true);
                    JsWebViewFragment jsWebViewFragment = new JsWebViewFragment();
                    jsWebViewFragment.setArguments(b);
                    // Passes on the containers received through setView; fragmentManager must have
                    // been set before a tap reaches this branch.
                    jsWebViewFragment.setView(fragmentManager,flRight,flLeft,flRight,flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right,jsWebViewFragment,"fragmentRightTag").commitAllowingStateLoss();
                }else {
                    startAnimActivity(JsWebViewActivity.class, b);
                }
            }
        });
    }

    /**
     * Fetches one page. TYPE_PULLREFRESH restarts at page 1 and starts a new sequence, while
     * TYPE_UPLOADREFRESH asks for the current page. Results replace or extend the adapter data,
     * and every callback checks its captured sequence first.
     */
    private void requestCircleList(int requestType) {
        if (requestType == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        final int seq = requestSeq;
        PostRequest request = OkGo.post("https://api.course-app.example/Customer/getStudyCourseList");
        request.params("type", 13);
        if (child_id != 0) {
            request.params("child_id", child_id);
        }
        request.params("page", page);
        // Ten items per page. A short page does not end paging; only an empty one does.
        request.params("page_size", 10);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) {
                    return;
                }
                String jsonStr = response.body();
                LogUtil.i("onSucceed: " + jsonStr);
                StudyCourseInfo info = GsonUtil.fromJson(jsonStr, StudyCourseInfo.class);
                // A null parse result or a code other than 1 leaves the data untouched and puts
                // the footer in its error state; onFinish still stops the spinner.
                if (info != null && info.getCode() == 1) {
                    // Counts are sent in the order mooc, live course, course, which
                    // StudyCourseFragment reads as tabs 0, 1 and 2.
                    notifyCount(info.getData().getMooc_count(),info.getData().getLive_course_count(),info.getData().getCourse_count());
                    List<StudyCourseInfo.DataBean.ListBean> list = info.getData().getList();
                    if (list.size() > 0) page++;
                    if (requestType == TYPE_PULLREFRESH) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Replaces the whole list and clears the end flag, so paging can resume
                        // after having reached the end earlier.
                        adapter.setData(list);
                        aRecyclerViewHelper.setLoadMoreComplete(false);
                    } else if (requestType == TYPE_UPLOADREFRESH) {
                        if (list.size() > 0) adapter.addData(list);
                        // An empty page marks the end, so the helper stops asking for more.
                        aRecyclerViewHelper.setLoadMoreComplete(list.size() == 0);
                    }
                } else if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) {
                    return;
                }
                // A network failure marks the end of paging; the next pull refresh clears that
                // flag again.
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
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    /**
     * Joins the three counts with StringUtil.listToString and posts them on the
     * update_my_course_count channel. The receiver splits them with stringToList and expects
     * exactly this order and count.
     */
    private void notifyCount(String count1, String count2, String count3) {
        List<String> list = new ArrayList<>();
        list.add(count1);
        list.add(count2);
        list.add(count3);
        LiveDataBus.get().postValue("update_my_course_count", StringUtil.listToString(list));
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager=fragmentManager;
        this.targetView=targetView;
        this.flLeft=flLeft;
        this.flRight=flRight;
        this.flContent=flContent;
    }
}
