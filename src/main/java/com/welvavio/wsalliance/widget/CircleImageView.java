/*
 * Paints in three layers inside the padded content box: the fill circle, then the image through a
 * BitmapShader whose matrix centre-crops it, then the border stroke. getBitmap caches the bitmap
 * and its shader per drawable, so onDraw only recomputes the matrix. Border width, overlay flag
 * and colours are read once from XML and never change afterwards.
 */
package com.welvavio.wsalliance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvavio.wsalliance.R;

/**
 * Draws its image center-cropped into a circle, over an optional fill color and under an optional
 * border. Without civ_border_overlay the image circle is shrunk by the border width.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final int mBorderWidth;
    private final boolean mBorderOverlay;
    private Drawable mDrawable;
    private Bitmap mBitmap;

    /**
     * Missing attributes fall back to a border width of 0, no overlay, a black border and a
     * transparent fill.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK));
        mFillPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT));
        a.recycle();
        // A stroke is centred on the circle's path, which is why onDraw pulls the border radius in
        // by half the width.
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Example: a 200x150 content box gives a radius of 75; with a 10 px border the image
        // radius is 65, unless overlay is on.
        float radius = Math.min(width, height) / 2f;
        float imageRadius = mBorderOverlay ? radius : radius - mBorderWidth;
        if (mFillPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, imageRadius, mFillPaint);
        }
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // Taking the larger ratio centre-crops. For a 130 px diameter and a 260x100 bitmap the
            // ratios are 0.5 and 1.3; scaling by 1.3 gives 338x130, which covers the circle and
            // cuts off the sides.
            float scale = Math.max(imageRadius * 2 / bitmap.getWidth(), imageRadius * 2 / bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            // Shifts the scaled bitmap so that its centre lands on (cx, cy).
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            // getBitmap sets the shader whenever it returns a non-null bitmap, so the shader
            // exists here.
            mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
            canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            // Pulling the radius in by half the stroke width puts the stroke's outer edge on the
            // radius, so the ring covers the outermost mBorderWidth pixels.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * The bitmap of the current drawable, rebuilt (with its shader) only when the drawable changes.
     * Null while there is no drawable.
     */
    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        // Compares by reference: the cached bitmap is reused until a different Drawable object is
        // set.
        if (drawable != mDrawable) {
            mDrawable = drawable;
            mBitmap = null;
            if (drawable instanceof BitmapDrawable) {
                mBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable != null) {
                // Color drawables have no intrinsic size: a 2x2 bitmap is enough to fill the circle.
                int w = Math.max(drawable.getIntrinsicWidth(), 2);
                int h = Math.max(drawable.getIntrinsicHeight(), 2);
                // Any drawable that is not a BitmapDrawable is drawn once into an offscreen bitmap
                // at its intrinsic size.
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mBitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
            if (mBitmap != null) {
                mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
        }
        return mBitmap;
    }
}
