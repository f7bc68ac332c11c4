/*
 * Receives WeChat's callback for a payment and turns it into a toast plus, on success, an RxBus
 * event. onCreate and onNewIntent hand the intent to the SDK, which calls back into onResp. onResp
 * picks success, cancel or failure from the error code, and on success reads the stored
 * "WXPayEntry" flag to choose which event to post. Every response ends the screen, and so does an
 * intent the SDK refuses.
 */
package com.welvavio.wsalliance.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.rxhttp.RxBus;

/**
 * 微信支付结果页: WeChat opens it with the pay response. A successful payment is posted on RxBus as
 * ("WXPay", "recharge") or ("WXPay", "order"), after the "WXPayEntry" value the paying screen stored
 * (RechargeActivity "1", SuccessOrderActivity "0"), then the screen closes.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, which depends on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent returns false when the SDK cannot dispatch the intent; the screen then
        // closes itself at once rather than waiting for onResp.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see the latest pay response rather than
        // the one that started the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ComLogs.e("WXPay errCode: " + resp.errCode);
        // Only pay responses show a toast or post an event; responses of any other type go
        // straight to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                showToast(getString(R.string.pay_success));
                // A missing flag defaults to "0", so a payment from a screen that stored nothing
                // is reported as "order".
                String entry = MVUtils.getString("WXPayEntry", "0");
                RxBus.get().post(new MessageRxBus("WXPay", "1".equals(entry) ? "recharge" : "order"));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("支付已取消");
            } else {
                showToast(getString(R.string.pay_failed));
            }
        }
        finish();
    }
}
