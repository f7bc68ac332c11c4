/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout with a footer and turns swipe and scroll events
 * into onRefresh and onLoadMore calls on a single listener. The isRefresh and isLoadMore flags are
 * shared by those callbacks, the scroll listener and the owner. They stay set until
 * setPullLoadMoreCompleted clears both, so the owner must call it after each load or further
 * refreshes are ignored.
 */
package com.welvavio.wsalliance.pullloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvavio.wsalliance.R;

/**
 * RecyclerView with pull-to-refresh (SwipeRefreshLayout) and load-more at the end of the list
 * (RecyclerViewOnScroll), showing a footer while more items load. The owner ends either with
 * setPullLoadMoreCompleted().
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final View mFooterView;
    private PullLoadMoreListener mPullLoadMoreListener;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates the bundled layout into this view, which lets the three findViewById calls
        // below find its children; each returns null if its id is missing from that layout.
        inflate(context, R.layout.pull_loadmore_layout, this);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mFooterView = findViewById(R.id.footerView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c_c89c3c);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores repeated swipes while a refresh is pending. The flag is set even when no
                // listener is registered, so without one it stays true until
                // setPullLoadMoreCompleted.
                if (!isRefresh) {
                    isRefresh = true;
                    if (mPullLoadMoreListener != null) {
                        mPullLoadMoreListener.onRefresh();
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerViewOnScroll(this));
    }

    /**
     * The constructor sets no layout manager, so this must be called before the RecyclerView can
     * lay out any items.
     */
    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    /**
     * Ends a refresh and a load-more: stops the spinner and hides the footer.
     */
    public void setPullLoadMoreCompleted() {
        isRefresh = false;
        isLoadMore = false;
        // Clears both flags and both indicators at once, whichever operation started; a refresh
        // and a load-more that overlap end together.
        mSwipeRefreshLayout.setRefreshing(false);
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * Changes only the flag; the footer shown by loadMore stays visible until
     * setPullLoadMoreCompleted.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Callers track "has more" themselves (they end a fruitless load-more with setIsLoadMore(false)),
     * so load-more is always allowed here.
     */
    public boolean isHasMore() {
        return true;
    }

    public boolean getPullRefreshEnable() {
        return true;
    }

    public boolean getPushRefreshEnable() {
        return true;
    }

    /**
     * Disabling the SwipeRefreshLayout stops pull-to-refresh only; loading more on scroll is
     * unaffected.
     */
    public void setSwipeRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * Called by RecyclerViewOnScroll at the end of the list: shows the footer and asks for more.
     */
    public void loadMore() {
        // With no listener nothing happens and the footer stays hidden.
        if (mPullLoadMoreListener != null) {
            mFooterView.setVisibility(View.VISIBLE);
            mPullLoadMoreListener.onLoadMore();
        }
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
