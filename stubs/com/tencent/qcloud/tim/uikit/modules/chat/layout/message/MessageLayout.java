/*
 * Stand-in for the IM UI kit's MessageLayout (a modified TUIKit class; the kit is not served): the chat's
 * message list, a RecyclerView built in code. Row 0 is a header, message i sits at row i + 1. A text,
 * image or video message is drawn by the kit; a custom message is drawn by the app's
 * IOnCustomMessageDrawListener into the row (its bubble, or the whole row); a tip is a centred line.
 * A long press on a bubble and a tap on a head go to the OnItemClickListener.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.AvatarDrawable;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a chat as a RecyclerView whose adapter copies the list given to setDataSource and looks up
 * sender profiles for names and heads. When a holder binds the same IM message again, with the
 * same data path and the same draw listener, it keeps its drawn content and only refreshes the
 * time, name, head and status. Otherwise it clears its views and redraws. A time line is shown
 * when a message comes more than five minutes after the previous one. Tapping an image or video
 * bubble opens a viewer activity, and a video or its cover is downloaded into the kit's download
 * folders first when no local file exists.
 */
public class MessageLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    /** Lets the caller change the pop menu's actions before it shows. */
    public interface CallBack {
        void initPopActionsAfter(List<PopMenuAction> popActions);
    }

    private final MessageListAdapter mAdapter = new MessageListAdapter();
    private OnItemClickListener mOnItemClickListener;
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;
    private ChatManagerKit mChatManager;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        // Unlike TUIKit's MessageLayout, which can load older messages through a load-more
        // handler, this stub shows only what setDataSource gives it.
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
        setBackgroundColor(Color.parseColor("#F2F3F5"));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
        mAdapter.notifyDataSetChanged();
    }

    /** The chat this list shows (kit-internal: deletes go through it). */
    public void setChatManager(ChatManagerKit chatManager) {
        mChatManager = chatManager;
    }

    /** Kit-internal: the messages to show, oldest first. */
    public void setDataSource(List<MessageInfo> messages) {
        mAdapter.mData = new ArrayList<>(messages);
        mAdapter.notifyDataSetChanged();
    }

    /** Kit-internal: the senders' profiles (names and heads). */
    public void setProfiles(Map<String, TIMUserProfile> profiles) {
        mAdapter.mProfiles = profiles;
        mAdapter.notifyDataSetChanged();
    }

    public void scrollToEnd() {
        if (mAdapter.getItemCount() > 0) {
            scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Shows the long-press menu of a message: "复制" for text, "删除" for all, then whatever callBack adds.
     * A chosen action gets (index, messageInfo).
     */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view, CallBack callBack) {
        // Unlike TUIKit's MessageLayout, which shows these actions in a popup beside the bubble
        // and also offers a recall action for one's own messages, this stub lists them in an
        // AlertDialog with only copy and delete built in.
        final List<PopMenuAction> actions = new ArrayList<>();
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            PopMenuAction copy = new PopMenuAction();
            copy.setActionName("复制");
            copy.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(((MessageInfo) data).getExtra())));
                    }
                }
            });
            actions.add(copy);
        }
        PopMenuAction delete = new PopMenuAction();
        delete.setActionName("删除");
        delete.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                MessageInfo info = (MessageInfo) data;
                if (mChatManager != null) {
                    mChatManager.deleteMessage(info);
                } else if (info.getTIMMessage() != null) {
                    info.getTIMMessage().remove();
                }
            }
        });
        actions.add(delete);
        if (callBack != null) {
            callBack.initPopActionsAfter(actions);
        }
        String[] names = new String[actions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = actions.get(i).getActionName();
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PopActionClickListener listener = actions.get(which).getActionClickListener();
                        if (listener != null) {
                            listener.onActionClick(index, messageInfo);
                        }
                    }
                })
                .show();
    }

    private class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = -1;
        List<MessageInfo> mData = new ArrayList<>();
        Map<String, TIMUserProfile> mProfiles = new HashMap<>();

        MessageListAdapter() {
            // A row keeps its holder across reloads (see MessageViewHolder.bind).
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            if (position == 0) {
                return Long.MIN_VALUE;
            }
            MessageInfo msg = mData.get(position - 1);
            return System.identityHashCode(msg.getTIMMessage() != null ? msg.getTIMMessage() : msg);
        }

        @Override
        public int getItemCount() {
            return mData.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                header.setLayoutParams(new RecyclerView.LayoutParams(-1, ScreenUtil.getPxByDp(8)));
                return new RecyclerView.ViewHolder(header) {
                };
            }
            return new MessageViewHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageViewHolder) {
                MessageInfo prev = position > 1 ? mData.get(position - 2) : null;
                ((MessageViewHolder) holder).bind(mData.get(position - 1), prev);
            }
        }
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {
        final RelativeLayout root;
        final LinearLayout normal;
        final TextView time;
        final TextView tip;
        final LinearLayout row;
        final ImageView leftHead;
        final ImageView rightHead;
        final TextView name;
        final FrameLayout content;
        final TextView status;
        final List<View> itemViews = new ArrayList<>();
        MessageInfo info;
        IOnCustomMessageDrawListener drawnWith;

        MessageViewHolder(Context context) {
            super(new RelativeLayout(context));
            root = (RelativeLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            int pad = ScreenUtil.getPxByDp(8);
            normal = new LinearLayout(context);
            normal.setOrientation(LinearLayout.VERTICAL);
            normal.setPadding(pad, pad / 2, pad, pad / 2);
            root.addView(normal, new RelativeLayout.LayoutParams(-1, -2));
            time = smallCentred(context);
            normal.addView(time, new LinearLayout.LayoutParams(-1, -2));
            tip = smallCentred(context);
            normal.addView(tip, new LinearLayout.LayoutParams(-1, -2));
            row = new LinearLayout(context);
            normal.addView(row, new LinearLayout.LayoutParams(-1, -2));
            int head = ScreenUtil.getPxByDp(40);
            leftHead = new ImageView(context);
            leftHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(leftHead, new LinearLayout.LayoutParams(head, head));
            status = new TextView(context);
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-2, -2);
            statusParams.gravity = Gravity.CENTER_VERTICAL;
            statusParams.rightMargin = pad / 2;
            row.addView(status, statusParams);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(-2, -2);
            columnParams.leftMargin = pad;
            columnParams.rightMargin = pad;
            row.addView(column, columnParams);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.GRAY);
            column.addView(name);
            content = new FrameLayout(context);
            column.addView(content, new LinearLayout.LayoutParams(-2, -2));
            rightHead = new ImageView(context);
            rightHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(rightHead, new LinearLayout.LayoutParams(head, head));
        }

        private TextView smallCentred(Context context) {
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            t.setTextColor(Color.GRAY);
            t.setPadding(0, ScreenUtil.getPxByDp(4), 0, ScreenUtil.getPxByDp(4));
            return t;
        }

        @Override
        public void addMessageItemView(View view) {
            normal.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            root.addView(view, params);
            itemViews.add(view);
        }

        @Override
        public void addMessageContentView(View view) {
            content.removeAllViews();
            content.addView(view);
        }

        void bind(final MessageInfo msg, MessageInfo prev) {
            // The same IM message shown again (the list reloads on every change) keeps the views drawn
            // for it, as the kit's adapter does for rows it does not update: a card's pending image load
            // still finds the view it was started for.
            boolean keep = info != null && msg.getTIMMessage() != null && msg.getTIMMessage() == info.getTIMMessage()
                    && msg.getDataPath().equals(info.getDataPath()) && drawnWith == mOnCustomMessageDrawListener;
            info = msg;
            if (!keep) {
                for (View v : itemViews) {
                    root.removeView(v);
                }
                itemViews.clear();
                normal.setVisibility(View.VISIBLE);
                content.removeAllViews();
            }
            boolean showTime = prev == null || msg.getMsgTime() - prev.getMsgTime() > 5 * 60 * 1000;
            time.setVisibility(showTime && msg.getMsgTime() > 0 ? View.VISIBLE : View.GONE);
            time.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime())));
            if (msg.getMsgType() == MessageInfo.MSG_TYPE_TIPS) {
                tip.setVisibility(View.VISIBLE);
                tip.setText(String.valueOf(msg.getExtra()));
                row.setVisibility(View.GONE);
                return;
            }
            tip.setVisibility(View.GONE);
            row.setVisibility(View.VISIBLE);
            row.setGravity(msg.isSelf() ? Gravity.END : Gravity.START);
            TIMUserProfile profile = mAdapter.mProfiles.get(msg.getFromUser());
            String nick = profile != null && !profile.getNickName().isEmpty() ? profile.getNickName() : msg.getFromUser();
            ImageView head = msg.isSelf() ? rightHead : leftHead;
            leftHead.setVisibility(msg.isSelf() ? View.GONE : View.VISIBLE);
            rightHead.setVisibility(msg.isSelf() ? View.VISIBLE : View.GONE);
            AvatarDrawable fallback = new AvatarDrawable(nick);
            if (profile != null && !profile.getFaceUrl().isEmpty()) {
                Glide.with(head.getContext()).load(profile.getFaceUrl()).placeholder(fallback).error(fallback).into(head);
            } else {
                head.setImageDrawable(fallback);
            }
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onUserIconClick(v, getAdapterPosition(), info);
                    }
                }
            });
            name.setVisibility(msg.isGroup() && !msg.isSelf() ? View.VISIBLE : View.GONE);
            name.setText(nick);
            if (msg.isSelf() && msg.getStatus() == MessageInfo.MSG_STATUS_SENDING) {
                status.setVisibility(View.VISIBLE);
                status.setTextColor(Color.GRAY);
                status.setText("发送中");
            } else if (msg.isSelf() && msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL) {
                status.setVisibility(View.VISIBLE);
                status.setTextColor(Color.RED);
                status.setText("!");
            } else {
                status.setVisibility(View.GONE);
            }
            if (keep) {
                return;
            }
            drawnWith = mOnCustomMessageDrawListener;
            int pad = ScreenUtil.getPxByDp(10);
            content.setPadding(pad, pad, pad, pad);
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(msg.isSelf() ? Color.parseColor("#C5E0FF") : Color.WHITE);
            bubble.setCornerRadius(ScreenUtil.getPxByDp(6));
            content.setBackground(bubble);
            content.setOnClickListener(null);
            content.setClickable(false);
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onMessageLongClick(v, getAdapterPosition(), info);
                    }
                    return true;
                }
            });
            int maxWidth = (int) (ScreenUtil.getScreenWidth(content.getContext()) * 0.65f);
            switch (msg.getMsgType()) {
                case MessageInfo.MSG_TYPE_TEXT:
                    TextView text = new TextView(content.getContext());
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    text.setTextColor(Color.BLACK);
                    text.setMaxWidth(maxWidth);
                    text.setText(String.valueOf(msg.getExtra()));
                    content.addView(text);
                    break;
                case MessageInfo.MSG_TYPE_IMAGE:
                    drawImage(msg, maxWidth);
                    break;
                case MessageInfo.MSG_TYPE_VIDEO:
                    drawVideo(msg, maxWidth);
                    break;
                default:
                    if (mOnCustomMessageDrawListener != null) {
                        mOnCustomMessageDrawListener.onDraw(this, msg);
                    }
                    if (content.getChildCount() == 0 && itemViews.isEmpty()) {
                        TextView label = new TextView(content.getContext());
                        label.setTextColor(Color.BLACK);
                        label.setText(String.valueOf(msg.getExtra()));
                        content.addView(label);
                    }
                    break;
            }
        }

        private ImageView picture(MessageInfo msg, int maxWidth, String path) {
            ImageView image = new ImageView(content.getContext());
            image.setAdjustViewBounds(true);
            image.setMaxWidth(maxWidth / 2 + ScreenUtil.getPxByDp(40));
            image.setMaxHeight(ScreenUtil.getPxByDp(200));
            int w = msg.getImgWidth() > 0 ? Math.min(msg.getImgWidth(), maxWidth / 2) : ScreenUtil.getPxByDp(120);
            int h = msg.getImgWidth() > 0 ? w * msg.getImgHeight() / msg.getImgWidth() : ScreenUtil.getPxByDp(120);
            image.setLayoutParams(new FrameLayout.LayoutParams(w, Math.max(h, ScreenUtil.getPxByDp(40))));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!path.isEmpty()) {
                Glide.with(image.getContext()).load(path).into(image);
            }
            return image;
        }

        private void drawImage(final MessageInfo msg, int maxWidth) {
            String path = msg.getDataPath();
            if (path.isEmpty() && msg.getElement() instanceof TIMImageElem) {
                for (TIMImage img : ((TIMImageElem) msg.getElement()).getImageList()) {
                    if (img.getType() == TIMImageType.Thumb) {
                        path = img.getUrl();
                    }
                }
            }
            final String shown = path;
            content.setPadding(0, 0, 0, 0);
            content.addView(picture(msg, maxWidth, path));
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
                    intent.putExtra("is_net_url", false);
                    intent.putExtra("image_data", shown);
                    intent.putExtra("self_message", msg.isSelf());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            });
        }

        private void drawVideo(final MessageInfo msg, int maxWidth) {
            final TIMVideoElem video = msg.getElement() instanceof TIMVideoElem ? (TIMVideoElem) msg.getElement() : null;
            String cover = msg.getDataPath();
            if (cover.isEmpty() && video != null) {
                cover = coverOf(video);
            }
            content.setPadding(0, 0, 0, 0);
            FrameLayout frame = new FrameLayout(content.getContext());
            frame.addView(picture(msg, maxWidth, cover));
            TextView play = new TextView(content.getContext());
            play.setText("▶");
            play.setTextColor(Color.WHITE);
            play.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            frame.addView(play, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            if (video != null && video.getVideoInfo().getDuaration() > 0) {
                long s = video.getVideoInfo().getDuaration();
                TextView duration = new TextView(content.getContext());
                duration.setTextColor(Color.WHITE);
                duration.setText(String.format("%02d:%02d", s / 60, s % 60));
                frame.addView(duration, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.BOTTOM));
            }
            content.addView(frame);
            final String coverPath = cover;
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (video == null) {
                        return;
                    }
                    if (msg.isSelf() && new File(video.getVideoPath()).isFile()) {
                        openVideo(v.getContext(), coverPath, video.getVideoPath());
                        return;
                    }
                    final String path = TUIKitConstants.VIDEO_DOWNLOAD_DIR + video.getVideoInfo().getUuid();
                    if (new File(path).isFile()) {
                        openVideo(v.getContext(), coverPath, path);
                        return;
                    }
                    video.getVideoInfo().getVideo(path, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            ToastUtil.toastLongMessage("下载视频失败:" + code + "=" + desc);
                        }

                        @Override
                        public void onSuccess() {
                            openVideo(v.getContext(), coverPath, path);
                        }
                    });
                }
            });
        }

        private String coverOf(TIMVideoElem video) {
            String downloaded = TUIKitConstants.IMAGE_DOWNLOAD_DIR + video.getSnapshotInfo().getUuid();
            if (new File(downloaded).isFile()) {
                return downloaded;
            }
            video.getSnapshotInfo().getImage(downloaded, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                    mAdapter.notifyDataSetChanged();
                }
            });
            return "";
        }

        private void openVideo(Context context, String cover, String videoPath) {
            Intent intent = new Intent(context, VideoViewActivity.class);
            intent.putExtra("is_net_url", false);
            intent.putExtra("camera_image_path", cover);
            intent.putExtra("camera_video_path", Uri.fromFile(new File(videoPath)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
