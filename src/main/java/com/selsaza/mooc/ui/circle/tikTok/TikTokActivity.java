/*
 * Shows a vertical, page-at-a-time feed of circle posts that starts from a list, a position and
 * paging values passed in the launching Intent, and autoplays the video of whichever page is
 * selected. Reaching the last page triggers a load through the presenter, and requestCircleList
 * fetches the next page over HTTP, converts each record into a CircleItem and appends it to the
 * adapter's list. Likes, comments, follows, collections, shares and friend requests each look up a
 * CircleItem by adapter position, post a request, and on a reply with code 1 change that same item
 * in place, refresh the adapter and often publish the item on LiveDataBus under a fixed key. The
 * adapter's list is the state shared by all these callbacks. The comment list dialog and the
 * bottom input dialog are kept in fields so that later comment changes can be pushed into the open
 * list.
 */
package com.selsaza.mooc.ui.circle.tikTok;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.helper.CircleMessage;
import com.selsaza.mooc.model.CircleInfo;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.ui.circle.CircleDataUtils;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.circle.main.VideoContract;
import com.selsaza.mooc.ui.circle.main.VideoPresenter;
import com.selsaza.mooc.ui.circle.tikTok.viewpagerlayoutmanager.OnViewPagerListener;
import com.selsaza.mooc.ui.circle.tikTok.viewpagerlayoutmanager.ViewPagerLayoutManager;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SoftKeyBoardUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.adapter.viewholder.CircleViewHolder;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.FavoriteItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.kathline.friendcircle.widgets.video.AutoPlayItem;
import com.kathline.friendcircle.widgets.video.Jzvd;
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频详细信息
 */
public class TikTokActivity extends BaseActivity<TikTokPresenter> implements TikTokContract.View, VideoContract.View {

    /**
     * Intent extra keys read in onCreate. LIST carries the serialized CircleItem list, POSITION
     * the page to open first, PAGE the next page number to request, CATEGORY the category sent
     * with each list request, and TYPE one of the Type values.
     */
    public static final String LIST = "list";
    public static final String POSITION = "position";
    public static final String PAGE = "page";
    public static final String CATEGORY = "category";
    public static final String TYPE = "type";

    /**
     * Which circle list the screen was opened for. It is checked only at compile time, and
     * onCreate rejects the value 0, which is what getIntExtra returns when the TYPE extra is
     * absent.
     */
    @IntDef({Type.MyCircle, Type.FriendCircle, Type.MyAllFriendCircle, Type.NearbyCircle})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int MyCircle = 1;
        int FriendCircle = 2;
        int MyAllFriendCircle = 3;
        int NearbyCircle = 4;
    }

    /**
     * Load modes, separate from Type. Pull refresh resets page to 1 and replaces the list. Upload
     * refresh requests the current page and appends to the list.
     */
    public static final int TYPE_PULLREFRESH = 1;
    public static final int TYPE_UPLOADREFRESH = 2;


    /**
     * 当前列表类型
     */
    int type;
    /**
     * Category, page and position come from the Intent. page is the next page to request and goes
     * up by one after each non-empty reply. position is the page whose video is playing, and
     * playCurVideo updates it.
     */
    int category;
    int page;
    int position;

    /**
     * The refresh layout is disabled in initRecycleView, so it only has its refreshing state
     * cleared after a list request.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * The adapter's list is the single source for every position-based lookup below. Each update2
     * method and follow method reads getDatas().get(position) from it.
     */
    private VideoAdapter circleAdapter;
    List<CircleItem> data;
    private ViewPagerLayoutManager viewPagerLayoutManager;

    /**
     * circlePresenter drives the adapter's like and comment actions and the comment dialogs. The
     * inherited presenter field, a TikTokPresenter, drives list loading.
     */
    private VideoPresenter circlePresenter;
    /**
     * The config of the latest showCommentList call. showCommentDialog reads it to pick the reply
     * hint and passes it on to addComment when the user sends.
     */
    private CommentConfig commentConfig;
    private CommentDialog commentDialog;
    CustomDialog dialog;

    private boolean isRequesting;
    /**
     * isRequesting blocks a second list request while one is in flight and is cleared in onFinish.
     * isLoadingMore becomes true only after an upload refresh that returned zero records, and from
     * then on requestCircleList sends nothing.
     */
    private boolean isLoadingMore;//上拉加载没有更多数据时为true，此时不再请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Activity's state is read entirely from the Intent, so the LIST extra is required:
        // data.size() in the log line throws if it is missing. The list is cast unchecked to
        // List<CircleItem>.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiktok);
        // 重置所有已设定的参数
        ImmersionBar.with(this).reset().init();
        //设置全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        data = (List<CircleItem>) getIntent().getSerializableExtra(LIST);
        position = getIntent().getIntExtra(POSITION, 0);
        page = getIntent().getIntExtra(PAGE, 0);
        category = getIntent().getIntExtra(CATEGORY, 0);
        type = getIntent().getIntExtra(TYPE, 0);
        LogUtil.i(data.size() + ", " + position + ", " + page + ", " + category + ", " + type);

        // A missing TYPE extra reads as 0. In that case the screen shows a toast and finishes
        // before any view is set up, and the return keeps initView from running.
        if (type == 0) {
            ToastUtils.showShortToast(mContext, "\u6ca1\u6709\u8be5\u7c7b\u578b\u53c2\u6570");
            finishAnimActivity();
            return;
        }
        initView();
    }

    @Override
    protected TikTokPresenter initPresent() {
        return new TikTokPresenter(this);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    private void initView() {
        // Both views must be looked up before initRecycleView, which uses them right away.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        initRecycleView();
    }

    private void initRecycleView() {
        // The adapter gets the video presenter so that its items can route like and comment
        // actions back through this Activity's VideoContract.View methods.
        circlePresenter = new VideoPresenter(this);
        circleAdapter = new VideoAdapter(mActivity);
        circleAdapter.setCirclePresenter(circlePresenter);

        // ViewPagerLayoutManager pages vertically, one item per screen, and reports page changes
        // through the listener below.
        viewPagerLayoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(viewPagerLayoutManager);
        recyclerView.setAdapter(circleAdapter);

        // 设置已有的数据
        circleAdapter.setDatas(data);
        // Jumps to the launch position without animation. Because this.position already equals it,
        // the first onPageSelected for that page returns early in playCurVideo.
        recyclerView.scrollToPosition(position);

        viewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onLayoutComplete() {

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {

            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Plays the newly selected page. isBottom marks the last loaded item, and at that
                // point the next page is requested with the list type field and the upload refresh
                // mode.
                playCurVideo(position);
                if (isBottom) {
                    presenter.loadCircleData(type, TYPE_UPLOADREFRESH);
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Finds the item under the touch. If the touch falls inside the holder's
                // isTouchNsv area, the RecyclerView is told not to intercept, so that inner view
                // gets the gesture instead of the page swipe.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
                    if (vh instanceof VideoAdapter.ViewHolder) {
                        rv.requestDisallowInterceptTouchEvent(((VideoAdapter.ViewHolder) vh).isTouchNsv(e.getRawX(), e.getRawY()));
                    }
                }
                // Returning false means this listener only adjusts interception and never consumes
                // the event itself.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });
        // Pull-to-refresh is off, so requests in this screen start only from paging to the bottom.
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Switches playback to the page at position. Nothing happens if it is already the current
     * page. Otherwise every Jzvd player is released, the holder at that layout position is checked
     * for an AutoPlayItem, and its player is started unless its state is 5.
     */
    private void playCurVideo(int position) {
        if (position == this.position) {
            return;
        }
        Jzvd.releaseAllVideos();
        // Returns null when the holder is not laid out. In that case the instanceof check fails
        // and this.position stays unchanged, so a later selection of the same page tries again.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder instanceof AutoPlayItem) {
            Jzvd jzvd = (Jzvd) ((AutoPlayItem) viewHolder).getAutoPlayView();
            if (jzvd != null) {
                if (jzvd.state != 5) {
                    jzvd.startVideo();
                }
                // Recorded only when a player was found, even if it was already in state 5 and was
                // not restarted.
                this.position = position;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any player still running after the screen closes, since Jzvd players are released
        // through a static call and not through this Activity's views.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void showLoading(String type) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String msg) {
    }

    /**
     * The type parameter here is the load mode (pull or upload), not the list Type field. It
     * resets page to 1 for a pull, and the request itself always sends the constant 1 as its type
     * parameter.
     */
    @Override
    public void requestCircleList(int type, String url) {
        if (!isRequesting && !isLoadingMore) {
            isRequesting = true;
            if (type == TYPE_PULLREFRESH) {
                page = 1;
            }
            PostRequest<String> mPostRequest = OkGo.post(url);
            mPostRequest.params("type", 1);
            mPostRequest.params("category", category);
            mPostRequest.params("page", page);
            // Pages are 10 records each. page holds the number of the next page to fetch.
            mPostRequest.params("page_size", 10);
            mPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    LogUtil.i("onSucceed: " + result);
                    CircleInfo circleInfo = GsonUtil.fromJson(result, CircleInfo.class);
                    if (circleInfo != null) {
                        int code = circleInfo.getCode();
                        if (code == 1) {
                            List<CircleInfo.DataBean> bean = circleInfo.getData();
                            // page goes up only when records arrive. For example, page 3 returning
                            // 10 records makes the next call ask for page 4, while page 4
                            // returning 0 records keeps page at 4.
                            if (bean.size() > 0) {
                                page += 1;
                            }
                            List<CircleItem> list = new ArrayList<>();
                            for (int i = 0; i < bean.size(); i++) {
                                CircleInfo.DataBean dataBean = bean.get(i);
                                CircleItem item = new CircleItem();
                                item.setId(dataBean.getStudy_id());
                                item.setCustomer_id(dataBean.getCustomer_id());
                                item.setUser_name(dataBean.getUser_name());
                                item.setContent(dataBean.getContent());
                                item.setCreateTime(dataBean.getCreate_time());
                                item.setType(dataBean.getStudy_type());
                                item.setVideoUrl(dataBean.getVideo_url());
                                item.setVideoImgUrl(dataBean.getVideo_thumb_url());
                                item.setLinkImg(dataBean.getCover_url());
                                item.setLinkTitle(dataBean.getName());
                                item.setIs_follow(dataBean.getIs_follow());
                                item.setIs_friend(dataBean.getIs_friend());
                                item.setHands_num(dataBean.getHands_num());
                                item.setFans_num(dataBean.getFans_num());
                                // The raw DataBean is kept as the item's extra. openUrl2 and
                                // collectionCircle later read its business id from it.
                                item.setExtra(dataBean);

                                // Marks the author as the current user by comparing the logged-in
                                // user's id string with the numeric customer id turned into a
                                // string.
                                boolean isSelf = ConstantRequest.getUser(mContext).getId().equals(dataBean.getCustomer_id() + "");
                                item.setUser(new User(dataBean.getCustomer_id() + "", dataBean.getCustomer_name(), dataBean.getAvatar_url(), isSelf));

                                List<PhotoInfo> photos = new ArrayList<>();
                                // Picture, like and comment lists are looped directly, so each
                                // getter must return a list and not null for the conversion to
                                // finish.
                                for (CircleInfo.DataBean.PictureListBean pic : dataBean.getPicture_list()) {
                                    photos.add(new PhotoInfo(pic.getPic_url(), pic.getThumbnail_pic_url()));
                                }
                                item.setPhotos(photos);

                                List<FavoriteItem> favorites = new ArrayList<>();
                                for (CircleInfo.DataBean.HandsListBean hand : dataBean.getHands_list()) {
                                    FavoriteItem favoriteItem = new FavoriteItem();
                                    favoriteItem.setId(hand.getCustomer_id());
                                    // Each liker is flagged when it is the current user, which
                                    // lets the adapter tell whether this user has already liked
                                    // the post.
                                    boolean isLike = ConstantRequest.getUser(mContext).getId().equals(hand.getCustomer_id() + "");
                                    favoriteItem.setUser(new User(hand.getCustomer_id(), hand.getCustomer_name(), hand.getAvatar_url(), isLike));
                                    favorites.add(favoriteItem);
                                }
                                item.setFavoriters(favorites);

                                List<CommentItem> comments = new ArrayList<>();
                                for (CircleInfo.DataBean.CommentListBean comment : dataBean.getComment_list()) {
                                    CommentItem commentItem = new CommentItem();
                                    commentItem.setId(comment.getComment_id());
                                    commentItem.setContent(comment.getContent());
                                    // Flags the comment author and the replied-to user separately
                                    // against the current user id. The reply user gets an empty
                                    // avatar URL because the record carries none.
                                    boolean isCommit = ConstantRequest.getUser(mContext).getId().equals(comment.getCustomer_id());
                                    User fromUser = new User(comment.getCustomer_id(), comment.getCustomer_name(), comment.getAvatar_url(), isCommit);

                                    boolean isReply = ConstantRequest.getUser(mContext).getId().equals(comment.getParent_customer_id());
                                    User replyUser = new User(comment.getParent_customer_id(), comment.getParent_customer_name(), "", isReply);

                                    commentItem.setUser(fromUser);
                                    commentItem.setToReplyUser(replyUser);

                                    comments.add(commentItem);
                                }
                                item.setComments(comments);
                                list.add(item);
                            }
                            // Pull refresh replaces the list and clears isLoadingMore. Upload
                            // refresh appends, and an empty page sets isLoadingMore, which then
                            // stops all further list requests.
                            if (type == TYPE_PULLREFRESH) {
                                update2loadData(type, list);
                                circleAdapter.notifyDataSetChanged();
                                isLoadingMore = false;
                            } else if (type == TYPE_UPLOADREFRESH) {
                                update2loadData(type, list);
                                circleAdapter.notifyDataSetChanged();
                                isLoadingMore = bean.size() == 0 ? true : false;
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs on success and on failure alike, so a failed request still frees the
                    // isRequesting guard for the next bottom-of-list load.
                    isRequesting = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Applies loaded items to the adapter. A pull swaps in the new list and stops the spinner. An
     * upload appends to the adapter's current list object and does nothing when the list is empty.
     */
    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        if (loadType == TYPE_PULLREFRESH) {
            swipeRefreshLayout.setRefreshing(false);
            circleAdapter.setDatas(datas);
            circleAdapter.notifyDataSetChanged();
        } else if (loadType == TYPE_UPLOADREFRESH) {
            if (datas.size() > 0) {
                circleAdapter.getDatas().addAll(datas);
                circleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void update2AddFavorite(int circlePosition) {
        // The current user's like entry is built before the request, and the CircleItem is fetched
        // by position at call time. The reply then updates that item object even if the list has
        // changed since.
        FavoriteItem addItem = CircleDataUtils.createCurUserFavortItem(mContext);
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        // Posts the post's id to the like endpoint. On code 1 the like is added locally and the
        // item is published as addFavorite. Any other code shows the server message, and a reply
        // that cannot be parsed shows the generic error string.
        PostRequest<String> mPostRequest = OkGo.post("https://api-server.example/Study/hands");
        mPostRequest.params("study_id", item.getId());
        mPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        item.getFavoriters().add(addItem);
                        circleAdapter.notifyDataSetChanged();
                        LiveDataBus.get().postValue("addFavorite", item);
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
    public void update2DeleteFavorite(int circlePosition, String favoriteId) {
        // Finds the first like whose id equals favoriteId. If none matches, index stays -1 and no
        // request is sent.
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
            // The like found here is removed by identity when the reply arrives, not by its old
            // index.
            final FavoriteItem target = items.get(index);
            // 点赞与取消点赞为同一接口
            PostRequest<String> mPostRequest = OkGo.post("https://api-server.example/Study/hands");
            // Same endpoint and parameters as update2AddFavorite. Only the local change made on
            // success differs, here a removal, which is published as deleteFavorite.
            mPostRequest.params("study_id", item.getId());
            mPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    LogUtil.i("onSucceed: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 1) {
                            // Removes from the same list object the adapter holds, so the item's
                            // like list and the screen stay in step.
                            items.remove(target);
                            circleAdapter.notifyDataSetChanged();
                            LiveDataBus.get().postValue("deleteFavorite", item);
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
    public void update2AddComment(int circlePosition, String content, CommentConfig commentConfig) {
        // Sends the post id and the text, plus parent_customer_id only for a REPLY config that has
        // a reply user. A public comment therefore sends just study_id and content.
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        PostRequest<String> mPostRequest = OkGo.post("https://api-server.example/Study/addComment");
        mPostRequest.params("study_id", item.getId());
        if (commentConfig.commentType == CommentConfig.Type.REPLY && commentConfig.replyUser != null) {
            mPostRequest.params("parent_customer_id", commentConfig.replyUser.getId());
        }
        mPostRequest.params("content", content);
        mPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        // On code 1 the server's comment_id is used to build the local
                        // CommentItem, so a later delete can match it by id.
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String comment_id = jsonData.getString("comment_id");
                        jsonData.getString("study_id");
                        String parent_customer_id = jsonData.getString("parent_customer_id");
                        CommentItem addItem = null;
                        // The CommentItem is built according to the config's type: PUBLIC gives a
                        // plain comment, and REPLY gives one addressed to replyUser. The params
                        // calls here run after the request was already sent.
                        if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
                            mPostRequest.params("parent_customer_id", parent_customer_id);
                            addItem = CircleDataUtils.createPublicComment(mContext, comment_id, content);
                        } else if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                            mPostRequest.params("parent_customer_id", parent_customer_id);
                            addItem = CircleDataUtils.createReplyComment(mContext, comment_id, commentConfig.replyUser, content);
                        }
                        item.getComments().add(addItem);
                        circleAdapter.notifyDataSetChanged();
                        // Pushes the grown list into the open comment dialog, if any, so it shows
                        // the new comment without reopening.
                        updateCommentList(item.getComments());
                        LiveDataBus.get().postValue("addComment", item);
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
            }
        });
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // Finds the comment by id in the item's own list. With no match, nothing is sent.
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
            // The comment found here is removed by identity when the reply arrives, not by its old
            // index.
            final CommentItem target = items.get(index);
            PostRequest<String> mPostRequest = OkGo.post("https://api-server.example/Study/delComment");
            // Sends both the comment id and the post id to the delete endpoint. On code 1 the same
            // CommentItem object is removed and the dialog is refreshed.
            mPostRequest.params("comment_id", items.get(index).getId());
            mPostRequest.params("study_id", item.getId());
            mPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    LogUtil.i("onSucceed: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 1) {
                            items.remove(target);
                            circleAdapter.notifyDataSetChanged();
                            updateCommentList(item.getComments());
                            LiveDataBus.get().postValue("deleteComment", item);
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
    public void update2DeleteCircle(String circleId) {

    }

    @Override
    public boolean openUrl2(int position, String cover_url, String id) {
        // Opens the post's linked content in JsWebViewActivity. It always returns true, even when
        // the extra is not a DataBean and nothing is opened.
        CircleItem item = circleAdapter.getDatas().get(position);
        if (item.getExtra() instanceof CircleInfo.DataBean) {
            CircleInfo.DataBean extra = (CircleInfo.DataBean) item.getExtra();
            Intent it = new Intent(mContext, JsWebViewActivity.class);
            Bundle bundle = new Bundle();
            // Integer.parseInt throws NumberFormatException when the business id is not numeric,
            // and the exception is not caught here.
            bundle.putInt("id", Integer.parseInt(extra.getBusiness_id()));
            int contentType = 0;
            // Maps the item type string to a content-type code that Constants.toWebType turns into
            // the web page type. Any type not listed keeps code 0.
            switch (item.getType()) {
                // A switch on a String throws NullPointerException when getType returns null. As
                // an example, an item of type video gives code 3, and the page type is then
                // Constants.toWebType(3).
                case "text":
                    contentType = 1;
                    break;
                case "image":
                    contentType = 2;
                    break;
                case "video":
                    contentType = 3;
                    break;
                case "official_account_article":
                    contentType = 12;
                    break;
                case "official_account_video":
                    contentType = 13;
                    break;
                case "official_account_series_course":
                    contentType = 14;
                    break;
            }
            bundle.putInt("type", Constants.toWebType(contentType));
            it.putExtras(bundle);
            startActivity(it);
        }
        return true;
    }

    @Override
    public void clickAvatar(User user) {
        // Builds a contact from the tapped user's id, avatar and name and passes it to
        // InfoActivity as a serialized extra, with from set to circle.
        ContactItemBean rxbusbean = new ContactItemBean();
        rxbusbean.setId(user.getId());
        rxbusbean.setAvatarurl(user.getHeadUrl());
        rxbusbean.setNickname(user.getName());
        Intent intent = new Intent(mContext, InfoActivity.class);
        intent.putExtra("content", rxbusbean);
        intent.putExtra("from", "circle");
        startActivity(intent);
    }

    @Override
    public void onLongClickContent(final TextView view, final int circlePosition) {
        // Long-pressing a post's text shows a two-entry bubble menu. Entry 0 copies the text to
        // the clipboard, and entry 1 stores it as a text collection for the post's author.
        final CircleItem item = circleAdapter.getDatas().get(circlePosition);
        showCommentPopWindow(view, circlePosition, new String[]{"\u590d\u5236", "\u6536\u85cf"}, new CircleViewHolder.OnPopClickListener() {
            @Override
            public void onPopListItemClick(View contentView, int contentPosition, int position) {
                if (position == 0) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(view.getText().toString());
                    ToastUtils.showShortToast(mContext, "\u590d\u5236\u6210\u529f");
                } else if (position == 1) {
                    // The collection call passes 19 and the author's id. Its fail callback is
                    // empty, so a network failure produces no message.
                    ConstantRequest.addTextCollect(19, item.getUser().getId(), view.getText().toString(), new ConstantRequest.CallBack() {
                        @Override
                        public void success(String result) {
                            LogUtil.i("onSucceed: " + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                String message = jsonObject.getString("message");
                                if (code == 1) {
                                    ToastUtils.showShortToast(mContext, "\u6dfb\u52a0\u6536\u85cf\u6210\u529f");
                                } else {
                                    ToastUtils.showShortToast(mContext, message);
                                }
                            } catch (Exception e) {
                                ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                            }
                        }

                        @Override
                        public void fail(String error) {

                        }
                    });

                }
            }
        });
    }

    @Override
    public void fullScreen(List<CircleItem> items, int x) {
        // Leaving full screen from this page simply closes the Activity, and the list and index
        // arguments are not used.
        finishAnimActivity();
    }

    @Override
    public void collectionCircle(int mposition, String type) {
        CircleItem item = circleAdapter.getDatas().get(mposition);
        // Casts the extra to CircleInfo.DataBean and parses its business id without checks, so it
        // depends on the item having been built by requestCircleList or having the same kind of
        // extra.
        ConstantRequest.addVideoCollect(19, item.getUser().getId(), Integer.parseInt(((CircleInfo.DataBean) item.getExtra()).getBusiness_id()), new ConstantRequest.CallBack() {
            @Override
            public void success(String result) {
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        ToastUtils.showShortToast(mActivity, "\u6dfb\u52a0\u6536\u85cf\u6210\u529f");
                    } else {
                        ToastUtils.showShortToast(mActivity, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mActivity, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String error) {

            }
        });
    }

    @Override
    public void shareCircle(int position, String type) {
        // Shares the video to a chat. The post id, cover and video URLs go into a CircleMessage
        // serialized with Gson under SHARE_JSON, and SHARE_TYPE tells ShareChatActivity it is a
        // circle video.
        CircleItem item = circleAdapter.getDatas().get(position);
        Bundle mData = new Bundle();
        mData.putString("SHARE_TYPE", "CIRCLE_VIDEO_TYPE");
        Gson gson = new Gson();
        CircleMessage.ContentBean bean = new CircleMessage.ContentBean();
        bean.setCover_url(item.getVideoImgUrl());
        bean.setVideo_url(item.getVideoUrl());
        // Integer.parseInt on the item id throws NumberFormatException when the id is not numeric.
        CircleMessage message = new CircleMessage(Integer.parseInt(item.getId()), bean, "[\u89c6\u9891]");
        String toJson = gson.toJson(message);
        mData.putString("SHARE_JSON", toJson);
        Intent sharec = new Intent(mActivity, ShareChatActivity.class);
        // NEW_TASK is added because the launch goes through mActivity rather than this Activity
        // instance.
        sharec.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharec.putExtras(mData);
        mActivity.startActivity(sharec);
    }

    @Override
    public void showCommentList(final List<CommentItem> commentsList, CommentConfig commentConfig) {
        // The config is stored first so that showCommentDialog, reached from either branch, sees
        // the current reply target.
        this.commentConfig = commentConfig;
        // While a comment list dialog is already open, only the input dialog is shown and the list
        // is left as it is. Its data is refreshed separately through updateCommentList.
        if (commentDialog != null) {
            showCommentDialog();
        } else {
            commentDialog = new CommentDialog();
            commentDialog.setPresenter(circlePresenter);
            // The dialog remembers the post position from the config when it is created. Later
            // calls reuse that dialog until it is dismissed.
            commentDialog.setPosition(this.commentConfig.circlePosition);
            commentDialog.setOnInitListener(new CommentDialog.OnInitListener() {

                @Override
                public void init(DialogFragment commentDialog, View decorView) {
                    // Sets the list through the field because the callback's own commentDialog
                    // parameter is a DialogFragment without setData. commentsList is the list
                    // captured when the dialog was created.
                    TikTokActivity.this.commentDialog.setData(commentsList);
                }

                @Override
                public void showComment() {
                    showCommentDialog();
                }
            });
            commentDialog.setOnDismissListener(new CommentDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field on dismiss makes the next showCommentList build a fresh
                    // dialog with the new post's list and position. It also turns
                    // updateCommentList into a no-op.
                    commentDialog = null;
                }
            });
            commentDialog.show(getSupportFragmentManager(), "CommentDialog");
        }
    }

    /**
     * Shares the CircleItem's own comment list with the open dialog, so add and delete only need
     * to pass item.getComments() again.
     */
    public void updateCommentList(final List<CommentItem> commentsList) {
        if (commentDialog != null) {
            commentDialog.setData(commentsList);
        }
    }

    public void showCommentDialog() {
        // Only one input dialog exists at a time. Any previous one is dismissed and dropped before
        // a new one is built.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomDialog.Builder(mContext)
                .setContentView(R.layout.layout_editview)
                .setGravity(Gravity.BOTTOM | Gravity.RIGHT)
                .setBackgroundDrawable(true)
                .setLayoutParams(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog dialog) {
                        LinearLayout editTextBodyLl = (LinearLayout) dialog.findViewById(R.id.editTextBodyLl);
                        final EditText circleEt = (EditText) dialog.findViewById(R.id.circleEt);
                        TextView sendIv = (TextView) dialog.findViewById(R.id.sendIv);
                        // Shows a reply hint with the target's name only for a REPLY config whose
                        // reply user has a non-empty name. Every other case, including a null
                        // config, falls back to the generic hint resource.
                        if (commentConfig != null && commentConfig.replyUser != null &&
                                commentConfig.commentType == CommentConfig.Type.REPLY &&
                                !TextUtils.isEmpty(commentConfig.replyUser.getName())) {
                            circleEt.setHint("\u56de\u590d" + commentConfig.replyUser.getName());
                        } else {
                            circleEt.setHint(getResources().getString(R.string.str_cirlce_send_msg_hint));
                        }
                        editTextBodyLl.setVisibility(View.VISIBLE);
                        SoftKeyBoardUtil.showSoftInput(mContext, circleEt);

                        sendIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (circlePresenter != null) {
                                    // Text is trimmed before the empty check, so input made only
                                    // of spaces is rejected with a toast and the dialog stays
                                    // open.
                                    String content = circleEt.getText().toString().trim();
                                    if (TextUtils.isEmpty(content)) {
                                        Toast.makeText(mContext, "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a...", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Hands the text and the stored config to the video presenter.
                                    // The keyboard is hidden and the input dialog dismissed right
                                    // after, without waiting for the server reply.
                                    circlePresenter.addComment(content, commentConfig);
                                    SoftKeyBoardUtil.hideKeyBoard(mContext, circleEt.getWindowToken());
                                    TikTokActivity.this.dialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .setOnTouchOutsideListener(new CustomDialog.Builder.OnTouchOutsideListener() {
                    @Override
                    public void touchOutSide() {
                        // Here dialog is the Activity field, not a callback parameter, so the null
                        // check covers a touch arriving after the field was cleared.
                        if (dialog != null) {
                            EditText circleEt = (EditText) dialog.findViewById(R.id.circleEt);
                            SoftKeyBoardUtil.hideKeyBoard(mActivity, circleEt.getWindowToken());
                        }
                    }
                })
                .build();
    }

    @Override
    public void updateEditTextBodyVisible(int visible, CommentConfig config) {
    }

    @Override
    public void addFriend(int circlePosition) {
        // Uses the post author's numeric customer id to look up friend status before any request
        // is sent.
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        getFriendInfo(item.getCustomer_id(), circlePosition);
    }

    /**
     * 获取对方用户信息
     *
     * @param customer_id 账户id
     */
    private void getFriendInfo(int customer_id, final int circlePosition) {
        // The loading dialog is shown here and hidden in onFinish, so it closes whether the lookup
        // succeeds or fails.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        PostRequest<String> mPostRequest = OkGo.post("https://api-server.example/Customer/getFriendInfo");
        mPostRequest.params("customer_id", customer_id);
        mPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                CircleUserDetails circleUserDetails = GsonUtil.fromJson(result, CircleUserDetails.class);
                // A null parse result or a code other than 1 both show the no-such-user message.
                // An is_friend value of 1 only shows a toast, and anything else opens the confirm
                // dialog.
                if (circleUserDetails != null && circleUserDetails.getCode() == 1) {
                    if (circleUserDetails.getData().getIs_friend() == 1) {
                        // 已经是好友
                        ToastUtil.toastShortMessage("\u4f60\u4eec\u5df2\u7ecf\u662f\u597d\u53cb\u4e86");
                    } else {
                        // 添加好友
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext)
                                .setContentView(R.layout.dialog_cancel_ok)
                                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {

                                    @Override
                                    public void init(CustomDialog dialog) {
                                        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
                                        TextView content = (TextView) dialog.findViewById(R.id.content);
                                        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                                        TextView ok_button = (TextView) dialog.findViewById(R.id.tv_ok);

                                        title.setText("\u6dfb\u52a0\u597d\u53cb");
                                        content.setText(String.format("\u662f\u5426\u6dfb\u52a0 %s \u4e3a\u597d\u53cb", circleUserDetails.getData().getCustomer_name()));
                                        content.setGravity(Gravity.LEFT);
                                        tv_cancel.setTextColor(mContext.getResources().getColor(R.color.color_c8));
                                        tv_cancel.setText("\u53d6\u6d88");
                                        ok_button.setText("\u786e\u5b9a");

                                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        ok_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                // The friend request is sent to the user_name from
                                                // the lookup, not to the numeric customer id, and it
                                                // carries the post position so the result can update
                                                // that item.
                                                addFriend(circleUserDetails.getData().getUser_name(), circlePosition);
                                            }
                                        });
                                    }
                                });
                        builder.build();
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

    /**
     * Sends a friend request through TIMFriendshipManager. An empty userId returns without doing
     * anything, and the add wording is formatted with the current user's name.
     */
    public void addFriend(String userId, final int circlePosition) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // 添加好友
        String msg = String.format("\u6211\u662f%s", ConstantRequest.getUser(mContext).getName());
        TIMFriendRequest request = new TIMFriendRequest(userId);
        request.setAddWording(msg);
        request.setRemark("");
        request.setAddSource("android");
        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "addFriend err code = " + code + ", desc = " + desc);
                // Error code 30003 gets the no-such-user string resource. Any other error shows
                // its raw code and description.
                if (code == 30003) {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.request_use_no_exist));
                } else {
                    ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                }
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                Log.i(TAG, "addFriend success result = " + result.toString());
                switch (result.getResultCode()) {
                    case 0:
                        ToastUtil.toastShortMessage("\u6210\u529f");
                        // 刷新当前好友状态
                        circleAdapter.getDatas().get(circlePosition).setIs_friend(1);
                        circleAdapter.notifyDataSetChanged();
                        break;
                    case 30001:
                        //重复添加好友
                        if (TextUtils.equals(result.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                            ToastUtil.toastShortMessage("\u5bf9\u65b9\u5df2\u662f\u60a8\u7684\u597d\u53cb");
                            break;
                        }
                    case 30010:
                        //自己好友已满
                        ToastUtil.toastShortMessage("\u60a8\u7684\u597d\u53cb\u6570\u5df2\u8fbe\u7cfb\u7edf\u4e0a\u9650");
                        break;
                    case 30014:
                        //对方好友已满
                        ToastUtil.toastShortMessage("\u5bf9\u65b9\u7684\u597d\u53cb\u6570\u5df2\u8fbe\u7cfb\u7edf\u4e0a\u9650");
                        break;
                    case 30515:
                        //对方在我的黑名单中
                        ToastUtil.toastShortMessage("\u88ab\u52a0\u597d\u53cb\u5728\u81ea\u5df1\u7684\u9ed1\u540d\u5355\u4e2d");
                        break;
                    case 30516:
                        //对方禁止加好友
                        ToastUtil.toastShortMessage("\u5bf9\u65b9\u5df2\u7981\u6b62\u52a0\u597d\u53cb");
                        break;
                    case 30525:
                        //我在对方的黑名单中
                        ToastUtil.toastShortMessage("\u60a8\u5df2\u88ab\u88ab\u5bf9\u65b9\u8bbe\u7f6e\u4e3a\u9ed1\u540d\u5355");
                        break;
                    case 30539:
                        //等待同意
                        ToastUtil.toastShortMessage("\u7b49\u5f85\u597d\u53cb\u5ba1\u6838\u540c\u610f");
                        break;
                    // Codes not listed are shown raw as the code followed by its info text, in a
                    // long toast.
                    default:
                        ToastUtil.toastLongMessage(result.getResultCode() + " " + result.getResultInfo());
                }
            }
        });
    }

    /**
     * Follows the item's author. When the reply reports code 1, every loaded item by the same
     * author is marked followed.
     */
    @Override
    public void addFollow(int circlePosition) {
        // The item is looked up before the request, and its customer id is both the request
        // parameter and the key compared in the success loop.
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        PostRequest<String> mPostRequest = OkGo.post("https://api-server.example/Study/follow");
        mPostRequest.params("customer_id", circleItem.getCustomer_id());
        mPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-1 code shows the message through optString, which gives an empty
                    // string if the key is missing. A parse failure shows the generic error. Both
                    // cases return before any local change.
                    if (jsonObject.getInt("code") != 1) {
                        ToastUtils.showShortToast(mContext, jsonObject.optString("message"));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    return;
                }
                // Compares customer ids with ==, so if posts by author 42 sit at positions 0 and
                // 3, both get is_follow set to 1.
                for (CircleItem item : circleAdapter.getDatas()) {
                    if (circleItem.getCustomer_id() == item.getCustomer_id()) {
                        item.setIs_follow(1);
                    }
                }
                circleAdapter.notifyDataSetChanged();
                LiveDataBus.get().postValue("addFollow", circleItem);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    /**
     * Unfollows the author. When the reply reports code 1, the follow flag is cleared on every
     * loaded item by that author.
     */
    @Override
    public void deleteFollow(int circlePosition) {
        // Mirrors addFollow with the cancel endpoint. Local state changes only after a reply with
        // code 1.
        CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        PostRequest<String> mPostRequest = OkGo.post("https://api-server.example/Study/followCancel");
        mPostRequest.params("customer_id", circleItem.getCustomer_id());
        mPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 1) {
                        ToastUtils.showShortToast(mContext, jsonObject.optString("message"));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                    return;
                }
                // Clears is_follow on every loaded post whose customer id equals the target's,
                // then publishes the tapped item as deleteFollow.
                for (CircleItem item : circleAdapter.getDatas()) {
                    if (circleItem.getCustomer_id() == item.getCustomer_id()) {
                        item.setIs_follow(0);
                    }
                }
                circleAdapter.notifyDataSetChanged();
                LiveDataBus.get().postValue("deleteFollow", circleItem);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    /**
     * @param targetView   弹窗中心要依赖的View
     * @param circlePosition
     * @param itemStr      弹窗显示的文字
     */
    private void showCommentPopWindow(View targetView, int circlePosition, String[] itemStr, CircleViewHolder.OnPopClickListener listener) {
        // Copies the labels into a list because showPopupListWindow takes a List. The menu order
        // decides the indexes handed to the listener.
        List<String> list = new ArrayList<>();
        for (String str : itemStr) {
            list.add(str);
        }

        BubblePopupView popupWindow = new BubblePopupView(targetView.getContext());
        // Position offsets and reversal height are all zero, so the bubble is placed only by
        // targetView, with no extra shift.
        popupWindow.setShowTouchLocation(false); // 设置不用弹出位置作为偏移量
        popupWindow.setReversalHeight(0);
        float dx = 0;
        float dy = 0;
        popupWindow.showPopupListWindow(targetView, circlePosition, dx, dy,
                list, new BubblePopupView.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contentPosition) {
                        // Returning true for every view means the menu is allowed for any target
                        // this method is called with.
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contentPosition, int position) {
                        // Forwards the chosen index to the caller. A null listener means clicks
                        // are ignored.
                        if (listener != null) {
                            listener.onPopListItemClick(contextView, contentPosition, position);
                        }
                    }
                });
    }


}
