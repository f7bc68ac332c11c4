/*
 * Checks SMS-code login. After the phone is entered and the agreement ticked, the code screen
 * shows which number the code went to. Its resend button stays disabled during a countdown, and a
 * resent code logs the user in and opens home. The enterCode and agree helpers are also used by
 * the register test.
 */
package com.welvavio.wsalliance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.HomeActivity;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.widget.VerCodeInputView;

import org.junit.Test;

import java.time.Duration;

public class CodeActivityTest extends AppTestBase {

    /** Types the code into the code boxes, as the keyboard would. */
    static void enterCode(Activity activity, String code) {
        // Every EditText child gets the whole code, so the test does not depend on how many boxes
        // the view contains.
        VerCodeInputView boxes = activity.findViewById(R.id.mCodeEditText);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            // Children that are not EditText views are skipped.
            if (boxes.getChildAt(i) instanceof EditText) {
                ((EditText) boxes.getChildAt(i)).setText(code);
            }
        }
    }

    /**
     * Ticks the cb_agreement box on whichever of these screens is passed in.
     */
    static void agree(Activity activity) {
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
    }

    @Test
    public void smsCodeLoginWithAResentCodeOpensHome() {
        CodeActivity code = launch(CodeActivity.class);
        ((EditText) code.findViewById(R.id.et_code_phone)).setText("13800000000");
        agree(code);
        click(code, R.id.code_btn);
        await(code::isFinishing);

        CodeReceiveActivity receive = launch(CodeReceiveActivity.class, started(code));
        assertEquals("验证码已发送至138****0000", ((TextView) receive.findViewById(R.id.tv_phone_code)).getText().toString());
        TextView resend = receive.findViewById(R.id.tv_resend_code);
        // Right after the code is sent, the resend button is disabled.
        assertFalse(resend.isEnabled());
        // Idling the main looper for 61 seconds lets the countdown run out without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", resend.getText().toString());
        click(receive, R.id.tv_resend_code);
        // Tapping resend disables the button again once a new code has been sent.
        await(() -> !resend.isEnabled());

        // The code read here is the one the backend holds after the resend.
        enterCode(receive, backend.smsCode("13800000000"));
        agree(receive);
        click(receive, R.id.btn_next_step);
        await(receive::isFinishing);

        assertEquals(HomeActivity.class.getName(), started(receive).getComponent().getClassName());
        assertTrue(TokenHelpers.getInstance().isLogin());
    }
}
