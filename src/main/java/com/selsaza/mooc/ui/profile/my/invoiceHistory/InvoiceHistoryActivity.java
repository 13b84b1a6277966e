/*
 * Shows the user's invoice history as a paged list with pull-to-refresh and load-more. The
 * RecyclerView's adapter is an AdapterWrapper around InvoiceHistoryAdapter with a FooterView
 * appended, and RecyclerViewHelper reports load-more state to that footer. Both gestures end in
 * requestCircleList, which posts the page number, parses the reply into InvoiceHistory and either
 * replaces or appends rows. Its callbacks keep page, the footer and the refresh spinner in step.
 * Tapping a row opens InvoiceHistoryDetailActivity with that row's DataBean.
 */
package com.selsaza.mooc.ui.profile.my.invoiceHistory;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.InvoiceHistory;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.profile.my.invoiceHistoryDetail.InvoiceHistoryDetailActivity;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

public class InvoiceHistoryActivity extends BaseActivity<InvoiceHistoryPresenter> implements InvoiceHistoryContract.View {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private RecyclerViewHelper aRecyclerViewHelper;
    /**
     * Next page to request, starting at 1. A pull refresh resets it to 1, and it advances only
     * after a reply that carries at least one row, so an empty load-more leaves it pointing at the
     * same page.
     */
    int page = 1;
    /** Raised by every pull refresh; replies from requests sent before the latest refresh are ignored. */
    private int requestSeq;

    /**
     * Request kinds passed to requestCircleList: a pull refresh replaces the list from page 1,
     * while TYPE_UPLOADREFRESH appends the next page.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private InvoiceHistoryAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        initTitle();
        initView();
    }

    @Override
    protected InvoiceHistoryPresenter initPresent() {
        // The presenter gets this activity as its view, and its constructor calls getBaseActivity
        // at once.
        return new InvoiceHistoryPresenter(this);
    }

    private void initTitle() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.main_title_bar);
        mTitleBar.setTitle("开票历史");
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        TitleBar.ImageAction backAction = new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        };
        mTitleBar.addLeftAction(backAction);
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initRecycleView();
    }



    /**
     * Order matters here: the adapter and wrapper must exist before RecyclerViewHelper is built on
     * them, and refreshListener must be assigned before the posted first refresh calls it.
     */
    private void initRecycleView() {
        adapter = new InvoiceHistoryAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        footer = new FooterView(mContext, recyclerView);
        adapterWrapper = new AdapterWrapper(adapter);
        // The footer is added to the wrapper, not to InvoiceHistoryAdapter, so the inner adapter's
        // item count and positions cover data rows only.
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        // 初始化帮助类
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // 设置状态变化
        aRecyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener() {
            // The footer holds the load-more state, and the helper reads and writes it only
            // through these three callbacks.
            @Override
            public void setLoadMoreEnable(boolean isEnableLoadMore) {
                footer.setLoadMoreEnable(isEnableLoadMore);
            }

            @Override
            public boolean isEnableLoadMore() {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean loadMoreComplete, boolean isEnableLoadMore) {
                footer.setLoadMoreState(loadMoreComplete, isEnableLoadMore);
            }
        });
        // 加载更多
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            public void loadMore() {
                // Called by the helper to fetch the next page and append it to the rows already
                // shown.
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        // 下拉刷新，请求期间关闭加载更多
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Load more stays off while the refresh is in flight, so no append can run against
                // the list being reset; onFinish turns it back on.
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        };
        // 为SwipeRefreshLayout设置刷新事件监听器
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
        // 首次刷新
        aRecyclerViewHelper.setCheckFullScreen(false);
        // Posted so the first refresh runs after the layout is attached. setRefreshing(true) only
        // shows the spinner and does not fire the listener, so onRefresh is called directly to
        // start the request.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Full-screen checking stays off until the first request's onFinish turns it on.
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
        addListener();
    }

    private void addListener() {
        //注册条目点击事件
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the inner adapter's list directly, and the row's DataBean
                // goes to the detail screen as a Serializable under "data".
                InvoiceHistory.DataBean circle = adapter.getData().get(position);
                Bundle b = new Bundle();
                b.putSerializable("data", circle);
                startAnimActivity(InvoiceHistoryDetailActivity.class, b);
            }
        });
    }

    private void requestCircleList(int type) {
        // A refresh always starts from page 1, dropping whatever paging the earlier loads had
        // reached.
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        final int seq = requestSeq;

        PostRequest<String> request = OkGo.post("https://api-server.app.example/Transaction/getMyInvoiceList");
        request.params("page", page);
        // Ten rows per page, sent as form parameters together with the page number.
        request.params("page_size", 10);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) return;
                LogUtil.i("onSucceed: " + response.body());
                InvoiceHistory listBean = GsonUtil.fromJson(response.body(), InvoiceHistory.class);
                // A null parse or a code other than 1 puts the footer in its error state and
                // leaves the rows and page unchanged. onFinish still runs afterwards and stops the
                // spinner.
                if (listBean == null || listBean.getCode() != 1) {
                    if (footer != null)
                        footer.setErrorState();
                    return;
                }
                List<InvoiceHistory.DataBean> data = listBean.getData();

                //不为空  则page加1
                if (data.size() > 0) {
                    // Example: a refresh that returns 6 rows moves page from 1 to 2, so the next
                    // load more asks for page 2. If that reply has 0 rows, page stays at 2.
                    page++; //请求成功后page加1
                }
                if (type == TYPE_PULLREFRESH) {
                    // 刷新结束
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.setData(data);
                    // After a refresh, load more is marked not complete, so further pages can
                    // still be fetched.
                    aRecyclerViewHelper.setLoadMoreComplete(false);
                } else if (type == TYPE_UPLOADREFRESH) {
                    if (data.size() > 0) {
                        adapter.addData(data);
                    }
                    // Only an empty page marks loading as complete. A short page such as 6 rows
                    // against page_size 10 still leaves load more open.
                    aRecyclerViewHelper.setLoadMoreComplete(data.size() == 0);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) return;
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null)
                    footer.setErrorState();
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after success or error alike. So whatever the outcome of the
                // latest request, the spinner stops here and load more is re-enabled. Full-screen
                // checking, left off for the first load, is switched on here.
                super.onFinish();
                if (seq != requestSeq) return;
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isLogin() {
        // Always reports a logged-in user to callers through BaseView.
        return true;
    }

    /**
     * Returns a fixed JSON string in the InvoiceHistory shape: a code, a message and a data array
     * of rows.
     */
    public String mock() {
        return "{\"code\":1,\"message\":\"获取成功\",\"data\":[{\"id\":\"1\",\"order_amount\":0.01,\"remark\":\"PM没说规则呢\",\"create_time\":\"1587305344\",\"create_time_text\":\"2020-04-19 22:09:04\",\"transaction_type_text\":\"慕课收款\",\"title\":\"王大伟\"},{\"id\":\"2\",\"order_amount\":0.02,\"remark\":\"PM没说规则呢\",\"create_time\":\"1587305344\",\"create_time_text\":\"2020-04-19 22:09:04\",\"transaction_type_text\":\"公众号收款\",\"title\":\"王大宝\"},{\"id\":\"3\",\"order_amount\":0.03,\"remark\":\"账户充值 - 来自微信（王大宝）\",\"create_time\":\"1587305344\",\"create_time_text\":\"2020-04-19 22:09:04\",\"transaction_type_text\":\"礼物\",\"title\":\"王哈哈\"},{\"id\":\"4\",\"order_amount\":0.04,\"remark\":\"PM没说规则呢\",\"create_time\":\"1587305344\",\"create_time_text\":\"2020-04-19 22:09:04\",\"transaction_type_text\":\"微课收款\",\"title\":\"王大宝\"},{\"id\":\"5\",\"order_amount\":0.05,\"remark\":\"PM没说规则呢\",\"create_time\":\"1593268380\",\"create_time_text\":\"2020-06-27 22:33:00\",\"transaction_type_text\":\"公众号收款\",\"title\":\"王哈哈\"},{\"id\":\"6\",\"order_amount\":0.06,\"remark\":\"PM没说规则呢\",\"create_time\":\"1593268380\",\"create_time_text\":\"2020-06-27 22:33:00\",\"transaction_type_text\":\"礼物\",\"title\":\"王笑笑\"}]}";
    }
}
