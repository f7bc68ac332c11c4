/*
 * Lets the user pay for an order with account balance, WeChat Pay or Alipay. onCreate reads the
 * order in one of two ways. After checkout it comes as a ConfirmOrderModel extra. Otherwise it
 * comes as separate id, orderId, type and orderAmount extras, and the balance is then fetched from
 * the server. mPaymentMethod is set from the bottom-sheet dialog and decides which pay routine the
 * pay button runs; each routine PUTs orderId, memberId and id as JSON. Alipay results return
 * through mHandler, and WeChat results arrive as a WXPay/order RxBus event registered in WXPayRx;
 * both success paths end in goToOrder.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.AliPayBean;
import com.welvavio.wsalliance.model.ConfirmOrderModel;
import com.welvavio.wsalliance.model.PartModel;
import com.welvavio.wsalliance.model.WxPayBean;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.utils.alipay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class SuccessOrderActivity extends BaseActivity {
    private TextView tvNameSuccess;
    private Activity mActivity;
    private TextView tvSuccessName;
    private TextView tvPaymentMethods;
    private TextView tvPaymentMethod;
    private TextView tvAmounts;
    private TextView orderNumbers;
    /**
     * Display label that also acts as the selector: the pay button's switch matches these exact
     * strings, so a new label must be added to that switch as well.
     */
    private String mPaymentMethod = "余额支付";//默认
    Dialog bottomDialog;
    private IWXAPI mIWXAPI;

    private int id = 0; //订单Id或者预支付订单
    private String orderId;
    /**
     * Both amounts are held as double and only turned into BigDecimal for the balance check.
     */
    private double payableAmount = 0;//应付金额
    private double memberAmount = 0; //用户余额

    private String nameToolbar = "下单成功"; //Toolbar的名称
    /**
     * When false, a successful payment also posts a balancePay RxBus event before leaving.
     */
    private boolean isConfirmOrder; //是预下单还是下完订单再测试去支付
    private int userId;
    private String accessToken;
    /**
     * Replaced by the intent's type extra on the non-checkout path, where it becomes null if that
     * extra is absent.
     */
    private String type = "0"; //0订单和购物车 1 是在订单管理里面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_order);
        mActivity = SuccessOrderActivity.this;
        // Created with no app id; the id is registered later in wxPay, just before the request is
        // sent.
        mIWXAPI = WXAPIFactory.createWXAPI(this, null);
        // userId and accessToken are read once here, so notLoggedIn sees a login change made while
        // this screen is open only after it is recreated.
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
        // Must run before the branch below, which writes into tvAmounts.
        initView();
        //如果是确认订单后传过来的参数不一样哦
        isConfirmOrder = getIntent().hasExtra("confirmOrder");
        if (isConfirmOrder) {
            nameToolbar = "下单成功";
            ConfirmOrderModel confirmOrder = getIntent().getParcelableExtra("confirmOrder");
            // With a null model, id stays 0, orderId stays null and both amounts stay 0.
            if (confirmOrder != null) {
                id = confirmOrder.getId();
                orderId = confirmOrder.getOrderId();
                payableAmount = confirmOrder.getPaymentAmount();
                memberAmount = confirmOrder.getMemberAmount();
                tvAmounts.setText(setAmount(true, memberAmount, payableAmount));
            }
        } else {
            nameToolbar = "在线支付";
            // On this path tvAmounts stays empty until getPartForInfo returns a balance or the
            // user picks a method in the dialog.
            id = getIntent().getIntExtra("id", 0);
            orderId = getIntent().getStringExtra("orderId");
            type = getIntent().getStringExtra("type");
            payableAmount = getIntent().getDoubleExtra("orderAmount", 0);
            getPartForInfo();
        }
        ComLogs.e(orderId);
        ComLogs.e(id);
        ComLogs.e(payableAmount);
        ComLogs.e(memberAmount);
        // Runs after the branch so that orderId and nameToolbar hold their final values.
        initDate();
        // Starts listening for the WeChat payment event for the lifetime of this activity.
        WXPayRx();
    }

    private void initView() {
        Toolbar soToolbar = findViewById(R.id.soToolbar);
        soToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvNameSuccess = findViewById(R.id.tv_name_success);
        tvSuccessName = findViewById(R.id.tv_success_name);
        tvPaymentMethods = findViewById(R.id.tv_payment_methods);
        tvPaymentMethod = findViewById(R.id.tv_payment_method);
        tvAmounts = findViewById(R.id.tv_amounts);
        orderNumbers = findViewById(R.id.order_numbers);
        tvPaymentMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentMethod();
            }
        });

        tvPaymentMethods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches on the label chosen in the dialog; the default is balance payment.
                switch (mPaymentMethod) {
                    case "微信支付":
                        wxPay();
                        break;
                    case "支付宝支付":
                        // Checks that the Alipay app package is installed before asking the server
                        // for an order string.
                        if (ApkUtils.isInstalled(mActivity, "com.eg.android.AlipayGphone")) {
                            aliPay();
                        } else {
                            showToast("请安装支付宝app!");
                        }
                        break;
                    case "余额支付":
                        // compareTo gives 1 only when the payable amount is strictly larger. For
                        // example, payable 50.0 with balance 50.0 gives 0 and pays, while payable
                        // 50.01 with balance 50.0 gives 1 and shows the insufficient-balance
                        // toast.
                        BigDecimal payableAmountValue = new BigDecimal(payableAmount);
                        BigDecimal memberAmountValue = new BigDecimal(memberAmount);
                        int i = payableAmountValue.compareTo(memberAmountValue);
                        if (i == 1) {
                            showToast("余额不足");
                        } else {
                            balancePay();
                        }
                        break;
                }
            }
        });

    }

    /**
     * Fills the order number, both method labels and both titles from the fields set in onCreate.
     */
    private void initDate() {
        orderNumbers.setText(orderId);
        tvPaymentMethods.setText("" + mPaymentMethod);
        tvPaymentMethod.setText(mPaymentMethod);
        tvNameSuccess.setText(nameToolbar);
        tvSuccessName.setText(nameToolbar);
    }

    /**
     * Builds the amount text. With withBalance true, balance 120.5 and amount 99 it gives
     * "(当前用户余额120.5)¥: 99.0"; with false it gives "¥: 99.0". The doubles are printed by Java's
     * default conversion, hence the ".0".
     */
    private String setAmount(boolean withBalance, double balance, double amount) {
        String textValue = "¥: " + amount;
        if (withBalance) {
            textValue = "(当前用户余额" + balance + ")¥: " + amount;
        }
        return textValue;
    }

    /**
     * Builds a new dialog on each call and keeps it in bottomDialog, which every option handler
     * cancels. Choosing balance shows the balance next to the amount; the other two choices show
     * only the amount.
     */
    private void showPaymentMethod() {
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_payment_method, null);
        bottomDialog.setContentView(contentView);
        //选择余额支付
        contentView.findViewById(R.id.tv_balance_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPaymentMethod = "余额支付";
                tvPaymentMethods.setText(mPaymentMethod);
                tvPaymentMethod.setText(mPaymentMethod);
                tvAmounts.setText(setAmount(true, memberAmount, payableAmount));
                bottomDialog.cancel();
            }
        });
        //选择微信支付
        contentView.findViewById(R.id.tv_wechat_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPaymentMethod = "微信支付";
                tvPaymentMethods.setText(mPaymentMethod);
                tvPaymentMethod.setText(mPaymentMethod);
                tvAmounts.setText(setAmount(false, memberAmount, payableAmount));
                bottomDialog.cancel();
            }
        });
        //选择支付宝支付
        contentView.findViewById(R.id.tv_alipay_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPaymentMethod = "支付宝支付";
                tvPaymentMethods.setText(mPaymentMethod);
                tvPaymentMethod.setText(mPaymentMethod);
                tvAmounts.setText(setAmount(false, memberAmount, payableAmount));
                bottomDialog.cancel();
            }
        });
        contentView.findViewById(R.id.tv_cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.cancel();
            }
        });

        // Has to come after setContentView: the view was inflated with no parent, and it receives
        // its layout params only when the dialog attaches it.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Touching outside the sheet closes it without changing the method.
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }


    /**
     * GETs the member record with an empty query map. On success it stores the PartModel in
     * UserUtil and refreshes memberAmount and the amount text. An empty body or an incorrect
     * result leaves memberAmount at 0, so the balance check then rejects any positive payable
     * amount.
     */
    private void getPartForInfo() {
        if (notLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        String url = "https://api.shop.example/prod-api/shop/member/part/" + userId;
        // Disposes the request when the activity is destroyed, so a late response does not reach
        // views of a finished screen.
        RetrofitUtil.get(url, map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<PartModel> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<PartModel>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            PartModel model = baseObjectModel.getData();
                            UserUtil.getInstance(mActivity).setPartModel(model);
                            memberAmount = model.getBalance();
                            tvAmounts.setText(setAmount(true, memberAmount, payableAmount));
                            ComLogs.e(memberAmount);
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * All four server calls in this class return silently when this is true, and the user gets no
     * message.
     */
    private boolean notLoggedIn() {
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }

    /**
     * 余额支付
     */
    private void balancePay() {
        if (notLoggedIn()) {
            return;
        }
        // Balance, WeChat and Alipay payments all send these same three fields.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("memberId", userId);
        map.put("id", id);
        String json = JSON.toJSONString(map);
        ComLogs.e(json);
        String url = "https://api.shop.example/prod-api/shop/order/app/balance/pay";
        RetrofitUtil.putBody(url, json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            showToast(baseObjectModel.getMsg());
                            // Same rule as in goToOrder: the event is posted only when the order
                            // did not come straight from checkout.
                            if (!isConfirmOrder) {
                                RxBus.get().post(new MessageRxBus("balancePay", "0"));
                            }
                            // The screen closes on success; on failure it stays open so the user
                            // can try again.
                            finish();
                        } else {
                            showToast(baseObjectModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * 微信支付
     */
    private void wxPay() {
        if (notLoggedIn()) {
            return;
        }
        // Written before the request starts, so it is stored even if the request then fails.
        MVUtils.put("WXPayEntry", "0");
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("memberId", userId);
        map.put("id", id);
        String json = JSON.toJSONString(map);
        ComLogs.e(json);
        String url = "https://api.shop.example/prod-api/shop/order/app/wx/pay";
        RetrofitUtil.putBody(url, json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<WxPayBean> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<WxPayBean>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            WxPayBean wxPayBean = baseObjectModel.getData();
                            // The request is built entirely from server-supplied values; the
                            // client computes no signature.
                            PayReq req = new PayReq();
                            req.appId = wxPayBean.getAppId();
                            req.partnerId = wxPayBean.getPartnerId();
                            req.prepayId = wxPayBean.getPrepayId();
                            req.packageValue = wxPayBean.getPackageValue();
                            req.nonceStr = wxPayBean.getNonceStr();
                            req.timeStamp = wxPayBean.getTimeStamp();
                            req.sign = wxPayBean.getSign();
                            ComLogs.e(JSON.toJSON(req));
                            // The payment outcome is not handled in this callback; this screen
                            // waits for the WXPay/order event in WXPayRx.
                            mIWXAPI.registerApp("YOUR_WX_APP_ID");
                            mIWXAPI.sendReq(req);
                        } else {
                            showToast(baseObjectModel.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });

    }


    /**
     * 支付宝付款
     */
    private void aliPay() {
        if (notLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("memberId", userId);
        map.put("id", id);
        String json = JSON.toJSONString(map);
        ComLogs.e(json);
        String url = "https://api.shop.example/prod-api/shop/order/app/alipay/pay";
        RetrofitUtil.putBody(url, json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<AliPayBean> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<AliPayBean>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            AliPayBean aliPayBean = baseObjectModel.getData();
                            // An empty order string is turned into a failure toast by
                            // aliPay(String).
                            String orderStr = aliPayBean.getOrderStr();
                            aliPay(orderStr);
                        } else {
                            showToast(baseObjectModel.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());

                    }
                });
    }


    /**
     * Built with no Looper argument, so it binds to the thread creating the activity, the main
     * thread. That lets the payment thread hand its result back to code that shows toasts and
     * starts activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Falls through into default, which only breaks.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ComLogs.e(payResult);
                        showToast(getString(R.string.pay_success));

                        goToOrder();

                    } else {
                        ComLogs.e(payResult);

                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
                            showToast(getString(R.string.pay_failed));
                        }
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread, with true to show the
     * SDK's loading screen. The result map travels back to mHandler as an SDK_PAY_FLAG message.
     */
    public void aliPay(final String orderStr) {
        ComLogs.e(orderStr);
        if (TextUtils.isEmpty(orderStr)) {
            showToast("支付失败");
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The only message code mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;


    /**
     * Opens AllOrderActivity with typeOrder 2 and finishes this screen, so back does not return to
     * the paid order.
     */
    private void goToOrder() {
        if (!isConfirmOrder) {
            RxBus.get().post(new MessageRxBus("balancePay", "0"));
        }
        Intent intent = new Intent(mActivity, AllOrderActivity.class);
        intent.putExtra("typeOrder", 2);
        startActivity(intent);
        finish();
    }

    /**
     * Receives every MessageRxBus until the activity is destroyed. Only id WXPay with message
     * order leads on; other events, including the balancePay event this class posts itself, are
     * ignored. The error consumer discards errors.
     */
    private void WXPayRx() {
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(ActivityEvent.DESTROY), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus messageRxBus) throws Exception {
                // This local shadows the order id field.
                String id = messageRxBus.getId();
                String message = messageRxBus.getMessage();
                ComLogs.e("id: " + id + "   msg: " + message);
                if (id.equals("WXPay") && message.equals("order")) {
                    goToOrder();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
