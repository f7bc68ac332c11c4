/*
 * Binds commission rows, turning the payment method code into a label and adding the yuan unit to
 * the amount.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.CommissionModel;

/**
 * 佣金明细
 */

public class CommissionDetailAdapter extends BaseRecyclerViewAdapter<CommissionModel> {

    public CommissionDetailAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder recyclerViewHolder, CommissionModel commissionModel) {
        int payMethod = commissionModel.getPayMethod();
        String commissionDescribe;
        // Code 2 and code 1 each get their own payment-method label; any other code leaves the
        // description blank.
        if (payMethod == 2) {
            commissionDescribe = "支付宝支付获得";
        } else if (payMethod == 1) {
            commissionDescribe = "微信支付获得";
        } else {
            commissionDescribe = "";
        }
        recyclerViewHolder.setText(R.id.tv_whale_describe, commissionDescribe);
        recyclerViewHolder.setText(R.id.tv_whale_time, commissionModel.getCreateTime());
        // A commission of 12.5 displays as "12.5 元".
        recyclerViewHolder.setText(R.id.whale_num, commissionModel.getCommissionOnline() + " 元");
    }

}
