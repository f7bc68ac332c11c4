/*
 * Covers the recharge flow started from the balance screen. Tapping a tier opens a pay dialog;
 * choosing WeChat and paying creates an unpaid row in the backend's prepaids table. A
 * "WXPay"/"recharge" message on RxBus then finishes the recharge screen with RESULT_OK, and the
 * balance screen turns that result into a reload. The other tests check that a destroyed recharge
 * screen ignores the message. They also check that an Alipay recharge, with that app's package
 * installed, records the method and stays unpaid while the failure toast shows.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.rxhttp.RxBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RechargeActivityTest extends AppTestBase {

    @Test
    public void weChatRechargeIssuesAnUnpaidOrderAndBalanceReloadsOnReturn() {
        loginAs("13800000000", "123456");
        BalanceActivity balance = launch(BalanceActivity.class);
        click(balance, R.id.tv_recharge);
        Intent toRecharge = started(balance);

        RechargeActivity recharge = launch(RechargeActivity.class, toRecharge);
        RecyclerView tiers = recharge.findViewById(R.id.rechargeRecyclerView);
        await(() -> tiers.getAdapter().getItemCount() == 5);
        // Child 1 is the second of the five tiers, the 100-yuan one that the dialog then shows.
        tiers.getChildAt(1).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("100元", ((TextView) pay.findViewById(R.id.tv_recharge_money)).getText().toString());
        pay.findViewById(R.id.tv_recharge_method).performClick();
        // The method picker is a second dialog, so the latest dialog here is the picker, while pay
        // still refers to the first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_recharge).performClick();
        assertEquals("微信支付", ((TextView) pay.findViewById(R.id.tv_recharge_method)).getText().toString());
        pay.findViewById(R.id.tv_payment_money).performClick();

        await(() -> !backend.table("prepaids").isEmpty());
        JSONObject order = backend.table("prepaids").getJSONObject(0);
        assertEquals(100, order.getIntValue("amount"));
        assertEquals(0, order.getIntValue("status"));

        // WeChat's pay callback (WXPayEntryActivity) reports the recharge's end on the bus
        RxBus.get().post(new MessageRxBus("WXPay", "recharge"));
        // No wait comes between the post and this check, so the result code must already be set
        // when post returns.
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // The result is handed across by hand; the balance screen then fetches again, and the test
        // waits until it reads 500.0.
        shadowOf(balance).receiveResult(toRecharge, Activity.RESULT_OK, shadowOf(recharge).getResultIntent());
        TextView shown = balance.findViewById(R.id.tv_my_balance);
        await(() -> shown.getText().toString().equals("¥ 500.0"));
    }

    @Test
    public void aClosedRechargeScreenNoLongerHearsWeChatsAnswer() {
        loginAs("13800000000", "123456");
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class).setup();
        // After destroy, the message must not reach the screen, so the result stays at the default
        // RESULT_CANCELED.
        recharge.pause().stop().destroy();
        RxBus.get().post(new MessageRxBus("WXPay", "recharge"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recharge.get()).getResultCode());
    }

    @Test
    public void alipayRechargeIssuesAnUnpaidOrderAndTheSdkReportsItUnpaid() {
        loginAs("13800000000", "123456");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the Alipay app's package makes the package manager report it as installed
        // for this recharge.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        RechargeActivity recharge = launch(RechargeActivity.class);
        RecyclerView tiers = recharge.findViewById(R.id.rechargeRecyclerView);
        await(() -> tiers.getAdapter().getItemCount() == 5);
        tiers.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment_money).performClick();

        awaitToast(recharge.getString(R.string.pay_failed));
        JSONObject order = backend.table("prepaids").getJSONObject(0);
        assertEquals("支付宝支付", order.getString("payMethodName"));
        assertEquals(0, order.getIntValue("status"));
    }
}
