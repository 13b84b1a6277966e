/*
 * Builds the tablet home screen: a banner of ads plus three horizontal, paged course lists that it
 * loads from the same course-list endpoint. The lists differ only in the "type" value they send
 * (1, 2 or 3). Each list has its own refresh layout, adapter, filter and page counter. A left pull
 * reloads page 1 and a right pull appends the next page. Taps open detail fragments inside the
 * host's panes, so the host must call setView with its FragmentManager and FrameLayouts before any
 * tap is handled.
 */
package com.selsaza.mooc.pad.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.MoocInfo;
import com.selsaza.mooc.model.config.AdInfo;
import com.selsaza.mooc.ui.main.search.SearchActivity;
import com.selsaza.mooc.ui.main.search.SearchFragment;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreFragment;
import com.selsaza.mooc.ui.mooc.main.FilterMoocParams;
import com.selsaza.mooc.ui.mooc.main.adapter.LivingAdapter;
import com.selsaza.mooc.ui.mooc.main.adapter.OrderAdapter;
import com.selsaza.mooc.ui.mooc.main.adapter.RecordAdapter;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
import com.selsaza.mooc.ui.profile.WebViewActivity;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.kathline.horizontalrefresh.HorizontalRefreshLayout;
import com.kathline.horizontalrefresh.RefreshCallBack;
import com.kathline.horizontalrefresh.refreshhead.LoadingRefreshHeader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * Implements CallBack so the hosting activity can hand over its FragmentManager and pane
 * containers through setView.
 */
public class MainFragment extends BaseFragment implements CallBack {
    /**
     * Root view inflated in onCreateView; every findViewById in initView goes through it, so
     * initView must run after inflation.
     */
    private View mBaseView;

    /**
     * Pane containers from setView. Child fragments get them so they can open further screens in
     * the same panes.
     */
    FrameLayout flLeft, flRight, flContent;
    /**
     * Set only by setView; every tap handler commits through it, so it must be set before the user
     * can tap a search icon or list item.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;

    /**
     * Read from the arguments in onCreate. When no arguments are set it stays false, and search
     * then opens SearchActivity instead of the left pane.
     */
    private boolean isHorizontal;

    /**
     * loadType for a left pull: resets the list's page to 1 and replaces the adapter data.
     */
    private static final int TYPE_PULLREFRESH = 1;
    /**
     * loadType for a right pull: requests the current page and appends its items to the adapter.
     */
    private static final int TYPE_UPLOADREFRESH = 2;

    /**
     * Filled by getBanner from the ad response or its cached copy, or hidden when neither has
     * items.
     */
    private Banner banner;

    //正在上课
    private HorizontalRefreshLayout refreshViewGoing;
    private RecyclerView recyclerViewGoing;
    private LivingAdapter livingAdapter;
    /**
     * Optional filter; when null the request sends only type, page and page_size.
     */
    private FilterMoocParams filterMoocParamsGoing;
    /**
     * Next page to request for this list; 1-based, reset on left pull and advanced only when a
     * page comes back non-empty.
     */
    int pageGoing = 1;

    //预约上课
    private HorizontalRefreshLayout refreshViewOrder;
    private RecyclerView recyclerViewOrder;
    private OrderAdapter orderAdapter;
    private FilterMoocParams filterMoocParamsOrder;
    /**
     * Page counter for the booked list, kept separately from the other two lists so each pages on
     * its own.
     */
    int pageOrder = 1;

    //学习记录
    private HorizontalRefreshLayout refreshViewVideo;
    private RecyclerView recyclerViewVideo;
    private RecordAdapter recordAdapter;
    private FilterMoocParams filterMoocParamsVideo;
    /**
     * Page counter for the record list, following the same reset and advance rules as pageGoing.
     */
    int pageVideo = 1;

    /**
     * Factory for the tablet layout: always stores isHorizontal = true, so search and item taps
     * use the pane-based paths.
     */
    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isHorizontal", true);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Copies isHorizontal out of the arguments before onCreateView runs, so initView's search
     * handler sees the final value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    /**
     * Inflates without attaching to the container (the FragmentManager attaches it), then wires
     * all views before returning the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_pad_main, container, false);
        initView();
        return mBaseView;
    }

    /**
     * Sets up the search action, looks up the banner and the three list views, then starts the
     * banner request and the three lists' first loads.
     */
    private void initView() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);

        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_search) {
            @Override
            public void performAction(View view) {
                // In the pane layout, search opens as a fragment in the left pane; otherwise a
                // full SearchActivity is started.
                if (isHorizontal) {
                    SearchFragment searchFragment;
                    // Only a PadMainActivity host gets its menu state reset, its side panes shown
                    // and its content fragment removed before search opens; other hosts skip this.
                    if (mActivity instanceof PadMainActivity) {
                        PadMainActivity padMainActivity = (PadMainActivity) mActivity;
                        padMainActivity.resetMenuState();
                        padMainActivity.showFrameLayoutLeftAndRight();
                        padMainActivity.removeFragmentLayout();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    searchFragment = new SearchFragment();
                    searchFragment.setArguments(bundle);
                    // SearchFragment receives flRight as its target view and the same three panes,
                    // so its results can open beside it.
                    searchFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // Adds (not replaces) into fl_left under the tag "fragmentLeftTag";
                    // commitAllowingStateLoss lets the commit run even after state has been saved,
                    // at the cost of that state.
                    fragmentManager.beginTransaction().add(R.id.fl_left, searchFragment, "fragmentLeftTag")
                            .commitAllowingStateLoss();
                } else {
                    startAnimActivity(SearchActivity.class);
                }
            }
        });

        banner = mBaseView.findViewById(R.id.banner);
        refreshViewGoing = mBaseView.findViewById(R.id.refreshViewGoing);
        recyclerViewGoing = mBaseView.findViewById(R.id.recyclerViewGoing);
        refreshViewOrder = mBaseView.findViewById(R.id.refreshViewOrder);
        recyclerViewOrder = mBaseView.findViewById(R.id.recyclerViewOrder);
        refreshViewVideo = mBaseView.findViewById(R.id.refreshViewVideo);
        recyclerViewVideo = mBaseView.findViewById(R.id.recyclerViewVideo);

        // Starts the ad request; it runs on its own, so the lists load whether or not the banner
        // succeeds.
        getBanner();

        initRecycleViewGoing();
        initRecycleViewOrder();
        initRecycleViewVideo();
    }

    /**
     * Horizontal, non-reversed layout so cards scroll sideways; the refresh layout's left and
     * right edges drive reload and load-more.
     */
    private void initRecycleViewGoing() {
        livingAdapter = new LivingAdapter(mActivity, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,
                false);
        recyclerViewGoing.setLayoutManager(linearLayoutManager);
        recyclerViewGoing.setAdapter(livingAdapter);

        initEasyPullLayoutGoing();
    }

    private void initEasyPullLayoutGoing() {
        // 0 = left header, 1 = right header
        refreshViewGoing.setRefreshHeader(new LoadingRefreshHeader(mContext), 0);
        refreshViewGoing.setRefreshHeader(new LoadingRefreshHeader(mContext), 1);

        // Left pull reloads from page 1, right pull loads the next page; both use this list's own
        // filter.
        refreshViewGoing.setRefreshCallback(new RefreshCallBack() {
            @Override
            public void onLeftRefreshing() {
                requestCircleListGoing(TYPE_PULLREFRESH, filterMoocParamsGoing);
            }

            @Override
            public void onRightRefreshing() {
                requestCircleListGoing(TYPE_UPLOADREFRESH, filterMoocParamsGoing);
            }
        });

        //页面初始化
        refreshViewGoing.startAutoRefresh(0);

        // Tapping an ongoing course opens its join screen in the content pane.
        livingAdapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHorizontal", true);
                // The item id is a string parsed to int here; a non-numeric id would throw
                // NumberFormatException inside the click handler.
                bundle.putInt("id", Integer.parseInt(livingAdapter.getData().get(position).getId()));
                MoocJoinPreFragment moocJoinPreFragment = new MoocJoinPreFragment();
                moocJoinPreFragment.setArguments(bundle);
                // flContent is passed both as the target view and as the content pane, so the
                // opened fragment replaces content within that same pane.
                moocJoinPreFragment.setView(fragmentManager, flContent, flLeft, flRight, flContent);
                // Added on top of whatever is in fl_content, not replaced, and without a
                // back-stack entry.
                fragmentManager.beginTransaction().add(R.id.fl_content, moocJoinPreFragment).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Builds a POST for page pageGoing (10 items per page, type 1) with optional filters, then
     * applies the result to livingAdapter by loadType.
     */
    private void requestCircleListGoing(int loadType, FilterMoocParams filterMoocParams) {
        // Left pull resets to page 1 before the page parameter is read below, so a reload always
        // asks for the first page.
        if (loadType == TYPE_PULLREFRESH) {
            pageGoing = 1;
        }

        PostRequest request = OkGo.post("https://api.edu-platform.example/Course/getMyCourseList");
        request.params("type", 1);
        request.params("page", pageGoing);
        request.params("page_size", 10);
        // A filter field of 0 means "not set" and is left out of the request, so only non-zero ids
        // narrow the results.
        if (filterMoocParams != null) {
            if (filterMoocParams.getTextbook_version_id() != 0) {
                request.params("textbook_version_id", filterMoocParams.getTextbook_version_id());
            }
            if (filterMoocParams.getSubject_id() != 0) {
                request.params("subject_id", filterMoocParams.getSubject_id());
            }
            if (filterMoocParams.getGrade_id() != 0) {
                request.params("grade_id", filterMoocParams.getGrade_id());
            }
            if (filterMoocParams.getProvince_id() != 0) {
                request.params("province_id", filterMoocParams.getProvince_id());
            }
            if (filterMoocParams.getCity_id() != 0) {
                request.params("city_id", filterMoocParams.getCity_id());
            }
            if (filterMoocParams.getArea_id() != 0) {
                request.params("area_id", filterMoocParams.getArea_id());
            }

            if (filterMoocParams.getCourse_type() != 0) {
                request.params("course_type", filterMoocParams.getCourse_type());
            }
        }
        // OkGo runs this callback on the main thread, so the adapter and refresh view can be
        // touched directly.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                MoocInfo moocInfo = GsonUtil.fromJson(data, MoocInfo.class);
                // A null parse or any code other than 1 leaves the data and the page counter
                // unchanged; onFinish still closes the refresh header.
                if (moocInfo != null && moocInfo.getCode() == 1) {
                    List<MoocInfo.DataBean> list = moocInfo.getData();
                    // Example: page 1 returns 10 items, so pageGoing becomes 2; the right pull
                    // asks for page 2, gets 3 and appends them, so pageGoing becomes 3; a later
                    // empty page leaves it at 3, and the next pull asks for page 3 again.
                    if (list.size() > 0) {
                        pageGoing = pageGoing + 1;
                    }
                    // A reload replaces the list outright, so an empty first page clears the
                    // cards.
                    if (loadType == TYPE_PULLREFRESH) {
                        livingAdapter.setData(list);
                    } else if (loadType == TYPE_UPLOADREFRESH) {
                        // Empty pages are not appended, so the adapter is left untouched when
                        // paging runs past the end.
                        if (list.size() > 0)
                            livingAdapter.addData(list);
                    }
                }
            }

            // OkGo calls onFinish after both success and error, so the pull animation always stops
            // even when the request fails.
            @Override
            public void onFinish() {
                super.onFinish();
                refreshViewGoing.onRefreshComplete();
            }
        });
    }

    /**
     * Same horizontal setup as the ongoing list, using OrderAdapter for booked courses.
     */
    private void initRecycleViewOrder() {
        orderAdapter = new OrderAdapter(mActivity, true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,
                false);
        recyclerViewOrder.setLayoutManager(linearLayoutManager);
        recyclerViewOrder.setAdapter(orderAdapter);

        initEasyPullLayoutOrder();
    }

    /**
     * Mirrors initEasyPullLayoutGoing for the booked list: headers on both edges, left pull
     * reloads, right pull appends, and an automatic left refresh fills it on start.
     */
    private void initEasyPullLayoutOrder() {
        refreshViewOrder.setRefreshHeader(new LoadingRefreshHeader(mContext), 0);
        refreshViewOrder.setRefreshHeader(new LoadingRefreshHeader(mContext), 1);

        refreshViewOrder.setRefreshCallback(new RefreshCallBack() {
            @Override
            public void onLeftRefreshing() {
                requestCircleListOrder(TYPE_PULLREFRESH, filterMoocParamsOrder);
            }

            @Override
            public void onRightRefreshing() {
                requestCircleListOrder(TYPE_UPLOADREFRESH, filterMoocParamsOrder);
            }
        });

        //页面初始化
        refreshViewOrder.startAutoRefresh(0);

        // Booked items open the same join screen as ongoing items, keyed by their parsed id.
        orderAdapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHorizontal", true);
                bundle.putInt("id", Integer.parseInt(orderAdapter.getData().get(position).getId()));
                MoocJoinPreFragment moocJoinPreFragment = new MoocJoinPreFragment();
                moocJoinPreFragment.setArguments(bundle);
                moocJoinPreFragment.setView(fragmentManager, flContent, flLeft, flRight, flContent);
                fragmentManager.beginTransaction().add(R.id.fl_content, moocJoinPreFragment).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Same request and paging rules as requestCircleListGoing, but with type 2, pageOrder and
     * orderAdapter.
     */
    private void requestCircleListOrder(int loadType, FilterMoocParams filterMoocParams) {
        if (loadType == TYPE_PULLREFRESH) {
            pageOrder = 1;
        }

        PostRequest request = OkGo.post("https://api.edu-platform.example/Course/getMyCourseList");
        request.params("type", 2);
        request.params("page", pageOrder);
        request.params("page_size", 10);
        if (filterMoocParams != null) {
            if (filterMoocParams.getTextbook_version_id() != 0) {
                request.params("textbook_version_id", filterMoocParams.getTextbook_version_id());
            }
            if (filterMoocParams.getSubject_id() != 0) {
                request.params("subject_id", filterMoocParams.getSubject_id());
            }
            if (filterMoocParams.getGrade_id() != 0) {
                request.params("grade_id", filterMoocParams.getGrade_id());
            }
            if (filterMoocParams.getProvince_id() != 0) {
                request.params("province_id", filterMoocParams.getProvince_id());
            }
            if (filterMoocParams.getCity_id() != 0) {
                request.params("city_id", filterMoocParams.getCity_id());
            }
            if (filterMoocParams.getArea_id() != 0) {
                request.params("area_id", filterMoocParams.getArea_id());
            }
            if (filterMoocParams.getCourse_type() != 0) {
                request.params("course_type", filterMoocParams.getCourse_type());
            }
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                MoocInfo moocInfo = GsonUtil.fromJson(data, MoocInfo.class);
                if (moocInfo != null && moocInfo.getCode() == 1) {
                    List<MoocInfo.DataBean> list = moocInfo.getData();
                    if (list.size() > 0) {
                        pageOrder = pageOrder + 1;
                    }
                    if (loadType == TYPE_PULLREFRESH) {
                        orderAdapter.setData(list);
                    } else if (loadType == TYPE_UPLOADREFRESH) {
                        if (list.size() > 0)
                            orderAdapter.addData(list);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshViewOrder.onRefreshComplete();
            }
        });
    }

    /**
     * Record list: unlike the other two, its click listener is registered before the refresh
     * layout is wired.
     */
    private void initRecycleViewVideo() {
        recordAdapter = new RecordAdapter(mActivity, true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,
                false);
        recyclerViewVideo.setLayoutManager(linearLayoutManager);
        recyclerViewVideo.setAdapter(recordAdapter);

        // Tapping a record opens a web-view fragment for that course in the content pane instead
        // of the join screen.
        recordAdapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final MoocInfo.DataBean dataBean = recordAdapter.getData().get(position);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isHorizontal", true);
                bundle.putInt("id", Integer.parseInt(dataBean.getId()));
                // Passes type 3, the same value this list sends to the server, to the web-view
                // fragment along with the course id.
                bundle.putInt("type", 3);
                JsWebViewFragment moocJointDetailFragment = new JsWebViewFragment();
                moocJointDetailFragment.setArguments(bundle);
                moocJointDetailFragment.setView(fragmentManager, flContent, flLeft, flRight, flContent);
                fragmentManager.beginTransaction().add(R.id.fl_content, moocJointDetailFragment).commitAllowingStateLoss();
            }
        });

        initEasyPullLayoutVideo();
    }

    /**
     * Headers on both edges and an automatic left refresh on start, as for the other lists; the
     * filter passed to the requests is the booked list's field.
     */
    private void initEasyPullLayoutVideo() {
        refreshViewVideo.setRefreshHeader(new LoadingRefreshHeader(mContext), 0);
        refreshViewVideo.setRefreshHeader(new LoadingRefreshHeader(mContext), 1);

        refreshViewVideo.setRefreshCallback(new RefreshCallBack() {
            @Override
            public void onLeftRefreshing() {
                requestCircleListVideo(TYPE_PULLREFRESH, filterMoocParamsOrder);
            }

            @Override
            public void onRightRefreshing() {
                requestCircleListVideo(TYPE_UPLOADREFRESH, filterMoocParamsOrder);
            }
        });

        //页面初始化
        refreshViewVideo.startAutoRefresh(0);
    }

    /**
     * Same request and paging rules as the other two lists, with type 3, pageVideo and
     * recordAdapter.
     */
    private void requestCircleListVideo(int loadType, FilterMoocParams params) {
        if (loadType == TYPE_PULLREFRESH) {
            pageVideo = 1;
        }

        PostRequest request = OkGo.post("https://api.edu-platform.example/Course/getMyCourseList");
        request.params("type", 3);
        request.params("page", pageVideo);
        request.params("page_size", 10);
        if (params != null) {
            if (params.getTextbook_version_id() != 0) {
                request.params("textbook_version_id", params.getTextbook_version_id());
            }
            if (params.getSubject_id() != 0) {
                request.params("subject_id", params.getSubject_id());
            }
            if (params.getGrade_id() != 0) {
                request.params("grade_id", params.getGrade_id());
            }
            if (params.getProvince_id() != 0) {
                request.params("province_id", params.getProvince_id());
            }
            if (params.getCity_id() != 0) {
                request.params("city_id", params.getCity_id());
            }
            if (params.getArea_id() != 0) {
                request.params("area_id", params.getArea_id());
            }
            if (params.getCourse_type() != 0) {
                request.params("course_type", params.getCourse_type());
            }
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                MoocInfo moocInfo = GsonUtil.fromJson(data, MoocInfo.class);
                if (moocInfo != null && moocInfo.getCode() == 1) {
                    List<MoocInfo.DataBean> list = moocInfo.getData();
                    if (list.size() > 0) {
                        pageVideo = pageVideo + 1;
                    }
                    if (loadType == TYPE_PULLREFRESH) {
                        recordAdapter.setData(list);
                    } else if (loadType == TYPE_UPLOADREFRESH) {
                        if (list.size() > 0)
                            recordAdapter.addData(list);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshViewVideo.onRefreshComplete();
            }
        });
    }

    /**
     * Loads ads and picks one of three outcomes: fresh ads (cached for later), cached ads when the
     * fresh list is empty, or a hidden banner.
     */
    private void getBanner() {
        ConstantRequest.getAd(11, new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {

                // A failed parse or a code other than 1 skips every branch below and falls through
                // to hiding the banner.
                final AdInfo adInfo = GsonUtil.fromJson(data, AdInfo.class);
                if (adInfo != null && adInfo.getCode() == 1) {
                    // An empty fresh list with a saved copy reuses the last non-empty response, so
                    // the banner keeps showing earlier ads.
                    if (adInfo.getData().size() == 0 && SPUtils.contains(mContext, "adInfo")) {
                        // The fresh response is only the default for the lookup; since the key
                        // exists, the saved JSON is what gets parsed.
                        String s = (String) SPUtils.get(mContext, "adInfo", data);
                        AdInfo adInfoNew = GsonUtil.fromJson(s, AdInfo.class);
                        banner.setAdapter(new AdBannerAdapter(adInfoNew.getData()) {
                            @Override
                            public void onBindView(BannerViewHolder holder, AdInfo.DataBean data, int position, int size) {
                                // Each slide loads its image with Glide and rounds the corners by
                                // a 30-pixel radius.
                                Glide.with(holder.imageView)
                                        .load(data.getPic_url())
                                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                        .into(holder.imageView);
                            }
                        })
                                .addBannerLifecycleObserver(mActivity)
                                .setIndicator(new CircleIndicator(mContext))
                                .setOnBannerListener(new OnBannerListener<AdInfo.DataBean>() {
                                    @Override
                                    public void OnBannerClick(AdInfo.DataBean data, int position) {
                                        stepToAdWebView(data.getUrl(), "");
                                    }
                                });
                    } else if (adInfo.getData().size() == 0 && !SPUtils.contains(mContext, "adInfo")) {
                        // No fresh ads and nothing cached: the banner is removed from layout
                        // (GONE) rather than shown empty.
                        banner.setVisibility(View.GONE);
                    } else if (adInfo.getData().size() > 0) {
                        // Saves the raw response JSON before showing it, so a later empty response
                        // can fall back to these ads.
                        SPUtils.put(mContext, "adInfo", data);
                        banner.setAdapter(new AdBannerAdapter(adInfo.getData()) {
                            @Override
                            public void onBindView(BannerViewHolder holder, AdInfo.DataBean data, int position, int size) {
                                Glide.with(holder.imageView)
                                        .load(data.getPic_url())
                                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                        .into(holder.imageView);
                            }
                        })
                                .addBannerLifecycleObserver(mActivity)
                                .setIndicator(new CircleIndicator(mContext))
                                .setOnBannerListener(new OnBannerListener<AdInfo.DataBean>() {
                                    @Override
                                    public void OnBannerClick(AdInfo.DataBean data, int position) {
                                        stepToAdWebView(data.getUrl(), "");
                                    }
                                });
                    }
                } else {
                    // Bad or unparsable responses hide the banner even if a cached copy exists.
                    banner.setVisibility(View.GONE);
                }
            }

            // On failure the banner is left as inflated, with no adapter and no cache fallback.
            @Override
            public void fail(String data) {

            }
        });
    }

    /**
     * Opens a full-screen WebViewActivity, passing the url and title as the "url" and "title"
     * extras; banner clicks pass an empty title.
     */
    public void stepToAdWebView(String url, String title) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * CallBack entry point. It only stores the references, so it must run before any search or
     * list tap, which all commit through fragmentManager and hand these panes on.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft,
                        FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
