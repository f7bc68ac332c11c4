/*
 * Binds a product model into a goods row: name, a yuan price, a deduction label and a thumbnail
 * loaded with Glide. Which price fields are read depends on whether the item has a SKU id, and a
 * zero minimum price falls back to the whale-bean amount.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.GoodsProductModel;

import java.math.BigDecimal;

public class GoodsRightAdapter extends BaseRecyclerViewAdapter<GoodsProductModel> {


    public GoodsRightAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, GoodsProductModel item) {
        holder.setText(R.id.tv_goods_name,item.getProductName());
        BigDecimal whaleBeanMoney;
        BigDecimal priceMin;
        String price;
        // Items without a SKU id read product-level fields; items with one read the norms-level
        // minimum price and the whale count instead.
        if (item.getSkuId()==null){
            whaleBeanMoney = item.getWhaleBeanMoney();
            priceMin = item.getPriceMin();
            // compareTo ignores scale, so 0 and 0.00 both count as zero; e.g. priceMin 0.00 with
            // whaleBeanMoney 12 shows "¥ 12".
            if (priceMin.compareTo(BigDecimal.ZERO)==0){
                price = "¥ " + whaleBeanMoney;
            }else {
                price = "¥ " + priceMin;
            }
        }else{
            whaleBeanMoney = item.getWhaleNum();
            priceMin = item.getNormsPriceMin();
            if (priceMin.compareTo(BigDecimal.ZERO)==0){
                price = "¥ " + whaleBeanMoney;
            }else {
                price = "¥ " + priceMin;
            }
        }

        holder.setText(R.id.tv_goods_price,price);
        // The deduction label is shown only for a positive amount, but its text is set in either
        // case.
        boolean visible = whaleBeanMoney.compareTo(BigDecimal.ZERO)>0;
        holder.setVisible(R.id.tv_goods_deduction,visible);
        holder.setText(R.id.tv_goods_deduction,"抵现"+" ¥ "+whaleBeanMoney);
        ImageView imageView = holder.getView(R.id.iv_goods_img);
        String thumbnail = item.getThumbnail();
        Glide.with(getContext()).load(thumbnail).into(imageView);
    }
}
