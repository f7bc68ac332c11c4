/*
 * Binds the items of an order being confirmed: name, price, quantity, chosen specification,
 * thumbnail and an optional whale-bean deduction line. Prices are BigDecimal and are compared with
 * compareTo.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.ShopCartModel;

import java.math.BigDecimal;

/**
 * 确认订单 商品 adapter
 */
public class ConfirmOrderAdapter extends BaseRecyclerViewAdapter<ShopCartModel> {

    public ConfirmOrderAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder recyclerViewHolder, ShopCartModel item) {
        BigDecimal normsPriceMin = item.getNormsPriceMin();
        // compareTo ignores scale, so 0.00 counts as zero, and then the whale-bean amount is shown
        // as the price. For example, normsPriceMin 0.00 with whaleNum 20 shows "¥ 20".
        // normsPriceMin must be non-null.
        BigDecimal priceMin = (normsPriceMin.compareTo(new BigDecimal(0)) == 0) ? item.getWhaleNum() : normsPriceMin;
        recyclerViewHolder.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_confirm_price, "\u00a5 " + priceMin)
                .setText(R.id.tv_confirm_num, "X " + item.getProductNumber())
                .setText(R.id.tv_confirm_types, item.getNormsProperties());
        ImageView ivConfirmImg = recyclerViewHolder.getView(R.id.iv_confirm_img);
        String thumbnail = item.getThumbnail();
        Glide.with(recyclerViewHolder.itemView.getContext())
                .load(thumbnail)
                .into(ivConfirmImg);
        BigDecimal whaleNum = item.getWhaleNum();
        // The deduction line is visible only when whaleNum is above zero; its text is set in every
        // case.
        recyclerViewHolder.setVisible(R.id.tv_confirm_deduction, whaleNum.compareTo(new BigDecimal(0)) > 0)
                .setText(R.id.tv_confirm_deduction, "鲸豆抵现 \u00a5 " + whaleNum);
    }

}
