package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.welvavio.common.utils.MVUtils;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstRunShowsThePrivacyDialogAndAgreeingOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_positive).performClick();

        assertTrue(MVUtils.getBoolean("kind_reminder", false));
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }
}
