/*
 * Binds the SKU entries of a product's norms as selectable options. The entry at the base
 * adapter's last-pressed index gets white text on the selected background drawable, and the others
 * get black text on the unselected one. Each option shows its norms properties text.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.GoodsDetailModel;

public class NormsProductAdapter extends BaseRecyclerViewAdapter<GoodsDetailModel.ProductNormsBean.SkuListBean> {


    public NormsProductAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, GoodsDetailModel.ProductNormsBean.SkuListBean item) {
        LinearLayout llNorms = holder.getView(R.id.ll_norms);
        TextView textView = holder.getView(R.id.tv_title_norms);
        int realPosition = getRealPosition(holder);
        // Both branches reset the text color and the container background, so a recycled row never
        // keeps a stale selected look.
        if (getLastPressIndex() == realPosition){
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            llNorms.setBackground(getContext().getDrawable(R.drawable.shape_goods_right));
        }else{
            textView.setTextColor(Color.parseColor("#000000"));
            llNorms.setBackground(getContext().getDrawable(R.drawable.shape_goods_norms_noright));
        }
        holder.setText(R.id.tv_title_norms,item.getNormsProperties());
    }
}
