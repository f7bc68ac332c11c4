/*
 * Each call returns a new layout manager, because one layout manager can be attached to only one
 * RecyclerView at a time.
 */
package com.welvavio.common.utils;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

/**
 * Layout helpers.
 */
public class DisplayUtil {

    /**
     * Flow layout: items run left to right and wrap onto a new line when the row is full.
     */
    public static RecyclerView.LayoutManager getFlexboxLayoutManager(Context context) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        // FLEX_START packs each line against the start edge and leaves the spare width at the end
        // of the line.
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        return layoutManager;
    }
}
