/*
 * Shows the blacklisted contacts in a list under a title bar with a back button, and opens a
 * friend profile screen for a tapped entry. The list is fetched again in onResume rather than once
 * in onCreate, so it is refreshed each time the screen comes back to the front.
 */
package com.selsaza.mooc.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.ui.chat.FriendProfileActivity;
import com.selsaza.mooc.widgets.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

public class BlackListActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private ContactListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_blacklist_activity);
        init();
    }

    /**
     * Wires the title bar and the list; it must run after setContentView, because every view here
     * is looked up by id in that layout.
     */
    private void init() {
        mTitleBar = findViewById(R.id.main_title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.blacklist));
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // The back image action just closes this activity.
        ImageView ivBack = (ImageView) mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        mListView = findViewById(R.id.black_list);
        mListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                Intent intent = new Intent(BlackListActivity.this, FriendProfileActivity.class);
                // FriendProfileActivity reads the tapped contact from the "content" extra, as a ChatInfo.
                ChatInfo chatInfo = new ChatInfo();
                // Only the contact id is copied into the ChatInfo; no name or conversation type is
                // set.
                chatInfo.setId(contact.getId());
                intent.putExtra("content", chatInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so changes made on
        // the profile screen appear when the user comes back.
        loadDataSource();
    }

    public void loadDataSource() {
        // 2 selects the blacklist data source
        mListView.loadDataSource(2);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
