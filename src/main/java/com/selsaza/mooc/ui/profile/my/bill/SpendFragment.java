/*
 * Lists the user's type 2 transactions in a list that can be pulled down to refresh and paged at
 * the bottom, grouped by month under sticky headers. Creating the view runs initView and
 * initRecycleView, which build the adapter, wrapper and footer, attach load-more and refresh
 * listeners, and post a first refresh that shows the spinner. Every fetch goes through
 * requestCircleList, and the page counter and requestGeneration it shares with earlier calls
 * decide which page is asked for and which responses still count. A row tap either adds a
 * BillDetailsFragment to the right pane (horizontal mode, after setView has supplied the
 * containers) or starts BillDetailsActivity.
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
import com.selsaza.mooc.ui.profile.my.bill.adapter.SpendAdapter;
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

public class SpendFragment extends BackHandledFragment implements CallBack {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private SpendAdapter adapter;
    private LinearLayoutManager layoutManager;

    private FooterView footer;
    private AdapterWrapper adapterWrapper;
    /**
     * Calls back into the listener below, which keeps footer in step with the load-more state.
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
     * Assigned by setView and null before it; the horizontal branch of the row click depends on
     * it.
     */
    FragmentManager fragmentManager;
    /**
     * Taken from the arguments in onCreate; with no arguments it stays false and rows open an
     * activity.
     */
    private boolean isHorizontal;
    private View view;//主体View
    /**
     * 1-based page for the next request; reset to 1 by a pull refresh and moved forward only when
     * a page holds rows.
     */
    int page = 1;

    /**
     * Keeping the flag in the arguments Bundle lets it come back when the system recreates the
     * fragment.
     */
    public static SpendFragment newInstance(boolean isHorizontal) {
        SpendFragment fragment = new SpendFragment();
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
        // The returned view is attached by the fragment manager, hence false; it is stored before
        // initView, which finds its children through it.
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
     * initView must have found swipeRefreshLayout and recyclerView first; the adapter and footer
     * exist before any listener here can run.
     */
    private void initRecycleView() {
        //列表数据
        adapter = new SpendAdapter(mActivity);

        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        footer = new FooterView(mContext, recyclerView);
        // The wrapper, not the adapter, goes to the RecyclerView so the footer row follows the
        // data rows; click positions index the adapter's own data.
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
                // page is not reset here, so this fetches the page after the last non-empty
                // response.
                requestCircleList(TYPE_UPLOADREFRESH);//加载更新
            }
        });
        //顶部下拉刷新
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps a scroll to the end from starting a next-page request while the list is
                // reloading from page 1.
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
        // Load-more stays off until the first page arrives; onFinish turns the full-screen check
        // back on once the latest request ends.
        recyclerViewHelper.setCheckFullScreen(false);
        // Deferred so the first refresh runs after onCreateView has handed back the view, and not
        // in the middle of setup.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                recyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                // setRefreshing(true) only shows the spinner and does not fire onRefresh, so the
                // listener is called here by hand.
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
                // position must be below getData().size(), since it indexes the inner adapter's
                // list.
                BillInfo.DataBean dataBean = adapter.getData().get(position);

                Bundle data = new Bundle();
                // Integer.parseInt throws if the id string is not an int, so every row's id must
                // be numeric.
                data.putInt("id", Integer.parseInt(dataBean.getId()));
                if (isHorizontal) {
                    data.putBoolean("isHorizontal", true);
                    BillDetailsFragment billDetailsFragment = new BillDetailsFragment();
                    billDetailsFragment.setArguments(data);
                    // flRight serves as both target container and right slot, putting the details
                    // in the right pane.
                    billDetailsFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // commitAllowingStateLoss lets the add be committed after state was saved;
                    // that transaction is then lost if the activity is restored.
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
                            // create_time holds seconds, scaled by 1000L to milliseconds, so "60"
                            // becomes 60000L; rows in the same formatted year and month share one
                            // header.
                            return TimeUtils.getTime(Long.parseLong(dataBean.getCreate_time()) * 1000L, new SimpleDateFormat("yyyy年MM月"));
                        } else
                            return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        //获取自定定义的组View
                        if (adapter.getData().size() > position) {
                            // Inflates a fresh header for each call and puts in it the month text
                            // that getGroupName gives for the same row.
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
     * Bumped on every pull refresh; responses from an earlier generation are dropped.
     */
    private int requestGeneration;

    private void requestCircleList(final int loadType) {
        if (loadType == TYPE_PULLREFRESH) {
            // Only a refresh starts a new generation; load-more reuses the current one, so a
            // load-more pending during a pull is dropped when it returns.
            page = 1;
            requestGeneration++;
        }
        // Captured per request so its callbacks can tell whether a newer refresh has started
        // since.
        final int generation = requestGeneration;
        PostRequest<String> post = OkGo.<String>post("https://api-server.example/Transaction/getMyTransactionList");//1充值，2消费
        post.params("type", 2);
        post.params("page", page);
        // With 10 rows a page, after pages 1 and 2 each return 10 rows page is 3, and the next
        // load-more asks for rows 21 to 30.
        post.params("page_size", 10);

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A stale response is thrown away so it cannot overwrite the list of a newer
                // refresh.
                if (generation != requestGeneration) {
                    return;
                }
                String content = response.body();
                LogUtil.i("onSucceed: " + content);
                BillInfo circleBean = GsonUtil.fromJson(content, BillInfo.class);
                // If parsing fails or the code is not 1, the error branch runs and neither page
                // nor the list changes.
                if (circleBean != null && circleBean.getCode() == 1) {
                    List<BillInfo.DataBean> data = circleBean.getData();
                    // With no rows page stays put, so the next load-more retries the same page.
                    if (data.size() > 0) {
                        page++;
                    }
                    if (loadType == TYPE_PULLREFRESH) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A refresh swaps in the new list and clears the completed flag so paging
                        // can start again.
                        adapter.setData(data);
                        recyclerViewHelper.setLoadMoreComplete(false);
                    } else if (loadType == TYPE_UPLOADREFRESH) {
                        if (data.size() > 0) {
                            adapter.addData(data);
                        }
                        // Empty page: load-more is marked complete; a page with rows leaves it
                        // open for the next page.
                        recyclerViewHelper.setLoadMoreComplete(data.size() == 0);
                    }
                } else {
                    // Only the footer shows the failure; page and the rows already shown stay as
                    // they are.
                    if (footer != null) {
                        footer.setErrorState();
                    }
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (generation != requestGeneration) {
                    return;
                }
                // Load-more is marked complete after a failure; since page did not move, the next
                // attempt fetches the same page.
                recyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A stale request also stops here, so it cannot hide the spinner or re-enable
                // load-more while a newer request is still pending.
                if (generation != requestGeneration) {
                    return;
                }
                // Runs once the current request ends, on success or failure, turning the
                // full-screen check back on after the first load.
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
        // Asked each time the view is created; nothing happens when granted, and a refusal only
        // shows a toast.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        // The message names just the first refused permission.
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
        // Saves the pane containers, which are used only when a row is clicked in horizontal mode.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
