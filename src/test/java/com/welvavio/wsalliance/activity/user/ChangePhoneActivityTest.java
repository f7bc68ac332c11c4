/*
 * Checks the two-step phone change started from the profile. First the old number, shown masked,
 * is verified with a texted code. Then a new number is bound with its own code. Afterwards the
 * backend member and the stored token data hold the new number. Once the result is handed back,
 * the profile shows it too.
 */
package com.welvavio.wsalliance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.utils.TokenHelpers;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ChangePhoneActivityTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theOldPhoneIsVerifiedThenTheNewOneBoundAndShownInTheProfile() {
        loginAs("13800000000", "123456");
        InfoActivity info = launch(InfoActivity.class);
        click(info, R.id.tv_phone_number);
        // The profile starts the change screen for a result, so the request is kept in order to
        // pass the result back later.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        ChangePhoneActivity change = launch(ChangePhoneActivity.class, request.intent);
        assertEquals("138****0000", ((TextView) change.findViewById(R.id.tv_old_phone)).getText().toString());

        click(change, R.id.tv_obtain_code);
        // Wait until the backend has recorded a code for this number before typing it in.
        await(() -> backend.smsCode("13800000000") != null);
        type(change, R.id.et_unbind_code, backend.smsCode("13800000000"));
        click(change, R.id.btn_next_modify);
        // rl_news becoming visible marks the second step, where the new number is entered.
        await(() -> change.findViewById(R.id.rl_news).getVisibility() == View.VISIBLE);

        type(change, R.id.et_phone_new, "13600000000");
        click(change, R.id.tv_obtain_code_new);
        await(() -> backend.smsCode("13600000000") != null);
        type(change, R.id.et_bind_code_new, backend.smsCode("13600000000"));
        // The same btn_next_modify button drives both steps.
        click(change, R.id.btn_next_modify);
        await(change::isFinishing);

        assertEquals("13600000000", backend.find("members", m -> m.getIntValue("id") == 1).getString("phone"));
        assertEquals("13600000000", TokenHelpers.getInstance().phone());
        // Robolectric does not deliver activity results on its own, so the change screen's result
        // code and intent are fed back to the profile by hand.
        shadowOf(info).receiveResult(request.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // The profile masks the middle four digits, so 13600000000 becomes 136****0000.
        assertEquals("136****0000", ((TextView) info.findViewById(R.id.tv_phone_number)).getText().toString());
    }
}
