/*
 * Hosts three course tabs in a ViewPager, under a title bar whose create action decides from the
 * cached user profile whether the user may open a class. The profile is a JSON string kept through
 * SPUtils under "userInfo". While the course application is pending or rejected, initTitle
 * refreshes that profile from the server through getUserInfo, so a later tap on the create action
 * reads the newer status. Both the filter row and the create action open a dialog or a screen
 * chosen from local data only.
 */
package com.selsaza.mooc.ui.mooc.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandlerHelper;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.ui.auth.AuthActivity;
import com.selsaza.mooc.ui.mooc.create.MoocCreateActivity;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qmai.dialoglib.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoocMainActivity extends BaseActivity {


    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    /**
     * Filled only after the first layout pass; the adapter reads it live, so it starts empty, and
     * its order must match the titles in strings.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles are indexed by position in getPageTitle, so fragmentList must never hold more
     * entries than this array.
     */
    private String[] strings = {"正在开课", "预约课", "录播课"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mooc_main);
        ButterKnife.bind(this);

        initTitle();
        initFragment();
    }

    private void initTitle() {
        TitleBar titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle("慕课");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
        titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_create_live) {
            @Override
            public void performAction(View view) {
                checkOpenClass();
            }
        });
        // An empty profile skips the refresh; a profile without course_apply_status throws
        // JSONException, which is only printed.
        String userInfo = (String) SPUtils.get(mContext, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject dataJson = new JSONObject(userInfo);
                int is_auth = dataJson.getInt("course_apply_status");
                // 2：认证中；3：驳回
                if (is_auth == 2 || is_auth == 3)
                    getUserInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initFragment() {
        MyAdapter fragmentAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // A limit equal to the tab count keeps all three pages alive when switching tabs.
        viewPager.setOffscreenPageLimit(strings.length);
        tabLayout.setupWithViewPager(viewPager);

        // Fragments are added after the window's first layout pass, and the adapter is told
        // afterwards; the third tab is then selected, so that page is the one shown first.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                fragmentList.add(LivingFragment.newInstance());
                fragmentList.add(OrderFragment.newInstance());
                fragmentList.add(RecordFragment.newInstance());
                fragmentAdapter.notifyDataSetChanged();
                tabLayout.selectTab(tabLayout.getTabAt(2));
            }
        });
    }

    private void getUserInfo() {
        // Only onSuccess is handled. The response's data object is stored twice: its token under
        // "token", and the whole object as the new "userInfo" string that initTitle and
        // checkOpenClass read.
        OkGo.post("https://api-server.mooc-platform.example/customer/customerInfo").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                // An empty body does nothing, a code other than 1 shows the server's message, and
                // any parse error shows a generic error toast.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        String message = object.getString("message");
                        if (code == 1) {
                            JSONObject dataJson = object.getJSONObject("data");
                            String token = dataJson.getString("token");
                            String userInfo = object.getString("data");
                            SPUtils.put(mContext, "token", token);
                            SPUtils.put(mContext, "userInfo", userInfo);
                        } else {
                            ToastUtils.showLongToast(mContext, message);
                        }
                    } catch (Exception e) {
                        ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
                    }
                }
            }
        });
    }

    private void checkOpenClass() {
        // Decides from the cached profile alone, without a request. An authorised user (is_auth 1)
        // goes straight to course creation; otherwise course_apply_status picks the reply: 0 or 4
        // prompt to complete authentication, 2 shows an under-review toast, 3 shows the rejection
        // reason with a retry button, and any other value shows nothing.
        String userInfo = (String) SPUtils.get(mContext, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject object = new JSONObject(userInfo);
                // getString throws JSONException when customer_id is absent, as getInt does for
                // is_auth; either ends the check with only a printed stack trace.
                String customer_id = object.getString("customer_id");
                int is_auth = object.getInt("is_auth");

                if (is_auth == 1) {
                    startAnimActivity(MoocCreateActivity.class);
                } else {
                    int courseApplyStatus = object.getInt("course_apply_status"); // 2：认证中；3：驳回
                    // This is read before the status is checked, so a missing reject_reason reads
                    // as an empty string and the status still decides what is shown.
                    String reject_reason = object.optString("reject_reason");
                    if (courseApplyStatus == 0 || courseApplyStatus == 4) {
                        // Both dialog branches dismiss on cancel and send the OK button to
                        // AuthActivity; they differ only in their texts.
                        new CustomDialog.Builder(mContext).setContentView(R.layout.dialog_cancel_ok).setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                            @Override
                            public void init(final CustomDialog dialog) {
                                TextView tvTitle = dialog.findViewById(R.id.tv_title);
                                TextView tvContent = dialog.findViewById(R.id.content);
                                TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                                TextView tvOk = dialog.findViewById(R.id.tv_ok);

                                tvTitle.setText("温馨提示");
                                tvContent.setText(getString(R.string.str_not_open_class));
                                tvContent.setGravity(Gravity.LEFT);

                                tvCancel.setTextColor(mContext.getResources().getColor(R.color.color_c8));
                                tvCancel.setText("暂不完善");
                                tvOk.setText("立即完善");

                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                tvOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        startAnimActivity(AuthActivity.class);
                                    }
                                });
                            }
                        }).build();
                    } else if (courseApplyStatus == 2) {
                        ToastUtils.showShortToast(mActivity, "正在审核中");
                    } else if (courseApplyStatus == 3) {
                        new CustomDialog.Builder(mContext).setContentView(R.layout.dialog_cancel_ok).setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                            @Override
                            public void init(final CustomDialog dialog) {
                                TextView tvContent = dialog.findViewById(R.id.content);
                                TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                                TextView tvOk = dialog.findViewById(R.id.tv_ok);

                                // The reason is formatted into the str_auth_fail text, and the OK
                                // button is relabelled for resubmitting the application.
                                tvContent.setText(String.format(getResources().getString(R.string.str_auth_fail), reject_reason));
                                tvOk.setText(getResources().getString(R.string.str_reset_auth));

                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                tvOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        startAnimActivity(AuthActivity.class);
                                    }
                                });
                            }
                        }).build();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The filter row opens the same filter dialog that the fragment's grid-mode title bar offers.
     */
    @OnClick({R.id.ll_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_filter:
                FilterLayout filterLayoutDialog = new FilterLayout();
                filterLayoutDialog.showDialog(mActivity);
                break;
        }
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when BackHandlerHelper.handleBackPress returns false.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * An inner, non-static class, so it can read fragmentList and strings. getCount follows the
     * list, which is why the pager shows no page until the posted runnable fills it.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
    }
}
