/*
 * Shows a single order passed in as a Parcelable extra: its product lines, amounts, address,
 * status label and the buttons that fit its order and pay status. From here the user can go to
 * payment, open a refund request whose result comes back through an activity-result launcher, or
 * open a bottom dialog listing logistics entries parsed from the order's stored JSON. When
 * leaving, setBackPressed returns RESULT_OK with the caller's tab value only after a refund
 * request came back with code "200". onCreate must run initIntent before initDate, which reads the
 * model.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.JsonUtils;
import com.welvavio.common.widget.DividerItemDecoration;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.LogisticsAdapter;
import com.welvavio.wsalliance.adapter.OrderDetailAdapter;
import com.welvavio.wsalliance.model.LogisticsInfoModel;
import com.welvavio.wsalliance.model.OrderModel;
import com.welvavio.wsalliance.utils.UserUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {

    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private OrderDetailAdapter mOrderDetailAdapter;
    private List<OrderModel.OrderDetailBean> mList;
    private OrderModel model;
    private RelativeLayout orderRelativeLayout;
    private TextView tvCancelOrder, tvOrderPayment, orderState, tvCheckLogistics;
    private TextView applyForRefund;
    private TextView tvOrderNumber, tvOrderTime;
    private TextView tvProductMounts, tvDeductions, tvFreightMounts, tvPayableAmounts;
    private TextView tvDetailInfo, tvDetailName, tvDetailPhone;
    private ActivityResultLauncher<Intent> launcher;
    /**
     * Stays "" until a refund result arrives, so the "200" check on leaving is false until then.
     */
    private String dataCode = "";
    /**
     * Set in initDate from the order's information field; a non-empty value is what makes the
     * logistics button visible, and initLogisticsInfo parses it.
     */
    private String logisticsJson;
    /**
     * Caller's tab value read from the intent; setBackPressed switches on it, so it must be
     * non-null whenever the screen is left, since a switch on a null String throws
     * NullPointerException.
     */
    private String statusFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mActivity = this;
        initView();
        // initView only wires listeners that read model when clicked, so it can run first;
        // initDate dereferences model and needs the "orderModel" extra to be present.
        initIntent();
        initDate();
        // registerForActivityResult has to be called before the activity reaches STARTED, so the
        // launcher is registered in onCreate rather than at click time.
        initLauncher();
    }

    private void initIntent() {
        if (getIntent().hasExtra("orderModel")) {
            model = getIntent().getParcelableExtra("orderModel");
            statusFragment = getIntent().getStringExtra("statusFragment");
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.odToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets any result before finish so the caller receives it; the system back key
                // takes the same path through onBackPressed.
                setBackPressed();
                finish();
            }
        });
        orderRelativeLayout = findViewById(R.id.orderRelativeLayout);
        tvCancelOrder = findViewById(R.id.cancel_order);
        tvOrderPayment = findViewById(R.id.tv_order_payment);
        orderState = findViewById(R.id.order_state);
        tvCheckLogistics = findViewById(R.id.tv_check_logistics);
        applyForRefund = findViewById(R.id.apply_for_refund);
        tvDetailInfo = findViewById(R.id.tv_detail_info);
        tvDetailName = findViewById(R.id.tv_detail_name);
        tvDetailPhone = findViewById(R.id.tv_detail_phone);
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvProductMounts = findViewById(R.id.product_mount);
        tvDeductions = findViewById(R.id.tv_whale_deduction);
        tvFreightMounts = findViewById(R.id.freight_mount);
        tvPayableAmounts = findViewById(R.id.tv_order_amount);

        mRecyclerView = findViewById(R.id.rv_order_detail);
        mOrderDetailAdapter = new OrderDetailAdapter(mActivity, R.layout.item_confirm_order);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mOrderDetailAdapter);

        tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消订单
            }
        });
        tvOrderPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去付款
                Intent intent = new Intent(mActivity, SuccessOrderActivity.class);
                // Hands the order's id, order number and amount to the payment screen with type
                // "1", then closes this screen so going back from payment skips it.
                intent.putExtra("id", model.getId());
                intent.putExtra("orderId", model.getOrderId());
                intent.putExtra("orderAmount", model.getOrderAmount());
                intent.putExtra("type", "1");
                startActivity(intent);
                finish();
            }
        });
        tvCheckLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //物流信息
                initLogisticsInfo();
            }
        });
        applyForRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ApplyRefundActivity.class);
                intent.putExtra("id", model.getId());
                intent.putExtra("orderId", model.getOrderId());
                // The outcome is handled in the callback registered by initLauncher.
                launcher.launch(intent);
            }
        });


    }

    private void initDate() {
        ComLogs.e(JSON.toJSON(model));
        // mList is the model's own list, also handed to the adapter; totalMoney and isLogistics
        // both iterate it.
        mList = model.getMrsShopOrderDetailList();
        mOrderDetailAdapter.addListData(mList);
        tvOrderNumber.setText("订单编号: " + model.getOrderId());
        tvOrderTime.setText("下单时间: " + model.getCreateTime());

        // The product subtotal is recomputed from unit prices and quantities rather than read from
        // the order.
        tvProductMounts.setText("¥ " + totalMoney());
        boolean isWhale = false;
        // The deduction is only computed when at least one product line has a positive whale
        // quantity.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getWhaleNum().compareTo(new BigDecimal(0)) > 0) {
                isWhale = true;
                break;
            }
        }

        BigDecimal whaleDeduction = BigDecimal.ZERO;
        if (isWhale) {
            int whaleBean = UserUtil.getInstance(mActivity).getWhaleBean();
            ComLogs.e(whaleBean);
            // Balances under 10 leave the deduction at zero. Without a stored exchange map the
            // rate falls back to 0.1; with one, the "whale" entry is cast to BigDecimal, so it
            // must hold a BigDecimal.
            if (whaleBean >= 10) {
                Map<String, Object> map = UserUtil.getInstance(mActivity).getExchangeModel();
                BigDecimal rate;
                if (map != null) {
                    rate = (BigDecimal) map.get("whale");
                } else {
                    rate = new BigDecimal("0.1");
                }
                ComLogs.e(rate);
                int whaleLimit = ApkUtils.roundToTen(whaleBean);
                // The tens are kept, so anything under 10 becomes 0. For example, 250 / 100 = 2.5,
                // and 2.5 × 0.1 gives 0.25.
                BigDecimal whale = new BigDecimal(whaleLimit).divide(new BigDecimal(100));
                // Dividing by 100 always gives a finite decimal, so divide without a scale cannot
                // throw here. Example with the fallback rate: a limit of 120 gives 1.2 × 0.1 =
                // 0.12.
                whaleDeduction = whale.multiply(rate);

            }
        }

        // The deduction is display only: the payable amount below comes straight from the order
        // and does not subtract it. BigDecimal.ZERO prints as "¥ 0".
        tvDeductions.setText("¥ " + whaleDeduction);
        tvFreightMounts.setText("¥ " + model.getShipperFees());
        tvPayableAmounts.setText("¥ " + model.getOrderAmount());
        tvDetailInfo.setText(model.getAddress());
        tvDetailName.setText(model.getName());
        tvDetailPhone.setText(model.getPhone());

        // Only status 0 makes the cancel and payment buttons visible here; a status outside 0 to 7
        // leaves the state label as the layout set it.
        switch (model.getStatus()) {
            case 0:
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvOrderPayment.setVisibility(View.VISIBLE);
                orderState.setText("待支付");
                break;
            case 1:
                orderState.setText("已支付");
                break;
            case 2:
                orderState.setText("已发货");
                break;
            case 3:
                orderState.setText("待收货");
                break;
            case 4:
                orderState.setText("已完成");
                break;
            case 5:
                orderState.setText("已退款");
                break;
            case 6:
                orderState.setText("超时取消");
                break;
            case 7:
                orderState.setText("已取消");
                break;
        }

        // Only pay status 1 gives a clickable refund button; 6 shows it greyed and not clickable
        // in the same style the launcher callback applies, and 0 and 2 to 5 hide it. Other values
        // leave it as the layout set it.
        switch (model.getPayStatus()) {
            case 0:
                applyForRefund.setVisibility(View.GONE);
                break;
            case 1:
                applyForRefund.setText("申请退款");
                applyForRefund.setVisibility(View.VISIBLE);
                applyForRefund.setClickable(true);
                applyForRefund.setTextColor(getResources().getColor(R.color.red));
                applyForRefund.setBackground(getDrawable(R.drawable.shape_payment_red));
                break;
            case 2:
                applyForRefund.setText("已退款");
                applyForRefund.setVisibility(View.GONE);
                break;
            case 3:
                applyForRefund.setText("支付失败");
                applyForRefund.setVisibility(View.GONE);
                break;
            case 4:
                applyForRefund.setText("取消支付");
                applyForRefund.setVisibility(View.GONE);
                break;
            case 5:
                applyForRefund.setText("自动取消");
                applyForRefund.setVisibility(View.GONE);
                break;
            case 6:
                applyForRefund.setText("退款申请中");
                applyForRefund.setVisibility(View.VISIBLE);
                applyForRefund.setClickable(false);
                applyForRefund.setTextColor(getResources().getColor(R.color.c_222222));
                applyForRefund.setBackground(getDrawable(R.drawable.shape_cancel_order));
                break;


        }
        // Runs after the status switch so an order with logistics data hides cancel and payment
        // even at status 0; the assignment also stores the JSON for the dialog.
        if (!TextUtils.isEmpty(logisticsJson = model.getInformation())) {
            tvCheckLogistics.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.GONE);
            tvOrderPayment.setVisibility(View.GONE);

        }
        // The block shows when any line has product type 1 and is hidden otherwise, including for
        // an empty list.
        if (isLogistics(mList)) {
            orderRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            orderRelativeLayout.setVisibility(View.GONE);
        }


    }

    private boolean isLogistics(List<OrderModel.OrderDetailBean> list) {
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getProductType() == 1) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /*
     * 功能描述 计算商品总金额
     *
     */
    public BigDecimal totalMoney() {
        // Sums unit price × quantity over all lines. Example: lines of 12.50 × 2 and 3.00 × 1 give
        // 25.00 + 3.00 = 28.00; an empty list gives zero.
        BigDecimal productMounts = BigDecimal.ZERO;
        for (int i = 0; i < mList.size(); i++) {
            BigDecimal productPrice = mList.get(i).getProductPriceMin();
            int productNum = mList.get(i).getProductNumber();
            BigDecimal pNum = new BigDecimal(productNum);
            BigDecimal totalPrice = productPrice.multiply(pNum);
            productMounts = productMounts.add(totalPrice);
        }
        return productMounts;
    }

    /**
     * 物流信息
     */
    LogisticsAdapter mLogisticsAdapter;
    /**
     * Recreated on every logistics click; the field points at the latest dialog, which the close
     * buttons and showLogisticsDialog act on.
     */
    Dialog bottomDialog;

    private void initLogisticsInfo() {
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_address_manage, null);


        bottomDialog.setContentView(contentView);
        // The close icon and the second button both just cancel the dialog.
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog == null) {
                    return;
                }

                bottomDialog.cancel();
            }
        });
        contentView.findViewById(R.id.tv_address_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog == null) {
                    return;
                }

                bottomDialog.cancel();
            }
        });

        TextView tvTitle = contentView.findViewById(R.id.tv_dialog_title);
        RecyclerView recyclerView = contentView.findViewById(R.id.rvDelivery);
        mLogisticsAdapter = new LogisticsAdapter(mActivity, R.layout.item_logistics_info);
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mLogisticsAdapter);

        // The button that calls this is made visible by initDate only when logistics JSON exists;
        // its nu value titles the dialog and its data list fills the adapter.
        LogisticsInfoModel models = JsonUtils.JsonToObject(logisticsJson, LogisticsInfoModel.class);
        tvTitle.setText("物流单号:" + models.getNu());
        mLogisticsAdapter.addListData(models.getData());

        // Layout params are read after setContentView, which attaches the view with params; the
        // width is then forced to the full screen width in pixels.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);

        // Anchors the window to the bottom of the screen with the BottomDialog animation; a touch
        // outside cancels it.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);

        showLogisticsDialog();
    }

    private void showLogisticsDialog() {
        if (bottomDialog != null) {
            bottomDialog.show();
        }
    }

    private void initLauncher() {
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A result other than RESULT_OK leaves the button and dataCode unchanged. On
                // success the button takes the same pending look as pay status 6, and dataCode
                // keeps the returned "data" extra, which setBackPressed compares with "200".
                if (result.getResultCode() == Activity.RESULT_OK) {
                    applyForRefund.setText("退款申请中");
                    applyForRefund.setClickable(false);
                    applyForRefund.setTextColor(getResources().getColor(R.color.c_222222));
                    applyForRefund.setBackground(getDrawable(R.drawable.shape_cancel_order));
                    Intent data = result.getData();
                    dataCode = data.getStringExtra("data");
                    ComLogs.e(dataCode);


                }


            }
        });

    }

    private void setBackPressed() {
        // Only tab values "1", "3", "4" and "-1" can return a result, and only after a refund
        // returned "200"; the caller then gets RESULT_OK with its own tab value back. In every
        // other case no result is set, so the caller sees RESULT_CANCELED.
        switch (statusFragment) {
            case "1":
            case "3":
            case "4":
            case "-1":
                if (dataCode.equals("200")) {
                    Intent intent = new Intent();
                    intent.putExtra("data", statusFragment);
                    setResult(RESULT_OK, intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ComLogs.e("onBackPressed");
        // The result must be set before super.onBackPressed finishes the activity, otherwise it
        // would not reach the caller.
        setBackPressed();
        super.onBackPressed();
    }
}
