/*
 * Checks the bean screen. The count passed in the whaleNum extra is shown inside a sentence. The
 * record list fills a first page of ten rows and grows to thirteen after scrolling to its end.
 * Without a login, the loading view is hidden and the empty view is shown.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WhaleActivityTest extends AppTestBase {

    @Test
    public void showsTheBeanCountAndPagesThroughBeanRecords() {
        loginAs("13800000000", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhaleActivity.class).putExtra("whaleNum", "200");
        WhaleActivity whale = launch(WhaleActivity.class, intent);
        assertEquals("当前 200 个鲸豆", ((TextView) whale.findViewById(R.id.tv_whale_num)).getText().toString());

        RecyclerView list = whale.findViewById(R.id.recycler_view);
        // The rows arrive asynchronously, so the test waits for all ten before it reads any child
        // view.
        await(() -> list.getAdapter().getItemCount() == 10);
        TextView first = list.getChildAt(0).findViewById(R.id.whale_num);
        assertEquals("-5", first.getText().toString());
        // A negative amount such as -5 is drawn in the c_67c23a colour.
        assertEquals(whale.getColor(R.color.c_67c23a), first.getCurrentTextColor());
        // Scrolling to row 9, the last of the first ten, is expected to load more rows: a count of
        // 13 means three more records were appended.
        list.smoothScrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void withoutALoginTheListStopsLoading() {
        // There is no loginAs call here, so the screen starts with no stored session.
        WhaleActivity whale = launch(WhaleActivity.class);
        assertEquals(View.GONE, whale.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, whale.findViewById(R.id.empty_view).getVisibility());
    }
}
