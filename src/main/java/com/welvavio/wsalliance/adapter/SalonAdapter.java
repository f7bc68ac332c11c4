/*
 * Binds salon entries with name, haircut, dyeing and address text, and makes each row's
 * reservation button open ReservationActivity through the adapter's context.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.ReservationActivity;
import com.welvavio.wsalliance.model.SalonModel;

public class SalonAdapter extends BaseRecyclerViewAdapter<SalonModel> {
    public SalonAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, SalonModel item) {
        holder.setText(R.id.tv_salon_name,item.getSalonName());
        holder.setText(R.id.tv_salon_haircut,item.getSalonHaircut());
        holder.setText(R.id.tv_salon_dyeing,item.getSalonDyeing());
        holder.setText(R.id.tv_salon_address,item.getSalonAddress());
        holder.setOnClickListener(R.id.tv_salon_reservation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // The intent carries no extras, so the tapped salon is not passed on; every row
                // starts the same screen in the same state.
                Intent intent = new Intent(context, ReservationActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
