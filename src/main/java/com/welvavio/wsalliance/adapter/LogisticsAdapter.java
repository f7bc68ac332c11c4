/*
 * Binds one logistics tracking entry per row, with the entry's ftime value in the time view and
 * its context text in the content view; there is no click handling or conditional display.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.LogisticsInfoModel;

public class LogisticsAdapter extends BaseRecyclerViewAdapter<LogisticsInfoModel.DataBean> {
    public LogisticsAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, LogisticsInfoModel.DataBean item) {
        holder.setText(R.id.tv_logistics_time,item.getFtime());
        holder.setText(R.id.tv_logistics_context,item.getContext());
    }
}
