/*
 * Covers writing a product review from the finished-orders tab. The order list is built through an
 * ActivityController so it can be stopped while the review screen runs and restarted afterwards.
 * That restart is when it must reload and change the review button's label. The second test
 * launches the review screen directly with blank text and checks the fallback review that gets
 * stored.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import backend.Backend;

public class EvaluateActivityTest extends OrderScreens {

    @Test
    public void reviewWithRatingTextAndPictureIsStoredAndTheFinishedListReloads() throws Exception {
        loginAs("13800000000", "123456");
        // typeOrder 4 opens the list on the finished tab, whose RecyclerView is the one list(…, 4)
        // returns.
        ActivityController<AllOrderActivity> orders = Robolectric.buildActivity(AllOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("typeOrder", 4)).setup();
        RecyclerView finished = list(orders.get(), 4);
        await(() -> count(finished) == 3);
        // The product row sits in a nested list inside the first order row.
        View product = row(row(finished, 0).findViewById(R.id.rv_order), 0);
        assertEquals("陕西红富士苹果", text(product, R.id.tv_product_names));
        assertEquals("晒单评价", text(product, R.id.tv_evaluate_order));
        product.findViewById(R.id.tv_evaluate_order).performClick();
        Intent open = started(orders.get());
        // Pausing and stopping the list mirrors it going to the background while the review screen
        // is on top.
        orders.pause().stop();

        EvaluateActivity evaluate = launch(EvaluateActivity.class, open);
        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(0);
        assertEquals("非常差", text(evaluate.getWindow().getDecorView(), R.id.tv_rating));
        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
        assertEquals("好", text(evaluate.getWindow().getDecorView(), R.id.tv_rating));
        ((EditText) evaluate.findViewById(R.id.et_evaluate)).setText("  苹果又脆又甜,个头也大  ");
        ((CheckBox) evaluate.findViewById(R.id.cb_anonymous)).setChecked(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(evaluate.findViewById(R.id.rv_evaluate), 0).findViewById(R.id.im_show_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apples.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(file.getPath(), "image/png"));
        // The picked file is handed straight to the selector's result listener instead of running
        // the selector's activity.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);

        click(evaluate, R.id.tv_evaluate_submit);
        await(evaluate::isFinishing);
        JSONObject review = backend.find("evaluates", e -> e.getIntValue("productId") == 2 && e.getIntValue("memberId") == 1);
        // Surrounding spaces are trimmed from the stored text.
        assertEquals("苹果又脆又甜,个头也大", review.getString("content"));
        assertEquals(4, review.getIntValue("stars"));
        // Ticking the anonymous box stores flagAnonymous 1, and the review is tied to order 7 and
        // product 2.
        assertEquals(1, review.getIntValue("flagAnonymous"));
        assertEquals(7, review.getIntValue("orderId"));
        String picture = review.getString("picture");
        // The uploaded picture's URL lies under the backend's file root and keeps the file name.
        assertEquals(true, picture.startsWith(Backend.FILES) && picture.endsWith("apples.png"));

        // Restarting and resuming the list makes it reload, after which the first order's product
        // offers 查看评价 instead of 晒单评价.
        orders.restart().resume();
        await(() -> shows(row(finished, 0).findViewById(R.id.rv_order), 0, R.id.tv_evaluate_order, "查看评价"));
    }

    @Test
    public void anEmptyReviewIsSentAsTheSystemReview() {
        loginAs("13800000000", "123456");
        // The extras give order id 7 as a long, the order number, product 8 and a typeFragment of
        // -1.
        EvaluateActivity evaluate = launch(EvaluateActivity.class, new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
                .putExtra("id", 7L).putExtra("orderId", "WS202405140007").putExtra("productId", 8).putExtra("typeFragment", "-1"));
        ((EditText) evaluate.findViewById(R.id.et_evaluate)).setText("   ");
        click(evaluate, R.id.tv_evaluate_submit);
        await(evaluate::isFinishing);
        JSONObject review = backend.find("evaluates", e -> e.getIntValue("productId") == 8);
        // Blank text makes the screen submit a fixed system text with 5 stars, and the untouched
        // anonymous box stores 0.
        assertEquals("该评论为系统评论", review.getString("content"));
        assertEquals(5, review.getIntValue("stars"));
        assertEquals(0, review.getIntValue("flagAnonymous"));
    }
}
