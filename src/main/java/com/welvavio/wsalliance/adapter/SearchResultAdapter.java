/*
 * Binds one search result row to its layout: the product name, a price string with two decimals
 * and the "元" suffix, and a thumbnail loaded by Glide. BaseRecyclerViewAdapter calls
 * bindDataToItemView for each item.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.SearchResultModel;
import com.welvavio.wsalliance.utils.HtmlUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 搜索结果Adapter
 */
public class SearchResultAdapter extends BaseRecyclerViewAdapter<SearchResultModel>
{
    public SearchResultAdapter(Context context, int layoutResId)
    {
        super(context, layoutResId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, SearchResultModel item)
    {
        holder.setText(R.id.tv_commodity_name, item.getProductName());
        BigDecimal priceMin;
        String textPrice;
        // With no SKU id the product-level getPriceMin is used, otherwise the spec-level
        // getNormsPriceMin. Either value must be non-null, as compareTo is called on it directly.
        if(item.getSkuId() == null){
            priceMin = item.getPriceMin();
            // compareTo treats 0 and 0.00 as equal, which equals does not. For example, priceMin 0
            // and getWhaleBeanMoney 3.456 give "3.46元", and priceMin 12.5 gives "12.50元".
            textPrice = (priceMin.compareTo(new BigDecimal(0)) == 0 ? item.getWhaleBeanMoney() : priceMin).setScale(2, RoundingMode.HALF_UP) + "元";
        }else {
            priceMin = item.getNormsPriceMin();
            textPrice = (priceMin.compareTo(new BigDecimal(0)) == 0 ? item.getWhaleNum() : priceMin).setScale(2, RoundingMode.HALF_UP) + "元";
        }
        SpannableString span = HtmlUtils.changSize(textPrice);
        holder.setText(R.id.tv_commodity_price, span);

        ImageView img = holder.getView(R.id.iv_commodity);
        //商品图片
        final String url = item.getThumbnail();
        Glide.with(getContext()).load(url).into(img);
    }

}
