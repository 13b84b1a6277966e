/*
 * Binds the four annotated views of GroupNoticeActivity to their layout ids, and clears them again
 * on unbind.
 */
package com.selsaza.mooc.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class GroupNoticeActivity_ViewBinding implements Unbinder {
  private GroupNoticeActivity target;

  @UiThread
  public GroupNoticeActivity_ViewBinding(GroupNoticeActivity target) {
    // The one-argument form looks the views up from the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupNoticeActivity_ViewBinding(GroupNoticeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, and names the field
    // in the message.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.llNotice = Utils.findRequiredViewAsType(source, R.id.ll_notice, "field 'llNotice'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupNoticeActivity target = this.target;
    // A second unbind throws, because the target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvName = null;
    target.tvNotice = null;
    target.llNotice = null;
  }
}
