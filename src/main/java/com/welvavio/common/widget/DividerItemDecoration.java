/*
 * Thin subclass that only forwards its arguments; orientation takes the parent's HORIZONTAL or
 * VERTICAL value.
 */
package com.welvavio.common.widget;

import android.content.Context;

/**
 * List divider; the drawing is androidx's DividerItemDecoration.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
