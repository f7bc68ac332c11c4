/*
 * Exercises the search screen's history, stored as a JSON array string under search_history_key.
 * Each send starts SearchResultActivity with the keyword as searchType, and then the screen is
 * paused and resumed as if the user came back. The test checks trimming and that an empty input
 * searches the hint. It also checks that the newest keyword comes first and becomes the hint on
 * the next open, and that a tap moves an entry forward. Delete mode removes one entry or all of
 * them, and the change is saved by stop.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.common.utils.MVUtils;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchActivityTest extends AppTestBase {

    private static final String HISTORY = "search_history_key";

    private ActivityController<SearchActivity> controller;
    private SearchActivity search;

    private void open() {
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        search = controller.get();
    }

    private EditText input() {
        return search.findViewById(R.id.et_search_key_words);
    }

    /** Sends the keyboard's send action and returns the keyword the results screen got. */
    private String send(String text) {
        input().setText(text);
        input().onEditorAction(EditorInfo.IME_ACTION_SEND);
        return results();
    }

    /** The results screen that was opened; it covers this one and the user comes back from it. */
    private String results() {
        Intent results = started(search);
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        // Pausing, stopping and resuming imitate leaving for the results screen and coming back;
        // each later step runs on a screen that has gone through this cycle.
        controller.pause().stop().restart().resume();
        return results.getStringExtra("searchType");
    }

    private RecyclerView history() {
        return search.findViewById(R.id.rvSearch);
    }

    @Test
    public void historyIsKeptNewestFirstAnEmptyInputSearchesTheHintAndDeleteModeRemoves() {
        open();
        assertEquals("示例商品", input().getHint().toString());
        assertEquals("示例商品", send(""));
        assertEquals("大米", send(" 大米 "));
        // " 大米 " was stored trimmed, and the empty search stored the hint "示例商品", so the array
        // holds both, newest first.
        assertEquals("[\"大米\",\"示例商品\"]", MVUtils.getString(HISTORY, ""));

        controller.pause().stop().destroy();
        open();
        assertEquals("大米", input().getHint().toString());
        assertEquals("大米", send(""));
        assertEquals("苹果", send("苹果"));
        // a history tap searches it again and moves it to the front
        row(history(), 2).performClick();
        assertEquals("示例商品", results());
        assertEquals("[\"示例商品\",\"苹果\",\"大米\"]", MVUtils.getString(HISTORY, ""));

        click(search, R.id.iv_clear_history);
        assertEquals(View.VISIBLE, row(history(), 1).findViewById(R.id.iv_search_delete).getVisibility());
        // In delete mode a row tap removes the entry instead of searching, so no activity is
        // started.
        row(history(), 1).performClick();
        assertNull(started(search));
        assertEquals(2, history().getAdapter().getItemCount());
        click(search, R.id.tv_del_complete);
        // Storage is read after stop, when it must already hold the shortened list.
        controller.pause().stop();
        assertEquals("[\"示例商品\",\"大米\"]", MVUtils.getString(HISTORY, ""));

        controller.restart().resume();
        assertEquals("大米", send("大米"));
        click(search, R.id.iv_clear_history);
        click(search, R.id.tv_del_whole);
        assertEquals(0, history().getAdapter().getItemCount());
        assertEquals("[]", MVUtils.getString(HISTORY, ""));
        // the deleted keyword is no longer the hint
        assertEquals("示例商品", send(""));
    }
}
