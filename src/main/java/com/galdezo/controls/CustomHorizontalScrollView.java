/*
 * Lays several views side by side whose sizes depend on layout: initViews adds them invisibly,
 * waits for the first layout pass, asks the callback for each size, re-adds them at those sizes
 * and scrolls the chosen view to the left edge.
 */
package com.galdezo.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;

/**
 * a horizontal scroll view laying its views side by side, sized once it is laid out
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	/**
	 * gives the size of each view
	 */
	public interface SizeCallback {

		public void onGlobalLayout();

		public void getViewSize(int idx, int w, int h, int[] dims);
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
	}

	/**
	 * adds the children to the first child of this view and, once it is laid out,
	 * sizes them and scrolls to the child at showIndex
	 */
	public void initViews(final View[] children, final int showIndex, final SizeCallback sizeCallback) {
		// The scroll view must already hold a ViewGroup as its first child, or this cast or the
		// addView calls fail.
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				sizeCallback.onGlobalLayout();
				parent.removeViewsInLayout(0, children.length);
				int[] dims = new int[2];
				int scrollTo = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setVisibility(View.VISIBLE);
					parent.addView(children[i], dims[0], dims[1]);
					// The offset is the sum of the widths before showIndex, e.g. widths 420 and
					// 480 with showIndex 1 give 420.
					if (i < showIndex)
						scrollTo += dims[0];
				}
				final int left = scrollTo;
				// Posted so the scroll happens after the re-added children are laid out.
				post(new Runnable() {
					public void run() {
						scrollTo(left, 0);
					}
				});
			}
		});
	}
}
