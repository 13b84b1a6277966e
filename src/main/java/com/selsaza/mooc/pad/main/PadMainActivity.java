package com.selsaza.mooc.pad.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.ui.circle.main.CircleMainFragment;
import com.selsaza.mooc.ui.main.MainActivity;
import com.selsaza.mooc.ui.profile.ProfileFragment;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 平板主界面：左边是菜单（头像、慕课、消息、通讯录、发现、学习圈、退出），右边是两栏 fl_left / fl_right
 * （菜单的列表和详情），整屏内容（发现首页、学习圈、课程详情）放在盖在两栏上面的 fl_content 里。
 * 各栏的 fragment 都先通过 setView 拿到 FragmentManager 和这三个容器。
 * 启动参数 position：ongoing/order/video 打开慕课栏的对应列表，todo/finish 打开任务栏，其他打开发现首页。
 */
public class PadMainActivity extends BaseActivity {

    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.self_name)
    TextView selfName;
    @BindView(R.id.img_sex)
    ImageView imgSex;
    @BindView(R.id.tab_mooc)
    TextView tabMooc;
    @BindView(R.id.ll_mooc)
    LinearLayout llMooc;
    @BindView(R.id.tab_micro)
    TextView tabMicro;
    @BindView(R.id.ll_micro)
    FrameLayout llMicro;
    @BindView(R.id.tab_contact)
    TextView tabContact;
    @BindView(R.id.ll_contact)
    FrameLayout llContact;
    @BindView(R.id.tab_find)
    TextView tabFind;
    @BindView(R.id.ll_find)
    LinearLayout llFind;
    @BindView(R.id.tab_circle)
    TextView tabCircle;
    @BindView(R.id.ll_circle)
    LinearLayout llCircle;
    @BindView(R.id.tab_exit)
    TextView tabExit;
    @BindView(R.id.ll_exit)
    LinearLayout llExit;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.fl_left)
    FrameLayout flLeft;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.fl_right)
    FrameLayout flRight;
    @BindView(R.id.friend_total_unread)
    UnreadCountTextView friendTotalUnread;
    @BindView(R.id.msg_total_unread)
    UnreadCountTextView msgTotalUnread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_main);
        ButterKnife.bind(this);
        initSelf();

        // 会话有变化（新消息、已读、删除）时刷新未读数
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                updateMsgUnread();
            }
        });
        // 新的朋友页看过申请列表后，通讯录角标清除
        LiveDataBus.get().subscribe("WatchedNewFriend").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                updateFriendUnread();
            }
        });

        // 带 position 打开的栏拿到启动参数，由它选中对应的列表
        String position = getIntent().getStringExtra("position");
        if (PadMoocFragment.POSITION.ongoing.equals(position) || PadMoocFragment.POSITION.order.equals(position)
                || PadMoocFragment.POSITION.video.equals(position)) {
            PadMoocFragment fragment = new PadMoocFragment();
            fragment.setArguments(getIntent().getExtras());
            showMenu(tabMooc, fragment);
        } else if (PadTaskFragment.POSITION.todo.equals(position) || PadTaskFragment.POSITION.finish.equals(position)) {
            PadTaskFragment fragment = new PadTaskFragment();
            fragment.setArguments(getIntent().getExtras());
            showMenu(null, fragment);
        } else {
            showContent(tabFind, MainFragment.newInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMsgUnread();
        updateFriendUnread();
    }

    /**
     * 头像、昵称和性别，取自登录时保存的 userInfo
     */
    private void initSelf() {
        String userInfo = (String) SPUtils.get(mContext, "userInfo", "");
        if (TextUtils.isEmpty(userInfo)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(userInfo);
            selfName.setText(object.optString("customer_name"));
            imgSex.setImageResource(object.optInt("sex") == 1 ? R.mipmap.ico_sex_man : R.mipmap.ico_sex_women);
            Glide.with(this)
                    .load(object.optString("avatar_url"))
                    .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.default_avatar_circle)
                            .error(R.mipmap.default_avatar_circle))
                    .into(imgAvatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_avatar:
                showMenu(null, new ProfileFragment());
                break;
            case R.id.ll_mooc:
                showMenu(tabMooc, new PadMoocFragment());
                break;
            case R.id.ll_micro:
                showMenu(tabMicro, new PadConversationFragment());
                break;
            case R.id.ll_contact:
                showMenu(tabContact, new PadContactFragment());
                break;
            case R.id.ll_find:
                showContent(tabFind, MainFragment.newInstance());
                break;
            case R.id.ll_circle:
                showContent(tabCircle, new CircleMainFragment());
                break;
            case R.id.ll_exit:
                finishAnimActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 菜单栏：fragment 放进左栏，它再把列表或详情放进右栏
     */
    private void showMenu(TextView tab, Fragment fragment) {
        resetMenuState();
        if (tab != null) {
            tab.setSelected(true);
        }
        removeFragmentLayout();
        showFrameLayoutLeftAndRight();
        add(R.id.fl_left, fragment, "fragmentLeftTag");
    }

    /**
     * 整屏内容：fragment 放进 fl_content，两栏隐藏
     */
    private void showContent(TextView tab, Fragment fragment) {
        resetMenuState();
        tab.setSelected(true);
        removeFragmentLayout();
        flLeft.setVisibility(View.GONE);
        llRight.setVisibility(View.GONE);
        add(R.id.fl_content, fragment, "fragmentContentTag");
    }

    /**
     * 参数带上 isHorizontal
     */
    private void add(int containerId, Fragment fragment, String tag) {
        Bundle bundle = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        bundle.putBoolean("isHorizontal", true);
        fragment.setArguments(bundle);
        ((CallBack) fragment).setView(getSupportFragmentManager(), containerId == R.id.fl_left ? flLeft : flContent,
                flLeft, flRight, flContent);
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * 菜单都不选中
     */
    public void resetMenuState() {
        tabMooc.setSelected(false);
        tabMicro.setSelected(false);
        tabContact.setSelected(false);
        tabFind.setSelected(false);
        tabCircle.setSelected(false);
        tabExit.setSelected(false);
    }

    public void showFrameLayoutLeftAndRight() {
        flLeft.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.VISIBLE);
    }

    /**
     * 移除左栏、右栏和整屏内容里的所有 fragment
     */
    public void removeFragmentLayout() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            int id = fragment.getId();
            if (id == R.id.fl_left || id == R.id.fl_right || id == R.id.fl_content) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void updateMsgUnread() {
        MainActivity.updateMsgUnread(msgTotalUnread);
    }

    private void updateFriendUnread() {
        MainActivity.updateFriendUnread(mContext, friendTotalUnread);
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }
}
