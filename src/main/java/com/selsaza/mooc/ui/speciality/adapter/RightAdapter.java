/*
 * Adapter for the right grid, which mixes two row kinds chosen by each RightVo's item type: TITLE
 * rows show a heading and CONTENT rows show a selectable label. Selection lives on the RightVo
 * objects, which the fragment toggles through getDatas; this adapter only mirrors the flag into
 * the label's selected state. Click handling is attached to content rows only, and only if a
 * listener was set before they were bound.
 */
package com.selsaza.mooc.ui.speciality.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.ui.speciality.bean.RightVo;

import java.util.ArrayList;
import java.util.List;

public class RightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared with RightVo.getItemType(); the fragment's span lookup also uses TITLE to give
     * headings a full row.
     */
    public static final int TITLE = 1;
    public static final int CONTENT = 2;
    private LayoutInflater mInflater;
    private List<RightVo> mDatas;
    public OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public List<RightVo> getDatas() {
        return mDatas;
    }

    /**
     * Keeps the caller's list reference, so the fragment reads and changes the same objects this
     * adapter binds.
     */
    public void addData(List<RightVo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public RightAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The view type comes straight from the data, so recycled holders are reused only for rows of
     * the same kind.
     */
    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // Any type other than TITLE and CONTENT returns null, which RecyclerView rejects.
            case TITLE:
                return new TitleViewHolder(mInflater.inflate(R.layout.item_right_big_sort, parent, false));
            case CONTENT:
                return new ContentViewHolder(mInflater.inflate(R.layout.item_right_small_sort, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The type is read again so each cast below matches the holder kind created for this
        // position.
        final RightVo bean = mDatas.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case TITLE:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.tvRightTitle.setText(bean.getTitle());
                break;
            case CONTENT:
                ContentViewHolder contentHolder = (ContentViewHolder) holder;
                contentHolder.textView.setText(bean.getTitle());
                // The label's selected state mirrors the model's flag on every bind.
                contentHolder.textView.setSelected(bean.isSelected());
                // The click handler captures the bind-time position, and a listener set after a
                // row was bound reaches that row only once it is bound again.
                if (mOnItemClickListener != null) {
                    contentHolder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    });
                }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and is replaced by an empty list.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the heading text view so binding avoids a lookup each time.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvRightTitle;

        TitleViewHolder(View itemView) {
            super(itemView);
            tvRightTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ContentViewHolder(View rightContentView) {
            super(rightContentView);
            textView = rightContentView.findViewById(R.id.tv_small);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }
}
