/*
 * Forwards every touch to the gesture detector of its FullScreenGallery; it must be created with
 * that activity as its context.
 */
package com.galdezo.controls;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galdezo.utility.FullScreenGallery;

/**
 * the full screen gallery's image, handing its touches to the gallery's gesture detector
 */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((FullScreenGallery) getContext()).gestureDetector.onTouchEvent(event);
		// Returning true claims the whole gesture, so later move and up events keep arriving.
		return true;
	}
}
