/*
 * Checks the reservation screen, whose chapters come from a bundled asset, so no login is needed:
 * four left categories and ten right items. Tapping left row 2 scrolls the right list so that item
 * 5, the first item of that chapter, is on top. Smooth-scrolling the right list to item 3 moves
 * the left selection to row 1 and paints that row white.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.ReservationLeftAdapter;

import org.junit.Test;

import java.time.Duration;

public class ReservationActivityTest extends AppTestBase {

    @Test
    public void chaptersFromTheAssetKeepTheLeftAndRightListsInStep() {
        ReservationActivity reservation = launch(ReservationActivity.class);
        RecyclerView left = reservation.findViewById(R.id.rRecyclerViewLeft);
        RecyclerView right = reservation.findViewById(R.id.rRecyclerViewRight);
        assertEquals(4, left.getAdapter().getItemCount());
        assertEquals(10, right.getAdapter().getItemCount());
        assertEquals("染发", ((TextView) left.getChildAt(2).findViewById(R.id.tv_goods_left_name)).getText().toString());

        left.getChildAt(2).performClick();
        // Idling the main looper runs the posted scroll, so the first visible position can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager rightLayout = (LinearLayoutManager) right.getLayoutManager();
        assertEquals(5, rightLayout.findFirstVisibleItemPosition());
        assertEquals("染发", ((TextView) rightLayout.findViewByPosition(5).findViewById(R.id.tv_reservation_name)).getText().toString());

        right.smoothScrollToPosition(3);
        // Three seconds of looper time let the smooth scroll finish and the right list's scroll
        // handling update the left adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ReservationLeftAdapter leftAdapter = (ReservationLeftAdapter) left.getAdapter();
        assertEquals(1, leftAdapter.getLastPressIndex());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) left.getChildAt(1).getBackground()).getColor());
    }
}
