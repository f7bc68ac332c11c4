/*
 * Binds one product line inside an order card and wires its write-off and review buttons. The
 * card's filter, order id, creation time and status come through the constructor and stay fixed,
 * so OrderAdapter builds a new instance on every bind. Write-off opens WriteOffDetailsActivity
 * with the item. Review opens either the review viewer or the review editor, depending on the
 * item's evaluate status.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.EvaluateActivity;
import com.welvavio.wsalliance.activity.EvaluateCheckActivity;
import com.welvavio.wsalliance.activity.WriteOffDetailsActivity;
import com.welvavio.wsalliance.model.OrderModel;

import java.math.BigDecimal;

public class OrderProductAdapter extends BaseRecyclerViewAdapter<OrderModel.OrderDetailBean> {


    private final String mParam1;
    /**
     * Receives the order id from OrderAdapter, and mVerifyTime receives the order's creation time;
     * both are forwarded as the orderId and createTime extras.
     */
    private final String mVerifyNumber;
    private final String mVerifyTime;
    /**
     * Order status code, numbered as in OrderAdapter: 1 is paid, 3 is awaiting receipt and 4 is
     * completed.
     */
    private final int state;

    public OrderProductAdapter(Context mContext, int mLayoutId, String mParam1, String mVerifyNumber, String mVerifyTime, int state) {
        super(mContext, mLayoutId);
        this.mParam1 = mParam1;
        this.mVerifyNumber = mVerifyNumber;
        this.mVerifyTime = mVerifyTime;
        this.state = state;
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, OrderModel.OrderDetailBean item) {
        holder.setText(R.id.tv_product_names, item.getProductName());
        holder.setText(R.id.tv_order_types, item.getNormsProperties());
        BigDecimal productPriceMin = item.getProductPriceMin();
        BigDecimal price;
        // Zero is tested with compareTo, so the scale of "0.0" does not matter; a zero minimum
        // price shows the whale count instead.
        if(productPriceMin.compareTo(new BigDecimal("0.0"))==0){
            price = item.getWhaleNum();
        }else{
            price = productPriceMin;
        }
        holder.setText(R.id.tv_order_price,"¥ "+price);
        holder.setText(R.id.tv_order_num,"X"+item.getProductNumber());
        boolean visible = false;

        int productType = item.getProductType();
        // Write-off is hidden for product type 1. Otherwise filter "-1" shows it only for status 1
        // or 3, filters "1" and "3" always show it, and any other filter hides it.
        if (productType==1){
            visible = false;
        }else{
            switch (mParam1){
                case "-1":
                    if (state==1||state==3){
                        visible = true;
                    }
                    break;
                case "1":
                case "3":
                    visible = true;
                    break;
            }
        }
        holder.setVisible(R.id.tv_write_off,visible);
        boolean evaluateVisible = false;
        // The review button shows only on completed orders (status 4); its label is still set when
        // it is hidden.
        if (state==4){
            evaluateVisible = true;
        }
        holder.setVisible(R.id.tv_evaluate_order,evaluateVisible);
        // The click listener below captures this value, so the button routes on the status seen at
        // bind time.
        int evaluateStatus = item.getEvaluateStatus();
        if (evaluateStatus==1){
            holder.setText(R.id.tv_evaluate_order,"查看评价");
        }else{
            holder.setText(R.id.tv_evaluate_order,"晒单评价");
        }

        ImageView imageView = holder.getView(R.id.iv_order_img);
        String thumbnail = item.getThumbnail();
        Glide.with(getContext()).load(thumbnail).into(imageView);
        holder
                .setOnClickListener(R.id.tv_write_off, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,WriteOffDetailsActivity.class);
                        intent.putExtra("beanWriteOff",item);
                        intent.putExtra("orderId",mVerifyNumber);
                        intent.putExtra("createTime",mVerifyTime);
                        getContext().startActivity(intent);
                    }
                })
        .setOnClickListener(R.id.tv_evaluate_order, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 opens the existing review by product id; any other value opens the
                // editor with the order ids and the page filter.
                if (evaluateStatus==1){
                    Intent intent1 = new Intent(mContext,EvaluateCheckActivity.class);
                    intent1.putExtra("productId",item.getProductId());
                    getContext().startActivity(intent1);
                }else{
                    Intent intent = new Intent(mContext,EvaluateActivity.class);
                    intent.putExtra("id",item.getOrderId());
                    intent.putExtra("orderId",mVerifyNumber);
                    intent.putExtra("productId",item.getProductId());
                    intent.putExtra("typeFragment",mParam1);
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
