/*
 * Shows one verification coupon with its QR code, status and price. initIntent takes the data from
 * one of two extras: either a whole OrderModel under "dataWriteOff", whose first detail row is
 * used, or a single detail bean under "beanWriteOff" together with separate orderId and createTime
 * strings. setViewData then fills the views looked up by initView and picks the stamp and prompt
 * from the verify status. totalMoney computes the displayed amount from the same bean.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.OrderModel;
import com.welvavio.wsalliance.utils.HtmlUtils;

import java.math.BigDecimal;
import java.util.List;

/** 核销详情 **/
public class WriteOffDetailsActivity extends BaseActivity {

    private Activity mActivity;
    private TextView tvVerifyStatus;
    private TextView tvPrompt;
    private TextView tvVerifyName;
    private TextView tvVerifyPrice;
    private TextView tvVerifySum;
    private TextView tvVerifyCode;
    private TextView tvVerifyNumber;
    private TextView tvVerifyTime;
    private TextView tvVerifyMoney;
    private ImageView ivVerifyImg;
    private ImageView ivVerifyUsed;
    private List<OrderModel.OrderDetailBean> mList;
    private OrderModel model;
    private OrderModel.OrderDetailBean bean;
    private String orderId;
    private String createTime;
    int QR_WIDTH = 360, QR_HEIGHT = 360;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off_details);
        mActivity = this;
        initIntent();
        initView();
        setViewData();
    }

    private void initIntent() {
        // Whether dataWriteOff is present decides the source. On that path bean stays null until
        // setViewData takes the first detail row.
        if (getIntent().hasExtra("dataWriteOff")) {
            model = getIntent().getParcelableExtra("dataWriteOff");
            mList = model.getMrsShopOrderDetailList();
        } else {
            bean = getIntent().getParcelableExtra("beanWriteOff");
            orderId = getIntent().getStringExtra("orderId");
            createTime = getIntent().getStringExtra("createTime");
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.wodToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvVerifyStatus = findViewById(R.id.tv_verify_status);
        tvPrompt = findViewById(R.id.tv_prompt);
        tvVerifyName = findViewById(R.id.tv_verify_name);
        tvVerifyPrice = findViewById(R.id.tv_verify_price);
        tvVerifySum = findViewById(R.id.tv_verify_sum);
        ivVerifyImg = findViewById(R.id.iv_verify_img);
        ivVerifyUsed = findViewById(R.id.iv_verify_used);
        tvVerifyCode = findViewById(R.id.tv_verify_code);
        tvVerifyNumber = findViewById(R.id.tv_verify_number);
        tvVerifyTime = findViewById(R.id.tv_verify_time);
        tvVerifyMoney = findViewById(R.id.tv_verify_money);
    }

    private void setViewData() {
        // Order number and time come from the model when its detail list has rows, and otherwise
        // from the orderId and createTime extras.
        if (mList != null && mList.size() > 0) {
            bean = mList.get(0);
            tvVerifyNumber.setText("订单编号: " + model.getOrderId());
            tvVerifyTime.setText("下单时间: " + model.getCreateTime());
        } else {
            tvVerifyNumber.setText("订单编号: " + orderId);
            tvVerifyTime.setText("下单时间: " + createTime);
        }
        // Without a detail bean only the order number and time are filled, and totalMoney is never
        // reached, since it reads bean directly.
        if (bean == null) return;
        tvVerifyName.setText(bean.getProductName());
        // The QR image is built from the verify code, the same value that is printed as the coupon
        // code below it.
        Bitmap mBitmap = HtmlUtils.createQRCodeImage(bean.getVerifyCode());
        ivVerifyImg.setImageBitmap(mBitmap);
        tvVerifyCode.setText("券码: " + bean.getVerifyCode());
        tvVerifySum.setText("X " + bean.getProductNumber());
        int verifyStatus = bean.getVerifyStatus();
        // Status 0 hides the stamp. Statuses 1 and 3 dim the QR to 20% opacity and show a used or
        // invalid stamp. Any other value leaves the status, prompt and images as the layout
        // defines them.
        if (verifyStatus == 0) {
            ivVerifyUsed.setVisibility(View.GONE);
            tvVerifyStatus.setText("待使用");
            tvPrompt.setText("你的券码未核销,请您到达门店后出示核销二维码,商户扫码即可");
        } else if (verifyStatus == 1) {
            ivVerifyImg.setAlpha(0.2f);
            ivVerifyUsed.setImageResource(R.mipmap.icon_used);
            ivVerifyUsed.setVisibility(View.VISIBLE);
            tvVerifyStatus.setText("已使用");
            tvPrompt.setText("你的券码已核销,感谢您的使用");
        } else if (verifyStatus == 3) {
            ivVerifyImg.setAlpha(0.2f);
            ivVerifyUsed.setImageResource(R.mipmap.icon_invalid);
            ivVerifyUsed.setVisibility(View.VISIBLE);
            tvVerifyStatus.setText("已失效");
            tvPrompt.setText("你的券码已失效,如有疑问,请联系客服");
        }
        // totalMoney is computed twice from the same inputs, so both lines show the same amount.
        tvVerifyPrice.setText("¥ " + totalMoney());
        tvVerifyMoney.setText("订单金额: ¥" + totalMoney());
    }

    /**
     * Uses the bean's minimum product price, or its whale amount when that price is zero,
     * multiplied by the quantity. compareTo ignores scale, so 0.00 also counts as zero. Example:
     * price 0, whaleNum 50 and quantity 2 give 100, while price 12.5 and quantity 3 give 37.5.
     */
    public BigDecimal totalMoney() {
        BigDecimal sumPrice = BigDecimal.ZERO;
        BigDecimal price = bean.getProductPriceMin();
        if (price.compareTo(new BigDecimal(0)) == 0) {
            price = bean.getWhaleNum();
        }
        int num = bean.getProductNumber();
        BigDecimal number = new BigDecimal(num);
        return sumPrice.add(price.multiply(number));
    }
}
