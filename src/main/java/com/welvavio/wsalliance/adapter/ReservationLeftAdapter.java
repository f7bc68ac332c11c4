/*
 * Binds navigation entries into a category list, painting the row at the last-pressed index white
 * and the others pale blue-gray; each row shows the entry's name.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.graphics.Color;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.NavigationBean;

public class ReservationLeftAdapter extends BaseRecyclerViewAdapter<NavigationBean.DataBean> {
    public ReservationLeftAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, NavigationBean.DataBean item) {
        int realPosition = getRealPosition(holder);
        // Both branches set the background, so recycled rows never keep an old highlight.
        if (getLastPressIndex() ==realPosition){
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else{
            holder.itemView.setBackgroundColor(Color.parseColor("#F6FAFD"));
        }
        holder.setText(R.id.tv_goods_left_name,item.getName());
    }
}
