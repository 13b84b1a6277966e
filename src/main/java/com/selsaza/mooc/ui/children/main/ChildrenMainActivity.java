/*
 * Lists the user's child accounts. After binding its views it sets up a title bar with back and
 * add actions, then starts a pull-refresh that posts childList and replaces the adapter's rows.
 * For each child returned, a second request asks for that child's latest study course; the reply
 * is stored on the child's row object and the list is redrawn. A LiveDataBus
 * "update_children_list" event runs the same refresh again, and tapping a child's row opens the
 * detail screen with that child's id.
 */
package com.selsaza.mooc.ui.children.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.ChildrenInfo;
import com.selsaza.mooc.model.ChildrenLastCourse;
import com.selsaza.mooc.ui.children.add.ChildrenAddActivity;
import com.selsaza.mooc.ui.children.details.ChildrenDetailsActivity;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

public class ChildrenMainActivity extends BaseActivity<ChildrenMainPresenter> implements
        ChildrenMainContract.View {
    /**
     * The only load type used here. It resets page to 1, replaces the adapter data and starts the
     * per-child course requests.
     */
    private static final int TYPE_PULLREFRESH = 1;

    /**
     * Reset to 1 on each refresh and incremented once for each reply that has at least one child.
     */
    int page = 1;//页数
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    private ChildrenMainAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks its ids up. The list setup
        // must follow binding because it uses the bound recyclerView and swipeRefreshLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_main);
        ButterKnife.bind(this);
        initTitle();
        initRecycleView();
        initData();
    }

    private void initTitle() {
        TitleBar titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle("亲子账号");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });

        titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.img_add) {
            @Override
            public void performAction(View view) {
                startAnimActivity(ChildrenAddActivity.class);
            }
        });
    }




    private void initData() {
        // The observer is tied to this activity's lifecycle, so LiveData delivers events only
        // while the screen is active and drops the observer when it is destroyed. The payload
        // string is ignored, and any event triggers a full refresh.
        LiveDataBus.get().subscribe("update_children_list").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                    requestCircleList(TYPE_PULLREFRESH);
            }
        });
    }

    private void initRecycleView() {
        adapter = new ChildrenMainAdapter(mActivity);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Kept in a field so the initial load below can call the same listener directly.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

        // Posting defers the call until the layout is attached. The spinner is then shown and the
        // first load runs exactly as a manual pull would.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        // Both ids are registered, but the listener reacts only to ll_children, so taps on
        // ll_last_course have no effect here.
        adapter.getAdapterHelper().addChildClickViewIds(R.id.ll_children,R.id.ll_last_course);
        adapter.getAdapterHelper().setOnItemChildClickListener(new BaseAdapterHelper.OnItemChildClickListener() {
            @Override
            public void onClick(View view, int position) {
                  if (view.getId()==R.id.ll_children){
                      Bundle bundle=new Bundle();
                      // The row's child_id is a string parsed to int. A non-numeric id would throw
                      // NumberFormatException before the detail screen opens.
                      int child_id = Integer.parseInt(adapter.getData().get(position).getChild_id());
                      bundle.putInt("child_id",child_id);
                      startAnimActivity(ChildrenDetailsActivity.class,bundle);
                  }
            }
        });
    }

    private void requestCircleList(int loadType) {
        if (loadType == TYPE_PULLREFRESH)  page = 1;

        PostRequest request = OkGo.<String>post("https://api-server.learning.example/Customer/childList");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                // A null result or a code other than 1 leaves the list and the empty label
                // unchanged. onFinish still stops the spinner.
                ChildrenInfo childrenInfo = GsonUtil.fromJson(result, ChildrenInfo.class);
                if (childrenInfo != null) {
                    if (childrenInfo.getCode() == 1) {
                        List<ChildrenInfo.DataBean> data = childrenInfo.getData();
                        // An empty list shows tvEmpty and a non-empty one hides it. Either way,
                        // the refresh branch below replaces the rows.
                        if (data.size()>0) {
                            page++;
                            tvEmpty.setVisibility(View.GONE);
                        }else {
                            tvEmpty.setVisibility(View.VISIBLE);
                        }

                        // setData copies these same DataBean references into the adapter, so each
                        // course reply below mutates an object the adapter already displays.
                        if (loadType==TYPE_PULLREFRESH) { //下拉刷新
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.setData(data);

                            for (int index = 0; index < data.size(); index++) {
                                ChildrenInfo.DataBean dataBean= data.get(index);
                                getChildStudyCourseList(dataBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getChildStudyCourseList(ChildrenInfo.DataBean childrenInfo) {
        // Sends the child's id and a count of 1, asking for that child's most recent course only.
        PostRequest request = (PostRequest) ((PostRequest) OkGo.<String>post("https://api-server.learning.example/Customer/getChildStudyCourseList")
                .params("child_id",childrenInfo.getChild_id()))
                .params("count",1);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result=response.body();
                LogUtil.i("onSucceed: " + result);
                ChildrenLastCourse lastCourse = GsonUtil.fromJson(result, ChildrenLastCourse.class);
                if (lastCourse!=null){
                    if (lastCourse.getCode()==1){
                        // Writes onto the shared row object and redraws every row. Replies may
                        // arrive in any order, and each one triggers its own full redraw.
                        childrenInfo.setLastCourses(lastCourse.getData());
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }


    @Override
    protected ChildrenMainPresenter initPresent() {
        // Creates the presenter with this activity as its view.
        return new ChildrenMainPresenter(this);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isLogin() {
        // Reports true unconditionally to the base activity.
        return true;
    }
}
