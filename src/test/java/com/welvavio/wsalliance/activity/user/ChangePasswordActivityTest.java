/*
 * Checks the password change. A wrong old password is refused with a toast. The right one updates
 * the member's password on the backend, ends the session, stores the new password in encoded form,
 * and opens the login screen.
 */
package com.welvavio.wsalliance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.welvavio.common.utils.DESUtil;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.utils.TokenHelpers;

import org.junit.Test;

public class ChangePasswordActivityTest extends AppTestBase {

    /**
     * Fills the new and confirm fields with the same value, so only the old password decides the
     * outcome.
     */
    private static void type(ChangePasswordActivity change, String old, String password) {
        ((EditText) change.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText(password);
    }

    @Test
    public void theOldPasswordIsCheckedThenTheNewOneIsSavedAndLoginShown() {
        loginAs("13800000000", "123456");
        InfoActivity info = launch(InfoActivity.class);
        click(info, R.id.tv_change_password);
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, started(info));

        type(change, "654321", "abcdef");
        click(change, R.id.save_btn);
        awaitToast("输入的旧密码有误,请重新输入");

        type(change, "123456", "abcdef");
        click(change, R.id.save_btn);
        // Success finishes the screen, so waiting for that means the save request has completed.
        await(change::isFinishing);

        assertEquals(LoginActivity.class.getName(), started(change).getComponent().getClassName());
        assertEquals("abcdef", backend.find("members", m -> m.getIntValue("id") == 1).getString("password"));
        assertFalse(TokenHelpers.getInstance().isLogin());
        // Decoding with the same key the app uses shows the stored value is the new password in
        // its encoded form.
        assertEquals("abcdef", DESUtil.decode("YOUR_DES_KEY", TokenHelpers.getInstance().password()));
    }
}
