/*
 * Shows a paged list of tasks fetched from the server, with pull-to-refresh reloading page 1 and
 * scrolling to the end loading the next page. A footer under the list shows load-more progress,
 * the end of the list and errors. Each pull refresh bumps a sequence number, and callbacks from
 * older requests are dropped. A TASK_FINISH event on LiveDataBus reloads the list the same way as
 * a pull refresh. Tapping a task opens its details in the right pane when horizontal, which needs
 * setView to have run first, or as a separate activity otherwise.
 */
package com.selsaza.mooc.ui.task.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.model.TaskTodoInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.task.details.TaskDetailsActivity;
import com.selsaza.mooc.ui.task.details.TaskDetailsFragment;
import com.selsaza.mooc.ui.task.main.adapter.FinishAdapter;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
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
import com.tencent.qcloud.tim.uikit.component.TitleBar;

import java.util.List;

/**
 * Acts as a CallBack so a host can hand over the fragment manager and pane containers used in
 * horizontal mode.
 */
public class FinishFragment  extends BackHandledFragment implements CallBack {
    /**
     * Set only by setView and null until then; horizontal-mode clicks use fragmentManager and the
     * panes.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight,flContent;
    /**
     * Read from the arguments in onCreate; it chooses between pane and activity navigation and
     * decides whether a title bar is added.
     */
    private boolean isHorizontal;


    /**
     * Single-pane variant: item taps open an activity and no title bar is added.
     */
    public static FinishFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag is put in the arguments Bundle, which the framework restores when the fragment is
     * recreated, rather than in a field.
     */
    public static FinishFragment newInstance(boolean isHorizontal) {
        FinishFragment fragment = new FinishFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isHorizontal keeps its default of false.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    /**
     * Request types passed to requestCircleList, which decide whether the page is reset and
     * whether data replaces or extends the list.
     */
    private final static int TYPE_PULLREFRESH = 1;//下拉刷新
    private final static int TYPE_UPLOADREFRESH = 2;//上拉加载更多

    private LinearLayout ll_box;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayoutManager layoutManager;
    private FooterView footer;
    private FinishAdapter adapter;
    private AdapterWrapper adapterWrapper;
    private RecyclerViewHelper aRecyclerViewHelper;
    private View mBaseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mBaseView must be set before initView, which looks up every child view through it.
        mBaseView = inflater.inflate(R.layout.fragment_all_friend, container, false);
        initView();
        // Asks for external storage read and write permission; a denial only shows a toast.
        initPermission();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRecycleView() {
        adapter = new FinishAdapter(mActivity);
        adapter.setOnClickListener(new FinishAdapter.OnClickListener() {

            @Override
            public void onClick(int pos, TaskTodoInfo.DataBean item) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item",item);
                if (isHorizontal) {
                    TaskDetailsFragment fragment = new TaskDetailsFragment();
                    bundle.putBoolean("isHorizontal", true);
                    fragment.setArguments(bundle);
                    // flRight is passed both as the target view and as the right pane, matching
                    // the parameter order of setView.
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent
                    );
                    // commitAllowingStateLoss lets the transaction run even after the host has
                    // saved its state, though the change can then be lost on restore.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(TaskDetailsActivity.class, bundle);
                }
            }

        });
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        footer = new FooterView(mContext, recyclerView);
        // The RecyclerView gets the wrapper, not FinishAdapter, so the footer view is appended
        // after the task rows.
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Load-more state is kept by the footer; the helper reads and writes it through these
        // three delegates.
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
            public void setLoadMoreState(boolean enableLoadMore, boolean isLoadMoreComplete) {
                footer.setLoadMoreState(enableLoadMore, isLoadMoreComplete);
            }

        });
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Reaching the end of the list asks for the page currently held in page.
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load more is switched off while a refresh runs so a page load cannot start
                // alongside it; onFinish turns it back on.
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
        // 首次刷新放到布局完成之后执行
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                // Calling the listener directly does not show the spinner, so refreshing is set to
                // true first to match a real pull.
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

    }




    /**
     * Next page to request: 1 after a pull refresh, and raised by one only when a page comes back
     * non-empty.
     */
    int page = 1;
    /**
     * Bumped only by pull refreshes, so load-more requests share the sequence number of the
     * refresh they followed.
     */
    private int requestSeq;

    /**
     * Example: after two non-empty loads page is 3 and requestSeq is 4. A pull refresh sets page
     * to 1 and requestSeq to 5. A load-more still in flight with seq 4 then returns without
     * touching the list, the footer or the spinner.
     */
    private void requestCircleList(int type) {
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        // Captured so the callbacks can tell whether a newer pull refresh has started since this
        // request was sent.
        final int seq = requestSeq;
        PostRequest<String> postRequest = OkGo.<String>post("https://api-server.example/Customer/getMyTaskList");
        // The status filter is a fixed value and pages are 10 items long.
        postRequest.params("status", -3);
        postRequest.params("page", page);
        postRequest.params("page_size", 10);
        postRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // A stale response is discarded so it cannot overwrite the list loaded by a newer
                // refresh.
                if (seq != requestSeq) {
                    return;
                }
                String responseStr = response.body();
                LogUtil.i("onSucceed: " + responseStr);
                TaskTodoInfo infoModel = GsonUtil.fromJson(responseStr, TaskTodoInfo.class);
                // A null model or any code other than 1 puts the footer into its error state and
                // leaves the list unchanged.
                if (infoModel != null && infoModel.getCode() == 1) {
                    List<TaskTodoInfo.DataBean> list = infoModel.getData();
                  // An empty page leaves page unchanged, so the next load-more asks for the same
                  // page again.
                  if(list.size()>0){
                    page++;
                    }

                    if (type == TYPE_PULLREFRESH) {
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setData(list);
                        // A fresh first page reopens loading more, which an earlier empty page or
                        // error may have closed.
                        aRecyclerViewHelper.setLoadMoreComplete(false);
                    } else if (type == TYPE_UPLOADREFRESH) {
                        if (list.size() > 0) {
                            adapter.addData(list);
                        }
                        // An empty page marks loading as complete so the footer shows the end of
                        // the list instead of asking again.
                        aRecyclerViewHelper.setLoadMoreComplete(list.size() == 0 ? true : false);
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
                // A failed request also marks loading as complete, so scrolling does not keep
                // retrying. The footer shows the error.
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
                // Only the current request restores the full-screen check, hides the spinner and
                // re-enables the load more that onRefresh disabled.
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }


        });
    }




    /**
     * Views must be found before initRecycleView, which wires swipeRefreshLayout and recyclerView.
     */
    private void initView() {
        ll_box = mBaseView.findViewById(R.id.ll_box);
        swipeRefreshLayout = mBaseView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = mBaseView.findViewById(R.id.recyclerView);
        initRecycleView();
        if (isHorizontal){
            addTitleBar(getResources().getString(R.string.pad_task_finish));
        }

        // Observed with the fragment as lifecycle owner, so updates stop when it is destroyed. The
        // posted string is ignored, and each event runs a full reload from page 1.
        LiveDataBus.get().subscribe(TaskMainActivity.TASK_FINISH).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        });
    }



    private void initPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {

            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                // Only the first refused permission is named in the toast.
                Toast.makeText(mContext, refusedPermissions[0].toString() + " \n is refused you can not do next things", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        //返回true 说明消费了此事件，不消费直接返回false
        return super.interceptBackPressed();
    }

    /**
     * Reuses a TitleBar found by the "TitleBar" tag in ll_box and clears its actions; otherwise it
     * creates one at index 0 so it sits above the list. Calling this again never stacks a second
     * bar.
     */
    public void addTitleBar(String title) {
        TitleBar titleBar = (TitleBar) ll_box.findViewWithTag("TitleBar");
        if (titleBar != null) {
            titleBar.removeLeftAllActions();
            titleBar.removeRightAllActions();

        } else {
            // 实例化标题栏
            titleBar = new TitleBar(mContext);
            titleBar.setTag("TitleBar");
            ll_box.addView(titleBar, 0);
        }


        // 设置标题栏背景颜色
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // 设置标题栏标题内容
        titleBar.setTitle(title);

        // 设置标题栏标题颜色
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));


    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout left, FrameLayout right, FrameLayout flContent
    ) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = left;
        this.flRight = right;
        this.flContent = flContent;

    }

}
