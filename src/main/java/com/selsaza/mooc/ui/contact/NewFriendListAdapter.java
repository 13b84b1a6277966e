/*
 * Fills a list of pending friend requests, one row per TIMFriendPendencyBean, reusing recycled
 * rows through a ViewHolder kept in the row's tag. Each row shows the avatar, the name (falling
 * back to the identifier) and the request wording. Its button is set by the bean's type, and only
 * type 1 makes it clickable. Accepting sends a friendship response, posts a tip message, and then
 * sets the bean's type to 3 and restyles the button in place, so later rebinds show the accepted
 * state.
 */
package com.selsaza.mooc.ui.contact;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.model.TIMFriendPendencyBean;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.util.DensityUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

public class NewFriendListAdapter extends ArrayAdapter<TIMFriendPendencyBean> {

    private final static String TAG = NewFriendListAdapter.class.getSimpleName();
    private int mResourceId;
    /**
     * Shared between calls to getView and overwritten on every bind, so it only points at the row
     * currently being bound.
     */
    private ViewHolder mViewHolder;
    private View mView;
    /**
     * Optional listener for taps on a whole row; it receives the adapter position that was bound
     * last to that row.
     */
    private NewFriendListAdapter.OnClickListener onClickListener;

    public interface OnClickListener {
        public void onClick(View view, int position);
    }

    public NewFriendListAdapter(Context context, int resource, List<TIMFriendPendencyBean> list) {
        super(context, resource, list);
        mResourceId = resource;
    }

    public void setOnClickListener(NewFriendListAdapter.OnClickListener lis) {
        onClickListener = lis;
    }

    /**
     * Replaces the whole contents; ArrayAdapter's clear and addAll each notify the list by
     * default.
     */
    public void setAll(List<TIMFriendPendencyBean> list) {
        this.clear();
        this.addAll(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TIMFriendPendencyBean data = getItem(position);
        // A recycled row already carries its ViewHolder in its tag, so the views are not looked up
        // again.
        if (convertView != null) {
            mView = convertView;
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            // The row is inflated without a parent, so the list sizes it when the row is attached.
            mView = LayoutInflater.from(getContext()).inflate(mResourceId, null);
            mViewHolder = new ViewHolder();
            mViewHolder.avatar = mView.findViewById(R.id.avatar);
            mViewHolder.name = mView.findViewById(R.id.name);
            mViewHolder.des = mView.findViewById(R.id.description);
            mViewHolder.agree = mView.findViewById(R.id.agree);
            mView.setTag(mViewHolder);
        }
        // set on every bind so recycled rows report their current position
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view, position);
                }
            }
        });

        Resources resources = getContext().getResources();

        Glide.with(getContext()).load(data.getFaceUrl()).placeholder(R.mipmap.default_avatar)
                .into(new CircleBitmapTarget(mViewHolder.avatar, DensityUtil.dip2px(mView.getContext(), 5)));
        // An empty nickname falls back to the identifier, so the row is never left without a name.
        mViewHolder.name.setText(TextUtils.isEmpty(data.getNickname()) ? data.getIdentifier() : data.getNickname());
        mViewHolder.des.setText(data.getAddWording());
        // The listener is cleared first so a recycled row that last showed a type 1 request cannot
        // accept a different request.
        mViewHolder.agree.setOnClickListener(null);
        // Type 1 shows a clickable agree button, type 2 a waiting label and type 3 an accepted
        // label on a transparent background; other values keep the recycled row's text and style.
        switch (data.getType()) {
            case 1:
                mViewHolder.agree.setText(resources.getString(R.string.request_agree));
                mViewHolder.agree.setBackgroundResource(R.drawable.shape_radius_5dp_f6f6f6);
                mViewHolder.agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView btn = (TextView) view;
                        doResponse(btn, data);
                    }
                });
                break;

            case 2:
                mViewHolder.agree.setText(resources.getString(R.string.request_waiting));
                break;

            case 3:
                mViewHolder.agree.setText(resources.getString(R.string.request_accepted));
                mViewHolder.agree.setBackgroundResource(R.color.transparent);
                break;
        }
        return mView;
    }

    /**
     * Sends response type 1 for this request's identifier. On error it logs and shows the code and
     * description in a toast. On success it posts a "we are friends now, start chatting" tip into
     * the C2C conversation with that identifier, then updates the row in place.
     */
    private void doResponse(TextView btn, TIMFriendPendencyBean data) {
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(data.getIdentifier());
        response.setResponseType(TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        TIMFriendshipManager.getInstance().doResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "deleteFriends err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                Log.i(TAG, "deleteFriends success");
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(data.getIdentifier());
                // The tip's callbacks are empty, and the button is updated right away rather than
                // after the tip is sent.
                ChatLayoutHelper.sendTipMessage(MessageInfoUtil.buildGroupCustomMessage("friend_adopt","我们已经是好友了，开始聊天吧"), chatInfo, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                });
                btn.setText(getContext().getResources().getString(R.string.request_accepted));
                // Setting the type to 3 makes the next getView for this item take the accepted
                // branch, with no click listener attached.
                data.setType(3);
                btn.setBackgroundResource(R.color.transparent);
            }
        });

    }

    /**
     * Holds a row's views so they are looked up only once per inflated row.
     */
    public class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView des;
        TextView agree;
    }
}
