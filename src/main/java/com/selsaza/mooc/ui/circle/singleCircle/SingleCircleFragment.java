/*
 * Shows one circle post in detail and handles its likes, comments, deletion, links, avatar taps
 * and long-press menus. onCreate reads the layout flag and post id and registers a back callback;
 * onCreateView builds the title bar and list, then asks SingCirclePresenter for the post, which
 * arrives through updateInfo and fills the adapter. Row view holders report user actions to
 * CirclePresenter, which calls the update2* methods; those that send requests post with OkGo and
 * change the local CircleItem only when the reply's code is 1. A global layout listener measures
 * the soft keyboard and scrolls so the post or comment being answered stays above the input bar.
 * Closing removes the fragment through the manager from setView in horizontal mode, and finishes
 * the activity otherwise.
 */
package com.selsaza.mooc.ui.circle.singleCircle;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.model.CircleInfo;
import com.selsaza.mooc.model.CircleSingleInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.CircleDataUtils;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.circle.viewHolder.OfficialAccountArticleViewHolder;
import com.selsaza.mooc.ui.circle.viewHolder.OfficialAccountSeriesCourseViewHolder;
import com.selsaza.mooc.ui.circle.viewHolder.OfficialAccountVideoViewHolder;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.util.CircleMoreDialogUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.CircleAdapter;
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
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.mvp.contract.CircleContract;
import com.kathline.friendcircle.mvp.presenter.CirclePresenter;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.kathline.friendcircle.utils.CommonUtils;
import com.kathline.friendcircle.widgets.CommentListView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the view for two presenters: SingCirclePresenter loads the single post, and
 * CirclePresenter routes like, comment and delete actions from the rows back into this class. The
 * CallBack interface supplies the fragment manager and containers through setView.
 */
public class SingleCircleFragment extends BasePresenterFragment<SingCirclePresenter> implements SingCircleContract.View, CircleContract.View, CallBack {

    private View mBaseView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AdapterWrapper adapterWrapper;

    private EditText editText;
    private TextView sendIv;
    private LinearLayout edittextbody;

    private RelativeLayout bodyLayout;

    private CirclePresenter circlePresenter;
    private CircleAdapter circleAdapter;

    /**
     * Geometry cached by the layout listener and the measuring step, all in pixels;
     * getListviewOffset combines them into a scroll offset.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    private int currentKeyboardH;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    /**
     * Target of the comment being typed; null whenever the input bar is hidden, which also stops
     * the keyboard listener from scrolling.
     */
    private CommentConfig commentConfig;

    private TitleBar titleBar;
    /**
     * Id of the post to load, read from the arguments; it stays 0 when no arguments were passed.
     */
    private int study_id;

    /**
     * Holders are kept as fields so updateInfo can set comment permission on each of them and the
     * back callback can reach the image and video helpers.
     */
    private URLViewHolder urlViewHolder;
    private VideoViewHolder videoViewHolder;
    private ImageViewHolder imageViewHolder;
    private TXTViewHolder txtViewHolder;
    private OfficialAccountArticleViewHolder officialAccountArticleViewHolder;
    private OfficialAccountVideoViewHolder officialAccountVideoViewHolder;
    private OfficialAccountSeriesCourseViewHolder officialAccountSeriesCourseViewHolder;

    /**
     * Set through setView; the fragment manager is used only when isHorizontal is true, to remove
     * this fragment.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight, flContent;

    /**
     * Enabled only while the image viewer is open, so Back closes the viewer instead of leaving
     * the screen.
     */
    private OnBackPressedCallback onBackPressedCallback;

    private boolean isHorizontal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values default (false and 0) when arguments are missing.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            study_id = getArguments().getInt("single_circle_id", 0);
        }
        // Starts disabled so Back behaves normally until the image viewer reports it is open.
        onBackPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                // Disables itself before handling, so the next Back press goes to the default
                // handling unless the viewer opens again.
                onBackPressedCallback.setEnabled(false);
                if (imageViewHolder.getImageWatcher() != null) {
                    imageViewHolder.getImageWatcher().handleBackPressed();
                }
                if (videoViewHolder.getVideoHelper() != null) {
                    videoViewHolder.getVideoHelper().removeExistingOverlayInView();
                }
            }
        };
        // Registering with this fragment as owner removes the callback when the fragment's
        // lifecycle ends.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_single_circle, container, false);
        // Order matters: initView creates the view holders and adapter before the request starts,
        // because updateInfo writes to them when the post arrives.
        initTitle();
        initView();
        // The id is sent as a string, so a missing argument requests "0".
        presenter.getInfo(study_id + "");
        return mBaseView;
    }

    private void initView() {
        bodyLayout = (RelativeLayout) mBaseView.findViewById(R.id.bodyLayout);
        recyclerView = (RecyclerView) mBaseView.findViewById(R.id.recyclerView);

        edittextbody = (LinearLayout) mBaseView.findViewById(R.id.editTextBodyLl);
        editText = (EditText) mBaseView.findViewById(R.id.circleEt);
        sendIv = (TextView) mBaseView.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the list and its presenter exist; the input bar still
                // closes.
                if (circlePresenter != null) {
                    String content = editText.getText().toString().trim();
                    // Whitespace-only text is rejected after trimming; returning here keeps the
                    // input bar open so the user can keep typing.
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // commentConfig is passed before the next call resets the field to null, so
                    // the request still knows which post and user it targets.
                    circlePresenter.addComment(content, commentConfig);
                }
                updateEditTextBodyVisible(View.GONE, null);
            }
        });

        initRecycleView();
        setViewTreeObserver();
    }



    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        // Every holder below gets the same presenter and a like type of 1 before it is registered,
        // so any row's actions reach this fragment through CirclePresenter.
        circlePresenter = new CirclePresenter(this);
        circleAdapter = new CircleAdapter(mActivity);
        UnknownViewHolder unknownViewHolder = new UnknownViewHolder(mActivity);
        unknownViewHolder.setCirclePresenter(circlePresenter);
        unknownViewHolder.setLikeType(1);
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


        // Mirrors the viewer's open state into the back callback.
        imageViewHolder.setOnImageWatcherListener(new ImageViewHolder.OnImageWatcherListener() {
            @Override
            public void isOpen(boolean open) {
                onBackPressedCallback.setEnabled(open);
            }
        });
        imageViewHolder.setWatcherLongPressListener(new ImageViewHolder.OnWatcherLongPressListener() {
            @Override
            public void onLongPress(View view, Uri targetUrl, int layoutPosition, int watchPosition) {
                // layoutPosition is used directly as a data index, which holds because the wrapper
                // has a footer and no header rows.
                CircleItem cItem = circleAdapter.getDatas().get(layoutPosition);
                // The item is serialised and parsed again with Gson so the dialog gets a new
                // CircleItem whose extra is typed as CircleInfo.DataBean.
                Gson gson = new Gson();
                String json = gson.toJson(cItem);
                CircleItem<CircleInfo.DataBean> circleItem = gson.fromJson(json,new TypeToken<CircleItem<CircleInfo.DataBean>>(){}.getType());
                CircleMoreDialogUtil.getInstance(mActivity).showDialog(circleItem,watchPosition);
            }
        });

        // The wrapper adds footer support around the circle adapter; notifications later go
        // through the wrapper so the footer stays counted.
        adapterWrapper = new AdapterWrapper(circleAdapter);
        recyclerView.setAdapter(adapterWrapper);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        //添加加载更多
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_load_more, recyclerView, false);
        view.setVisibility(View.GONE);
        adapterWrapper.addFooterView(view);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list while the input bar is open only closes it; returning true
                // consumes the event so the tap does not also trigger a row.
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
    }

    private void initTitle() {
        titleBar = (TitleBar) mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("详情");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Keeps a reference to the fragment for the anonymous action below.
        SingleCircleFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode the fragment sits in a container of another screen, so it is
                // removed; otherwise its activity is closed with an animation.
                if (isHorizontal) {
                    fragmentManager
                            .beginTransaction()
                            .remove((BaseFragment) fragment)
                            .commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; when it is not found the height
        // stays 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    private void setViewTreeObserver() {
        // Fires after every layout pass, which is when a shown or hidden soft keyboard changes the
        // visible frame.
        bodyLayout = (RelativeLayout) mBaseView.findViewById(R.id.bodyLayout);
        ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout callbacks can arrive after the fragment is detached, when getResources
                // would fail.
                if (!isAdded()) return;
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();
                int screenH = bodyLayout.getRootView().getHeight();
                // The frame top is forced to the status bar height so the subtraction below
                // measures only the space the keyboard takes.
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                // Example: root height 2000, frame bottom 1200, top 60 gives 2000 - (1200 - 60) =
                // 860 pixels of keyboard.
                int keyboardH = screenH - (r.bottom - r.top);
                Log.d(TAG, "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);
                // Layout passes are frequent; only a change in keyboard height is acted on.
                if (keyboardH == currentKeyboardH) {
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;
                // Cached values are refreshed only on a change, so getListviewOffset uses the
                // heights measured with the keyboard in its new state.
                editTextBodyHeight = edittextbody.getHeight();
                // Below 150 pixels the keyboard counts as closed, so the input bar is hidden and
                // commentConfig cleared.
                if (keyboardH < 150) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                // The header count is added because the layout manager indexes adapter rows, which
                // include any wrapper headers.
                if (layoutManager != null && commentConfig != null) {
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition + adapterWrapper.getHeadersCount(), getListviewOffset(commentConfig));
                }
            }
        });
    }

    /**
     * 朋友圈删除
     *
     * @param cicleId
     */
    @Override
    public void update2DeleteCircle(final String cicleId) {
        // A confirm dialog comes first; the delete request is sent only from its OK button.
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_cancel_ok)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(final CustomDialog customDialog) {
                        TextView content = (TextView) customDialog.findViewById(R.id.content);
                        TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);
                        TextView tv_ok = (TextView) customDialog.findViewById(R.id.tv_ok);
                        content.setText(R.string.str_confirm_to_delete);
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                                // The post id is sent as study_id; the reply is read as JSON with
                                // code and message fields.
                                PostRequest request = (PostRequest) OkGo.<String>post("https://api-server.example/Study/delStudy")
                                        .params("study_id", cicleId, new boolean[0]);
                                request.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String data = response.body();
                                        LogUtil.i("onSucceed: " + data);
                                        try {
                                            JSONObject result = new JSONObject(data);
                                            int code = result.getInt("code");
                                            String message = result.getString("message");
                                            if (code == 1) {
                                                // Posts an "update_circle" event on the bus so other
                                                // observers can refresh before this screen closes.
                                                LiveDataBus.get().postValue("update_circle", "");
                                                if (isHorizontal) {
                                                    fragmentManager
                                                            .beginTransaction()
                                                            .remove((BaseFragment) SingleCircleFragment.this)
                                                            .commitAllowingStateLoss();
                                                } else {
                                                    finishAnimActivity();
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

    /**
     * 添加点赞
     *
     * @param circlePosition
     */
    @Override
    public void update2AddFavorite(final int circlePosition) {
        // The like for the current user is built before the request and added locally only if the
        // server reports success.
        final FavoriteItem favoriteItem = CircleDataUtils.createCurUserFavortItem(mContext);
        final CircleItem item = circleAdapter.getDatas().get(circlePosition);

        PostRequest request = (PostRequest) OkGo.<String>post("https://api-server.example/Study/hands")
                .params("study_id", item.getId(), new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                try {
                    JSONObject result = new JSONObject(data);
                    int code = result.getInt("code");
                    String message = result.getString("message");
                    if (code == 1) {
                        // notifyDataSetChanged goes through the wrapper so the footer position
                        // stays correct.
                        item.getFavoriters().add(favoriteItem);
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

    /**
     * 取消点赞
     *
     * @param circlePosition
     * @param favoriteId
     */
    @Override
    public void update2DeleteFavorite(int circlePosition, String favoriteId) {
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        final List<FavoriteItem> items = item.getFavoriters();
        // Linear search for the first like with the given id; if none matches no request is sent.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (favoriteId.equals(items.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            final FavoriteItem target = items.get(index);
            // Posts to the same endpoint as adding a like, with only the post id.
            PostRequest request = (PostRequest) OkGo.<String>post("https://api-server.example/Study/hands")
                    .params("study_id", item.getId(), new boolean[0]);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String data = response.body();
                    LogUtil.i("onSucceed: " + data);
                    try {
                        JSONObject result = new JSONObject(data);
                        int code = result.getInt("code");
                        String message = result.getString("message");
                        if (code == 1) {
                            // The like was captured before the request and is removed by identity,
                            // so a list change while the request is pending does not matter.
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
     * 添加评论
     *
     * @param circlePosition
     * @param content
     * @param commentConfig
     */
    @Override
    public void update2AddComment(int circlePosition, final String content, final CommentConfig commentConfig) {
        CircleItem item = circleAdapter.getDatas().get(circlePosition);

        PostRequest request = (PostRequest) OkGo.<String>post("https://api-server.example/Study/addComment");
        request.params("study_id", item.getId(), new boolean[0]);
        request.params("content", content, new boolean[0]);
        // The parent user id is sent only for a reply that names a user; a public comment omits
        // it.
        if (commentConfig.commentType == CommentConfig.Type.REPLY && commentConfig.replyUser != null) {
            request.params("parent_customer_id", commentConfig.replyUser.getId(), new boolean[0]);
        }
        PostRequest finalRequest = request;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                try {
                    JSONObject result = new JSONObject(data);
                    int code = result.getInt("code");
                    String message = result.getString("message");
                    if (code == 1) {
                        // The new comment's id comes from the reply's data object and becomes the
                        // id of the local CommentItem.
                        JSONObject object = result.getJSONObject("data");
                        String comment_id = object.getString("comment_id");
                        object.getString("study_id");
                        String parent_customer_id = object.getString("parent_customer_id");
                        CommentItem newItem = null;
                        // The comment type chooses between a plain comment and a reply that
                        // records the user being answered.
                        if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
                            finalRequest.params("parent_customer_id", parent_customer_id, new boolean[0]);
                            newItem = CircleDataUtils.createPublicComment(mContext, comment_id, content);
                        } else if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                            // 回复评论
                            finalRequest.params("parent_customer_id", parent_customer_id, new boolean[0]);
                            newItem = CircleDataUtils.createReplyComment(mContext, comment_id, commentConfig.replyUser, content);
                        }
                        // The new comment is appended to the post's list, so it shows last.
                        item.getComments().add(newItem);
                        adapterWrapper.notifyDataSetChanged();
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
                editText.setText("");
            }
        });
    }

    /**
     * 删除评论
     *
     * @param circlePosition
     * @param commentId
     */
    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        final List<CommentItem> items = item.getComments();
        // Finds the first comment with the given id; if none matches no request is sent.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (commentId.equals(items.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // The target is captured so the success callback removes that exact object even if the
            // list changed meanwhile.
            final CommentItem target = items.get(index);
            ((PostRequest) ((PostRequest) OkGo.<String>post("https://api-server.example/Study/delComment")
                    .params("comment_id", items.get(index).getId(), new boolean[0]))
                    .params("study_id", item.getId(), new boolean[0]))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String data = response.body();
                            LogUtil.i("onSucceed: " + data);
                            try {
                                JSONObject result = new JSONObject(data);
                                int code = result.getInt("code");
                                String message = result.getString("message");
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

    @Override
    public void update2loadData(int page, List<CircleItem> datas) {

    }

    /**
     * 更新底部编辑框
     *
     * @param visibility
     * @param commentConfig
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Stored so the keyboard listener can scroll to the target once the keyboard height
        // settles; hiding passes null and clears it.
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        // Measurement runs before the keyboard appears, so the item height and comment offset are
        // ready when the layout listener computes the scroll.
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);
            // The hint names the user being answered when a name is known, and falls back to the
            // default hint otherwise.
            if (commentConfig.replyUser != null && !TextUtils.isEmpty(commentConfig.replyUser.getName())) {
                editText.setHint("回复" + commentConfig.replyUser.getName());
            } else {
                editText.setHint(getResources().getString(R.string.str_cirlce_send_msg_hint));
            }
        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);
            // Restores the default hint so a reply hint does not persist into the next comment.
            editText.setHint(getResources().getString(R.string.str_cirlce_send_msg_hint));
        }
    }

    /**
     * 打开链接
     *
     * @param circlePosition
     * @param url
     * @param txt
     * @return
     */
    @Override
    public boolean openUrl2(int circlePosition, String url, String txt) {
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        // Only posts with extra data open a page; the method returns true either way.
        if (item.getExtra() != null) {
            CircleSingleInfo.DataBean data = (CircleSingleInfo.DataBean) item.getExtra();
            Intent intent = new Intent(mContext, JsWebViewActivity.class);
            Bundle bundle = new Bundle();
            // The business id is stored as a string and parsed to an int for the web page.
            bundle.putInt("id", Integer.parseInt(data.getBusiness_id()));
            int type = 0;
            // Maps the item type string to a numeric code for Constants.toWebType; any type not
            // listed keeps 0.
            switch (item.getType()) {
                case "text":
                    type = 1;
                    break;
                case "image":
                    type = 2;
                    break;
                case "video":
                    type = 3;
                    break;
                case "official_account_article":
                    type = 12;
                    break;
                case "official_account_video":
                    type = 13;
                    break;
                case "official_account_series_course":
                    type = 14;
                    break;
            }
            bundle.putInt("type", Constants.toWebType(type));
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return true;
    }

    /**
     * 打开用户资料
     *
     * @param userBean
     */
    @Override
    public void clickAvatar(User userBean) {
        // Copies the circle user into a ContactItemBean, the form the profile screen reads from
        // its "content" extra.
        ContactItemBean bean = new ContactItemBean();
        bean.setId(userBean.getId());
        bean.setAvatarurl(userBean.getHeadUrl());
        bean.setNickname(userBean.getName());
        Intent intent = new Intent(mContext, InfoActivity.class);
        intent.putExtra("content", bean);
        intent.putExtra("from", "circle");
        startAnimActivity(intent);
        // The profile opens and this screen closes right after: in horizontal layout the fragment
        // is removed from its container, as the title bar's Back does.
        if (isHorizontal) {
            fragmentManager
                    .beginTransaction()
                    .remove((BaseFragment) this)
                    .commitAllowingStateLoss();
        } else {
            finishAnimActivity();
        }
    }

    @Override
    public void onLongClickContent(final TextView textView, final int position) {
        // The item is read now so the collect request uses this post's author even if the list
        // changes while the menu is open.
        final CircleItem circleItem = circleAdapter.getDatas().get(position);
        showCommentPopWindow(textView, position, new String[]{"复制", "收藏"},
                new CircleViewHolder.OnPopClickListener() {
                    @Override
                    public void onPopListItemClick(View popView, int pos, int postion) {
                        // The third argument is the index of the tapped menu entry: 0 copies the
                        // text, 1 collects it.
                        if (postion == 0) {
                            //复制
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the text as shown in the view rather than from the item's
                            // data.
                            cmb.setText(textView.getText().toString());
                            ToastUtils.showShortToast(mContext, "复制成功");
                        } else if (postion == 1) {
                            // Sends a fixed code of 19 with the author's id and the text; only the
                            // success path reads the reply.
                            ConstantRequest.addTextCollect(19, circleItem.getUser().getId(), textView.getText().toString(), new ConstantRequest.CallBack() {
                                @Override
                                public void success(String data) {
                                    LogUtil.i("onSucceed: " + data);
                                    try {
                                        JSONObject result = new JSONObject(data);
                                        int code = result.getInt("code");
                                        String message = result.getString("message");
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
                                public void fail(String e) {

                                }
                            });
                        }
                    }
                });
    }


    /**
     * Turns the menu labels into the list form the popup takes.
     */
    private List<String> strList(String[] arrStr) {
        List<String> temps = new ArrayList<>();
        for (String s : arrStr) temps.add(s);
        return temps;
    }

    /**
     * 计算listview需要移动的距离
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        // With no comment target there is nothing to align, so no offset.
        if (commentConfig == null) return 0;
        // Example: screen 2000, item 500, keyboard 860, input bar 120, title 100 gives an offset
        // of 420, so the item's top sits 420 pixels down and its bottom ends at 920, right above
        // the input bar.
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - titleBar.getHeight();//listview需要高度的偏移量
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            // For a reply the list moves further by the comment's distance from the item bottom,
            // so the answered comment, not the whole post, ends above the input bar.
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        Log.i(TAG, "listviewOffset : " + listviewOffset);
        return listviewOffset;
    }

    /**
     * 测量偏移量
     *
     * @param commentConfig
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        // Called on hide with null too, when there is nothing to measure.
        if (commentConfig == null) return;

        // getChildAt counts only attached rows, so the adapter position is shifted by the first
        // visible position to get a child index.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition + adapterWrapper.getHeadersCount() - firstPosition);
        // When the row is off screen the previous height is kept.
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentConfig.commentType == CommentConfig.Type.REPLY && selectCircleItem != null) {
            //回复评论的情况
            final CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    View parentView = null;
                    do {
                        int subItemBottom = selectCommentItem.getBottom();
                        parentView = (View) selectCommentItem.getParent();
                        if (parentView != null) {
                            // Example: a comment ending at 80 in a list 200 high adds 120; that
                            // list ending at 600 in a row 700 high adds 100, for 220.
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                        selectCommentItem = parentView;
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (circlePresenter != null) {
            // Released before the base teardown runs.
            circlePresenter.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected SingCirclePresenter initPresent() {
        // Creates the presenter that onCreateView uses to load the post.
        return new SingCirclePresenter(this);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return mContext;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading(String type) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void updateInfo(CircleItem<CircleSingleInfo.DataBean> info) {
        CircleSingleInfo.DataBean data =  info.getExtra();
        User user = ConstantRequest.getUser(mContext);
        // Commenting is allowed when the post's author is a friend or is the current user; the
        // author id is turned into a string to compare with the user id.
        txtViewHolder.allowComment(data.getIs_friend() == 1 || (data.getCustomer_id()+"").equals(user.getId()));
        imageViewHolder.allowComment(data.getIs_friend() == 1 || (data.getCustomer_id()+"").equals(user.getId()));
        videoViewHolder.allowComment(data.getIs_friend() == 1 || (data.getCustomer_id()+"").equals(user.getId()));
        urlViewHolder.allowComment(data.getIs_friend() == 1 || (data.getCustomer_id()+"").equals(user.getId()));
        officialAccountArticleViewHolder.allowComment(data.getIs_friend() == 1 || (data.getCustomer_id()+"").equals(user.getId()));
        officialAccountVideoViewHolder.allowComment(data.getIs_friend() == 1 || (data.getCustomer_id()+"").equals(user.getId()));
        officialAccountSeriesCourseViewHolder.allowComment(data.getIs_friend() == 1 || (data.getCustomer_id()+"").equals(user.getId()));
        // The list is cleared first so only the loaded post is shown even if updateInfo runs
        // again.
        circleAdapter.getDatas().clear();
        circleAdapter.addData(info);
        circleAdapter.notifyDataSetChanged();

    }


    /**
     * 显示弹出菜单
     *
     * @param v
     * @param of
     * @param items
     * @param listener
     */
    private void showCommentPopWindow(View v, int of, String[] items, CircleViewHolder.OnPopClickListener listener) {
        // The caller's position is handed to the popup and comes back as contextPosition in the
        // click callback.
        BubblePopupView popupView = new BubblePopupView(v.getContext());
        popupView.setShowTouchLocation(false);
        popupView.setReversalHeight(0);
        popupView.showPopupListWindow(v, of, 0, 0, strList(items), new BubblePopupView.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                // Always allows the popup list to show.
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                // The listener is optional; with null, taps on the popup do nothing.
                if (listener != null) {
                    listener.onPopListItemClick(contextView, contextPosition, position);
                }
            }
        });
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Supplies the manager used to remove this fragment in horizontal mode; the containers are
        // stored only.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
