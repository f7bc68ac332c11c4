/*
 * Binds one history row: the description from getName, the change date, and the getPoint amount
 * with its sign, coloured by whether it is positive.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.widget.TextView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.WhaleDetailModel;

/**
 * 鲸豆明细Adapter
 */
public class WhaleDetailAdapter extends BaseRecyclerViewAdapter<WhaleDetailModel>
{
    public WhaleDetailAdapter(Context context, int layoutResId)
    {
        super(context,layoutResId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, WhaleDetailModel item)
    {
        holder.setText(R.id.tv_whale_describe, item.getName());
        holder.setText(R.id.tv_whale_time, item.getChangeDate());

        TextView textView = holder.getView(R.id.whale_num);
        // Positive amounts get an explicit "+" and the c_f56c6c colour. Zero and negative amounts
        // use c_67c23a, and negatives keep their own "-". For example, 5 gives "+5", -3 gives "-3"
        // and 0 gives "0".
        int whaleMoney = item.getPoint();
        String whaleNum;
        if (whaleMoney > 0) {
            whaleNum="+"+whaleMoney;
            textView.setTextColor(mContext.getResources().getColor(R.color.c_f56c6c));
        }else {
            whaleNum =""+whaleMoney;
            textView.setTextColor(mContext.getResources().getColor(R.color.c_67c23a));
        }

        holder.setText(R.id.whale_num, whaleNum);
    }

}
