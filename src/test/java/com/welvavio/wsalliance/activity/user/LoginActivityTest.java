/*
 * Checks password login. The show-password box toggles masking, and login is refused until the
 * agreement is ticked. A successful login opens home and stores the token, the encoded password
 * and the member id. A second test shows that an empty phone and a wrong password are refused with
 * toasts, leaving the user logged out on the login screen.
 */
package com.welvavio.wsalliance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welvavio.common.utils.DESUtil;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.HomeActivity;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestBase {

    /**
     * Fills the phone and password fields; an empty phone is typed as "".
     */
    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
    }

    @Test
    public void passwordLoginStoresTheTokenAndMemberAndOpensHome() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, "13800000000", "123456");
        EditText password = login.findViewById(R.id.et_login_password);
        // The password field is masked by default.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) login.findViewById(R.id.cb_login_pwd_show)).setChecked(true);
        // Ticking the box removes the password transformation, so the text becomes readable.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        click(login, R.id.login_btn);
        // The first tap, without the agreement ticked, only shows this toast.
        awaitToast("请阅读并同意用户协议和隐私政策");
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        click(login, R.id.login_btn);
        await(login::isFinishing);

        assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(TokenHelpers.getInstance().isLogin());
        // The password is kept encoded, and decoding it with the same key gives back 123456.
        assertEquals("123456", DESUtil.decode("YOUR_DES_KEY", TokenHelpers.getInstance().password()));
        // Member id 1 is the account for 13800000000.
        assertEquals(1, UserUtil.getInstance(RuntimeEnvironment.getApplication()).userId());
    }

    @Test
    public void anEmptyPhoneAndAWrongPasswordAreRefused() {
        LoginActivity login = launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        type(login, "", "123456");
        click(login, R.id.login_btn);
        awaitToast("账户不能为空");

        type(login, "13800000000", "111111");
        click(login, R.id.login_btn);
        awaitToast("账号或密码错误");
        // A failed login creates no session and leaves the screen open.
        assertFalse(TokenHelpers.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }
}
