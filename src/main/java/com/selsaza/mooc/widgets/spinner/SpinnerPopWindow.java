/*
 * Holds the drop-down list that MySpinner shows under itself: a focusable popup whose content is a
 * box with a ListView. MySpinner sets the adapter, the box background and the item listener before
 * each show. A row click closes the window first and then reports the clicked position to that
 * listener.
 */
package com.selsaza.mooc.widgets.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selsaza.mooc.R;

import java.util.List;

public class SpinnerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private SpinnerAdapter mAdapter;
    private MySpinner.OnItemSelectedListener mItemSelectListener;
    private Context mContext;
    /**
     * Exposed through getBox so the owner can put its own background behind the list.
     */
    private LinearLayout mBox;

    public SpinnerPopWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void setItemListener(MySpinner.OnItemSelectedListener listener) {
        this.mItemSelectListener = listener;
    }

    public void setAdapter(SpinnerAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
    }


    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input and can be closed by the back key or an outside
        // touch.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        mBox = view.findViewById(R.id.box);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
    }

    public LinearLayout getBox() {
        return mBox;
    }

    /**
     * Does nothing if the list is null, the index is -1, or setAdapter has not been called yet.
     */
    public <T> void refreshData(List<T> list, int selIndex) {
        if (list != null && selIndex != -1) {
            if (mAdapter != null) {
                mAdapter.refreshData(list, selIndex);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first runs the owner's dismiss listener, so the indicator is reset before the
        // selection callback runs.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemSelected(position);
        }
    }
}
