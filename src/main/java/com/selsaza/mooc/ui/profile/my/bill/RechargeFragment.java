/*
 * Shows the user's type 1 transactions from the server as a paged list that supports
 * pull-to-refresh, with sticky month headers. onCreateView inflates the layout and calls initView,
 * which wires the RecyclerView, footer, load-more helper and refresh listener, then posts an
 * automatic first refresh. requestCircleList sends each page request; it shares the page counter
 * and requestSeq with every earlier call, so a pull refresh restarts at page 1 and makes responses
 * from older requests stale. Tapping a row opens the bill details, either as a fragment in the
 * right pane when isHorizontal is set (setView must have run first) or as a new activity.
 */
package com.selsaza.mooc.ui.profile.my.bill;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.BillInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.profile.my.bill.adapter.RechargeAdapter;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.util.stickyDecoration.PowerfulStickyDecoration;
import com.selsaza.mooc.util.stickyDecoration.listener.OnGroupClickListener;
import com.selsaza.mooc.util.stickyDecoration.listener.PowerGroupListener;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeFragment extends BackHandledFragment implements CallBack {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private RechargeAdapter adapter;
    private LinearLayoutManager layoutManager;

    private FooterView footer;
    private AdapterWrapper adapterWrapper;
    /**
     * Drives load-more for adapterWrapper and reports its state back through the listener that
     * forwards to footer.
     */
    private RecyclerViewHelper recyclerViewHelper;

    /**
     * 收件，投寄口View
     */
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    ViewGroup targetView;
    /**
     * Set only by setView; it stays null until then, and the horizontal click path dereferences
     * it.
     */
    FragmentManager fragmentManager;
    /**
     * Read from the fragment arguments in onCreate; false when no arguments were set.
     */
    private boolean isHorizontal;
    private View view;//主体View
    /**
     * Next page to request, 1-based: a pull refresh resets it to 1 and it advances only after a
     * non-empty page.
     */
    int page = 1;

    /**
     * The flag goes into the arguments Bundle rather than a field, so Android restores it when it
     * recreates the fragment.
     */
    public static RechargeFragment newInstance(boolean isHorizontal) {
        RechargeFragment fragment = new RechargeFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; the field
        // must be set before initView, which looks up children on it.
        view = inflater.inflate(R.layout.fragment_all_friend, container, false);
        initView();
        initPermission();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs swipeRefreshLayout and recyclerView already found by initView; adapter and footer are
     * created here before any listener that uses them can fire.
     */
    private void initRecycleView() {
        //列表数据
        adapter = new RechargeAdapter(mActivity);

        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        footer = new FooterView(mContext, recyclerView);
        // The RecyclerView is given the wrapper, not the adapter, so the footer row sits after the
        // data rows; adapter.getData() indexes cover only the data rows.
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView()); //底部加载更多
        recyclerView.setAdapter(adapterWrapper);

        recyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        //加载更多样式
        recyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener() {
            @Override
            public void setLoadMoreEnable(boolean enabled) {
                footer.setLoadMoreEnable(enabled);
            }

            @Override
            public boolean isEnableLoadMore() {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean complete, boolean hasMoreData) {
                footer.setLoadMoreState(complete, hasMoreData);
            }
        });
        //加载更多
        recyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more does not reset page, so it asks for whatever page the last non-empty
                // response advanced to.
                requestCircleList(TYPE_UPLOADREFRESH);//加载更新
            }
        });
        //顶部下拉刷新
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turning load-more off first stops a scroll to the bottom from requesting the
                // next page while page 1 is being reloaded.
                recyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);//下拉刷新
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
        // Switched off here and again in the posted runnable so no load more fires before the
        // first page arrives. onFinish re-enables it once the latest request ends.
        recyclerViewHelper.setCheckFullScreen(false);
        // Posted so the first refresh runs after onCreateView has returned and the view is being
        // laid out, not during setup.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                recyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                // Calling the listener directly is needed because setRefreshing(true) only shows
                // the spinner and does not fire onRefresh.
                refreshListener.onRefresh();
            }
        });


        addListener();
        addStickDecoration();
    }

    private void addListener() {
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the inner adapter's data list, so it must stay below
                // getData().size().
                BillInfo.DataBean dataBean = adapter.getData().get(position);

                Bundle data = new Bundle();
                // The id arrives as a string and must parse as an int; Integer.parseInt throws
                // otherwise.
                data.putInt("id", Integer.parseInt(dataBean.getId()));
                if (isHorizontal) {
                    data.putBoolean("isHorizontal", true);
                    BillDetailsFragment billDetailsFragment = new BillDetailsFragment();
                    billDetailsFragment.setArguments(data);
                    // flRight is passed both as the target container and as the right slot, so the
                    // detail fragment lives in the right pane.
                    billDetailsFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // commitAllowingStateLoss lets the add go through even after state was saved,
                    // at the cost of this transaction being dropped if the activity is restored.
                    fragmentManager.beginTransaction().add(R.id.fl_right, billDetailsFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(BillDetailsActivity.class, data);
                }
            }
        });

    }

    private void addStickDecoration() {
        com.selsaza.mooc.util.stickyDecoration.PowerfulStickyDecoration decoration = com.selsaza.mooc.util.stickyDecoration.PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，用于判断是否是同一组
                        if (adapter.getData().size() > position) {
                            BillInfo.DataBean dataBean = adapter.getData().get(position);
                            // create_time is in seconds and is scaled to milliseconds, e.g. "1000"
                            // becomes 1000000L; rows formatted to the same year and month share a
                            // name and so fall under one header.
                            return TimeUtils.getTime(Long.parseLong(dataBean.getCreate_time()) * 1000L, new SimpleDateFormat("yyyy年MM月"));
                        } else
                            return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        //获取自定定义的组View
                        if (adapter.getData().size() > position) {
                            // A new header view is inflated on each call, filled with the same
                            // month text that getGroupName returns for that row.
                            View view = getLayoutInflater().inflate(R.layout.item_bill_group, null, false);
                            TextView tvTitle = view.findViewById(R.id.tv_title);
                            TextView tvDesc = view.findViewById(R.id.tv_desc);
                            BillInfo.DataBean dataBean = adapter.getData().get(position);
                            tvTitle.setText(TimeUtils.getTime(Long.parseLong(dataBean.getCreate_time()) * 1000L, new SimpleDateFormat("yyyy年MM月")));
                            return view;
                        } else
                            return null;
                    }
                }).setGroupBackground(getResources().getColor(R.color.color_f6)).setCacheEnable(true).setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                    }
                }).build();
        recyclerView.addItemDecoration(decoration);
    }

    private static final int TYPE_PULLREFRESH = 1;  //下拉刷新
    private static final int TYPE_UPLOADREFRESH = 2;    //上拉刷新
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Raised by each pull refresh; every request copies it, and a callback whose copy no longer
     * matches does nothing.
     */
    private int requestSeq;

    private void requestCircleList(final int loadType) {
        if (loadType == TYPE_PULLREFRESH) {
            page = 1;
            // Load-more keeps the current value, so a load-more still in flight when the user
            // pulls is discarded: it captured 1, the pull made it 2, and 1 != 2 on return.
            requestSeq++;
        }
        final int seq = requestSeq;
        PostRequest<String> post = OkGo.<String>post("https://api-server.example/Transaction/getMyTransactionList");//1充值，2消费
        post.params("type", 1);
        post.params("page", page);
        // Page size 10 pairs with page: after pages 1 and 2 return 10 rows each, page is 3 and the
        // next load-more asks for rows 21 to 30.
        post.params("page_size", 10);

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) return;
                String content = response.body();
                LogUtil.i("onSucceed: " + content);
                BillInfo circleBean = GsonUtil.fromJson(content, BillInfo.class);
                // A null parse result or any code other than 1 falls to the error branch without
                // touching page or the list.
                if (circleBean != null && circleBean.getCode() == 1) {
                    List<BillInfo.DataBean> data = circleBean.getData();
                    // An empty page leaves page as it is, so a later load-more asks for the same
                    // page again.
                    if (data.size() > 0) {
                        page++;
                    }
                    if (loadType == TYPE_PULLREFRESH) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A refresh replaces the list instead of appending, then clears the
                        // completed flag so load-more can run again.
                        adapter.setData(data);
                        recyclerViewHelper.setLoadMoreComplete(false);
                    } else if (loadType == TYPE_UPLOADREFRESH) {
                        if (data.size() > 0) {
                            adapter.addData(data);
                        }
                        // An empty page marks load-more complete; any rows mark it not complete,
                        // so scrolling can fetch the next page.
                        recyclerViewHelper.setLoadMoreComplete(data.size() == 0);
                    }
                } else {
                    // The list and page stay unchanged here; only the footer shows the error.
                    if (footer != null) {
                        footer.setErrorState();
                    }
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) return;
                // A failed request marks load-more complete, and page is unchanged, so a retry
                // requests the same page.
                recyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stale requests also skip this, so they cannot stop the spinner or re-enable
                // load-more for a newer request.
                if (seq != requestSeq) return;
                // Done after every current request, whatever its result, undoing the full-screen
                // check disabled before the first load.
                recyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);//刷新结束
                recyclerViewHelper.setLoadMoreEnable(true);//数据请求结束，允许加载更多
            }
        });
    }

    private void initView() {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    private void initPermission() {
        // Runs on every view creation; granted permissions need no action, and a refusal only
        // shows a toast.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        // Only the first refused permission is named in the message.
                        Toast.makeText(mContext, refusedPermissions[0].toString() + " \n is refused you can not do next things", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    /**
     * 设置视图
     *
     * @param fragmentManager
     * @param targetView      Fragment存在的容器布局
     * @param flLeft          左边收件口
     * @param flRight         右边投寄口
     * @param flContent       主体内容
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Stores the containers for the two-pane layout; they are read only when a row is clicked
        // and isHorizontal is true.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
