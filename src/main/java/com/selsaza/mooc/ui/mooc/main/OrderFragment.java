/*
 * Shows a paged list of the user's courses fetched by POST, either in one column or, when built
 * with isHorizontal true, in a three-column grid under a title bar. initView finds the views, and
 * initRecycleView wires the adapter, footer, swipe refresh and load-more helper, then posts a
 * first refresh. A pull refresh or a filter change resets to page 1 and replaces the list, while
 * reaching the end loads the next page and appends it. Filters arrive on the "filter_mooc"
 * LiveDataBus topic and are kept in filterMoocParams, and requestSeq lets only callbacks belonging
 * to the latest refresh touch the UI.
 */
package com.selsaza.mooc.ui.mooc.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import com.selsaza.mooc.ui.mooc.main.adapter.OrderAdapter;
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

public class OrderFragment extends BackHandledFragment implements CallBack {

    /**
     * Builds the variant with a single-column list and no title bar.
     */
    public static OrderFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag is stored in the arguments Bundle so it survives the framework recreating the
     * fragment, and onCreate reads it back.
     */
    public static OrderFragment newInstance(boolean isHorizontal) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host's fragment manager and containers, assigned only through setView and null until the
     * host calls it.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    public OrderFragment() {
        // Required empty public constructor
    }

    /**
     * Selects the grid layout and the title bar; it stays false when no arguments were set.
     */
    private boolean isHorizontal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    private View mBaseView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBaseView = inflater.inflate(R.layout.fragment_mooc, container, false);
        // initView must run before initData, because addTitleBar looks up ll_box, which initView
        // assigns.
        initView();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OrderAdapter adapter;
    private FooterView footer;
    private AdapterWrapper adapterWrapper;
    private RecyclerViewHelper aRecyclerViewHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Needs recyclerView and swipeRefreshLayout already found, so it is called at the end of
     * initView.
     */
    private void initRecycleView() {
        adapter = new OrderAdapter(mActivity);
        if (isHorizontal) {
            // Three items per row, so a full page of 10 fills three rows plus one row holding a
            // single item.
            layoutManager = new GridLayoutManager(mContext, 3);
        } else {
            layoutManager = new LinearLayoutManager(mContext);
        }
        recyclerView.setLayoutManager(layoutManager);

        footer = new FooterView(mContext, recyclerView);
        // The RecyclerView and the load-more helper see the wrapper, which adds the footer after
        // OrderAdapter's rows.
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Load-more state lives on the footer; the helper reads and updates it through this
        // listener.
        aRecyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener() {
            @Override
            public void setLoadMoreEnable(boolean isEnable) {
                footer.setLoadMoreEnable(isEnable);
            }

            @Override
            public boolean isEnableLoadMore() {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean hasMore, boolean isError) {
                footer.setLoadMoreState(hasMore, isError);
            }
        });
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Asks for the next page without resetting page or requestSeq.
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        // Kept in a field so the posted start-up task can call it directly; load-more stays off
        // until this refresh's onFinish turns it back on.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 禁止加载更多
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
        //关闭滚动于刷新的冲突判断
        aRecyclerViewHelper.setCheckFullScreen(false);
        //初始化自动刷新
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                // setRefreshing(true) only shows the spinner and does not fire the listener, so
                // onRefresh is called by hand; posting waits until the layout is attached.
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes OrderAdapter's data. The id arrives as a string and is parsed,
                // and a non-numeric id throws NumberFormatException.
                bundle.putInt("id", Integer.parseInt(adapter.getData().get(position).getId()));
                startAnimActivity(MoocJoinPreActivity.class, bundle);
            }
        });
    }

    /**
     * A pull refresh restarts at page 1 and replaces the list; load-more sends the current page
     * and appends its rows.
     */
    private static final int TYPE_PULLREFRESH = 1; //下拉刷新
    private static final int TYPE_UPLOADREFRESH = 2; //上拉加载更多
    int page = 1;
    /**
     * Only pull refreshes increase this, so a new refresh invalidates every older request, refresh
     * or load-more, while load-mores started after it share its number. Example: refresh A takes
     * 1, the user pulls again and requestSeq becomes 2, so A's callbacks see 1 != 2 and return.
     */
    private int requestSeq = 0;

    /**
     * Posts with a fixed type 2 and page size 10 plus every non-zero filter field, and applies the
     * reply only if no newer refresh has started.
     */
    private void requestCircleList(final int type) {
        if (type == TYPE_PULLREFRESH) {
            // Reset before the request is built, so a refresh asks for page 1 whatever page
            // load-more had reached.
            page = 1;
            requestSeq++;
        }
        // Captured now so each callback can compare it with requestSeq when it runs.
        final int seq = requestSeq;
        // page is sent as it is now; it advances only in onSuccess, so an empty load repeats
        // the same page on the next scroll.
        PostRequest request = OkGo.post("https://api-server.example/Course/getMyCourseList");
        request.params("type", 2);
        request.params("page", page);
        request.params("page_size", 10);
        // Null until the first filter event; a field equal to 0 is left out of the request.
        if (filterMoocParams != null) {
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
                String succeed = response.body();
                LogUtil.i("onSucceed: " + succeed);
                MoocInfo info = GsonUtil.fromJson(succeed, MoocInfo.class);
                // A null result or any code other than 1 shows the error footer and leaves both
                // the list and page unchanged.
                if (info != null && info.getCode() == 1) {
                    List<MoocInfo.DataBean> datas = info.getData();
                    if (datas.size() > 0) {
                        // Example: a refresh that returns 10 items moves page from 1 to 2, so the
                        // next load-more asks for page 2.
                        page++;
                    }
                    if (type == TYPE_PULLREFRESH) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Replaces the rows, so rows from an earlier filter or a later page
                        // disappear.
                        adapter.setData(datas);
                        aRecyclerViewHelper.setLoadMoreComplete(false);
                    } else if (type == TYPE_UPLOADREFRESH) {
                        if (datas.size() > 0) {
                            adapter.addData(datas);
                        }
                        // Passes true only when the page came back empty.
                        aRecyclerViewHelper.setLoadMoreComplete(datas.size() == 0);
                    }
                } else {
                    if (footer != null) {
                        footer.setErrorState();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) {
                    return;
                }
                // A network error passes true, the same value an empty page gives.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            // Runs on success and on failure of the latest request, so the spinner stops and
            // load-more is re-enabled, even after an error.
            @Override
            public void onFinish() {
                super.onFinish();
                if (seq != requestSeq) {
                    return;
                }
                // Turns the full-screen check back on; it was switched off for the first load.
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    private LinearLayout ll_box;
    private void initView() {
        ll_box = mBaseView.findViewById(R.id.ll_box);
        swipeRefreshLayout = mBaseView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = mBaseView.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    private void initData() {
        if (isHorizontal) {
            addTitleBar(getResources().getString(R.string.pad_mooc_order));
        }
        // Observed with this fragment as lifecycle owner, so updates stop once it is destroyed;
        // each new filter set starts a pull refresh back at page 1.
        LiveDataBus.get().subscribe("filter_mooc").observe(this, new Observer<FilterMoocParams>() {
            @Override
            public void onChanged(FilterMoocParams filterMoocParams) {
                // The new set replaces the previous one whole and is read by every later request,
                // load-more included.
                OrderFragment.this.filterMoocParams = filterMoocParams;
                requestCircleList(TYPE_PULLREFRESH);
            }
        });
    }

    public void addTitleBar(String title) {
        // A bar found by its tag is reused and its actions cleared, so repeated calls never add a
        // second filter button.
        TitleBar titleBar = (TitleBar) ll_box.findViewWithTag("TitleBar");
        if (titleBar != null) {
            titleBar.removeLeftAllActions();
            titleBar.removeRightAllActions();
        } else {
            titleBar = new TitleBar(mContext);
            titleBar.setTag("TitleBar");
            // Index 0 places the bar above the other children of ll_box.
            ll_box.addView(titleBar, 0);
        }
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitle(title);
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_pad_filter) {
            @Override
            public void performAction(View view) {
                // Each tap opens a new filter dialog.
                new FilterLayout().showDialog(mActivity);
            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup view, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = view;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    private FilterMoocParams filterMoocParams;

    /**
     * Returns a fixed JSON body in the shape onSuccess parses: code 1 and a data array of course
     * entries.
     */
    public String mock() {
        return "{\"code\":1,\"message\":\"获取成功\",\"data\":[{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01,\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}]},{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01,\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}]}]}";
    }
}
