/*
 * Shows one paged social feed in a list, chosen by the "position" argument, which sets the
 * endpoint, the request parameters and whether items accept comments. Pull-to-refresh and
 * load-more both go through requestCircleList, which posts with OkGo, turns each server record
 * into a CircleItem and hands the list to the presenter. The presenter calls back into the
 * update2* methods for deleting, liking and commenting, and each posts to the server and changes
 * the in-memory list only when the reply code is 1. A global layout listener measures the soft
 * keyboard so the comment input bar can scroll the chosen item just above it, and a header row
 * counts unread push messages arriving from the local database and the LiveDataBus.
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
 * Acts as the presenter's view (the update2* callbacks, openUrl2, clickAvatar, onLongClickContent)
 * and as a CallBack that receives split-screen containers through setView. State shared across
 * methods includes the page counter, the current commentConfig and the pixel measurements that
 * getListviewOffset combines.
 */
public class NearbyFragment extends BackHandledFragment implements CircleContract.View, CallBack {
    /**
     * Argument keys that newInstance writes and onCreate reads back; both heights end up
     * subtracted from the screen height in getListviewOffset.
     */
    private static final String TITLE_HEIGHT = "titleHeight";
    private static final String TAB_HEIGHT = "tabHeight";

    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout edittextbody;
    private EditText editText;
    private TextView sendIv;

    private LinearLayoutManager layoutManager;

    private CircleAdapter circleAdapter;
    private AdapterWrapper adapterWrapper;
    private RecyclerViewHelper aRecyclerViewHelper;

    /**
     * Pixel measurements. The global layout listener sets the first three,
     * measureCircleItemHighAndCommentItemOffset sets the last two, and getListviewOffset reads all
     * of them.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    private int currentKeyboardH;
    private int selectCircleItemH;
    private int selectCommentItemOffset;

    private int titleHeight;
    private int tabHeight;

    private CirclePresenter circlePresenter;
    private CommentConfig commentConfig;

    private RelativeLayout bodyLayout;

    private HeaderView header;
    private FooterView footer;
    /**
     * Unread push records behind the header row; the header is added when this list goes from
     * empty to non-empty and removed when "study_clear" empties it.
     */
    private List<CirclePushInfo> pushInfoList = new ArrayList<>();
    private TXTViewHolder txtViewHolder;
    private ImageViewHolder imageViewHolder;
    private VideoViewHolder videoViewHolder;
    private URLViewHolder urlViewHolder;
    private OfficialAccountArticleViewHolder officialAccountArticleViewHolder;
    private OfficialAccountVideoViewHolder officialAccountVideoViewHolder;
    private OfficialAccountSeriesCourseViewHolder officialAccountSeriesCourseViewHolder;

    private UpLoadDialog uploadDialog;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Next page number to request: reset to 1 before each pull refresh and increased after each
     * successful response that carries at least one item.
     */
    int page = 1;

    private User user;
    private String position;
    private String from;

    private boolean isHorizontal;

    public NearbyFragment() {
    }

    /**
     * Packs every value into the argument bundle so it survives fragment re-creation. "position"
     * picks the feed; "from" and "user" are read only for the "friendCircle" feed, and
     * isHorizontal only by clickAvatar.
     */
    public static NearbyFragment newInstance(int titleHeight, int tabHeight, boolean isHorizontal, String position, String from, User user) {
        NearbyFragment fragment = new NearbyFragment();
        Bundle args = new Bundle();
        args.putString("position", position);
        args.putSerializable("user", user);
        args.putString("from", from);
        args.putBoolean("isHorizontal", isHorizontal);
        args.putInt(TITLE_HEIGHT, titleHeight);
        args.putInt(TAB_HEIGHT, tabHeight);
        fragment.setArguments(args);
        return fragment;
    }

    private OnBackPressedCallback onBackPressedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getString("position");
            user = (User) getArguments().getSerializable("user");
            position = getArguments().getString("position");
            from = getArguments().getString("from");
            isHorizontal = getArguments().getBoolean("isHorizontal");
            titleHeight = getArguments().getInt(TITLE_HEIGHT);
            tabHeight = getArguments().getInt(TAB_HEIGHT);
        }

        // This callback will only be called when this fragment is at least Started.
        onBackPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedCallback.setEnabled(false);
                if (imageViewHolder.getImageWatcher() != null) {
                    //图片查看器关闭
                    imageViewHolder.getImageWatcher().handleBackPressed();
                }
                if (videoViewHolder.getVideoHelper() != null) {
                    //视频关闭
                    videoViewHolder.getVideoHelper().removeExistingOverlayInView();
                }
            }
        };
        // Registering with this fragment as lifecycle owner means the callback is removed when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Containers handed in by setView; clickAvatar reads them for the split-screen case.
     */
    ViewGroup targetView;
    FragmentManager fragmentManager;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initLiveDataBus, because the bus observers use adapterWrapper,
        // header and pushInfoList, which initRecycleView builds.
        view = inflater.inflate(R.layout.fragment_nearby, container, false);
        initView();
        initLiveDataBus();
        return view;
    }

    @Override
    public void onDestroy() {
        // Both are created in initRecycleView, so the null checks cover a fragment destroyed
        // before its view was ever created.
        if (circlePresenter != null) {
            circlePresenter.recycle();
        }
        if (videoViewHolder != null) {
            videoViewHolder.recycle();
        }
        super.onDestroy();
    }

    /**
     * Builds the presenter, adapter, view holders, header, footer and listeners, then starts the
     * first refresh. The recyclerView and swipeRefreshLayout fields must already be found, and
     * position must be non-null because every holder calls equals on it.
     */
    private void initRecycleView() {
        circlePresenter = new CirclePresenter(this);
        circleAdapter = new CircleAdapter(mActivity);

        // Each holder gets the same presenter, like type and comment flag, then is registered with
        // the adapter; comments are turned off only on the "nearbyCircle" feed.
        UnknownViewHolder unknownViewHolder = new UnknownViewHolder(mActivity);
        unknownViewHolder.setCirclePresenter(circlePresenter);
        unknownViewHolder.setLikeType(1);
        unknownViewHolder.allowComment(!position.equals("nearbyCircle"));
        circleAdapter.registerCreator(unknownViewHolder);

        // The text, image, video and URL holders are kept in fields because the back callback, the
        // watcher listeners and onDestroy use the image and video ones later.
        txtViewHolder = new TXTViewHolder(mActivity);
        txtViewHolder.setCirclePresenter(circlePresenter);
        txtViewHolder.setLikeType(1);
        txtViewHolder.allowComment(!position.equals("nearbyCircle"));
        circleAdapter.registerCreator(txtViewHolder);

        imageViewHolder = new ImageViewHolder(mActivity);
        imageViewHolder.setCirclePresenter(circlePresenter);
        imageViewHolder.setLikeType(1);
        imageViewHolder.allowComment(!position.equals("nearbyCircle"));
        circleAdapter.registerCreator(imageViewHolder);

        videoViewHolder = new VideoViewHolder(mActivity);
        videoViewHolder.setCirclePresenter(circlePresenter);
        videoViewHolder.setLikeType(1);
        videoViewHolder.allowComment(!position.equals("nearbyCircle"));
        circleAdapter.registerCreator(videoViewHolder);

        urlViewHolder = new URLViewHolder(mActivity);
        urlViewHolder.setCirclePresenter(circlePresenter);
        urlViewHolder.setLikeType(1);
        urlViewHolder.allowComment(!position.equals("nearbyCircle"));
        circleAdapter.registerCreator(urlViewHolder);

        officialAccountArticleViewHolder = new OfficialAccountArticleViewHolder(mActivity);
        officialAccountArticleViewHolder.setCirclePresenter(circlePresenter);
        officialAccountArticleViewHolder.setLikeType(1);
        officialAccountArticleViewHolder.allowComment(!position.equals("nearbyCircle"));
        circleAdapter.registerCreator(officialAccountArticleViewHolder);

        officialAccountVideoViewHolder = new OfficialAccountVideoViewHolder(mActivity);
        officialAccountVideoViewHolder.setCirclePresenter(circlePresenter);
        officialAccountVideoViewHolder.setLikeType(1);
        officialAccountVideoViewHolder.allowComment(!position.equals("nearbyCircle"));
        circleAdapter.registerCreator(officialAccountVideoViewHolder);

        officialAccountSeriesCourseViewHolder = new OfficialAccountSeriesCourseViewHolder(mActivity);
        officialAccountSeriesCourseViewHolder.setCirclePresenter(circlePresenter);
        officialAccountSeriesCourseViewHolder.setLikeType(1);
        officialAccountSeriesCourseViewHolder.allowComment(!position.equals("nearbyCircle"));
        circleAdapter.registerCreator(officialAccountSeriesCourseViewHolder);

        // A long press inside the image viewer opens the more-actions dialog for the feed item at
        // that adapter position, passing the index of the pressed media.
        imageViewHolder.setWatcherLongPressListener(new ImageViewHolder.OnWatcherLongPressListener() {
            @Override
            public void onLongPress(View view, Uri uri, int position, int index) {
                CircleMoreDialogUtil.getInstance(mActivity).showDialog(circleAdapter.getDatas().get(position), index);
            }
        });

        // Keeps the back callback in step with the image viewer, so a back press closes the viewer
        // only while it is open.
        imageViewHolder.setOnImageWatcherListener(new ImageViewHolder.OnImageWatcherListener() {
            @Override
            public void isOpen(boolean isOpen) {
                onBackPressedCallback.setEnabled(isOpen);
            }
        });

        // Same long-press and open-state wiring as the image holder, applied to the video viewer.
        videoViewHolder.setWatcherLongPressListener(new VideoViewHolder.OnWatcherLongPressListener() {
            @Override
            public void onLongPress(View view, Uri uri, int position, int index) {
                CircleMoreDialogUtil.getInstance(mActivity).showDialog(circleAdapter.getDatas().get(position), index);
            }
        });
        videoViewHolder.setOnImageWatcherListener(new VideoViewHolder.OnImageWatcherListener() {
            @Override
            public void isOpen(boolean isOpen) {
                onBackPressedCallback.setEnabled(isOpen);
            }
        });

        layoutManager = new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(layoutManager);
        new AutoPlayUtils(recyclerView, layoutManager);


        // Header and footer are built against the list, but only the footer is always added; the
        // header is added when there are unread messages.
        header = new HeaderView(mContext, recyclerView);
        footer = new FooterView(mContext, recyclerView);

        header.setOnClickListener(new HeaderView.OnClickListener() {
            @Override
            public void clickNewMsg(List<CirclePushInfo> pushInfoList) {
                // Posting "study_clear" reaches this fragment's own observer, which empties
                // pushInfoList and removes the header, before the new-message screen opens.
                LiveDataBus.get().postValue("study_clear", "");
                startAnimActivity(NewMsgActivity.class);
            }
        });

        adapterWrapper = new AdapterWrapper(circleAdapter);

        User curUser = ConstantRequest.getUser(mContext);
        // Only the all-circle feed loads unread push records from the local database for the
        // current account; the header avatar comes from the last record fetched.
        if (position.equals("circle")) {
            pushInfoList = Select.from(CirclePushInfo.class).where("account=? AND isRead=?", curUser.getId(), false).fetch();
            if (pushInfoList.size() > 0) {
                adapterWrapper.addHeaderView(header.getView());
                header.setNewMsg(pushInfoList.get(pushInfoList.size() - 1).getData().getAvatar_url(), pushInfoList);
                adapterWrapper.notifyDataSetChanged();
            }
        }
        // The footer sits after the items and shows load-more progress, the end of the list or an
        // error.
        adapterWrapper.addFooterView(footer.getView());

        recyclerView.setAdapter(adapterWrapper);

        // The helper detects scrolling to the end and forwards load-more state to the footer; its
        // loadMore asks for the next page.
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
            public void setLoadMoreState(boolean load, boolean isError) {
                footer.setLoadMoreState(load, isError);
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
                // Load-more is disabled while a pull refresh runs, and onFinish of the request
                // enables it again.
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        };

        swipeRefreshLayout.setOnRefreshListener(refreshListener);


        // A touch on the list while the input bar is showing hides the bar and consumes the touch,
        // so it does not reach the items.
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The full-screen check stays off until the first request finishes, and onFinish turns it
        // back on.
        aRecyclerViewHelper.setCheckFullScreen(false);

        // Posted so it runs after the layout is attached. setRefreshing(true) only shows the
        // spinner and does not call the listener, so onRefresh is called directly to start the
        // first pull refresh.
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
     * Maps position to an index, then the index to an endpoint. For example, "myCircle" gives 2
     * and the myStudy endpoint, while an unrecognised position leaves index at -1, so no case
     * matches and the all-friend default URL stays.
     */
    private void requestCircleList(int type) {
        int index = -1;
        switch (position) {
            case "friendCircle":
                index = 3;
                break;
            case "circle":
                index = 0;
                break;
            case "myCircle":
                index = 2;
                break;
            case "nearbyCircle":
                index = 1;
                break;
        }
        String url = "https://api.example/Study/allFriendStudy";
        switch (index) {
            //圈子-全部
            case 0:
                url = "https://api.example/Study/allFriendStudy";
                break;
            //同城
            case 1:
                url = "https://api.example/Study/sameCityStudy";
                break;
            //我的
            case 2:
                url = "https://api.example/Study/myStudy";
                break;
            //好友
            case 3:
                url = "https://api.example/Study/friendStudy";
                break;
        }

        // Reset before the parameters are added, so a pull refresh always sends page 1.
        if (type == TYPE_PULLREFRESH) {
            page = 1;
        }

        PostRequest<String> request = OkGo.post(url);
        request.params("type", 2);
        // The two "circle" feeds send category 2. The friend feed names the target user by
        // user_name when opened from "im" and by customer_id when opened from "circle"; any other
        // "from" value closes the screen and sends nothing. For "friendCircle", from must be
        // non-null.
        if (position.equals("circle") ||
                position.equals("nearbyCircle")) {
            request.params("category", 2);
        } else if (position.equals("friendCircle")) {
            if (from.equals("im")) {
                request.params("user_name", user.getId());
            } else if (from.equals("circle")) {
                request.params("customer_id", user.getId());
            } else {
                finishAnimActivity();
                return;
            }
        }

        // Pages hold 10 items, and page is the 1-based value kept in the field.
        request.params("page", page);
        request.params("page_size", 10);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> mResponse) {
                String response = mResponse.body();
                LogUtil.i("onSucceed: " + response);
                // A body Gson cannot turn into CircleInfo gives null and sets the footer to its
                // error state, as any code other than 1 does.
                CircleInfo circleInfo = GsonUtil.fromJson(response, CircleInfo.class);
                if (circleInfo != null) {
                    int code = circleInfo.getCode();
                    switch (code) {
                        case 1:
                            List<CircleInfo.DataBean> data = circleInfo.getData();
                            // The page number advances only on a non-empty page. Example: a
                            // refresh sends page 1, gets 10 items, and page becomes 2; a load-more
                            // that then gets 0 items leaves page at 2, so the next load-more asks
                            // for page 2 again.
                            if (data.size() > 0) {
                                page++;
                            }
                            List<CircleItem> dataList = new ArrayList<>();

                            for (int i = 0; i < data.size(); i++) {
                                CircleInfo.DataBean dataBean = data.get(i);
                                CircleItem circleItem = new CircleItem();
                                circleItem.setId(dataBean.getStudy_id());
                                circleItem.setCustomer_id(dataBean.getCustomer_id());
                                circleItem.setUser_name(dataBean.getUser_name());
                                circleItem.setContent(dataBean.getContent());
                                circleItem.setCreateTime(dataBean.getCreate_time());
                                // Turns the server's numeric study_type strings into type keys;
                                // any other code becomes "unknown". openUrl2 maps these keys back
                                // to the same numbers.
                                String type;
                                switch (dataBean.getStudy_type()) {
                                    case "1":
                                        type = "text";
                                        break;
                                    case "2":
                                        type = "image";
                                        break;
                                    case "3":
                                        type = "video";
                                        break;
                                    case "12":
                                        type = "official_account_article";
                                        break;
                                    case "13":
                                        type = "official_account_video";
                                        break;
                                    case "14":
                                        type = "official_account_series_course";
                                        break;
                                    default:
                                        type = "unknown";
                                        break;
                                }
                                circleItem.setType(type);
                                circleItem.setVideoUrl(dataBean.getVideo_url());
                                circleItem.setVideoImgUrl(dataBean.getVideo_thumb_url());
                                circleItem.setLinkImg(dataBean.getCover_url());
                                circleItem.setLinkTitle(dataBean.getName());
                                circleItem.setIs_follow(dataBean.getIs_follow());
                                circleItem.setIs_friend(dataBean.getIs_friend());
                                circleItem.setHands_num(dataBean.getHands_num());
                                circleItem.setFans_num(dataBean.getFans_num());
                                // The raw DataBean travels with the item, and openUrl2 reads its
                                // business id from it.
                                circleItem.setExtra(dataBean);

                                // Ids are compared as strings, so the numeric customer id is
                                // concatenated with "" before equals; the flag marks posts by the
                                // signed-in user.
                                boolean isMyself = ConstantRequest.getUser(mContext).getId().equals(dataBean.getCustomer_id() + "");
                                circleItem.setUser(new User(dataBean.getCustomer_id() + "", dataBean.getCustomer_name(), dataBean.getAvatar_url(), isMyself));

                                List<PhotoInfo> photos = new ArrayList<>();
                                for (CircleInfo.DataBean.PictureListBean pictureListBean : dataBean.getPicture_list()) {
                                    photos.add(new PhotoInfo(pictureListBean.getPic_url(), pictureListBean.getThumbnail_pic_url()));
                                }
                                circleItem.setPhotos(photos);

                                List<FavoriteItem> favoriters = new ArrayList<>();
                                for (CircleInfo.DataBean.HandsListBean handsListBean : dataBean.getHands_list()) {
                                    FavoriteItem favoriteItem = new FavoriteItem();
                                    favoriteItem.setId(handsListBean.getCustomer_id());

                                    boolean isMyself2 = ConstantRequest.getUser(mContext).getId().equals(handsListBean.getCustomer_id() + "");
                                    favoriteItem.setUser(new User(handsListBean.getCustomer_id(), handsListBean.getCustomer_name(), handsListBean.getAvatar_url(), isMyself2));
                                    favoriters.add(favoriteItem);
                                }
                                circleItem.setFavoriters(favoriters);
                                List<CommentItem> comments = new ArrayList<>();
                                for (CircleInfo.DataBean.CommentListBean handsListBean : dataBean.getComment_list()) {
                                    CommentItem commentItem = new CommentItem();
                                    commentItem.setId(handsListBean.getComment_id());
                                    commentItem.setContent(handsListBean.getContent());

                                    // Comment author and replied-to user are built the same way,
                                    // and the replied-to user gets an empty avatar URL because the
                                    // record carries none.
                                    boolean isMyself3 = ConstantRequest.getUser(mContext).getId().equals(handsListBean.getCustomer_id());
                                    User user = new User(handsListBean.getCustomer_id(), handsListBean.getCustomer_name(), handsListBean.getAvatar_url(), isMyself3);
                                    boolean isMyself4 = ConstantRequest.getUser(mContext).getId().equals(handsListBean.getParent_customer_id());
                                    User toReplyUser = new User(handsListBean.getParent_customer_id(), handsListBean.getParent_customer_name(), "", isMyself4);

                                    commentItem.setUser(user);
                                    commentItem.setToReplyUser(toReplyUser);

                                    comments.add(commentItem);
                                }
                                circleItem.setComments(comments);

                                dataList.add(circleItem);
                            }

                            // This type is the int parameter, because the String type declared in
                            // the loop body is out of scope here. After a refresh, load-more stays
                            // open; after a load-more, an empty page marks the list as complete.
                            if (type == TYPE_PULLREFRESH) {
                                circlePresenter.loadData(TYPE_PULLREFRESH, dataList);
                                adapterWrapper.notifyDataSetChanged();
                                aRecyclerViewHelper.setLoadMoreComplete(false);
                            } else if (type == TYPE_UPLOADREFRESH) {
                                circlePresenter.loadData(TYPE_UPLOADREFRESH, dataList);
                                adapterWrapper.notifyDataSetChanged();
                                aRecyclerViewHelper.setLoadMoreComplete(data.size() == 0);
                            }
                            break;
                        default:
                            if (footer != null) {
                                footer.setErrorState();
                            }
                            break;
                    }
                } else if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure marks load-more complete as well as showing the footer error.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after success or error, so the spinner always stops and
                // load-more is re-enabled whatever the outcome.
                super.onFinish();
                aRecyclerViewHelper.setCheckFullScreen(true);
                swipeRefreshLayout.setRefreshing(false);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }


    /**
     * Load types passed to the presenter's loadData and compared again in update2loadData.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;

    private void initUploadDialog() {
        uploadDialog = new UpLoadDialog(mContext);
    }

    private void initView() {
        // The list views are looked up before initRecycleView uses them. The input bar views are
        // found after it, which works because its touch listener reads edittextbody only when a
        // touch happens.
        initUploadDialog();
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();

        edittextbody = view.findViewById(R.id.editTextBodyLl);
        editText = view.findViewById(R.id.circleEt);
        sendIv = view.findViewById(R.id.sendIv);
        // Trimmed empty text shows a toast and returns with the bar still open. Otherwise the
        // comment goes to the presenter with the current commentConfig and the bar is hidden; with
        // no presenter the bar is just hidden.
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

    private void initLiveDataBus() {
        // Clearing empties the list and removes the header; the other three events, on the
        // all-circle feed only, add the header again when the list was empty before.
        LiveDataBus.get().subscribe("study_clear").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String data) {
                pushInfoList.clear();
                adapterWrapper.removeHeaderView(header.getView());
            }
        });
        // The like, comment and reply events all follow the same steps on the all-circle feed
        // only: add the header if the list was empty, append the record, show the newest record's
        // avatar and refresh.
        LiveDataBus.get().subscribe("study_heart").observe(this, new Observer<CirclePushInfo>() {
            @Override
            public void onChanged(CirclePushInfo data) {
                if (!position.equals("circle")) {
                    return;
                }
                if (pushInfoList.size() == 0) {
                    adapterWrapper.addHeaderView(header.getView());
                }
                pushInfoList.add(data);
                header.setNewMsg(data.getData().getAvatar_url(), pushInfoList);
                adapterWrapper.notifyDataSetChanged();
            }
        });
        LiveDataBus.get().subscribe("study_comment").observe(this, new Observer<CirclePushInfo>() {
            @Override
            public void onChanged(CirclePushInfo data) {
                if (!position.equals("circle")) {
                    return;
                }
                if (pushInfoList.size() == 0) {
                    adapterWrapper.addHeaderView(header.getView());
                }
                pushInfoList.add(data);
                header.setNewMsg(data.getData().getAvatar_url(), pushInfoList);
                adapterWrapper.notifyDataSetChanged();
            }
        });
        LiveDataBus.get().subscribe("study_comment_reply").observe(this, new Observer<CirclePushInfo>() {
            @Override
            public void onChanged(CirclePushInfo data) {
                if (!position.equals("circle")) {
                    return;
                }
                if (pushInfoList.size() == 0) {
                    adapterWrapper.addHeaderView(header.getView());
                }
                pushInfoList.add(data);
                header.setNewMsg(data.getData().getAvatar_url(), pushInfoList);
                adapterWrapper.notifyDataSetChanged();
            }
        });
    }

    /**
     * Finds the keyboard height as root height minus the visible frame height. Example: root 2000,
     * status bar 60, visible bottom 1200 gives 2000 - (1200 - 60) = 860.
     */
    private void setViewTreeObserver() {
        bodyLayout = (RelativeLayout) view.findViewById(R.id.bodyLayout);
        ViewTreeObserver viewTreeObserver = bodyLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);

                int statusBarH = getStatusBarHeight();
                int screenH = bodyLayout.getRootView().getHeight();
                // Fixing top at the status bar height makes the formula measure only the space
                // taken at the bottom.
                if ((r.top != statusBarH)) {
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                // Layout passes happen often, so work runs only when the computed keyboard height
                // changes.
                if (keyboardH == currentKeyboardH) {//有变化时才处理
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;
                editTextBodyHeight = edittextbody.getHeight();

                // A difference under 150 pixels counts as the keyboard being closed, so the input
                // bar is hidden too.
                if (keyboardH < 150) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                // Adapter positions include header rows, so the header count is added to the
                // item's data position before scrolling it to the computed offset above the bar.
                if (layoutManager != null && commentConfig != null) {
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition + adapterWrapper.getHeadersCount(), getListviewOffset(commentConfig));
                }
            }
        });
    }

    /**
     * Reads the platform's status_bar_height dimension; if the identifier is not found, it returns
     * 0.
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
    public boolean interceptBackPressed() {
        // While the input bar is showing, a back press only hides it and is consumed.
        if (edittextbody != null && edittextbody.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE, null);
            return true;
        }
        return super.interceptBackPressed();
    }

    /**
     * Asks for confirmation first. On OK it posts the delete, and on code 1 removes the first
     * adapter item whose id matches; other codes show the server message, and an unparsable body
     * shows a generic error.
     */
    @Override
    public void update2DeleteCircle(String circleId) {
        new CustomDialog.Builder(mContext).setContentView(R.layout.dialog_cancel_ok).setOnInitListener(new CustomDialog.Builder.OnInitListener() {
            @Override
            public void init(CustomDialog customDialog) {

                TextView content = customDialog.findViewById(R.id.content);

                TextView cancel = customDialog.findViewById(R.id.tv_cancel);
                TextView ok = customDialog.findViewById(R.id.tv_ok);

                content.setText(R.string.str_confirm_to_delete);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        PostRequest<String> request = OkGo.<String>post("https://api.example/Study/delStudy").params("study_id", circleId);
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> mResponse) {
                                String response = mResponse.body();
                                LogUtil.i("onSucceed: " + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    String message = jsonObject.getString("message");
                                    switch (code) {
                                        case 1:
                                            List<CircleItem> datas = circleAdapter.getDatas();
                                            for (int i = 0; i < datas.size(); i++) {
                                                if (circleId.equals(datas.get(i).getId())) {
                                                    datas.remove(i);
                                                    adapterWrapper.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                            break;
                                        default:
                                            ToastUtils.showShortToast(mContext, message);
                                            break;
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

    @Override
    public void update2AddFavorite(int circlePosition) {
        // The favorite for the current user is built before the request but appended only when the
        // reply code is 1, so a failed like leaves the list unchanged. circlePosition must be a
        // valid index into the adapter data.
        FavoriteItem addItem = CircleDataUtils.createCurUserFavortItem(mContext);
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        PostRequest<String> request = OkGo.<String>post("https://api.example/Study/hands").params("study_id", item.getId());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> mResponse) {
                String response = mResponse.body();
                LogUtil.i("onSucceed: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    switch (code) {
                        case 1:
                            item.getFavoriters().add(addItem);
                            adapterWrapper.notifyDataSetChanged();
                            break;
                        default:
                            ToastUtils.showShortToast(mContext, message);
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }

    @Override
    public void update2DeleteFavorite(int circlePosition, String favoriteId) {
        // Looks up the favorite by id first; if none matches, index stays -1 and no request is
        // sent. This posts to the same hands endpoint as update2AddFavorite, with only the study
        // id.
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        List<FavoriteItem> items = item.getFavoriters();
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (favoriteId.equals(items.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            FavoriteItem target = items.get(index);
            PostRequest<String> request = OkGo.<String>post("https://api.example/Study/hands").params("study_id", item.getId());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> mResponse) {
                    String response = mResponse.body();
                    LogUtil.i("onSucceed: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        switch (code) {
                            case 1:
                                // Removes by object reference captured before the request, so the
                                // right entry goes even if the list shifted meanwhile.
                                items.remove(target);
                                adapterWrapper.notifyDataSetChanged();
                                break;
                            default:
                                ToastUtils.showShortToast(mContext, message);
                                break;
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    }
                }
            });
        }
    }

    @Override
    public void update2AddComment(int circlePosition, String content, CommentConfig commentConfig) {
        CircleItem item = circleAdapter.getDatas().get(circlePosition);

        PostRequest<String> request = OkGo.post("https://api.example/Study/addComment");
        request.params("study_id", item.getId());
        // parent_customer_id is sent only for a reply that has a target user; a public comment
        // sends just the study id and content.
        if (commentConfig.commentType == CommentConfig.Type.REPLY && commentConfig.replyUser != null) {
            request.params("parent_customer_id", commentConfig.replyUser.getId());
        }
        request.params("content", content);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> mResponse) {
                String response = mResponse.body();
                LogUtil.i("onSucceed: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    CommentItem addItem = null;
                    switch (code) {
                        case 1:
                            // The new comment id comes from the reply's data object and is used to
                            // build the local public or reply comment, which is then appended to
                            // the item's list.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String comment_id = data.getString("comment_id");
                            data.getString("study_id");
                            String parent_customer_id = data.getString("parent_customer_id");
                            if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
                                request.params("parent_customer_id", parent_customer_id);
                                addItem = CircleDataUtils.createPublicComment(mContext, comment_id, content);
                            } else if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                                request.params("parent_customer_id", parent_customer_id);
                                addItem = CircleDataUtils.createReplyComment(mContext, comment_id, commentConfig.replyUser, content);
                            }

                            item.getComments().add(addItem);
                            adapterWrapper.notifyDataSetChanged();
                            break;
                        default:
                            ToastUtils.showShortToast(mContext, message);
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The input text is cleared in onFinish, so it empties after success and after
                // failure alike.
                editText.setText("");
            }
        });
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // Finds the comment by id in the item's list and sends nothing when it is absent; on code
        // 1 it removes the captured object and refreshes.
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        List<CommentItem> items = item.getComments();
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (commentId.equals(items.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            CommentItem target = items.get(index);
            PostRequest<String> request = OkGo.<String>post("https://api.example/Study/delComment").params("comment_id", items.get(index).getId()).params("study_id", item.getId());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> mResponse) {
                    String response = mResponse.body();
                    LogUtil.i("onSucceed: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        switch (code) {
                            case 1:
                                items.remove(target);
                                adapterWrapper.notifyDataSetChanged();
                                break;
                            default:
                                ToastUtils.showShortToast(mContext, message);
                                break;
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    }
                }
            });
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // The config is stored before measuring, and hiding passes null, which clears it. That
        // stops the layout listener from scrolling to a stale item and makes measuring a no-op.
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        // Showing requires a non-null commentConfig. The hint names the reply target when one with
        // a name is set and otherwise uses the default send hint.
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);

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

    @Override
    public boolean openUrl2(int circlePosition, String id, String url) {
        // Acts only on items that carry a DataBean; the business id must be a decimal integer
        // string for parseInt. Returns true whether or not a page was opened.
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        if (item.getExtra() instanceof CircleInfo.DataBean) {
            CircleInfo.DataBean extra = (CircleInfo.DataBean) item.getExtra();

            Intent intent = new Intent(mContext, JsWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(extra.getBusiness_id()));
            String type = item.getType();
            int webType = 0;
            // Reverses the study_type mapping from requestCircleList, so "video" becomes 3. Any
            // other key leaves 0 before it goes to Constants.toWebType.
            switch (type) {
                case "text":
                    webType = 1;
                    break;
                case "image":
                    webType = 2;
                    break;
                case "video":
                    webType = 3;
                    break;
                case "official_account_article":
                    webType = 12;
                    break;
                case "official_account_video":
                    webType = 13;
                    break;
                case "official_account_series_course":
                    webType = 14;
                    break;
                default:
                    break;
            }
            bundle.putInt("type", Constants.toWebType(webType));
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void clickAvatar(User user) {
        // In the horizontal layout an avatar click does nothing and returns here.
        if (isHorizontal) {
            return;
        }
        ContactItemBean item = new ContactItemBean();
        item.setId(user.getId());
        item.setAvatarurl(user.getHeadUrl());
        item.setNickname(user.getName());
        if (isHorizontal) {
            InfoFragment newInfoFragment = new InfoFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHorizontal", true);
            bundle.putSerializable("content", item);
            bundle.putString("from", "circle");
            newInfoFragment.setArguments(bundle);
            newInfoFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
            //切换显示
            fragmentManager.beginTransaction()
                    .add(R.id.fl_right, newInfoFragment, "fragmentRightTag")
                    .commitAllowingStateLoss();
        } else {
            // Otherwise opens the profile screen with a ContactItemBean built from the clicked
            // user's id, avatar and name.
            Intent intent = new Intent(mContext, InfoActivity.class);
            intent.putExtra("content", item);
            intent.putExtra("from", "circle");
            startActivity(intent);
        }
    }

    @Override
    public void onLongClickContent(final TextView view, final int position) {
        // Captured before the popup so the collect action can send the author's id. Entry 0 copies
        // the text to the clipboard, and entry 1 sends it to the collect request, showing success
        // or the server message.
        CircleItem item = circleAdapter.getDatas().get(position);
        showCommentPopWindow(view, position, new String[]{"复制", "收藏"}, new CircleViewHolder.OnPopClickListener() {
            @Override
            public void onPopListItemClick(View v, int index, int which) {
                if (which == 0) {
                    ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(view.getText().toString());
                    ToastUtils.showShortToast(mContext, "复制成功");
                } else if (which == 1) {
                    ConstantRequest.addTextCollect(19, item.getUser().getId(), view.getText().toString(), new ConstantRequest.CallBack() {
                        @Override
                        public void success(String response) {
                            LogUtil.i("onSucceed: " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                String message = jsonObject.getString("message");
                                switch (code) {
                                    case 1:
                                        ToastUtils.showShortToast(mContext, "添加收藏成功");
                                        break;
                                    default:
                                        ToastUtils.showShortToast(mContext, message);
                                        break;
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
    public void update2loadData(int loadType, List<CircleItem> datas) {
        // A refresh replaces the adapter data and stops the spinner. A load-more appends to the
        // adapter's own list, and only when the page is not empty.
        if (loadType == TYPE_PULLREFRESH) {
            swipeRefreshLayout.setRefreshing(false);
            circleAdapter.setDatas(datas);
            adapterWrapper.notifyDataSetChanged();
        } else if (loadType == TYPE_UPLOADREFRESH) {
            List<CircleItem> list = circleAdapter.getDatas();
            if (datas.size() > 0) {
                list.addAll(datas);
                adapterWrapper.notifyDataSetChanged();
            }
        }
    }

    /**
     * Where the chosen item should end up below the top of the list. Example: screen 2000, item
     * 400, keyboard 800, bar 100, title 150, tab 100 gives 450; a reply adds the comment offset,
     * say 60, for 510.
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null) return 0;
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - titleHeight - tabHeight;
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {//回复评论的情况
            listviewOffset += selectCommentItemOffset;
        }
        Log.i(TAG, "listviewOffset : " + listviewOffset);
        return listviewOffset;
    }

    /**
     * 测量偏移量
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;

        // RecyclerView children cover only visible rows, so the child index is adapter position
        // minus the first visible one. Example: item 5 with 1 header and first visible 3 gives
        // child 3; null when the item is off screen, which keeps the previous height.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition + adapterWrapper.getHeadersCount() - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentConfig.commentType == CommentConfig.Type.REPLY && selectCircleItem != null) {//回复评论的情况
            // Reached only when commentType is REPLY and the item view was found.
            CommentListView commentLv = selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    // Walks up from the comment view to the item view, adding at each level the
                    // gap between a child's bottom and its parent's height. Example: comment
                    // bottom 120 in a 200-high list gives 80, list bottom 500 in a 540-high item
                    // adds 40, total 120.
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

    private void showCommentPopWindow(View view, int position, String[] strings, CircleViewHolder.OnPopClickListener onPopClickListener) {
        // Copies the labels into a list for BubblePopupView; returning true from showPopupList
        // lets the popup show at any position.
        List<String> list = new ArrayList<>();
        for (String s : strings) {
            list.add(s);
        }
        BubblePopupView popupList = new BubblePopupView(view.getContext());
        popupList.setShowTouchLocation(false);
        popupList.setReversalHeight(0);
        popupList.showPopupListWindow(view, position, 0, 0, list, new BubblePopupView.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                // Forwards the anchor view, the anchor's position and the chosen entry index,
                // which onLongClickContent reads as "which".
                if (onPopClickListener != null) {
                    onPopClickListener.onPopListItemClick(contextView, contextPosition, position);
                }
            }
        });
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }
}
