/*
 * Feeds a list of image URLs to a banner carousel; each page is one full-size ImageView loaded
 * through Glide.
 */
package com.welvavio.wsalliance.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * banner
 */
public class BannerGoodsImageAdapter extends BannerAdapter<String, BannerGoodsImageAdapter.BannerViewHolder> {

    public BannerGoodsImageAdapter(List<String> mDatas) {
        super(mDatas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Each page is a bare ImageView that fills the banner and uses FIT_XY, so images are
        // stretched to the banner's size regardless of aspect ratio.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        // Loads with the view's own context, so the request is tied to that context's lifecycle.
        Glide.with(holder.imageView.getContext())
                .load(data)
                .into(holder.imageView);
    }

    /**
     * Holds the page's ImageView so binding needs no view lookup.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
