/*
 * Tests paying an order on SuccessOrderActivity. One test places a buy-now order for product 16
 * through ConfirmOrderActivity and pays it from the balance. Another opens an order the way the
 * order list does, through payListed, and expects a member with too little balance to be refused.
 * A third switches to WeChat pay, then launches WXPayEntryActivity with an intent shaped like the
 * WeChat app's reply; the pay screen then finishes and opens the orders list on tab 2. Amounts and
 * member rows are read back from the backend.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.ShopRows;
import com.welvavio.wsalliance.model.GoodsDetailModel;
import com.welvavio.wsalliance.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SuccessOrderActivityTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The pay screen of an order from the order list (OrderAdapter's extras). */
    private static SuccessOrderActivity payListed(JSONObject order) {
        // The extras match what the order list sends, with type "0". payListed waits for the
        // balance line, so each test starts once the member's balance is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessOrderActivity.class).putExtra("id", order.getIntValue("id"))
                .putExtra("orderId", order.getString("orderId")).putExtra("orderAmount", order.getDoubleValue("orderAmount")).putExtra("type", "0");
        SuccessOrderActivity pay = launch(SuccessOrderActivity.class, intent);
        await(() -> text(pay, R.id.tv_amounts).startsWith("(当前用户余额"));
        return pay;
    }

    @Test
    public void buyNowOrderIsPaidFromTheBalance() {
        loginAs("13800000000", "123456");
        GoodsDetailModel service = backend.find("products", p -> p.getIntValue("id") == 16).toJavaObject(GoodsDetailModel.class);
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("goodsDetail", service).putExtra("positionNorm", 0).putExtra("cartNum", 1);
        ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, buy);
        await(() -> !text(confirm, R.id.tv_payable_amounts).isEmpty());
        // The address block is hidden for this product, so the order is submitted without an
        // address.
        assertEquals(View.GONE, confirm.findViewById(R.id.addressRelativeLayout).getVisibility());
        click(confirm, R.id.submit_order);
        await(confirm::isFinishing);

        SuccessOrderActivity pay = launch(SuccessOrderActivity.class, started(confirm));
        assertEquals("下单成功", text(pay, R.id.tv_success_name));
        // (98 - 2 for 200 beans) x 95%
        assertEquals("(当前用户余额500.0)¥: 91.2", text(pay, R.id.tv_amounts));
        // The order is found by the number shown on the pay screen. The same object is read again
        // after payment and shows the new status, so it is the row the backend updates.
        JSONObject order = backend.find("orders", o -> o.getString("orderId").equals(text(pay, R.id.order_numbers)));
        click(pay, R.id.tv_payment_methods);
        await(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, order.getIntValue("status"));
        assertEquals(1, order.getIntValue("payStatus"));
        JSONObject member = backend.find("members", m -> m.getIntValue("id") == 1);
        // 500.0 − 91.2 = 408.8, and the 200 beans used for the 2-yuan discount leave 0.
        assertEquals(408.8, member.getDoubleValue("balance"), 0.001);
        assertEquals(0, member.getIntValue("whaleBean"));
    }

    @Test
    public void aShortBalanceIsRefused() {
        loginAs("13900000000", "654321");
        JSONObject order = ShopRows.unpaidOrder(backend, 2, 98.0);
        SuccessOrderActivity pay = payListed(order);
        assertEquals("在线支付", text(pay, R.id.tv_success_name));
        click(pay, R.id.tv_payment_methods);
        // Refused at once: the toast is read without waiting, and the order stays unpaid.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order.getIntValue("status"));
    }

    @Test
    public void weChatPayReportsBackThroughWXPayEntryAndOpensTheOrders() throws Exception {
        loginAs("13800000000", "123456");
        JSONObject order = ShopRows.unpaidOrder(backend, 1, 98.0);
        SuccessOrderActivity pay = payListed(order);
        click(pay, R.id.tv_payment_method);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_payment).performClick();
        // With WeChat chosen, the screen shows the plain order amount of 98.0 with no balance
        // prefix.
        assertEquals("¥: 98.0", text(pay, R.id.tv_amounts));
        click(pay, R.id.tv_payment_methods);
        await(() -> order.containsKey("prepayId"));
        // Before handing off to WeChat, the pay screen has stored "0" under WXPayEntry.
        assertEquals("0", MVUtils.getString("WXPayEntry", ""));

        // WeChat opens its result screen with the pay response
        PayResp resp = new PayResp();
        // errCode 0 is the success code in WeChat SDK responses, and the prepayId ties this reply
        // to the order's prepay request.
        resp.errCode = 0;
        resp.prepayId = order.getString("prepayId");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = 0x27000d00;
        // The extras carry the message fields the SDK reads from an incoming reply, and the
        // command type marks this reply as a pay response.
        Intent fromWx = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        WXPayEntryActivity result = launch(WXPayEntryActivity.class, fromWx);
        // Handling the reply finishes the entry screen, shows the success toast and finishes the
        // pay screen, which starts AllOrderActivity on tab 2.
        assertTrue(result.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        Intent orders = started(pay);
        assertEquals(AllOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("typeOrder", 0));
        // the billing stand-in never marks the order paid
        assertEquals(0, order.getIntValue("status"));
    }
}
