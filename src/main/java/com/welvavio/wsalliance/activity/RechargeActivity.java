/*
 * Lists the recharge tiers fetched from the server in a three-column grid and lets the user pay
 * for one through Alipay or WeChat Pay. Tapping a tier stores it in mRechargeModel and opens a
 * bottom dialog. That dialog's pay button switches on mRechargeMethod, which a second dialog can
 * change, and calls wxPay or the no-argument aliPay. Both post an order built from the cached
 * userId and the tier. The Alipay order string is paid on a worker thread and its result returns
 * through mHandler, while the WeChat outcome arrives later as an RxBus message. Each success path
 * ends in backResult, which hands the method label back to the caller and finishes.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.RechargeAdapter;
import com.welvavio.wsalliance.model.AliPayBean;
import com.welvavio.wsalliance.model.RechargeModel;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {

    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private RechargeAdapter mRechargeAdapter;
    /**
     * Both dialogs are fields so the click listeners built inside showRecharge and
     * showRechargeMethod can cancel them; each call to those methods replaces the field with a new
     * dialog.
     */
    Dialog bottomDialog;
    Dialog rechargeDialog;

    private int userId;
    private String accessToken;
    private TextView tvRechargeMoney;
    /**
     * Serves as the label shown in the dialog, as the switch key of the pay button and as the
     * value returned by backResult, so it must equal one of the two case strings exactly; being a
     * field, a choice made for one tier carries over to the next.
     */
    private String mRechargeMethod = "支付宝支付";
    private TextView tvRechargeMethod;
    /**
     * Set by the grid item click just before showRecharge, which dereferences it without a null
     * check.
     */
    private RechargeModel mRechargeModel;
    /**
     * What-code that ties the Message sent from the Alipay worker thread to the matching case in
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private IWXAPI mIWXAPI;
    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, the main
     * thread, so handleMessage can show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the Map returned by payV2 on the worker thread, wrapped here so
                    // status and result can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ComLogs.e(payResult);
                        showToast(getString(R.string.pay_success));
                        backResult();
                    } else {
                        ComLogs.e(payResult);
                        // Status 8000 only shows a pending toast and leaves the screen open
                        // without calling backResult; any other non-9000 status counts as failure.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast(getString(R.string.pay_failed));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mActivity = this;
        // Created with a null app id; wxPay registers the app id on this instance right before
        // each sendReq.
        mIWXAPI = WXAPIFactory.createWXAPI(this, null);
        // userId and accessToken are read once here. notLoggedIn() checks these cached values, so a
        // login after onCreate is not seen by this screen.
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
        initView();
        getRechargeList();
        // Subscribes for the WeChat payment result, because wxPay only hands the request over and
        // never sees the outcome itself.
        WXPayRx();//微信支付回调
    }


    private void initView() {
        Toolbar mToolbar = findViewById(R.id.rechargeToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = findViewById(R.id.rechargeRecyclerView);
        mRechargeAdapter = new RechargeAdapter(mActivity, R.layout.item_recharge);
        // Three tiers per row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mActivity, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mRechargeAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 5 px on every side of each cell, so neighbouring cells end up 10 px apart
                // and the outer edges 5 px from the list border.
                outRect.left = 5;
                outRect.right = 5;
                outRect.bottom = 5;
                outRect.top = 5;
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        mRechargeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem indexes the adapter's current list, which after getRechargeList holds
                // only tiers whose flagSale is not 0.
                mRechargeModel = mRechargeAdapter.getItem(position);
                showRecharge();
            }
        });

    }

    /**
     * 充值金额对话框
     */
    private void showRecharge() {
        // A new dialog is built on every tap, so bottomDialog always points at the one opened
        // last.
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_recharge, null);
        bottomDialog.setContentView(contentView);
        contentView.findViewById(R.id.iv_cancel_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog == null) return;
                bottomDialog.cancel();
            }
        });
        contentView.findViewById(R.id.tv_payment_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog == null) return;
                ComLogs.e("-----------------------");
                // A method string matching neither case starts no payment, but the dialog is still
                // cancelled below.
                switch (mRechargeMethod) {
                    case "微信支付":
                        wxPay();
                        break;
                    case "支付宝支付":
                        // The Alipay path runs only when ApkUtils reports that package installed;
                        // otherwise a toast asks for the app. The WeChat path has no such check.
                        if (ApkUtils.isInstalled(mActivity, "com.eg.android.AlipayGphone")) {
                            aliPay();
                        } else {
                            showToast("请安装支付宝app!");
                        }
                        break;
                }
                // Cancelling right after starting the request means the dialog is gone before any
                // network result arrives, whatever branch ran.
                bottomDialog.cancel();
            }
        });
        tvRechargeMethod = contentView.findViewById(R.id.tv_recharge_method);
        tvRechargeMoney = contentView.findViewById(R.id.tv_recharge_money);
        TextView tvRechargeGiveWhale = contentView.findViewById(R.id.tv_recharge_give_whale);

        // For example, a tier with rechargeAmount 50 and giveWhale 5 shows "50元" and "送5鲸豆".
        tvRechargeMoney.setText(mRechargeModel.getRechargeAmount() + "元");
        tvRechargeGiveWhale.setText("送" + mRechargeModel.getGiveWhale() + "鲸豆");
        tvRechargeMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRechargeMethod();
            }
        });
        // Shows the remembered method, so a method picked for an earlier tier is preselected here.
        tvRechargeMethod.setText(mRechargeMethod);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the sheet to the full screen width in pixels; on a screen 1080 px wide the
        // content becomes 1080 px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    /**
     * 充值选择方式对话框
     */
    private void showRechargeMethod() {
        // Its choices write mRechargeMethod and update tvRechargeMethod of the recharge dialog
        // that opened it, which is the only place this method is called from.
        rechargeDialog = new Dialog(mActivity, R.style.BottomDialog);
        View recharge = LayoutInflater.from(mActivity).inflate(R.layout.dialog_recharge_method, null);
        rechargeDialog.setContentView(recharge);
        recharge.findViewById(R.id.tv_wechat_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRechargeMethod = "微信支付";
                tvRechargeMethod.setText(mRechargeMethod);
                rechargeDialog.cancel();
            }
        });
        recharge.findViewById(R.id.tv_alipay_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRechargeMethod = "支付宝支付";
                tvRechargeMethod.setText(mRechargeMethod);
                rechargeDialog.cancel();
            }
        });
        recharge.findViewById(R.id.tv_cancel_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeDialog.cancel();
            }
        });
        ViewGroup.LayoutParams layoutParams = recharge.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        recharge.setLayoutParams(layoutParams);
        rechargeDialog.getWindow().setGravity(Gravity.BOTTOM);
        rechargeDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        rechargeDialog.setCanceledOnTouchOutside(true);
        rechargeDialog.show();
    }

    /**
     * 支付宝支付
     */
    public void aliPay(final String orderStr) {
        ComLogs.e(orderStr);
        // A null or empty order string from the server ends here with a failure toast and no SDK
        // call.
        if (TextUtils.isEmpty(orderStr)) {
            showToast("支付失败");
            return;
        }
        // payV2 returns its result Map only once the payment flow ends, so it runs on a new thread
        // instead of the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Passing the result to mHandler moves its handling back to the main thread for
                // the toasts and finish.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取列表
     */
    private void getRechargeList() {
        // notLoggedIn() is true when userId is not positive or the token is empty, so this returns
        // without a request in that case.
        if (notLoggedIn()) return;
        final String url = "https://shop.example/prod-api/shop/recharge/app/list";
        Map<String, Object> map = new HashMap<>();
        // The GET carries an empty parameter map; binding to DESTROY drops a late response so it
        // never touches the adapter of a destroyed screen.
        RetrofitUtil.get(url, map).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        // isCorrect on the parsed envelope decides between filling the grid and
                        // toasting the server message.
                        BaseArray<RechargeModel> mBaseArray = JSON.parseObject(response, new TypeReference<BaseArray<RechargeModel>>() {
                        });
                        if (mBaseArray.isCorrect()) {
                            List<RechargeModel> rows = mBaseArray.getRows();
                            // Drops tiers whose flagSale is 0 through the iterator, which avoids a
                            // ConcurrentModificationException; rows with flags 1, 0, 1 leave two
                            // tiers.
                            Iterator<RechargeModel> iterator = rows.iterator();
                            while (iterator.hasNext()) {
                                RechargeModel next = iterator.next();
                                if (next.getFlagSale() == 0) {
                                    iterator.remove();
                                }
                            }
                            // Clearing first makes a reload replace the grid content instead of
                            // appending to it.
                            mRechargeAdapter.clear();
                            mRechargeAdapter.addListData(rows);
                        } else {
                            showToast(mBaseArray.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged, so the grid simply stays empty.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }


    /**
     * 微信支付
     */
    private void wxPay() {
        // Returns silently, with no toast, when the cached login is missing, no tier is selected
        // or the stored user name is empty.
        if (notLoggedIn()) return;
        if (mRechargeModel == null) return;
        MVUtils.put("WXPayEntry", "1");
        String name = UserUtil.getInstance(mActivity).userName();
        if (TextUtils.isEmpty(name)) return;
        final String url = "https://shop.example/prod-api/shop/prepaid/app/wx/pay";
        Map<String, Object> map = new HashMap<>();
        // payMethod is 1 here and 2 in aliPay. rechargeRuleId links the order to the tier's id,
        // and for a 50 yuan tier the notes read "使用微信支付:充值50元".
        map.put("memberId", userId);
        map.put("memberUsername", name);
        map.put("payMethod", 1);
        map.put("payMethodName", "微信支付");
        map.put("notes", "使用微信支付:充值" + mRechargeModel.getRechargeAmount() + "元");
        map.put("rechargeRuleId", mRechargeModel.getId());
        // The map is sent as a JSON string body, not as form fields.
        String bean = JSON.toJSONString(map);
        ComLogs.e(bean);
        RetrofitUtil.postBody(url, bean).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<WxPayBean> baseObjectModel = JSON.parseObject(response,
                                new TypeReference<BaseObjectModel<WxPayBean>>() {
                                });
                        if (baseObjectModel.isCorrect()) {
                            WxPayBean payBean = baseObjectModel.getData();
                            // Each field of the server reply is copied unchanged into the SDK
                            // request.
                            PayReq request = new PayReq();
                            request.appId = payBean.getAppId();
                            request.partnerId = payBean.getPartnerId();
                            request.prepayId = payBean.getPrepayId();
                            request.packageValue = payBean.getPackageValue();
                            request.nonceStr = payBean.getNonceStr();
                            request.timeStamp = payBean.getTimeStamp();
                            request.sign = payBean.getSign();
                            ComLogs.e(JSON.toJSON(request));
                            // Success here means only that the request was handed to WeChat;
                            // completion is handled in WXPayRx when the RxBus message arrives.
                            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
                            mIWXAPI.sendReq(request);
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
     * 支付宝支付
     */
    private void aliPay() {
        // Same silent guards as wxPay; this path sets no flag before the request.
        if (notLoggedIn()) return;
        if (mRechargeModel == null) return;
        String name = UserUtil.getInstance(mActivity).userName();
        if (TextUtils.isEmpty(name)) return;
        final String url = "https://shop.example/prod-api/shop/prepaid/app/ali/pay";
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", userId);
        map.put("memberUsername", name);
        map.put("payMethod", 2);
        map.put("payMethodName", "支付宝支付");
        map.put("notes", "使用支付宝支付充值" + mRechargeModel.getRechargeAmount() + "元");
        map.put("rechargeRuleId", mRechargeModel.getId());
        String bean = JSON.toJSONString(map);
        ComLogs.e(bean);
        RetrofitUtil.postBody(url, bean).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<AliPayBean> baseObjectModel = JSON.parseObject(response,
                                new TypeReference<BaseObjectModel<AliPayBean>>() {
                                });
                        if (baseObjectModel.isCorrect()) {
                            AliPayBean payBean = baseObjectModel.getData();
                            String orderStr = payBean.getOrderStr();
                            // Delegates to the overload, which rejects an empty order string and
                            // runs the SDK off the main thread.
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

    private boolean notLoggedIn() {
        // For example, userId 0 or an empty token both count as logged out.
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }

    /**
     * 回传结果
     */
    private void backResult() {
        // Reached from the 9000 branch of mHandler and from WXPayRx. It returns the method label
        // under "data" with RESULT_OK and closes the screen.
        Intent intent = new Intent();
        intent.putExtra("data", mRechargeMethod);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 注册RxBus
     */
    private void WXPayRx() {
        // The subscription lives until DESTROY. Errors go to an empty consumer, so they are
        // dropped without notice.
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(ActivityEvent.DESTROY), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus bus) throws Exception {
                String id = bus.getId();
                String msg = bus.getMessage();
                ComLogs.e("id: " + id + "   msg: " + msg);
                // Only id "WXPay" together with message "recharge" counts as a finished recharge;
                // any other bus message is logged and ignored.
                if (id.equals("WXPay") && msg.equals("recharge")) {
                    //支付结果
                    backResult();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
