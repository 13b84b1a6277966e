/*
 * Shows the current user's learning-circle messages from the local database. When the view is
 * created it loads the ten newest stored messages for the account and only then marks every unread
 * one as read, so the first page can hold messages that were unread on opening. A footer link
 * loads all read messages once. Tapping a row opens the single-circle screen unless the fragment
 * is in horizontal mode; there it is placed by a host that calls setView, and the back button
 * removes it instead of finishing the activity.
 */
package com.selsaza.mooc.ui.circle.newMsg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.model.CirclePushInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.circle.singleCircle.SingleCircleActivity;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.widgets.TitleBar;
import com.reactiveandroid.query.Select;
import com.reactiveandroid.query.Update;

import java.util.ArrayList;
import java.util.List;

public class NewMsgFragment extends BasePresenterFragment<NewMsgPresenter> implements NewMsgContract.View, CallBack {

    private android.view.View mBaseView;
    private RecyclerView recyclerView;
    private FooterView footer;
    /**
     * Read from the arguments; true selects the embedded behaviour, where back removes the
     * fragment and row taps open nothing.
     */
    private boolean isHorizontal;
    private NewMsgAdapter adapter;
    private AdapterWrapper adapterWrapper;
    /**
     * Replaced by each database query; holds whatever list the adapter last received.
     */
    private List<CirclePushInfo> pushInfoList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_new_msg, container, false);
        User user = ConstantRequest.getUser(mContext);
        // This query has no isRead filter and runs before the update below, so the first page
        // mixes read and unread rows and still shows the ones being flagged now.
        pushInfoList = Select.from(CirclePushInfo.class).where("account=?", user.getId())
                .orderBy("push_time DESC").limit(10).fetch();
        // Flags every unread message of this account as read, not just the ten loaded above.
        Update.table(CirclePushInfo.class)
                .set("isRead=?", true)
                .where("account=? AND isRead=?", user.getId(), false)
                .execute();
        initTitle();
        recyclerView = mBaseView.findViewById(R.id.recyclerView);
        initRecycleView();
        return mBaseView;
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("学习圈消息");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        NewMsgFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(android.view.View view) {
                if (isHorizontal) {
                    // Uses the manager stored by setView, so in horizontal mode setView must have
                    // run before the back button is pressed.
                    fragmentManager.beginTransaction().remove((BaseFragment) fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new NewMsgAdapter(mActivity);
        // The adapter is wrapped so the footer row can follow the messages; the footer is added to
        // the wrapper, not to the inner adapter.
        adapterWrapper = new AdapterWrapper(adapter);
        footer = new FooterView(mContext, recyclerView);
        footer.setPbVisible(true);
        footer.setTv("查看更多消息");
        // Loads all read messages once, replacing the first page
        footer.getTv().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The flag is set before querying, so a repeated tap cannot start a second load.
                if (!isFinish) {
                    isFinish = true;
                    User user = ConstantRequest.getUser(mContext);
                    // After the update in onCreateView, the read set includes the messages shown
                    // on the first page, so they stay in the list, now ordered newest first with
                    // no limit.
                    pushInfoList = Select.from(CirclePushInfo.class)
                            .where("account=? AND isRead=?", user.getId(), true)
                            .orderBy("push_time DESC")
                            .fetch();
                    adapter.setData(pushInfoList);
                    footer.setLoadMoreState(true, true);
                }
            }
        });
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        // Filled after the wrapper is attached, using the first page loaded in onCreateView.
        adapter.setData(pushInfoList);
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(android.view.View view, int position) {
                // The position indexes the inner adapter's list directly, which lines up because
                // the footer comes after every message row; study_id must parse as an integer or
                // parseInt throws.
                CirclePushInfo.DataBean dataBean = adapter.getData().get(position).getData();
                Bundle bundle = new Bundle();
                bundle.putInt("single_circle_id", Integer.parseInt(dataBean.getStudy_id()));
                // In horizontal mode the bundle is built but no screen is opened.
                if (!isHorizontal) {
                    startAnimActivity(SingleCircleActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Host references stored by setView; within this class only fragmentManager is read, by the
     * back action in horizontal mode.
     */
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;
    FragmentManager fragmentManager;
    /**
     * Guards the footer's full load so it runs at most once per fragment.
     */
    boolean isFinish = false;

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    @Override
    protected NewMsgPresenter initPresent() {
        return new NewMsgPresenter(this);
    }

    @Override
    public Context getBaseContext() {
        return mContext;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }
}
