/*
 * Checks account deletion from settings. With a balance or beans stored, the screen warns before
 * deleting. Confirming removes the member on the backend, logs the user out, shows 账号已注销 and ends
 * the process. The EndingProcess shadow throws after killProcess, so the code after that call does
 * not run, as on a device.
 */
package com.welvavio.wsalliance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.PartModel;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = LogoutAccountActivityTest.EndingProcess.class)
public class LogoutAccountActivityTest extends AppTestBase {

    /** On a device killProcess(myPid()) ends the app at once: here it ends the answer's handling the same way. */
    @Implements(Process.class)
    public static class EndingProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            // The base shadow records the kill, which ShadowProcess.wasKilled reports later.
            ShadowProcess.killProcess(pid);
            // Throwing stops the rest of the handler, as ending the app would, so this exception
            // is expected.
            throw new IllegalStateException("the process has ended");
        }
    }

    @Test
    public void deletingTheAccountWarnsOfItsBalanceThenRemovesItAndEndsTheApp() {
        loginAs("13800000000", "123456");
        // the Mine tab, from which settings are reached, stores the member's balance and beans
        UserUtil.getInstance(RuntimeEnvironment.getApplication()).setPartModel(
                JSON.parseObject(backend.find("members", m -> m.getIntValue("id") == 1).toJSONString(), PartModel.class));
        SetActivity set = launch(SetActivity.class);
        click(set, R.id.tv_logout_account);
        // Opening the deletion screen finishes the settings screen.
        assertTrue(set.isFinishing());

        LogoutAccountActivity logout = launch(LogoutAccountActivity.class, started(set));
        ((EditText) logout.findViewById(R.id.et_logout_password)).setText("123456");
        click(logout, R.id.btn_logout_account);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The warning appears because the stored member has a balance or beans.
        assertEquals("您账户中还有余额或者鲸豆，是否仍要注销？", shadowOf(warning).getMessage().toString());
        // Confirming the warning sends the deletion request.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // An empty handler keeps errors that RxJava passes to its plugins, such as a throw from
        // inside a subscriber, from failing the test.
        RxJavaPlugins.setErrorHandler(e -> { });
        try {
            await(() -> ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // Resetting in finally restores the default handler even if the wait times out, so
            // later tests are unaffected.
            RxJavaPlugins.reset();
        }
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(TokenHelpers.getInstance().isLogin());
        // find returns null once the member record is gone.
        assertNull(backend.find("members", m -> m.getIntValue("id") == 1));
    }
}
