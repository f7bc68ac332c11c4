/*
 * Binds each image URL in the list into a single review picture cell, loaded through Glide with
 * the adapter's context.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;

/**
 * 评价 详情图片的adapter
 */

public class DetailImgAdapter extends BaseRecyclerViewAdapter<String> {

    public DetailImgAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder recyclerViewHolder, String imageUrl) {
        ImageView ivEvaluateImg = recyclerViewHolder.getView(R.id.iv_evaluate_img);
        Glide.with(getContext()).load(imageUrl).into(ivEvaluateImg);
    }

}
