/*
 * Drives the settings screen of a logged-in member from start to end. It checks the version label
 * and that the profile and privacy entries start their screens with the right extras. Confirming
 * the contact dialog must start a dial intent, and logging out must end the session, keep the
 * stored phone and close the screen.
 */
package com.welvavio.wsalliance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.welvavio.wsalliance.utils.TokenHelpers;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SetActivityTest extends AppTestBase {

    @Test
    public void settingsOpenProfilePagesAndDialerThenLogOut() {
        loginAs("13800000000", "123456");
        SetActivity set = launch(SetActivity.class);
        assertEquals("V 1.0.0", ((TextView) set.findViewById(R.id.tv_version)).getText().toString());

        click(set, R.id.tv_info);
        // Each started(set) is read right after the click that should cause it, so every assertion
        // is matched to its own click.
        assertEquals(InfoActivity.class.getName(), started(set).getComponent().getClassName());
        click(set, R.id.tv_set_privacy_policy);
        Intent page = started(set);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://agreements.example/privacyPolicy.html", page.getStringExtra("typeUrl"));

        click(set, R.id.tv_set_contact_us);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work before the dial intent is read, so anything the
        // positive button posted, rather than ran at once, has happened by then.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = started(set);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        click(set, R.id.tv_set_logout);
        // The logout toast is awaited rather than read at once, so the assertions below run after
        // the logout has been handled.
        awaitToast("您已成功退出登录");
        assertFalse(TokenHelpers.getInstance().isLogin());
        // Logout clears the login state but leaves the phone number stored, and this assertion
        // holds that apart from a full wipe.
        assertEquals("13800000000", TokenHelpers.getInstance().phone());
        assertTrue(set.isFinishing());
    }
}
