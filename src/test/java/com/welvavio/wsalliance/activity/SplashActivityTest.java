/*
 * Covers the splash screen's two branches. Without the kind_reminder flag it shows a privacy
 * dialog. The dialog's link opens a web page; one button stores the flag as true and opens login,
 * the other closes the app without storing true. With the flag and a stored login, the screen logs
 * in again and opens home with a new token. It opens login when the backend cannot be reached, and
 * opens nothing when it is destroyed before the answer arrives.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.welvavio.common.utils.MVUtils;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.user.LoginActivity;
import com.welvavio.wsalliance.utils.TokenHelpers;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstRunShowsThePrivacyDialogAndAgreeingOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView reminder = dialog.findViewById(R.id.tv_kind_reminder);
        Spanned text = (Spanned) reminder.getText();
        // The first clickable span is taken; its text must be the agreement and policy titles, and
        // clicking it starts WebViewActivity with the policy page's address under typeUrl.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《用户协议》和《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(reminder);
        Intent web = started(splash);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/privacyPolicy.html", web.getStringExtra("typeUrl"));

        dialog.findViewById(R.id.tv_positive).performClick();

        assertTrue(MVUtils.getBoolean("kind_reminder", false));
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesTheApp() {
        SplashActivity splash = launch(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        assertTrue(splash.isFinishing());
        // The default of true would come back if nothing were stored, so reading false shows that
        // the refusal was saved.
        assertFalse(MVUtils.getBoolean("kind_reminder", true));
    }

    @Test
    public void aStoredLoginLogsInAgainOnTheDaysFirstRunAndOpensHome() {
        loginAs("13800000000", "123456");
        String oldToken = TokenHelpers.getInstance().accessToken();
        MVUtils.put("kind_reminder", true);

        SplashActivity splash = launch(SplashActivity.class);
        await(splash::isFinishing);

        assertEquals(HomeActivity.class.getName(), started(splash).getComponent().getClassName());
        // A token different from the one loginAs left behind shows that a fresh login took place.
        assertNotEquals(oldToken, TokenHelpers.getInstance().accessToken());
    }

    @Test
    public void aStoredLoginThatCantBeCheckedOpensLogin() throws Exception {
        loginAs("13800000000", "123456");
        MVUtils.put("kind_reminder", true);
        offline(() -> {
            SplashActivity splash = launch(SplashActivity.class);
            await(splash::isFinishing);
            assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
        });
    }

    @Test
    public void aSplashClosedBeforeTheLoginAnswersOpensNothing() {
        loginAs("13800000000", "123456");
        MVUtils.put("kind_reminder", true);
        ActivityController<SplashActivity> splash;
        // The screen is built and destroyed while this thread holds the backend's monitor, so an
        // answer produced under that lock cannot arrive before the destroy.
        synchronized (backend) {
            splash = Robolectric.buildActivity(SplashActivity.class).setup();
            splash.pause().stop().destroy();
        }
        awaitRequests();
        // No started intent means the late answer found the screen gone and opened nothing.
        assertNull(started(splash.get()));
    }
}
