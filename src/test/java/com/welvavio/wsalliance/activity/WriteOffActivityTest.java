/*
 * Checks the write-off screens. The paid-order list shows four rows, and tapping one opens a
 * details page. That page shows the verify code as text and as a QR image, and the image must
 * decode back to the same digits. An invalid order shows its stamp. A second test reaches the same
 * details page from the write-off button in the all-orders list, for a code that is already used.
 * The count, row, text, list and shown helpers come from the OrderScreens base.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WriteOffActivityTest extends OrderScreens {

    @Test
    public void listsPaidOrdersAndShowsTheVerifyCodeAsQrOrItsInvalidStamp() throws Exception {
        loginAs("13800000000", "123456");
        WriteOffActivity activity = launch(WriteOffActivity.class);
        RecyclerView orders = activity.findViewById(R.id.woRecyclerView);
        // Wait until all four rows are loaded before reading row 1, the paid order.
        await(() -> count(orders) == 4);
        View paid = row(orders, 1);
        assertEquals("NO: WS202405170004", text(paid, R.id.tv_write_off_number));
        assertEquals("肩颈理疗 60分钟", text(paid, R.id.tv_write_off_name));
        paid.performClick();

        // Robolectric does not start the next screen by itself, so the details screen is launched
        // from the intent that the list activity started.
        WriteOffDetailsActivity details = launch(WriteOffDetailsActivity.class, started(activity));
        View screen = details.getWindow().getDecorView();
        assertEquals("券码: 816204731958", text(screen, R.id.tv_verify_code));
        assertEquals("待使用", text(screen, R.id.tv_verify_status));
        // Decoding the drawn image proves the QR holds the same digits as the code text, not just
        // that some image was set.
        assertEquals("816204731958", qr((ImageView) details.findViewById(R.id.iv_verify_img)));

        // Row 3 is the invalid order. Its details page shows the 已失效 status and the used stamp.
        row(orders, 3).performClick();
        WriteOffDetailsActivity invalid = launch(WriteOffDetailsActivity.class, started(activity));
        assertEquals("已失效", text(invalid.getWindow().getDecorView(), R.id.tv_verify_status));
        assertTrue(shown(invalid.getWindow().getDecorView(), R.id.iv_verify_used));
    }

    @Test
    public void theOrderListsWriteOffButtonShowsAUsedCode() {
        loginAs("13800000000", "123456");
        AllOrderActivity activity = launch(AllOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("typeOrder", 3));
        RecyclerView receiving = list(activity, 3);
        await(() -> count(receiving) == 2);
        // Each order row holds its own nested rv_order list of products. The first product of
        // order row 1 carries the write-off button.
        View product = row(row(receiving, 1).findViewById(R.id.rv_order), 0);
        assertTrue(shown(product, R.id.tv_write_off));
        product.findViewById(R.id.tv_write_off).performClick();

        WriteOffDetailsActivity details = launch(WriteOffDetailsActivity.class, started(activity));
        View screen = details.getWindow().getDecorView();
        assertEquals("订单编号: WS202405150006", text(screen, R.id.tv_verify_number));
        assertEquals("券码: 816204730417", text(screen, R.id.tv_verify_code));
        assertEquals("已使用", text(screen, R.id.tv_verify_status));
        assertTrue(shown(screen, R.id.iv_verify_used));
        assertEquals("X 2", text(screen, R.id.tv_verify_sum));
    }

    /** What a scanner reads from the image. */
    private static String qr(ImageView image) throws Exception {
        // The cast requires the image view to hold a BitmapDrawable; any other drawable throws
        // ClassCastException and fails the test.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills the array row by row with a stride of w, which is the ARGB layout
        // RGBLuminanceSource reads. For example, a 300 by 300 image gives 90000 ints.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns luminance into black and white, and QRCodeReader decodes the
        // result. A missing or unreadable code makes decode throw, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
