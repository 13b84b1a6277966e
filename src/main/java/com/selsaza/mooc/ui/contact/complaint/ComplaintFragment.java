/*
 * Shows the complaint reasons for one kind of complaint and opens the submit step for the chosen
 * reason. Arguments give the complaint kind, a business id and whether the screen runs in
 * horizontal (pane) mode. onCreateView maps the kind to a reason type, then asks the presenter for
 * reasons and fills the adapter. In horizontal mode, the back action and reason taps swap
 * fragments using the manager and panes passed to setView. Otherwise they start and finish
 * activities.
 */
package com.selsaza.mooc.ui.contact.complaint;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.model.config.Complaint;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.contact.complaintSubmit.ComplaintSubmitActivity;
import com.selsaza.mooc.ui.contact.complaintSubmit.ComplaintSubmitFragment;
import com.kathline.friendcircle.widgets.TitleBar;

public class ComplaintFragment extends BasePresenterFragment<ComplaintPresenter> implements ComplaintContract.View,CallBack {
    private Unbinder bind;
    private View mBaseView;
    private boolean isHorizontal;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * complaint_type is -1 when the argument is absent. reason_type stays 0 unless the switch in
     * onCreateView sets it.
     */
    private int complaint_type;
    private int reason_type;
    private String business_id;

    /**
     * These pane references are set only through setView and are read only by horizontal-mode
     * navigation.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    /**
     * Lets the anonymous listeners below remove this fragment by reference.
     */
    BaseFragment fragment = this;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isHorizontal stays false, business_id stays null and complaint_type
        // keeps its field default of 0.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            complaint_type = getArguments().getInt("complaint_type", -1);
            business_id = getArguments().getString("business_id");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_complaint, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        // Picks the reason type sent to the presenter: 6 for the course and official-account kinds
        // (10 to 13), 3 for chat friend (16) and 5 for chat group (17). Series course (14) and any
        // other value, including -1, leave reason_type at 0.
        switch (complaint_type) {
            case ComplaintType.MOOC:
            case ComplaintType.MICROLECTURE:
            case ComplaintType.OFFICIAL_ACCOUNT_ARTICLE:
            case ComplaintType.OFFICIAL_ACCOUNT_VIDEO:
                reason_type = 6;
                break;
            case ComplaintType.CHAT_FRIEND:
                reason_type = 3;
                break;
            case ComplaintType.CHAT_GROUP:
                reason_type = 5;
                break;
            case ComplaintType.OFFICIAL_ACCOUNT_SERIES_COURSE:

                break;
        }
        // initData uses recyclerView, so it must run after the ButterKnife bind above.
        initTitle();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreateView.
        bind.unbind();
    }

    @Override
    protected ComplaintPresenter initPresent() {
        // The presenter reads getBaseActivity() once, when it is constructed.
        return new ComplaintPresenter(this);
    }


    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public Context getBaseContext() {
        return getContext();
    }

    private void initTitle() {
        TitleBar mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mTitleBar.setTitle("投诉");
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In pane mode, back only removes this fragment through the manager from setView.
                // Otherwise it closes the host activity.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(ComplaintFragment.this.fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private void initData() {
        ComplaintAdapter adapter = new ComplaintAdapter(mActivity);
        adapter.setOnClickListener(new ComplaintAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Complaint.DataBean info) {
                Bundle bundle = new Bundle();
                // The reason id arrives as a string and is parsed here; for example "12" becomes
                // 12. A non-numeric id makes parseInt throw NumberFormatException.
                bundle.putInt("complaint_id", Integer.parseInt(info.getId()));
                bundle.putInt("complaint_type", complaint_type);
                bundle.putString("business_id", business_id);
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    ComplaintSubmitFragment fragment = new ComplaintSubmitFragment();
                    fragment.setArguments(bundle);
                    // The pane this fragment occupies decides where the submit fragment goes. This
                    // fragment is removed, and the new one is added to the same pane (fl_content
                    // or fl_right) under the tag "fragmentRightTag". It also receives the same
                    // pane references so it can navigate by itself. If targetView is neither pane,
                    // the tap does nothing.
                    if (targetView == flContent) {
                         fragmentManager.beginTransaction().remove(ComplaintFragment.this.fragment).commitAllowingStateLoss();
                        fragment.setView(fragmentManager, flContent, flLeft, flRight, flContent);
                        fragmentManager.beginTransaction().add(R.id.fl_content, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    } else if (targetView == flRight) {
                      fragmentManager.beginTransaction().remove(ComplaintFragment.this.fragment).commitAllowingStateLoss();
                        fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    }

                } else {
                    // In single-screen mode, finishing here keeps the reason list off the back
                    // stack behind the submit screen.
                    startAnimActivity(ComplaintSubmitActivity.class,bundle);
                    finishAnimActivity();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Reasons load asynchronously. On success the adapter's list is replaced; on failure or a
        // bad response it stays empty.
        presenter.getReason(reason_type, new ComplaintContract.ReasonCallBack() {
            @Override
            public void onSuccess(Complaint complaint) {
                adapter.setData(complaint.getData());
            }
        });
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
