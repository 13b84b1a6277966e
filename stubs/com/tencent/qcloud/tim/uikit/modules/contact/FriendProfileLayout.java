/*
 * Stand-in for the IM UI kit's FriendProfileLayout (a modified TUIKit class; the kit is not served): a
 * user's profile page built in code: head, name and account; rows for the remark (edited through
 * SelectionActivity and handed to the app, which saves it), the black list switch and a complaint; buttons
 * to chat and, for a friend, to delete the friendship (in the IM SDK, both ways).
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.AvatarDrawable;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.Collections;
import java.util.List;

public class FriendProfileLayout extends LinearLayout {

    /** Used in the pad's split screen instead of closing the activity. */
    public interface Listener {
        void back();

        void clickAvatar();
    }

    public interface OnButtonClickListener {
        void onStartConversationClick(ContactItemBean info);

        void onDeleteFriendClick(String id);

        void onModifyRemark(String remark, CallBack callBack);

        void onComplaint();

        void clickAvatar();
    }

    /** The app calls it once the remark is saved. */
    public interface CallBack {
        void onSuccess(String remark);
    }

    private final ImageView mHead;
    private final TextView mNameView;
    private final TextView mAccountView;
    private final LineControllerView mRemarkView;
    private final Switch mBlackSwitch;
    private final Button mDeleteButton;
    private final ContactItemBean mContact = new ContactItemBean();
    private Listener mListener;
    private OnButtonClickListener mOnButtonClickListener;
    private boolean mBinding;

    public FriendProfileLayout(Context context) {
        this(context, null);
    }

    public FriendProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F1F1F1"));
        TitleBar titleBar = new TitleBar(context);
        titleBar.setTitle("详细资料");
        titleBar.addLeftAction(new TitleBar.TextAction("返回") {
            @Override
            public void performAction(View view) {
                if (mListener != null) {
                    mListener.back();
                } else if (activity() != null) {
                    activity().finish();
                }
            }
        });
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(48)));
        int pad = ScreenUtil.getPxByDp(16);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(pad, pad, pad, pad);
        mHead = new ImageView(context);
        mHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickAvatar();
                } else if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.clickAvatar();
                }
            }
        });
        int head = ScreenUtil.getPxByDp(64);
        header.addView(mHead, new LayoutParams(head, head));
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(VERTICAL);
        names.setPadding(pad, 0, 0, 0);
        mNameView = new TextView(context);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mNameView.setTextColor(Color.BLACK);
        names.addView(mNameView);
        mAccountView = new TextView(context);
        mAccountView.setTextColor(Color.GRAY);
        names.addView(mAccountView);
        header.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRemarkView = row(context, "备注名");
        mRemarkView.setCanNav(true);
        mRemarkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editRemark();
            }
        });
        LinearLayout blackRow = new LinearLayout(context);
        blackRow.setGravity(Gravity.CENTER_VERTICAL);
        blackRow.setBackgroundColor(Color.WHITE);
        blackRow.setPadding(pad, 0, pad, 0);
        blackRow.setMinimumHeight(ScreenUtil.getPxByDp(50));
        TextView blackName = new TextView(context);
        blackName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        blackName.setTextColor(Color.BLACK);
        blackName.setText("加入黑名单");
        blackRow.addView(blackName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBlackSwitch = new Switch(context);
        mBlackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mBinding) {
                    setBlack(isChecked);
                }
            }
        });
        blackRow.addView(mBlackSwitch);
        LayoutParams blackParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        blackParams.topMargin = 1;
        addView(blackRow, blackParams);
        LineControllerView complaint = row(context, "投诉");
        complaint.setCanNav(true);
        complaint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onComplaint();
                }
            }
        });

        Button chat = new Button(context);
        chat.setText("发送消息");
        chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onStartConversationClick(mContact);
                }
            }
        });
        LayoutParams chatParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        chatParams.setMargins(pad, pad, pad, 0);
        addView(chat, chatParams);
        mDeleteButton = new Button(context);
        mDeleteButton.setText("删除好友");
        mDeleteButton.setTextColor(Color.RED);
        mDeleteButton.setVisibility(GONE);
        mDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFriend();
            }
        });
        LayoutParams deleteParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        deleteParams.setMargins(pad, pad / 2, pad, 0);
        addView(mDeleteButton, deleteParams);
    }

    private LineControllerView row(Context context, String name) {
        LineControllerView row = new LineControllerView(context);
        row.setName(name);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtil.getPxByDp(1);
        addView(row, params);
        return row;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /** Shows whom the page is about: a ChatInfo (one-to-one chat) or a ContactItemBean. */
    public void initData(Object data) {
        if (data instanceof ChatInfo) {
            ChatInfo chat = (ChatInfo) data;
            mContact.setId(chat.getId());
            mContact.setNickname(chat.getChatName());
        } else if (data instanceof ContactItemBean) {
            ContactItemBean bean = (ContactItemBean) data;
            mContact.setId(bean.getId());
            mContact.setNickname(bean.getNickname());
            mContact.setRemark(bean.getRemark());
            mContact.setAvatarurl(bean.getAvatarurl());
        }
        if (mContact.getId() == null) {
            return;
        }
        TIMFriend friend = TIMFriendshipManager.getInstance().queryFriend(mContact.getId());
        mContact.setFriend(friend != null);
        if (friend != null && !friend.getRemark().isEmpty()) {
            mContact.setRemark(friend.getRemark());
        }
        show();
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriend> blackList) {
                boolean black = false;
                for (TIMFriend f : blackList) {
                    black |= f.getIdentifier().equals(mContact.getId());
                }
                mBinding = true;
                mBlackSwitch.setChecked(black);
                mBinding = false;
            }
        });
    }

    /** Fills in name, head and account from the app's own profile data. */
    public void loadUserProfile(ContactItemBean bean) {
        if (bean.getId() != null) {
            mContact.setId(bean.getId());
        }
        mContact.setNickname(bean.getNickname());
        mContact.setAvatarurl(bean.getAvatarurl());
        show();
    }

    private void show() {
        String name = mContact.getNickname() != null && !mContact.getNickname().isEmpty() ? mContact.getNickname() : mContact.getId();
        mNameView.setText(name);
        mAccountView.setText("账号：" + mContact.getId());
        mRemarkView.setContent(mContact.getRemark() != null ? mContact.getRemark() : "");
        AvatarDrawable fallback = new AvatarDrawable(name);
        if (mContact.getAvatarurl() != null && !mContact.getAvatarurl().isEmpty()) {
            Glide.with(getContext()).load(mContact.getAvatarurl()).placeholder(fallback).error(fallback).into(mHead);
        } else {
            mHead.setImageDrawable(fallback);
        }
        mDeleteButton.setVisibility(mContact.isFriend() ? VISIBLE : GONE);
    }

    private void editRemark() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "修改备注名");
        bundle.putString("init_content", mRemarkView.getContent());
        bundle.putInt("limit", 20);
        SelectionActivity.startTextSelection(getContext(), bundle, new SelectionActivity.OnResultReturnListener() {
            @Override
            public void onReturn(Object res) {
                if (mOnButtonClickListener == null) {
                    return;
                }
                mOnButtonClickListener.onModifyRemark(res.toString(), new CallBack() {
                    @Override
                    public void onSuccess(String remark) {
                        mContact.setRemark(remark);
                        mRemarkView.setContent(remark);
                    }
                });
            }
        });
    }

    private void setBlack(final boolean black) {
        List<String> ids = Collections.singletonList(mContact.getId());
        TIMValueCallBack<List<TIMFriendResult>> cb = new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                mBinding = true;
                mBlackSwitch.setChecked(!black);
                mBinding = false;
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                if (black) {
                    mContact.setFriend(false);
                    show();
                }
            }
        };
        if (black) {
            TIMFriendshipManager.getInstance().addBlackList(ids, cb);
        } else {
            TIMFriendshipManager.getInstance().deleteBlackList(ids, cb);
        }
    }

    private void deleteFriend() {
        final String id = mContact.getId();
        TIMFriendshipManager.getInstance().deleteFriends(Collections.singletonList(id), 2,
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        ConversationManagerKit.getInstance().deleteConversation(id, false);
                        mContact.setFriend(false);
                        show();
                        if (mOnButtonClickListener != null) {
                            mOnButtonClickListener.onDeleteFriendClick(id);
                        }
                    }
                });
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
