/*
 * Shows a paged feed of posts, chosen by the position argument, in a swipe-to-refresh RecyclerView
 * with a load-more footer, and handles every action the adapter reports through
 * VideoContract.View: deleting, likes, comments, follows, friend requests, sharing and opening a
 * post. The feed is fetched with OkGo, mapped from CircleInfo beans into CircleItem objects, and
 * passed to VideoPresenter.loadData with a load type; update2loadData then replaces or appends the
 * adapter's list by that type. Most other actions post to the server and change the adapter's list
 * in place only after a reply with code 1, then refresh through adapterWrapper. requestSeq and
 * page are shared by every feed request, so a refresh makes the replies of earlier requests stale.
 * LiveDataBus events raised elsewhere update follow state, likes and comments on posts already
 * loaded.
 */
package com.selsaza.mooc.ui.circle.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.helper.CircleMessage;
import com.selsaza.mooc.model.CircleInfo;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.CircleDataUtils;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.circle.info.InfoFragment;
import com.selsaza.mooc.ui.circle.tikTok.TikTokActivity;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SoftKeyBoardUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.kathline.friendcircle.adapter.viewholder.CircleViewHolder;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.FavoriteItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.dialog.UpLoadDialog;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.kathline.friendcircle.widgets.CommentListView;
import com.kathline.friendcircle.widgets.video.AutoPlayUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Feed screen that acts as the view for VideoPresenter and as the CallBack that receives the
 * containers used for the side-by-side layout.
 */
public class VideoFragment extends BackHandledFragment implements VideoContract.View, CallBack {
    /**
     * Event keys for LiveDataBus. The observers in initLiveBus subscribe to these keys, and other
     * screens post a changed CircleItem under the same keys.
     */
    public static final String addFollow = "addFollow";
    public static final String deleteFollow = "deleteFollow";
    public static final String addFavorite = "addFavorite";
    public static final String deleteFavorite = "deleteFavorite";
    public static final String addComment = "addComment";
    public static final String deleteComment = "deleteComment";
    private static final String TITLE_HEIGHT = "titleHeight";
    private static final String TAB_HEIGHT = "tabHeight";
    /**
     * Load types passed to requestCircleList, VideoPresenter.loadData and update2loadData. A pull
     * refresh replaces the list and starts again at page 1. An upload refresh, used for load-more,
     * appends to the list.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    /**
     * Next page to request. A pull refresh resets it to 1, and it grows by one only after a reply
     * that holds at least one post.
     */
    int page = 1;
    /**
     * Increased by each pull refresh. Every request captures the current value, and its callbacks
     * do nothing if the value has changed since, so a late reply never touches a newer list.
     */
    private int requestSeq = 0;
    /**
     * Sent as the category parameter only for the nearbyCircle feed. setCategory changes it and
     * reloads the list.
     */
    int category = 1;
    /**
     * Passed to the adapter, and chooses in clickAvatar between opening a profile in the
     * right-hand pane and opening a new activity.
     */
    private boolean isHorizontal;
    private VideoPresenter circlePresenter;
    private VideoAdapter circleAdapter;
    private AdapterWrapper adapterWrapper;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FooterView footer;
    private RecyclerViewHelper aRecyclerViewHelper;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private android.widget.LinearLayout edittextbody;
    private EditText editText;
    private TextView sendIv;
    private RecyclerView recyclerView;
    private CommentDialog commentDialog;
    /**
     * Target of the comment being written: which post, and for a reply the comment and user being
     * answered. showCommentList sets it, and the send buttons and the offset methods read it.
     */
    private CommentConfig commentConfig;
    /**
     * Pixel sizes measured by the keyboard listener and by
     * measureCircleItemHighAndCommentItemOffset, combined in getListviewOffset to scroll the
     * commented post above the input bar.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    private int currentKeyboardH;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    private int titleHeight;
    private int tabHeight;
    private RelativeLayout bodyLayout;
    private UpLoadDialog uploadDialog;
    private String position;
    private String from;
    private User user;
    private View view;
    /**
     * Supplied through setView, and used only by clickAvatar in the horizontal layout. They stay
     * null until setView is called.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;
    /**
     * The bottom comment-input dialog currently built by showCommentDialog, kept so it can be
     * dismissed before a new one is made.
     */
    CustomDialog dialog;

    /**
     * Puts every argument in a Bundle under the keys that onCreate reads back. The user argument
     * must be Serializable, and for the friendCircle position it is the person whose posts are
     * listed.
     */
    public static VideoFragment newInstance(int titleHeight, int tabHeight, boolean isHorizontal, String position, String from, User user) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHorizontal", isHorizontal);
        bundle.putString("position", position);
        bundle.putSerializable("user", user);
        bundle.putString("from", from);
        bundle.putInt(TITLE_HEIGHT, titleHeight);
        bundle.putInt(TAB_HEIGHT, tabHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields keep their defaults (false, null, 0) when no arguments were set, for example when
        // the fragment is made without newInstance.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            user = (User) getArguments().getSerializable("user");
            position = getArguments().getString("position");
            from = getArguments().getString("from");
            titleHeight = getArguments().getInt(TITLE_HEIGHT);
            tabHeight = getArguments().getInt(TAB_HEIGHT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_friend, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        // Both checks are needed because the presenter and adapter exist only once onCreateView
        // has run initRecycleView.
        if (circlePresenter != null) {
            circlePresenter.recycle();
        }
        if (circleAdapter != null) {
            circleAdapter.recycle();
        }
        super.onDestroy();
    }

    private void initRecycleView() {
        // The presenter receives this fragment as its view, and the adapter receives the
        // presenter, so clicks in an item go through the presenter and come back as the update2
        // methods below.
        circlePresenter = new VideoPresenter(this);
        circleAdapter = new VideoAdapter(mActivity);
        circleAdapter.setCirclePresenter(circlePresenter);
        circleAdapter.setIsHorizontal(isHorizontal);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        //滑动时自动播放视频
        new AutoPlayUtils(recyclerView, layoutManager);
        footer = new FooterView(mContext, recyclerView);
        // The wrapper adds a footer row after the adapter's items. Adapter positions passed to
        // scrolling calls must be shifted by adapterWrapper.getHeadersCount().
        adapterWrapper = new AdapterWrapper(circleAdapter);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        MyDividerItemDecoration decoration = new MyDividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_divider));
        recyclerView.addItemDecoration(decoration);

        // The helper asks the footer whether load-more is allowed and reports loading state to it
        // through the listener below. It calls loadMore when the list reaches the footer, which
        // requests the next page with the upload type.
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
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
            public void setLoadMoreState(boolean isLoadingMore, boolean isNoMore) {
                footer.setLoadMoreState(isLoadingMore, isNoMore);
            }
        });

        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });

        // Load-more is turned off before a refresh so a scroll to the footer cannot start a page
        // request while page is being reset. onFinish of the request turns it back on.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        //recyclerView touch event
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the comment input bar is shown, a touch on the list asks for it to be
                // hidden and is consumed, so it does not scroll or click an item.
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        //数据加载完成前不检查列表是否满屏
        aRecyclerViewHelper.setCheckFullScreen(false);
        // Runs after the layout is attached so the spinner can be shown.
        // SwipeRefreshLayout.setRefreshing does not call its listener, so onRefresh is called
        // directly to load the first page.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    private void requestCircleList(int type) {
        int resource = -1;

        // Maps the position argument to an index that picks the endpoint. An unknown value leaves
        // the index at -1, and the default URL for the whole feed is kept.
        switch (position) {
            case "circle":
                resource = 0;
                break;
            case "nearbyCircle":
                resource = 1;
                break;
            case "myCircle":
                resource = 2;
                break;
            case "friendCircle":
                resource = 3;
                break;
        }

        String url = "https://api-server.example/Study/allFriendStudy";
        switch (resource) {
            case 0:
                url = "https://api-server.example/Study/allFriendStudy";
                break;
            case 1:
                url = "https://api-server.example/Study/sameCityStudy";
                break;
            case 2:
                url = "https://api-server.example/Study/myStudy";
                break;
            case 3:
                url = "https://api-server.example/Study/friendStudy";
                break;
        }

        // Only a pull refresh starts a new sequence. A load-more keeps the current sequence
        // number, so it still counts as current unless a refresh starts while it is running.
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        // Example: a refresh sets requestSeq to 1, then a load-more captures 1; if the user pulls
        // again, requestSeq becomes 2 and the load-more reply, still holding 1, is ignored instead
        // of appending its page to the new list.
        final int seq = requestSeq;
        PostRequest<String> post = OkGo.post(url);
        post.params("type", 1);
        // The friendCircle feed needs its owner. If from is "im" the user id is sent as user_name,
        // and if it is "circle" the id is sent as customer_id. Any other value closes the activity
        // without sending a request.
        if (position.equals("nearbyCircle")) {
            post.params("category", category);
        } else if (position.equals("friendCircle")) {
            if (from.equals("im")) {
                post.params("user_name", user.getId());
            } else if (from.equals("circle")) {
                post.params("customer_id", user.getId());
            } else {
                finishAnimActivity();
                return;
            }
        }
        post.params("page", page);
        post.params("page_size", 10);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Stale replies are dropped before any parsing, so they change neither page nor
                // the list.
                if (seq != requestSeq) {
                    return;
                }
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                // A null result (body not parsed) or a code other than 1 falls through to the
                // footer's error state below instead of changing the list.
                CircleInfo circleInfo = GsonUtil.fromJson(body, CircleInfo.class);
                if (circleInfo != null) {
                    int code = circleInfo.getCode();
                    if (code == 1) {
                        List<CircleInfo.DataBean> data = circleInfo.getData();
                        // page is increased only when the reply holds posts. Example: page 1
                        // returns 10 posts, so page becomes 2. If page 2 then returns none, page
                        // stays 2 and the load-more below is marked as having no more data.
                        if (data.size() > 0) {
                            page++;
                        }
                        List<CircleItem> datas = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            CircleInfo.DataBean bean = data.get(i);
                            CircleItem circleItem = new CircleItem();
                            circleItem.setId(bean.getStudy_id());
                            circleItem.setCustomer_id(bean.getCustomer_id());
                            circleItem.setUser_name(bean.getUser_name());
                            circleItem.setContent(bean.getContent());
                            circleItem.setCreateTime(bean.getCreate_time());
                            circleItem.setType(bean.getStudy_type());
                            circleItem.setVideoUrl(bean.getVideo_url());
                            circleItem.setVideoImgUrl(bean.getVideo_thumb_url());
                            circleItem.setLinkImg(bean.getCover_url());
                            circleItem.setLinkTitle(bean.getName());
                            circleItem.setIs_follow(bean.getIs_follow());
                            circleItem.setIs_friend(bean.getIs_friend());
                            circleItem.setHands_num(bean.getHands_num());
                            circleItem.setFans_num(bean.getFans_num());
                            circleItem.setExtra(bean);
                            // The author is marked as the current user by comparing the stored
                            // user's id with the numeric customer id turned into text. The
                            // original bean is kept as extra for openUrl2 and collectionCircle.
                            boolean isAuthorSelf = ConstantRequest.getUser(mContext).getId().equals(bean.getCustomer_id() + "");
                            User user1 = new User("" + bean.getCustomer_id(), bean.getCustomer_name(), bean.getAvatar_url(), isAuthorSelf);
                            circleItem.setUser(user1);

                            List<PhotoInfo> photos = new ArrayList<>();
                            for (CircleInfo.DataBean.PictureListBean pictureListBean : bean.getPicture_list()) {
                                photos.add(new PhotoInfo(pictureListBean.getPic_url(), pictureListBean.getThumbnail_pic_url()));
                            }
                            circleItem.setPhotos(photos);

                            // The likes come from hands_list. Each liker is marked as self in the
                            // same way, so the adapter can tell whether the current user has
                            // already liked the post.
                            List<FavoriteItem> favoriters = new ArrayList<>();
                            for (CircleInfo.DataBean.HandsListBean handsListBean : bean.getHands_list()) {
                                FavoriteItem favoriteItem = new FavoriteItem();
                                favoriteItem.setId(handsListBean.getCustomer_id());
                                boolean isSelf = ConstantRequest.getUser(mContext).getId().equals(handsListBean.getCustomer_id() + "");
                                User user2 = new User(handsListBean.getCustomer_id(), handsListBean.getCustomer_name(), handsListBean.getAvatar_url(), isSelf);
                                favoriteItem.setUser(user2);
                                favoriters.add(favoriteItem);
                            }
                            circleItem.setFavoriters(favoriters);

                            List<CommentItem> commentItems = new ArrayList<>();
                            for (CircleInfo.DataBean.CommentListBean commentListBean : bean.getComment_list()) {
                                CommentItem commentItem = new CommentItem();
                                commentItem.setId(commentListBean.getComment_id());
                                commentItem.setContent(commentListBean.getContent());
                                // For comments the customer ids are compared as they come, without
                                // adding an empty string. The reply target is built from the
                                // parent fields with an empty avatar.
                                boolean isSelf = ConstantRequest.getUser(mContext).getId().equals(commentListBean.getCustomer_id());
                                User user2 = new User(commentListBean.getCustomer_id(), commentListBean.getCustomer_name(), commentListBean.getAvatar_url(), isSelf);
                                boolean isReplyToSelf = ConstantRequest.getUser(mContext).getId().equals(commentListBean.getParent_customer_id());
                                User user3 = new User(commentListBean.getParent_customer_id(), commentListBean.getParent_customer_name(), "", isReplyToSelf);
                                commentItem.setUser(user2);
                                commentItem.setToReplyUser(user3);
                                commentItems.add(commentItem);
                            }
                            circleItem.setComments(commentItems);

                            datas.add(circleItem);
                        }
                        // After a refresh, load-more is reset to "more available". After a
                        // load-more, it is marked as finished only when the page came back empty.
                        if (type == TYPE_PULLREFRESH) {
                            circlePresenter.loadData(TYPE_PULLREFRESH, datas);
                            adapterWrapper.notifyDataSetChanged();
                            aRecyclerViewHelper.setLoadMoreComplete(false);
                        } else if (type == TYPE_UPLOADREFRESH) {
                            circlePresenter.loadData(TYPE_UPLOADREFRESH, datas);
                            adapterWrapper.notifyDataSetChanged();
                            aRecyclerViewHelper.setLoadMoreComplete(data.size() == 0);
                        }
                        return;
                    }
                }

                // Reached for an unparsable body or a code other than 1. The footer shows an error
                // and the list is left as it was.
                if (footer != null)
                    footer.setErrorState();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) {
                    return;
                }
                // A network error marks load-more as finished so the footer stops asking for
                // pages. The next refresh resets it.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null)
                    footer.setErrorState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (seq != requestSeq) {
                    return;
                }
                // onFinish runs after success or error. The full-screen check is turned back on
                // only now that data has arrived, the spinner stops, and load-more is turned back
                // on after being turned off at the start of the refresh.
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    private void initUploadDialog() {
        uploadDialog = new UpLoadDialog(mContext);
    }

    private void initView() {
        // swipeRefreshLayout and recyclerView must be found before initRecycleView, which uses
        // both. initLiveBus comes last because its observers read circleAdapter and
        // adapterWrapper.
        initUploadDialog();
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();
        edittextbody = view.findViewById(R.id.editTextBodyLl);
        editText = view.findViewById(R.id.circleEt);
        sendIv = view.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text shows a toast and keeps the bar open. Otherwise
                // the presenter receives the text with the current commentConfig, which can be
                // null if no comment target was chosen yet.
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

        initLiveBus();
    }

    private void initLiveBus() {
        // The fragment is the lifecycle owner for each observer. Follow events match by author id
        // and change every post by that author. Like and comment events match by post id and stop
        // at the first match.
        LiveDataBus.get().subscribe(addFollow)
                .observe(this, new Observer<CircleItem>() {
                    @Override
                    public void onChanged(@Nullable CircleItem item) {
                        // Marks every loaded post by the same author as followed, since the follow
                        // state belongs to the author and not to one post.
                        for (CircleItem e : circleAdapter.getDatas()) {
                            if (item.getCustomer_id() == e.getCustomer_id()) {
                                e.setIs_follow(1);
                            }
                        }
                        adapterWrapper.notifyDataSetChanged();
                    }
                });
        LiveDataBus.get().subscribe(deleteFollow)
                .observe(this, new Observer<CircleItem>() {
                    @Override
                    public void onChanged(@Nullable CircleItem item) {
                        for (CircleItem e : circleAdapter.getDatas()) {
                            if (item.getCustomer_id() == e.getCustomer_id()) {
                                e.setIs_follow(0);
                            }
                        }
                        adapterWrapper.notifyDataSetChanged();

                    }
                });
        LiveDataBus.get().subscribe(addFavorite)
                .observe(this, new Observer<CircleItem>() {
                    @Override
                    public void onChanged(@Nullable CircleItem item) {
                        // The liker list of the event's item replaces the loaded post's list. The
                        // list object is reused and not copied.
                        for (CircleItem e : circleAdapter.getDatas()) {
                            if (item.getId().equals(e.getId())) {
                                e.setFavoriters(item.getFavoriters());
                                break;
                            }
                        }
                        adapterWrapper.notifyDataSetChanged();
                    }
                });
        LiveDataBus.get().subscribe(deleteFavorite)
                .observe(this, new Observer<CircleItem>() {
                    @Override
                    public void onChanged(@Nullable CircleItem item) {
                        for (CircleItem e : circleAdapter.getDatas()) {
                            if (item.getId().equals(e.getId())) {
                                e.setFavoriters(item.getFavoriters());
                                break;
                            }
                        }
                        adapterWrapper.notifyDataSetChanged();
                    }
                });
        LiveDataBus.get().subscribe(addComment)
                .observe(this, new Observer<CircleItem>() {
                    @Override
                    public void onChanged(@Nullable CircleItem item) {
                        for (CircleItem e : circleAdapter.getDatas()) {
                            if (item.getId().equals(e.getId())) {
                                e.setComments(item.getComments());
                                break;
                            }
                        }
                        adapterWrapper.notifyDataSetChanged();

                    }
                });
        LiveDataBus.get().subscribe(deleteComment)
                .observe(this, new Observer<CircleItem>() {
                    @Override
                    public void onChanged(@Nullable CircleItem item) {
                        for (CircleItem e : circleAdapter.getDatas()) {
                            if (item.getId().equals(e.getId())) {
                                e.setComments(item.getComments());
                                break;
                            }
                        }
                        adapterWrapper.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void showLoading(String content) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
    }

    private void setViewTreeObserver() {
        bodyLayout = view.findViewById(R.id.bodyLayout);
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        // Works out the keyboard height on each global layout. When it changes, it hides the input
        // bar if the keyboard is closed, or scrolls the commented post so it ends above the bar.
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                if (r.top != statusBarH) {
                    //沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                // Example: root height 2000, visible frame top forced to a 60 px status bar,
                // bottom 1200, which gives 2000 - 1140 = 860 px of keyboard. With the keyboard
                // closed, the bottom is 2000 and the result is just 60.
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == currentKeyboardH) {//有变化才处理，能提高效率
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = edittextbody.getHeight();
                // A height under 150 px counts as closed. It covers leftovers such as the status
                // bar in the example above.
                if (keyboardH < 150) {//软键盘高度小于150视为键盘已收起
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                // Scrolls the adapter position shifted by the header count, so the wrapper's extra
                // rows do not move the target.
                if (layoutManager != null && commentConfig != null) {
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition + adapterWrapper.getHeadersCount(), getListviewOffset(commentConfig));
                }
            }
        });
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Reads the system dimension for the status bar by name. It returns 0 when the resource
        // cannot be found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean interceptBackPressed() {
        // A back press first asks for the comment bar to be hidden and is consumed. Otherwise the
        // base fragment decides.
        if (edittextbody != null && edittextbody.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE, null);
            return true;
        }
        return super.interceptBackPressed();
    }

    @Override
    public void update2DeleteCircle(String id) {
        // Nothing is sent until the user confirms. Cancel only closes the dialog.
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_cancel_ok)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog customDialog) {
                        TextView mContent = customDialog.findViewById(R.id.content);
                        TextView mCancel = customDialog.findViewById(R.id.tv_cancel);
                        TextView mOk = customDialog.findViewById(R.id.tv_ok);
                        mContent.setText(R.string.str_confirm_to_delete);
                        mCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });
                        mOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                                PostRequest<String> post = OkGo.post("https://api-server.example/Study/delStudy");
                                post.params("study_id", id);
                                post.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String body = response.body();
                                        LogUtil.i("onSucceed: " + body);
                                        try {
                                            JSONObject jsonObject = new JSONObject(body);
                                            int code = jsonObject.getInt("code");
                                            String message = jsonObject.getString("message");
                                            if (code == 1) {
                                                // The post is found again by id when the reply
                                                // arrives, not by position, and only the first match
                                                // is removed. If no loaded post has that id, the
                                                // list is left unchanged.
                                                List<CircleItem> datas = circleAdapter.getDatas();
                                                for (int i = 0; i < datas.size(); i++) {
                                                    if (id.equals(datas.get(i).getId())) {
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
                })
                .build();
    }

    @Override
    public void update2AddFavorite(int circlePosition) {
        // The like entry for the current user is built before the request, but it is added to the
        // post only after the server replies with code 1.
        FavoriteItem addItem = CircleDataUtils.createCurUserFavortItem(mContext);
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        PostRequest<String> post = OkGo.post("https://api-server.example/Study/hands");
        post.params("study_id", circleItem.getId());
        post.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        // circleItem was captured when the click happened, so the like is added to
                        // that object even if the list has been refreshed since.
                        circleItem.getFavoriters().add(addItem);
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
    public void update2DeleteFavorite(int circlePosition, final String favortId) {
        // Looks up the like to remove by the given id. If no like matches, no request is sent.
        final CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        List<FavoriteItem> items = circleItem.getFavoriters();
        int delPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (favortId.equals(items.get(i).getId())) {
                delPosition = i;
                break;
            }
        }
        if (delPosition != -1) {
            final List<FavoriteItem> favoriteItems = items;
            int finalDelPosition = delPosition;
            // Uses the same endpoint and parameter as update2AddFavorite. Whether a like is added
            // or removed on screen depends on which method was called.
            PostRequest<String> post = OkGo.post("https://api-server.example/Study/hands");
            post.params("study_id", circleItem.getId());
            post.execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    LogUtil.i("onSucceed: " + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 1) {
                            favoriteItems.remove(finalDelPosition);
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

    @Override
    public void update2AddComment(int circlePosition, final String content, final CommentConfig config) {
        // config must be non-null. A reply sends the target user's id as parent_customer_id. A
        // public comment sends no parent.
        final CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        PostRequest<String> post = OkGo.post("https://api-server.example/Study/addComment");
        post.params("study_id", circleItem.getId());
        if (config.commentType == CommentConfig.Type.REPLY && config.replyUser != null) {
            //回复某人
            post.params("parent_customer_id", config.replyUser.getId());
        }
        post.params("content", content);
        post.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        // The new comment's id comes from the reply's data object. A local
                        // CommentItem of the matching type is built, so the list updates without
                        // reloading the feed.
                        CommentItem addItem = null;
                        JSONObject data = jsonObject.getJSONObject("data");
                        String commentId = data.getString("comment_id");
                        data.getString("study_id");
                        String parentCustomerId = data.getString("parent_customer_id");
                        if (config.commentType == CommentConfig.Type.PUBLIC) {
                            post.params("parent_customer_id", parentCustomerId);
                            addItem = CircleDataUtils.createPublicComment(mContext, commentId, content);
                        } else if (config.commentType == CommentConfig.Type.REPLY) {
                            post.params("parent_customer_id", parentCustomerId);
                            addItem = CircleDataUtils.createReplyComment(mContext, commentId, config.replyUser, content);
                        }
                        // The comment is added to the post, and the same list is pushed to the
                        // comment dialog if it is open.
                        circleItem.getComments().add(addItem);
                        adapterWrapper.notifyDataSetChanged();
                        updateCommentList(circleItem.getComments());
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the fragment's own input field after success or failure. The separate
                // field inside the showCommentDialog dialog is not affected.
                editText.setText("");
            }
        });
    }

    @Override
    public void update2DeleteComment(int circlePosition, final String commentId) {
        // The comment to delete is found by id in the post's comment list. If none matches,
        // nothing is sent.
        final CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        List<CommentItem> items = circleItem.getComments();
        int delPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (commentId.equals(items.get(i).getId())) {
                delPosition = i;
                break;
            }
        }
        if (delPosition != -1) {
            final List<CommentItem> commentItems = items;
            int finalDelPosition = delPosition;
            PostRequest<String> post = OkGo.post("https://api-server.example/Study/delComment");
            // Sends both the comment id and its post id. After code 1 the captured index is
            // removed, and the open comment dialog is refreshed with the shortened list.
            post.params("comment_id", commentItems.get(delPosition).getId());
            post.params("study_id", circleItem.getId());
            post.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    LogUtil.i("onSucceed: " + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 1) {
                            commentItems.remove(finalDelPosition);
                            adapterWrapper.notifyDataSetChanged();
                            updateCommentList(circleItem.getComments());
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

    @Override
    public boolean openUrl2(int circlePosition, String url, String typ) {
        // Opens the post's linked content in the web activity only when the item carries the bean
        // from the feed mapping. The method returns true in both cases.
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        Object extra = circleItem.getExtra();
        if (extra instanceof CircleInfo.DataBean) {
            CircleInfo.DataBean extra1 = (CircleInfo.DataBean) extra;
            Intent intent = new Intent(mContext, JsWebViewActivity.class);
            Bundle bundle = new Bundle();
            // business_id must hold decimal digits, since Integer.parseInt throws on any other
            // text.
            bundle.putInt("id", Integer.parseInt(extra1.getBusiness_id()));
            String type = circleItem.getType();
            int typeIndex = -1;
            // The post type is turned into a type index and then into the content-type code passed
            // to Constants.toWebType. An unknown type gives 0.
            switch (type) {
                case "text":
                    typeIndex = 0;
                    break;
                case "image":
                    typeIndex = 1;
                    break;
                case "video":
                    typeIndex = 2;
                    break;
                case "official_account_article":
                    typeIndex = 3;
                    break;
                case "official_account_video":
                    typeIndex = 4;
                    break;
                case "official_account_series_course":
                    typeIndex = 5;
                    break;
            }
            // Example: "video" gives index 2 and code 3, and "official_account_series_course"
            // gives index 5 and code 14.
            int contentType = 0;
            switch (typeIndex) {
                case 0:
                    contentType = 1;
                    break;
                case 1:
                    contentType = 2;
                    break;
                case 2:
                    contentType = 3;
                    break;
                case 3:
                    contentType = 12;
                    break;
                case 4:
                    contentType = 13;
                    break;
                case 5:
                    contentType = 14;
                    break;
            }
            bundle.putInt("type", Constants.toWebType(contentType));
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void clickAvatar(User user) {
        ContactItemBean contactItemBean = new ContactItemBean();
        contactItemBean.setId(user.getId());
        contactItemBean.setAvatarurl(user.getHeadUrl());
        contactItemBean.setNickname(user.getName());
        // In the horizontal layout the profile is shown as a fragment in the right-hand container.
        // This needs setView to have been called, or fragmentManager is null.
        if (isHorizontal) {
            InfoFragment fragment = new InfoFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHorizontal", true);
            bundle.putSerializable("content", contactItemBean);
            bundle.putString("from", "circle");
            fragment.setArguments(bundle);
            // The profile fragment receives the same containers, so it can place further screens
            // in this layout.
            fragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
            fragmentManager.beginTransaction()
                    .add(R.id.fl_right, fragment, "fragmentRightTag")
                    .commitAllowingStateLoss();
        } else {
            Intent intent = new Intent(mContext, InfoActivity.class);
            intent.putExtra("content", contactItemBean);
            intent.putExtra("from", "circle");
            startActivity(intent);
        }
    }

    @Override
    public void onLongClickContent(TextView view, int circlePosition) {
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        // Offers two actions on a long-pressed text. The popup reports the chosen index: 0 copies,
        // 1 adds the text to the collection.
        showCommentPopWindow(view, circlePosition, new String[]{"复制", "收藏"}, new CircleViewHolder.OnPopClickListener() {
            @Override
            public void onPopListItemClick(View itemView, int contentPosition, int position) {
                if (position == 0) {
                    // Copies the text as shown in the pressed view, not the stored post content.
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(view.getText().toString());
                    ToastUtils.showShortToast(mContext, "复制成功");
                } else if (position == 1) {
                    // Sends the post author's id with the text. Only a success reply shows a
                    // toast; a failed request shows nothing.
                    ConstantRequest.addTextCollect(19, circleItem.getUser().getId(), view.getText().toString(), new ConstantRequest.CallBack() {
                        @Override
                        public void success(String json) {
                            LogUtil.i("onSucceed: " + json);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                int code = jsonObject.getInt("code");
                                String message = jsonObject.getString("message");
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
                        public void fail(String msg) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void fullScreen(List<CircleItem> item, int circlePosition) {
        Bundle bundle = new Bundle();
        // The list must be a Serializable implementation such as ArrayList, or the cast throws.
        // The current page and category are passed along with the list and the chosen position.
        bundle.putSerializable("list", (Serializable) item);
        bundle.putInt("position", circlePosition);
        bundle.putInt("page", page);
        bundle.putInt("category", category);
        bundle.putInt("type", 3);
        startAnimActivity(TikTokActivity.class, bundle);
    }

    @Override
    public void collectionCircle(int circlePosition, String circleId) {
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        CircleInfo.DataBean extra = (CircleInfo.DataBean) circleItem.getExtra();
        // The extra is cast without a check, so this works only for items built by
        // requestCircleList. business_id is parsed as an integer, as in openUrl2.
        ConstantRequest.addVideoCollect(19, circleItem.getUser().getId(), Integer.parseInt(extra.getBusiness_id()), new ConstantRequest.CallBack() {
            @Override
            public void success(String json) {
                LogUtil.i("onSucceed: " + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        ToastUtils.showShortToast(mActivity, "添加收藏成功");
                    } else {
                        ToastUtils.showShortToast(mActivity, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mActivity, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    @Override
    public void shareCircle(int circlePosition, String circleId) {
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        Bundle bundle = new Bundle();
        bundle.putString("SHARE_TYPE", "CIRCLE_VIDEO_TYPE");
        Gson gson = new Gson();
        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
        contentBean.setCover_url(circleItem.getVideoImgUrl());
        contentBean.setVideo_url(circleItem.getVideoUrl());
        // The post id must be numeric text. The share payload holds the post id, the video's cover
        // and URL, and a label, serialised to JSON with Gson.
        CircleMessage circleMessage = new CircleMessage(Integer.parseInt(circleItem.getId()), contentBean, "[视频]");
        bundle.putString("SHARE_JSON", gson.toJson(circleMessage));
        Intent intent = new Intent(mActivity, ShareChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 显示评论列表对话框
     *
     * @param datas
     * @param commentConfig
     */
    @Override
    public void showCommentList(List<CommentItem> datas, CommentConfig commentConfig) {
        // The target is stored before any dialog is shown, because the send button in
        // showCommentDialog reads this field when clicked.
        this.commentConfig = commentConfig;
        if (commentDialog != null) {
            showCommentDialog();
        } else {
            commentDialog = new CommentDialog();
            commentDialog.setPresenter(circlePresenter);
            // The post position is fixed when the dialog is created. A later call while the dialog
            // is still open only opens the input dialog and keeps the first dialog's data and
            // position.
            commentDialog.setPosition(this.commentConfig.circlePosition);
            commentDialog.setOnInitListener(new CommentDialog.OnInitListener() {
                @Override
                public void init(BottomSheetDialogFragment fragment, View view) {
                    commentDialog.setData(datas);
                }

                @Override
                public void showComment() {
                    showCommentDialog();
                }
            });
            commentDialog.setOnDismissListener(new CommentDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field on dismiss makes the next showCommentList create a new
                    // dialog with fresh data.
                    commentDialog = null;
                }
            });
            commentDialog.show(getChildFragmentManager(), "CommentDialog");
        }

    }

    public void updateCommentList(List<CommentItem> datas) {
        // Does nothing when no comment list dialog is open. The feed itself is refreshed
        // separately through adapterWrapper.
        if (commentDialog != null) {
            commentDialog.setData(datas);
        }
    }

    public void showCommentDialog() {
        // Only one input dialog exists at a time. The previous dialog is dismissed before a new
        // one is built.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomDialog.Builder(mContext)
                .setContentView(R.layout.layout_editview)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundDrawable(true)
                .setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog customDialog) {
                        LinearLayout edittextbody = customDialog.findViewById(R.id.editTextBodyLl);
                        EditText editText = customDialog.findViewById(R.id.circleEt);
                        TextView sendIv = customDialog.findViewById(R.id.sendIv);
                        // The hint names the reply target only in reply mode with a non-empty
                        // name. Otherwise the generic send hint is used.
                        if (commentConfig != null && commentConfig.replyUser != null && commentConfig.commentType == CommentConfig.Type.REPLY) {
                            if (!TextUtils.isEmpty(commentConfig.replyUser.getName())) {
                                editText.setHint("回复" + commentConfig.replyUser.getName());
                            } else {
                                editText.setHint(getResources().getString(R.string.str_cirlce_send_msg_hint));
                            }
                        } else {
                            editText.setHint(getResources().getString(R.string.str_cirlce_send_msg_hint));
                        }
                        edittextbody.setVisibility(View.VISIBLE);
                        SoftKeyBoardUtil.showSoftInput(mContext, editText);
                        sendIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Empty text keeps the dialog open with a toast. On send, the
                                // keyboard is hidden before the dialog is dismissed, using the
                                // field's window token while it is still attached.
                                if (circlePresenter != null) {
                                    String content = editText.getText().toString().trim();
                                    if (TextUtils.isEmpty(content)) {
                                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    circlePresenter.addComment(content, commentConfig);
                                    SoftKeyBoardUtil.hideKeyBoard(mContext, editText.getWindowToken());
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .setOnTouchOutsideListener(new CustomDialog.Builder.OnTouchOutsideListener() {
                    @Override
                    public void touchOutSide() {
                        // The keyboard is hidden on an outside touch. Whether the dialog also
                        // closes is left to CustomDialog.
                        if (dialog != null) {
                            EditText editText = dialog.findViewById(R.id.circleEt);
                            SoftKeyBoardUtil.hideKeyBoard(mActivity, editText.getWindowToken());
                        }
                    }
                })
                .build();
    }

    @Override
    public void addFriend(int circlePosition) {
        // Asks the server whether the post's author is already a friend before offering a friend
        // request.
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        getFriendInfo(circleItem.getCustomer_id(), circlePosition);
    }

    private void getFriendInfo(int customer_id, int circlePosition) {
        // The loading dialog is hidden in onFinish, which runs after success or error, even when
        // the reply is dropped.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        PostRequest<String> post = OkGo.post("https://api-server.example/Customer/getFriendInfo");
        post.params("customer_id", customer_id);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply that arrives after the screen has gone is dropped.
                if (!isAdded()) return;
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                CircleUserDetails details = GsonUtil.fromJson(body, CircleUserDetails.class);
                // A null parse result or a code other than 1 means the user was not found.
                // is_friend equal to 1 shows a toast. Any other value asks for confirmation first.
                if (details != null && details.getCode() == 1) {
                    if (details.getData().getIs_friend() == 1) {
                        ToastUtil.toastShortMessage("你们已经是好友了");
                    } else {
                        new CustomDialog.Builder(mContext)
                                .setContentView(R.layout.dialog_cancel_ok)
                                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                                    @Override
                                    public void init(CustomDialog customDialog) {
                                        TextView mTitle = customDialog.findViewById(R.id.tv_title);
                                        TextView mContent = customDialog.findViewById(R.id.content);
                                        TextView mCancel = customDialog.findViewById(R.id.tv_cancel);
                                        TextView mOk = customDialog.findViewById(R.id.tv_ok);
                                        mTitle.setText("添加好友");
                                        mContent.setText(String.format("是否添加 %s 为好友", details.getData().getCustomer_name()));
                                        mContent.setGravity(Gravity.LEFT);
                                        mCancel.setTextColor(mContext.getResources().getColor(R.color.color_c8));
                                        mCancel.setText("取消");
                                        mOk.setText("确定");
                                        mCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                customDialog.dismiss();
                                            }
                                        });
                                        mOk.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                customDialog.dismiss();
                                                // The request goes through the messaging SDK and
                                                // uses the user_name from the server's reply, not
                                                // the numeric customer id.
                                                addFriend(details.getData().getUser_name(), circlePosition);
                                            }
                                        });
                                    }
                                })
                                .build();
                    }
                } else {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.request_use_no_exist));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    public void addFriend(String user_name, final int circlePosition) {
        // An empty or null user name sends no request.
        if (TextUtils.isEmpty(user_name)) {
            return;
        }
        // 默认备注设置
        String remark;
        // 默认请求的说明
        String addWording;
        // The request text includes the current user's name. The remark is left empty, and the
        // source is set to "android".
        addWording = String.format("我是%s", ConstantRequest.getUser(mContext).getName());
        remark = "";

        // 发起好友申请
        TIMFriendRequest request = new TIMFriendRequest(user_name); // 好友id
        request.setAddWording(addWording);
        request.setRemark(remark);
        request.setAddSource("android");

        // onError covers a failed call. onSuccess can still carry a refusal in its result code,
        // which the switch below turns into a message.
        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "addFriend err code = " + code + ", desc = " + desc);
                if (code == 30003) {
                    ToastUtil.toastShortMessage(mContext.getString(R.string.request_use_no_exist));
                } else {
                    ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                }
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                Log.i(TAG, "addFriend success result = " + result.toString());
                // Only code 0 changes the list: the post at circlePosition is marked as a friend's
                // post. For code 30001 the result info chooses between the already-friends message
                // and the friend-limit message. Any unlisted code is shown with its info.
                switch (result.getResultCode()) {
                    case 30001:
                        if (TextUtils.equals(result.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                            ToastUtil.toastShortMessage("对方已是您的好友");
                        } else {
                            ToastUtil.toastShortMessage("您的好友数已达系统上限");
                        }
                        break;
                    case 30010:
                        ToastUtil.toastShortMessage("您的好友数已达系统上限");
                        break;
                    case 30539:
                        ToastUtil.toastShortMessage("等待好友审核同意");
                        break;
                    case 30525:
                        ToastUtil.toastShortMessage("您已被被对方设置为黑名单");
                        break;
                    case 30515:
                        ToastUtil.toastShortMessage("被加好友在自己的黑名单中");
                        break;
                    case 30516:
                        ToastUtil.toastShortMessage("对方已禁止加好友");
                        break;
                    case 30014:
                        ToastUtil.toastShortMessage("对方的好友数已达系统上限");
                        break;
                    case 0:
                        ToastUtil.toastShortMessage("成功");
                        circleAdapter.getDatas().get(circlePosition).setIs_friend(1);
                        adapterWrapper.notifyDataSetChanged();
                        break;
                    default:
                        ToastUtil.toastLongMessage(result.getResultCode() + " " + result.getResultInfo());
                }
            }
        });
    }

    @Override
    public void addFollow(int circlePosition) {
        // Follows the post's author. The loading dialog stays up until onFinish. The list changes
        // only after a reply with code 1.
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        PostRequest<String> post = OkGo.post("https://api-server.example/Study/follow");
        post.params("customer_id", circleItem.getCustomer_id());
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A code other than 1 shows the server message, and a body that cannot be
                    // parsed shows a generic error. Both return before the list is changed.
                    if (jsonObject.getInt("code") != 1) {
                        ToastUtils.showShortToast(mContext, jsonObject.optString("message"));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    return;
                }
                // Like the addFollow event observer, every loaded post by the same author is
                // marked, so all items for that author agree.
                for (CircleItem e : circleAdapter.getDatas()) {
                    if (circleItem.getCustomer_id() == e.getCustomer_id()) {
                        e.setIs_follow(1);
                    }
                }
                adapterWrapper.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void deleteFollow(int circlePosition) {
        // Mirrors addFollow with the cancel endpoint. After code 1 it sets is_follow to 0 on every
        // post by the author.
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        PostRequest<String> post = OkGo.post("https://api-server.example/Study/followCancel");
        post.params("customer_id", circleItem.getCustomer_id());
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.getInt("code") != 1) {
                        ToastUtils.showShortToast(mContext, jsonObject.optString("message"));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    return;
                }
                for (CircleItem e : circleAdapter.getDatas()) {
                    if (circleItem.getCustomer_id() == e.getCustomer_id()) {
                        e.setIs_follow(0);
                    }
                }
                adapterWrapper.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        // A pull refresh replaces the adapter's list and stops the spinner. A load-more appends in
        // place, and an empty page leaves the list and the display unchanged.
        if (loadType == TYPE_PULLREFRESH) {
            swipeRefreshLayout.setRefreshing(false);
            circleAdapter.setDatas(datas);
            adapterWrapper.notifyDataSetChanged();
        } else if (loadType == TYPE_UPLOADREFRESH) {
            int size = circleAdapter.getDatas().size();
            if (datas.size() > 0) {
                circleAdapter.getDatas().addAll(datas);
                adapterWrapper.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取listview偏移量
     *
     * @param commentConfig
     * @return
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return 0;
        // Offset from the list's top at which the post is placed so that its bottom sits just
        // above the input bar. Example: 2000 screen, 600 item, 800 keyboard, 120 bar, 150 title,
        // 100 tab gives 230.
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - titleHeight - tabHeight;
        // For a reply the offset grows by the distance from the chosen comment to the post's
        // bottom. Example: 230 + 80 = 310 lifts that comment above the bar instead of the post's
        // end.
        if (commentConfig.commentType == CommentConfig.Type.REPLY)
            //回复评论的情况
            listviewOffset = listviewOffset + selectCommentItemOffset;
        Log.i(TAG, "listviewOffset : " + listviewOffset);
        return listviewOffset;
    }

    /**
     * 测量偏移量
     *
     * @param commentConfig
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;

        // The layout manager only holds views on screen, so the child index is the adapter
        // position plus headers minus the first visible one. Example: post 5, no headers, first
        // visible 3, which gives child 2. An off-screen post leaves the stored height unchanged.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition + adapterWrapper.getHeadersCount() - firstPosition);

        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentConfig.commentType == CommentConfig.Type.REPLY && selectCircleItem != null) {
            //回复评论的情况
            CommentListView commentLv = selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    // Walks up from the comment view to the post view, adding at each level the
                    // gap between a child's bottom and its parent's height. The sum is how far the
                    // comment sits above the post's bottom.
                    View parentView = selectCommentItem;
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
    }

    private void showCommentPopWindow(View view, int circlePosition, String[] strings, final CircleViewHolder.OnPopClickListener onPopClickListener) {
        // Copies the labels into a list for the popup. The position given is passed back as
        // contextPosition on click.
        List<String> dates = new ArrayList<>();
        for (String string : strings) {
            dates.add(string);
        }
        BubblePopupView mPopupView = new BubblePopupView(view.getContext());
        mPopupView.setShowTouchLocation(false);
        mPopupView.setReversalHeight(0F);
        // The popup is anchored to the pressed view with no offsets, and showPopupList always
        // allows it to open. Clicks are forwarded with the index of the chosen label.
        mPopupView.showPopupListWindow(view, circlePosition, 0F, 0F, dates, new BubblePopupView.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                //返回true 表示可以弹出    false表示不弹出
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                if (onPopClickListener != null) {
                    onPopClickListener.onPopListItemClick(contextView, contextPosition, position);
                }
            }
        });
    }

    public void setCategory(int category) {
        // Needs initRecycleView to have run, since it uses aRecyclerViewHelper. It reloads as a
        // pull refresh, so page is reset and any replies still pending become stale.
        this.category = category;
        aRecyclerViewHelper.setLoadMoreEnable(false);
        requestCircleList(TYPE_PULLREFRESH);
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Stores the containers that clickAvatar uses to open a profile in the side-by-side
        // layout. They should be set before any avatar click when isHorizontal is true.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
