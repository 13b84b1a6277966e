/*
 * Shows the contact list inside a multi-pane layout and opens the screens reached from it in the
 * neighbouring panes instead of as new activities. The host passes in its fragment manager and
 * three frames through setView. Each click handler later uses these to put the next fragment into
 * fl_right, or, for search, to add one into fl_left. It also hands that fragment the same frames
 * so it can route further. onCreate reads the isHorizontal flag before the view exists, initViews
 * wires the title-bar search button and the list click listener, and onResume reloads the list
 * each time the fragment returns to the front.
 */
package com.selsaza.mooc.pad.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.ui.circle.info.InfoFragment;
import com.selsaza.mooc.ui.contact.GroupListFragment;
import com.selsaza.mooc.ui.contact.NewFriendFragment;
import com.selsaza.mooc.ui.main.search.SearchActivity;
import com.selsaza.mooc.ui.main.search.SearchFragment;
import com.selsaza.mooc.ui.officialAccount.list.OfficialAccountFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.widgets.contact.ContactLayout;
import com.selsaza.mooc.widgets.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

/**
 * setView must have been called before any click handler below runs, because every pane-mode
 * handler reads fragmentManager and the three frames.
 */
public class PadContactFragment extends BaseFragment implements CallBack {
    private static final String TAG = PadContactFragment.class.getSimpleName();

    private ContactLayout contactLayout;

    FrameLayout flContent;
    FrameLayout flLeft;
    FrameLayout flRight;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    private boolean isHorizontal;
    private String position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false), because the fragment framework attaches the
        // returned view to the container itself.
        View mBaseView = inflater.inflate(R.layout.contact_fragment, container, false);
        initViews(mBaseView);
        return mBaseView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // getBoolean returns false when the key is absent, so without this argument the search
            // button starts SearchActivity instead of opening a pane.
            isHorizontal = getArguments().getBoolean("isHorizontal");
            String position = getArguments().getString("position");
            // A missing or empty position leaves the field at null.
            if (!TextUtils.isEmpty(position)) {
                this.position = position;
            }
        }
    }

    private void initViews(View mBaseView) {
        contactLayout = mBaseView.findViewById(R.id.contact_layout);

        TitleBar titleBar = contactLayout.getTitleBar();
        // addRightAction returns the view it created for the action; it is cast to ImageView so
        // its margins can be adjusted below.
        ImageView imageView = (ImageView) titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.img_search) {
            @Override
            public void performAction(View view) {
                // The flag is read at click time, so its value after onCreate decides the
                // behaviour.
                if (isHorizontal) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    SearchFragment searchFragment = new SearchFragment();
                    searchFragment.setArguments(bundle);
                    searchFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // add, not replace, puts the search pane on top of this list in the left frame
                    // rather than removing the list.
                    fragmentManager.beginTransaction()
                            .add(R.id.fl_left, searchFragment, "fragmentLeftTag")
                            .commitAllowingStateLoss();
                } else
                    startAnimActivity(SearchActivity.class);
            }
        });
        // The cast assumes the title bar lays out its actions with margin-capable params. The 10dp
        // on each side is converted to pixels for the current screen.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.leftMargin = DensityUtil.dip2px(mContext, 10);
        params.rightMargin = DensityUtil.dip2px(mContext, 10);
        imageView.setLayoutParams(params);

        contactLayout.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                // Positions 0, 1 and 2 are fixed entries that open NewFriendFragment,
                // GroupListFragment and OfficialAccountFragment. Every other position is a
                // contact, which opens InfoFragment.
                if (position == 0) {
                    NewFriendFragment newFriendFragment = NewFriendFragment.newInstance(true);
                    newFriendFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // replace removes whatever fragment is in fl_right, so only one detail pane is
                    // shown at a time. commitAllowingStateLoss lets a tap go through even after
                    // the activity state was saved, but that change is then not restored.
                    fragmentManager.beginTransaction()
                            .replace(R.id.fl_right, newFriendFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else if (position == 1) {
                    GroupListFragment groupListFragment = GroupListFragment.newInstance(true);
                    groupListFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction()
                            .replace(R.id.fl_right, groupListFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else if (position == 2) {
                    OfficialAccountFragment officialAccountFragment = OfficialAccountFragment.newInstance(true);
                    officialAccountFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction()
                            .replace(R.id.fl_right, officialAccountFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    InfoFragment fragment = new InfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    // The contact row itself travels as a Serializable argument, together with the
                    // "from" marker "im".
                    bundle.putSerializable("content", contact);
                    bundle.putString("from", "im");
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction()
                            .replace(R.id.fl_right, fragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    private void refreshData() {
        // Called from onResume, so the list is rebuilt each time the fragment becomes visible
        // again, picking up contacts changed in other screens.
        contactLayout.initDefault();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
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
