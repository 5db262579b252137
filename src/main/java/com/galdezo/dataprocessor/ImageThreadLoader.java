/*
 * Loads images by url on a pool of three threads and keeps decoded bitmaps in a map shared by all
 * screens through one instance. DisplayImage answers from the map or queues a download, then shows
 * a bitmap only if the view's tag still names its url. The public flags choose thumbnail or
 * full-size decoding and whether the activity saves the shown image.
 */
package com.galdezo.dataprocessor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * loads images from their urls off the UI thread and keeps them in memory
 */
public class ImageThreadLoader {

	private static final int THUMBNAIL_SIZE = 150;
	private static ImageThreadLoader mInstance;

	public boolean mIsSaveToSd = false;
	public boolean isFullScreen = false;
	private Map<String, Bitmap> mCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	public static synchronized ImageThreadLoader getSavedInstance(Context context) {
		if (mInstance == null)
			mInstance = new ImageThreadLoader();
		return mInstance;
	}

	/**
	 * shows the image of url in imageView if the view's tag is still that url
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		final boolean fullScreen = isFullScreen;
		// The flag is read once here, so a change after the call does not affect this load, and
		// the prefix keeps a url's thumbnail and full-size bitmaps as separate entries.
		final String key = (fullScreen ? "full:" : "thumb:") + url;
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			showImage(url, cached, activity, imageView);
			return;
		}
		mExecutor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = loadImage(url, fullScreen);
				// A failed load caches nothing and leaves the view as it was; the next call tries
				// again.
				if (bitmap == null)
					return;
				mCache.put(key, bitmap);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						showImage(url, bitmap, activity, imageView);
					}
				});
			}
		});
	}

	private void showImage(String url, Bitmap bitmap, Activity activity, ImageView imageView) {
		// Callers must set the view's tag to the url first; a view reused for another url ignores
		// the late image.
		if (!url.equals(imageView.getTag()))
			return;
		imageView.setImageBitmap(bitmap);
		if (mIsSaveToSd) {
			// the screens that save images each define saveImageToSd(Bitmap)
			try {
				// getMethod finds only public methods, so saveImageToSd must be public; without it
				// the exception is printed and the image still shows.
				activity.getClass().getMethod("saveImageToSd", Bitmap.class).invoke(activity, bitmap);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	private Bitmap loadImage(String url, boolean fullScreen) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			if (!fullScreen) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
				int scale = 1;
				// For a 1200 by 800 image the scale doubles to 4 (halves 600 by 400, then 300 by
				// 200) and stops at 150 by 100, so it decodes at 300 by 200.
				while (bounds.outWidth / (scale * 2) >= THUMBNAIL_SIZE && bounds.outHeight / (scale * 2) >= THUMBNAIL_SIZE)
					scale *= 2;
				options.inSampleSize = scale;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
	}
}
