/*
 * An image view that always measures to its constructor size, ignoring the parent's limits, and
 * draws a red circle with white text over its top-right corner when a badge value is set.
 */
package com.galdezo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * an ImageView of a fixed size that can show a value as a badge
 */
public class CustomImageView extends ImageView {

	private int mWidth, mHeight;
	private String mBadgeValue;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomImageView(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
	}

	public void setBadgeValue_OnClickCart(String value) {
		mBadgeValue = value;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A null value, the default, draws no badge.
		if (mBadgeValue == null)
			return;
		// For 80 by 60 the radius is 15: circle centred at (65, 15), text size 15, baseline at
		// 20.25 so the text sits near the circle's middle.
		float radius = Math.min(mWidth, mHeight) / 4f;
		mPaint.setColor(Color.RED);
		canvas.drawCircle(mWidth - radius, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(radius);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(mBadgeValue, mWidth - radius, radius * 1.35f, mPaint);
	}
}
