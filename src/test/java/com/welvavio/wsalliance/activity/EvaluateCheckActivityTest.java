/*
 * Checks the review list for a product. Reached from an already-reviewed finished order, the list
 * puts the member's own review first and other members' reviews after it. Direct launches cover a
 * product the member has not reviewed and, as a guest, a product with no reviews at all.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EvaluateCheckActivityTest extends OrderScreens {

    @Test
    public void ownReviewComesFirstThenTheProductsOthers() {
        loginAs("13800000000", "123456");
        AllOrderActivity orders = launch(AllOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("typeOrder", 4));
        RecyclerView finished = list(orders, 4);
        await(() -> count(finished) == 3);
        // Row 1 of the finished list has already been reviewed, so its product offers the
        // view-review action.
        View product = row(row(finished, 1).findViewById(R.id.rv_order), 0);
        assertEquals("查看评价", text(product, R.id.tv_evaluate_order));
        product.findViewById(R.id.tv_evaluate_order).performClick();

        EvaluateCheckActivity reviews = launch(EvaluateCheckActivity.class, started(orders));
        RecyclerView rows = reviews.findViewById(R.id.rv_evaluate_check);
        await(() -> count(rows) == 2);
        View own = row(rows, 0);
        assertEquals("小鲸", text(own, R.id.tv_evaluate_check_name));
        assertEquals("补水效果很好,敷完脸不干了", text(own, R.id.tv_evaluate_check));
        assertEquals("非常好", text(own, R.id.tv_rating_check));
        assertEquals(1, count(own.findViewById(R.id.rv_evaluate_img)));
        // An anonymous review shows a generic buyer label instead of a name, and a review without
        // pictures has an empty picture list.
        View other = row(rows, 1);
        assertEquals("匿名买家", text(other, R.id.tv_evaluate_check_name));
        assertEquals("好", text(other, R.id.tv_rating_check));
        assertEquals(0, count(other.findViewById(R.id.rv_evaluate_img)));
    }

    @Test
    public void aMemberWithoutOwnReviewSeesTheProductsReviews() {
        loginAs("13800000000", "123456");
        // Launched with only productId 2, the screen shows that product's single review together
        // with its two pictures.
        EvaluateCheckActivity reviews = launch(EvaluateCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateCheckActivity.class).putExtra("productId", 2));
        RecyclerView rows = reviews.findViewById(R.id.rv_evaluate_check);
        await(() -> count(rows) == 1);
        assertEquals("阿海", text(row(rows, 0), R.id.tv_evaluate_check_name));
        assertEquals(2, count(row(rows, 0).findViewById(R.id.rv_evaluate_img)));
    }

    @Test
    public void aProductWithoutReviewsSaysSo() {
        // Without a login and with no reviews for product 3, the screen shows a toast rather than
        // rows.
        launch(EvaluateCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateCheckActivity.class).putExtra("productId", 3));
        awaitToast("暂无评论");
    }
}
