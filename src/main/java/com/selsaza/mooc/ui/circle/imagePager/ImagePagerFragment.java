/*
 * Shows one post full screen: either a swipeable image pager with a page counter or a video
 * player, beneath a title bar and a strip with the text plus like and comment counts. Arguments
 * supply the post, the start index and an isHorizontal flag. The post decides the layout in
 * onCreateView, and the presenter is asked to load it by id, after which updateInfo refreshes the
 * counts. In horizontal mode a host must call setView first, because the back action and
 * openSingleCircle use the fragment manager and containers it stores. Otherwise both leave through
 * activity navigation.
 */
package com.selsaza.mooc.ui.circle.imagePager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.model.CircleInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.singleCircle.SingleCircleActivity;
import com.selsaza.mooc.ui.circle.singleCircle.SingleCircleFragment;
import com.selsaza.mooc.util.CircleMoreDialogUtil;
import com.selsaza.mooc.widgets.GestureImageView;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.widgets.TitleBar;
import com.kathline.friendcircle.widgets.video.JzvdStd;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BasePresenterFragment<ImagePagerPresenter> implements ImagePagerContract.View, CallBack {
    /**
     * Set only from arguments; ImagePagerActivity never puts this key, so it is false on that path
     * and true only when a host passes it.
     */
    private boolean isHorizontal;
    private View mBaseView;
    private int startPos;//开始位置
    private RelativeLayout rlPhoto;
    private ViewPager viewPager;
    private TextView indicator;
    private LinearLayout guideGroup;//指引的父布局
    private RelativeLayout rlVideo;
    private JzvdStd videoView;

    private CircleItem<CircleInfo.DataBean> circleItem;
    private ImageAdapter mAdapter;
    /**
     * Photo URLs in page order; also the source of the counter's total.
     */
    private ArrayList<String> imgUrls;
    /**
     * One dot view per image, kept so the page listener can move the selected state between them.
     */
    private List<View> guideViewList = new ArrayList<View>();

    private LinearLayout llContent;
    private TextView tvContent;
    private TextView tvLikeNum;
    private LinearLayout llLike;
    private LinearLayout llLikeNum;
    private LinearLayout llComment;
    private TextView tvCommentNum;

    /**
     * Supplied by setView and read only in horizontal mode; these stay null until setView runs.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flContent;
    FrameLayout flLeft;
    FrameLayout flRight;

    public ImagePagerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to false and 0.
            isHorizontal = getArguments().getBoolean("isHorizontal");
            startPos = getArguments().getInt(ImagePagerActivity.INTENT_POSITION, 0);
            // The item is read back as a Serializable; a null result makes onCreateView close the
            // screen.
            circleItem = (CircleItem<CircleInfo.DataBean>) getArguments().getSerializable(ImagePagerActivity.INTENT_BEAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_image_pager, container, false);
        llContent = mBaseView.findViewById(R.id.ll_content);
        rlPhoto = mBaseView.findViewById(R.id.rl_photo);
        viewPager = (ViewPager) mBaseView.findViewById(R.id.pager);
        indicator = (TextView) mBaseView.findViewById(R.id.tv_indicator);
        guideGroup = (LinearLayout) mBaseView.findViewById(R.id.guideGroup);

        rlVideo = mBaseView.findViewById(R.id.rl_video);
        videoView = (JzvdStd) mBaseView.findViewById(R.id.videoView);

        tvContent = mBaseView.findViewById(R.id.tv_content);
        tvLikeNum = mBaseView.findViewById(R.id.tv_like_num);
        llLike = mBaseView.findViewById(R.id.ll_like);
        llLikeNum = mBaseView.findViewById(R.id.ll_like_num);
        llComment = mBaseView.findViewById(R.id.ll_comment);
        tvCommentNum = mBaseView.findViewById(R.id.tv_comment_num);
        // Without an item there is nothing to show, so the screen closes while still returning the
        // inflated view the method must return.
        if (circleItem==null){
            finishAnimActivity();
            return mBaseView;
        }
        initTitle();
        // The post id goes to the presenter; updateInfo later replaces the item and refreshes its
        // counts.
        presenter.getInfo(circleItem.getId());

        tvContent.setText(circleItem.getContent());
        // Counts are the list sizes, e.g. three likes and no comments show "3" and "0".
        tvLikeNum.setText(""+circleItem.getFavoriters().size());
        tvCommentNum.setText(""+circleItem.getComments().size());
        // The like button, the like count and the comment area all open the full post view.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openSingleCircle();
            }
        });
        llLikeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSingleCircle();
            }
        });
        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSingleCircle();
            }
        });
        // Only "video" and "image" switch panes; a "text" post leaves both panes as the layout
        // inflated them.
        if(circleItem.getType().equals("video")) {
            //如果是视频圈子
            rlVideo.setVisibility(View.VISIBLE);
            rlPhoto.setVisibility(View.GONE);
            initVideoData();
        }else if(circleItem.getType().equals("image")) {
            rlVideo.setVisibility(View.GONE);
            rlPhoto.setVisibility(View.VISIBLE);
            initPhotoData();
        }

        return mBaseView;
    }
    public void openSingleCircle(){
        Bundle bundle = new Bundle();
        // The id must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException.
        bundle.putInt("single_circle_id",Integer.parseInt(circleItem.getId()));
        // Horizontal mode adds the detail fragment into fl_right and passes on the same
        // containers; otherwise the detail activity opens and this screen closes.
        if (isHorizontal){
            bundle.putBoolean("isHorizontal",true);
            SingleCircleFragment singleCircleFragment = new SingleCircleFragment();
            singleCircleFragment.setArguments(bundle);
            singleCircleFragment.setView(fragmentManager,flRight,flLeft,flRight,flContent);
            fragmentManager.beginTransaction()
                    .add(R.id.fl_right,singleCircleFragment,"fragmentRightTag")
                    .commitAllowingStateLoss();
        }else {
            startAnimActivity(SingleCircleActivity.class,bundle);
            finishAnimActivity();
        }
    }

    private void initVideoData() {
        videoView.setUp(circleItem.getVideoUrl(), "");
        // The poster comes from the item's video image URL, which CircleDataUtils sets to the
        // video URL for locally built posts.
        Glide.with(videoView.getContext()).load(circleItem.getVideoImgUrl()).into(videoView.posterImageView);
    }

    private void initPhotoData() {
        imgUrls=new ArrayList<>();
        // The order of the photos sets the page order.
        for (PhotoInfo info:circleItem.getPhotos()) {
            imgUrls.add(info.url);
        }
        mAdapter = new ImageAdapter(mContext);
        mAdapter.setDatas(imgUrls);
        viewPager.setAdapter(mAdapter);
        // On each page change the dot at the new index is selected and all others are cleared,
        // then the counter text follows.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                for (int i = 0; i < guideViewList.size(); i++) {
                    guideViewList.get(i).setSelected(i == pos);
                }
                updateIndicator(pos);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The dots are built after this call with startPos preselected, so their first state does
        // not depend on the listener; the dot strip itself is hidden.
        viewPager.setCurrentItem(startPos);
        guideGroup.setVisibility(View.GONE);
        addGuideView(guideGroup, startPos, imgUrls);
    }

    private void updateIndicator(int pos) {
        // The counter appears only for two or more images and counts pages from one, e.g. index 1
        // of 3 images shows "2 / 3".
        if (imgUrls.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            int index = pos + 1;
            String text = index + " / " + imgUrls.size();
            indicator.setText(text);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) mBaseView.findViewById(R.id.main_title_bar);
        // The title bar shows the post's create time; immersive mode is turned on only outside
        // horizontal mode.
        titleBar.setTitle(circleItem.getCreateTime());
        if (isHorizontal){
            titleBar.setImmersive(false);
        }else {
            titleBar.setImmersive(true);
        }
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_44_90));
        // Kept in a local so the anonymous action below can refer to this fragment, since this
        // inside it means the action.
        ImagePagerFragment mainFragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back_white) {
            @Override
            public void performAction(View view) {
                // Horizontal mode removes only this fragment through the stored manager; otherwise
                // the whole activity closes.
                if (isHorizontal){
                    fragmentManager.beginTransaction().remove(mainFragment).commitAllowingStateLoss();
                }else {
                    finishAnimActivity();
                }
            }
        });
        titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_more_white) {
            @Override
            public void performAction(View view) {
                // A video post always passes index 0; for photos the current pager page tells the
                // dialog which image is meant.
                int currentIndex = circleItem.getType().equals("video") ? 0 : viewPager.getCurrentItem();
                CircleMoreDialogUtil.getInstance(mActivity).showDialog(circleItem,currentIndex);
            }
        });
    }

    private void addGuideView(LinearLayout group, int startPos, ArrayList<String> imgUrls) {
        // An empty list adds no dots, but the counter update below still runs and hides the
        // counter because there are fewer than two images.
        if (imgUrls != null && imgUrls.size() > 0) {
            // Cleared so indices in the list match the new dots.
            guideViewList.clear();
            for (int i = 0; i < imgUrls.size(); i++) {
                View view = new View(mContext);
                view.setBackgroundResource(R.drawable.selector_guide_bg);
                view.setSelected(i == startPos);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.gudieview_width), getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
                // A 10-pixel left margin spaces the dots; setMargins takes raw pixels, not dp.
                layoutParams.setMargins(10, 0, 0, 0);
                group.addView(view, layoutParams);
                guideViewList.add(view);
            }
        }
        updateIndicator(startPos);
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
    public void updateInfo(CircleItem<CircleInfo.DataBean> circleItem) {
        // Only the two counts are refreshed; text, title and media stay as built from the first
        // item, while later clicks and the more dialog use the new item.
        this.circleItem=circleItem;
        tvLikeNum.setText(""+this.circleItem.getFavoriters().size());
        tvCommentNum.setText(""+this.circleItem.getComments().size());
    }

    @Override
    public void onDestroy() {
        guideViewList.clear();
        // The player exists only if onCreateView ran, so it is null-checked before reset.
        if (videoView!=null) videoView.reset();
        super.onDestroy();
    }

    @Override
    protected ImagePagerPresenter initPresent() {
        return new ImagePagerPresenter(this);
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView,FrameLayout flLeft,FrameLayout flRight,FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView=targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    /**
     * Builds one image page per URL on demand and drops the pages the ViewPager releases; it keeps
     * no saved state.
     */
    private class ImageAdapter extends PagerAdapter {
        private List<String> datas = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        private View mCurrentView;

        public ImageAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setDatas(List<String> list) {
            // A null list is ignored, keeping the previous data, which starts as an empty list.
            if (null != list) {
                datas = list;
            }
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembers the page the pager marks as current; getPrimaryItem returns it.
            mCurrentView = (View) object;
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The item layout's root must be a FrameLayout, since the spinner is added by casting
            // to it.
            View view = inflater.inflate(R.layout.item_pager_image, container, false);
            if (view != null) {
                final GestureImageView imageView = view.findViewById(R.id.image);
                final ProgressBar loading = new ProgressBar(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                loading.setLayoutParams(layoutParams);
                ((FrameLayout) view).addView(loading);
                final String url = datas.get(position);
                // Uses full disk caching and a 0.1 thumbnail, a copy at a tenth of the size that
                // is shown first while the full image loads. On error, Glide passes the default
                // drawable to onLoadFailed.
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .error(R.drawable.im_skin_icon_imageload_default)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                // The spinner shows from load start until success or failure hides
                                // it.
                                loading.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                loading.setVisibility(View.GONE);
                                imageView.setImageDrawable(drawable);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // On failure the spinner is hidden and the error drawable is
                                // shown on imageView.
                                loading.setVisibility(View.GONE);
                                imageView.setImageDrawable(errorDrawable);
                            }
                        });
                // Index 0 inserts the page at the front of the container's children.
                container.addView(view, 0);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages released by the pager are removed, so only the pages near the current one stay
            // attached.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the key and the view are
            // compared directly.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
