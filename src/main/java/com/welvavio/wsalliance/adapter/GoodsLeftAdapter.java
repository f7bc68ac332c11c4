/*
 * Binds the left-hand category list of the goods screen, highlighting the row whose data position
 * equals the base adapter's last pressed index.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.GoodsCategoryModel;

/**
 * 商品 左边的商品分类adapter
 */
public class GoodsLeftAdapter extends BaseRecyclerViewAdapter<GoodsCategoryModel> {

    public GoodsLeftAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder recyclerViewHolder, GoodsCategoryModel dataTypeModel) {
        TextView tvGoodsLeftName = recyclerViewHolder.getView(R.id.tv_goods_left_name);
        int realPosition = getRealPosition(recyclerViewHolder);
        // The pressed row gets the highlight text and background colors, and every other row is
        // set back to the default colors. Recycled views need that reset because they may still
        // carry the highlight from an earlier row.
        if (getLastPressIndex() == realPosition) {
            tvGoodsLeftName.setTextColor(Color.parseColor("#041CA8"));
            recyclerViewHolder.itemView.setBackgroundColor(Color.parseColor("#F3F4F9"));
        } else {
            tvGoodsLeftName.setTextColor(Color.parseColor("#222222"));
            recyclerViewHolder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        recyclerViewHolder.setText(R.id.tv_goods_left_name, dataTypeModel.getCategoryName());
    }

}
