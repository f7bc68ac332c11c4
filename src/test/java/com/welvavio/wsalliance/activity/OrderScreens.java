/*
 * Static helpers for the order screen tests. list waits for a pager page's fragment and returns
 * its RecyclerView. count, text, shown, shows and showsEmpty read what rows and status views
 * display. pullToRefresh imitates a finger drag on the list's SwipeRefreshLayout. All of them
 * expect the activity to be set up already and drive views on the main looper.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import java.lang.reflect.Field;

/** What a user sees and does on the order screens: pages of a tab pager, list rows, pull to refresh. */
abstract class OrderScreens extends AppTestBase {

    /** The list of the pager's page (a FragmentStateAdapter names its fragments "f" + position). */
    static RecyclerView list(FragmentActivity activity, int page) {
        // A one-slot array lets the await lambda keep the fragment it found, because a lambda
        // cannot assign a local variable. The view is checked as well because a fragment can be
        // found before its view exists.
        Fragment[] f = new Fragment[1];
        await(() -> (f[0] = activity.getSupportFragmentManager().findFragmentByTag("f" + page)) != null
                && f[0].getView() != null);
        return f[0].getView().findViewById(R.id.recycler_view);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** True once the list's row shows that text in that view (false while the row isn't laid out). */
    static boolean shows(RecyclerView list, int position, int id, String text) {
        // Scrolling and then idling the main looper lets the RecyclerView lay out the row, so a
        // position that starts off screen can still get a holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && text.equals(text(holder.itemView, id));
    }

    /** True when the list's status view shows its empty state. */
    static boolean showsEmpty(RecyclerView list) {
        View status = list;
        // Climbs the parents until it reaches the view with id mMultipleStatusView, so the list
        // must sit inside such a view.
        while (status.getId() != R.id.mMultipleStatusView) {
            status = (View) status.getParent();
        }
        View empty = status.findViewById(R.id.empty_view);
        return empty != null && empty.getVisibility() == View.VISIBLE && !list.isShown();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Drags the list's pull-to-refresh layout down from the top and lets go. Robolectric never draws a frame,
     * so the spinner's legacy view animation can't end by itself: it is ended here as the next frames would.
     */
    static void pullToRefresh(RecyclerView list) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 50 and moves in 30-pixel steps from 70 to 1200, then lifts at 1200.
        // The pull goes well past the distance needed to start a refresh, which the assertion
        // below checks.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 1200; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue("pulled far enough", layout.isRefreshing());
        // Reflection reaches the private mRefreshListener field. The name must match the
        // SwipeRefreshLayout in use, or getDeclaredField throws NoSuchFieldException.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(layout)).onAnimationEnd(null);
    }
}
