/*
 * Shows a post's comments in a dialog fragment that fills the full screen height and the right
 * half of the width. The host wires it up through setters before showing it. These set a presenter
 * and post position for delete and reply actions, an init listener that is called with the
 * inflated view and again when the input bar is tapped, and a dismiss listener. setData then
 * installs the comment list, with tap and long-press handlers that open a bubble popup of copy or
 * delete options.
 */
package com.selsaza.mooc.ui.circle.tikTok;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaza.mooc.R;
import com.selsaza.mooc.ui.circle.main.VideoPresenter;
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

public class CommentDialog extends AppCompatDialogFragment {


    /**
     * These views are filled by the ButterKnife bind call in onCreateView, so they are null until
     * the dialog's view exists.
     */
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


    private OnInitListener onInitListener;
    private OnDismissListener onDismissListener;
    private VideoPresenter presenter;
    /**
     * Index of the post this dialog belongs to; it is passed to the presenter as the circle
     * position when deleting or replying.
     */
    private int position;
    private View view;

    /**
     * Replaced by the list given to setData; the click handlers read whichever list is current at
     * the moment they fire.
     */
    private List<CommentItem> commentsDatas = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_comment, container);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // For example, a 1080-pixel-wide screen gives a 540-pixel-wide dialog anchored to the
        // right edge.
        lp.width = d.widthPixels / 2; // 宽度为屏幕宽度的一半
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度铺满屏幕
        lp.gravity = Gravity.RIGHT;
        dialogWindow.setAttributes(lp);


        // A transparent window background lets the layout's own background show in place of the
        // default dialog background.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public interface OnInitListener {

        void init(DialogFragment dialogFragment, View view);

        /**
         * 唤起评论
         */
        void showComment();

    }

    public interface OnDismissListener {
        void onDismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The dismiss listener runs before the fragment's own dismiss handling.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    private void initView() {

        // The init listener is called only if it was set before the view was created, so set it
        // before showing the dialog.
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

        editTextBodyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input bar only asks the init listener to open comment input; the
                // dialog has no input handling of its own.
                if (onInitListener != null) {
                    onInitListener.showComment();
                }
            }
        });

    }

    public void setPresenter(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnInitListener(OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public OnInitListener getOnInitListener() {
        return onInitListener;
    }

    /**
     * Must be called after the view exists, because it sets listeners on the bound commentList;
     * the list is stored as given, not copied.
     */
    public void setData(List<CommentItem> commentItems) {
        Context context = getContext();
        commentsDatas = commentItems;

        //设置评论相关
        commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, int position) {
                // This position is the tapped comment's index in commentsDatas, and it shadows the
                // field, so the post index is read as CommentDialog.this.position.
                final CommentItem commentItem = commentsDatas.get(position);
                //如果是自己，只显示复制和删除
                if (commentItem.getUser().isSelf()) {
                    // The popup returns the chosen entry's index: 0 copies the comment text and 1
                    // deletes the comment.
                    showCommentPopWindow(view, commentItem, 0, new String[]{"复制", "删除"}, new CircleViewHolder.OnPopClickListener() {
                        @Override
                        public void onPopListItemClick(View v, int circlePosition, int commentPosition) {
                            if (commentPosition == 0) {
                                if (commentItem != null) {
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(commentItem.getContent());
                                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                }
                            } else if (commentPosition == 1) {
                                // presenter must be set or this throws.
                                presenter.deleteComment(CommentDialog.this.position, commentItem.getId());
                            }
                        }
                    });
                    return;
                }
                //别人的显示回复
                if (presenter != null) {
                    // A tap on someone else's comment opens a reply, where circlePosition is the
                    // post index and commentPosition is the tapped comment; for example, the third
                    // comment of post 5 gives 5 and 2.
                    CommentConfig config = new CommentConfig();
                    config.circlePosition = CommentDialog.this.position;
                    config.commentPosition = position;
                    config.commentType = CommentConfig.Type.REPLY;
                    config.replyUser = commentItem.getUser();
                    presenter.showCommentList(commentsDatas, config);
                }
            }
        });
        //长按事件
        commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final View view, int position) {
                final CommentItem commentItem = commentsDatas.get(position);

                String[] items;
                //如果是自己，显示复制和删除，否则，只显示复制
                if (commentItem.getUser().isSelf()) {
                    items = new String[]{"复制", "删除"};
                } else {
                    items = new String[]{"复制"};
                }

                showCommentPopWindow(view, commentItem, 0, items, new CircleViewHolder.OnPopClickListener() {
                    @Override
                    public void onPopListItemClick(View v, int circlePosition, int commentPosition) {
                        // Unlike a tap, copying here shows no toast.
                        if (commentPosition == 0) {
                            if (commentItem != null) {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(commentItem.getContent());
                                //复制
                            }
                        } else if (commentPosition == 1) {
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
        // The data is set after the listeners, and the listeners read commentsDatas at click time.
        commentList.setDatas(commentsDatas);
    }

    /**
     * Builds a list from the option labels and shows it as a bubble popup anchored to the given
     * view. The circlePosition argument travels through as the context position, and the chosen
     * entry index is passed on as the listener's third argument.
     */
    private void showCommentPopWindow(View view, CommentItem comment, int circlePosition, String[] items, CircleViewHolder.OnPopClickListener listener) {

        List<String> list = new ArrayList();
        for (String item : items) {
            list.add(item);
        }

        BubblePopupView popupView = new BubblePopupView(view.getContext());
        popupView.setShowTouchLocation(false);// 设置是否显示到触摸位置
        popupView.setReversalHeight(0);//获取高度的时候反转
        // The second offset value is the status bar height.
        popupView.setOffset(0, BaseBottomSheetDialog.getStatusBarHeight(getContext()));// 弹出框的气泡头到锚点view左右的距离

        popupView.showPopupListWindow(view, circlePosition, 0f, 0f, list, new BubblePopupView.PopupListListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                // With no listener, the choice is ignored.
                if (listener != null) {
                    listener.onPopListItemClick(contextView, contextPosition, position);
                }
            }

            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }
        });
    }


}
