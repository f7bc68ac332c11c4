/*
 * Drives the refund screen for order 3 as a logged-in member and checks what reaches the test
 * backend. A shared opener logs in, launches the screen with the order's id and number, and picks
 * spinner entry 4, which reveals the free-text reason box. One test fills the box, adds two
 * pictures through the picture-selector callback and submits. The other submits blank text and
 * expects a refusal, with the order left unchanged.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import backend.Backend;

public class ApplyRefundActivityTest extends OrderScreens {

    /**
     * Both tests start here. The login comes before the launch, and the reason box is only awaited
     * after the selection, since choosing entry 4 is what makes it shown.
     */
    private ApplyRefundActivity openForOrder3() {
        loginAs("13800000000", "123456");
        ApplyRefundActivity apply = launch(ApplyRefundActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class)
                .putExtra("id", 3).putExtra("orderId", "WS202405180003"));
        await(() -> true);
        ((Spinner) apply.findViewById(R.id.mSpinner)).setSelection(4, false);
        await(() -> apply.findViewById(R.id.et_refund_reason).isShown());
        return apply;
    }

    @Test
    public void otherReasonWithTextAndTwoPicturesIsUploadedAndRequested() throws Exception {
        ApplyRefundActivity apply = openForOrder3();
        ((EditText) apply.findViewById(R.id.et_refund_reason)).setText("收到的大米受潮结块");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = apply.findViewById(R.id.rv_upload_img_refund);
        // Row 0 of the picture list holds the gallery button, and tapping it opens a bottom sheet
        // that offers the album.
        row(pictures, 0).findViewById(R.id.im_show_gallery).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Advancing the main looper a second lets the sheet settle and moves the clock past the
        // selector's early-tap guard before the album tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sheet.findViewById(R.id.tv_album).performClick();
        // The album tap only starts the selector's activity. The test never runs it and instead
        // hands the picked files straight to its result listener.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", started(apply).getComponent().getClassName());

        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"bag.png", "rice.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(LocalMedia.generateLocalMedia(file.getPath(), "image/png"));
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // Two picked pictures give three rows, so the list keeps one row beyond the pictures.
        await(() -> count(pictures) == 3);

        click(apply, R.id.tv_apply_for_refund);
        await(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The screen finishes with RESULT_OK and the string 200 under the data extra.
        assertEquals("200", shadowOf(apply).getResultIntent().getStringExtra("data"));
        JSONObject order = backend.find("orders", o -> o.getIntValue("id") == 3);
        assertEquals(6, order.getIntValue("payStatus"));
        JSONObject reason = order.getJSONObject("refundDescription");
        // Choosing entry 4 stores that entry's label and a colon in front of the typed text.
        assertEquals("其他:收到的大米受潮结块", reason.getString("content"));
        // Picture URLs come back comma-joined in the order they were picked, each under the
        // backend's file root.
        String[] urls = reason.getString("img").split(",");
        assertEquals(2, urls.length);
        assertTrue(urls[0], urls[0].startsWith(Backend.FILES) && urls[0].endsWith("bag.png"));
        assertTrue(urls[1], urls[1].endsWith("rice.png"));
    }

    @Test
    public void otherReasonWithoutTextIsRefused() {
        ApplyRefundActivity apply = openForOrder3();
        ((EditText) apply.findViewById(R.id.et_refund_reason)).setText("   ");
        click(apply, R.id.tv_apply_for_refund);
        assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
        assertEquals(1, backend.find("orders", o -> o.getIntValue("id") == 3).getIntValue("payStatus"));
    }
}
