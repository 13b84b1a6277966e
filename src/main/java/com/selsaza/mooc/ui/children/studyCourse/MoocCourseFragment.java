/*
 * Shows a paged, pull-to-refresh list of study courses for one child, fetched as request type 10,
 * and opens a course's join-preview screen when a row is tapped. The list is built from a
 * footer-wrapped adapter, a RecyclerViewHelper for load-more and a SwipeRefreshLayout whose
 * listener also drives the first load. requestCircleList handles both refresh and load-more,
 * sharing a page counter and a generation number so that replies to requests sent before the
 * latest refresh are dropped. A tapped row either goes into the right-hand pane through the
 * fragment manager given to setView, or starts the preview activity, depending on the horizontal
 * flag.
 */
package com.selsaza.mooc.ui.children.studyCourse;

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
import com.selsaza.mooc.model.StudyCourseInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.children.studyCourse.adapter.MoocCourseAdapter;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreFragment;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.StringUtil;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class MoocCourseFragment extends BackHandledFragment implements CallBack
{
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String CHILD_ID = "child_id";
    /**
     * Decides how a tapped course opens: true adds the preview fragment to the right-hand pane,
     * false starts the preview activity.
     */
    private boolean isHorizontal;
    /**
     * A value of 0, including when no arguments were set, keeps child_id out of the request.
     */
    private int child_id;
    /**
     * Page for the next request, starting at 1. A refresh resets it to 1, and only a successful
     * non-empty reply moves it forward.
     */
    int page = 1;
    /**
     * Raised on every pull-to-refresh, so replies to requests sent before it can be told apart.
     */
    private int requestGeneration;
    private MoocCourseAdapter adapter;
    private RecyclerViewHelper aRecyclerViewHelper;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayoutManager layoutManager;
    /**
     * Set by setView and used by the item click in horizontal mode. setView must have run before a
     * row is tapped in that mode, or the transaction starts on a null manager.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    /**
     * The values go into the arguments bundle so the system can restore them when it re-creates
     * the fragment.
     */
    public static MoocCourseFragment newInstance(int child_id, boolean isHorizontal)
    {

        MoocCourseFragment fragment = new MoocCourseFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        args.putInt(CHILD_ID, child_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView, so isHorizontal and child_id are set before the list and its click
     * handler are built.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            child_id = getArguments().getInt(CHILD_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //系统会先调用onAttach() -> onCreate() -> onCreateView()
        view = inflater.inflate(R.layout.fragment_course_living, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The adapter is wrapped with the footer, the wrapper goes to the RecyclerView, and the helper
     * watches that wrapper. Refresh and load-more listeners, the posted first load and the row
     * click handler are then attached in turn.
     */
    private void initRecycleView()
    {
        adapter = new MoocCourseAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        footer = new FooterView(mContext, recyclerView);
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Each load-more state change from the helper is shown on the footer view.
        aRecyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener()
        {
            @Override
            public void setLoadMoreEnable(boolean isEnable)
            {
                footer.setLoadMoreEnable(isEnable);
            }

            @Override
            public boolean isEnableLoadMore()
            {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean hasError, boolean hasMoreData)
            {
                footer.setLoadMoreState(hasError, hasMoreData);
            }
        });

        // Load-more keeps the current page and generation and simply asks for the next page.
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener()
        {
            @Override
            public void loadMore()
            {
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Load-more stays off until onFinish of this refresh, so no load-more runs at the
                // same time.
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Kept off until the first reply finishes, when onFinish turns it on.
        aRecyclerViewHelper.setCheckFullScreen(false);

        // first load runs as a pull-to-refresh once the layout is attached
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Bundle bundle = new Bundle();
                // The model holds the id as a string, and Integer.parseInt throws
                // NumberFormatException if it is not a whole number.
                bundle.putInt("id", Integer.parseInt(adapter.getData().get(position).getId()));
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    MoocJoinPreFragment joinFragment = new MoocJoinPreFragment();
                    joinFragment.setArguments(bundle);
                    // The preview fragment gets flRight as its target view along with the three
                    // panes, and it is added into R.id.fl_right under the tag "fragmentRightTag".
                    // commitAllowingStateLoss lets the commit go through even after the state has
                    // been saved, but the change can be lost if the activity is re-created.
                    joinFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, joinFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    // In the single-pane layout the same bundle, without the horizontal flag, is
                    // passed to MoocJoinPreActivity.
                    startAnimActivity(MoocJoinPreActivity.class, bundle);
                }
            }
        });
    }

    /**
     * A pull-to-refresh resets page to 1 and raises requestGeneration; a load-more keeps both.
     * Example: with page at 3 and generation 4, a refresh sends page 1 under generation 5, and a
     * load-more still in flight from generation 4 is ignored when it answers.
     */
    private void requestCircleList(int type)
    {
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestGeneration++;
        }
        final int generation = requestGeneration;

        PostRequest request = OkGo.post("https://api-server.example/Customer/getStudyCourseList");
        // Type 10 and page_size 10 are fixed; child_id is added only when it is not zero.
        request.params("type", 10, new boolean[0]);
        if (child_id != 0) {
            request.params("child_id", child_id, new boolean[0]);
        }
        request.params("page", page, new boolean[0]);
        request.params("page_size", 10, new boolean[0]);

        request.execute(new StringCallback()
        {
            @Override
            public void onSuccess(Response<String> response)
            {
                if (generation != requestGeneration)
                {
                    return;
                }
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                // If parsing fails or the code is not 1, the only effect is the footer's error
                // state.
                StudyCourseInfo info = GsonUtil.fromJson(body, StudyCourseInfo.class);
                boolean isFailed = true;
                if (info != null && info.getCode() == 1)
                {
                    // The counts are posted on every successful reply, before the list is checked.
                    notifyCount(info.getData().getMooc_count(), info.getData().getLive_course_count(), info.getData().getCourse_count());
                    List<StudyCourseInfo.DataBean.ListBean> lists = info.getData().getList();
                    // Example: 10 items on page 1 move page to 2, while an empty reply leaves it
                    // unchanged.
                    if (lists.size() > 0)
                    {
                        page++;
                    }

                    if (type == TYPE_PULLREFRESH)
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        // A refresh replaces the whole list, even with an empty one.
                        adapter.setData(lists);
                        aRecyclerViewHelper.setLoadMoreComplete(false);
                    } else if (type == TYPE_UPLOADREFRESH)
                    {
                        if (lists.size() > 0)
                        {
                            adapter.addData(lists);
                        }
                        isFailed = lists.size() == 0;
                        // True only when a load-more page is empty.
                        aRecyclerViewHelper.setLoadMoreComplete(isFailed);
                    }
                } else
                {
                    if (footer != null)
                    {
                        footer.setErrorState();
                    }
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                super.onError(response);
                if (generation != requestGeneration)
                {
                    return;
                }
                // A failed request is reported with true, like an empty page.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null)
                {
                    footer.setErrorState();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                if (generation != requestGeneration)
                {
                    return;
                }
                // This runs after both success and error of the latest request, so the spinner and
                // load-more are always restored.
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    /**
     * Both views come from the inflated layout, so this must follow inflation; initRecycleView
     * needs them right away.
     */
    private void initView()
    {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();
    }

    /**
     * The three counts are joined in the order mooc, live course, course and posted under
     * "update_my_course_count", so readers must split them in that order.
     */
    private void notifyCount(String mooc_count, String live_course_count, String course_count)
    {
        List<String> lists = new ArrayList<String>();
        lists.add(mooc_count);
        lists.add(live_course_count);
        lists.add(course_count);
        LiveDataBus.get().postValue("update_my_course_count", StringUtil.listToString(lists));
    }

    @Override
    public boolean interceptBackPressed()
    {
        return super.interceptBackPressed();
    }

    /**
     * Needed before a horizontal-mode tap, since the click handler adds the preview fragment
     * through this manager and passes these panes on.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent)
    {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
