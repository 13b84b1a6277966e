/*
 * Shows the signed-in user's pushed official-account messages from the local database. On view
 * creation it fetches that account's ten newest messages, marks every unread one as read, and
 * hands the ten to NewMsgAdapter. A one-shot footer then replaces them with every read message of
 * the account. Clicking a row opens a web detail, either as a fragment in the right frame when
 * isHorizontal is set, or as a new activity. Horizontal mode depends on setView having supplied
 * the fragment manager and frames first.
 */
package com.selsaza.mooc.ui.officialAccount.newMsg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.selsaza.mooc.model.OfficialAccountPushInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.widgets.TitleBar;
import com.reactiveandroid.query.Select;
import com.reactiveandroid.query.Update;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号消息列表
 */

public class NewMsgFragment extends BasePresenterFragment<NewMsgPresenter> implements NewMsgContract.View, CallBack {
    /**
     * These stay null until the host calls setView; only the horizontal paths read them.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;
    /**
     * Comes from the "isHorizontal" argument and stays false when no arguments were passed.
     */
    private boolean isHorizontal;
    private View mBaseView;
    private RecyclerView recyclerView;
    private AdapterWrapper adapterWrapper;
    private NewMsgAdapter adapter;
    private FooterView footer;
    /**
     * Reassigned to each query's result rather than appended to.
     */
    private List<OfficialAccountPushInfo> pushInfoList = new ArrayList<>();
    /**
     * Set on the first footer click so the full list is loaded only once.
     */
    boolean isFinish = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_new_msg, container, false);
        // The select runs before the update, so the first ten are picked by push_time alone and
        // can include messages that were unread on entry. After the update every message of this
        // account is read, which the footer's isRead=true query depends on.
        User user = ConstantRequest.getUser(mContext);
        //取出最前面的十条数据
        pushInfoList = Select.from(OfficialAccountPushInfo.class)
                .where("account=?", user.getId()).orderBy("push_time DESC").limit(10).fetch();
        //全部设置为已读
        Update.table(OfficialAccountPushInfo.class)
                .set("isRead=?", true).where("account=? AND isRead=?", user.getId(), false).execute();
        // Must follow the inflate, since initTitle looks up the title bar in mBaseView.
        initTitle();

        recyclerView = mBaseView.findViewById(R.id.recyclerView);
        // recyclerView has to be found first because initRecycleView configures it.
        initRecycleView();
        return mBaseView;
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("公众号消息");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured so the anonymous action can refer to the fragment; inside it, this would be the
        // action.
        BaseFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode the fragment removes itself through the manager from setView;
                // otherwise finishAnimActivity closes the host screen.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //列表适配器
        adapter = new NewMsgAdapter(mActivity);
        // The RecyclerView gets the wrapper, which carries the adapter's rows plus the footer
        // view.
        adapterWrapper = new AdapterWrapper(adapter);
        //底部查看更多
        footer = new FooterView(mContext, recyclerView);
        footer.setPbVisible(true);
        footer.setTv("查看更多消息");
        footer.getTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap finds isFinish already true and does nothing.
                if (!isFinish) {
                    isFinish = true;
                    User user = ConstantRequest.getUser(mContext);
                    //取出全部已读数据
                    pushInfoList = Select.from(OfficialAccountPushInfo.class)
                            .where("account=? AND isRead=?", user.getId(), true).orderBy("push_time DESC").fetch();
                    // Replaces the first ten with every read message and no limit, e.g. 25 stored
                    // messages give 25 rows.
                    adapter.setData(pushInfoList);
                    footer.setLoadMoreState(true, true);
                }
            }
        });
        // The footer is added before the wrapper is attached, and the first page is filled last.
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        adapter.setData(pushInfoList);

        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Reads from the adapter's live list, so the row reflects whichever query filled
                // it last.
                OfficialAccountPushInfo pushInfo = adapter.getData().get(position);
                OfficialAccountPushInfo.DataBean dataBean = pushInfo.getData();
                //跳转至课程详情H5页，需要传递课程Id字段给H5
                Bundle bundle = new Bundle();
                // course_id is parsed as a decimal int; a value that is not one, such as "",
                // throws NumberFormatException here.
                bundle.putInt("id", Integer.parseInt(dataBean.getCourse_id()));
                int type;
                // Maps the event to the type number passed to the detail page: article 2, video
                // course 3, series course 6, live course 4, and any other event 0.
                switch (pushInfo.getEvent()) {
                    //公众号文章
                    case "official_account_article":
                        type = 2;
                        break;
                    //视频课
                    case "official_account_course":
                        type = 3;
                        break;
                    //系列课
                    case "official_account_series_course":
                        type = 6;
                        break;
                    //直播课
                    case "official_account_mooc":
                        type = 4;
                        break;
                    default:
                        type = 0;
                        break;
                }
                bundle.putInt("type", type);
                // The horizontal branch uses the frames and manager from setView and adds the
                // detail fragment into fl_right under the tag "fragmentRightTag".
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    //添加消息详情的fragment
                    JsWebViewFragment jsWebViewFragment = new JsWebViewFragment();
                    jsWebViewFragment.setArguments(bundle);
                    // The same manager and frames are passed on so the detail fragment can manage
                    // the split layout too.
                    jsWebViewFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, jsWebViewFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    // Otherwise the same bundle opens JsWebViewActivity.
                    startAnimActivity(JsWebViewActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected NewMsgPresenter initPresent() {
        // NewMsgPresenter calls getBaseActivity in its constructor, so it captures whatever
        // mActivity holds at this moment.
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

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
