/*
 * Supplies rows for a drop-down list from the adapter's own copy of the items. Each item is drawn
 * as a padded text view, with the selected index in a highlight colour and the rest in dark grey.
 */
package com.selsaza.mooc.widgets.spinner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsaza.mooc.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框列表，选中项高亮
 */
public class SpinnerAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mObjects = new ArrayList<>();
    private int mSelectItem;

    public SpinnerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the items, so later changes to the caller's list do not reach the adapter, and null
     * gives an empty list. An index outside 0 to size-1, such as -1, highlights no row.
     */
    public void refreshData(List<T> objects, int selIndex) {
        mObjects.clear();
        if (objects != null) {
            mObjects.addAll(objects);
        }
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView as a TextView, since this method creates every row. Padding and text
        // size are set only when a view is created.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            int padding = DensityUtil.dip2px(mContext, 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        textView.setText(String.valueOf(getItem(position)));
        textView.setTextColor(position == mSelectItem ? Color.parseColor("#357CFF") : Color.parseColor("#444444"));
        return textView;
    }
}
