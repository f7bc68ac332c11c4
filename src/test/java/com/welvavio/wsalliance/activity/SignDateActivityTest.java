/*
 * Tests daily sign-in against the backend's signs, signRules and members tables. open launches the
 * screen and waits for the button label that the loaded sign info produces. signedDays counts grid
 * cells whose sign icon is visible. The tests cover a first sign that grants 5 beans and a missing
 * rule set that shows a toast. They also cover a seventh consecutive day, after which the streak
 * restarts at day one, and a second sign on the same day, which is refused.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class SignDateActivityTest extends AppTestBase {

    private SignDateActivity open(String label) {
        SignDateActivity sign = launch(SignDateActivity.class);
        await(() -> label(sign).equals(label));
        return sign;
    }

    private static String label(SignDateActivity sign) {
        return ((TextView) sign.findViewById(R.id.tv_sign)).getText().toString();
    }

    private static int signedDays(SignDateActivity sign) {
        RecyclerView grid = sign.findViewById(R.id.sdRecyclerView);
        int signed = 0;
        // Only children that are laid out are counted, so every signed day must be on screen for
        // the count to be right.
        for (int i = 0; i < grid.getChildCount(); i++) {
            signed += grid.getChildAt(i).findViewById(R.id.iv_sign_icon).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return signed;
    }

    @Test
    public void signingStartsAStreakAndGrantsTheDaysBeans() {
        loginAs("13800000000", "123456");
        SignDateActivity sign = open("今日签到领取5鲸币");
        assertEquals(0, signedDays(sign));

        click(sign, R.id.tv_sign);
        await(() -> label(sign).equals("明日签到领取10鲸豆"));
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获得 5 鲸豆", ((TextView) reward.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, signedDays(sign));
        // The day-one reward of 5 brings member 1 to 205 beans: 200 + 5. The same value must reach
        // the cached part model in UserUtil once the refreshed profile arrives.
        assertEquals(205, backend.find("members", m -> m.getIntValue("id") == 1).getIntValue("whaleBean"));
        await(() -> UserUtil.getInstance(RuntimeEnvironment.getApplication()).getPartModel() != null);
        assertEquals(205, UserUtil.getInstance(RuntimeEnvironment.getApplication()).getPartModel().getWhaleBean());

        click(sign, R.id.tv_whale_rule);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals(sign.getString(R.string.rule_content), ((TextView) rules.findViewById(R.id.tv_rule_content)).getText().toString());
    }

    @Test
    public void withoutRulesTheSignInfoIsNotShown() {
        loginAs("13800000000", "123456");
        backend.table("signRules").clear();
        launch(SignDateActivity.class);
        awaitToast("签到规则不存在");
        awaitRequests();
    }

    @Test
    public void theSeventhDayWrapsToDayOneAndASecondSignTheSameDayIsRefused() {
        loginAs("13800000000", "123456");
        // A sign dated yesterday with consecutiveDays 6 makes today the seventh day, whose reward
        // the label shows as 50.
        backend.insert("signs", new JSONObject().fluentPut("memberId", 1).fluentPut("whaleNum", 30)
                .fluentPut("createTime", LocalDate.now().minusDays(1) + " 09:00:00").fluentPut("consecutiveDays", 6));
        SignDateActivity sign = open("今日签到领取50鲸币");
        assertEquals(6, signedDays(sign));
        click(sign, R.id.tv_sign);
        await(() -> label(sign).equals("明日签到领取5鲸豆"));
        assertEquals(7, signedDays(sign));

        // A fresh screen after signing shows tomorrow's reward of 5, because after day seven the
        // streak wraps back to day one.
        SignDateActivity again = open("明日签到领取5鲸币");
        click(again, R.id.tv_sign);
        awaitToast("您今天已经签到过了");
        // Exactly one sign row dated today shows that the refused attempt stored nothing.
        assertEquals(1, backend.select("signs", s -> s.getString("createTime").startsWith(LocalDate.now().toString())).size());
    }
}
