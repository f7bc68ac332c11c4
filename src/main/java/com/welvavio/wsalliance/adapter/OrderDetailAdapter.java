/*
 * Binds an order's product lines for a detail view. Each line shows the name, the price, the
 * quantity as "X" followed by the count, the norms properties, and a Glide thumbnail that uses the
 * row view's own context.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.OrderModel;

import java.math.BigDecimal;

public class OrderDetailAdapter extends BaseRecyclerViewAdapter<OrderModel.OrderDetailBean> {

    public OrderDetailAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, OrderModel.OrderDetailBean item) {
        BigDecimal productPriceMin = item.getProductPriceMin();
        BigDecimal price;
        // compareTo ignores scale, so a minimum price of 0 or 0.00 falls back to the whale count;
        // e.g. 0.00 with whaleNum 30 shows "¥ 30".
        if(productPriceMin.compareTo(new BigDecimal(0))==0){
            price = item.getWhaleNum();
        }else{
            price = productPriceMin;
        }
        // setText returns the holder, which lets the four text bindings chain.
        holder.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_confirm_price,"¥ "+price)
                .setText(R.id.tv_confirm_num,"X"+item.getProductNumber())
                .setText(R.id.tv_confirm_types,item.getNormsProperties());
        ImageView ivConfirm = holder.getView(R.id.iv_confirm_img);
        String thumbnail = item.getThumbnail();

        Glide.with(holder.itemView.getContext()).load(thumbnail).into(ivConfirm);
    }
}
