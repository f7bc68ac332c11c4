/*
 * getBitmap draws the whole view tree, background included, into a new ARGB bitmap of the view's
 * current size.
 */
package com.welvavio.wsalliance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout that can render itself, as currently laid out, into a bitmap (the share poster).
 */
public class MyConstraintLayout extends ConstraintLayout {

    public MyConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getBitmap() {
        // The size comes from the last layout; before the view is laid out it is 0, and
        // Bitmap.createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
