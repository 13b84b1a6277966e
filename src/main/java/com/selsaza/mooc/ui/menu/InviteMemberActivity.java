/*
 * Shows the user's IM friends in a checkable list and hands the checked friends to a listener when
 * the confirm button is tapped. The static starter stores the listener in a static field before
 * launching, because an Intent cannot carry it. onCreate sets the choice mode from the "mode"
 * extra, wires the confirm button, then fills the list asynchronously from the friendship manager.
 * The friends list and the adapter's display names are filled in the same order, so a checked row
 * position indexes straight into friends.
 */
package com.selsaza.mooc.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kathline.friendcircle.widgets.TitleBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.ToastUtils;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.tim.uikit.modules.contact.GroupItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友：列出 IM 好友，勾选后点“确定”把选中的好友交给 OnReturnListener
 */
public class InviteMemberActivity extends BaseActivity {

    /**
     * Shared by every instance and replaced on each launch. It is cleared after one delivered
     * result, so a listener receives at most one callback.
     */
    private static OnReturnListener onReturnListener;
    /**
     * Row i of the ListView shows friends.get(i). The confirm handler depends on this positional
     * match.
     */
    private final List<GroupItemBean> friends = new ArrayList<>();
    private ListView listView;

    /**
     * @param mode 1：可多选
     */
    public static void startInviteMemberActivity(Context context, int mode, OnReturnListener listener) {
        onReturnListener = listener;
        Intent intent = new Intent(context, InviteMemberActivity.class);
        intent.putExtra("mode", mode);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // a new task, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member);
        TitleBar titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle("选择好友");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
        listView = findViewById(R.id.listView);
        // A missing extra defaults to multiple choice, and any mode other than 1 gives single
        // choice. getCheckedItemPositions reports the checked row in both modes.
        listView.setChoiceMode(getIntent().getIntExtra("mode", 1) == 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<GroupItemBean> selected = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Walks friends rather than the sparse array, and positions never checked read as
                // false. Before the list has loaded, friends is empty, so a tap only shows the
                // prompt below.
                for (int i = 0; i < friends.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(friends.get(i));
                    }
                }
                if (selected.isEmpty()) {
                    ToastUtils.showShortToast(mContext, "请选择好友");
                    return;
                }
                if (onReturnListener != null) {
                    onReturnListener.onResult(RESULT_OK, selected);
                    // Cleared right after delivery, so the same listener cannot be called again by
                    // a later tap.
                    onReturnListener = null;
                }
                finishAnimActivity();
            }
        });
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShortToast(mContext, desc);
            }

            @Override
            public void onSuccess(List<TIMFriend> list) {
                List<String> names = new ArrayList<>();
                for (TIMFriend friend : list) {
                    GroupItemBean bean = new GroupItemBean();
                    bean.setId(friend.getIdentifier());
                    bean.setRemark(friend.getRemark());
                    bean.setNickname(friend.getTimUserProfile() == null ? "" : friend.getTimUserProfile().getNickName());
                    friends.add(bean);
                    // The display name falls back from remark to nickname to identifier. For
                    // example, an empty remark with nickname "abc" shows "abc".
                    names.add(!TextUtils.isEmpty(bean.getRemark()) ? bean.getRemark()
                            : !TextUtils.isEmpty(bean.getNickname()) ? bean.getNickname() : bean.getId());
                }
                // Each row uses the platform's multiple-choice layout, whose check mark follows
                // the ListView's choice state.
                listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice, names));
            }
        });
    }

    public interface OnReturnListener {
        void onResult(int code, List<GroupItemBean> itemBeans);
    }
}
