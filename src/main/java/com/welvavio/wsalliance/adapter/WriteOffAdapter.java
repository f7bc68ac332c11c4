/*
 * Binds each order to one row of a list: product name, spec, price, quantity and thumbnail come
 * from the order's first detail entry, and the order number and a status label come from the order
 * itself. The numeric status picks the label text and whether the cancel and pay buttons are
 * visible. A tap on the cancel button is passed to the listener stored by
 * setOnCustomClickListener, together with the row position looked up at that moment.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.interfaces.OnCustomClickListener;
import com.welvavio.wsalliance.model.OrderModel;

import java.math.BigDecimal;
import java.util.List;

public class WriteOffAdapter extends BaseRecyclerViewAdapter<OrderModel> {

    /**
     * Null until setOnCustomClickListener is called; the cancel click checks for null and does
     * nothing until then.
     */
    OnCustomClickListener onCustomClickListener;

    public WriteOffAdapter(Context context, int layoutId) {
        super(context, layoutId);

    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, OrderModel order) {
        // Only the first detail entry is shown; with an empty list the product name, spec, price,
        // quantity and image are not set for this row.
        List<OrderModel.OrderDetailBean> mrsShopOrderDetailList = order.getMrsShopOrderDetailList();
        //商品信息
        if (mrsShopOrderDetailList.size()>0) {
            OrderModel.OrderDetailBean mrsShopOrderDetail = mrsShopOrderDetailList.get(0);
            BigDecimal productPrice = mrsShopOrderDetail.getProductPriceMin();
            // compareTo ignores scale, so a minimum price of 0, 0.0 or 0.00 all count as zero. In
            // that case the value from getWhaleNum is shown instead, e.g. a min price of 0.00 with
            // a whale number of 30 displays "¥ 30".
            BigDecimal zero = new BigDecimal(0.00);
            if (productPrice.compareTo(zero) == 0) {
                productPrice = mrsShopOrderDetail.getWhaleNum();
            }
            // Each setText returns the holder, which lets the calls chain; a price of 12.50 and a
            // quantity of 2 appear as "¥ 12.50" and "X2".
            holder.setText(R.id.tv_write_off_name, mrsShopOrderDetail.getProductName())
                    .setText(R.id.tv_write_off_types, mrsShopOrderDetail.getNormsProperties())
                    .setText(R.id.tv_write_off_price, "¥ "+productPrice)
                    .setText(R.id.tv_write_off_num, "X"+mrsShopOrderDetail.getProductNumber());

            //商品图片
            ImageView imageView = holder.getView(R.id.iv_write_off_img);
            String url = mrsShopOrderDetail.getThumbnail();
            Glide.with(getContext()).load(url).into(imageView);

        }
        holder.setText(R.id.tv_write_off_number,"NO: "+ order.getOrderId());
        int status = order.getStatus();
        TextView tvState = holder.getView(R.id.tv_write_off_state);
        TextView tvCancelPay = holder.getView(R.id.tv_cancel_write_off);
        TextView tvGoPay = holder.getView(R.id.tv_payments_write_off);
        // The label is made visible on every bind. A status outside 0 to 7 matches no case, so the
        // label text and the button visibility are left unchanged.
        tvState.setVisibility(View.VISIBLE);
        switch (status) {
            // Only the unpaid state shows both action buttons; every other listed status hides
            // them.
            case 0: //待支付
                tvCancelPay.setVisibility(View.VISIBLE);
                tvGoPay.setVisibility(View.VISIBLE);
                tvState.setText("待支付");
                break;
            case 1: //已支付
                tvState.setText("已支付");
                tvCancelPay.setVisibility(View.GONE);
                tvGoPay.setVisibility(View.GONE);
                break;
            case 2:
                tvState.setText("已发货");
                tvCancelPay.setVisibility(View.GONE);
                tvGoPay.setVisibility(View.GONE);

                break;
            case 3:
                tvState.setText("待收货");
                tvCancelPay.setVisibility(View.GONE);
                tvGoPay.setVisibility(View.GONE);
                break;
            case 4:
                tvState.setText("已完成");
                tvCancelPay.setVisibility(View.GONE);
                tvGoPay.setVisibility(View.GONE);
                break;
            case 5: //已退款
                tvState.setText("已退款");
                tvCancelPay.setVisibility(View.GONE);
                tvGoPay.setVisibility(View.GONE);
                break;
            case 6: //已超时取消
                tvState.setText("超时取消");
                tvCancelPay.setVisibility(View.GONE);
                tvGoPay.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                break;
            case 7: //已取消
                tvState.setText("已取消");
                tvCancelPay.setVisibility(View.GONE);
                tvGoPay.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                break;
        }

        //取消支付
        holder.setOnClickListener(R.id.tv_cancel_write_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCustomClickListener != null) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it reflects where the row sits at the moment of the click.
                    int pos = getRealPosition(holder);
                    onCustomClickListener.OnCustomClick(v, pos);
                }

            }
        }).setOnClickListener(R.id.tv_payments_write_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setOnClickListener(R.id.iv_write_off_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }
    /**
     * Replaces any earlier listener; passing null turns cancel taps into no-ops.
     */
    public void setOnCustomClickListener(OnCustomClickListener onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }
}
