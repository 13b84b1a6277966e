/*
 * Drives up to three NumberPicker columns from nested lists: second-level items belong to a
 * first-level position, and third-level items to a first and second position. The positions opt1,
 * opt2 and opt3 are the whole selection state; refresh clamps them and refills wheels from a given
 * level down, and a scroll resets every lower position to 0 before refreshing. Scrolls notify the
 * changed listener and onConfirm notifies the selected listener, both with positions and items
 * resolved the same way, null where a level has no item.
 */
package com.kathline.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.kathline.picker.listener.OnOptionsChangedListener;
import com.kathline.picker.listener.OnOptionsSelectedListener;
import com.selsaza.mooc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动选择器：最多三列，第二列是第一列选中项的下级，第三列是第二列选中项的下级。
 * 上级一换，下级回到第一项。隐藏的列照样参与联动和回调。
 */
public class LinkagePicker<T> extends BasePicker {

    /**
     * secondData.get(i) lists the children of first item i, and thirdData.get(i).get(j) the
     * children of second item j under it; missing or null entries mean no children.
     */
    private List<T> firstData = new ArrayList<>();
    private List<List<T>> secondData = new ArrayList<>();
    private List<List<List<T>>> thirdData = new ArrayList<>();
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    /**
     * Positions within the current lists; refresh keeps each one inside its list or resets it to
     * 0.
     */
    private int opt1;
    private int opt2;
    private int opt3;
    private OnOptionsSelectedListener<T> onOptionsSelectedListener;
    private OnOptionsChangedListener<T> onOptionsChangedListener;

    public LinkagePicker(Activity activity) {
        super(activity);
        wheel1 = createWheel(R.id.picker_wheel_1);
        wheel2 = createWheel(R.id.picker_wheel_2);
        wheel3 = createWheel(R.id.picker_wheel_3);
        // Runs before the listeners are set, so the initial empty fill cannot reach them.
        refresh(1);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                opt1 = newVal;
                // A new parent invalidates the child positions, so they restart at the first item,
                // and refresh(2) leaves wheel1 as the user scrolled it.
                opt2 = 0;
                opt3 = 0;
                refresh(2);
                notifyChanged();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                opt2 = newVal;
                opt3 = 0;
                refresh(3);
                notifyChanged();
            }
        });
        wheel3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                opt3 = newVal;
                notifyChanged();
            }
        });
    }

    /**
     * 显示哪几列，依次对应第一、二、三列
     */
    public void setShowStatus(boolean[] showStatus) {
        NumberPicker[] wheels = {wheel1, wheel2, wheel3};
        for (int i = 0; i < wheels.length; i++) {
            // A null or short array leaves the uncovered columns visible.
            boolean show = showStatus == null || i >= showStatus.length || showStatus[i];
            wheels[i].setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置三级数据，可在 show() 之后调用；已选的位置超出新数据时回到第一项
     */
    public void setLinkageData(List<T> first, List<List<T>> second, List<List<List<T>>> third) {
        firstData = first != null ? first : new ArrayList<T>();
        secondData = second != null ? second : new ArrayList<List<T>>();
        thirdData = third != null ? third : new ArrayList<List<List<T>>>();
        // Refills every level; a kept position beyond the new lists drops to 0, e.g. opt2 4 with
        // only 2 new children becomes 0.
        refresh(1);
    }

    public void setOpt1SelectedPosition(int position) {
        // Resets the lower positions, so set first, then second, then third; calling this last
        // would undo the other two.
        opt1 = position;
        opt2 = 0;
        opt3 = 0;
        refresh(1);
    }

    public void setOpt2SelectedPosition(int position) {
        opt2 = position;
        opt3 = 0;
        refresh(2);
    }

    public void setOpt3SelectedPosition(int position) {
        opt3 = position;
        refresh(3);
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener<T> listener) {
        this.onOptionsSelectedListener = listener;
    }

    public void setOnOptionsChangedListener(OnOptionsChangedListener<T> listener) {
        this.onOptionsChangedListener = listener;
    }

    /**
     * 从第 level 列起重新填充滚轮，位置超出范围时回到第一项
     */
    private void refresh(int level) {
        List<T> first = firstData;
        // An out-of-range position goes to 0, not the nearest end, e.g. 5 in a list of 3 becomes
        // 0; an empty list also yields 0.
        opt1 = clamp(opt1, first.size());
        if (level <= 1) {
            fillWheel(wheel1, texts(first), opt1);
        }
        // Children are looked up after opt1 is clamped, so the lower lists match the shown parent.
        List<T> second = childOf(secondData, opt1);
        opt2 = clamp(opt2, second.size());
        if (level <= 2) {
            fillWheel(wheel2, texts(second), opt2);
        }
        List<T> third = childOf(childOf(thirdData, opt1), opt2);
        opt3 = clamp(opt3, third.size());
        // The third wheel is refilled at every level because it depends on both other positions.
        fillWheel(wheel3, texts(third), opt3);
    }

    private void notifyChanged() {
        if (onOptionsChangedListener != null) {
            // Items are resolved from the current positions, e.g. a first item with no children
            // reports opt2 and opt3 items as null.
            List<T> second = childOf(secondData, opt1);
            List<T> third = childOf(childOf(thirdData, opt1), opt2);
            onOptionsChangedListener.onOptionsSelected(opt1, itemOf(firstData, opt1), opt2, itemOf(second, opt2), opt3, itemOf(third, opt3));
        }
    }

    @Override
    protected void onConfirm() {
        if (onOptionsSelectedListener != null) {
            List<T> second = childOf(secondData, opt1);
            List<T> third = childOf(childOf(thirdData, opt1), opt2);
            onOptionsSelectedListener.onOptionsSelected(opt1, itemOf(firstData, opt1), opt2, itemOf(second, opt2), opt3, itemOf(third, opt3));
        }
    }

    private static int clamp(int position, int size) {
        // For an empty list this returns 0, which itemOf then maps to a null item.
        return position < 0 || position >= size ? 0 : position;
    }

    private static <E> List<E> childOf(List<List<E>> lists, int position) {
        // A missing or null child list becomes a new empty list, so callers never test for null.
        if (lists == null || position < 0 || position >= lists.size() || lists.get(position) == null) {
            return new ArrayList<>();
        }
        return lists.get(position);
    }

    private static <E> E itemOf(List<E> list, int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    private static String[] texts(List<?> list) {
        String[] texts = new String[list.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = wheelText(list.get(i));
        }
        return texts;
    }
}
