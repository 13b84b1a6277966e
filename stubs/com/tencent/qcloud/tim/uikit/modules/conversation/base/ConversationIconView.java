/*
 * Stand-in for the IM UI kit's ConversationIconView (a modified TUIKit class; the kit is not served): a
 * conversation's head: its one picture, a grid of member pictures for a group (composed by
 * TeamHeadSynthesizer, whose result also goes to the OnListener), or a default head with the title's
 * first letter.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.component.gatherimage.TeamHeadSynthesizer;
import com.tencent.qcloud.tim.uikit.utils.AvatarDrawable;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.List;

public class ConversationIconView extends RelativeLayout {
    private final ImageView mIconView;
    private TeamHeadSynthesizer.OnListener mListener;
    private ConversationInfo mShown;

    public ConversationIconView(Context context) {
        this(context, null);
    }

    public ConversationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Told the composed head of a group once it is drawn. */
    public void setOnListener(TeamHeadSynthesizer.OnListener listener) {
        mListener = listener;
    }

    public void setConversation(final ConversationInfo info) {
        mShown = info;
        List<Object> icons = info.getIconUrlList();
        AvatarDrawable fallback = new AvatarDrawable(info.getTitle() != null ? info.getTitle() : info.getId());
        if (icons == null || icons.isEmpty()) {
            mIconView.setImageDrawable(fallback);
        } else if (info.isGroup()) {
            mIconView.setImageDrawable(fallback);
            int size = Math.max(getWidth(), ScreenUtil.getPxByDp(96));
            TeamHeadSynthesizer.synthesize(getContext(), icons, size, new TeamHeadSynthesizer.OnListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (mShown != info) {
                        return;
                    }
                    mIconView.setImageBitmap(bitmap);
                    if (mListener != null) {
                        mListener.onSuccess(bitmap);
                    }
                }
            });
        } else if (icons.get(0) instanceof Integer) {
            mIconView.setImageResource((Integer) icons.get(0));
        } else if (icons.get(0) != null && !icons.get(0).toString().isEmpty()) {
            Glide.with(getContext()).load(icons.get(0).toString()).placeholder(fallback).error(fallback).into(mIconView);
        } else {
            mIconView.setImageDrawable(fallback);
        }
    }
}
