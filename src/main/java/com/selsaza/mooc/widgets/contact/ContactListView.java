/*
 * Shows contacts in a RecyclerView grouped under letter headers, with an index bar listing the
 * letters. loadDataSource shows the loading bar and either asks the IM friendship manager for
 * friends or the blacklist, or just redraws rows the caller has placed. For an IM request,
 * FriendCallBack converts, tags and sorts the friends, then hands the list to setDataSource. mData
 * is shared by the callback, the adapter and callers. mTopIcons maps fixed entries to icons, and
 * the adapter keeps the checked ids.
 */
package com.selsaza.mooc.widgets.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.PinyinUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 联系人列表（仿 TUIKit 的 ContactListView）：按首字母分组显示好友、黑名单或外部填入的数据。
 * loadDataSource：1 好友（设置了 OnSelectChangedListener 时带勾选框），2 黑名单，
 * 4 通讯录（顶部固定三项：新的朋友、群聊、公众号，然后是好友），5 由调用者通过 getGroupData/setDataSource 填充。
 */
public class ContactListView extends FrameLayout {

    /**
     * These are the data source codes loadDataSource acts on. Any other value, such as 5, leaves
     * mData to the caller.
     */
    private static final int FRIEND_LIST = 1;
    private static final int BLACK_LIST = 2;
    private static final int CONTACT_LIST = 4;
    /**
     * Index tag for the fixed top entries. Rows with this tag never show a section header.
     */
    private static final String INDEX_TOP = "↑";

    /**
     * Holds the rows in display order. setDataSource replaces the whole list, and getGroupData
     * returns it as is. Edits to it only show after the adapter is notified.
     */
    private List<ContactItemBean> mData = new ArrayList<>();
    /** 顶部固定项的图标，按名称 */
    private final Map<String, Integer> mTopIcons = new HashMap<>();
    private final ContactAdapter mAdapter = new ContactAdapter();
    private final View mContactLoadingBar;
    /**
     * Its text is the section tags joined by newlines, one per line, and it is set each time
     * friends load.
     */
    private final TextView mIndexBar;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * When this is non-null, rows show a check box and clicks toggle selection.
     */
    private OnSelectChangedListener mOnSelectChangedListener;

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position, ContactItemBean contact);
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean contact, boolean selected);
    }

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_list, this);
        RecyclerView recyclerView = findViewById(R.id.contact_member_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        mContactLoadingBar = findViewById(R.id.contact_loading_bar);
        mIndexBar = findViewById(R.id.contact_index_bar);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnSelectChangeListener(OnSelectChangedListener listener) {
        mOnSelectChangedListener = listener;
        // Redraws so that rows already on screen show or hide their check boxes at once.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading bar first. For codes 1, 2 and 4, it stays until onError or setDataSource
     * hides it. Any other code leaves it showing until setDataSource is called.
     */
    public void loadDataSource(int dataSource) {
        mContactLoadingBar.setVisibility(VISIBLE);
        switch (dataSource) {
            case FRIEND_LIST:
                TIMFriendshipManager.getInstance().getFriendList(new FriendCallBack(false));
                break;
            case BLACK_LIST:
                TIMFriendshipManager.getInstance().getBlackList(new FriendCallBack(false));
                break;
            case CONTACT_LIST:
                TIMFriendshipManager.getInstance().getFriendList(new FriendCallBack(true));
                break;
            default:
                // 其它数据源由调用者填充
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Returns the live list itself. For code 5, callers add to it and then call loadDataSource to
     * redraw.
     */
    public List<ContactItemBean> getGroupData() {
        return mData;
    }

    /**
     * Keeps the given list by reference, hides the loading bar and redraws. The selection set is
     * not cleared here.
     */
    public void setDataSource(List<ContactItemBean> data) {
        mContactLoadingBar.setVisibility(GONE);
        mData = data;
        mAdapter.notifyDataSetChanged();
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public View getContactLoadingBar() {
        return mContactLoadingBar;
    }

    public View getIndexBar() {
        return mIndexBar;
    }

    /**
     * Handles the IM result for loadDataSource. withTop decides whether the three fixed entries
     * come before the friends.
     */
    private class FriendCallBack implements TIMValueCallBack<List<TIMFriend>> {
        private final boolean withTop;

        FriendCallBack(boolean withTop) {
            this.withTop = withTop;
        }

        @Override
        public void onError(int code, String desc) {
            // On failure, the loading bar hides but mData keeps its old rows, and the error
            // appears as a toast.
            mContactLoadingBar.setVisibility(GONE);
            ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
        }

        @Override
        public void onSuccess(List<TIMFriend> friends) {
            List<ContactItemBean> list = new ArrayList<>();
            if (withTop) {
                list.add(top(R.string.new_friend, R.mipmap.ico_new_friend));
                list.add(top(R.string.group, R.mipmap.default_group_avatar));
                list.add(top(R.string.official_account, R.mipmap.img_official_account));
            }
            List<ContactItemBean> contacts = new ArrayList<>();
            for (TIMFriend friend : friends) {
                ContactItemBean bean = new ContactItemBean();
                bean.setId(friend.getIdentifier());
                bean.setRemark(friend.getRemark());
                if (friend.getTimUserProfile() != null) {
                    bean.setNickname(friend.getTimUserProfile().getNickName());
                    bean.setAvatarurl(friend.getTimUserProfile().getFaceUrl());
                }
                // The tag is the upper-cased first letter of the pinyin initials of getTarget().
                // Anything outside A to Z, such as a leading 7 or an empty result, goes under #.
                String spell = PinyinUtils.getFirstSpell(bean.getTarget()).toUpperCase(Locale.ROOT);
                bean.setBaseIndexTag(!spell.isEmpty() && spell.charAt(0) >= 'A' && spell.charAt(0) <= 'Z'
                        ? spell.substring(0, 1) : "#");
                contacts.add(bean);
            }
            // Sorts by tag, with # after every letter, then by getTarget() text within a tag. This
            // keeps equal tags together for section headers: tags B, #, A sort to A, B, #.
            Collections.sort(contacts, new Comparator<ContactItemBean>() {
                @Override
                public int compare(ContactItemBean a, ContactItemBean b) {
                    if (a.getBaseIndexTag().equals(b.getBaseIndexTag())) {
                        return a.getTarget().compareTo(b.getTarget());
                    }
                    // "#" 排在字母之后
                    return a.getBaseIndexTag().equals("#") ? 1 : b.getBaseIndexTag().equals("#") ? -1
                            : a.getBaseIndexTag().compareTo(b.getBaseIndexTag());
                }
            });
            // The fixed entries stay ahead of the friends, because they were added first and are
            // not part of the sort.
            list.addAll(contacts);
            // A LinkedHashSet keeps the sorted order and drops repeats, so the index bar shows
            // each tag once, for example A, B, #.
            Set<String> tags = new LinkedHashSet<>();
            for (ContactItemBean bean : contacts) {
                tags.add(bean.getBaseIndexTag());
            }
            mIndexBar.setText(TextUtils.join("\n", tags));
            // Old checks are dropped because every friend row is rebuilt.
            mAdapter.mSelected.clear();
            setDataSource(list);
        }

        /**
         * A fixed entry uses its localized name as its id, so mTopIcons is keyed by that name and
         * the adapter finds the icon through the row's id.
         */
        private ContactItemBean top(int nameRes, int iconRes) {
            ContactItemBean bean = new ContactItemBean();
            bean.setId(getResources().getString(nameRes));
            mTopIcons.put(bean.getId(), iconRes);
            bean.setTop(true).setBaseIndexTag(INDEX_TOP);
            return bean;
        }
    }

    /**
     * Binds mData rows to contact_list_item views and owns the set of checked ids, keyed by
     * contact id.
     */
    private class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
        private final Set<String> mSelected = new HashSet<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final ContactItemBean bean = mData.get(position);
            String tag = bean.getBaseIndexTag();
            // A header shows only on the first row of each tag, and never on top or untagged rows.
            // For tags A, A, B, headers show on rows 0 and 2.
            boolean newSection = tag != null && !INDEX_TOP.equals(tag)
                    && (position == 0 || !tag.equals(mData.get(position - 1).getBaseIndexTag()));
            holder.tvIndex.setVisibility(newSection ? VISIBLE : GONE);
            holder.tvIndex.setText(tag);
            holder.tvName.setText(bean.getTarget());
            Integer icon = mTopIcons.get(bean.getId());
            // Clears any pending Glide load on the reused view, so an earlier row's avatar cannot
            // land on this row later.
            Glide.with(getContext()).clear(holder.imgAvatar);
            // Only top rows whose id has an icon get that icon. Other rows start with the default
            // avatar, which is then replaced by the URL image when there is one.
            holder.imgAvatar.setImageResource(icon != null && bean.isTop() ? icon : R.mipmap.default_avatar);
            if (!TextUtils.isEmpty(bean.getAvatarurl())) {
                Glide.with(getContext()).load(bean.getAvatarurl()).placeholder(R.mipmap.default_avatar)
                        .into(new CircleBitmapTarget(holder.imgAvatar));
            }
            final boolean selectable = mOnSelectChangedListener != null;
            holder.cbSelect.setVisibility(selectable ? VISIBLE : GONE);
            // The checked state comes from mSelected rather than the view, because holders are
            // reused across rows.
            holder.cbSelect.setChecked(mSelected.contains(bean.getId()));
            holder.content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (selectable) {
                        // The toggle happens before the item click listener runs, so that listener
                        // sees the updated selection.
                        boolean checked = !holder.cbSelect.isChecked();
                        holder.cbSelect.setChecked(checked);
                        if (checked) {
                            mSelected.add(bean.getId());
                        } else {
                            mSelected.remove(bean.getId());
                        }
                        mOnSelectChangedListener.onSelectChanged(bean, checked);
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(pos, bean);
                    }
                }
            });
            holder.content.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when no listener is set, so the long press is not consumed.
                    return mOnItemLongClickListener != null
                            && mOnItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition(), bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvIndex;
            final View content;
            final CheckBox cbSelect;
            final ImageView imgAvatar;
            final TextView tvName;

            ViewHolder(View itemView) {
                super(itemView);
                tvIndex = itemView.findViewById(R.id.tv_index);
                content = itemView.findViewById(R.id.ll_content);
                cbSelect = itemView.findViewById(R.id.cb_select);
                imgAvatar = itemView.findViewById(R.id.img_avatar);
                tvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
