/*
 * Decodes a drawable twice: first only its size, then its pixels at a power-of-two sample size
 * that keeps both sides at least 512.
 */
package com.galdezo.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * decodes drawables, down-sampled when they are large
 */
public class ImageShrinker {

	private static final int REQUIRED_SIZE = 512;

	private Context mContext;
	public Bitmap mShrinkedImage;

	public ImageShrinker(Context context) {
		mContext = context;
	}

	/**
	 * decodes the drawable into mShrinkedImage and returns it; the previous bitmap stays usable
	 */
	public Bitmap getShrinkedImages(int drawableId) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mContext.getResources(), drawableId, bounds);
		int scale = 1;
		// A 2048 by 1536 image gets scale 2 and decodes at 1024 by 768; anything under 1024 on a
		// side decodes at full size.
		while (bounds.outWidth / (scale * 2) >= REQUIRED_SIZE && bounds.outHeight / (scale * 2) >= REQUIRED_SIZE)
			scale *= 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		mShrinkedImage = BitmapFactory.decodeResource(mContext.getResources(), drawableId, options);
		return mShrinkedImage;
	}
}
