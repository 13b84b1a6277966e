/*
 * Shows the user's collected items as a paged list with pull-to-refresh and load-more, and opens a
 * detail screen when an item is tapped. A post request fetches ten items per page. A shared page
 * counter is reset to 1 on refresh and advanced after each non-empty response, and the results
 * either replace or extend the adapter's list. The adapter is wrapped in an AdapterWrapper with a
 * footer whose state the RecyclerViewHelper drives. When isHorizontal is set, navigation goes
 * through the manager and layouts given to setView, so setView must run first.
 */
package com.selsaza.mooc.ui.collection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.model.CollectionInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.kathline.friendcircle.adapter.viewholder.CircleViewHolder;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends BasePresenterFragment<CollectionPresenter> implements CollectionContract.View, CallBack {

    private View mBaseView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    /**
     * Next page to request: it starts at 1, a pull refresh resets it to 1, and it is incremented
     * only after a non-empty page arrives.
     */
    int page = 1;
    private int refreshGeneration;
    private RecyclerViewHelper aRecyclerViewHelper;
    private AdapterWrapper adapterWrapper;
    /**
     * Load types for requestCollectionList: a pull refresh replaces the list, and a load-more
     * appends to it.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private FooterView footer;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * When true, navigation adds or removes fragments through fragmentManager instead of switching
     * activities.
     */
    private boolean isHorizontal;
    /**
     * These stay null until the host calls setView.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flContent;
    FrameLayout flLeft;
    FrameLayout flRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If there are no arguments, isHorizontal stays false, which gives the activity-based
            // navigation.
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_collection, container, false);
        initTitle();
        swipeRefreshLayout = mBaseView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = mBaseView.findViewById(R.id.recyclerView);
        initRecycleView();
        // Any post on the update_collection channel reloads from the first page. Because this
        // fragment is the lifecycle owner, delivery stops once the fragment's lifecycle ends.
        LiveDataBus.get().subscribe("update_collection").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                requestCollectionList(TYPE_PULLREFRESH);
            }
        });
        return mBaseView;
    }

    @Override
    protected CollectionPresenter initPresent() {
        // Builds the presenter that BasePresenterFragment keeps, with this fragment as its view.
        return new CollectionPresenter(this);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return getContext();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("收藏");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        CollectionFragment fragment = this;
        TitleBar.ImageAction action = new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode, this fragment is removed through the manager that setView
                // supplied; otherwise the hosting activity is finished.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        };
        titleBar.addLeftAction(action);
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CollectionAdapter(mActivity);

        // The wrapper adds the footer, so the RecyclerView and the helper see the wrapper rather
        // than the CollectionAdapter itself.
        adapterWrapper = new AdapterWrapper(adapter);
        footer = new FooterView(mContext, recyclerView);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        // Passes the helper's load-more enable and state changes on to the footer view, which also
        // reports whether loading more is enabled.
        aRecyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener() {
            @Override
            public void setLoadMoreEnable(boolean enabled) {
                footer.setLoadMoreEnable(enabled);
            }

            @Override
            public boolean isEnableLoadMore() {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean loading, boolean hasMoreData) {
                footer.setLoadMoreState(loading, hasMoreData);
            }
        });

        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                requestCollectionList(TYPE_UPLOADREFRESH);
            }
        });

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Load-more is switched off during a refresh so that a scroll cannot start an
                // append while page is being reset; onFinish turns it back on.
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCollectionList(TYPE_PULLREFRESH);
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
        // The full-screen check stays off until the first request finishes, when onFinish turns it
        // on.
        aRecyclerViewHelper.setCheckFullScreen(false);
        // Start the first load with the refresh indicator shown
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                // setRefreshing(true) only shows the spinner and does not fire the listener, so
                // onRefresh is called directly to start the load.
                refreshListener.onRefresh();
            }
        });
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's own list.
                CollectionInfo.DataBean dataBean = adapter.getData().get(position);
                String type = dataBean.getCollect_type();
                // Types 12, 13 and 14 open a web page for business_id, using the web type that
                // Constants.toWebType gives for the code. Any other type passes the whole entry to
                // the collection detail screen.
                switch (type) {
                    case "12":
                        Bundle bundle = new Bundle();
                        // business_id must be a decimal integer string, or parseInt throws.
                        bundle.putInt("id", Integer.parseInt(dataBean.getBusiness_id()));
                        bundle.putInt("type", Constants.toWebType(12));
                        if (isHorizontal) {
                            bundle.putBoolean("isHorizontal", true);

                            final JsWebViewFragment fragment = new JsWebViewFragment();
                            fragment.setArguments(bundle);
                            // The new fragment gets the same manager and layouts, and is added
                            // into fl_right under the tag fragmentRightTag, alongside whatever is
                            // already there.
                            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();

                        } else {
                            startAnimActivity(JsWebViewActivity.class, bundle);
                        }
                        break;
                    case "13":
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("id", Integer.parseInt(dataBean.getBusiness_id()));
                        bundle1.putInt("type", Constants.toWebType(13));
                        if (isHorizontal) {
                            bundle1.putBoolean("isHorizontal", true);

                            final JsWebViewFragment fragment = new JsWebViewFragment();
                            fragment.setArguments(bundle1);
                            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();

                        } else {
                            startAnimActivity(JsWebViewActivity.class, bundle1);
                        }

                        break;
                    case "14":
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("id", Integer.parseInt(dataBean.getBusiness_id()));
                        bundle2.putInt("type", Constants.toWebType(14));
                        if (isHorizontal) {
                            bundle2.putBoolean("isHorizontal", true);

                            final JsWebViewFragment fragment = new JsWebViewFragment();
                            fragment.setArguments(bundle2);
                            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();

                        } else {
                            startAnimActivity(JsWebViewActivity.class, bundle2);
                        }
                        break;
                    default:
                        Bundle bundle3 = new Bundle();
                        // This key matches CollectionInfoActivity.DATA, which the detail screen
                        // reads.
                        bundle3.putSerializable("data", dataBean);

                        if (isHorizontal) {
                            bundle3.putBoolean("isHorizontal", true);

                            final CollectionInfoFragment fragment = new CollectionInfoFragment();
                            fragment.setArguments(bundle3);
                            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();

                        } else {
                            startAnimActivity(CollectionInfoActivity.class, bundle3);
                        }
                        break;
                }

            }
        });
    }

    private void requestCollectionList(final int loadType) {
        // Only a pull refresh resets paging; a load-more uses whatever page the last successful
        // response left.
        if (loadType == TYPE_PULLREFRESH) {
            page = 1;
            refreshGeneration++;
        }
        final int generation = refreshGeneration;
        // Example: a refresh asks for page 1 with page_size 10. Ten items come back and page
        // becomes 2, so the next load-more asks for page 2. If that returns nothing, page stays at
        // 2 and load-more is marked complete.
        PostRequest postRequest = OkGo.post("https://api-server.example/Customer/getCollectList")
                .params("page", page)
                .params("page_size", 10);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (loadType == TYPE_UPLOADREFRESH && generation != refreshGeneration) {
                    return;
                }
                String s = response.body();
                LogUtil.i("onSucceed: " + s);
                // A body that fails to parse, or a code other than 1, falls through to the footer
                // error state.
                CollectionInfo collectionInfo = GsonUtil.fromJson(s, CollectionInfo.class);

                if (collectionInfo != null) {
                    int code = collectionInfo.getCode();
                    if (code == 1) {
                        List<CollectionInfo.DataBean> data = collectionInfo.getData();
                        // page advances on any non-empty result, for refresh and load-more alike.
                        if (data.size() > 0) {
                            page++;
                        }
                        if (loadType == TYPE_PULLREFRESH) {
                            adapter.setData(data);
                            // After a refresh, passing false reopens load-more whatever the number
                            // of items returned.
                            aRecyclerViewHelper.setLoadMoreComplete(false);
                        } else if (loadType == TYPE_UPLOADREFRESH) {
                            if (data.size() > 0) {
                                adapter.addData(data);
                            }
                            // An empty page marks the end of the list and stops further load-more.
                            aRecyclerViewHelper.setLoadMoreComplete(data.size() == 0);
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
                if (loadType == TYPE_UPLOADREFRESH && generation != refreshGeneration) {
                    return;
                }
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadType == TYPE_UPLOADREFRESH && generation != refreshGeneration) {
                    return;
                }
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    private void showCommentPopWindow(View view, int pos, String[] arrStr, CircleViewHolder.OnPopClickListener onPopClickListener) {
        List<String> datas = new ArrayList<>();
        for (String s : arrStr) {
            datas.add(s);
        }
        BubblePopupView popupView = new BubblePopupView(view.getContext());
        popupView.setShowTouchLocation(false);
        popupView.setReversalHeight(0);
        popupView.showPopupListWindow(view, pos, 0, 0, datas,
                new BubblePopupView.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position) {
                        if (onPopClickListener != null)
                            onPopClickListener.onPopListItemClick(contextView, contextPosition, position);
                    }
                });
    }

    @Override
    public void setView(FragmentManager manager, ViewGroup targetLay, FrameLayout leftLay, FrameLayout rightLay, FrameLayout contentLay) {
        this.fragmentManager = manager;
        this.targetView = targetLay;
        this.flLeft = leftLay;
        this.flRight = rightLay;
        this.flContent = contentLay;
    }
}
