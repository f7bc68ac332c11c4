/*
 * onCreate and onNewIntent pass the incoming intent to IWXAPI.handleIntent, which calls back onReq
 * or onResp on this activity. A successful SendAuth response continues in bindWX; every other
 * outcome shows a toast, or nothing, and finishes. bindWX finishes on every path too, so the
 * screen never stays open.
 */
package com.welvavio.wsalliance.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.UserUtil;

import java.util.HashMap;


/**
 * 微信授权回调: WeChat hands the result of the SendAuth request (CommissionDetailActivity's "绑定微信") to this
 * screen. An accepted authorisation sends its code to the server to bind WeChat as the payout account, then
 * posts RxBus ("WXBinding", "1") for CommissionDetailActivity and closes.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false when it cannot process the intent; the screen closes, since
        // no callback would ever finish it.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest callback rather than the one that started
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ComLogs.e("WXEntry type: " + resp.getType() + " errCode: " + resp.errCode);
        // Only an authorisation success goes on. A response of another type, even with ERR_OK,
        // falls to the default case below and shows errcode_unknown.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            bindWX(((SendAuth.Resp) resp).code);
            // Returning here skips the finish below; bindWX finishes once the request completes.
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast(getString(R.string.errcode_cancel));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showToast(getString(R.string.errcode_deny));
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                showToast(getString(R.string.errcode_unsupported));
                break;
            default:
                showToast(getString(R.string.errcode_unknown));
                break;
        }
        finish();
    }

    /**
     * 绑定微信分佣账号
     */
    private void bindWX(String code) {
        int userId = UserUtil.getInstance(this).userId();
        // A non-positive user id or an empty code stops before any request is sent.
        if (userId <= 0 || TextUtils.isEmpty(code)) {
            showToast(getString(R.string.auth_failed));
            finish();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("authCode", code);
        params.put("memberId", userId);
        String url = "https://shop.example/prod-api/shop/accounts/app/binding/wx";
        // bindUntilEvent disposes the subscription if the activity is destroyed first, so these
        // callbacks never run on a destroyed activity.
        RetrofitUtil.postBody(url, JSON.toJSONString(params)).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)).subscribe(new BaseObserver<String>() {

            @Override
            public void next(String data) {
                ComLogs.e(data);
                // An empty body closes the screen without a toast.
                if (TextUtils.isEmpty(data)) {
                    ComLogs.e("数据返回空的");
                    finish();
                    return;
                }
                BaseObjectModel<String> model = JSON.parseObject(data, new TypeReference<BaseObjectModel<String>>() {
                });
                // Only a correct answer posts the RxBus event, but the server's message is shown
                // as a toast either way.
                if (model.isCorrect()) {
                    RxBus.get().post(new MessageRxBus("WXBinding", "1"));
                }
                showToast(model.getMsg());
                finish();
            }

            @Override
            public void error(XHException e) {
                // Network or server failures are logged with their code and shown as the generic
                // auth_failed message.
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                showToast(getString(R.string.auth_failed));
                finish();
            }
        });
    }
}
