/*
 * Binds each order into a card with a nested list of its products, a status label, the total
 * amount with an item count, and cancel and pay buttons. Each bind builds a nested
 * OrderProductAdapter from the page filter mParam1 and the order's id, creation time and status.
 * Product clicks and cancel clicks go to one OnCustomClickListener with the order's real position,
 * while pay opens SuccessOrderActivity directly. Clicks that arrive before
 * setOnCustomClickListener is called are dropped.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.SuccessOrderActivity;
import com.welvavio.wsalliance.model.OrderModel;

import java.util.List;

public class OrderAdapter extends BaseRecyclerViewAdapter<OrderModel> {

    /**
     * Page filter string handed to every nested product adapter; the value "-1" makes the status
     * label visible.
     */
    private final String mParam1;


    public OrderAdapter(Context mContext, int mLayoutId, String mParam1) {
        super(mContext, mLayoutId);
        this.mParam1 = mParam1;
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, OrderModel item) {
        int status = item.getStatus();
        String orderId = item.getOrderId();
        String createTime = item.getCreateTime();
        RecyclerView recyclerView = holder.itemView.findViewById(R.id.rv_order);
        // A fresh layout manager and nested adapter are created on every bind, so a recycled card
        // never shows the previous order's products.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // orderId and createTime become the nested adapter's write-off extras, and status decides
        // which product buttons it shows.
        OrderProductAdapter adapter = new OrderProductAdapter(mContext, R.layout.item_order_product, mParam1,orderId,createTime,status);
        recyclerView.setAdapter(adapter);
        List<OrderModel.OrderDetailBean> mrsShopOrderDetailList = item.getMrsShopOrderDetailList();
        adapter.addListData(mrsShopOrderDetailList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The nested product's own position is discarded and the outer order's position is
                // reported, so the listener learns which order was touched.
                if (onCustomClickListener != null){
                    int realPosition = getRealPosition(holder);
                    onCustomClickListener.onCustomClick(view,realPosition);
                }
            }
        });
        holder.setText(R.id.tv_order_number,"NO: "+orderId);
        TextView tvState = holder.getView(R.id.tv_order_state);
        TextView textCancel = holder.getView(R.id.tv_cancel_order);
        TextView textPay = holder.getView(R.id.tv_payments);
        TextView tvAmount = holder.getView(R.id.tv_order_amount);
        // The label is shown only for the "-1" filter here, but statuses 6 and 7 below make it
        // visible under any filter.
        if (mParam1.equals("-1")){
            tvState.setVisibility(View.VISIBLE);
        }else{
            tvState.setVisibility(View.GONE);
        }
        // Status codes 0 to 7 map to fixed labels, and only status 0 (awaiting payment) shows
        // cancel and pay. A code outside 0 to 7 leaves the label text and button visibility from
        // the recycled view.
        switch (status){
            case 0:
                textCancel.setVisibility(View.VISIBLE);
                textPay.setVisibility(View.VISIBLE);
                tvState.setText("待支付");
                break;
            case 1:
                tvState.setText("已支付");
                textCancel.setVisibility(View.GONE);
                textPay.setVisibility(View.GONE);
                break;
            case 2:
                tvState.setText("已发货");
                textCancel.setVisibility(View.GONE);
                textPay.setVisibility(View.GONE);
                break;
            case 3:
                tvState.setText("待收货");
                textCancel.setVisibility(View.GONE);
                textPay.setVisibility(View.GONE);
                break;
            case 4:
                tvState.setText("已完成");
                textCancel.setVisibility(View.GONE);
                textPay.setVisibility(View.GONE);
                break;
            case 5:
                tvState.setText("已退款");
                textCancel.setVisibility(View.GONE);
                textPay.setVisibility(View.GONE);
                break;
            case 6:
                tvState.setText("超时取消");
                textCancel.setVisibility(View.GONE);
                textPay.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                break;
            case 7:
                tvState.setText("已取消");
                textCancel.setVisibility(View.GONE);
                textPay.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                break;
        }
        // The item count sums each detail's product number; e.g. details of 2 and 3 give "(共5件)",
        // meaning 5 items in total.
        int number = 0;
        for (int i = 0; i < mrsShopOrderDetailList.size(); i++) {
            number += mrsShopOrderDetailList.get(i).getProductNumber();
        }
        tvAmount.setText("金额: ￥"+item.getOrderAmount()+"(共"+number+"件)");

        // Cancel calls onCancelClick, product clicks call onCustomClick; both receive the order's
        // real position.
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCustomClickListener != null){
                    int realPosition = getRealPosition(holder);
                    onCustomClickListener.onCancelClick(v,realPosition);
                }
            }
        });
        textPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay skips the listener and passes the order's id, orderId, amount and type "0"
                // to SuccessOrderActivity.
                Intent intent1 = new Intent(mContext,SuccessOrderActivity.class);
                intent1.putExtra("id",item.getId());
                intent1.putExtra("orderId",orderId);
                intent1.putExtra("orderAmount",item.getOrderAmount());
                intent1.putExtra("type","0");
                getContext().startActivity(intent1);
            }
        });

        holder.setOnClickListener(R.id.iv_order_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }
    /**
     * onCustomClick serves nested product clicks and onCancelClick serves cancel.
     */
    public interface OnCustomClickListener {
         void onCustomClick(View view, int position);

         void onCancelClick(View view, int position);
     }

    /**
     * A single listener shared by all cards; it is null until setOnCustomClickListener is called,
     * and both click paths check for null.
     */
    OnCustomClickListener onCustomClickListener;

     public void setOnCustomClickListener(OnCustomClickListener itemClickListener) {
         this.onCustomClickListener = itemClickListener;
     }
}
