/*
 * Shows one NumberPicker column of the given items, labelled through wheelText and starting at the
 * first item. Scrolling reports the index and its shown text to an OnSingleWheelListener, and
 * confirming reads the wheel's current value and reports that index and item to an
 * OnItemPickListener.
 */
package com.kathline.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import com.kathline.picker.listener.OnItemPickListener;
import com.kathline.picker.listener.OnSingleWheelListener;
import com.selsaza.mooc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项选择器：一列滚轮，确定时回调选中的位置和条目
 */
public class SinglePicker<T> extends BasePicker {

    private final List<T> items;
    private final String[] texts;
    private final NumberPicker wheel;
    private OnItemPickListener<T> onItemPickListener;
    private OnSingleWheelListener onSingleWheelListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items != null ? items : new ArrayList<T>();
        // The texts are built once here, and the wheel shows only these strings.
        texts = new String[this.items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = wheelText(this.items.get(i));
        }
        wheel = createWheel(R.id.picker_wheel_1);
        fillWheel(wheel, texts, 0);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The length check skips reporting an index that has no text, as with an empty
                // item list.
                if (onSingleWheelListener != null && newVal < texts.length) {
                    onSingleWheelListener.onWheeled(newVal, texts[newVal]);
                }
            }
        });
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    public void setOnSingleWheelListener(OnSingleWheelListener listener) {
        this.onSingleWheelListener = listener;
    }

    @Override
    protected void onConfirm() {
        int index = wheel.getValue();
        // With a null or empty list the bound check skips the callback.
        if (onItemPickListener != null && index < items.size()) {
            onItemPickListener.onItemPicked(index, items.get(index));
        }
    }
}
