/*
 * Binds hot-product cards on the home page: the name, a thumbnail, and a price that
 * HtmlUtils.changSize turns into a styled span.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.HomeTypeModel;
import com.welvavio.wsalliance.utils.HtmlUtils;

/**
 * 首页 爆款商品的Adapter
 */

public class CommodityAdapter extends BaseRecyclerViewAdapter<HomeTypeModel.DataBean> {

    public CommodityAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder recyclerViewHolder, HomeTypeModel.DataBean dataTypeModel) {
        recyclerViewHolder.setText(R.id.tv_home_commodity_name, dataTypeModel.getProductName());
        double priceMin = dataTypeModel.getPriceMin();
        // The price shown is priceMin, or getWhaleBeanMoney() when priceMin is
        // exactly 0. For example, priceMin 0 with whaleBeanMoney 9.9 displays 9.9.
        double price = priceMin == 0 ? dataTypeModel.getWhaleBeanMoney() : priceMin;
        // changSize builds the SpannableString from the chosen price, and the holder sets it as
        // styled text rather than a plain string.
        SpannableString spannableString = HtmlUtils.changSize(price);
        recyclerViewHolder.setText(R.id.tv_home_commodity_price, spannableString);
        ImageView ivHomeCommodity = recyclerViewHolder.getView(R.id.iv_home_commodity);
        String thumbnail = dataTypeModel.getThumbnail();
        // Glide loads the thumbnail URL into the card image using the adapter's context.
        Glide.with(getContext()).load(thumbnail).into(ivHomeCommodity);
    }

}
