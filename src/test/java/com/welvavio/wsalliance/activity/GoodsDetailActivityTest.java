/*
 * Tests the goods detail screen against the test backend. It covers product data, the deduction
 * and review summary, the review picture viewer, favouriting, and the SKU sheet for adding to cart
 * and buying now. It also covers sharing a QR poster and the guest and quantity limits. Reviews
 * are inserted before launch so the summary has content, and loading is judged by several views
 * being filled or visible together.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.GoodsDetailModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GoodsDetailActivityTest extends AppTestBase {

    /**
     * Reads text from any view tree, so it also works on dialog windows and the decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheProductAndAddsTheChosenSkuToTheCart() throws Exception {
        loginAs("13800000000", "123456");
        // This review for product 1 by another member is what makes the view-all label read
        // 查看全部(1).
        backend.insert("evaluates", new JSONObject().fluentPut("productId", 1).fluentPut("memberId", 2).fluentPut("nickname", "阿海")
                .fluentPut("avatar", "").fluentPut("content", "很甜").fluentPut("picture", "https://shop.example/img/e1.png")
                .fluentPut("stars", 4).fluentPut("flagAnonymous", 0).fluentPut("createTime", "2024-05-01 10:00:00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", 1);
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class, intent);
        // Together, the three conditions mark the detail, the deduction and the favourite button
        // as loaded before anything is read.
        await(() -> text(detail.getWindow().getDecorView(), R.id.tv_view_all).equals("查看全部(1)")
                && detail.findViewById(R.id.rl_deduction).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.tv_collect).getVisibility() == View.VISIBLE);
        View root = detail.getWindow().getDecorView();
        assertEquals("赣南脐橙 5斤装", text(root, R.id.tv_product_name));
        assertEquals("¥ 39.9", text(root, R.id.tv_detail_price));
        assertEquals("当前可抵现: 2.0元", text(root, R.id.tv_amount_money));
        assertEquals("很甜", text(root, R.id.tv_evaluate_check));
        assertEquals("好", text(root, R.id.tv_rating_check));
        RecyclerView pictures = detail.findViewById(R.id.rv_evaluate_img);
        // Measuring and laying out by hand makes the RecyclerView bind its rows, so a view holder
        // exists for position 0.
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1000, 1000);
        // PictureSelector ignores taps within 600 ms of the device clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a review picture opens an activity from the picture library.
        assertTrue(started(detail).getComponent().getClassName().startsWith("com.luck.picture.lib"));
        // the visit left a footprint; the heart marks it a favourite
        JSONObject footprint = backend.find("favorites", f -> f.getIntValue("memberId") == 1 && f.getIntValue("productId") == 1);
        // The current flag is read first so the toggle is checked in either direction: 0 becomes 1
        // and 1 becomes 0.
        int flag = footprint.getIntValue("flagFavorite");
        click(detail, R.id.tv_collect);
        // The wait polls the row object returned by find and relies on the backend updating that
        // same object.
        await(() -> footprint.getIntValue("flagFavorite") == 1 - flag);

        click(detail, R.id.tv_add_shop_cart);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView skus = sheet.findViewById(R.id.rvSpecifications);
        skus.measure(0, 0);
        skus.layout(0, 0, 1000, 1000);
        // Position 1 of the SKU list is chosen, and its price 71.82 replaces the product's base
        // price on the sheet.
        skus.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("¥ 71.82", text(sheet.getWindow().getDecorView(), R.id.tv_cart_price));
        // One tap on plus raises the quantity from 1 to 2 before the line is added.
        sheet.findViewById(R.id.iv_cart_add).performClick();
        sheet.findViewById(R.id.tv_add_cart).performClick();
        // The cart badge counts lines, not units, so one line of two items shows 1.
        await(() -> "1".equals(text(root, R.id.tv_shop_cart_num)));
        JSONObject row = backend.find("carts", c -> c.getIntValue("memberId") == 1);
        // The stored line keeps the chosen SKU as normsId 12 and the quantity as 2.
        assertEquals(12, row.getIntValue("normsId"));
        assertEquals(2, row.getIntValue("productNumber"));

        click(detail, R.id.tv_buy_now);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy_now_cart).performClick();
        Intent buy = started(detail);
        assertEquals(ConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
        // Buy now reuses the sheet's state: SKU index 1 and quantity 2 go into the confirm intent
        // together with the product model.
        assertEquals(1, buy.getIntExtra("positionNorm", -1));
        assertEquals(2, buy.getIntExtra("cartNum", -1));
        assertEquals(1, ((GoodsDetailModel) buy.getParcelableExtra("goodsDetail")).getId());

        click(detail, R.id.rl_shop_cart);
        Intent home = started(detail);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // the running home screen comes forward (and the bus turns it to the cart), no second one is stacked
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, detail.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
    }

    @Test
    public void theSheetWaitsForTheDetailBeansCountByTensAndAReviewWithoutPicturesShowsNone() {
        // The member's bean balance is set to 150 before login. The deduction label then shows
        // 1.50元 with two decimals, where the default member's shows 2.0元.
        backend.find("members", m -> m.getIntValue("id") == 1).put("whaleBean", 150);
        loginAs("13800000000", "123456");
        backend.insert("evaluates", new JSONObject().fluentPut("productId", 1).fluentPut("memberId", 2).fluentPut("nickname", "阿海")
                .fluentPut("avatar", "").fluentPut("content", "很甜").fluentPut("picture", "")
                .fluentPut("stars", 4).fluentPut("flagAnonymous", 0).fluentPut("createTime", "2024-05-01 10:00:00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", 1);
        GoodsDetailActivity detail;
        // The launch and the sheet tap both happen while this thread holds the backend's monitor.
        // Afterwards the screen must still fill in the review count and the deduction.
        synchronized (backend) {
            detail = launch(GoodsDetailActivity.class, intent);
            click(detail, R.id.tv_add_shop_cart);
        }
        View root = detail.getWindow().getDecorView();
        await(() -> text(root, R.id.tv_view_all).equals("查看全部(1)") && text(root, R.id.tv_amount_money).equals("当前可抵现: 1.50元"));
        // An empty picture string yields no picture rows.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.rv_evaluate_img)).getAdapter().getItemCount());
    }

    @Test
    public void shareShowsTheQrPosterAndSavesItToTheGallery() {
        loginAs("13800000000", "123456");
        // Storage permissions are granted up front because the test ends by saving the poster to
        // the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", 2);
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class, intent);
        await(() -> detail.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE);
        click(detail, R.id.iv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("小鲸", text(share.getWindow().getDecorView(), R.id.tv_nick_name));
        // The QR image is read back as a bitmap to prove one was generated and set.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        assertNotNull(qr);
        share.findViewById(R.id.tv_save_local).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save also dismisses the share dialog.
        assertTrue(!share.isShowing());
    }

    @Test
    public void quantityStaysAtLeastOneAndAGuestCannotAddToTheCart() {
        // There is no login here, so the test runs as a guest on product 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", 3);
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class, intent);
        await(() -> detail.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_select_goods);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_cart_down).performClick();
        // At quantity 1 the minus button refuses with a toast, and the quantity stays at 1.
        assertEquals("不能再减少了", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.tv_add_cart).performClick();
        assertEquals("您还没有登录,请登录在下单!", ShadowToast.getTextOfLatestToast());
        // The guest's add is stopped before anything reaches the backend's carts table.
        assertTrue(backend.table("carts").isEmpty());
    }
}
