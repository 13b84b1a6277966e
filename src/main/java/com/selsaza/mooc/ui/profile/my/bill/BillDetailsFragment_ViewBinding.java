/*
 * Looks up and type-checks the five views BillDetailsFragment displays and assigns them to its
 * fields. No click handlers are attached. unbind nulls those fields and clears its target, so a
 * second unbind throws.
 */
package com.selsaza.mooc.ui.profile.my.bill;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class BillDetailsFragment_ViewBinding implements Unbinder {
    private BillDetailsFragment target;

    @UiThread
    public BillDetailsFragment_ViewBinding(BillDetailsFragment target, View source) {
        this.target = target;

        // Each lookup throws at once if the layout lacks the id or the view has another type.
        target.imgType = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'imgType'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvOddNumbers = Utils.findRequiredViewAsType(source, R.id.tv_odd_numbers, "field 'tvOddNumbers'", TextView.class);
    }

    @Override
    public void unbind() {
        BillDetailsFragment target = this.target;
        // Nulling target next makes this check fail on every later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgType = null;
        target.tvTitle = null;
        target.tvMoney = null;
        target.tvTime = null;
        target.tvOddNumbers = null;
    }
}
