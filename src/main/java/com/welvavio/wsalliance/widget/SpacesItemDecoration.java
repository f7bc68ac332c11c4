/*
 * getItemOffsets opens a gap of mHeaderHeight above each item that starts a chapter. onDraw, which
 * runs before the items are drawn, paints the header bar and chapter name into that gap. Both
 * methods index mList by adapter position, so the list must stay in step with the adapter's data.
 */
package com.welvavio.wsalliance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.NavigationBean;

import java.util.List;

/**
 * Draws a chapter header, with the chapter name, above every article whose isFirst() is true.
 * The list must be the one the adapter shows, in the same order.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final List<NavigationBean.DataBean.ArticlesBean> mList;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeaderHeight;
    private final int mTextPadding;

    public SpacesItemDecoration(Context context, List<NavigationBean.DataBean.ArticlesBean> list) {
        mList = list;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp, and the text size uses scaledDensity so the user's font scale applies.
        // At density 3, the header is 96 px and the text indent 36 px.
        mHeaderHeight = (int) (32 * density);
        mTextPadding = (int) (12 * density);
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.c_f1f2f6));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.c_222222));
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, mList.get(position).isFirst() ? mHeaderHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Only attached children are visited, so headers are drawn for visible rows only.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            NavigationBean.DataBean.ArticlesBean bean = mList.get(parent.getChildAdapterPosition(child));
            if (bean.isFirst()) {
                // The bar ends where the child's top margin begins and fills exactly the offset
                // added in getItemOffsets.
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                int top = bottom - mHeaderHeight;
                c.drawRect(left, top, right, bottom, mBgPaint);
                // Centres the text vertically, where fm.top is negative and fm.bottom positive.
                // Example: header 96, fm.top -40, fm.bottom 10 gives a baseline of top+63; the
                // glyph box then spans top+23 to top+73, centred at top+48.
                float baseline = top + (mHeaderHeight - fm.bottom - fm.top) / 2f;
                c.drawText(bean.getChapterName(), left + mTextPadding, baseline, mTextPaint);
            }
        }
    }
}
