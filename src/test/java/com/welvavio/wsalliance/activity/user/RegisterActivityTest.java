/*
 * Checks registration. From login, a phone and a ticked agreement lead to the code screen with
 * codeType "1". The texted code leads to a password screen. Saving returns to the same login with
 * the phone filled in and the password stored on the backend. A second test opens the password
 * screen directly and, with the network off, expects a connection toast and the screen to stay
 * open.
 */
package com.welvavio.wsalliance.activity.user;

import static com.welvavio.wsalliance.activity.user.CodeActivityTest.agree;
import static com.welvavio.wsalliance.activity.user.CodeActivityTest.enterCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class RegisterActivityTest extends AppTestBase {

    @Test
    public void registeringSetsThePasswordAndReturnsToLoginWithThePhone() {
        // Built with a controller so the later newIntent reaches this same login.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get(), R.id.tv_register_now);
        RegisterActivity register = launch(RegisterActivity.class, started(login.get()));
        ((EditText) register.findViewById(R.id.et_register_phone)).setText("13700000000");
        agree(register);
        click(register, R.id.register_btn);
        await(register::isFinishing);

        Intent next = started(register);
        // The register screen passes codeType as the string "1", not as an int.
        assertEquals("1", next.getStringExtra("codeType"));
        CodeReceiveActivity receive = launch(CodeReceiveActivity.class, next);
        // Reuses the code login test's helpers to fill the code boxes and tick the agreement.
        enterCode(receive, backend.smsCode("13700000000"));
        agree(receive);
        click(receive, R.id.btn_next_step);
        await(receive::isFinishing);

        CodeRegisterActivity password = launch(CodeRegisterActivity.class, started(receive));
        ((EditText) password.findViewById(R.id.new_password)).setText("abc123");
        ((EditText) password.findViewById(R.id.confirm_password)).setText("abc123");
        agree(password);
        click(password, R.id.next_step_btn);
        await(password::isFinishing);

        // The password screen's intent is handed to the existing login, which fills its phone
        // field from it.
        login.newIntent(started(password));
        assertEquals("13700000000", ((EditText) login.get().findViewById(R.id.et_login_name)).getText().toString());
        assertEquals("abc123", backend.find("members", m -> "13700000000".equals(m.getString("phone"))).getString("password"));
    }

    @Test
    public void aPasswordThatCantBeSentIsReported() throws Exception {
        // The phone and code extras take the place of the earlier steps, so the screen opens as if
        // the code had already been checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeRegisterActivity.class).putExtra("phone", "13700000000").putExtra("code", "1234");
        CodeRegisterActivity password = launch(CodeRegisterActivity.class, intent);
        ((EditText) password.findViewById(R.id.new_password)).setText("abc123");
        ((EditText) password.findViewById(R.id.confirm_password)).setText("abc123");
        agree(password);
        // Inside offline, the request cannot connect, and the screen reports 网络连接错误(Connect).
        offline(() -> {
            click(password, R.id.next_step_btn);
            awaitToast("网络连接错误(Connect)");
        });
        // A failed send leaves the screen open, so the user can try again.
        assertFalse(password.isFinishing());
    }
}
