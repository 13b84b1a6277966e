/*
 * Feeds a RecyclerView from a list of circle items, letting registered ViewTypeCreator objects
 * build and bind the rows. A row's view type is the index of the first creator whose match accepts
 * the item, so the order of registration decides which creator wins. Creators must be registered
 * before the list asks for its first view type.
 */
package com.kathline.friendcircle.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.multitype.ViewTypeCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈列表：每条数据由第一个 match 的 ViewTypeCreator 创建和绑定
 */
public class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The index in this list is the view type passed to onCreateViewHolder.
     */
    private final List<ViewTypeCreator> creators = new ArrayList<>();
    private final List<CircleItem> datas = new ArrayList<>();

    public CircleAdapter(Activity activity) {
    }

    public void registerCreator(ViewTypeCreator creator) {
        creators.add(creator);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        CircleItem item = datas.get(position);
        for (int i = 0; i < creators.size(); i++) {
            if (creators.get(i).match(item)) {
                return i;
            }
        }
        // An item that no creator accepts fails here and names its type in the message.
        throw new IllegalStateException("no creator for type " + item.getType());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return creators.get(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out again from the item, so binding uses the same creator that
        // created the holder.
        creators.get(getItemViewType(position)).bindViewHolder(holder, position, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 返回列表本身（不是副本）
     */
    public List<CircleItem> getDatas() {
        // Calls that change this list must be followed by a notify call to update the view.
        return datas;
    }

    public void setDatas(List<CircleItem> list) {
        // The entries are copied into the adapter's own list, so later changes to the passed list
        // do not show until setDatas is called again.
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(CircleItem item) {
        datas.add(item);
        notifyDataSetChanged();
    }
}
