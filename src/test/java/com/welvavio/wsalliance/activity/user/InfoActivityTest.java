/*
 * Checks the profile screen. It shows the logged-in member and changes the nickname and gender
 * through dialogs and the avatar through the album picker. Each change is saved both on the
 * backend and in the locally stored member. Two more tests swap the stored access token for one
 * the server does not know. In the first, a fresh login renews the token and the change goes
 * through. In the second, the backend password no longer matches, so the re-login fails, an expiry
 * toast appears and nothing changes.
 */
package com.welvavio.wsalliance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.AccessTokenModel;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import backend.Backend;

public class InfoActivityTest extends AppTestBase {

    /**
     * Reads the current text of a TextView on the profile.
     */
    private static String text(InfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /**
     * Returns the backend record with id 1, which the tests treat as the account that loginAs
     * opens.
     */
    private static JSONObject member() {
        return backend.find("members", m -> m.getIntValue("id") == 1);
    }

    /**
     * Returns the app's local member store, which is read after each change to confirm it was
     * updated.
     */
    private static UserUtil user() {
        return UserUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void profileShowsTheMemberAndChangesNicknameGenderAndAvatar() throws Exception {
        loginAs("13800000000", "123456");
        InfoActivity info = launch(InfoActivity.class);
        assertEquals("138****0000", text(info, R.id.tv_phone_number));
        assertEquals("小鲸", text(info, R.id.tv_nickname));
        assertEquals("男", text(info, R.id.tv_gender));

        click(info, R.id.tv_nickname);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("大鲸");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        await(() -> "大鲸".equals(text(info, R.id.tv_nickname)));
        assertEquals("大鲸", member().getString("nickname"));

        click(info, R.id.tv_gender);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_female).performClick();
        // Choosing female stores general 1, both locally and, as the next line checks, on the
        // backend.
        await(() -> user().getShopMemberBean().getGeneral() == 1);
        assertEquals(1, member().getIntValue("general"));

        // the album: the system asks for the storage permission, the user allows it, the picker returns a picture
        click(info, R.id.iv_head_info);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        // Robolectric records the permission request instead of showing a system prompt. Its
        // request code and permission list are reused below to answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        // In Robolectric the permission request shows up as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(info).getAction());
        // Lets work posted to the main looper within the next two seconds run before the answer is
        // given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Granting on the application as well keeps later permission checks in line with the
        // result passed to onRequestPermissionsResult.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With the permission granted, the picker's activity is the next one started.
        assertEquals(PictureSelectorSupporterActivity.class.getName(), started(info).getComponent().getClassName());

        // A real 64 by 64 PNG is written to the cache so the upload has a file to send.
        File picture = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // Rather than driving the picker's screens, the test calls its result listener directly
        // with the one picture.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        // The avatar stays empty until the upload finishes and the local member is updated.
        await(() -> !user().getShopMemberBean().getAvatar().isEmpty());

        String avatar = user().getShopMemberBean().getAvatar();
        // The new avatar points under Backend.FILES and matches the avatar saved in the backend
        // record.
        assertTrue(avatar.startsWith(Backend.FILES));
        assertEquals(avatar, member().getString("avatar"));
        // the stand-in serves the upload back: the new avatar is drawn (a failed load leaves the circle empty)
        await(() -> ((ImageView) info.findViewById(R.id.iv_head_info)).getDrawable() != null);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsRenewedByLoggingInAgain() {
        loginAs("13800000000", "123456");
        AccessTokenModel stored = TokenHelpers.getInstance().getAccessTokenModel();
        // The token is replaced with one the server does not know, while the rest of the stored
        // model stays as it was.
        stored.setAccess_token("expired");
        TokenHelpers.getInstance().setAccessToken(stored);

        InfoActivity info = launch(InfoActivity.class);
        // The gender change is the request that meets the unknown token.
        click(info, R.id.tv_gender);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_others).performClick();
        // Reaching general 2 means the request succeeded after the new login.
        await(() -> user().getShopMemberBean().getGeneral() == 2);

        assertEquals(2, member().getIntValue("general"));
        // The unknown token has been replaced by the renewed one.
        assertNotEquals("expired", TokenHelpers.getInstance().accessToken());
    }

    @Test
    public void aReLoginTheServerRefusesHandsBackTheExpiredAnswer() {
        loginAs("13800000000", "123456");
        AccessTokenModel stored = TokenHelpers.getInstance().getAccessTokenModel();
        stored.setAccess_token("expired");
        TokenHelpers.getInstance().setAccessToken(stored);
        // Changing the backend password makes the automatic re-login fail.
        member().put("password", "654321");

        InfoActivity info = launch(InfoActivity.class);
        click(info, R.id.tv_gender);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_others).performClick();
        awaitToast("登录状态已过期,请重新登录");
        // The gender keeps its old value because the request never succeeded.
        assertNotEquals(2, member().getIntValue("general"));
    }
}
