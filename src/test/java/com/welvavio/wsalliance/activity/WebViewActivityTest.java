/*
 * Checks that the agreement link on the login screen opens a web page with the agreement title and
 * URL. It also checks that the back key first steps back through the WebView's history and only
 * then closes the screen. Robolectric's shadow WebView has no page engine, so the test fills in
 * the history itself.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.user.LoginActivity;

import org.junit.Test;

public class WebViewActivityTest extends AppTestBase {

    /**
     * Sends both ACTION_DOWN and ACTION_UP, so code that reacts to either half of the key press
     * sees a complete back press.
     */
    private static void back(WebViewActivity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theAgreementPageShowsItsTitleAndBackStepsThroughItsHistory() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_agreement);
        WebViewActivity page = launch(WebViewActivity.class, started(login));
        WebView web = page.findViewById(R.id.mWebView);
        assertEquals("用户协议", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("https://api.example/registrationAgreement.html", web.getUrl());

        // the page engine records the loaded page, then the user follows a link in it
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // With two entries in the history, the first back returns to the agreement URL and keeps
        // the screen open. The second back finishes the activity.
        shadowOf(web).pushEntryToHistory("https://api.example/privacyPolicy.html");
        back(page);
        assertEquals("https://api.example/registrationAgreement.html", web.getUrl());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }
}
