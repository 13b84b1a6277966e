/*
 * Shows a paginated feed of friends' study posts and lets the user like, comment on, delete, copy
 * and collect them, and see new-message notices. Each page comes from a POST request and is turned
 * from CircleInfo beans into CircleItem objects, then handed to a CirclePresenter; its view
 * callbacks (update2loadData, update2AddComment and the rest) send further requests and change the
 * adapter's list in place. An AdapterWrapper adds an unread-message header when there is something
 * to show and a load-more footer. A request sequence counter lets a pull refresh discard callbacks
 * from older list requests. A global layout listener measures the soft keyboard so the list can
 * scroll the post or comment being answered to just above the comment box.
 */
package com.selsaza.mooc.ui.circle.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.model.CircleInfo;
import com.selsaza.mooc.model.CirclePushInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.CircleDataUtils;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.circle.info.InfoFragment;
import com.selsaza.mooc.ui.circle.newMsg.NewMsgActivity;
import com.selsaza.mooc.ui.circle.viewHolder.OfficialAccountArticleViewHolder;
import com.selsaza.mooc.ui.circle.viewHolder.OfficialAccountSeriesCourseViewHolder;
import com.selsaza.mooc.ui.circle.viewHolder.OfficialAccountVideoViewHolder;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.util.CircleMoreDialogUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.CircleAdapter;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.kathline.friendcircle.adapter.viewholder.CircleViewHolder;
import com.kathline.friendcircle.adapter.viewholder.ImageViewHolder;
import com.kathline.friendcircle.adapter.viewholder.TXTViewHolder;
import com.kathline.friendcircle.adapter.viewholder.URLViewHolder;
import com.kathline.friendcircle.adapter.viewholder.UnknownViewHolder;
import com.kathline.friendcircle.adapter.viewholder.VideoViewHolder;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.FavoriteItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.dialog.UpLoadDialog;
import com.kathline.friendcircle.mvp.contract.CircleContract;
import com.kathline.friendcircle.mvp.presenter.CirclePresenter;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.kathline.friendcircle.utils.CommonUtils;
import com.kathline.friendcircle.widgets.CommentListView;
import com.kathline.friendcircle.widgets.video.AutoPlayUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;
import com.reactiveandroid.query.Select;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 所有好友动态
 */
public class AllFriendFragment extends BackHandledFragment implements CircleContract.View, CallBack {

    /**
     * Argument keys under which newInstance stores the heights of the bars above the list;
     * onCreate reads them back and getListviewOffset subtracts both values from the screen height.
     */
    private static final String TAB_HEIGHT = "tabHeight";
    private static final String TITLE_HEIGHT = "titleHeight";

    /**
     * Root of the inflated layout; every findViewById call in initView and setViewTreeObserver
     * searches under it, so it must be set before initView runs.
     */
    private View view;

    private RecyclerView recyclerView;
    private CirclePresenter circlePresenter;
    private CommentConfig commentConfig;
    private CircleAdapter circleAdapter;
    private AdapterWrapper adapterWrapper;
    private LinearLayoutManager layoutManager;
    /**
     * Keyboard height from the last global layout pass, in pixels. The layout listener compares
     * each new measurement with it and returns early when they are equal, so the list is only
     * scrolled again when the keyboard height changes.
     */
    private int currentKeyboardH;
    /**
     * Root view height and comment box height, both saved in the same layout pass as
     * currentKeyboardH. getListviewOffset uses them to work out where the selected post should
     * sit.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    /**
     * Height of the post being commented on, and, for a reply, the distance from the selected
     * comment's bottom to the post's bottom. measureCircleItemHighAndCommentItemOffset sets both
     * values; they keep their old values when the target view is not on screen.
     */
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout bodyLayout;
    private TextView sendIv;
    private LinearLayout edittextbody;
    private EditText editText;

    /**
     * Load types shared by requestCircleList and update2loadData: 1 replaces the whole list from
     * page 1, and 2 appends the next page.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;

    /**
     * Set from the fragment arguments. When true, clickAvatar opens the profile as a fragment
     * inside the containers passed to setView instead of starting an activity.
     */
    private boolean isHorizontal;
    private int titleHeight;
    private int tabHeight;

    private RecyclerViewHelper aRecyclerViewHelper;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Containers and fragment manager received through setView. clickAvatar needs them in
     * horizontal mode, so setView must be called before an avatar can be tapped there.
     */
    FrameLayout flContent;
    FrameLayout flLeft;
    FrameLayout flRight;
    ViewGroup targetView;
    FragmentManager fragmentManager;

    private UpLoadDialog uploadDialog;

    private HeaderView header;

    private FooterView footer;

    /**
     * Stores the orientation flag and the two bar heights as arguments, so the values survive
     * fragment recreation and onCreate can restore them.
     */
    public static AllFriendFragment newInstance(int titleHeight, int tabHeight, boolean isHorizontal) {
        AllFriendFragment f = new AllFriendFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        args.putInt(TITLE_HEIGHT, titleHeight);
        args.putInt(TAB_HEIGHT, tabHeight);
        f.setArguments(args);
        return f;
    }

    /**
     * View holders kept as fields because the back callback, the watcher listeners and onDestroy
     * reach them after initRecycleView has registered them with the adapter.
     */
    private VideoViewHolder videoViewHolder;
    private ImageViewHolder imageViewHolder;
    private TXTViewHolder txtViewHolder;
    private URLViewHolder urlViewHolder;

    private OfficialAccountArticleViewHolder officialAccountArticleViewHolder;
    private OfficialAccountVideoViewHolder officialAccountVideoViewHolder;
    private OfficialAccountSeriesCourseViewHolder officialAccountSeriesCourseViewHolder;

    /**
     * Starts disabled. The image and video viewers enable it while they are open, so the system
     * back press is taken over only while a viewer is on screen.
     */
    private OnBackPressedCallback onBackPressedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the flag and both heights keep their defaults of false and 0, and
        // then the offset subtracts no bar heights.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            titleHeight = getArguments().getInt(TITLE_HEIGHT);
            tabHeight = getArguments().getInt(TAB_HEIGHT);
        }
        // When back is pressed with a viewer open, the callback first disables itself so the next
        // back press goes to the normal handlers again. It then closes the image viewer and
        // removes any video overlay.
        onBackPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedCallback.setEnabled(false);
                if (imageViewHolder.getImageWatcher() != null) {
                    imageViewHolder.getImageWatcher().handleBackPressed();
                }
                if (videoViewHolder.getVideoHelper() != null) {
                    videoViewHolder.getVideoHelper().removeExistingOverlayInView();
                }
            }
        };
        // The fragment is registered as lifecycle owner, so the dispatcher stops calling this
        // callback once the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run before initLiveDataBus, because the bus observers use adapterWrapper
        // and header, which initRecycleView creates inside initView.
        view = inflater.inflate(R.layout.fragment_all_friend, container, false);
        initView();
        initLiveDataBus();
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and the video holder. The null checks cover a fragment destroyed
        // before onCreateView built them.
        if (circlePresenter != null) {
            circlePresenter.recycle();
        }
        if(videoViewHolder != null){
            videoViewHolder.recycle();
        }
        super.onDestroy();
    }

    /**
     * Builds the list machinery: one view holder per post type, each sharing the presenter and
     * using like type 1, then the adapter, the header and footer wrapper, the load-more helper,
     * the refresh listener and touch handling. At the end it posts the first pull refresh.
     */
    private void initRecycleView() {
        circlePresenter = new CirclePresenter(this);
        circleAdapter = new CircleAdapter(mActivity);
        UnknownViewHolder unknownViewHolder = new UnknownViewHolder(mActivity);
        unknownViewHolder.setCirclePresenter(circlePresenter);
        unknownViewHolder.setLikeType(1);
        // Each registered holder acts as a creator for its own item type. The item type strings
        // set in requestCircleList must match what these holders handle.
        circleAdapter.registerCreator(unknownViewHolder);
        txtViewHolder = new TXTViewHolder(mActivity);
        txtViewHolder.setCirclePresenter(circlePresenter);
        txtViewHolder.setLikeType(1);
        circleAdapter.registerCreator(txtViewHolder);
        imageViewHolder = new ImageViewHolder(mActivity);
        imageViewHolder.setCirclePresenter(circlePresenter);
        imageViewHolder.setLikeType(1);
        circleAdapter.registerCreator(imageViewHolder);
        videoViewHolder = new VideoViewHolder(mActivity);
        videoViewHolder.setCirclePresenter(circlePresenter);
        videoViewHolder.setLikeType(1);
        circleAdapter.registerCreator(videoViewHolder);
        urlViewHolder = new URLViewHolder(mActivity);
        urlViewHolder.setCirclePresenter(circlePresenter);
        urlViewHolder.setLikeType(1);
        circleAdapter.registerCreator(urlViewHolder);

        officialAccountArticleViewHolder = new OfficialAccountArticleViewHolder(mActivity);
        officialAccountArticleViewHolder.setCirclePresenter(circlePresenter);
        officialAccountArticleViewHolder.setLikeType(1);
        circleAdapter.registerCreator(officialAccountArticleViewHolder);
        officialAccountVideoViewHolder = new OfficialAccountVideoViewHolder(mActivity);
        officialAccountVideoViewHolder.setCirclePresenter(circlePresenter);
        officialAccountVideoViewHolder.setLikeType(1);
        circleAdapter.registerCreator(officialAccountVideoViewHolder);
        officialAccountSeriesCourseViewHolder = new OfficialAccountSeriesCourseViewHolder(mActivity);
        officialAccountSeriesCourseViewHolder.setCirclePresenter(circlePresenter);
        officialAccountSeriesCourseViewHolder.setLikeType(1);
        circleAdapter.registerCreator(officialAccountSeriesCourseViewHolder);


        adapterWrapper = new AdapterWrapper(circleAdapter);

        recyclerView.setAdapter(adapterWrapper);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        // The index i that a viewer reports is used directly as an index into the adapter's data
        // list, so the long-press dialog receives the post that owns the image or video tapped.
        imageViewHolder.setWatcherLongPressListener(new ImageViewHolder.OnWatcherLongPressListener() {
            @Override
            public void onLongPress(View view, Uri uri, int i, int clickPos) {
                CircleItem circleItem = circleAdapter.getDatas().get(i);
                CircleMoreDialogUtil.getInstance(mActivity).showDialog(circleItem, clickPos);
            }
        });
        // Ties the back callback to the viewer state: opening the image viewer enables it and
        // closing the viewer disables it. The video holder's listener below does the same.
        imageViewHolder.setOnImageWatcherListener(new ImageViewHolder.OnImageWatcherListener() {
            @Override
            public void isOpen(boolean status) {
                onBackPressedCallback.setEnabled(status);
            }
        });
        videoViewHolder.setWatcherLongPressListener(new VideoViewHolder.OnWatcherLongPressListener() {
            @Override
            public void onLongPress(View view, Uri uri, int i, int clickPos) {
                CircleItem circleItem = circleAdapter.getDatas().get(i);
                CircleMoreDialogUtil.getInstance(mActivity).showDialog(circleItem, clickPos);
            }
        });
        videoViewHolder.setOnImageWatcherListener(new VideoViewHolder.OnImageWatcherListener() {
            @Override
            public void isOpen(boolean status) {
                onBackPressedCallback.setEnabled(status);
            }
        });

        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Attaches automatic video playback to the list, using the layout manager that is current
        // at this point.
        new AutoPlayUtils(recyclerView, layoutManager);

        header = new HeaderView(mContext, recyclerView);
        footer = new FooterView(mContext, recyclerView);

        // A tap on the notice header posts study_clear, which this fragment also observes to empty
        // pushInfoList and remove the header, and then opens the new-messages screen.
        header.setOnClickListener(new HeaderView.OnClickListener() {
            @Override
            public void clickNewMsg(List<CirclePushInfo> circlePushInfos) {
                LiveDataBus.get().postValue("study_clear", "");
                startAnimActivity(NewMsgActivity.class);
            }
        });
        adapterWrapper = new AdapterWrapper(circleAdapter);
        User user = ConstantRequest.getUser(mContext);
        // Loads the current user's unread push notices from the local database. When there are
        // any, the header is added with the avatar of the last notice shown. The footer is added
        // in every case.
        pushInfoList = Select.from(CirclePushInfo.class).where("account=? AND isRead=?", user.getId(), false).fetch();
        if (pushInfoList.size() > 0) {
            adapterWrapper.addHeaderView(header.getView());
            header.setNewMsg(pushInfoList.get(pushInfoList.size() - 1).getData().getAvatar_url(), pushInfoList);
            adapterWrapper.notifyDataSetChanged();
        }
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);

        // The helper's load-more state is all passed through to the footer, so the footer view
        // holds the enabled and finished flags that the helper reads back.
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
            public void setLoadMoreState(boolean isLoadMoreEnd, boolean preLoadMore) {
                footer.setLoadMoreState(isLoadMoreEnd, preLoadMore);
            }
        });
        // Loading more asks for the next page with type 2. The page counter kept in
        // requestCircleList decides which page that is.
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新时设置默认不加载更多
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // While the comment box is open, any touch on the list closes it and the touch is
        // consumed, so a tap that dismisses the box does not also scroll the list or tap a post.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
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

        // Full-screen checking stays off until the first list request finishes, when onFinish
        // turns it on.
        aRecyclerViewHelper.setCheckFullScreen(false);
        // The refresh is posted so it runs after the layout has been attached. setRefreshing(true)
        // only shows the spinner and does not call the refresh listener, so the listener is called
        // by hand to start loading.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    /**
     * Next page to request, starting at 1. A pull refresh resets it to 1, and each successful
     * non-empty page adds one. Example: a refresh returns 10 posts, page becomes 2, and the next
     * load-more asks for page 2.
     */
    int page = 1;
    /**
     * Generation number for list requests. Only a pull refresh increases it, and each callback
     * compares the number it captured with the current one. Example: a load-more starts with 3, a
     * refresh raises it to 4, and when the load-more reply arrives 3 is not 4, so it is dropped.
     */
    private int requestSeq = 0;

    private void requestCircleList(int type) {
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        final int seq = requestSeq;
        // Always asks for 10 posts per page. A load-more response with zero posts marks the list
        // as finished through setLoadMoreComplete(true).
        PostRequest request = OkGo.post("https://api.server.example/Study/allFriendStudy");
        request.params("page", page);
        request.params("page_size", 10);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) {
                    return;
                }
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                CircleInfo circleInfo = GsonUtil.fromJson(body, CircleInfo.class);
                // Only code 1 counts as success. A body that fails to parse, or any other code,
                // puts the footer into its error state and leaves the list and the page counter
                // unchanged.
                if (circleInfo != null && circleInfo.getCode() == 1) {
                    List<CircleInfo.DataBean> infoDataBeanList = circleInfo.getData();
                    // The page counter only moves forward on a non-empty page, so an empty reply
                    // asks for the same page again the next time.
                    if (infoDataBeanList.size() > 0) {
                        page++;
                    }
                    List<CircleItem> datas = new ArrayList<>();
                    for (int i = 0; i < infoDataBeanList.size(); i++) {
                        CircleInfo.DataBean dataBean = infoDataBeanList.get(i);
                        CircleItem item = new CircleItem();
                        item.setId(dataBean.getStudy_id());
                        item.setCustomer_id(dataBean.getCustomer_id());
                        item.setUser_name(dataBean.getUser_name());
                        item.setContent(dataBean.getContent());
                        item.setCreateTime(dataBean.getCreate_time());
                        String itemType;
                        // Maps the server's study type codes to the item type strings the
                        // registered holders use. Any code not listed, for example "4", becomes
                        // "unknown".
                        switch (dataBean.getStudy_type()) {
                            case "1":
                                itemType = "text";
                                break;
                            case "2":
                                itemType = "image";
                                break;
                            case "3":
                                itemType = "video";
                                break;

                            case "12":
                                itemType = "official_account_article";
                                break;
                            case "13":
                                itemType = "official_account_video";
                                break;
                            case "14":
                                itemType = "official_account_series_course";
                                break;
                            default:
                                itemType = "unknown";
                                break;
                        }
                        item.setType(itemType);
                        item.setVideoUrl(dataBean.getVideo_url());
                        item.setVideoImgUrl(dataBean.getVideo_thumb_url());
                        item.setLinkImg(dataBean.getCover_url());
                        item.setLinkTitle(dataBean.getName());
                        item.setIs_follow(dataBean.getIs_follow());
                        item.setIs_friend(dataBean.getIs_friend());
                        item.setHands_num(dataBean.getHands_num());
                        item.setFans_num(dataBean.getFans_num());
                        item.setExtra(dataBean);
                        // Author ids arrive as values that are turned into strings by
                        // concatenation before being compared with the logged-in user's id. The
                        // flag marks posts by the user.
                        boolean isAuthorSelf = ConstantRequest.getUser(mContext).getId().equals(dataBean.getCustomer_id() + "");
                        item.setUser(new User(dataBean.getCustomer_id() + "", dataBean.getCustomer_name(), dataBean.getAvatar_url(), isAuthorSelf));
                        List<PhotoInfo> photoInfos = new ArrayList<>();
                        List<CircleInfo.DataBean.PictureListBean> pictureList = dataBean.getPicture_list();
                        // Pictures, likes and comments are each copied into new lists. An item
                        // with none of them gets empty lists, which later adds and removes change
                        // in place.
                        for (CircleInfo.DataBean.PictureListBean p : pictureList) {
                            PhotoInfo photoInfo = new PhotoInfo(p.getPic_url(), p.getThumbnail_pic_url());
                            photoInfos.add(photoInfo);
                        }
                        item.setPhotos(photoInfos);
                        List<FavoriteItem> favoriteItems = new ArrayList<>();
                        List<CircleInfo.DataBean.HandsListBean> handsList = dataBean.getHands_list();
                        for (CircleInfo.DataBean.HandsListBean h : handsList) {
                            FavoriteItem favoriteItem = new FavoriteItem();
                            favoriteItem.setId(h.getCustomer_id());
                            boolean isSelf = ConstantRequest.getUser(mContext).getId().equals(h.getCustomer_id() + "");
                            favoriteItem.setUser(new User(h.getCustomer_id(), h.getCustomer_name(), h.getAvatar_url(), isSelf));
                            favoriteItems.add(favoriteItem);
                        }
                        item.setFavoriters(favoriteItems);
                        List<CommentItem> commentItems = new ArrayList<>();
                        List<CircleInfo.DataBean.CommentListBean> commentList = dataBean.getComment_list();
                        for (CircleInfo.DataBean.CommentListBean c : commentList) {
                            CommentItem commentItem = new CommentItem();
                            commentItem.setId(c.getComment_id());
                            commentItem.setContent(c.getContent());
                            // Here the comment author's id and the id of the user being replied to
                            // are compared directly, without string conversion. A reply target has
                            // no avatar, so it gets an empty URL.
                            boolean isSelf = ConstantRequest.getUser(mContext).getId().equals(c.getCustomer_id());
                            User user = new User(c.getCustomer_id(), c.getCustomer_name(), c.getAvatar_url(), isSelf);
                            boolean isReplyToSelf = ConstantRequest.getUser(mContext).getId().equals(c.getParent_customer_id());
                            User toReplyUser = new User(c.getParent_customer_id(), c.getParent_customer_name(), "", isReplyToSelf);
                            commentItem.setUser(user);
                            commentItem.setToReplyUser(toReplyUser);
                            commentItems.add(commentItem);
                        }
                        item.setComments(commentItems);
                        datas.add(item);
                    }
                    // A refresh hands the data to the presenter with type 1 and clears the
                    // finished state. A load-more uses type 2 and marks the list finished when the
                    // page came back empty.
                    if (type == TYPE_PULLREFRESH) {
                        circlePresenter.loadData(1, datas);
                        adapterWrapper.notifyDataSetChanged();
                        aRecyclerViewHelper.setLoadMoreComplete(false);
                    } else if (type == TYPE_UPLOADREFRESH) {
                        circlePresenter.loadData(2, datas);
                        adapterWrapper.notifyDataSetChanged();
                        aRecyclerViewHelper.setLoadMoreComplete(infoDataBeanList.size() == 0);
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
                // A network failure marks load-more as finished and shows the footer error. Stale
                // requests return before doing this, just as in onSuccess.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            // onFinish runs after both success and error of the latest request. It stops the
            // spinner and re-enables load more, which a refresh turned off while the request was
            // running.
            @Override
            public void onFinish() {
                super.onFinish();
                if (seq != requestSeq) {
                    return;
                }
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    /**
     * Creates the upload dialog for the fragment's context. It runs first in initView.
     */
    private void initUploadDialog() {
        uploadDialog = new UpLoadDialog(mContext);
    }

    /**
     * Finds the views and wires them up. The refresh layout and the list must be found before
     * initRecycleView, which uses both; the comment box fields are used only later, inside
     * listeners.
     */
    private void initView() {
        initUploadDialog();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        initRecycleView();
        edittextbody = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
        editText = (EditText) view.findViewById(R.id.circleEt);
        sendIv = (TextView) view.findViewById(R.id.sendIv);
        // The send button trims the text and keeps the box open with a toast when nothing is left.
        // Otherwise it passes the text and the current commentConfig to the presenter and closes
        // the box; the text is cleared when the request finishes.
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circlePresenter != null) {
                    String content = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    circlePresenter.addComment(content, commentConfig);
                }
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        setViewTreeObserver();
    }

    /**
     * Watches every layout pass of the body layout to find out when the soft keyboard opens,
     * closes or changes height.
     */
    private void setViewTreeObserver() {
        bodyLayout = (RelativeLayout) view.findViewById(R.id.bodyLayout);
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                // r.top is forced to the status bar height, so the visible height is always
                // measured from the same top edge whatever the status bar mode.
                if (r.top != statusBarH) {
                    //沉浸式状态栏时r.top可能为0，统一使用状态栏高度
                    r.top = statusBarH;
                }
                // Example: root height 2000, status bar 60, visible bottom 1200 gives 2000 - (1200
                // - 60) = 860. With no keyboard the visible bottom is 2000, which gives 60.
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == currentKeyboardH) {//有变化时才处理
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = edittextbody.getHeight();
                // Anything under 150 pixels, such as the 60 left over from the status bar in the
                // example, counts as no keyboard, and the comment box is closed.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                //偏移listview
                if (layoutManager != null && commentConfig != null) {
                    // Header rows come before the posts in the wrapper, so their count is added to
                    // turn the post index into a position in the list.
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition + adapterWrapper.getHeadersCount(), getListviewOffset(commentConfig));
                }

            }
        });
    }

    /**
     * Unread push notices shown by the header. It starts with the database rows loaded in
     * initRecycleView, grows with each bus event, and is emptied by study_clear.
     */
    private List<CirclePushInfo> pushInfoList = new ArrayList<>();

    /**
     * All observers use this fragment as lifecycle owner, so they only receive events while the
     * fragment is active and are removed when it is destroyed.
     */
    private void initLiveDataBus() {
        LiveDataBus.get().subscribe("update_circle").observe(AllFriendFragment.this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An outside update disables load-more and runs a full refresh from page 1, just
                // as a pull on the refresh layout does.
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        });
        LiveDataBus.get().subscribe("study_clear").observe(AllFriendFragment.this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                pushInfoList.clear();
                adapterWrapper.removeHeaderView(header.getView());
            }
        });
        // The three push topics are handled the same way: the header is added when the list was
        // empty, the notice is appended, and the header shows the newest notice's avatar with the
        // full list.
        LiveDataBus.get().subscribe("study_heart").observe(AllFriendFragment.this, new Observer<CirclePushInfo>() {
            @Override
            public void onChanged(CirclePushInfo pushInfo) {
                if (pushInfoList.size() == 0) {
                    adapterWrapper.addHeaderView(header.getView());
                }
                pushInfoList.add(pushInfo);
                header.setNewMsg(pushInfo.getData().getAvatar_url(), pushInfoList);
                adapterWrapper.notifyDataSetChanged();
            }
        });
        LiveDataBus.get().subscribe("study_comment").observe(AllFriendFragment.this, new Observer<CirclePushInfo>() {
            @Override
            public void onChanged(CirclePushInfo pushInfo) {
                if (pushInfoList.size() == 0) {
                    adapterWrapper.addHeaderView(header.getView());
                }
                pushInfoList.add(pushInfo);
                header.setNewMsg(pushInfo.getData().getAvatar_url(), pushInfoList);
                adapterWrapper.notifyDataSetChanged();
            }
        });
        LiveDataBus.get().subscribe("study_comment_reply").observe(AllFriendFragment.this, new Observer<CirclePushInfo>() {
            @Override
            public void onChanged(CirclePushInfo pushInfo) {
                if (pushInfoList.size() == 0) {
                    adapterWrapper.addHeaderView(header.getView());
                }
                pushInfoList.add(pushInfo);
                header.setNewMsg(pushInfo.getData().getAvatar_url(), pushInfoList);
                adapterWrapper.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the platform status bar dimension by resource name and returns 0 when the resource
     * does not exist.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void showError(String msg) {

    }

    /**
     * The first back press while the comment box is open only closes it. Otherwise the decision is
     * left to the base fragment.
     */
    @Override
    public boolean interceptBackPressed() {
        if (edittextbody != null && edittextbody.getVisibility() == View.VISIBLE) {
            //如果评论框是显示状态，先隐藏评论框
            updateEditTextBodyVisible(View.GONE, null);
            return true;
        }
        return super.interceptBackPressed();
    }

    /**
     * Asks for confirmation in a cancel/OK dialog, then sends the delete request. On code 1 it
     * removes the first post in the adapter list whose id equals circleId; other codes show the
     * server message.
     */
    @Override
    public void update2DeleteCircle(String circleId) {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_cancel_ok)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog dialog) {
                        TextView tv_content = (TextView) dialog.findViewById(R.id.content);
                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
                        tv_content.setText(R.string.str_confirm_to_delete);
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                PostRequest request = OkGo.post("https://api.server.example/Study/delStudy");
                                request.params("study_id", circleId);
                                request.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String body = response.body();
                                        LogUtil.i("onSucceed: " + body);
                                        try {
                                            JSONObject jsonObject = new JSONObject(body);
                                            int code = jsonObject.getInt("code");
                                            String message = jsonObject.getString("message");
                                            if (code == 1) {
                                                List<CircleItem> datas = circleAdapter.getDatas();
                                                for (int i = 0; i < datas.size(); i++) {
                                                    if (circleId.equals(datas.get(i).getId())) {
                                                        datas.remove(i);
                                                        adapterWrapper.notifyDataSetChanged();
                                                        break;
                                                    }
                                                }
                                            } else {
                                                ToastUtils.showShortToast(mContext, message);
                                            }
                                        } catch (Exception e) {
                                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).build();
    }

    /**
     * The like item is built before the request, and the post is looked up by position at call
     * time. Only code 1 adds the like to that post's list.
     */
    @Override
    public void update2AddFavorite(int circlePosition) {
        FavoriteItem addItem = CircleDataUtils.createCurUserFavortItem(mContext);
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        PostRequest request = OkGo.post("https://api.server.example/Study/hands");
        request.params("study_id", item.getId());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        item.getFavoriters().add(addItem);
                        adapterWrapper.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }

    @Override
    public void update2DeleteFavorite(int circlePosition, String favortId) {
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        List<FavoriteItem> items = item.getFavoriters();
        int index = -1;
        // The like to remove is found by id equality with favortId. When there is no match,
        // nothing is sent.
        for (int i = 0; i < items.size(); i++) {
            if (favortId.equals(items.get(i).getId())) {
                index = i;
                break;
            }
        }
        // The request is sent only when the current user's like is present. The same hands
        // endpoint is used as for adding, and the local entry captured before the request is
        // removed by identity.
        if (index != -1) {
            FavoriteItem target = items.get(index);
            PostRequest request = OkGo.post("https://api.server.example/Study/hands");
            request.params("study_id", item.getId());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    LogUtil.i("onSucceed: " + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 1) {
                            items.remove(target);
                            adapterWrapper.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShortToast(mContext, message);
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    }
                }
            });
        }
    }

    /**
     * Sends a new comment on the post at circlePosition. parent_customer_id is added only for a
     * reply that has a target user, so a public comment goes out without it.
     */
    @Override
    public void update2AddComment(int circlePosition, String content, CommentConfig config) {
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        PostRequest request = OkGo.post("https://api.server.example/Study/addComment");
        request.params("study_id", item.getId());
        if (config.commentType == CommentConfig.Type.REPLY && config.replyUser != null) {
            request.params("parent_customer_id", config.replyUser.getId());
        }
        request.params("content", content);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // On success, the local comment is built with the id the server returned, as a
                    // public comment or as a reply to config.replyUser depending on the comment
                    // type, and appended to the post.
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String comment_id = data.getString("comment_id");
                        data.getString("study_id");
                        String parent_customer_id = data.getString("parent_customer_id");
                        CommentItem newItem = null;
                        if (config.commentType == CommentConfig.Type.PUBLIC) {
                            request.params("parent_customer_id", parent_customer_id);
                            newItem = CircleDataUtils.createPublicComment(mContext, comment_id, content);
                        } else if (config.commentType == CommentConfig.Type.REPLY) {
                            request.params("parent_customer_id", parent_customer_id);
                            newItem = CircleDataUtils.createReplyComment(mContext, comment_id, config.replyUser, content);
                        }
                        item.getComments().add(newItem);
                        adapterWrapper.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            // onFinish runs after success and after failure, so the input is cleared even when the
            // comment was rejected.
            @Override
            public void onFinish() {
                super.onFinish();
                editText.setText("");
            }
        });
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        List<CommentItem> items = item.getComments();
        int totalSize = items.size();
        int index = -1;
        // Finds the first comment whose id equals commentId. Without a match, no request is sent.
        for (int i = 0; i < totalSize; ++i) {
            if (commentId.equals(items.get(i).getId())) {
                index = i;
                break;
            }
        }
        // Deletion is sent only when the comment id is present in the item. The local copy is
        // removed by identity only after the server returns code 1.
        if (index != -1) {
            CommentItem target = items.get(index);
            PostRequest request = OkGo.post("https://api.server.example/Study/delComment");
            request.params("comment_id", items.get(index).getId());
            request.params("study_id", item.getId());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    LogUtil.i("onSucceed: " + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 1) {
                            items.remove(target);
                            adapterWrapper.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShortToast(mContext, message);
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    }
                }
            });
        }
    }

    /**
     * Stores the config passed in, which is null when hiding, then shows or hides the box. Showing
     * it reads commentConfig.replyUser, so callers that make the box visible must pass a non-null
     * config.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);

        // Measuring happens before the keyboard opens. The layout listener then uses these sizes
        // when the keyboard height changes to scroll the list.
        measureCircleItemHighAndCommentItemOffset(commentConfig);

        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);
            // The hint names the user being answered when a reply target with a non-empty name
            // exists. Otherwise, and whenever the box closes, the general hint is used.
            if (commentConfig.replyUser != null && !TextUtils.isEmpty(commentConfig.replyUser.getName())) {
                editText.setHint("回复" + commentConfig.replyUser.getName());
            } else {
                editText.setHint(getResources().getString(R.string.str_cirlce_send_msg_hint));
            }
        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);
            editText.setHint(getResources().getString(R.string.str_cirlce_send_msg_hint));
        }
    }

    /**
     * Opens the web page for posts that carry their original bean in extra. The business id must
     * parse as an int. The item type string is turned back into its numeric study code before
     * Constants.toWebType converts it; unknown types pass 0. The method returns true whether or
     * not a page was opened.
     */
    @Override
    public boolean openUrl2(int position, String title, String url) {
        CircleItem circleItem = circleAdapter.getDatas().get(position);
        if (circleItem.getExtra() instanceof CircleInfo.DataBean) {
            CircleInfo.DataBean dataBean = (CircleInfo.DataBean) circleItem.getExtra();
            Intent intent = new Intent(mContext, JsWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(dataBean.getBusiness_id()));
            int type = 0;
            switch (circleItem.getType()) {
                case "text":
                    type = 1;
                    break;
                case "image":
                    type = 2;
                    break;
                case "video":
                    type = 3;
                    break;
                case "official_account_video":
                    type = 13;
                    break;
                case "official_account_article":
                    type = 12;
                    break;
                case "official_account_series_course":
                    type = 14;
                    break;
                default:
                    break;
            }
            bundle.putInt("type", Constants.toWebType(type));
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Builds a contact from the tapped user's id, avatar and name, and opens the profile with
     * "from" set to circle.
     */
    @Override
    public void clickAvatar(User user) {
        ContactItemBean bean = new ContactItemBean();
        bean.setId(user.getId());
        bean.setAvatarurl(user.getHeadUrl());
        bean.setNickname(user.getName());
        // In horizontal mode the profile fragment receives the same containers and manager through
        // setView and is added into fl_right. commitAllowingStateLoss lets the commit go through
        // even after the state has been saved.
        if (isHorizontal) {
            // 跳转好友跳转
            InfoFragment fragment = new InfoFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHorizontal", true);
            bundle.putSerializable("content", bean);
            bundle.putString("from", "circle");
            fragment.setArguments(bundle);
            fragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();

        } else {
            Intent intent = new Intent(mContext, InfoActivity.class);
            intent.putExtra("content", bean);
            intent.putExtra("from", "circle");
            startActivity(intent);
        }
    }

    /**
     * Long-pressing a post's text shows a two-entry popup: entry 0 copies the text to the
     * clipboard, and entry 1 sends it to the collection request with the author's id.
     */
    @Override
    public void onLongClickContent(TextView view1, int clickPos) {
        CircleItem circleItem = circleAdapter.getDatas().get(clickPos);
        String[] multiStrings = new String[]{"复制", "收藏"};
        showCommentPopWindow(view1, clickPos, multiStrings, new CircleViewHolder.OnPopClickListener() {
            @Override
            public void onPopListItemClick(View contextView, int contentPos, int position) {
                if (position == 0) {
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setText(view1.getText().toString());
                    ToastUtils.showShortToast(mContext, "复制成功");
                } else if (position == 1) {
                    ConstantRequest.addTextCollect(19, circleItem.getUser().getId(), view1.getText().toString(), new ConstantRequest.CallBack() {
                        @Override
                        public void success(String s) {
                            LogUtil.i("onSucceed: " + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.getInt("code");
                                String message = jsonObject.getString("message");
                                // Code 1 confirms that the text was collected. Other codes show
                                // the server's message, and a body that cannot be parsed shows the
                                // generic error.
                                if (code == 1) {
                                    ToastUtils.showShortToast(mContext, "添加收藏成功");
                                } else {
                                    ToastUtils.showShortToast(mContext, message);
                                }
                            } catch (Exception e) {
                                ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                            }
                        }

                        @Override
                        public void fail(String s) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Load type 1 replaces the adapter's list and stops the refresh spinner. Type 2 appends the
     * posts to the existing list, and an empty page changes nothing.
     */
    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        if (loadType == TYPE_PULLREFRESH) {
            //下拉刷新成功，那么可以取消刷新
            swipeRefreshLayout.setRefreshing(false);
            circleAdapter.setDatas(datas);
            adapterWrapper.notifyDataSetChanged();
        } else if (loadType == TYPE_UPLOADREFRESH) {
            int datasSize = datas.size();
            if (datasSize > 0) {
                circleAdapter.getDatas().addAll(datas);
                adapterWrapper.notifyDataSetChanged();
            }
        }
    }

    /**
     * 测量偏移量
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }

        // Where the top of the selected post should sit so that its bottom rests on the comment
        // box. Example: 2000 - 400 post - 860 keyboard - 120 box - 100 title - 80 tab = 440.
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - titleHeight - tabHeight;
        // For a reply, the distance between the comment and the bottom of the post is added, so
        // the chosen comment rather than the post's bottom lines up with the box. Example: 440 +
        // 50 = 490.
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        Log.i(TAG, "listviewOffset : " + listviewOffset);
        return listviewOffset;
    }

    /**
     * 测量高度和偏移量
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return;
        }

        // Layout manager children are counted from the first visible row. Example: post 5 with 1
        // header while row 4 is first visible gives child index 2. A post that is off screen gives
        // null and its height is not measured.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition + adapterWrapper.getHeadersCount() - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        // A reply is measured only when its item is currently on screen; otherwise
        // selectCircleItem is null and this branch is skipped.
        if (commentConfig.commentType == CommentConfig.Type.REPLY && selectCircleItem != null) {
            //回复评论的情况
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv == null) {
                return;
            }
            // The comment's row is taken from the comment list by position, which only matches
            // when the list's children are the comment rows in order.
            View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
            if (selectCommentItem != null) {
                //选择的commentItem距选择的CircleItem底部的距离
                selectCommentItemOffset = 0;
                View parentView = selectCommentItem;
                // Walks up from the comment view to the post view, adding at each level the gap
                // between the child's bottom and the parent's height. The total is the distance
                // from the comment's bottom to the post's bottom. Example: gaps of 20 and 30 give
                // 50.
                do {
                    int subItemBottom = parentView.getBottom();
                    parentView = (View) parentView.getParent();
                    if (parentView != null) {
                        selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                    }
                } while (parentView != null && parentView != selectCircleItem);
            }
        }
    }

    /**
     * Copies the menu labels into a list and shows a bubble popup anchored on the long-pressed
     * view. Item taps are passed on to the listener, if there is one, with the content position
     * and the chosen index.
     */
    private void showCommentPopWindow(View view, final int clickPos, String[] strings, final CircleViewHolder.OnPopClickListener listener) {
        List<String> data = new ArrayList<>();
        for (String str : strings) {
            data.add(str);
        }

        BubblePopupView popupList = new BubblePopupView(view.getContext());
        popupList.setShowTouchLocation(false);
        popupList.setReversalHeight(0);
        popupList.showPopupListWindow(view, clickPos, 0, 0, data, new BubblePopupView.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contentPosition) {// 显示自定义列表时会调用他
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contentPosition, int position) {
                if (listener != null) {
                    listener.onPopListItemClick(contextView, contentPosition, position);
                }
            }
        });
    }

    /**
     * Keeps the fragment manager and containers that clickAvatar later passes to the profile
     * fragment in horizontal mode.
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
