/*
 * Fills and clears the annotated view fields of CommentDialog. The constructor looks up each of
 * the seven ids in the inflated layout and casts the result to the field's type; ButterKnife's
 * required lookup throws if an id is missing or the view has another type. unbind nulls the same
 * fields so the dialog stops holding the views.
 */
package com.selsaza.mooc.ui.circle.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.kathline.friendcircle.widgets.AutoLineView;
import com.kathline.friendcircle.widgets.CommentListView;
import com.kathline.friendcircle.widgets.PraiseListView;

public class CommentDialog_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run; that null is how a second unbind is detected.
     */
    private CommentDialog target;

    public CommentDialog_ViewBinding(CommentDialog target, View source) {
        this.target = target;

        // The quoted field name only appears in the exception message when the view is missing or
        // of the wrong type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
        target.praiseListView = Utils.findRequiredViewAsType(source, R.id.praiseListView, "field 'praiseListView'", PraiseListView.class);
        target.autoLineView = Utils.findRequiredViewAsType(source, R.id.autoLineView, "field 'autoLineView'", AutoLineView.class);
        target.commentList = Utils.findRequiredViewAsType(source, R.id.commentList, "field 'commentList'", CommentListView.class);
        target.digCommentBody = Utils.findRequiredViewAsType(source, R.id.digCommentBody, "field 'digCommentBody'", LinearLayout.class);
        target.editTextBodyLl = Utils.findRequiredViewAsType(source, R.id.editTextBodyLl, "field 'editTextBodyLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CommentDialog target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so this binding drops its hold on the dialog.
        this.target = null;

        target.tvTitle = null;
        target.imgClose = null;
        target.praiseListView = null;
        target.autoLineView = null;
        target.commentList = null;
        target.digCommentBody = null;
        target.editTextBodyLl = null;
    }
}
