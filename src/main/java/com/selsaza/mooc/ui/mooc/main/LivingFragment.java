/*
 * Shows a paged list of courses fetched by POST, either as a three-column grid that opens details
 * in a side panel or as a single-column list that opens a detail screen. initRecycleView connects
 * swipe-to-refresh and scroll-to-load-more to requestCircleList. requestCircleList builds each
 * request from the page counter and from any filter received on the "filter_mooc" bus channel. A
 * refresh resets paging and bumps a sequence number, so callbacks from older requests are dropped.
 * The host must call setView before any grid-mode item click, because that path uses the fragment
 * manager and panels it stores.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.MoocInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreFragment;
import com.selsaza.mooc.ui.mooc.main.adapter.LivingAdapter;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.qcloud.tim.uikit.component.TitleBar;

import java.util.List;

public class LivingFragment extends BackHandledFragment implements CallBack {

    /**
     * Containers handed in through setView; they stay null until the host calls it, and in grid
     * mode flRight receives the detail fragment.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;

    private View mBaseView;
    private LinearLayout ll_box;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * Load types passed to requestCircleList: a pull refresh replaces the list starting from page
     * 1, while an upload refresh appends the next page.
     */
    private static final int TYPE_PULLREFRESH = 1;//刷新
    private static final int TYPE_UPLOADREFRESH = 2;//上拉加载

    private LivingAdapter adapter;
    private RecyclerViewHelper aRecyclerViewHelper;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayoutManager layoutManager;

    /**
     * Latest filter from the bus; when it is null, or a field is zero, that parameter is left out
     * of the request.
     */
    private FilterMoocParams filterMoocParams;

    /**
     * true：三列网格布局，点击条目在右侧面板打开详情
     * false：列表布局，点击条目打开详情页面
     */
    private boolean isHorizontal;

    public static LivingFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Stores the layout flag in the arguments so it survives re-creation; onCreate reads it back,
     * and it stays false when there are no arguments.
     */
    public static LivingFragment newInstance(boolean isHorizontal) {
        LivingFragment fragment = new LivingFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData's title bar needs ll_box and its
        // filter observer uses the helper that initRecycleView builds.
        mBaseView = inflater.inflate(R.layout.fragment_mooc, container, false);
        initView();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRecycleView() {
        adapter = new LivingAdapter(mActivity);

        // Grid mode puts three courses per row; the layoutManager field is typed
        // LinearLayoutManager because GridLayoutManager extends it.
        if (isHorizontal)
            layoutManager = new GridLayoutManager(mContext, 3);
        else
            layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        footer = new FooterView(mContext, recyclerView);
        // The adapter is wrapped so the footer sits after the course rows; the helper below drives
        // the footer's loading, no-more and error states through the state listener.
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());

        recyclerView.setAdapter(adapterWrapper);

        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        aRecyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener() {

            @Override
            public void setLoadMoreEnable(boolean isLoadMore) {
                footer.setLoadMoreEnable(isLoadMore);
            }

            @Override
            public boolean isEnableLoadMore() {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean showNomore, boolean showHide) {
                footer.setLoadMoreState(showNomore, showHide);

            }
        });
        // Reaching the end of the list requests the page currently held in the page counter.
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新也禁止上拉加载
                aRecyclerViewHelper.setLoadMoreEnable(false);
                // Load-more stays off until onFinish of this refresh turns it back on, so no new
                // load-more starts while the refresh runs.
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
        // Posted so it runs once the layout is attached; setRefreshing(true) only shows the
        // spinner and does not call the listener, so onRefresh is invoked directly to fetch the
        // first page.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        /*
         * 内容点击
         * */
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Grid mode adds the detail fragment to the right panel and passes the panels on
                // through its setView; list mode starts a separate activity. Both paths parse the
                // item's string id with Integer.parseInt, which throws NumberFormatException on a
                // non-numeric id.
                if (isHorizontal) {
                    MoocJoinPreFragment fragment = new MoocJoinPreFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("isHorizontal", true);
                    args.putInt("id", Integer.parseInt(adapter.getData().get(position).getId()));
                    fragment.setArguments(args);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    Bundle args = new Bundle();
                    args.putInt("id", Integer.parseInt(adapter.getData().get(position).getId()));
                    startAnimActivity(MoocJoinPreActivity.class, args);
                }
            }
        });
    }

    /**
     * 加载课程列表
     *
     * @param loadType TYPE_PULLREFRESH 或 TYPE_UPLOADREFRESH
     */
    private void requestCircleList(int loadType) {
        // Example: a refresh sets page to 1 and moves requestSeq from 4 to 5; a load-more started
        // earlier captured 4, so its callbacks return early and cannot append stale rows.
        if (loadType == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        // Captured per request; each callback compares it with requestSeq before touching the list
        // or the spinner.
        final int seq = requestSeq;
        PostRequest<String> postRequest = OkGo.post("https://api-server.mooc-platform.example/Course/getMyCourseList");
        postRequest.params("type", 1);
        postRequest.params("page", page);
        // Ten rows per page; paging ends only when the server returns an empty data list.
        postRequest.params("page_size", 10);
        if (filterMoocParams != null) {
            // Each filter field is sent only when it is non-zero, so zero acts as "any".
            if (filterMoocParams.getTextbook_version_id() != 0)
                postRequest.params("textbook_version_id", filterMoocParams.getTextbook_version_id());
            if (filterMoocParams.getSubject_id() != 0)
                postRequest.params("subject_id", filterMoocParams.getSubject_id());
            if (filterMoocParams.getGrade_id() != 0)
                postRequest.params("grade_id", filterMoocParams.getGrade_id());
            if (filterMoocParams.getProvince_id() != 0)
                postRequest.params("province_id", filterMoocParams.getProvince_id());
            if (filterMoocParams.getCity_id() != 0)
                postRequest.params("city_id", filterMoocParams.getCity_id());
            if (filterMoocParams.getArea_id() != 0)
                postRequest.params("area_id", filterMoocParams.getArea_id());
            if (filterMoocParams.getCourse_type() != 0)
                postRequest.params("course_type", filterMoocParams.getCourse_type());
        }

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) {
                    return;
                }
                String json = response.body();
                LogUtil.i("onSucceed: " + json);

                MoocInfo moocInfo = GsonUtil.fromJson(json, MoocInfo.class);
                if (moocInfo != null && moocInfo.getCode() == 1) {
                    List<MoocInfo.DataBean> dataBeans = moocInfo.getData();
                    // page holds the next page to ask for. Example: a refresh returning 10 rows
                    // sets it to 2, a load-more with 10 rows raises it to 3, and an empty
                    // load-more leaves it at 3 and marks loading complete.
                    if (loadType == TYPE_PULLREFRESH)
                        page = dataBeans.size() > 0 ? 2 : 1;
                    else if (dataBeans.size() > 0)
                        page++;

                    if (loadType == TYPE_PULLREFRESH) {
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setData(dataBeans);
                        aRecyclerViewHelper.setLoadMoreComplete(false);
                    } else if (loadType == TYPE_UPLOADREFRESH) {
                        if (dataBeans.size() > 0) {
                            adapter.addData(dataBeans);
                        }
                        // An empty page tells the helper there is nothing more to load; a
                        // non-empty page keeps load-more available.
                        aRecyclerViewHelper.setLoadMoreComplete(dataBeans.size() == 0);
                    }
                } else {
                    // A response that fails to parse, or has a code other than 1, only switches
                    // the footer to its error state; the rows already shown stay as they are.
                    if (footer != null)
                        footer.setErrorState();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) {
                    return;
                }
                // A network failure marks loading complete and shows the error footer, but only
                // for the latest request.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null)
                    footer.setErrorState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (seq != requestSeq) {
                    return;
                }
                // Runs after success or error of the latest request: it stops the spinner and
                // re-enables load-more, which the refresh had turned off.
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

    private void initData() {
        if (isHorizontal)
            addTitleBar(getResources().getString(R.string.pad_mooc_living));
        // Each value posted on "filter_mooc" replaces the stored filter and reloads from page 1;
        // the observer is bound to this fragment's lifecycle.
        LiveDataBus.get()
                .subscribe("filter_mooc")
                .observe(this, new Observer<FilterMoocParams>() {
                    @Override
                    public void onChanged(@Nullable FilterMoocParams filterMoocParams) {
                        LivingFragment.this.filterMoocParams = filterMoocParams;
                        aRecyclerViewHelper.setLoadMoreEnable(false);
                        requestCircleList(TYPE_PULLREFRESH);
                    }
                });
    }

    /**
     * Next page number to request; requestCircleList resets it on refresh and advances it after
     * non-empty pages.
     */
    int page = 1;
    /**
     * Bumped by every refresh; callbacks of earlier requests compare against it and stop.
     */
    private int requestSeq;

    public void addTitleBar(String title) {
        // Reuses a title bar found by its tag and clears its actions, so repeated calls neither
        // stack a second bar nor duplicate the filter button; a new bar is inserted at index 0,
        // above the list.
        TitleBar mTitleBar = ll_box.findViewWithTag("TitleBar");
        if (mTitleBar != null) {
            mTitleBar.removeLeftAllActions();
            mTitleBar.removeRightAllActions();
        } else {
            mTitleBar = new TitleBar(mContext);
            mTitleBar.setTag("TitleBar");
            ll_box.addView(mTitleBar, 0);
        }
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setTitle(title);
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));

        mTitleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_pad_filter) {
            @Override
            public void performAction(View view) {
                // Opens the same filter dialog that the activity's filter row opens.
                FilterLayout filterLayoutDialog = new FilterLayout();
                filterLayoutDialog.showDialog(mActivity);
            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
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
     * Returns a fixed two-entry response shaped like the list JSON that requestCircleList parses
     * into MoocInfo.
     */
    public String mock() {
        return "{\"code\":1,\"message\":\"获取成功\",\"data\":[" +
                "{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01," +
                "\"knowledge_point\":[" +
                "{\"id\":\"31\",\"name\":\"知识点1\"}," +
                "{\"id\":\"32\",\"name\":\"知识点2\"}]" +
                "},{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01," +
                "\"knowledge_point\":[" +
                "{\"id\":\"31\",\"name\":\"知识点1\"}," +
                "{\"id\":\"32\",\"name\":\"知识点2\"}]}" +
                "]}";
    }
}
