/*
 * Shows pending friend requests fetched from the IM friendship manager and opens a detail screen
 * for a tapped request. Each resume calls initPendency, which fills mList with
 * TIMFriendPendencyBean copies of the returned items and shows them. It then fetches the senders'
 * profiles and gives the adapter the list again with avatar URLs filled in. A tap on a type 3 item
 * opens the sender's info page, and a tap on a type 1 item opens the request detail page. Either
 * opens as an activity or, in horizontal mode, as a fragment added to the right pane passed in
 * through setView.
 */
package com.selsaza.mooc.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.TIMFriendPendencyBean;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.circle.info.InfoFragment;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.kathline.friendcircle.bean.User;
import com.selsaza.mooc.util.AppContext;
import com.kathline.friendcircle.widgets.TitleBar;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewFriendFragment extends BaseFragment implements CallBack {
    private static final String TAG = NewFriendFragment.class.getSimpleName();
    private View mBaseView;
    private TextView mEmptyView;
    private ListView mNewFriendLv;
    private NewFriendListAdapter mAdapter;
    /**
     * Backing list handed to the adapter; initPendency clears it and refills it on each
     * successful, non-empty fetch.
     */
    private List<TIMFriendPendencyBean> mList = new ArrayList<>();
    /**
     * Read from the "isHorizontal" argument in onCreate. When true, row taps use the
     * FragmentManager given through setView, so setView must be called first.
     */
    private boolean isHorizontal;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    FragmentManager fragmentManager;

    public static NewFriendFragment newInstance() {
        return newInstance(false);
    }

    public static NewFriendFragment newInstance(boolean isHorizontal) {
        NewFriendFragment fragment = new NewFriendFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_new_friend, container, false);
        init();
        return mBaseView;
    }

    private void init() {
        TitleBar titleBar = (TitleBar) mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle(getResources().getString(R.string.new_friend));
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Only the standalone screen gets a back button, and it closes the hosting activity.
        if (!isHorizontal) {
            titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
                @Override
                public void performAction(View view) {
                    finishAnimActivity();
                }
            });
        }

        mNewFriendLv = (ListView) mBaseView.findViewById(R.id.new_friend_list);
        mEmptyView = (TextView) mBaseView.findViewById(R.id.empty_text);
        mAdapter = new NewFriendListAdapter(mContext, R.layout.contact_new_friend_item, mList);
        mNewFriendLv.setAdapter(mAdapter);
        mAdapter.setOnClickListener(new NewFriendListAdapter.OnClickListener() {
            @Override
            public void onClick(View v, int position) {
                // A null item from the adapter ends the tap with no action.
                TIMFriendPendencyBean bean = mAdapter.getItem(position);
                if (bean == null) return;
                // Only types 3 and 1 are handled; a tap on any other type does nothing.
                if (bean.getType() == 3) {
                    if (isHorizontal) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isHorizontal", true);
                        // The request is turned into a ContactItemBean holding the id, nickname
                        // and avatar, and passed under "content" with "from" set to "im", the same
                        // pair ContactFragment sends to InfoActivity.
                        ContactItemBean item = new ContactItemBean();
                        item.setId(bean.getIdentifier());
                        item.setNickname(bean.getNickname());
                        item.setAvatarurl(bean.getFaceUrl());
                        bundle.putSerializable("content", item);
                        bundle.putString("from", "im");
                        InfoFragment fragment = new InfoFragment();
                        fragment.setArguments(bundle);
                        fragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    } else {
                        // The application context starts the activity, so FLAG_ACTIVITY_NEW_TASK
                        // is needed; Android requires that flag when a non-activity context starts
                        // an activity.
                        Intent intent = new Intent(AppContext.getAppContext(), InfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ContactItemBean item = new ContactItemBean();
                        item.setId(bean.getIdentifier());
                        item.setNickname(bean.getNickname());
                        item.setAvatarurl(bean.getFaceUrl());
                        intent.putExtra("content", item);
                        intent.putExtra("from", "im");
                        AppContext.getAppContext().startActivity(intent);
                    }
                } else if (bean.getType() == 1) {
                    if (isHorizontal) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isHorizontal", true);
                        // The whole TIMFriendPendencyBean is passed under "content" as a
                        // Serializable for NewFriendInfoFragment.
                        bundle.putSerializable("content", bean);
                        NewFriendInfoFragment fragment = new NewFriendInfoFragment();
                        fragment.setArguments(bundle);
                        fragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                    } else {
                        Intent intent = new Intent(AppContext.getAppContext(), NewFriendInfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("content", bean);
                        AppContext.getAppContext().startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initPendency();
    }

    private void initPendency() {
        TIMFriendPendencyRequest request = new TIMFriendPendencyRequest();
        // The get type, seq and timestamp are fixed, so the same request is sent on every resume.
        request.setTimPendencyGetType(1);
        request.setSeq(0);
        request.setTimestamp(0);
        TIMFriendshipManager.getInstance().getPendencyList(request, new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onSuccess(TIMFriendPendencyResponse result) {
                Log.i(TAG, "getPendencyList success result = " + result.toString());
                // The empty text is shown when the list is null or empty.
                if (result.getItems() == null || result.getItems().size() == 0) {
                    mEmptyView.setText(getResources().getString(R.string.no_friend_apply));
                    mNewFriendLv.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                }
                // A non-empty result swaps the empty text for the list.
                mNewFriendLv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                User user = ConstantRequest.getUser(mContext);
                // Saves the result's seq under a key built from "ignorePendencyList" plus the
                // user's IM id, so each account keeps its own value. It then posts
                // "WatchedNewFriend" with an empty string.
                SPUtils.put(mContext, "ignorePendencyList" + user.getImId(), result.getSeq());
                LiveDataBus.get().postValue("WatchedNewFriend", "");
                // mList is cleared here and refilled only after the loop, by the addAll below.
                mList.clear();
                List<TIMFriendPendencyBean> beans = new ArrayList<>();
                // Identifiers are collected in item order so that one profile request covers every
                // sender; duplicates are kept as they come.
                List<String> users = new ArrayList<>();
                for (TIMFriendPendencyItem item : result.getItems()) {
                    users.add(item.getIdentifier());
                    TIMFriendPendencyBean bean = new TIMFriendPendencyBean();
                    bean.setIdentifier(item.getIdentifier());
                    bean.setNickname(item.getNickname());
                    bean.setType(item.getType());
                    bean.setAddSource(item.getAddSource());
                    bean.setAddWording(item.getAddWording());
                    bean.setAddTime(item.getAddTime());
                    beans.add(bean);
                }
                // Profiles arrive through a callback, so this request only starts the lookup. When
                // it succeeds, the adapter's data is replaced with the same beans, now carrying
                // face URLs.
                TIMFriendshipManager.getInstance().getUsersProfile(users, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        LogUtil.i(timUserProfiles.toString());
                        // Each profile fills the first bean with the same identifier and then
                        // stops. A bean with no matching profile is left without a face URL. For
                        // example, beans for "a" and "b" with a profile only for "a" leave "b"
                        // unset.
                        for (TIMUserProfile timUserProfile : timUserProfiles) {
                            for (TIMFriendPendencyBean bean : beans) {
                                if (timUserProfile.getIdentifier().equals(bean.getIdentifier())) {
                                    bean.setFaceUrl(timUserProfile.getFaceUrl());
                                    break;
                                }
                            }
                        }
                        mAdapter.setAll(beans);
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
                // Runs as soon as the profile request is issued, without waiting for its result,
                // so rows can appear before the avatars do.
                mList.addAll(beans);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {
                // A failure is logged and shown as a short toast with the code and description;
                // the list and the empty text keep their previous state.
                Log.e(TAG, "getPendencyList err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * Stores the split-layout manager and views; horizontal-mode taps use the manager and pass all
     * of them on to the fragment they open.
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
