/*
 * RecyclerView decoration that draws the theme's listDivider drawable after each child except the
 * last attached one, along the bottom edge in VERTICAL mode or the right edge in HORIZONTAL mode.
 * getItemOffsets reserves the strip the divider is drawn into, and when the theme gives no divider
 * it reserves no space and nothing is drawn.
 */
package com.selrito.photomontage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.util.Generic;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = new int[] {android.R.attr.listDivider};

	private Drawable mDivider;
	private final Rect mBounds = new Rect();
	private Context mContext;
	private int mOrientation;

	public DividerItemDecoration(Context context, int orientation) {
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		mContext = context;
		mDivider = a.getDrawable(0);
		// A missing drawable is only logged; it leaves the decoration inert, with zero offsets and
		// nothing drawn.
		if (mDivider == null) {
			Log.w(
				"DividerItem",
				"@android:attr/listDivider was not set in the theme used for this DividerItemDecoration. Please set that attribute all call setDrawable()"
			);
		}
		a.recycle();
		setOrientation(orientation);
	}

	public void setOrientation(int orientation) {
		// Only these two values pass, so the constructor throws IllegalArgumentException for any
		// other orientation.
		if(orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
			throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
		}
		mOrientation = orientation;
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		if(parent.getLayoutManager() == null || mDivider == null) {
			return;
		}
		if(mOrientation == RecyclerView.VERTICAL) {
			drawVertical(canvas, parent);
		} else {
			drawHorizontal(canvas, parent);
		}
	}

	private void drawVertical(Canvas canvas, RecyclerView parent) {
		canvas.save();
		final int left;
		final int right;

		// With clipToPadding the divider spans the padded content width and drawing is clipped to
		// the padded area; otherwise it spans the full width.
		if(parent.getClipToPadding()) {
			left = parent.getPaddingLeft();
			right = parent.getWidth() - parent.getPaddingRight();
			canvas.clipRect(
				left,
				parent.getPaddingTop(),
				right,
				parent.getHeight() - parent.getPaddingBottom()
			);
		} else {
			left = 0;
			right = parent.getWidth();
		}

		final int childCount = parent.getChildCount();
		// Stopping at childCount - 1 skips the last attached child, which need not be the last
		// adapter item.
		for(int i = 0; i < childCount - 1; i++) {
			final View child = parent.getChildAt(i);

			parent.getDecoratedBoundsWithMargins(child, mBounds);

			// The divider sits inside the child's decorated bottom edge, shifted by its
			// translation so it follows animations; e.g. a bounds bottom of 200 and a divider
			// height of 2 give top 198 and bottom 200.
			final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
			final int top = bottom - mDivider.getIntrinsicHeight();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(canvas);
		}
		canvas.restore();
	}

	private void drawHorizontal(Canvas canvas, RecyclerView parent) {
		canvas.save();
		final int top;
		final int bottom;
		if(parent.getClipToPadding()) {
			top = parent.getPaddingTop();
			bottom = parent.getHeight() - parent.getPaddingBottom();
			canvas.clipRect(
				parent.getPaddingLeft(),
				top,
				parent.getWidth() - parent.getPaddingRight(),
				bottom
			);
		} else {
			top = 0;
			bottom = parent.getHeight();
		}

		final int childCount = parent.getChildCount();
		for(int i = 0; i < childCount - 1; i++) {
			final View child = parent.getChildAt(i);
			parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);

			final int right = mBounds.right + Math.round(child.getTranslationX());
			final int left = right - mDivider.getIntrinsicWidth();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(canvas);
		}
		canvas.restore();
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if(mDivider == null) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		if(mOrientation == RecyclerView.VERTICAL) {
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		} else {
			// Horizontal offsets put 2dp before each item and the divider width plus 2dp after it;
			// e.g. at density 2 with a 1px divider, left is 4 and right is 5.
			outRect.set(
				(int) Generic.dpToPx(mContext, 2),
				0,
				(int) (mDivider.getIntrinsicWidth() + Generic.dpToPx(mContext, 2)),
				0
			);
		}
	}
}
