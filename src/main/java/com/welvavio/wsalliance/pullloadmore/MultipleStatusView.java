/*
 * A RelativeLayout that holds its normal children plus up to three status views, created lazily,
 * and flips visibility so one state shows at a time. The constructor reads four layout ids, and
 * onFinishInflate appends the optional content layout. Each show call then sets visibility by
 * comparing every child against the three cached status views.
 */
package com.welvavio.wsalliance.pullloadmore;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvavio.wsalliance.R;

/**
 * Switches between its content (the children given in XML, or the contentView layout) and a
 * loading, empty or error view. Each status view is inflated from its layout on first use.
 */
public class MultipleStatusView extends RelativeLayout {

    private final int mContentViewResId;
    private final int mEmptyViewResId;
    private final int mErrorViewResId;
    private final int mLoadingViewResId;
    private View mEmptyView;
    private View mErrorView;
    private View mLoadingView;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView);
        // A value of 0 means there is no content layout; the other three fall back to the app's
        // empty_view, error_view and loading_view layouts.
        mContentViewResId = a.getResourceId(R.styleable.MultipleStatusView_contentView, 0);
        mEmptyViewResId = a.getResourceId(R.styleable.MultipleStatusView_emptyView, R.layout.empty_view);
        mErrorViewResId = a.getResourceId(R.styleable.MultipleStatusView_errorView, R.layout.error_view);
        mLoadingViewResId = a.getResourceId(R.styleable.MultipleStatusView_loadingView, R.layout.loading_view);
        // recycle releases the TypedArray, so it must not be read after this.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added, so the content layout's views are appended after
        // them.
        if (mContentViewResId != 0) {
            LayoutInflater.from(getContext()).inflate(mContentViewResId, this);
        }
    }

    public void showLoading() {
        mLoadingView = showStatusView(mLoadingView, mLoadingViewResId);
    }

    public void showEmpty() {
        mEmptyView = showStatusView(mEmptyView, mEmptyViewResId);
    }

    public void showError() {
        mErrorView = showStatusView(mErrorView, mErrorViewResId);
    }

    /**
     * Hides the status views and shows every other child.
     */
    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Until a status view is first shown its field is null, and no child equals null, so
            // every child becomes visible.
            boolean status = child == mLoadingView || child == mEmptyView || child == mErrorView;
            child.setVisibility(status ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Inflates the status view if needed and makes it the only visible child.
     */
    private View showStatusView(View view, int layoutId) {
        if (view == null) {
            // Inflated with attachToRoot false so the call returns the new view itself (with true
            // it would return this layout), then added by hand. Later calls reuse the cached view.
            view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            addView(view);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This hides the other status views too, so at most one status view is visible
            // afterwards.
            child.setVisibility(child == view ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
