/*
 * Shows an account profile page: it reads an account id and a layout mode from the arguments, asks
 * the presenter for the account info, and fills in the header, counters and tab labels when
 * getInfoSuccess is called back. onCreateView goes on only for a numeric id. It then sets up the
 * title bar and a ViewPager whose four page fragments are added one frame later. As the
 * AppBarLayout collapses, the title bar fades and swaps its title. The QR action fetches a poster
 * and shows it in a dialog that can save it, and the follow button toggles the follow state
 * through the presenter. The posted page setup passes on whatever host containers setView has
 * stored by the time it runs.
 */
package com.selsaza.mooc.ui.officialAccount.info;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.model.OfficialAccountInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.SaveFileUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.FlowLayout;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.kathline.friendcircle.widgets.TitleBar;
import com.qmai.dialoglib.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfficialAccountInfoFragment extends BasePresenterFragment<OfficialAccountInfoPresenter> implements OfficialAccountInfoContract.View, CallBack {
    @BindView(R.id.img_title_bg)
    ImageView imgTitleBg;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_watch)
    TextView tvWatch;
    @BindView(R.id.flowLayout)
    FlowLayout flowLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.nsv)
    LinearLayout nsv;
    @BindView(R.id.coordinator_Layout)
    CoordinatorLayout coordinatorLayout;
    private View mBaseView;
    private TitleBar titleBar;
    private Unbinder bind;
    /**
     * Taken from the arguments. When true, the title bar is not immersive, the back action removes
     * this fragment through fragmentManager instead of finishing the activity, and the flag is
     * handed to every page fragment.
     */
    private boolean isHorizontal;
    /**
     * Kept as a string and parsed with Integer.parseInt at each use; onCreateView only continues
     * when StringUtil.isNumeric accepts it.
     */
    private String official_account_id;
    /**
     * Account name from getInfoSuccess; the offset listener shows it in the title bar once the app
     * bar is collapsed past half its range.
     */
    private String title;
    /**
     * Set only through setView; passed on to each page fragment, and used by the back action in
     * horizontal mode.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    /**
     * Backs MyAdapter; it stays empty until the posted runnable in initFragment adds the four page
     * fragments.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab labels in page order; getInfoSuccess replaces each with the label plus its count, and
     * getPageTitle reads from here.
     */
    private String[] strings = {"视频", "文章", "系列课", "直播课"};
    /**
     * Null until getInfoSuccess runs, so follow clicks before that do nothing; its focus flag is
     * updated locally after a follow or unfollow call succeeds.
     */
    private OfficialAccountInfo.DataBean data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the id stays null, and onCreateView then finishes the activity.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            official_account_id = getArguments().getString("official_account_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_official_account_info, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        // A null, empty or non-numeric id skips the presenter and the view setup; the inflated
        // view is still returned while the activity finishes.
        if (!TextUtils.isEmpty(official_account_id) && StringUtil.isNumeric(official_account_id)) {
            presenter.getInfo(Integer.parseInt(official_account_id));
            initTitle();
            initFragment();
        } else {
            finishAnimActivity();
        }
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bindings, which nulls the bound view fields and detaches the two click
        // listeners.
        bind.unbind();
    }

    @Override
    protected OfficialAccountInfoPresenter initPresent() {
        return new OfficialAccountInfoPresenter(this);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    /**
     * Last offset seen by the offset listener, so repeated callbacks with the same offset are
     * skipped; because it starts at 0, a first callback at offset 0 is skipped too.
     */
    int verticalOffsetTemp = 0;

    @Override
    public void getInfoSuccess(OfficialAccountInfo officialAccountInfo) {
        if (officialAccountInfo != null) {
            data = officialAccountInfo.getData();
            Glide.with(mContext)
                    .load(data.getHead_portrait_url())
                    .error(R.mipmap.default_avatar_circle)
                    .into(new CircleBitmapTarget(imgAvatar));
            title = data.getName();
            tvTitle.setText(title);
            tvDesc.setText(data.getDescription());
            // A focus_on of 1 means followed, matching how onViewClicked toggles it.
            String string = data.getFocus_on() == 1 ? getResources().getString(R.string.str_had_watch) : getResources().getString(R.string.str_watch);
            tvWatch.setText(string);
            // The follow button is only made visible when is_me is 0.
            if (data.getIs_me() == 0) {//不能关注自己
                tvWatch.setVisibility(View.VISIBLE);
            }
            // The counter row is cleared first, so repeated info callbacks rebuild it instead of
            // appending duplicates.
            if (flowLayout != null) {
                flowLayout.removeAllViews();
            }
            String fansCount = StringUtil.formatBigNum(data.getFans_count());
            // The gold coin count is turned into a string by concatenation before being passed to
            // StringUtil.formatBigNum.
            String goldCoinCount = StringUtil.formatBigNum(data.getGold_coin_num() + "");
            LinearLayout linearLayout0 = createLinearLayout();
            linearLayout0.addView(createTextView(fansCount));
            linearLayout0.addView(createTextView1("粉丝"));
            flowLayout.addView(linearLayout0);
            LinearLayout linearLayout1 = createLinearLayout();
            linearLayout1.addView(createTextView(goldCoinCount));
            linearLayout1.addView(createTextView1("金币"));
            flowLayout.addView(linearLayout1);
            String video_course_count = data.getVideo_course_count();
            String article_count = data.getArticle_count();
            String series_course_count = data.getSeries_course_count();
            String live_course_count = data.getLive_course_count();
            // Each label gets a space and its count appended; for example a video count of "12"
            // turns the first label into the video label followed by " 12".
            strings[0] = "视频 " + video_course_count;
            strings[1] = "文章 " + article_count;
            strings[2] = "系列课 " + series_course_count;
            strings[3] = "直播课 " + live_course_count;
            // The tabs were already created by setupWithViewPager, so they are relabeled directly;
            // the bound check protects against more tabs than labels.
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (i < strings.length)
                    tabAt.setText(strings[i]);
            }
        }
    }

    /**
     * Serves pages from fragmentList and titles from strings, so both must stay in the same order.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // The item id comes from the fragment's hashCode, so FragmentPagerAdapter identifies
            // each page by its fragment instance rather than by its position.
            return fragmentList.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strings[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged and ask the adapter for them again.
            return POSITION_NONE;
        }
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        titleBar = mBaseView.findViewById(R.id.main_title_bar);
        // Immersive mode is turned off in horizontal mode and on otherwise.
        if (isHorizontal) {
            titleBar.setImmersive(false);
        } else {
            titleBar.setImmersive(true);
        }
        // Keeps a reference to this fragment for the anonymous back action.
        OfficialAccountInfoFragment fragment = this;
        titleBar.setTitle("");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Starts from an empty ColorDrawable; the offset listener paints the real background as
        // the bar collapses.
        titleBar.setBackground(new ColorDrawable());
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    // commitAllowingStateLoss lets the removal go through even after the host has
                    // saved its state.
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        ImageView imageView = (ImageView) titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_qr_code) {
            @Override
            public void performAction(View view) {
                showShareDialog();
            }
        });
        // Worked example with a total scroll range of 400, so half is 200. At abs 100 the
        // background fraction is 0.25, the title is empty and the bar alpha is (200-100)/200 =
        // 0.5. At abs 300 the title is shown and the alpha is (300-200)/200 = 0.5. At exactly 200
        // neither branch runs, so the previous title and alpha stay.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout1, int verticalOffset) {
                if (verticalOffsetTemp == verticalOffset) {
                    return;
                }
                verticalOffsetTemp = verticalOffset;
                int abs = Math.abs(verticalOffset);
                // Background alpha grows linearly from 0 at fully expanded to the full alpha of
                // color_44 at fully collapsed.
                titleBar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.color_44), Math.abs(verticalOffset * 1.0f) / appBarLayout1.getTotalScrollRange()));
                if (abs < appBarLayout1.getTotalScrollRange() / 2) {
                    titleBar.setTitle("");
                    titleBar.setAlpha((appBarLayout1.getTotalScrollRange() / 2 - abs * 1.0f) / (appBarLayout1.getTotalScrollRange() / 2));
                } else if (abs > appBarLayout1.getTotalScrollRange() / 2) {
                    float v = (abs - appBarLayout1.getTotalScrollRange() / 2) * 1.0f / (appBarLayout1.getTotalScrollRange() / 2);
                    titleBar.setTitle(!TextUtils.isEmpty(title) ? title : "");
                    titleBar.setAlpha(v);
                }
            }
        });
    }

    /**
     * 显示二维码分享弹框
     */
    private void showShareDialog() {
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        // Shows a loading dialog, then requests a poster with the account id and a fixed argument
        // of 1; both callbacks hide the loading dialog.
        ConstantRequest.generatePoster(Integer.parseInt(official_account_id), 1, new ConstantRequest.CallBack() {
            @Override
            public void success(String success) {
                LoadingDialogUtil.getInstance().hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(success);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // A code of 1 means the reply carries data.url, which is shown as a QR dialog.
                    // Any other code toasts the server message, and a parse error toasts a generic
                    // error. The fail path only hides the loading dialog.
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String url = data.getString("url");
                        showQrCode(url);
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String error) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    /**
     * 显示二维码弹框
     */
    private void showQrCode(String url) {
        // Loads the poster URL into img_share. The save button renders that image view into a
        // file, and the dialog is dismissed only when saving succeeds.
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_save_poster)
                .setGravity(Gravity.CENTER)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog dialog) {
                        ImageView img_share = (ImageView) dialog.findViewById(R.id.img_share);
                        TextView tv_save = (TextView) dialog.findViewById(R.id.tv_save);
                        Glide.with(mContext).load(url).error(R.drawable.im_skin_icon_imageload_default).into(img_share);
                        tv_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The current time in milliseconds gives a distinct name for each
                                // save click.
                                String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
                                SaveFileUtil.saveView(img_share, fileName, new SaveFileUtil.OnSaveListener() {
                                    @Override
                                    public void onStart() {
                                        // The loading dialog opened on start is closed in
                                        // onFinish.
                                        LoadingDialogUtil.getInstance().showLoading(mActivity);
                                    }

                                    @Override
                                    public void onSucceed(String text) {
                                        ToastUtils.showLongToast(mContext, "保存路径: " + text);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFinish() {
                                        LoadingDialogUtil.getInstance().hideLoading();
                                    }

                                    @Override
                                    public void onFailure(String text) {
                                        ToastUtils.showLongToast(mContext, "保存失败: " + text);
                                    }
                                });
                            }
                        });
                    }
                })
                .build();
    }

    /**
     * Only the alpha of color is kept, scaled by fraction, and the RGB is fixed at 68,68,68; for
     * example an alpha of 255 with a fraction of 0.5 gives 127 after int truncation.
     */
    public int changeAlpha(int color, float fraction) {
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, 68, 68, 68);
    }

    private void initFragment() {
        // Uses the child fragment manager, so the tab fragments belong to this fragment and go
        // away with it.
        MyAdapter fragmentAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // The offscreen limit equals the number of labels, four, so all pages stay alive once they
        // are created.
        viewPager.setOffscreenPageLimit(strings.length);
        tabLayout.setupWithViewPager(viewPager);
        // Page creation is posted to run after the current pass, and notifyDataSetChanged then
        // makes the empty adapter pick up the new fragments.
        mBaseView.post(new Runnable() {
            @Override
            public void run() {
                // Each page gets the parsed id, the layout mode and the host containers from
                // setView, added in the same order as the labels.
                VideoFragment videoFragment = VideoFragment.newInstance(Integer.parseInt(official_account_id), isHorizontal);
                videoFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                fragmentList.add(videoFragment);
                ArticleFragment articleFragment = ArticleFragment.newInstance(Integer.parseInt(official_account_id), isHorizontal);
                articleFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                fragmentList.add(articleFragment);
                SeriesCourseFragment seriesCourseFragment = SeriesCourseFragment.newInstance(Integer.parseInt(official_account_id), isHorizontal);
                seriesCourseFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                fragmentList.add(seriesCourseFragment);
                LiveClassFragment liveClassFragment = LiveClassFragment.newInstance(Integer.parseInt(official_account_id), isHorizontal);
                liveClassFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                fragmentList.add(liveClassFragment);
                fragmentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A wrap-content group with a 20dp right margin, which separates the counter groups in the
     * flow layout.
     */
    public LinearLayout createLinearLayout() {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, 0, DensityUtil.dip2px(mContext, 20), 0);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(linearLayoutParams);
        return linearLayout;
    }

    /**
     * The value part of a counter: white, 16sp, single line.
     */
    public TextView createTextView(String content) {
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mContext);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(content);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setSingleLine();
        textView.setLayoutParams(textViewParams);
        return textView;
    }

    /**
     * The label part of a counter: color_c8, 16sp, single line, with 2dp of left padding so it
     * sits apart from its value.
     */
    public TextView createTextView1(String content) {
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mContext);
        textView.setPadding(DensityUtil.dip2px(mContext, 2), 0, 0, 0);
        textView.setText(content);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.color_c8));
        textView.setSingleLine();
        textView.setLayoutParams(textViewParams);
        return textView;
    }

    /**
     * Gives the presenter the fragment's current context.
     */
    @Override
    public Context getBaseContext() {
        return getContext();
    }

    @OnClick({R.id.img_avatar, R.id.tv_watch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_watch://关注
                if (data != null) {
                    // Followed accounts are unfollowed and the others followed. Only on success
                    // are the local flag and the button label flipped, and a failure leaves both
                    // unchanged.
                    if (data.getFocus_on() == 1) {
                        presenter.unFocusOn(Integer.parseInt(official_account_id), new OfficialAccountInfoContract.ResponseListener() {
                            @Override
                            public void onSuccess() {
                                data.setFocus_on(0);
                                tvWatch.setText(R.string.str_watch);
                            }

                            @Override
                            public void onFail(String error) {

                            }
                        });
                    } else {
                        presenter.focusOn(Integer.parseInt(official_account_id), new OfficialAccountInfoContract.ResponseListener() {
                            @Override
                            public void onSuccess() {
                                data.setFocus_on(1);
                                tvWatch.setText(R.string.str_had_watch);
                            }

                            @Override
                            public void onFail(String error) {

                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
