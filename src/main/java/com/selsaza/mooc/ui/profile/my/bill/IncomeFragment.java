/*
 * Shows a paged list of bill entries fetched by POST with request type 3, grouped under sticky
 * month headers. On view creation it builds the RecyclerView with a footer wrapper and a load-more
 * helper, then posts an initial pull refresh. A pull refresh restarts at page 1 and replaces the
 * data, while load more appends the next page; the shared page and requestSeq fields keep these in
 * step and drop replies made stale by a newer refresh. Tapping an entry opens its details, either
 * as a fragment in the right pane in horizontal mode or as an activity. The fragment also asks for
 * storage permissions.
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
import com.selsaza.mooc.ui.profile.my.bill.adapter.IncomeAdapter;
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

public class IncomeFragment extends BackHandledFragment implements CallBack {

    /**
     * A pull refresh replaces the list and restarts paging; the load-more type appends to it.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private IncomeAdapter adapter;

    private AdapterWrapper adapterWrapper;

    private FooterView footer;

    private RecyclerViewHelper aRecyclerViewHelper;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private View view;
    private boolean isHorizontal;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;

    /**
     * Stores the flag under the same key that onCreate reads.
     */
    public static IncomeFragment newInstance(boolean isHorizontal) {
        IncomeFragment incomeFragment = new IncomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHorizontal", isHorizontal);
        incomeFragment.setArguments(bundle);
        return incomeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the swipeRefreshLayout and recyclerView ids that initView looks
        // up.
        view = inflater.inflate(R.layout.fragment_course_living, container, false);
        initView();
        initPermission();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        // The adapter is wrapped so that the footer view is an extra row after the data rows, and
        // the load-more helper works on the wrapper.
        adapter = new IncomeAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        footer = new FooterView(mContext, recyclerView);
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());

        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);

        // Forwards the helper's load-more enable and state changes to the footer, which draws
        // them.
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
            public void setLoadMoreState(boolean loadMoreState, boolean loadMoreError) {
                footer.setLoadMoreState(loadMoreState, loadMoreError);
            }
        });
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });

        // Turns load more off for the length of the refresh; onFinish turns it back on once the
        // request ends.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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


        //判断是否开启全屏显示
        aRecyclerViewHelper.setCheckFullScreen(false);
        //刚进入页面显示加载圈圈并且请求数据
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                // Calling the listener directly is needed because setRefreshing(true) only shows
                // the spinner and does not call onRefresh.
                refreshListener.onRefresh();
            }
        });
        addListener();
        addStickDecoration();
    }

    /**
     * Next page to request. It is reset to 1 by a pull refresh and advanced only after a non-empty
     * page arrives.
     */
    int page = 1;
    /**
     * Raised by each pull refresh. Every request captures its value, so replies from requests sent
     * before a newer refresh are ignored.
     */
    private int requestSeq;

    private void addListener() {
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Opens details for the tapped entry. Integer.parseInt throws
                // NumberFormatException if the entry's id is not a decimal integer.
                BillInfo.DataBean dataBean = adapter.getData().get(postion);
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(dataBean.getId()));
                // Horizontal mode adds the details fragment over fl_right, using the manager
                // received in setView. Otherwise it starts the details activity with the same
                // bundle.
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    BillDetailsFragment billDetailsFragment = new BillDetailsFragment();
                    billDetailsFragment.setArguments(bundle);
                    billDetailsFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, billDetailsFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(BillDetailsActivity.class, bundle);
                }

            }
        });
    }

    private void addStickDecoration() {
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // Positions past the data, such as the footer row, get a null group name.
                        if (adapter.getData().size() > position) {
                            // The seconds in create_time are scaled to milliseconds and formatted
                            // as year and month. For example, 120 becomes 120000 ms, and
                            // consecutive entries that format to the same string share one header.
                            BillInfo.DataBean dataBean = adapter.getData().get(
                                    position);
                            //获取组名，用于判断是否是同一组
                            return TimeUtils.getTime(Long.parseLong(dataBean.getCreate_time()) * 1000L, new SimpleDateFormat("yyyy年MM月"));
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        //获取自定定义的组View
                        if (adapter.getData().size() > position) {
                            // The header shows only the month string. tvDesc is looked up but left
                            // unchanged.
                            View view = getLayoutInflater().inflate(R.layout.item_bill_group, null, false);
                            TextView tvTitle = view.findViewById(R.id.tv_title);
                            TextView tvDesc = view.findViewById(R.id.tv_desc);
                            BillInfo.DataBean dataBean = adapter.getData().get(
                                    position);
                            tvTitle.setText(TimeUtils.getTime(Long.parseLong(dataBean.getCreate_time()) * 1000, new SimpleDateFormat("yyyy年MM月")));
                            return view;
                        }
                        return null;
                    }

                })
                .setGroupBackground(getResources().getColor(R.color.color_f6))
                .setCacheEnable(true)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {

                    }
                })
                .build();
        recyclerView.addItemDecoration(decoration);
    }


    /**
     * 请求列表数据
     */
    private void requestCircleList(final int type) {

        // Only a pull refresh resets the page and raises the sequence. A load more keeps the
        // current sequence, so it is dropped if a refresh starts while it is in flight.
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        // For example, if a load more is sent with seq 3 and a refresh then raises requestSeq to
        // 4, the load-more reply compares 3 with 4 and is ignored.
        final int seq = requestSeq;

        PostRequest postRequest = OkGo.post("https://api.example/Transaction/getMyTransactionList");
        // Requests type 3 in pages of 10, starting from the current page value.
        postRequest.params("type", 3);
        postRequest.params("page", page);
        postRequest.params("page_size", 10);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) return;
                String msg = response.body();
                LogUtil.i("onSucceed: " + msg);
                // A reply that fails to parse, or whose code is not 1, falls through to the footer
                // error state below.
                BillInfo billInfo = GsonUtil.fromJson(msg, BillInfo.class);
                if (billInfo != null) {
                    int code = billInfo.getCode();
                    if (code == 1) {
                        List<BillInfo.DataBean> data = billInfo.getData();
                        // The page advances only when entries arrived. After an empty page, the
                        // next load more asks for the same page again.
                        if (data.size() > 0) {
                            page++;
                        }
                        if (type == TYPE_PULLREFRESH) {
                            swipeRefreshLayout.setRefreshing(false);

                            // A refresh replaces the whole list with page 1.
                            adapter.setData(data);

                            aRecyclerViewHelper.setLoadMoreComplete(false);
                        } else if (type == TYPE_UPLOADREFRESH) {


                            if (data.size() > 0) {
                                adapter.addData(data);
                            }

                            // An empty page passes true to setLoadMoreComplete; a non-empty one
                            // passes false.
                            aRecyclerViewHelper.setLoadMoreComplete(data.size() == 0);
                        }
                        return;
                    }
                }
                if (footer != null) footer.setErrorState();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) return;
                // After a network error the helper is told loading is complete, and the footer
                // shows its error state.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) footer.setErrorState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs once the request ends, whether it succeeded or failed. It stops
                // the spinner, turns on the full-screen check and re-enables the load more that
                // onRefresh disabled, but only for the latest request sequence.
                if (seq != requestSeq) return;
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    /**
     * 设置View
     */
    private void initView() {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    private void initPermission() {
        // Asks for storage read and write access. If any is refused, the toast names only the
        // first refused permission.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {

                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        Toast.makeText(mContext, refusedPermissions[0].toString() + " \n is refused" + " you can not do next things", Toast.LENGTH_SHORT).show();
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
}
