/*
 * Shows an official account's series courses as a paged list, with pull-to-refresh and a footer
 * that loads more on demand. A pull refresh resets page to 1 and increments requestSeq. Every
 * request captures that value, and its callbacks ignore the result once a newer refresh has
 * started. page advances only when a page comes back non-empty, and an empty load-more page marks
 * the list as complete. Tapping an item opens its web view in one of two ways. In horizontal mode
 * it is added as a fragment in the right pane, using containers that setView must have supplied
 * beforehand. Otherwise it is opened as a separate activity.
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
import com.selsaza.mooc.model.officialAccount.SeriesCourse;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.officialAccount.info.adapter.SeriesCourseAdapter;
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

public class SeriesCourseFragment extends BackHandledFragment implements CallBack {

    private SeriesCourseAdapter adapter;
    private RecyclerView recyclerView;

    private View view; // 缓存Fragment view
    private LinearLayoutManager layoutManager;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;
    /**
     * Passed to requestCircleList to choose between replacing the list (pull refresh) and
     * appending to it (load more).
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;

    private boolean isHorizontal;
    private int official_account_id;
    /**
     * Number of the next page to request; reset to 1 by a pull refresh.
     */
    int page = 1;
    /**
     * Request generation counter. Only a pull refresh bumps it, so load-more requests share the
     * generation of the refresh before them.
     */
    private int requestSeq;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    /**
     * The values travel in the arguments Bundle so they survive the fragment being recreated;
     * onCreate reads them back.
     */
    public static SeriesCourseFragment newInstance(int official_account_id, boolean isHorizontal) {
        SeriesCourseFragment fragment = new SeriesCourseFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        args.putInt("official_account_id", official_account_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, false and 0, so the list is requested
        // for account id 0.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            official_account_id = getArguments().getInt("official_account_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout must contain the swipeRefreshLayout and recyclerView ids that
        // initView looks up.
        view = inflater.inflate(R.layout.fragment_all_friend, container, false);
        initView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRecycleView() {

        adapter = new SeriesCourseAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        footer = new FooterView(mContext, recyclerView);
        // The adapter is wrapped so the footer row sits after the course rows. The helper is given
        // the wrapper, so positions it sees include the footer.
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);

        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Forwards the helper's load-more state to the footer, which draws the loading, end, and
        // error states.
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
            public void setLoadMoreState(boolean requestState, boolean requestResult) {
                footer.setLoadMoreState(requestState, requestResult);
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
                // Load-more is switched off while a refresh resets page to 1, so a scroll cannot
                // start an append at the same time. onFinish switches it back on.
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }
        });

        aRecyclerViewHelper.setCheckFullScreen(false);
        // Posted so it runs after layout. setRefreshing(true) only shows the spinner and does not
        // call the listener, so onRefresh is called directly to start the first load.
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
                // position indexes the unwrapped adapter's data. Integer.parseInt throws if the
                // item's string id is not numeric.
                SeriesCourse.DataBean dataBean = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(dataBean.getId()));
                bundle.putInt("type", 6);
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    JsWebViewFragment fragment = new JsWebViewFragment();
                    fragment.setArguments(bundle);
                    // fragmentManager and the containers come from setView; without that call they
                    // are null in horizontal mode.
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager
                            .beginTransaction()
                            .add(R.id.fl_right, fragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    startAnimActivity(JsWebViewActivity.class, bundle);
                }
            }
        });
    }

    private void requestCircleList(int type) {

        // Example: requestSeq is 3 when a pull refresh starts, so it becomes 4 with page 1. A
        // load-more tagged 3 that answers later is then dropped by every callback below.
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        final int seq = requestSeq;
        // 请求列表
        String url = "https://api.courses.example/OfficialAccount/seriesCourseList";
        PostRequest request = OkGo.post(url);
        request.params("official_account_id", official_account_id);
        request.params("page", page);
        request.params("page_size", 10);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // A response from an older generation is discarded, so it cannot overwrite the
                // newer list or advance page.
                if (seq != requestSeq) {
                    return;
                }
                String json = response.body();
                LogUtil.i("onSucceed: " + json);
                SeriesCourse result = GsonUtil.fromJson(json, SeriesCourse.class);
                // A null parse result or a code other than 1 falls through to the footer error
                // state below.
                if (result != null) {
                    int code = result.getCode();
                    if (code == 1) {
                        List<SeriesCourse.DataBean> dataBeans = result.getData();
                        // 下一页数据
                        if (dataBeans.size() > 0) {
                            // Example: page is 2 and the server returns 10 items, so page becomes
                            // 3. An empty reply leaves page at 2, so the same page is asked for
                            // again next time.
                            page++;
                        }

                        if (type == TYPE_PULLREFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            // A refresh replaces the data, and passing false tells the helper that
                            // more pages may follow.
                            adapter.setData(dataBeans);
                            aRecyclerViewHelper.setLoadMoreComplete(false);
                        } else if (type == TYPE_UPLOADREFRESH) {
                            if (dataBeans.size() > 0) {
                                adapter.addData(dataBeans);
                            }
                            // An empty page is treated as the end of the list, so the helper stops
                            // asking for more.
                            aRecyclerViewHelper.setLoadMoreComplete(dataBeans.size() == 0);
                        }
                        return;
                    }
                }
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) {
                    return;
                }
                // A network failure also marks loading as complete, so the helper does not retry
                // automatically. The footer shows the error instead.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and error. The staleness check keeps an old
                // request from stopping the spinner or re-enabling load-more while a newer refresh
                // is still running.
                if (seq != requestSeq) {
                    return;
                }
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewHelper aRecyclerViewHelper;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private void initView() {
        // Must run before initRecycleView, which uses both views.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    /**
     * Returns a fixed JSON body of the shape that the list callback parses: code, message, and a
     * data array of course entries.
     */
    public String mock() {
        return "{\"code\":1,\"message\":\"获取成功\",\"data\":[{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01,\"total_course\":12,\"update_time\":\"2020-04-25 00:00:10\",\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}]},{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01,\"total_course\":12,\"update_time\":\"2020-04-25 00:00:10\",\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}]}]}";
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    /**
     * Called by the host to supply the fragment manager and the pane containers. They are used
     * only when an item is tapped in horizontal mode.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }


}
