/*
 * Scroll listener that drives a PullLoadMoreRecyclerView after every scroll. It finds the first
 * and last completely visible positions for grid, linear or staggered layouts. It turns swipe
 * refresh off once the list has left the top, and calls loadMore when the last item is fully
 * visible while scrolling forward, with no refresh or load running and more data available.
 */
package com.welvavio.wsalliance.pullloadmore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener{

	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	
	public RecyclerViewOnScroll(PullLoadMoreRecyclerView mPullLoadMoreRecyclerView){
		this.mPullLoadMoreRecyclerView = mPullLoadMoreRecyclerView;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		int lastVisibleItemPosition = 0;
		int firstVisibleItemPosition = 0;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		int totalItemCount = layoutManager.getItemCount();
		if (layoutManager instanceof GridLayoutManager) {
			lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
			firstVisibleItemPosition =  ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
		} else if (layoutManager instanceof LinearLayoutManager) {
			lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
			firstVisibleItemPosition =  ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
		} else if(layoutManager instanceof StaggeredGridLayoutManager){
			StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
			int[] position = new int[mStaggeredGridLayoutManager.getSpanCount()];
			mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(position);
			lastVisibleItemPosition = findMax(position);

			int[] firstItemPosition = new int[mStaggeredGridLayoutManager.getSpanCount()];
			mStaggeredGridLayoutManager.findFirstVisibleItemPositions(firstItemPosition);
			// Only the first span's entry is used, and it counts partly visible items, unlike the
			// grid and linear branches.
			firstVisibleItemPosition = firstItemPosition[0];
		}
		// Top edge of the first attached child; negative once that row is partly scrolled above
		// the view.
		int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0)
				? 0 : recyclerView.getChildAt(0).getTop();
		if((firstVisibleItemPosition != 0) &&(topRowVerticalPosition < 0)){
			mPullLoadMoreRecyclerView.setSwipeRefreshEnable(false);
		}else{
			// Refresh is turned back on only if the owner's pull-refresh setting allows it.
			if(mPullLoadMoreRecyclerView.getPullRefreshEnable()){
				mPullLoadMoreRecyclerView.setSwipeRefreshEnable(true);
			}
		}
		// Example: with 20 items, this fires when position 19 is fully visible and dx or dy is
		// positive. The load flag is set before loadMore so that later scroll events skip the
		// trigger until the flag is reset.
		if (mPullLoadMoreRecyclerView.getPushRefreshEnable()
				&& !mPullLoadMoreRecyclerView.isRefresh() && mPullLoadMoreRecyclerView.isHasMore()
				&& (lastVisibleItemPosition == totalItemCount - 1 && !mPullLoadMoreRecyclerView.isLoadMore() && (dx > 0||dy > 0))) {
				mPullLoadMoreRecyclerView.setIsLoadMore(true);
				mPullLoadMoreRecyclerView.loadMore();
		}
	}
	/**
	 * Reads index 0 first, so the array must not be empty.
	 */
	private int findMax(int[] lastPositions) {
		int max = lastPositions[0];
		for (int value : lastPositions) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}
}
