/*
 * Binds the views of a withdrawal-options fragment layout into fields of WithDrawsOptionFragment
 * and sends clicks on tv_desc_info and tv_income to its onViewClicked. The constructor looks up
 * each view under the source root and assigns it to the fragment. It also keeps the two clickable
 * views so unbind can detach their listeners. unbind then nulls every bound field. It works only
 * once: a second call finds target already null and throws.
 */
package com.selsaza.mooc.ui.profile.my.income;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class WithDrawsOptionFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled in. unbind sets this to null, and that null is also what
     * marks the binding as already cleared.
     */
    private WithDrawsOptionFragment target;

    /**
     * The two clickable views are held here so unbind can still reach them after it has nulled the
     * fragment's fields.
     */
    private View view7f0902d4;
    private View view7f090349;

    /**
     * source is the root view the ids are searched under. Each findRequired call throws, naming
     * the field in its message, if the id is absent or the view has another type. Binding
     * therefore fails at the first missing view rather than leaving a field null.
     */
    public WithDrawsOptionFragment_ViewBinding(final WithDrawsOptionFragment target, View source) {
        this.target = target;

        View view;
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
        target.edtBank = Utils.findRequiredViewAsType(source, R.id.edt_bank, "field 'edtBank'", EditText.class);
        target.edtBankCard = Utils.findRequiredViewAsType(source, R.id.edt_bank_card, "field 'edtBankCard'", EditText.class);
        target.edtZfb = Utils.findRequiredViewAsType(source, R.id.edt_zfb, "field 'edtZfb'", EditText.class);
        // This view is fetched untyped so the same View can become the typed field after the cast
        // and also be stored for unbind.
        view = Utils.findRequiredView(source, R.id.tv_desc_info, "field 'tvDescInfo' and method 'onViewClicked'");
        target.tvDescInfo = Utils.castView(view, R.id.tv_desc_info, "field 'tvDescInfo'", TextView.class);
        view7f0902d4 = view;
        // DebouncingOnClickListener ignores clicks that arrive too soon after an accepted one, so
        // a quick double tap reaches onViewClicked once. Both views share the handler, and it
        // receives the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.edtMoney = Utils.findRequiredViewAsType(source, R.id.edt_money, "field 'edtMoney'", TextView.class);
        target.tvFreeMoney = Utils.findRequiredViewAsType(source, R.id.tv_free_money, "field 'tvFreeMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_income, "field 'tvIncome' and method 'onViewClicked'");
        target.tvIncome = Utils.castView(view, R.id.tv_income, "field 'tvIncome'", TextView.class);
        view7f090349 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rbBankCard = Utils.findRequiredViewAsType(source, R.id.rb_bank_card, "field 'rbBankCard'", RadioButton.class);
        target.rbZfb = Utils.findRequiredViewAsType(source, R.id.rb_zfb, "field 'rbZfb'", RadioButton.class);
        target.rgTypeCash = Utils.findRequiredViewAsType(source, R.id.rg_type_cash, "field 'rgTypeCash'", RadioGroup.class);
        target.llBank = Utils.findRequiredViewAsType(source, R.id.ll_bank, "field 'llBank'", LinearLayout.class);
        target.llBankCard = Utils.findRequiredViewAsType(source, R.id.ll_bank_card, "field 'llBankCard'", LinearLayout.class);
        target.llZfb = Utils.findRequiredViewAsType(source, R.id.ll_zfb, "field 'llZfb'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // target is copied to a local and this.target is cleared before anything else, so a
        // repeated unbind throws instead of touching the fields again.
        WithDrawsOptionFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.edtName = null;
        target.edtBank = null;
        target.edtBankCard = null;
        target.edtZfb = null;
        target.tvDescInfo = null;
        target.edtMoney = null;
        target.tvFreeMoney = null;
        target.tvIncome = null;
        target.rbBankCard = null;
        target.rbZfb = null;
        target.rgTypeCash = null;
        target.llBank = null;
        target.llBankCard = null;
        target.llZfb = null;

        // Removing the listeners drops the anonymous listeners, which capture the fragment, so the
        // views no longer keep it reachable.
        view7f0902d4.setOnClickListener(null);
        view7f0902d4 = null;
        view7f090349.setOnClickListener(null);
        view7f090349 = null;
    }
}
