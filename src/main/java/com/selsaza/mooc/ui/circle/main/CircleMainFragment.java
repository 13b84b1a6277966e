/*
 * Hosts a two-page ViewPager of feed fragments under a TabLayout and a sheet of entry points for
 * publishing a post. The arguments read in onCreate (position, user, from, isHorizontal) decide
 * which header buttons show, how the first tab is labelled and what each page fragment is created
 * with. The page fragments are only built after the first layout pass, so they can be given the
 * measured tab height. Every publish path ends the same way: a PublishFragment in the right-hand
 * container when horizontal, otherwise a PublishActivity. The containers and FragmentManager used
 * for this arrive through setView, which the host must call before the views are laid out.
 */
package com.selsaza.mooc.ui.circle.main;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.publish.PublishActivity;
import com.selsaza.mooc.ui.circle.publish.PublishFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.StringUtil;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class CircleMainFragment extends BaseFragment implements CallBack {
    protected static final String TAG = CircleMainFragment.class.getSimpleName();

    /**
     * Only these four strings are accepted for the POSITION argument; with SOURCE retention the
     * check is done by lint and nothing is kept at runtime.
     */
    @StringDef({Position.circle, Position.friendCircle, Position.myCircle, Position.nearbyCircle})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
        String circle = "circle";
        String friendCircle = "friendCircle";
        String myCircle = "myCircle";
        String nearbyCircle = "nearbyCircle";
    }

    /**
     * Argument keys read in onCreate; the keys "from" and "isHorizontal" are plain literals there
     * instead.
     */
    public static final String USER = "user";
    public static final String POSITION = "position";
    private View mBaseView;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Page titles, indexed by MyAdapter.getPageTitle, so this array needs at least as many entries
     * as fragmentList has pages (two).
     */
    private String[] strings = {"视频", "图文"};
    /**
     * Stays the empty string when the fragment has no arguments at all, in which case none of the
     * Position checks below match.
     */
    private String position = "";
    private User user;
    private String from;
    private boolean isHorizontal;//是否是横屏
    /**
     * Host containers and manager supplied through setView; they stay null until it is called and
     * are handed on to the page fragments and to PublishFragment.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: position "", user null, from null and
        // isHorizontal false.
        if (null != getArguments()) {
            position = getArguments().getString(POSITION);
            // A missing or empty position falls back to Position.circle.
            if (TextUtils.isEmpty(position)) {
                position = Position.circle;
            }
            user = (User) getArguments().getSerializable(USER);
            from = getArguments().getString("from");
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    /**
     * The view is inflated fresh on each call, and initFragment wires it immediately, before the
     * fragment is attached to any layout pass.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_circle_main, container, false);
        initFragment();
        return mBaseView;
    }

    /**
     * Sets up the header buttons, attaches an initially empty adapter to the pager, then defers
     * page creation and tab styling until after layout.
     */
    private void initFragment() {
        ImageView imgBack = mBaseView.findViewById(R.id.img_back);
        ImageView imgCamera = mBaseView.findViewById(R.id.img_camera);

        // In horizontal mode the back button is hidden; there is no activity of its own to close.
        if (isHorizontal) {
            imgBack.setVisibility(View.GONE);
        }

        // The friend-circle view gets no publish (camera) button.
        if (position.equals(Position.friendCircle)) {
            imgCamera.setVisibility(View.GONE);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishDialog();
            }
        });


        TabLayout tabLayout = mBaseView.findViewById(R.id.tab_layout);
        ViewPager pager = mBaseView.findViewById(R.id.viewPager);
        // The pager uses the activity's FragmentManager rather than this fragment's child manager,
        // so its page fragments live at activity level.
        MyAdapter fragmentAdapter = new MyAdapter(mActivity.getSupportFragmentManager());
        pager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(pager);

        // Runs after the view's first layout, when tabLayout.getHeight() returns the measured
        // height instead of 0; that height is passed to both pages.
        mBaseView.post(new Runnable() {
            @Override
            public void run() {

                // Page 0; in the nearby layout its category is later changed by the dropdown
                // below.
                VideoFragment allFriendFragment = VideoFragment.newInstance(0, tabLayout.getHeight(), isHorizontal, position, from, user);
                // If setView has not run yet, these five values are still null when handed on.
                allFriendFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                fragmentList.add(allFriendFragment);

                NearbyFragment nearbyFragment = NearbyFragment.newInstance(0, tabLayout.getHeight(), isHorizontal, position, from, user);
                nearbyFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                fragmentList.add(nearbyFragment);

                // The adapter was empty until now; with getItemPosition returning POSITION_NONE
                // this makes the pager rebuild its pages, and setupWithViewPager then recreates
                // the tabs from getPageTitle.
                fragmentAdapter.notifyDataSetChanged();

                int tabCount = tabLayout.getTabCount();
                if (tabCount > 0) {

                    // Only the nearby layout turns tab 0 into a dropdown; every other position
                    // gets a plain custom tab with the icon hidden.
                    if (position.equals(Position.nearbyCircle)) {
                        //自定义Tab
                        final List<String> list = new ArrayList<>();
                        list.add("推荐");
                        list.add("附近");
                        list.add("关注");
                        View tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tablayout_tab, null);
                        final TextView tabText = tabView.findViewById(R.id.tv_name);
                        // tabCount > 0 guarantees index 0 exists here.
                        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
                        tabAt.setCustomView(tabView);
                        // The label is the chosen list entry plus the same suffix, and it starts
                        // at entry 0.
                        tabText.setText(list.get(0) + "视频");
                        tabText.setTextColor(mContext.getResources().getColor(R.color.color_357CFF));
                        ImageView imgIcon = tabView.findViewById(R.id.img_icon);
                        imgIcon.setImageResource(R.mipmap.ico_inverted_triangle);
                        imgIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dropdown opens only while tab 0 is the selected tab; a tap
                                // on the icon of an unselected tab is ignored.
                                if (tabLayout.getSelectedTabPosition() != 0) {
                                    return;
                                }
                                // Builds a bubble popup that lists the three entries of list,
                                // anchored to tab 0.
                                final View view = LayoutInflater.from(mContext).inflate(R.layout.item_list, null);
                                final BubblePopupView bubblePopup = new BubblePopupView(mContext, view);
                                ListView listView = view.findViewById(R.id.listView);
                                listView.setAdapter(new BaseAdapter() {
                                    @Override
                                    public int getCount() {
                                        return list.size();
                                    }

                                    @Override
                                    public Object getItem(int i) {
                                        return list.get(i);
                                    }

                                    @Override
                                    public long getItemId(int i) {
                                        return i;
                                    }

                                    @Override
                                    public View getView(final int position, View view, ViewGroup viewGroup) {
                                        if (view == null) {
                                            view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_list, null);
                                        }
                                        TextView tvName = view.findViewById(R.id.tv_name);
                                        tvName.setText(list.get(position));
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Tapping a row relabels tab 0, closes the popup and
                                                // reloads page 0 with the matching category.
                                                tabText.setText(list.get(position) + "视频");
                                                bubblePopup.hidePopupListWindow();


                                                // Row index maps to category index + 1, e.g. the
                                                // second row (index 1) gives category 2; the default
                                                // 1 only stays for an index outside 0..2, which
                                                // three rows cannot produce.
                                                int category = 1;
                                                switch (position) {
                                                    case 0:
                                                        category = 1;
                                                        break;
                                                    case 1:
                                                        category = 2;
                                                        break;
                                                    case 2:
                                                        category = 3;
                                                        break;
                                                }

                                                allFriendFragment.setCategory(category);

                                            }
                                        });
                                        return view;
                                    }
                                });
                                // The popup background and the triangle pointer below share
                                // color_ee, so the arrow blends into the bubble.
                                bubblePopup.setShowTouchLocation(false);
                                bubblePopup.setReversalHeight(200);
                                bubblePopup.setNormalBackgroundColor(getResources().getColor(R.color.color_ee));
                                ImageView bubbleView = new ImageView(mContext);
                                // A 16dp by 8dp triangle with its apex at the top, pointing up at
                                // the tab.
                                bubbleView.setImageDrawable(setTriangleIndicatorView(DensityUtil.dip2px(mContext, 16), DensityUtil.dip2px(mContext, 8), getResources().getColor(R.color.color_ee), true));
                                bubblePopup.setIndicatorView(bubbleView);
                                // The popup is positioned relative to tab 0's view, with zero
                                // offsets.
                                TabLayout.TabView tabView = tabLayout.getTabAt(0).view;
                                bubblePopup.showPopupListWindow(tabView, 0, 0, 0, null, null);
                            }
                        });
                    } else {
                        //自定义Tab
                        View tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tablayout_tab, null);
                        final TextView tabText = tabView.findViewById(R.id.tv_name);
                        // Non-nearby layouts get a plain "视频" label on tab 0 with the dropdown
                        // icon hidden.
                        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
                        tabAt.setCustomView(tabView);
                        tabText.setText("视频");

                        ImageView imgIcon = tabView.findViewById(R.id.img_icon);
                        imgIcon.setVisibility(View.GONE);
                    }

                    // The second tab is styled only when the adapter produced at least two tabs.
                    if (tabCount > 1) {
                        View tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tablayout_tab, null);
                        final TextView tabText = tabView.findViewById(R.id.tv_name);
                        TabLayout.Tab tabAt = tabLayout.getTabAt(1);
                        tabAt.setCustomView(tabView);
                        tabText.setText("图文");

                        ImageView imgIcon = tabView.findViewById(R.id.img_icon);
                        imgIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Returns a solid triangle whose intrinsic size is the given width and height in pixels;
     * mIsShowBottom true points the apex up, false points it down.
     */
    public Drawable setTriangleIndicatorView(final float widthPixel, final float heightPixel, final int color, final boolean mIsShowBottom) {
        return new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Path path = new Path();
                Paint paint = new Paint();
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                // Apex at the bottom: the base runs along y = 0 and the tip sits at (width/2,
                // height).
                if (!mIsShowBottom) {
                    path.moveTo(0, 0);
                    path.lineTo(widthPixel, 0);
                    path.lineTo(widthPixel / 2, heightPixel);
                    path.close();
                } else {
                    // Apex at the top: with width 32 and height 16, the path runs (0,16) to
                    // (32,16) to (16,0) and closes.
                    path.moveTo(0, heightPixel);
                    path.lineTo(widthPixel, heightPixel);
                    path.lineTo(widthPixel / 2, 0);
                    path.close();
                }
                // A new Path and Paint are built on every draw call.
                canvas.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            // Sizes are truncated to int, so 16.7 px reports 16.
            @Override
            public int getIntrinsicWidth() {
                return (int) widthPixel;
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) heightPixel;
            }

            // -3 is the value of PixelFormat.TRANSLUCENT, which suits a triangle that leaves the
            // rest of its bounds transparent.
            @Override
            public int getOpacity() {
                return -3;
            }
        };
    }


    /**
     * Bottom sheet with text, album, camera and cancel actions, shown full width and wrapping its
     * content.
     */
    private void showPublishDialog() {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_publish)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundDrawable(true)
                .setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    // Filled in by init before any button can be clicked, so the listener can
                    // dismiss the sheet.
                    CustomDialog dialog;


                    // One listener for all four buttons, switching on the clicked view's id.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            switch (view.getId()) {
                                case R.id.btn_text:
                                    bundle.putString("type", "text");

                                    // Horizontal layout: the publish screen is added into the
                                    // right-hand container under the tag "fragmentRightTag", with
                                    // flRight passed as its target view; otherwise PublishActivity
                                    // is started with the same bundle.
                                    if (isHorizontal) {
                                        bundle.putBoolean("isHorizontal", true);
                                        PublishFragment fragment = new PublishFragment();
                                        fragment.setArguments(bundle);
                                        fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                        // commitAllowingStateLoss lets the add go through even
                                        // after the host's state is saved, at the cost of losing
                                        // it if the state is restored.
                                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                                    } else {
                                        startAnimActivity(PublishActivity.class, bundle);
                                    }

                                    dialog.dismiss();
                                    break;
                                // The sheet is dismissed right after the picker is launched; the
                                // result arrives later in showPhotoPicker's callback.
                                case R.id.btn_album:
                                    showPhotoPicker();

                                    dialog.dismiss();
                                    break;

                                case R.id.btn_camera:

                                    // The callback is stored in a static field on CameraActivity
                                    // before it starts, so it must be set here, ahead of
                                    // startAnimActivity below.
                                    CameraActivity.mCallBack = new IUIKitCallBack() {
                                        @Override
                                        public void onSuccess(Object data) {

                                            // A String result is treated as a captured photo's
                                            // file path, an Intent as a recorded video.
                                            if (data instanceof String) {
                                                // captured image
                                                Uri uri = Uri.fromFile(new File(data.toString()));
                                                // The bundle's url is the data path taken from the
                                                // built image message, not the raw file path.
                                                MessageInfo info = MessageInfoUtil.buildImageMessage(uri, true);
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
                                            } else if (data instanceof Intent) {
                                                // recorded video
                                                Intent intent = (Intent) data;
                                                // Only the video path goes into the bundle; the
                                                // other extras fall back to 0 or null when they are
                                                // absent.
                                                String imgPath = intent.getStringExtra("camera_image_path");
                                                String videoPath = intent.getStringExtra("camera_video_path");
                                                int imgWidth = intent.getIntExtra("image_width", 0);
                                                int imgHeight = intent.getIntExtra("image_height", 0);
                                                long duration = intent.getLongExtra("video_time", 0);

                                                Bundle bundle = new Bundle();
                                                bundle.putString("type", "video");
                                                bundle.putString("url", videoPath);

                                                // Same routing as the text and album paths: a
                                                // right-hand fragment when horizontal, an activity
                                                // otherwise.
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

                                    // 90 * 1000 = 90000, the same recording limit passed to the
                                    // album picker's setRecordDuration.
                                    Bundle bd = new Bundle();
                                    // 默认录制时长
                                    int recordTime = 90 * 1000;
                                    bd.putInt("recordDuration", recordTime);
                                    startAnimActivity(CameraActivity.class, bd);


                                    dialog.dismiss();
                                    break;
                                case R.id.btn_cancel:
                                    dialog.dismiss();
                                    break;

                            }
                        }
                    };

                    // Attaches the shared listener to all four buttons; the layout must contain
                    // these ids, or findViewById returns null and the call fails.
                    @Override
                    public void init(CustomDialog dialog) {
                        this.dialog = dialog;

                        LinearLayout btnText = dialog.findViewById(R.id.btn_text);
                        LinearLayout btnAlbum = dialog.findViewById(R.id.btn_album);
                        LinearLayout btnCamera = dialog.findViewById(R.id.btn_camera);
                        LinearLayout btnCancel = dialog.findViewById(R.id.btn_cancel);

                        btnText.setOnClickListener(listener);
                        btnAlbum.setOnClickListener(listener);
                        btnCamera.setOnClickListener(listener);
                        btnCancel.setOnClickListener(listener);

                    }
                }).build();
    }


    /**
     * Opens the album picker with its own camera entry, up to 9 pictures or 1 video (mutually
     * exclusive), GIFs included and compression on.
     */
    private void showPhotoPicker() {
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .enableSystemCamera(false)
                .setCameraLocation(0)// 自定义相机入口的位置
                .setRecordDuration(90 * 1000)// 默认录制时长
                .setPictureCount(9)//设置最大选择数
                .setVideoCount(1)//设置最大视频选择数
                .filter(Type.all())
                .setGif(true)
                .setSelectMutualExclusion(true)
                .isCompress(true)
                .start(new SelectCallback() {
                    // Converts the picked items into a publish bundle and routes it like the other
                    // entry points.
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        List<NineGridBean> urlList = new ArrayList<>();
                        boolean isVideo = false;
                        // A single item whose type contains "video" makes the whole post a video
                        // post; with mutual exclusion on, a video pick holds only that one item.
                        for (Photo photo : photos) {
                            NineGridBean gridBean = new NineGridBean(photo.path);
                            if (photo.type.contains("video")) {
                                gridBean.setType("video");
                                isVideo = true;
                            } else {
                                gridBean.setType("image");
                            }
                            urlList.add(gridBean);
                        }

                        Bundle bundle = new Bundle();
                        // For example, three images give type "image", and one video gives type
                        // "video".
                        if (isVideo) {
                            bundle.putString("type", "video");
                        } else {
                            bundle.putString("type", "image");
                        }
                        // All selected paths are joined into one string by
                        // StringUtil.listToString; the receiving screen has to split it the same
                        // way.
                        bundle.putString("url", StringUtil.listToString(paths));
                        // An empty result still builds a bundle and opens the publish screen.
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

                });
    }


    /**
     * Inner class that reads the enclosing fragment's fragmentList and strings, so page count and
     * titles follow them directly.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter names each page fragment after this id; using each instance's
         * hashCode keeps new instances from reusing a cached fragment stored under an earlier
         * page's id.
         */
        @Override
        public long getItemId(int position) {
            return fragmentList.get(position).hashCode();
        }

        /**
         * Returns 0 until the posted runnable fills fragmentList, so the pager starts with no
         * pages.
         */
        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return strings[position];
        }

        /**
         * POSITION_NONE makes the pager drop and re-request every page on notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * CallBack entry point the host uses to supply its containers; it must run before the posted
     * runnable in initFragment and before any horizontal publish.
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
