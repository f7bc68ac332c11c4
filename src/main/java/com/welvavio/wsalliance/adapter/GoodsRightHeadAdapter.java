/*
 * Binds secondary categories into header chips. The chip at the base adapter's last-pressed index
 * gets red text with the red head drawable, and the rest get dark gray text with the light-gray
 * drawable.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.GoodsCategoryModel;

public class GoodsRightHeadAdapter extends BaseRecyclerViewAdapter<GoodsCategoryModel.SecondaryBean> {
    public GoodsRightHeadAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, GoodsCategoryModel.SecondaryBean item) {
        TextView textView = holder.getView(R.id.tv_goods_head_name);
        int realPosition = getRealPosition(holder);
        // Both branches set the color and the background, so a recycled view never keeps the
        // previous row's highlight.
        if (getLastPressIndex() == realPosition){
            textView.setTextColor(Color.parseColor("#ffff0000"));
            textView.setBackground(getContext().getDrawable(R.drawable.shape_goods_head_red));
        }else{
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setBackground(getContext().getDrawable(R.drawable.shape_search_light_gray));
        }
        holder.setText(R.id.tv_goods_head_name,item.getCategoryName());
    }
}
