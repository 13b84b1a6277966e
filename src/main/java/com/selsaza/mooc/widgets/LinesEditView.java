/*
 * A vertical text area with a live character counter. An EditText that fills the remaining height
 * is capped at maxCount by a LengthFilter, and a TextView beneath it shows the current length over
 * that maximum. The counter is set once at construction and again after each text change by a
 * TextWatcher, and getContentText returns the current text.
 */
package com.selsaza.mooc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.util.DensityUtil;

/**
 * 多行输入框，右下角显示“已输入字数/最多字数”，超出最多字数的输入不收。
 * XML 属性见 R.styleable.LinesEditView。
 */
public class LinesEditView extends LinearLayout {

    private final EditText editText;
    private final TextView countView;
    private final int maxCount;

    public LinesEditView(Context context) {
        this(context, null);
    }

    public LinesEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinesEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinesEditView);
        String hint = typedArray.getString(R.styleable.LinesEditView_lev_hint);
        // Defaults to 200 when the attribute is absent, and stays fixed for the life of the view.
        maxCount = typedArray.getInt(R.styleable.LinesEditView_lev_maxCount, 200);
        typedArray.recycle();

        int padding = DensityUtil.dip2px(context, 10);
        editText = new EditText(context);
        // A fixed id lets the framework save and restore the typed text when the view is
        // recreated.
        editText.setId(R.id.lines_edit_input);
        // Removing the background drops the default underline, and the padding set below replaces
        // the background's padding.
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinHeight(DensityUtil.dip2px(context, 100));
        editText.setPadding(padding, padding, padding, 0);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setTextColor(getResources().getColor(R.color.color_44));
        editText.setHintTextColor(getResources().getColor(R.color.color_c8));
        editText.setHint(hint);
        // LengthFilter cuts any input, including pasted text, beyond maxCount, so the counter
        // never shows more than the maximum.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        // Zero height with weight 1: in a fixed-height LinesEditView the input takes all the
        // height left after the counter, and at wrap content it still keeps its 100dp minimum.
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        countView = new TextView(context);
        countView.setId(R.id.lines_edit_count);
        countView.setGravity(Gravity.END);
        countView.setPadding(padding, 0, padding, padding);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countView.setTextColor(getResources().getColor(R.color.kathline_grey_text));
        addView(countView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Shows 0/maxCount before any typing, for example 0/200 by default.
        updateCount();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic setText, so the counter follows
                // typing, deletion and paste.
                updateCount();
            }
        });
    }

    private void updateCount() {
        // Counts UTF-16 chars, as the LengthFilter does, so the counter and the limit agree.
        countView.setText(editText.length() + "/" + maxCount);
    }

    public String getContentText() {
        return editText.getText().toString();
    }
}
