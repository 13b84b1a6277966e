/*
 * Connects PadMainActivity to its layout: the constructor looks up each view id under a root view
 * and stores the view in the matching activity field. Seven of those views get a debounced click
 * listener that forwards to the activity's onViewClicked, and they are also kept in this object's
 * own fields so that unbind can detach their listeners later. The target field is the state shared
 * by the two phases: the constructor sets it and unbind clears it, and unbind may run only once.
 */
package com.selsaza.mooc.pad.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;

public class PadMainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which reads it as the sign that the bindings are
     * still live.
     */
    private PadMainActivity target;

    /**
     * Only the views given a click listener are kept here, so unbind can remove exactly those
     * listeners.
     */
    private View imgAvatarView;
    private View llMoocView;
    private View llMicroView;
    private View llContactView;
    private View llFindView;
    private View llCircleView;
    private View llExitView;

    /**
     * Uses the window's decor view as the root, so every id is searched across the whole window;
     * the activity's content view must already be set or the required lookups fail.
     */
    public PadMainActivity_ViewBinding(PadMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequired call throws if the id is absent under source, and each cast throws if the
     * view has another class; the quoted text only names the field or method in that error
     * message.
     */
    public PadMainActivity_ViewBinding(final PadMainActivity target, View source) {
        this.target = target;
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        View view;
        // Each clickable view is found once as a plain View, cast for the typed field, remembered
        // for unbind and then given its listener; the reused local variable carries each one
        // through these steps.
        view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onViewClicked'");
        target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
        imgAvatarView = view;
        // The debouncing listener ignores a click that arrives before its reset has run on the
        // main thread, so a rapid double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view calls the same handler, so onViewClicked must tell them
                // apart by the view passed in.
                target.onViewClicked(p0);
            }
        });
        target.selfName = Utils.findRequiredViewAsType(source, R.id.self_name, "field 'selfName'", TextView.class);
        target.imgSex = Utils.findRequiredViewAsType(source, R.id.img_sex, "field 'imgSex'", ImageView.class);
        target.tabMooc = Utils.findRequiredViewAsType(source, R.id.tab_mooc, "field 'tabMooc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_mooc, "field 'llMooc' and method 'onViewClicked'");
        target.llMooc = Utils.castView(view, R.id.ll_mooc, "field 'llMooc'", LinearLayout.class);
        llMoocView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tabMicro = Utils.findRequiredViewAsType(source, R.id.tab_micro, "field 'tabMicro'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_micro, "field 'llMicro' and method 'onViewClicked'");
        // This container and ll_contact are FrameLayouts, while the other clickable containers are
        // LinearLayouts; changing the layout tag without changing the field type makes castView
        // throw.
        target.llMicro = Utils.castView(view, R.id.ll_micro, "field 'llMicro'", FrameLayout.class);
        llMicroView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tabContact = Utils.findRequiredViewAsType(source, R.id.tab_contact, "field 'tabContact'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_contact, "field 'llContact' and method 'onViewClicked'");
        target.llContact = Utils.castView(view, R.id.ll_contact, "field 'llContact'", FrameLayout.class);
        llContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tabFind = Utils.findRequiredViewAsType(source, R.id.tab_find, "field 'tabFind'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_find, "field 'llFind' and method 'onViewClicked'");
        target.llFind = Utils.castView(view, R.id.ll_find, "field 'llFind'", LinearLayout.class);
        llFindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tabCircle = Utils.findRequiredViewAsType(source, R.id.tab_circle, "field 'tabCircle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_circle, "field 'llCircle' and method 'onViewClicked'");
        target.llCircle = Utils.castView(view, R.id.ll_circle, "field 'llCircle'", LinearLayout.class);
        llCircleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tabExit = Utils.findRequiredViewAsType(source, R.id.tab_exit, "field 'tabExit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_exit, "field 'llExit' and method 'onViewClicked'");
        target.llExit = Utils.castView(view, R.id.ll_exit, "field 'llExit'", LinearLayout.class);
        llExitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining panes and the unread badges are bound without listeners.
        target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
        target.flLeft = Utils.findRequiredViewAsType(source, R.id.fl_left, "field 'flLeft'", FrameLayout.class);
        target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
        target.flRight = Utils.findRequiredViewAsType(source, R.id.fl_right, "field 'flRight'", FrameLayout.class);
        target.friendTotalUnread = Utils.findRequiredViewAsType(source, R.id.friend_total_unread, "field 'friendTotalUnread'", UnreadCountTextView.class);
        target.msgTotalUnread = Utils.findRequiredViewAsType(source, R.id.msg_total_unread, "field 'msgTotalUnread'", UnreadCountTextView.class);
    }

    @Override
    public void unbind() {
        PadMainActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the activity stop holding views of a layout that is being torn
        // down.
        target.llRoot = null;
        target.imgAvatar = null;
        target.selfName = null;
        target.imgSex = null;
        target.tabMooc = null;
        target.llMooc = null;
        target.tabMicro = null;
        target.llMicro = null;
        target.tabContact = null;
        target.llContact = null;
        target.tabFind = null;
        target.llFind = null;
        target.tabCircle = null;
        target.llCircle = null;
        target.tabExit = null;
        target.llExit = null;
        target.flContent = null;
        target.flLeft = null;
        target.llRight = null;
        target.flRight = null;
        target.friendTotalUnread = null;
        target.msgTotalUnread = null;

        // The listeners capture the activity, so each view would keep it reachable until its
        // listener is removed; the saved view reference is then dropped too.
        imgAvatarView.setOnClickListener(null);
        imgAvatarView = null;
        llMoocView.setOnClickListener(null);
        llMoocView = null;
        llMicroView.setOnClickListener(null);
        llMicroView = null;
        llContactView.setOnClickListener(null);
        llContactView = null;
        llFindView.setOnClickListener(null);
        llFindView = null;
        llCircleView.setOnClickListener(null);
        llCircleView = null;
        llExitView.setOnClickListener(null);
        llExitView = null;
    }
}
