/*
 * Supplies pages to a youth Banner carousel from a list of AdInfo.DataBean items, building each
 * page in code as a single ImageView that fills the page and crops its image to the centre.
 */
package com.selsaza.mooc.pad.main;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.model.config.AdInfo;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AdBannerAdapter extends BannerAdapter<AdInfo.DataBean, AdBannerAdapter.BannerViewHolder> {
    public AdBannerAdapter(List<AdInfo.DataBean> params) {
        super(params);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AdInfo.DataBean data, int position, int size) {
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Built from the parent's context so the view picks up that context's theme and resources.
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        // CENTER_CROP scales the image until it covers the page, keeping its aspect ratio, and
        // trims the overflow: a 400x200 image on a 300x300 page is scaled 1.5x to 600x300, losing
        // 150 px on each side.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    /**
     * Exposes the ImageView as a public field, so binding code can set the image without looking
     * the view up.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
