/*
 * Builds the signed-in user's profile screen. It inflates the layout and fills the header from the
 * IM SDK profile and from a cached JSON user record. Taps on each row either start a full activity
 * or, when isHorizontal is set, add a fragment into side-by-side containers. Server data flows in
 * through getUserInfo, is cached under the "userInfo" key and is drawn by updateUserInfo.
 * Nickname, signature and friend-add rule are edited through SelectionActivity and pushed back to
 * the IM SDK by updateProfile. setView must supply the fragment manager and containers before any
 * horizontal-mode tap, and customer_id is only known once updateUserInfo has parsed a cached
 * record.
 */
package com.selsaza.mooc.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.ui.circle.main.CircleMainFragment;
import com.selsaza.mooc.ui.collection.CollectionActivity;
import com.selsaza.mooc.ui.collection.CollectionFragment;
import com.selsaza.mooc.ui.officialAccount.apply.OfficialAccountApplyActivity;
import com.selsaza.mooc.ui.officialAccount.apply.OfficialAccountApplyFragment;
import com.selsaza.mooc.ui.officialAccount.applyResult.OfficialAccountApplyResultActivity;
import com.selsaza.mooc.ui.officialAccount.applyResult.OfficialAccountApplyResultFragment;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoActivity;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoFragment;
import com.selsaza.mooc.ui.profile.info.UserInfoActivity;
import com.selsaza.mooc.ui.profile.info.UserInfoFragment;
import com.selsaza.mooc.ui.profile.my.MyAccountActivity;
import com.selsaza.mooc.ui.profile.my.MyAccountFragment;
import com.selsaza.mooc.ui.task.main.TaskMainActivity;
import com.selsaza.mooc.ui.task.main.TaskMainFragment;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every row it inflates and as the CallBack through which a host
 * hands it its fragment containers.
 */
public class ProfileLayout extends LinearLayout implements View.OnClickListener, CallBack {
    private static final String TAG = ProfileLayout.class.getSimpleName();
    private ImageView mUserIcon;
    private TextView mNameView;
    private TextView mAccountView;
    private TitleBar mTitleBar;
    private LineControllerView mModifyUserIconView;
    private LineControllerView mModifySignatureView;
    private LineControllerView mModifyNickNameView;
    private LineControllerView mModifyAllowTypeView;

    /**
     * Display labels for the three friend-add rules. Position i here matches position i of
     * mJoinTypeIdList, and this list is what the selection screen shows, so the index it returns
     * addresses both lists.
     */
    private ArrayList<String> mJoinTypeTextList = new ArrayList<>();
    /**
     * Rule identifiers sent to the IM SDK; their order must stay aligned with mJoinTypeTextList.
     */
    private ArrayList<String> mJoinTypeIdList = new ArrayList<>();
    /**
     * Selected rule index into both lists. It starts at 2 (need confirmation) until the fetched
     * profile names a known rule; an unrecognised rule string leaves it unchanged.
     */
    private int mJoinTypeIndex = 2;
    /**
     * Avatar URL that updateProfile includes only when non-empty; the user-icon row also writes it
     * to the icon_url preference.
     */
    private String mIconUrl;
    /**
     * Chooses fragment navigation (true) or activity navigation (false) for every row, and picks
     * the title bar background.
     */
    private boolean isHorizontal;
    private ImageView imgSex;
    private TextView selfHeart;
    private TextView selfCup;
    private TextView tvLevel;
    /**
     * Server-side customer id parsed from the cached user record; checkOfficialAccount sends no
     * request while it is null or empty.
     */
    private String customer_id;
    /**
     * Set by setView and read only on horizontal-mode taps.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    /**
     * Every constructor runs init, so all views, lists and listeners exist as soon as the object
     * is built.
     */
    public ProfileLayout(Context context) {
        super(context);
        init();
    }

    public ProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileLayout(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        init();
    }

    private void init() {
        // Inflates profile_layout into this LinearLayout itself, so every findViewById below
        // searches the inflated children.
        inflate(getContext(), R.layout.profile_layout, this);

        mUserIcon = findViewById(R.id.self_icon);
        // Seeds the avatar from the IM SDK's locally held profile. When that returns null, it
        // falls back to the icon_url preference that the user-icon row writes. Either image may
        // later be replaced by avatar_url from the cached server record.
        TIMUserProfile timUserProfile = TIMFriendshipManager.getInstance().querySelfProfile();
        if (timUserProfile != null) {
            // An empty face URL leaves the layout's own avatar in place rather than loading
            // nothing over it.
            if (!TextUtils.isEmpty(timUserProfile.getFaceUrl()))
                GlideEngine.loadCornerImage(mUserIcon, timUserProfile.getFaceUrl(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
        } else {
            SharedPreferences sp = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String iconUrl = sp.getString("icon_url", "");
            if (!TextUtils.isEmpty(iconUrl)) {
                GlideEngine.loadCornerImage(mUserIcon, iconUrl, R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
            }

        }
        mNameView = findViewById(R.id.self_name);
        imgSex = findViewById(R.id.img_sex);
        selfHeart = findViewById(R.id.self_heart);
        selfCup = findViewById(R.id.self_cup);
        tvLevel = findViewById(R.id.tv_level);
        mAccountView = findViewById(R.id.self_account);
        // Must run after inflate because it looks up the title bar; setIsHorizontal later depends
        // on mTitleBar having been set here.
        initTitle();

        LinearLayout llSelf = findViewById(R.id.ll_self);
        LineWidgetView llBalance = findViewById(R.id.ll_balance);
        LineWidgetView llCollection = findViewById(R.id.ll_collection);
        LineWidgetView llCircle = findViewById(R.id.ll_circle);
        LineWidgetView llTask = findViewById(R.id.ll_task);
        LineWidgetView llOfficialAccount = findViewById(R.id.ll_official_account);
        LineWidgetView llSetting = findViewById(R.id.ll_setting);

        // All rows share this object as their listener, and onClick tells them apart by view id.
        llSelf.setOnClickListener(this);
        llBalance.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llCircle.setOnClickListener(this);
        llTask.setOnClickListener(this);
        llOfficialAccount.setOnClickListener(this);
        llSetting.setOnClickListener(this);

        mModifyUserIconView = (LineControllerView) findViewById(R.id.modify_user_icon);
        mModifyUserIconView.setCanNav(false);
        mModifyUserIconView.setOnClickListener(this);
        mModifySignatureView = (LineControllerView) findViewById(R.id.modify_signature);
        mModifySignatureView.setCanNav(true);
        mModifySignatureView.setOnClickListener(this);
        mModifyNickNameView = (LineControllerView) findViewById(R.id.modify_nick_name);
        mModifyNickNameView.setCanNav(true);
        mModifyNickNameView.setOnClickListener(this);
        mModifyAllowTypeView = (LineControllerView) findViewById(R.id.modify_allow_type);
        mModifyAllowTypeView.setCanNav(true);
        mModifyAllowTypeView.setOnClickListener(this);

        // Both lists are filled in the same order, so indexes 0, 1 and 2 mean allow any, deny any
        // and need confirmation in each.
        mJoinTypeTextList.add(getResources().getString(R.string.allow_type_allow_any));
        mJoinTypeTextList.add(getResources().getString(R.string.allow_type_deny_any));
        mJoinTypeTextList.add(getResources().getString(R.string.allow_type_need_confirm));
        mJoinTypeIdList.add("AllowType_Type_AllowAny");
        mJoinTypeIdList.add("AllowType_Type_DenyAny");
        mJoinTypeIdList.add("AllowType_Type_NeedConfirm");


        // The account text is written up to three times: the login id here, the profile identifier
        // in the callback below, and the phone number from updateUserInfo. Whichever write runs
        // last stays on screen.
        mAccountView.setText(TIMManager.getInstance().getLoginUser());
        // Fetches the self profile and fills the nickname, signature and rule rows from it.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                Log.i(TAG, "initSelfProfile success, timUserProfile = " + timUserProfile.toString());
                mModifyNickNameView.setContent(timUserProfile.getNickName());
                mAccountView.setText(timUserProfile.getIdentifier());
                mModifySignatureView.setContent(timUserProfile.getSelfSignature());
                // Sets the need-confirmation label as a default, then each recognised rule string
                // replaces it and moves mJoinTypeIndex. For example, "AllowType_Type_DenyAny"
                // gives index 1, so a later updateProfile resends that same id.
                mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_need_confirm));
                if (TextUtils.equals("AllowType_Type_AllowAny", timUserProfile.getAllowType())) {
                    mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_allow_any));
                    mJoinTypeIndex = 0;
                } else if (TextUtils.equals("AllowType_Type_DenyAny", timUserProfile.getAllowType())) {
                    mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_deny_any));
                    mJoinTypeIndex = 1;
                } else if (TextUtils.equals("AllowType_Type_NeedConfirm", timUserProfile.getAllowType())) {
                    mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_need_confirm));
                    mJoinTypeIndex = 2;
                } else {
                    mModifyAllowTypeView.setContent(timUserProfile.getAllowType());
                }
            }

            @Override
            public void onError(int i, String s) {
                // On failure the rows keep their layout defaults and the index stays 2.
                Log.e(TAG, "initSelfProfile err code = " + i + ", desc = " + s);
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s);
            }
        });

        // Draws whatever server record is already cached, without a network call; fresh data
        // arrives only through update().
        updateUserInfo();

    }

    private void initTitle() {
        // The background set here is the same color that setIsHorizontal(false) applies.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.profile));
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.color_f1));
    }

    /**
     * Reads the cached JSON record stored under "userInfo" and paints the header; an empty record
     * leaves the header as it is. Every key is read before any view is touched. One missing key
     * therefore throws JSONException and skips all of the view updates, though customer_id may
     * already be set if it came first.
     */
    private void updateUserInfo() {
        Context context = getContext();
        String userInfo = (String) SPUtils.get(context, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                // 解析数据
                JSONObject object = new JSONObject(userInfo);

                // Kept in a field because checkOfficialAccount sends it with its request.
                customer_id = object.getString("customer_id");
                // The key names cross over: customer_name feeds the display name, and user_name
                // feeds the account line as the phone number.
                String user_name = object.getString("customer_name");
                String phone = object.getString("user_name");
                int sex = object.getInt("sex");
                String avatar_url = object.getString("avatar_url");
                String red_heart_num = object.getString("red_heart_num");
                String finish_rate = object.getString("finish_rate");
                String finish_rate_text = object.getString("finish_rate_text");

                GlideEngine.loadCornerImage(mUserIcon, avatar_url, R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
                // Only sex value 1 shows the male icon; 0, 2 or any other value shows the female
                // icon.
                if (sex == 1) {
                    imgSex.setImageResource(R.mipmap.ico_sex_man);
                } else {
                    imgSex.setImageResource(R.mipmap.ico_sex_women);
                }
                mNameView.setText(user_name);
                selfHeart.setText(red_heart_num);
                // finish_rate is shown with a percent sign appended, so "85" becomes "85%".
                selfCup.setText(finish_rate + "%");
                tvLevel.setText(finish_rate_text);
                // Overwrites the account id set in init with the phone number.
                mAccountView.setText(phone);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user record from the server. On code 1 it caches both the token and the whole
     * data object as a JSON string, then redraws through updateUserInfo, so the screen and later
     * launches read the same cached copy.
     */
    private void getUserInfo() {
        OkGo.<String>post("https://api-server.example/customer/customerInfo")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        // the body carries the session token, so it is not logged
                        LogUtil.i("onSucceed");
                        // An empty body ends the callback quietly, with no toast and no cache
                        // change.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        try {
                            // 解析数据
                            JSONObject object = new JSONObject(result);
                            // Expected shape:
                            // {"code":1,"message":"...","data":{"token":"...",...}}. Any other
                            // code shows message as a long toast and leaves the cache alone.
                            int code = object.getInt("code");
                            String message = object.getString("message");

                            if (code == 1) {
                                // Reads token from inside data first, so a data object without
                                // token throws before anything is written, and the generic error
                                // toast shows instead.
                                String data = object.getJSONObject("data").getString("token");
                                // Stores data as its JSON text, which is the format updateUserInfo
                                // parses back.
                                String userInfo = object.getString("data");
                                //存储
                                SPUtils.put(getContext(), "token", data);
                                SPUtils.put(getContext(), "userInfo", userInfo);
                                // Must follow the puts above, since updateUserInfo reads from the
                                // cache rather than from this response.
                                updateUserInfo();
                            } else {
                                ToastUtils.showLongToast(getContext(), message);
                            }
                        } catch (Exception e) {
                            // Any parse failure ends here, including a missing code, message, data
                            // or token key.
                            ToastUtils.showLongToast(getContext(), R.string.str_unknow_error);
                        }
                    }
                });
    }

    /**
     * Relies on mTitleBar, which init sets in every constructor. The flag is read again on each
     * later tap, so changing it switches navigation mode from the next tap on.
     */
    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
        if (!isHorizontal) {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.color_f1));
        } else {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. In horizontal mode each target is a fragment that gets the
        // isHorizontal argument and the same containers via setView. Otherwise an activity is
        // started through BaseActivity, so the context must be a BaseActivity; the settings row
        // only needs an Activity.
        if (view.getId() == R.id.ll_self) {
            // 用户信息
            if (isHorizontal) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHorizontal", true);
                UserInfoFragment userInfoFragment = new UserInfoFragment();
                userInfoFragment.setArguments(bundle);
                userInfoFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                // Each fragment is added, not replaced, under the shared tag "fragmentRightTag".
                // commitAllowingStateLoss lets the tap go through even after the host has saved
                // its state.
                fragmentManager.beginTransaction()
                        .add(R.id.fl_right, userInfoFragment, "fragmentRightTag")
                        .commitAllowingStateLoss();
            } else {
                ((BaseActivity) getContext()).startAnimActivity(UserInfoActivity.class);
            }
        } else if (view.getId() == R.id.ll_balance) {
            // 我的账户
            if (isHorizontal) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHorizontal", true);
                MyAccountFragment myAccountFragment = new MyAccountFragment();
                myAccountFragment.setArguments(bundle);
                myAccountFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentManager.beginTransaction()
                        .add(R.id.fl_right, myAccountFragment, "fragmentRightTag")
                        .commitAllowingStateLoss();
            } else {
                ((BaseActivity) getContext()).startAnimActivity(MyAccountActivity.class);
            }
        } else if (view.getId() == R.id.ll_collection) {
            // 我的收藏
            if (isHorizontal) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHorizontal", true);
                CollectionFragment collectionFragment = new CollectionFragment();
                collectionFragment.setArguments(bundle);
                collectionFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentManager.beginTransaction()
                        .add(R.id.fl_right, collectionFragment, "fragmentRightTag")
                        .commitAllowingStateLoss();
            } else {
                Intent intent = new Intent(getContext(), CollectionActivity.class);
                ((BaseActivity) getContext()).startAnimActivity(intent);
            }
        } else if (view.getId() == R.id.ll_circle) {
            // 我的圈子
            Bundle bundle = new Bundle();
            // The circle bundle is built before the mode check, so fragment and activity receive
            // the same from, user and position values.
            bundle.putString("from", "circle");
            bundle.putSerializable("user", ConstantRequest.getUser(getContext()));
            bundle.putString("position", "myCircle");

            if (isHorizontal) {
                bundle.putBoolean("isHorizontal", true);
                CircleMainFragment circleMainFragment = new CircleMainFragment();
                circleMainFragment.setArguments(bundle);
                circleMainFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                // Unlike the other rows, the circle fragment goes into fl_content rather than
                // fl_right.
                fragmentManager.beginTransaction()
                        .add(R.id.fl_content, circleMainFragment, "fragmentRightTag")
                        .commitAllowingStateLoss();
            } else {
                Intent intent = new Intent(getContext(), CircleMainActivity.class);
                intent.putExtras(bundle);
                ((BaseActivity) getContext()).startAnimActivity(intent);
            }

        } else if (view.getId() == R.id.ll_task) {
            // 我的作业
            if (isHorizontal) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHorizontal", true);
                TaskMainFragment taskMainFragment = new TaskMainFragment();
                taskMainFragment.setArguments(bundle);
                taskMainFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentManager.beginTransaction()
                        .add(R.id.fl_right, taskMainFragment, "fragmentRightTag")
                        .commitAllowingStateLoss();
            } else {
                ((BaseActivity) getContext()).startAnimActivity(TaskMainActivity.class);
            }
        } else if (view.getId() == R.id.ll_official_account) {
            // 我的公众号
            checkOfficialAccount();
        } else if (view.getId() == R.id.ll_setting) {
            // 设置
            if (isHorizontal) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHorizontal", true);
                SettingFragment settingFragment = new SettingFragment();
                settingFragment.setArguments(bundle);
                settingFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentManager.beginTransaction()
                        .add(R.id.fl_right, settingFragment, "fragmentRightTag")
                        .commitAllowingStateLoss();
            } else {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                ((Activity) getContext()).startActivity(intent);
            }
        } else if (view.getId() == R.id.modify_user_icon) {
            // Sends the current profile to the IM SDK, then saves a non-empty mIconUrl as icon_url
            // so init can show it when the SDK holds no local profile.
            updateProfile();
            if (!TextUtils.isEmpty(mIconUrl)) {
                SharedPreferences.Editor editor = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                editor.putString("icon_url", mIconUrl);
                // commit writes to disk synchronously before returning, unlike apply.
                editor.commit();
            }
        } else if (view.getId() == R.id.modify_nick_name) {
            // Opens the text editor with the current nickname prefilled and a 20-character limit.
            // On return the row shows the new text and the whole profile is resent.
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.modify_nick_name));
            bundle.putString("init_content", mModifyNickNameView.getContent());
            bundle.putInt("limit", 20);

            SelectionActivity.startTextSelection((Activity) getContext(), bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    mModifyNickNameView.setContent(text.toString());
                    updateProfile();
                }
            });
        } else if (view.getId() == R.id.modify_allow_type) {
            // Shows the three rule labels with the current index preselected. The listener gets
            // back an Integer index, not text.
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.add_rule));
            bundle.putStringArrayList("list", mJoinTypeTextList);
            bundle.putInt("default_select_item_index", mJoinTypeIndex);

            SelectionActivity.startListSelection((Activity) getContext(), bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    // The index picks the label here and, through mJoinTypeIndex, the id in
                    // updateProfile. Returning 0 shows the allow-any label and sends
                    // "AllowType_Type_AllowAny".
                    mModifyAllowTypeView.setContent(mJoinTypeTextList.get((Integer) text));
                    mJoinTypeIndex = (Integer) text;
                    updateProfile();
                }
            });
        } else if (view.getId() == R.id.modify_signature) {
            // Same flow as the nickname edit, with the same 20-character limit.
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.modify_signature));
            bundle.putString("init_content", mModifySignatureView.getContent());
            bundle.putInt("limit", 20);

            SelectionActivity.startTextSelection((Activity) getContext(), bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    mModifySignatureView.setContent(text.toString());
                    updateProfile();
                }
            });
        }
    }

    /**
     * Asks the server for this customer's official account state and opens one of four screens by
     * is_check: "0" under review, "1" account details, "2" rejected with its reason, "3" the
     * application form. Any other value opens nothing, and a non-1 code only shows message as a
     * toast.
     */
    private void checkOfficialAccount() {
        if (!TextUtils.isEmpty(customer_id)) {
            OkGo.<String>post("https://api-server.example/OfficialAccount/getOfficialAccountId")
                    .params("customer_id", customer_id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            LogUtil.i("onSucceed: " + result);

                            try {
                                // 解析数据
                                JSONObject object = new JSONObject(result);
                                int code = object.getInt("code");
                                String message = object.getString("message");

                                if (code == 1) {
                                    // All three data keys are read before the switch, so a
                                    // response without reject_reason fails even in the approved
                                    // case.
                                    JSONObject jSONObject = object.getJSONObject("data");
                                    String is_check = jSONObject.getString("is_check");
                                    String official_account_id = jSONObject.getString("official_account_id");
                                    String reject_reason = jSONObject.getString("reject_reason");

                                    switch (is_check) {
                                        case "0":
                                            // 审核中
                                            Bundle bundleResult = new Bundle();
                                            bundleResult.putString("type", "review");
                                            // The review screen also receives reject_reason as
                                            // msg, the same key the rejected case fills.
                                            bundleResult.putString("msg", reject_reason);
                                            if (isHorizontal) {
                                                bundleResult.putBoolean("isHorizontal", true);
                                                OfficialAccountApplyResultFragment resultFragment = new OfficialAccountApplyResultFragment();
                                                resultFragment.setArguments(bundleResult);
                                                resultFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                                fragmentManager.beginTransaction()
                                                        .add(R.id.fl_right, resultFragment, "fragmentRightTag")
                                                        .commitAllowingStateLoss();
                                            } else {
                                                ((BaseActivity) getContext()).startAnimActivity(OfficialAccountApplyResultActivity.class, bundleResult);
                                            }
                                            break;
                                        case "1":
                                            // 公众号详情
                                            Bundle bundleInfo = new Bundle();
                                            // Only the account id goes to the details screen, plus
                                            // the horizontal flag in fragment mode.
                                            bundleInfo.putString("official_account_id", official_account_id);
                                            if (isHorizontal) {
                                                bundleInfo.putBoolean("isHorizontal", true);
                                                OfficialAccountInfoFragment officialAccountInfoFragment = new OfficialAccountInfoFragment();
                                                officialAccountInfoFragment.setArguments(bundleInfo);
                                                officialAccountInfoFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                                fragmentManager.beginTransaction()
                                                        .add(R.id.fl_right, officialAccountInfoFragment, "fragmentRightTag")
                                                        .commitAllowingStateLoss();
                                            } else {
                                                ((BaseActivity) getContext()).startAnimActivity(OfficialAccountInfoActivity.class, bundleInfo);
                                            }
                                            break;
                                        case "2":
                                            // 审核失败
                                            Bundle bundleFailed = new Bundle();
                                            bundleFailed.putString("type", "failed");
                                            bundleFailed.putString("msg", reject_reason);
                                            if (isHorizontal) {
                                                bundleFailed.putBoolean("isHorizontal", true);
                                                OfficialAccountApplyResultFragment resultFragment = new OfficialAccountApplyResultFragment();
                                                resultFragment.setArguments(bundleFailed);
                                                resultFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                                fragmentManager.beginTransaction()
                                                        .add(R.id.fl_right, resultFragment, "fragmentRightTag")
                                                        .commitAllowingStateLoss();
                                            } else {
                                                ((BaseActivity) getContext()).startAnimActivity(OfficialAccountApplyResultActivity.class, bundleFailed);
                                            }
                                            break;
                                        case "3":
                                            // 未申请
                                            if (isHorizontal) {
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean("isHorizontal", true);
                                                OfficialAccountApplyFragment officialAccountApplyFragment = new OfficialAccountApplyFragment();
                                                officialAccountApplyFragment.setArguments(bundle);
                                                officialAccountApplyFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                                fragmentManager.beginTransaction()
                                                        .add(R.id.fl_right, officialAccountApplyFragment, "fragmentRightTag")
                                                        .commitAllowingStateLoss();
                                            } else {
                                                ((BaseActivity) getContext()).startAnimActivity(OfficialAccountApplyActivity.class);
                                            }
                                            break;
                                    }

                                } else {
                                    ToastUtils.showShortToast(getContext(), message);
                                }
                            } catch (Exception e) {
                                ToastUtils.showShortToast(getContext(), R.string.str_unknow_error);
                            }
                        }
                    });
        }
    }

    /**
     * Sends every editable field at once, read from the rows' current text, so editing one field
     * also resends the others. The image tag is added only when mIconUrl is non-empty, and
     * location is always the fixed "sz".
     */
    private void updateProfile() {
        HashMap<String, Object> profileParam = new HashMap<>();
        if (!TextUtils.isEmpty(mIconUrl)) {
            profileParam.put("Tag_Profile_IM_Image", mIconUrl);
        }
        profileParam.put("Tag_Profile_IM_Nick", mModifyNickNameView.getContent());
        profileParam.put("Tag_Profile_IM_SelfSignature", mModifySignatureView.getContent());
        profileParam.put("Tag_Profile_IM_Location", "sz");
        // mJoinTypeIndex must stay within 0 to 2 to index this list; both init and the rule picker
        // keep it there.
        profileParam.put("Tag_Profile_IM_AllowType", mJoinTypeIdList.get(mJoinTypeIndex));
        TIMFriendshipManager.getInstance().modifySelfProfile(profileParam, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // A failed update leaves the rows showing the edited values; nothing reverts them
                // to the server's copy.
                Log.e(TAG, "modifySelfProfile err code = " + i + ", desc = " + s);
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "modifySelfProfile success");
            }
        });
    }

    /**
     * Public refresh entry that goes to the network through getUserInfo, whereas construction only
     * draws the cached record.
     */
    public void update() {
        getUserInfo();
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
