/*
 * Checks the search results screen launched with a searchType keyword. When logged in, the screen
 * shows the keyword, and the grid holds one matching product whose row opens the detail screen
 * with id 2. Without a login a toast asks the user to sign in and the grid stays empty.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchResultActivityTest extends AppTestBase {

    /**
     * Builds the same kind of intent the search screen sends, with the keyword under searchType.
     */
    private static SearchResultActivity results(String keyword) {
        return launch(SearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("searchType", keyword));
    }

    @Test
    public void productsNamedLikeTheKeywordFillTheGridAndOpenTheDetail() {
        loginAs("13800000000", "123456");
        SearchResultActivity results = results("苹果");
        assertEquals("苹果", ((TextView) results.findViewById(R.id.tv_search_result_key_words)).getText().toString());
        RecyclerView grid = results.findViewById(R.id.rvSearchResult);
        await(() -> grid.getAdapter().getItemCount() == 1);
        row(grid, 0).performClick();
        Intent detail = started(results);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
    }

    @Test
    public void withoutALoginNothingIsAsked() {
        SearchResultActivity results = results("苹果");
        // The toast is read without waiting and the count is 0, so the login check happens while
        // the screen is launched, before any list is filled.
        assertEquals("请先登录后再查询!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.rvSearchResult)).getAdapter().getItemCount());
    }
}
