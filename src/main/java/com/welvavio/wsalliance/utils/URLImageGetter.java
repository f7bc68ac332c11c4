/*
 * Gives Html.fromHtml a drawable for each img tag and fills it in later. getDrawable returns the
 * LevelListDrawable at once, and the spanned text keeps a reference to that same object. When
 * Glide delivers the bitmap, the callback changes that object in place, so the text picks up the
 * image without rebuilding the Html.
 */
package com.welvavio.wsalliance.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the <img> of an Html text with Glide. The returned placeholder is empty until the image
 * arrives, then it takes the image scaled to the TextView width and the text is set again.
 */
public class URLImageGetter implements Html.ImageGetter {
    private final TextView mTextView;
    private final Activity mActivity;

    public URLImageGetter(TextView textView, Activity activity) {
        this.mTextView = textView;
        this.mActivity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        Glide.with(mActivity).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Fits the image to the text area. Example: a 1080 px wide view with 30 px padding
                // on each side gives 1020, so a 500x250 bitmap is drawn at 1020x510. Before layout
                // the width is 0, so the bitmap's own width is used.
                int width = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                if (width <= 0) width = resource.getWidth();
                int height = width * resource.getHeight() / resource.getWidth();
                drawable.addLevel(1, 1, new BitmapDrawable(mActivity.getResources(), resource));
                drawable.setBounds(0, 0, width, height);
                // Level 1 selects the bitmap added above; at the default level 0 the drawable
                // shows nothing.
                drawable.setLevel(1);
                // Setting the same text again makes the TextView lay out the image span with its
                // new bounds.
                mTextView.setText(mTextView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return drawable;
    }
}
