/*
 * Checks password recovery. From login, a texted code for the phone leads to a reset screen, and
 * the new password is saved on the backend. The login screen built at the start then receives the
 * phone number through a new intent.
 */
package com.welvavio.wsalliance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ForgetActivityTest extends AppTestBase {

    @Test
    public void aTextedCodeSetsANewPasswordAndReturnsToLogin() {
        // Login is built with a controller so that this same instance can later be handed the
        // reset screen's intent through newIntent.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get(), R.id.tv_forgot_password);
        ForgetActivity forget = launch(ForgetActivity.class, started(login.get()));
        ((EditText) forget.findViewById(R.id.login_phone)).setText("13900000000");
        click(forget, R.id.tv_forgot_code);
        // A disabled code button means the code request has gone out, so the backend now has a
        // code to read.
        await(() -> !forget.findViewById(R.id.tv_forgot_code).isEnabled());
        ((EditText) forget.findViewById(R.id.forget_code)).setText(backend.smsCode("13900000000"));
        click(forget, R.id.forget_btn);
        // This is asserted at once, without waiting, so tapping forget_btn with a code must finish
        // the screen synchronously.
        assertTrue(forget.isFinishing());

        ForgetPasswordActivity reset = launch(ForgetPasswordActivity.class, started(forget));
        ((EditText) reset.findViewById(R.id.et_new_pass)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_confirm_pass)).setText("newpass1");
        click(reset, R.id.next_forgot_btn);
        await(reset::isFinishing);

        // The reset screen's intent goes to the existing login, which fills its phone field from
        // it.
        login.newIntent(started(reset));
        assertEquals("13900000000", ((EditText) login.get().findViewById(R.id.et_login_name)).getText().toString());
        assertEquals("newpass1", backend.find("members", m -> "13900000000".equals(m.getString("phone"))).getString("password"));
    }
}
