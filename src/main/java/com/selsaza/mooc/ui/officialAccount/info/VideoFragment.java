/*
 * Shows a paged, pull-to-refresh list of course entries for one official account id, fetched by
 * POST from the courseList endpoint ten at a time. newInstance stores the account id and layout
 * mode as arguments, and onCreate reads them back. onCreateView builds the list, and a posted
 * refresh makes the first request. Pull refresh and scroll-to-end load-more both go through
 * requestCircleList, which shares page and refreshGeneration: a pull refresh resets page and bumps
 * the generation, so replies to older requests are ignored. Tapping a row opens a web view for
 * that entry, either as a fragment in the right pane when horizontal or as a separate activity.
 */
package com.selsaza.mooc.ui.officialAccount.info;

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
import com.selsaza.mooc.model.officialAccount.VideoInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.officialAccount.info.adapter.VideoAdapter;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

/**
 * Implements CallBack through setView, which hands over the fragment manager and pane containers
 * used when a row opens in horizontal mode.
 */
public class VideoFragment extends BackHandledFragment implements CallBack {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;
    private VideoAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerViewHelper aRecyclerViewHelper;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Request types: 1 restarts from page 1 and replaces the list, and 2 appends the next page.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    /**
     * Read from the arguments in onCreate; it decides whether a tapped row opens in the right pane
     * or in a new activity.
     */
    private boolean isHorizontal;
    /**
     * Next page to request. Example: a pull refresh sends page 1, and if 10 items come back page
     * becomes 2, so the next load-more asks for page 2; an empty reply leaves it unchanged.
     */
    int page = 1;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    private int official_account_id;
    private View view;
    /**
     * Bumped by each pull refresh. Every request captures the value at its start, and its
     * callbacks do nothing once the value has moved on.
     */
    private int refreshGeneration;

    /**
     * Packs both values into the arguments bundle so they come back with the fragment when
     * onCreate reads them.
     */
    public static VideoFragment newInstance(int official_account_id, boolean isHorizontal) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHorizontal", isHorizontal);
        bundle.putInt("official_account_id", official_account_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: not horizontal, and account id 0.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            official_account_id = getArguments().getInt("official_account_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view must be assigned before initView, which looks up the refresh layout and the
        // list inside it.
        view = inflater.inflate(R.layout.fragment_all_friend, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wires the list: the adapter wrapped with a footer, the load-more and refresh listeners, the
     * first load, and row clicks. It needs swipeRefreshLayout and recyclerView to be found
     * already.
     */
    private void initRecycleView() {
        adapter = new VideoAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        footer = new FooterView(mContext, recyclerView);
        adapterWrapper = new AdapterWrapper(adapter);
        // The footer is the last row of the wrapper, and the listener below mirrors the helper's
        // load-more state onto it.
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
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
            public void setLoadMoreState(boolean isEnableLoadMore, boolean isLoadMoreEnable) {
                footer.setLoadMoreState(isEnableLoadMore, isLoadMoreEnable);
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
                // Load-more is switched off before a pull refresh starts and is switched back on
                // in that request's onFinish.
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
        aRecyclerViewHelper.setCheckFullScreen(false);
        // Posted so it runs once the layout is attached. It shows the spinner and calls the same
        // listener a user pull would, which makes the first request.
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
            public void onItemClick(View view, int position) {
                // The position indexes the inner adapter's list. The string id is parsed to an int
                // for the bundle, and the type value 3 is passed on as is.
                VideoInfo.DataBean dataBean = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(dataBean.getId()));
                bundle.putInt("type", 3);
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    JsWebViewFragment fragment = new JsWebViewFragment();
                    fragment.setArguments(bundle);
                    // Uses the manager and containers from setView, so setView must have run
                    // before a row is tapped in horizontal mode.
                    fragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction()
                                   .add(R.id.fl_right, fragment, "fragmentRightTag")
                                   .commitAllowingStateLoss();
                } else {
                    startAnimActivity(JsWebViewActivity.class, bundle);
                }

            }
        });
    }

    /**
     * Sends one page request. Each callback first compares its captured generation with the
     * current one and returns early on a mismatch.
     */
    private void requestCircleList(int type) {
        if (type == TYPE_PULLREFRESH) page = 1;
        // Example: refreshGeneration is 3 and a load-more is in flight holding 3. A pull refresh
        // makes it 4, so when the load-more reply arrives later it is dropped instead of appending
        // old rows to the new list.
        final int generation = type == TYPE_PULLREFRESH ? ++refreshGeneration : refreshGeneration;

        PostRequest<String> postRequest = OkGo.post("https://api.mooc-app.example/OfficialAccount/courseList");
        postRequest.params("official_account_id", official_account_id);
        postRequest.params("page", page);
        postRequest.params("page_size", 10);


        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (generation != refreshGeneration) return;
                String s = response.body();
                LogUtil.i("onSucceed: " + s);

                // A null parse result, or any code other than 1, counts as failure and puts the
                // footer in its error state.
                VideoInfo friendCircleBean = GsonUtil.fromJson(s, VideoInfo.class);
                if (friendCircleBean != null && friendCircleBean.getCode() == 1) {
                    List<VideoInfo.DataBean> circleBeans = friendCircleBean.getData();
                    // page advances only on a non-empty reply, so the next load-more after an
                    // empty page asks for the same page again.
                    if (circleBeans.size() > 0) {
                        page++;
                    }
                    if (type == TYPE_PULLREFRESH) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A pull refresh replaces the whole list and passes false to
                        // setLoadMoreComplete.
                        adapter.setData(circleBeans);
                        aRecyclerViewHelper.setLoadMoreComplete(false);
                    } else if (type == TYPE_UPLOADREFRESH) {
                        if (circleBeans.size() > 0) {
                            adapter.addData(circleBeans);
                        }
                        // Only an empty load-more page passes true, which is the same value the
                        // error path uses.
                        aRecyclerViewHelper.setLoadMoreComplete(circleBeans.size() == 0);
                    }
                } else {
                    if (footer != null) footer.setErrorState();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (generation != refreshGeneration) return;
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) footer.setErrorState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (generation != refreshGeneration) return;
                // Runs for the current generation after success or error. It turns the full-screen
                // check back on after it was off for the first load, hides the spinner, and turns
                // load-more back on.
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

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Stores references only; nothing here is used until a row is tapped in horizontal mode.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    /**
     * Returns a fixed JSON string whose code is 1 and whose data array holds two entries.
     */
    public String mock() {
        return "{\"code\":1,\"message\":\"获取成功\",\"data\":[{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01,\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}]},{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01,\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}]}]}";
    }

}
