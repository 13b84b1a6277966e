/*
 * Builds a vertical screen from the contact_layout resource: a title bar showing the contact title
 * and colour, above a ContactListView. initDefault fills that list from the friend list, with the
 * fixed entries on top.
 */
package com.selsaza.mooc.widgets.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selsaza.mooc.R;
import com.tencent.qcloud.tim.uikit.component.TitleBar;

/**
 * 通讯录页面（仿 TUIKit 的 ContactLayout）：标题栏 + 联系人列表
 */
public class ContactLayout extends LinearLayout {

    private TitleBar mTitleBar;
    private ContactListView mContactListView;

    public ContactLayout(Context context) {
        this(context, null);
    }

    public ContactLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflation must come first, because the lookups below find the views it has just attached
        // to this layout.
        inflate(context, R.layout.contact_layout, this);
        mTitleBar = findViewById(R.id.contact_titlebar);
        mTitleBar.setTitle(getResources().getString(R.string.contact));
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mContactListView = findViewById(R.id.contact_listview);
    }

    public void initDefault() {
        // 4：顶部三个固定项 + 好友
        mContactListView.loadDataSource(4);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public ContactListView getContactListView() {
        return mContactListView;
    }
}
