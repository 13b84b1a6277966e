/*
 * Shows a paged, pull-to-refresh list of bill transactions under sticky month headers, and opens a
 * detail screen when a row is tapped. Creating the view wires the RecyclerView, footer and
 * load-more helper, then posts an initial refresh. Pull-refresh and load-more both go through
 * requestCircleList, which posts the page number and fills the adapter. The shared page counter
 * and requestSeq tie each reply to the refresh generation that sent it, so replies from an older
 * generation never touch the list. In horizontal mode a host must call setView before any row is
 * tapped.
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
import com.selsaza.mooc.ui.profile.my.bill.adapter.WithDrawsAdapter;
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

public class WithDrawsFragment extends BackHandledFragment implements CallBack {
    /**
     * These are the values passed as pullType; requestCircleList also tests the literal 1, so
     * TYPE_PULLREFRESH must stay 1.
     */
    private static final int TYPE_PULLREFRESH = 1;//下拉触发刷新
    private static final int TYPE_UPLOADREFRESH = 2;//上拉加载更多
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private WithDrawsAdapter adapter;
    private AdapterWrapper adapterWrapper;
    private RecyclerViewHelper aRecyclerViewHelper;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Read back from the arguments in onCreate; on a tap it picks between a side-pane detail
     * fragment and a separate activity.
     */
    private boolean isHorizontal;
    /**
     * This manager and the four views below are assigned only in setView, so they stay null until
     * a host calls it.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    private LinearLayoutManager layoutManager;
    private FooterView footer;
    /**
     * Next page to request: reset to 1 on pull-refresh and advanced only after a non-empty page
     * arrives.
     */
    int page = 1;
    /**
     * Refresh generation counter: each pull-refresh bumps it, load-more reuses the current value,
     * and callbacks holding an older value return early.
     */
    private int requestSeq;


    /**
     * 获取WithDrawsFragment的一个实例
     *
     * @return WithDrawsFragment
     */
    public static WithDrawsFragment newInstance(boolean isHorizontal) {
        // The flag is kept in the arguments Bundle rather than only in a field, so it survives the
        // framework recreating the fragment; onCreate reads it back.
        WithDrawsFragment tabFragment = new WithDrawsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        tabFragment.setArguments(args);
        return tabFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when built without newInstance, isHorizontal keeps its
        // default false.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_friend, container, false);
        // initView also builds the list and posts the first refresh, which runs from the message
        // queue after this method returns.
        initView();
        initPermission();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the adapter, footer wrapper and load-more helper, routes footer state through the
     * helper's listener, and connects both refresh paths to requestCircleList. swipeRefreshLayout
     * and recyclerView must already be found, as initView ensures.
     */
    private void initRecycleView() {
        adapter = new WithDrawsAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        footer = new FooterView(mContext, recyclerView);

        // The wrapper adds the footer view beside the bill rows, so the wrapper, not the bare
        // adapter, is set on the RecyclerView.
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        //添加加载更多状态监听器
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
            public void setLoadMoreState(boolean isLoadMoreComplete, boolean hasMore) {
                footer.setLoadMoreState(isLoadMoreComplete, hasMore);
            }
        });
        //添加加载更多监听
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more keeps the current page and requestSeq, so it continues the list that
                // the last refresh started.
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh() {
                // Load-more is switched off before the refresh request goes out; onFinish switches
                // it back on once the reply arrives.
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
        //是否检测到滑到列表底部
        aRecyclerViewHelper.setCheckFullScreen(false);
        // Posted to the view's message queue so it runs after this setup returns. It shows the
        // spinner and calls the same listener a user pull would, so the first load and later
        // refreshes share one path.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
        addListener();
        addStickDecoration();
    }

    /**
     * The clicked row's id is passed as an int, so getId must hold a decimal integer string or
     * Integer.parseInt throws.
     */
    private void addListener() {
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BillInfo.DataBean dataBean = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(dataBean.getId()));
                // In horizontal mode the detail fragment gets this fragment's manager and panes,
                // with flRight as its target. commitAllowingStateLoss lets the add go through even
                // after state is saved, though then it is not restored.
                if (isHorizontal){
                    bundle.putBoolean("isHorizontal", true);
                    BillDetailsFragment billDetailsFragment = new BillDetailsFragment();
                    billDetailsFragment.setArguments(bundle);
                    billDetailsFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);

                    fragmentManager
                            .beginTransaction()
                            .add(R.id.fl_right, billDetailsFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                }else {
                    startAnimActivity(BillDetailsActivity.class, bundle);
                }

            }
        });
    }

    /**
     * Headers are keyed by the string getGroupName returns for each position, here the row's year
     * and month.
     */
    private void addStickDecoration() {
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder.init(new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                if (adapter.getData().size() > position) {
                    BillInfo.DataBean dataBean = adapter.getData().get(position);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                    // create_time is read as seconds and multiplied by 1000 to get milliseconds,
                    // for example "1600000000" becomes 1600000000000L; Long.parseLong throws on
                    // non-numeric text.
                    return TimeUtils.getTime(Long.parseLong(dataBean.getCreate_time()) * 1000L, format);
                } else {
                    // Positions with no bill row behind them return null.
                    return null;
                }

            }

            @Override
            public View getGroupView(int position) {
                if (adapter.getData().size() > position) {
                    // Inflated without a parent. The title uses the same year-month format as
                    // getGroupName, so a header's text matches its group key.
                    View view = getLayoutInflater().inflate(R.layout.item_bill_group, null, false);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    TextView tv_desc = view.findViewById(R.id.tv_desc);

                    BillInfo.DataBean dataBean = adapter.getData().get(position);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                    String time = TimeUtils.getTime(Long.parseLong(dataBean.getCreate_time()) * 1000L, format);
                    tv_title.setText(time);

                    return view;
                } else {
                    return null;
                }
            }


        }).setGroupBackground(getResources().getColor(R.color.color_f6))
                .setCacheEnable(true)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                    }
                }).build();
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * 获取账单列表
     *
     * @param pullType 1 下拉刷新，2 加载更多
     */
    private void requestCircleList(int pullType) {
        // A pull-refresh restarts at page 1 and opens a new generation; load-more keeps both.
        // Trace: a refresh sets page 1 and seq 1; 10 rows arrive, so page becomes 2; load-more
        // then asks for page 2 with seq 1. If the user pulls again first, seq becomes 2 and the
        // page-2 reply is dropped.
        if (pullType == 1) {
            page = 1;
            requestSeq++;
        }
        // Captured per request so the callbacks below can tell whether a newer refresh has started
        // since.
        final int seq = requestSeq;
        PostRequest<String> postRequest = OkGo.<String>post("https://api-server.example/Transaction/getMyTransactionList");
        // The fixed type value and a page size of 10 go with every request; only page changes.
        postRequest.params("type", 4);
        postRequest.params("page", page);
        postRequest.params("page_size", 10);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply from an older generation returns here, before it can change page, the
                // adapter or the footer.
                if (seq != requestSeq) {
                    return;
                }
                String s = response.body();
                LogUtil.i("onSucceed: " + s);
                BillInfo infoBean = GsonUtil.fromJson(s, BillInfo.class);

                if (infoBean != null && infoBean.getCode() == 1) {
                    List<BillInfo.DataBean> groupList = infoBean.getData();
                    // An empty page leaves page unchanged, so the next load-more asks for the same
                    // page again.
                    if (groupList.size() > 0) {
                        page++;
                    }
                    switch (pullType) {
                        case TYPE_PULLREFRESH:
                            swipeRefreshLayout.setRefreshing(false);
                            // A refresh replaces the whole list, even with an empty one, and
                            // resets load-more completion with false.
                            adapter.setData(groupList);
                            aRecyclerViewHelper.setLoadMoreComplete(false);
                            break;
                        case TYPE_UPLOADREFRESH:
                            if (groupList.size() > 0) {
                                adapter.addData(groupList);
                            }
                            // Passes true only when the page came back empty.
                            aRecyclerViewHelper.setLoadMoreComplete(groupList.size() == 0);
                            break;
                    }
                } else {
                    // Reached when parsing yields null or code is not 1; onFinish still stops the
                    // spinner.
                    if (footer != null) {
                        //显示底部的错误文本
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
                // On a request failure, load-more is marked complete with true and the footer
                // shows its error text.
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
                // For the current generation this runs after success or error. It re-enables the
                // bottom check and load-more that setup and onRefresh turned off, then stops the
                // spinner.
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }


    private void initView() {
        // Both views must be found before initRecycleView, which uses them directly.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();

    }

    /**
     * 动态申请权限
     */
    private void initPermission() {
        // Asks for external storage read and write access. A grant does nothing; on refusal a
        // short toast names only the first refused permission.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusePermissions) {
                        Toast.makeText(mContext,
                                refusePermissions[0].toString() + " \n is refused you can not do next things",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 处理回退事件
     */
    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Called by the host to supply the manager and panes; addListener passes them on to the
        // detail fragment, with flRight as its target view.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
