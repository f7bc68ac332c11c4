/*
 * Binds balance history rows: name, change date, and a signed amount whose color differs for
 * positive and non-positive values.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.widget.TextView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.BalanceDetailModel;

/**
 * 余额明细的Adapter
 */

public class BalanceDetailAdapter extends BaseRecyclerViewAdapter<BalanceDetailModel> {

    public BalanceDetailAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder recyclerViewHolder, BalanceDetailModel dataTypeModel) {
        recyclerViewHolder.setText(R.id.tv_whale_describe, dataTypeModel.getName());
        recyclerViewHolder.setText(R.id.tv_whale_time, dataTypeModel.getChangeDate());
        TextView whaleNum = recyclerViewHolder.getView(R.id.whale_num);
        String nums;
        double balance = dataTypeModel.getBalance();
        // Positive amounts get an explicit plus sign and c_f56c6c, so 5.0 shows "+5.0". Zero and
        // negatives print as they are in c_67c23a, so -3.5 shows "-3.5" and 0 shows "0.0".
        if (balance > 0) {
            nums = "+" + balance;
            whaleNum.setTextColor(mContext.getResources().getColor(R.color.c_f56c6c));
        } else {
            nums = balance + "";
            whaleNum.setTextColor(mContext.getResources().getColor(R.color.c_67c23a));
        }
        recyclerViewHolder.setText(R.id.whale_num, nums);
    }

}
