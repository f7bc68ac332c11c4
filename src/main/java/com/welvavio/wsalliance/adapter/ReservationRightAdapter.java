/*
 * Binds navigation article entries into reservation rows, filling the name, description and price
 * views from the entry's chapter name. setText returns the holder, so the three calls chain, and
 * no click handling is attached.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.NavigationBean;

public class ReservationRightAdapter extends BaseRecyclerViewAdapter<NavigationBean.DataBean.ArticlesBean> {
    public ReservationRightAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, NavigationBean.DataBean.ArticlesBean item) {
        holder.setText(R.id.tv_reservation_name,item.getChapterName())
                .setText(R.id.tv_reservation_describe,item.getChapterName())
                .setText(R.id.tv_reservation_price,item.getChapterName());
    }
}
