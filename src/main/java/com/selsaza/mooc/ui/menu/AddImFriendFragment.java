/*
 * Looks up another account by the typed user name and, when it is found, shows that user's avatar,
 * name and account along with an add button that opens the friend-request screen for that user
 * name. The screen runs either in its own activity or, when the isHorizontal argument is true, as
 * a fragment in a split layout. In the split layout the host must call setView before back or add
 * are used, because both need its FragmentManager and frames. A search starts from the keyboard's
 * search action or from the search button, and the matched user is kept in userInfo for the add
 * button.
 */
package com.selsaza.mooc.ui.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;

/**
 * 添加好友：按账号查找用户，找到后向对方发送好友申请（ApplyFriendActivity，分栏时为 ApplyFriendFragment）
 */
public class AddImFriendFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    private EditText edtSearch;
    private View llResult;
    private ImageView imgAvatar;
    private TextView tvName, tvAccount;
    private CircleUserDetails.DataBean userInfo;
    /**
     * Read from the isHorizontal argument. It decides whether back and add use fragment
     * transactions or start and finish activities.
     */
    private boolean isHorizontal;
    /**
     * Set by setView from the split-layout host and used only in the horizontal mode.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_add_im_friend, container, false);
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle(getResources().getString(R.string.add_friend));
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In the split layout, back removes only this fragment; otherwise
                // finishAnimActivity closes the page.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(AddImFriendFragment.this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        edtSearch = mBaseView.findViewById(R.id.edt_search);
        llResult = mBaseView.findViewById(R.id.ll_result);
        imgAvatar = mBaseView.findViewById(R.id.img_avatar);
        tvName = mBaseView.findViewById(R.id.tv_name);
        tvAccount = mBaseView.findViewById(R.id.tv_account);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed, so other editor actions keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mBaseView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mBaseView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFriend();
            }
        });
        return mBaseView;
    }

    private void search() {
        String account = edtSearch.getText().toString().trim();
        // Input is trimmed first, so text made only of whitespace counts as empty and only shows
        // the hint toast.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(mContext, getResources().getString(R.string.str_search_account_hint));
            return;
        }
        // The previous result is hidden before the request, so a failed lookup does not leave the
        // last found user on screen.
        llResult.setVisibility(View.GONE);
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Customer/getFriendInfo");
        request.params("user_name", account);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.i("onSucceed: " + response.body());
                CircleUserDetails details = GsonUtil.fromJson(response.body(), CircleUserDetails.class);
                // A null parse result or any code other than 1 is reported as user not found, and
                // the result panel stays hidden.
                if (details == null || details.getCode() != 1) {
                    ToastUtils.showShortToast(mContext, getResources().getString(R.string.str_user_not_found));
                    return;
                }
                userInfo = details.getData();
                tvName.setText(userInfo.getCustomer_name());
                tvAccount.setText(userInfo.getUser_name());
                // Loaded through the application context, so the image request is not tied to this
                // fragment's lifecycle. A failed load shows the default avatar.
                Glide.with(mContext.getApplicationContext()).load(userInfo.getAvatar_url())
                        .error(R.mipmap.default_avatar).into(new CircleBitmapTarget(imgAvatar));
                llResult.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Passes the found user's user name as id. In the split layout, the request fragment replaces
     * whatever is in fl_right under the tag fragmentRightTag and is given the same manager and
     * frames. Otherwise ApplyFriendActivity is started with the bundle.
     */
    private void applyFriend() {
        Bundle bundle = new Bundle();
        bundle.putString("id", userInfo.getUser_name());
        if (isHorizontal) {
            bundle.putBoolean("isHorizontal", true);
            ApplyFriendFragment fragment = new ApplyFriendFragment();
            fragment.setArguments(bundle);
            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
            fragmentManager.beginTransaction().replace(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
        } else {
            startAnimActivity(ApplyFriendActivity.class, bundle);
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
