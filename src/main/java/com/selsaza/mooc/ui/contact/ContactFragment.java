/*
 * Shows the contact screen: a ContactLayout whose title bar gets a search button and whose list
 * routes taps by row position. Rows 0, 1 and 2 open the new-friend, group-list and
 * official-account screens. Any later row opens InfoActivity for that contact, marked as coming
 * from "im". The layout's default data is set up again on each resume, so changes made in the
 * screens it opens show up on return.
 */
package com.selsaza.mooc.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.main.search.SearchActivity;
import com.selsaza.mooc.ui.menu.Menu;
import com.selsaza.mooc.ui.officialAccount.list.OfficialAccountActivity;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.widgets.contact.ContactLayout;
import com.selsaza.mooc.widgets.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

public class ContactFragment extends BaseFragment {
    private static final String TAG = ContactFragment.class.getSimpleName();
    private ContactLayout mContactLayout;
    private Menu mMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mContactLayout = (ContactLayout) view.findViewById(R.id.contact_layout);
        mContactLayout.getTitleBar().setBackgroundColor(getResources().getColor(R.color.color_f1));
        // The search icon opens SearchActivity through the base fragment's animated start.
        ImageView ivSearch = (ImageView) mContactLayout.getTitleBar().addRightAction(new TitleBar.ImageAction(R.mipmap.img_search) {
            @Override
            public void performAction(View view) {
                startAnimActivity(SearchActivity.class);
            }
        });
        // The icon's left and right margins are each set to 10 dp, converted to pixels for the
        // current screen density. The cast requires the title bar to give its actions
        // margin-capable layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivSearch.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dip2px(mContext, 10);
        layoutParams.rightMargin = DensityUtil.dip2px(mContext, 10);
        ivSearch.setLayoutParams(layoutParams);

        mContactLayout.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                // The row position alone picks the target, not the contact's data. For example,
                // tapping position 5 falls through to the last branch and passes that row's
                // ContactItemBean as "content".
                if (position == 0) {
                    Intent intent = new Intent(mContext, NewFriendActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(mContext, GroupListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (position == 2) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mContext, OfficialAccountActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, InfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", contact);
                    intent.putExtra("from", "im");
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Reloads through ContactLayout.initDefault; onResume calls it, so it runs each time the
     * fragment returns to the front.
     */
    private void refreshData() {
        mContactLayout.initDefault();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

}
