/*
 * Shows a banner carousel of home-page items; each item's getUrl value becomes the image of one
 * full-size page loaded through Glide.
 */
package com.welvavio.wsalliance.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvavio.wsalliance.model.HomeTypeModel;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 首页vip banner
 */
public class BannerImageAdapter extends BannerAdapter<HomeTypeModel.DataBean, BannerImageAdapter.BannerViewHolder> {

    public BannerImageAdapter(List<HomeTypeModel.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // A match-parent ImageView with FIT_XY, so each image stretches to fill the whole banner
        // page.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, HomeTypeModel.DataBean data, int position, int size) {
        // Only the item's URL field is used; the rest of the item plays no part in the page.
        String url = data.getUrl();
        Glide.with(holder.imageView.getContext())
                .load(url)
                .into(holder.imageView);
    }

    /**
     * Keeps a direct reference to the page ImageView for binding.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
