/*
 * Bottom-sheet dialog that lists the comments of one post and lets the user copy, delete or reply
 * to them. onCreateView inflates the layout, binds the views and runs initView, which hands the
 * dialog and its root view to an optional OnInitListener and wires the close button and the input
 * bar. setData must come after the view exists; it installs tap and long-press handlers on the
 * comment list and then hands the list its items. Deletes and replies go to the VideoPresenter
 * together with the post index set through setPosition, so setPresenter and setPosition should be
 * called before the user can tap.
 */
package com.selsaza.mooc.ui.circle.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.BaseBottomSheetDialog;
import com.kathline.friendcircle.adapter.viewholder.CircleViewHolder;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.kathline.friendcircle.widgets.AutoLineView;
import com.kathline.friendcircle.widgets.CommentListView;
import com.kathline.friendcircle.widgets.PraiseListView;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends BaseBottomSheetDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.praiseListView)
    PraiseListView praiseListView;
    @BindView(R.id.autoLineView)
    AutoLineView autoLineView;
    @BindView(R.id.commentList)
    CommentListView commentList;
    @BindView(R.id.digCommentBody)
    LinearLayout digCommentBody;
    @BindView(R.id.editTextBodyLl)
    LinearLayout editTextBodyLl;

    /**
     * Root of the inflated layout, kept so initView can pass it to the init listener.
     */
    private View view;
    private VideoPresenter presenter;
    private List<CommentItem> commentsDatas = new ArrayList<>();
    private OnInitListener onInitListener;
    /**
     * Index of the post these comments belong to; it is sent to the presenter on delete and used
     * as circlePosition for replies.
     */
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bound right after inflation so the annotated fields are filled before initView reads
        // them.
        view = inflater.inflate(R.layout.dialog_comment, container);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 关闭details页面的监听
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    private OnDismissListener onDismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before super.onDismiss, so it is notified before the fragment finishes
        // its own dismissal.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    private void initView() {
        // The listener is read here only once, so it must be set before the view is created for
        // init to run; setting it later still affects the input bar tap.
        if (onInitListener != null) {
            onInitListener.init(this, view);
        }
        editTextBodyLl.setVisibility(View.VISIBLE);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The input bar opens the comment editor through the listener; with no listener the tap
        // does nothing.
        editTextBodyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInitListener != null) {
                    onInitListener.showComment();
                }
            }
        });
    }

    public interface OnInitListener {
        void init(BottomSheetDialogFragment dialog, View view);

        void showComment();
    }

    public void setPresenter(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 添加一个监听
     */
    public void setOnInitListener(OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
    }

    /**
     * 关闭的监听
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * 获取初始化监听
     */
    public OnInitListener getOnInitListener() {
        return onInitListener;
    }

    /**
     * commentList is bound in onCreateView, so this needs the view created first. Both list
     * listeners look up commentsDatas by the row index the list reports.
     */
    public void setData(List<CommentItem> commentsDatas) {
        // Captured once here and used later by the copy actions inside the popups.
        Context context = getContext();
        this.commentsDatas = commentsDatas;

        commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, int i) {
                final CommentItem commentItem = commentsDatas.get(i);
                // A tap on an own comment opens the copy/delete popup, a tap on anyone else's
                // starts a reply. Row 0 of the popup is copy and row 1 is delete.
                if (commentItem.getUser().isSelf()) {
                    showCommentPopWindow(view, commentItem, 0, new String[]{"复制", "删除"}, new CircleViewHolder.OnPopClickListener() {
                        @Override
                        public void onPopListItemClick(View anchor, int contentPosition, int position) {
                            if (position == 0) {
                                if (commentItem != null) {
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(commentItem.getContent());
                                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                }
                            } else if (position == 1) {
                                // The callback's position parameter is the popup row and shadows
                                // the field, so the post index is read as
                                // CommentDialog.this.position.
                                presenter.deleteComment(CommentDialog.this.position, commentItem.getId());
                            }
                        }
                    });
                } else if (presenter != null) {
                    // Reply setup takes the dialog's post index, the tapped row and the author
                    // being answered; e.g. tapping the third row of post 5 gives circlePosition 5
                    // and commentPosition 2.
                    CommentConfig commentConfig = new CommentConfig();
                    commentConfig.circlePosition = position;
                    commentConfig.commentPosition = i;
                    commentConfig.commentType = CommentConfig.Type.REPLY;
                    commentConfig.replyUser = commentItem.getUser();
                    presenter.showCommentList(commentsDatas, commentConfig);
                }
            }
        });
        commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final View view, int i) {
                final CommentItem commentItem = commentsDatas.get(i);
                // A long press on someone else's comment offers only copy, so the delete branch
                // below is reached only for own comments.
                String[] items = (commentItem.getUser().isSelf()) ? new String[]{"复制", "删除"} : new String[]{"复制"};
                showCommentPopWindow(view, commentItem, 0, items, new CircleViewHolder.OnPopClickListener() {
                    @Override
                    public void onPopListItemClick(View anchor, int contentPosition, int position) {
                        if (position == 0) {
                            if (commentItem != null) {
                                // Same copy as on the tap path, but without the confirmation
                                // toast.
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(commentItem.getContent());

                            }
                        } else if (position == 1) {
                            presenter.deleteComment(CommentDialog.this.position, commentItem.getId());
                        }
                    }
                });
            }
        });
        commentList.setOnItemUserClickListener(new CommentListView.OnItemUserClickListener() {
            @Override
            public void onUserClick(User user) {
            }
        });


        // Items are handed over last, after all listeners are in place.
        commentList.setDatas(commentsDatas);
    }

    private void showCommentPopWindow(View view, CommentItem commentItem, int type,
                                      String items[],
                                      final CircleViewHolder.OnPopClickListener listener) {
        // The popup takes a List, so the array is copied in order and the row indexes match it,
        // e.g. {"复制", "删除"} gives 0 for copy and 1 for delete.
        List<String> popList = new ArrayList<>();
        for (String item : items) {
            popList.add(item);
        }
        BubblePopupView popupView = new BubblePopupView(view.getContext());
        popupView.setShowTouchLocation(false);
        popupView.setReversalHeight(0);
        // Shifts the bubble down by the status bar height; with touch-location mode off and
        // reversal height 0 it is placed relative to the anchor view.
        popupView.setOffset(0, getStatusBarHeight(getContext()));
        popupView.showPopupListWindow(view, type, 0, 0, popList, new BubblePopupView.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contentPosition) {
                // Returning true lets the popup show for every anchor.
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contentPosition, int position) {
                // Forwards the clicked row; with a null listener the popup does nothing on click.
                if (listener != null) {
                    listener.onPopListItemClick(contextView, contentPosition, position);
                }
            }
        });
    }

    @Override
    protected int getHeight() {
        // Full screen height in pixels minus a fixed 600, e.g. a 2340 px screen gives a 1740 px
        // sheet.
        return getResources().getDisplayMetrics().heightPixels - 600;
    }
}
