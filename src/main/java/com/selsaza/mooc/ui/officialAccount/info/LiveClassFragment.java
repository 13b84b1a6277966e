/*
 * Shows a paged, pull-to-refresh list of live courses for one official account and opens a
 * course's join screen when an item is tapped. Arguments built by newInstance are read in
 * onCreate, then onCreateView inflates the layout and initView wires the RecyclerView, footer and
 * listeners and posts an initial refresh. Both pull refresh and load-more go through
 * requestCircleList, which posts the account id and current page and then replaces or appends
 * adapter data from the reply. The page and requestSeq fields are shared across these callbacks so
 * that replies from superseded requests are dropped. In the horizontal layout, setView must supply
 * the fragment manager and containers before any item is tapped.
 */
package com.selsaza.mooc.ui.officialAccount.info;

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
import com.selsaza.mooc.model.officialAccount.LiveCourse;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreFragment;
import com.selsaza.mooc.ui.officialAccount.info.adapter.LiveClassAdapter;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

public class LiveClassFragment extends BackHandledFragment implements CallBack {

    /**
     * Chosen at creation; on item tap it decides between adding a join fragment to the right pane
     * and starting a separate activity.
     */
    private boolean isHorizontal;
    /**
     * Sent with every list request; stays 0 and isHorizontal stays false when the fragment was
     * created without arguments.
     */
    private int official_account_id;
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewHelper aRecyclerViewHelper;
    private AdapterWrapper adapterWrapper;
    private LinearLayoutManager layoutManager;
    private FooterView footer;
    private LiveClassAdapter adapter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * A pull refresh resets paging to page 1 and replaces the list, while an upload refresh
     * (load-more) requests the current page and appends it.
     */
    private final static int TYPE_PULLREFRESH = 1;
    private final static int TYPE_UPLOADREFRESH = 2;

    /**
     * Assigned only through setView and null until then; the horizontal click path hands them on
     * to the join fragment.
     */
    FrameLayout flContent;
    FrameLayout flLeft;
    FrameLayout flRight;
    ViewGroup targetView;
    FragmentManager fragmentManager;


    /**
     * 从这里使用bundle传递参数给fragment
     *
     * @return
     */
    public static LiveClassFragment newInstance(int official_account_id, boolean isHorizontal) {
        LiveClassFragment fragment = new LiveClassFragment();
        // The keys written here must match the ones read back in onCreate.
        Bundle bundle = new Bundle();
        //这里可以使用bundle传递任意数量任意类型的参数给Fragment
        bundle.putBoolean("isHorizontal", isHorizontal);
        bundle.putInt("official_account_id", official_account_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LiveClassFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            official_account_id = getArguments().getInt("official_account_id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in a field because initView looks up the child views from it,
        // so the assignment must come before initView.
        view = inflater.inflate(R.layout.fragment_all_friend, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Init view
     */
    private void initRecycleView() {
        adapter = new LiveClassAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        footer = new FooterView(mContext, recyclerView);
        // The course adapter is wrapped so the footer view can follow the items; the RecyclerView
        // and the load-more helper both work on the wrapper, not the inner adapter.
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Load-more state lives in the footer, which both displays it and answers whether loading
        // more is currently enabled.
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
            public void setLoadMoreState(boolean load, boolean loaderror) {
                footer.setLoadMoreState(load, loaderror);
            }
        });
        // Load-more asks for the page already advanced by the last successful reply, without
        // bumping requestSeq.
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //加载更多中
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while a pull refresh runs and is switched back on in
                // onFinish of the latest request.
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


        // Turned off before the first load and turned back on in onFinish once a current request
        // completes.
        aRecyclerViewHelper.setCheckFullScreen(false);
        // Posting defers the first load until the view is attached; onRefresh is called directly
        // because setRefreshing(true) only shows the spinner and does not call the listener.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        // item点击
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                LiveCourse.DataBean dataBean = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The id arrives as a string and is parsed, so "28" becomes 28; a non-numeric id
                // would throw NumberFormatException here.
                bundle.putInt("id", Integer.parseInt(dataBean.getId()));
                // This path adds to R.id.fl_right through the manager given in setView, so setView
                // must have run before the first tap in horizontal mode.
                if (LiveClassFragment.this.isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    MoocJoinPreFragment moocJoinPreFragment = new MoocJoinPreFragment();
                    moocJoinPreFragment.setArguments(bundle);
                    moocJoinPreFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // 添加fragment
                    fragmentManager
                            .beginTransaction()
                            .add(R.id.fl_right, moocJoinPreFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else
                    startAnimActivity(MoocJoinPreActivity.class, bundle);
            }
        });
    }

    /**
     * Next page to request: starts at 1, reset by a pull refresh, and advanced only when a
     * successful reply carries items.
     */
    int page = 1;
    /**
     * Request generation; only pull refreshes increment it, so a load-more reply that started
     * before a refresh no longer matches and is ignored.
     */
    private int requestSeq;

    /***
     * 请求数据
     *
     * @param type 区分什么时候的请求数据
     */
    private void requestCircleList(final int type) {
        // Example: after pages 1 and 2 have loaded, page is 3; a pull sets page to 1 and
        // requestSeq from 1 to 2, so a pending load-more still holding seq 1 returns early in all
        // three callbacks.
        if (type == TYPE_PULLREFRESH) {
            this.page = 1;
            this.requestSeq++;
        }
        // Captured per request so each callback can compare it with the field's value when the
        // reply arrives.
        final int seq = this.requestSeq;

        PostRequest request = OkGo.post("https://api.edu-platform.example/OfficialAccount/liveCourseList");
        request.params("official_account_id", official_account_id);
        request.params("page", this.page);
        // Fixed page size; the code does not compare reply counts against it.
        request.params("page_size", 10);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Stale replies are dropped before they can touch the adapter or the page counter.
                if (seq != requestSeq) {
                    return;
                }
                String json = response.body();
                LogUtil.i("onSucceed: " + json);
                // A null result (for example an unparsable body) and any code other than 1 both
                // count as failure.
                LiveCourse liveCourse = GsonUtil.fromJson(json, LiveCourse.class);
                boolean isSuccess = false;
                if (liveCourse != null) {
                    isSuccess = liveCourse.getCode() == 1;
                }

                if (isSuccess) {
                    List<LiveCourse.DataBean> liveCourseList = liveCourse.getData();
                    // An empty page leaves the counter unchanged, so the same page is asked for
                    // again next time; e.g. page 2 with 10 items moves it to 3, and page 2 with
                    // none keeps it at 2.
                    if (liveCourseList.size() > 0) {
                        LiveClassFragment.this.page += 1;
                    }

                    if (type == TYPE_PULLREFRESH) {
                        LiveClassFragment.this.swipeRefreshLayout.setRefreshing(false);
                        LiveClassFragment.this.adapter.setData(liveCourseList);
                        // After a refresh, load-more is marked as not finished so later pages can
                        // still be fetched.
                        aRecyclerViewHelper.setLoadMoreComplete(false);
                    } else if (type == TYPE_UPLOADREFRESH) {
                        if (liveCourseList.size() > 0)
                            LiveClassFragment.this.adapter.addData(liveCourseList);
                        // An empty load-more reply marks loading as finished, while a non-empty
                        // one leaves it open.
                        aRecyclerViewHelper.setLoadMoreComplete(liveCourseList.size() == 0);
                    }
                } else {
                    // On failure the existing list is kept and only the footer switches to its
                    // error state.
                    if (LiveClassFragment.this.footer != null) LiveClassFragment.this.footer.setErrorState();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) {
                    return;
                }
                // A transport or HTTP error marks load-more as finished and shows the footer
                // error; onFinish still runs afterwards and re-enables load-more.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (LiveClassFragment.this.footer != null) LiveClassFragment.this.footer.setErrorState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (seq != requestSeq) {
                    return;
                }
                // onFinish runs after both success and failure of the latest request, so the
                // spinner stops and load-more is re-enabled here whatever the outcome.
                aRecyclerViewHelper.setCheckFullScreen(true);
                LiveClassFragment.this.swipeRefreshLayout.setRefreshing(false);
                LiveClassFragment.this.aRecyclerViewHelper.setLoadMoreEnable(true);
            }

        });
    }

    private void initView() {
        // Both ids must exist in the inflated layout, and the lookups must happen before
        // initRecycleView uses these fields.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        initRecycleView();

    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Stores the host's manager and containers; the horizontal click passes flRight, flLeft,
        // flRight and flContent on to MoocJoinPreFragment in that order.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    public String mock() {
        return "{\"code\":1,\"message\":\"获取成功\",\"data\":[{\"id\":\"28\",\"customer_id\":\"16\",\"customer_name\":\"你好\",\"avatar_url\":\"http://static-files.example/Public/Attachment/File/2020-05-11/5eb8b4e640179.jpeg?x-oss-process=image%2Fresize%2Cm_fill%2Ch_300%2Cw_300&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1590328500&Signature=YOUR_SIGNATURE\",\"cover_url\":\"http://static-files.example/xxxxxxx?x-oss-process=image%2Fresize%2Cm_fill%2Ch_300%2Cw_300&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1590328500&Signature=YOUR_SIGNATURE\",\"name\":\"立即开课\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"2\",\"course_price\":10.1,\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}],\"start_class_time\":\"0\",\"live_time\":\"2020-05-14 00:00:00\",\"status_text\":\"预告中\"},{\"id\":\"27\",\"customer_id\":\"16\",\"customer_name\":\"你好\",\"avatar_url\":\"http://static-files.example/Public/Attachment/File/2020-05-11/5eb8b4e640179.jpeg?x-oss-process=image%2Fresize%2Cm_fill%2Ch_300%2Cw_300&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1590328500&Signature=YOUR_SIGNATURE\",\"cover_url\":\"http://static-files.example/xxxxxxx?x-oss-process=image%2Fresize%2Cm_fill%2Ch_300%2Cw_300&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1590328500&Signature=YOUR_SIGNATURE\",\"name\":\"立即开课\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"2\",\"course_price\":10.1,\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}],\"start_class_time\":\"0\",\"live_time\":\"2020-05-14 00:00:00\",\"status_text\":\"预告中\"}]}";
    }
}
