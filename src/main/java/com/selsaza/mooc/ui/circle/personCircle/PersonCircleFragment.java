/*
 * Shows one user's study-circle posts in a paged list, either as its own screen or as a pane in a
 * horizontal two-pane layout. Pages are fetched by POST in requestCircleList: a bus event resets
 * paging to page one, and the list helper's load-more callback asks for the next page. Each
 * response entry is turned into a CircleItem with its photos, likes and comments, and these then
 * replace or extend the adapter's data. A sequence number shared by the request callbacks drops
 * responses that a newer refresh has overtaken. On the owner's own circle a header opens a dialog
 * to publish text, album media or camera captures, and tapping an item opens an image pager or a
 * single-post view. In horizontal mode these screens are added as fragments into the right pane,
 * using the containers passed to setView; otherwise activities are started.
 */
package com.selsaza.mooc.ui.circle.personCircle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.model.CircleInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.CircleDataUtils;
import com.selsaza.mooc.ui.circle.imagePager.ImagePagerActivity;
import com.selsaza.mooc.ui.circle.imagePager.ImagePagerFragment;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.circle.publish.PublishActivity;
import com.selsaza.mooc.ui.circle.publish.PublishFragment;
import com.selsaza.mooc.ui.circle.singleCircle.SingleCircleActivity;
import com.selsaza.mooc.ui.circle.singleCircle.SingleCircleFragment;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.StringUtil;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.FavoriteItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 个人学习圈
 */
public class PersonCircleFragment extends BaseFragment implements CallBack {

    /**
     * Root view inflated in onCreateView; initTitle and the later lookups search inside it, so it
     * must be assigned first.
     */
    private View mBaseView;
    /**
     * Request kinds: a pull refresh restarts at page one and starts a new request generation,
     * while a load-more keeps both the current page and the current generation.
     */
    private static final int TYPE_PULLREFRESH = 1;//下拉刷新
    private static final int TYPE_UPLOADREFRESH = 2;//加载更多
    /**
     * Next page to request, starting at 1. It advances only when a response holds at least one
     * entry, so an empty page is asked for again on the next load-more.
     */
    int page = 1;//当前第几页
    /**
     * Generation counter for refreshes. Each request callback captures its value at send time and
     * ignores its own results once a later refresh has raised it.
     */
    private int requestSeq;
    private PersonCircleAdapter adapter;
    private AdapterWrapper adapterWrapper;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewHelper aRecyclerViewHelper;
    private FooterView footer;

    /**
     * True when the fragment sits in the horizontal two-pane layout; it decides whether navigation
     * adds fragments to the right pane or starts activities.
     */
    private boolean isHorizontal;
    /**
     * Assigned only by setView and used only in the horizontal branches, so in horizontal mode
     * setView has to run before the back button, item taps or publishing are used.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;
    /**
     * Owner of the circle being shown, read from the arguments; a null user makes initRecycleView
     * close the screen.
     */
    private User user;
    /**
     * Origin of the caller, read from the arguments. "im" and "circle" choose which id parameter
     * the request sends; any other value closes the screen when a request is made.
     */
    private String from;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them isHorizontal stays false and user and from stay
        // null.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            user = (User) getArguments().getSerializable("user");
            from = getArguments().getString("from");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: the title and list setup need mBaseView, and initData must follow
        // initRecycleView because its observer uses aRecyclerViewHelper.
        mBaseView = inflater.inflate(R.layout.fragment_person_circle, container, false);
        initTitle();
        swipeRefreshLayout = mBaseView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = mBaseView.findViewById(R.id.recyclerView);
        // The swipe gesture is turned off, so the layout's indicator is only cleared in onFinish;
        // refreshes come from the bus event instead.
        swipeRefreshLayout.setEnabled(false);
        initRecycleView();
        initData();
        return mBaseView;
    }

    /**
     * 监听
     */
    private void initData() {
        // The fragment is the lifecycle owner of the subscription, and each "update_circle" post
        // reloads the list from page one.
        LiveDataBus.get().subscribe("update_circle").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Load-more is switched off before the refresh so the footer cannot fire a page
                // request alongside it; onFinish of the matching request turns it back on.
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        });
    }

    /**
     * 头部
     */
    private void initTitle() {
        TitleBar mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mTitleBar.setTitle("学习圈");
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // Back leaves the same way the screen was opened: in horizontal mode it removes
                // this fragment from its pane, otherwise it finishes the hosting activity with its
                // animation.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(com.selsaza.mooc.ui.circle.personCircle.PersonCircleFragment.this).commitAllowingStateLoss();
                } else {
                    PersonCircleFragment.this.finishAnimActivity();
                }
            }
        });
    }


    /**
     * 初始化学习圈
     */
    private void initRecycleView() {
        // Without a user there is nothing to load, so the screen closes the same way as the back
        // button and the rest of the setup is skipped.
        if (user == null) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
            return;
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);

        //初始化Adapter
        adapter = new PersonCircleAdapter(mActivity);
        //使用Wrapper，可以很方便的添加头部和底部
        adapterWrapper = new AdapterWrapper(adapter);

        //创建底部的view
        footer = new FooterView(mContext, recyclerView);
        // Only the owner's own circle gets the upload header, so a circle viewed for another user
        // offers no publish entry.
        if (user.isSelf()) {
            //创建头部header
            View header = LayoutInflater.from(mContext).inflate(R.layout.item_details_header_data, recyclerView, false);
            header.findViewById(R.id.ll_upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPublishDialog();
                }
            });
            adapterWrapper.addHeaderView(header);
        }
        // The footer is always added; it shows the load-more and error states that the listener
        // below forwards to it.
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);

        //AdapterView监听的封装
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        //设置底部加载时状态的监听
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
            public void setLoadMoreState(boolean show, boolean result) {
                footer.setLoadMoreState(show, result);
            }
        });
        //设置加载更多时的监听
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        //点击学习圈条目：图片/视频打开大图，其他打开详情
        adapter.setOnClickListener(new PersonCircleAdapter.OnClickListener() {
            @Override
            public void onClick(int position, CircleItem<CircleInfo.DataBean> item) {
                // Only image and video posts open the pager, starting at the first media item
                // (position 0). Text and official-account posts open the single post, whose
                // numeric id is parsed from the item id string.
                if (item.getType().equals("image") || item.getType().equals("video")) {
                    // In horizontal mode the new screen is added into fl_right and given the same
                    // manager and containers this fragment received, so it can manage the panes in
                    // turn.
                    if (isHorizontal) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isHorizontal", true);
                        bundle.putSerializable("bean", item);
                        bundle.putInt("position", 0);
                        ImagePagerFragment fragment = new ImagePagerFragment();
                        fragment.setArguments(bundle);
                        fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    } else {
                        ImagePagerActivity.startImagePagerActivity(mContext, item, 0);
                    }
                } else {
                    if (isHorizontal) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isHorizontal", true);
                        bundle.putInt("single_circle_id", Integer.parseInt(item.getId()));
                        SingleCircleFragment fragment = new SingleCircleFragment();
                        fragment.setArguments(bundle);
                        fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    } else {
                        Intent intent = new Intent(mContext, SingleCircleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("single_circle_id", Integer.parseInt(item.getId()));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 请求学习圈
     */
    private void requestCircleList(int type) {
        // A refresh restarts at page 1 and raises the generation. A load-more reuses the current
        // generation, so it is discarded if a refresh starts before it returns.
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        // Example: a load-more is sent with seq 3, then an update_circle event raises requestSeq
        // to 4. When the load-more answer arrives, 3 != 4, so it is dropped and the old page is
        // not appended to the refreshed list.
        final int seq = requestSeq;
        PostRequest<String> request = OkGo.post("https://api.study-circle.example/Study/friendStudy");
        // The same user id goes out under a different parameter name depending on where the screen
        // was opened from.
        if (from.equals("im")) {
            request.params("user_name", user.getId());
        } else if (from.equals("circle")) {
            request.params("customer_id", user.getId());
        } else {
            finishAnimActivity();
            return;
        }
        // Pages hold ten entries, and page is the counter kept above.
        request.params("page", page)
                .params("page_size", 10)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Responses from an overtaken generation change neither the list nor the
                        // page counter.
                        if (seq != requestSeq) {
                            return;
                        }
                        String json = response.body();
                        LogUtil.i("onSucceed: " + json);
                        CircleInfo circleInfo = GsonUtil.fromJson(json, CircleInfo.class);
                        // Only a non-null parsed response with code 1 counts as success; any other
                        // result shows the footer's error state.
                        if (circleInfo != null && circleInfo.getCode() == 1) {
                            List<CircleInfo.DataBean> list = circleInfo.getData();
                            // Example: page 2 returns 10 entries, so page becomes 3; if page 3
                            // then returns none, page stays 3 and the same page is requested next
                            // time.
                            if (list.size() > 0)
                                page++;
                            List<CircleItem> data = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                CircleInfo.DataBean bean = list.get(i);
                                CircleItem<CircleInfo.DataBean> aCircleItem = new CircleItem<>();
                                aCircleItem.setId(bean.getStudy_id());
                                aCircleItem.setCustomer_id(bean.getCustomer_id());
                                aCircleItem.setUser_name(bean.getUser_name());
                                aCircleItem.setContent(bean.getContent());
                                aCircleItem.setCreateTime(bean.getCreate_time());
                                String studyType = bean.getStudy_type();
                                // Maps the server's study_type code to the adapter's type names:
                                // "1" text, "2" image, "3" video, and "12", "13" and "14" the
                                // official-account article, video and series-course types. Any
                                // other code, for example "5", is passed through unchanged.
                                aCircleItem.setType("1".equals(studyType) ? "text" : "2".equals(studyType) ? "image" : "3".equals(studyType) ? "video"
                                        : "12".equals(studyType) ? CircleDataUtils.TYPE_OFFICIAL_ACCOUNT_ARTICLE : "13".equals(studyType) ? CircleDataUtils.TYPE_OFFICIAL_ACCOUNT_VIDEO
                                        : "14".equals(studyType) ? CircleDataUtils.TYPE_OFFICIAL_ACCOUNT_SERIES_COURSE : studyType);
                                aCircleItem.setVideoUrl(bean.getVideo_url());
                                aCircleItem.setVideoImgUrl(bean.getVideo_thumb_url());
                                aCircleItem.setLinkImg(bean.getCover_url());
                                aCircleItem.setLinkTitle(bean.getName());
                                aCircleItem.setIs_follow(bean.getIs_follow());
                                aCircleItem.setIs_friend(bean.getIs_friend());
                                aCircleItem.setHands_num(bean.getHands_num());
                                aCircleItem.setFans_num(bean.getFans_num());
                                // The raw bean is kept as the item's extra, and the circle owner
                                // from the field is attached to every item.
                                aCircleItem.setExtra(bean);
                                aCircleItem.setUser(user);

                                //设置图片
                                List<PhotoInfo> photoInfos = new ArrayList<>();
                                // Each picture becomes a PhotoInfo holding its full-size URL and
                                // its thumbnail URL, in server order.
                                for (CircleInfo.DataBean.PictureListBean pictureListBean : bean.getPicture_list()) {
                                    photoInfos.add(new PhotoInfo(pictureListBean.getPic_url(), pictureListBean.getThumbnail_pic_url()));
                                }
                                aCircleItem.setPhotos(photoInfos);

                                //设置点赞
                                List<FavoriteItem> favoriters = new ArrayList<>();
                                for (CircleInfo.DataBean.HandsListBean hand_lis : bean.getHands_list()) {
                                    FavoriteItem favoriteItem = new FavoriteItem();
                                    favoriteItem.setId(hand_lis.getCustomer_id());
                                    // A liker is marked as self when their id equals the logged-in
                                    // user's id from ConstantRequest.
                                    boolean isSelf = ConstantRequest.getUser(mContext).getId().equals(hand_lis.getCustomer_id());
                                    // This local user shadows the field of the same name only
                                    // inside the loop body; the item's owner set above is the
                                    // field.
                                    User user = new User(hand_lis.getCustomer_id(),
                                            hand_lis.getCustomer_name(),
                                            hand_lis.getAvatar_url(), isSelf);
                                    favoriteItem.setUser(user);
                                    favoriters.add(favoriteItem);
                                }
                                aCircleItem.setFavoriters(favoriters);

                                //设置评论
                                List<CommentItem> comments = new ArrayList<>();
                                for (CircleInfo.DataBean.CommentListBean comment_liss : bean.getComment_list()) {
                                    CommentItem commentItem = new CommentItem();
                                    commentItem.setId(comment_liss.getComment_id());
                                    commentItem.setContent(comment_liss.getContent());
                                    boolean isSelf = ConstantRequest.getUser(mContext).getId().equals(comment_liss.getCustomer_id());
                                    User user = new User(comment_liss.getCustomer_id(), comment_liss.getCustomer_name(),
                                            comment_liss.getAvatar_url(), isSelf);
                                    // The reply target is built the same way from the parent
                                    // customer fields, and is also marked self when it matches the
                                    // logged-in user.
                                    boolean isSelf1 = ConstantRequest.getUser(mContext).getId().equals(comment_liss.getParent_customer_id());
                                    User user1 = new User(comment_liss.getParent_customer_id(), comment_liss.getParent_customer_name(),
                                            "", isSelf1);
                                    commentItem.setUser(user);
                                    commentItem.setToReplyUser(user1);
                                    comments.add(commentItem);
                                }
                                aCircleItem.setComments(comments);

                                data.add(aCircleItem);
                            }
                            // Load-more appends and refresh replaces, each only when the page
                            // produced items; an empty refresh leaves the current list in place.
                            if (data.size() > 0 && type == TYPE_UPLOADREFRESH) {
                                adapter.addData(data);
                                adapterWrapper.notifyDataSetChanged();
                            } else if (data.size() > 0 && type == TYPE_PULLREFRESH) {
                                adapter.setData(data);
                                adapterWrapper.notifyDataSetChanged();
                            }
                            // The helper is told whether this page was empty: 0 items passes true,
                            // while 10 items passes false.
                            aRecyclerViewHelper.setLoadMoreComplete(data.size() == 0);
                        } else {
                            if (footer != null)
                                footer.setErrorState();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Stale failures are ignored like stale successes. A current failure ends
                        // load-more with true and shows the error footer.
                        if (seq != requestSeq) {
                            return;
                        }
                        aRecyclerViewHelper.setLoadMoreComplete(true);
                        if (footer != null)
                            footer.setErrorState();
                    }

                    // onFinish runs after both success and failure of the latest request. It stops
                    // the refresh indicator and re-enables load-more.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only the latest generation gets here, so an overtaken request cannot
                        // clear the indicator or re-enable load-more while a newer one is running.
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
     * 选择图片
     */
    private void showPhotoPicker() {
        // Opens the album picker with the system camera off and a 15-second recording limit. It
        // allows up to 9 pictures or 1 video, never both, and includes GIFs with compression on.
        EasyPhotos.createAlbum(PersonCircleFragment.this, true, GlideEngine.getInstance())
                .enableSystemCamera(false)
                .setCameraLocation(0)
                .setRecordDuration(15 * 1000)
                .setPictureCount(9)
                .setVideoCount(1)
                .filter(Type.all())
                .setGif(true)
                .setSelectMutualExclusion(true)
                .isCompress(true)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        List<NineGridBean> nineGridBeans = new ArrayList<>();
                        boolean isVideo = false;
                        for (Photo photo : photos) {
                            NineGridBean nineGridBean = new NineGridBean(photo.path);
                            nineGridBean.setType(photo.type);
                            // One video among the results marks the whole selection as video.
                            // Because the selection is exclusive, it is either all pictures or a
                            // single video.
                            if (photo.type.contains("video"))
                                isVideo = true;
                            nineGridBeans.add(nineGridBean);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("type", isVideo ? "video" : "image");
                        // All selected paths are joined by StringUtil.listToString into a single
                        // url argument for the publish screen.
                        bundle.putString("url", StringUtil.listToString(paths));
                        // Album results always open PublishActivity, in horizontal mode as well.
                        startAnimActivity(PublishActivity.class, bundle);
                    }
                });
    }


    /**
     * 添加学习圈dialog
     */
    private void showPublishDialog() {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_publish)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundDrawable(true)
                .setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    // Assigned in init before any button can be clicked, so the listener can
                    // dismiss the dialog it belongs to.
                    CustomDialog dialog;
                    // A single handler serves all four buttons and switches on the clicked view's
                    // id; each branch ends by dismissing the dialog.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            switch (v.getId()) {
                                case R.id.btn_text:
                                    bundle.putString("type", "text");
                                    if (isHorizontal) {
                                        bundle.putBoolean("isHorizontal", true);
                                        PublishFragment fragment = new PublishFragment();
                                        fragment.setArguments(bundle);
                                        fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                                    } else {
                                        startAnimActivity(PublishActivity.class, bundle);
                                    }
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_album:
                                    showPhotoPicker();
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_camera:
                                    // The camera screen reports back through this static callback,
                                    // so it is set before the activity is started. A String result
                                    // is the path of a photo file, and an Intent result describes
                                    // a recorded video.
                                    CameraActivity.mCallBack = new IUIKitCallBack() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            if (data instanceof String) {
                                                // 拍照
                                                MessageInfo info = MessageInfoUtil.buildImageMessage(Uri.fromFile(new File(data.toString())), true);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("type", "image");
                                                bundle.putString("url", info.getDataPath());
                                                if (isHorizontal) {
                                                    bundle.putBoolean("isHorizontal", true);
                                                    PublishFragment fragment = new PublishFragment();
                                                    fragment.setArguments(bundle);
                                                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                                                } else {
                                                    startAnimActivity(PublishActivity.class, bundle);
                                                }
                                            } else if (data instanceof Intent) {                    // 录视频
                                                Intent intent = (Intent) data;
                                                String imagePath = intent.getStringExtra("camera_image_path");
                                                // Only the video path is forwarded: the publish
                                                // screen gets type "video" and the path as url.
                                                String videoPath = intent.getStringExtra("camera_video_path");
                                                int imageWidth = intent.getIntExtra("image_width", 0);
                                                int imageHeight = intent.getIntExtra("image_height", 0);
                                                long duration = intent.getLongExtra("video_time", 0);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("type", "video");
                                                bundle.putString("url", videoPath);
                                                if (isHorizontal) {
                                                    bundle.putBoolean("isHorizontal", true);
                                                    PublishFragment fragment = new PublishFragment();
                                                    fragment.setArguments(bundle);
                                                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                                                } else {
                                                    startAnimActivity(PublishActivity.class, bundle);
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(String module, int errCode, String errMsg) {

                                        }
                                    };
                                    startAnimActivity(CameraActivity.class);
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_cancel:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    @Override
                    public void init(CustomDialog dialog) {
                        this.dialog = dialog;
                        LinearLayout text = (LinearLayout) dialog.findViewById(R.id.btn_text);
                        LinearLayout album = (LinearLayout) dialog.findViewById(R.id.btn_album);
                        LinearLayout camera = (LinearLayout) dialog.findViewById(R.id.btn_camera);
                        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.btn_cancel);
                        text.setOnClickListener(listener);
                        album.setOnClickListener(listener);
                        camera.setOnClickListener(listener);
                        cancel.setOnClickListener(listener);
                    }
                })
                .build();
    }

    /**
     * Called by the host of the two-pane layout to hand over the fragment manager and the left,
     * right and content containers. These are passed on unchanged to every fragment this one adds
     * to fl_right.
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
