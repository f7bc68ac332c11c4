/*
 * Binds recharge options: the amount with a yuan suffix, and the bonus as "送" plus the give-whale
 * count plus "鲸豆", meaning a gift of whale beans. There is no selection or click logic.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.RechargeModel;

public class RechargeAdapter extends BaseRecyclerViewAdapter<RechargeModel> {
    public RechargeAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, RechargeModel item) {
        holder.setText(R.id.tv_recharge_name,item.getRechargeAmount()+"元");
        holder.setText(R.id.tv_recharge_whale,"送"+item.getGiveWhale()+"鲸豆");

    }
}
