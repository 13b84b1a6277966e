/*
 * Lists the articles of one official account with pull-to-refresh and paged loading. initView
 * finds the swipe layout and RecyclerView, and initRecycleView wires an ArticleAdapter wrapped
 * with a footer, a RecyclerViewHelper that requests more pages, a refresh listener and a posted
 * first refresh. Both triggers call requestCircleList, which posts the account id, page and page
 * size and feeds the parsed list into the adapter. The page counter and request sequence are
 * shared across these calls so paging advances and replies overtaken by a newer refresh are
 * dropped. Tapping a row opens the article in the right pane or a new activity.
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
import com.selsaza.mooc.model.officialAccount.ArticleInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.officialAccount.info.adapter.ArticleAdapter;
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
 * 文章
 */
public class ArticleFragment extends BackHandledFragment implements CallBack {


    /**
     * Next page to request, starting at 1; reset to 1 by each pull refresh and advanced only when
     * a reply brings a non-empty list. Example: a refresh returning 10 items leaves page at 2, so
     * the next load more asks for page 2.
     */
    int page = 1;
    /**
     * Raised by each pull refresh; every request captures its value, and callbacks whose captured
     * value no longer matches return without touching the views.
     */
    private int requestSeq;
    private View view;
    private RecyclerView recyclerView;
    private ArticleAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private RecyclerViewHelper aRecyclerViewHelper;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;
    private static final int TYPE_PULLREFRESH = 1;//下拉刷新数据
    private static final int TYPE_UPLOADREFRESH = 2;//上拉加载
    private boolean isHorizontal;
    private int official_account_id;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;

    /**
     * Stores the account id and layout mode as arguments so they survive recreation; onCreate
     * reads them back.
     */
    public static ArticleFragment newInstance(int official_account_id, boolean isHorizontal) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        args.putInt("official_account_id", official_account_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            official_account_id = getArguments().getInt("official_account_id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_friend, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRecycleView() {
        adapter = new ArticleAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        //初始化页脚
        footer = new FooterView(mContext, recyclerView);
        // The adapter is wrapped so the footer view can follow the article rows; the RecyclerView
        // and the helper both work with the wrapper, not the bare adapter.
        adapterWrapper = new AdapterWrapper(adapter);
        //添加页脚到原有的adapter
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // The helper drives its load-more state through the footer, which both shows that state
        // and holds whether loading more is enabled.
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
            public void setLoadMoreState(boolean isEmpty, boolean isEnd) {
                footer.setLoadMoreState(isEmpty, isEnd);
            }
        });
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //http请求
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //临界状态去除footer
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);

            }
        };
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

        aRecyclerViewHelper.setCheckFullScreen(false);//防止临界状态
        // Posted rather than run at once, so the first refresh happens after the current setup
        // returns; it shows the spinner and loads page 1 through the same listener a user pull
        // would trigger.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);//防止临界状态
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArticleInfo.DataBean item = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The article id is held as a string and must parse as an int to fill the web
                // view's id argument.
                bundle.putInt("id", Integer.parseInt(item.getId()));
                bundle.putInt("type", 2);//type=2官方账号文章
                // In split mode the web view fragment is added over the right pane under the
                // shared tag; setView must already have supplied fragmentManager.
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    JsWebViewFragment jsWebViewFragment = new JsWebViewFragment();
                    jsWebViewFragment.setArguments(bundle);
                    jsWebViewFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, jsWebViewFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(JsWebViewActivity.class, bundle);
                }
            }
        });

    }


    /**
     * 文章列表接口
     *
     * @param type 拉取数据类型 TYPE_PULLREFRESH：下拉刷新获取数据，TYPE_UPLOADREFRESH：滑动底部加载更多的数据
     */
    private void requestCircleList(final int type) {
        // Only a pull refresh restarts paging and starts a new sequence; a load more reuses the
        // current sequence, so it is discarded too if a refresh begins before it replies.
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        // Example: a refresh makes requestSeq 3 and this request keeps 3; a load more sent now
        // also keeps 3; a second refresh raises it to 4, so every callback of both earlier
        // requests returns at its first check.
        final int seq = requestSeq;
        PostRequest<String> postRequest = OkGo.post("https://api-server.mooc.example/OfficialAccount/articleList");
        postRequest.params("official_account_id", official_account_id);
        postRequest.params("page", page);
        postRequest.params("page_size", 10);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) {
                    return;
                }
                String content = response.body();
                LogUtil.i("onSucceed: " + content);
                ArticleInfo articleInfo = GsonUtil.fromJson(content, ArticleInfo.class);
                // Only a parsed reply with code 1 is applied; a null parse result or any other
                // code falls through to the footer error state below.
                if (articleInfo != null) {
                    if (articleInfo.getCode() == 1) {
                        List<ArticleInfo.DataBean> list = articleInfo.getData();
                        // page moves on only for a non-empty list, so an empty reply does not skip
                        // a page number.
                        if (list.size() > 0) {
                            page++;
                        }

                        if (type == TYPE_PULLREFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            // A refresh replaces the whole list and reopens paging by marking load
                            // more as not complete.
                            adapter.setData(list);
                            aRecyclerViewHelper.setLoadMoreComplete(false);

                        } else if (type == TYPE_UPLOADREFRESH) {

                            if (list.size() > 0) {
                                adapter.addData(list);
                            }
                            // Load more appends and marks paging complete once a page comes back
                            // empty. Example: pages of 10, 10, then 0 items end with page at 3 and
                            // load more complete.
                            aRecyclerViewHelper.setLoadMoreComplete(list.size() != 0 ? false : true);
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
                // A failed request marks load more complete and shows the footer error.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A stale request must not stop the spinner or re-enable load more, since the
                // newer refresh still owns them.
                if (seq != requestSeq) {
                    return;
                }
                // onFinish runs after success and failure of the latest request, so the refresh
                // spinner and load more are restored here.
                aRecyclerViewHelper.setCheckFullScreen(true);//防止临界状态
                swipeRefreshLayout.setRefreshing(false);
                // Load more is switched off at the start of each refresh and is turned back on
                // only here, once the latest request has ended.
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });

    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // initRecycleView configures both views found above, so this call must come last.
        initRecycleView();
    }


    /**
     * Defers to BackHandledFragment's default, so this fragment adds no back handling of its own.
     */
    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }


    public String mock() {
        return "{\"code\":1,\"message\":\"获取成功\",\"data\":[{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01,\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}]},{\"id\":\"1\",\"cover_url\":\"\",\"name\":\"name\",\"grade_id\":\"1\",\"grade_text\":\"一年级\",\"subject_id\":\"1\",\"subject_text\":\"数学\",\"textbook_version_id\":\"1\",\"textbook_version_text\":\"人教版\",\"access_right\":\"1\",\"article_price\":0.01,\"knowledge_point\":[{\"id\":\"31\",\"name\":\"知识点1\"},{\"id\":\"32\",\"name\":\"知识点2\"}]}]}";
    }

    /**
     * Called by the host before the fragment is used in split mode; the stored manager and frames
     * are used when a row opens the web view fragment in the right pane.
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
