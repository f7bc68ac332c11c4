/*
 * Exercises the commission screen for the logged-in member: the profit total, a paged settlement
 * list, the rules dialog and the payout account bindings. The WeChat binding is completed by
 * replaying the reply the WeChat SDK would deliver and launching the app's entry activity with it.
 * The test then checks both the screen's labels and the backend's account row.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CommissionDetailActivityTest extends AppTestBase {

    /**
     * Reads a TextView's current text by id, and serves inside await conditions as well as in
     * assertions.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTotalPagedSettlementsAndTheRules() {
        loginAs("13800000000", "123456");
        CommissionDetailActivity commission = launch(CommissionDetailActivity.class);
        await(() -> text(commission, R.id.tv_profit).equals("62.05"));
        RecyclerView list = commission.findViewById(R.id.recycler_view);
        // Ten rows form the first page. Scrolling to position 9 fetches the next page, which
        // brings the total to 12.
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("1.0 元", ((TextView) list.getChildAt(0).findViewById(R.id.whale_num)).getText().toString());
        list.smoothScrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 12);

        click(commission, R.id.tv_profit_explain);
        Dialog rules = ShadowDialog.getLatestDialog();
        // The dialog shows the statement_profit string resource verbatim, and its positive button
        // dismisses it.
        assertEquals(commission.getString(R.string.statement_profit), ((TextView) rules.findViewById(R.id.tv_rule_content)).getText().toString());
        rules.findViewById(R.id.tv_rule_positive).performClick();
        assertFalse(rules.isShowing());
    }

    @Test
    public void unbindsAlipayAndBindsWeChatThroughWeChatsAuthAnswer() {
        loginAs("13800000000", "123456");
        CommissionDetailActivity commission = launch(CommissionDetailActivity.class);
        await(() -> text(commission, R.id.tv_alipay_binding).equals("已绑定支付宝"));
        assertEquals("绑定微信", text(commission, R.id.tv_we_chat_binding));

        // With Alipay bound, the sheet's single action reads as unbind. Tapping it clears the
        // binding and restores the bind label.
        click(commission, R.id.tv_alipay_binding);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("解绑支付宝", ((TextView) sheet.findViewById(R.id.tv_binding_unbind)).getText().toString());
        sheet.findViewById(R.id.tv_binding_unbind).performClick();
        awaitToast("支付宝解绑成功");
        assertEquals("绑定支付宝", text(commission, R.id.tv_alipay_binding));

        // For the unbound WeChat account, the same sheet button starts the auth request instead.
        click(commission, R.id.tv_we_chat_binding);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_binding_unbind).performClick();
        // WeChat answers the auth request by starting the app's WXEntryActivity through the SDK's channel
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code";
        Bundle bundle = new Bundle();
        // The response is serialised into a bundle and paired with the token key carried over the
        // SDK's channel.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric records the activity start made by send instead of performing it, so the
        // intent is picked up here and launched by hand.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = launch(WXEntryActivity.class, answer);

        awaitToast("微信绑定成功");
        assertEquals("已经绑定微信", text(commission, R.id.tv_we_chat_binding));
        // Member 1's account row ends with wx_Status 1 and zfb_Status 0, matching both label
        // changes.
        assertEquals(1, backend.find("accounts", a -> a.getIntValue("memberId") == 1).getIntValue("wx_Status"));
        assertEquals(0, backend.find("accounts", a -> a.getIntValue("memberId") == 1).getIntValue("zfb_Status"));
        assertEquals(true, entry.isFinishing());
    }
}
