/*
 * Load-more footer row for a list, holding a text and a progress view that are switched between
 * idle, loading, end and error states. setLoadMoreEnable both records the flag and shows or hides
 * the whole row, while setLoadMoreState and setErrorState change only the text and progress view.
 * The flag itself is only read back through isEnableLoadMore, so callers decide whether to trigger
 * loading.
 */
package com.selsaza.mooc.ui.circle.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsaza.mooc.R;

public class FooterView {

    private final View itemView;
    private TextView tv;
    private View pb;

    /**
     * Starts true, but the row's visibility only changes once setLoadMoreEnable is called.
     */
    private boolean enableLoadMore = true;//默认上拉加载更多可用


    public FooterView(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false so the caller decides where the row is added.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
        tv = (TextView) itemView.findViewById(R.id.ilm_tv);
        pb = itemView.findViewById(R.id.ilm_pb);
    }

    public View getView() {
        return itemView;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    /**
     * 设置上拉加载更多可用
     */
    public void setLoadMoreEnable(boolean enable) {
        enableLoadMore = enable;
        //footerView的可见与隐藏
        setLoadMoreVisible(enable);
    }

    /**
     * footerview的可见与隐藏
     */
    private void setLoadMoreVisible(boolean visible) {
        if (itemView == null) {
            return;
        }
        setLoadMoreViewVisible(visible);
    }


    /**
     * 根据加载状态设置提示文字和进度条
     */
    public void setLoadMoreState(boolean isLoadingMore, boolean isLoadingEnd) {
        // The end state takes precedence over loading: (true, true) shows the end text, not the
        // loading text.
        if (isLoadingEnd) {
            if (itemView != null) {
                setPbVisible(true);
                setTv("-- 到底啦 --");//显示到底了，不再加载
            }
        } else {
            if (isLoadingMore) {
                if (itemView != null) {
                    setPbVisible(false);
                    setTv("正在加载...");
                }
            } else {
                if (itemView != null) {
                    setPbVisible(false);
                    setTv("上拉加载更多...");
                }
            }
        }
    }

    public void setErrorState() {
        if (itemView != null) {
            setPbVisible(true);
            setTv("-- 加载失败 --");
        }
    }

    public View getItemView() {
        return itemView;
    }

    public TextView getTv() {
        return tv;
    }

    public View getPb() {
        return pb;
    }

    public void setTv(CharSequence tv) {
        this.tv.setText(tv);
    }

    public void setPbVisible(boolean visible) {
        // true sets the bar GONE and false sets it VISIBLE; the state methods pass true to hide it
        // for end and error and false to show it while idle or loading.
        pb.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setLoadMoreViewVisible(boolean visible) {
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBGColor(boolean isLoadingEnd) {
        // A tinted grey marks the end state; otherwise the row is transparent.
        itemView.setBackgroundColor(isLoadingEnd ? Color.parseColor("#FFF1EFF0") : Color.TRANSPARENT);
    }
}
