/*
 * Binds browsing-history and favorites rows with a thumbnail, the product name and a yuan price.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.FavoritesBrowseModel;

/**
 * 我的足迹和收藏Adapter
 */
public class FootprintCollectAdapter extends BaseRecyclerViewAdapter<FavoritesBrowseModel> {

    public FootprintCollectAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder recyclerViewHolder, FavoritesBrowseModel model) {
        ImageView ivCollectImg = recyclerViewHolder.getView(R.id.iv_collect_img);
        String thumbnail = model.getThumbnail();
        Glide.with(getContext()).load(thumbnail).into(ivCollectImg);
        recyclerViewHolder.setText(R.id.tv_collect_name, model.getProductName());
        double priceMin = model.getPriceMin();
        // Uses priceMin only when it is positive; zero or a negative value falls back to the
        // whale-bean number, so priceMin 0 shows getWhaleNum after the ¥ sign.
        String price = priceMin > 0 ? "\u00a5 " + priceMin : "\u00a5 " + model.getWhaleNum();
        recyclerViewHolder.setText(R.id.tv_collect_price, price);
    }

}
