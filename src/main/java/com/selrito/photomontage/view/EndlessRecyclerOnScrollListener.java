package com.selrito.photomontage.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented to allow infinite scrolling
 * */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
	/**
	 * Item count recorded when the last load finished. If the list shrinks, the caller must lower
	 * it, otherwise loading never clears.
	 */
	public int mPreviousTotal = 0;

	/**
	 * Starts true, so the first scroll only records the current count.
	 */
	private boolean mLoading = true;
	private RecyclerView.LayoutManager mLayoutManager;

	protected EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
		this.mLayoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		//Do nothing if there was no scroll at all, or if scrolling upwards
		if(dx == 0 && dy == 0 || dy < 0) return;

		final int visibleItemCount = recyclerView.getChildCount();

		int totalItemCount = mLayoutManager.getItemCount();
		int lastVisibleItem = 0;

		if(visibleItemCount > 0) {
			View lastVisibleChild = mLayoutManager.getChildAt(visibleItemCount - 1);

			if(lastVisibleChild != null)
				lastVisibleItem = mLayoutManager.getPosition(lastVisibleChild);
		}

		// A load counts as finished only once the item count grows.
		if(mLoading && totalItemCount > mPreviousTotal) {
			mLoading = false;
			mPreviousTotal = totalItemCount;
		}

		// E.g. with 20 items and 6 visible, this fires once the last visible position reaches 19.
		// With 5 or fewer visible, it fires at the last item.
		if(!mLoading && totalItemCount != 0 && Math.min(totalItemCount - 1, totalItemCount - visibleItemCount + 5) <= lastVisibleItem) {
			onLoadMore();
			// Set after onLoadMore so it fires once until the count grows or setLoading(false) is
			// called.
			mLoading = true;
		}
	}

	public void setLoading(boolean loading) {
		this.mLoading = loading;
	}

	public abstract void onLoadMore();
}
