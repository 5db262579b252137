/*
 * Builds the splash image URL for a screen size by formatting Config.Coof_Splash_Url with the
 * width and then the height. The constructor stores the size in static fields shared by all
 * instances, and getSplash_Url writes its result into the static Splash_url.
 */
package com.galdezo.utility;

import android.content.Context;

import com.galdezo.settings.Config;

/**
 * 
 * 
 * this class returns the splash screen image url according to device resolution
 *
 */
public class SplashUtility {
	public static String Splash_url;
	/**
	 * Static, so creating a new instance overwrites the size used by every instance.
	 */
	static int mWidth, mHeight;
	Context context;

	/**
	 * constructor, set window height and width
	 */
	public SplashUtility(Context context, int mWidth, int mHeight) {
		this.context = context;
		SplashUtility.mWidth = mWidth;
		SplashUtility.mHeight = mHeight;

	}

	/**
	 * method to get splash screen image url
	 */
	public void getSplash_Url() {
		// Each listed size is passed through unchanged, e.g. 640x960 gives the URL for 640 and
		// 960.
		if (mWidth == 320 && mHeight == 480)
		{
			Splash_url = String.format(Config.Coof_Splash_Url, mWidth, mHeight);
		} else if (mWidth == 480 && mHeight == 640)
		{
			Splash_url = String.format(Config.Coof_Splash_Url, mWidth, mHeight);
		} else if (mWidth == 480 && mHeight == 800)
		{
			Splash_url = String.format(Config.Coof_Splash_Url, mWidth, mHeight);
		} else if (mWidth == 640 && mHeight == 960)
		{
			Splash_url = String.format(Config.Coof_Splash_Url, mWidth, mHeight);
		} else if (mWidth == 720 && mHeight == 960)
		{
			Splash_url = String.format(Config.Coof_Splash_Url, mWidth, mHeight);
		} else if (mWidth == 768 && mHeight == 1024)
		{
			Splash_url = String.format(Config.Coof_Splash_Url, mWidth, mHeight);
		} else if (mWidth == 1024 && mHeight == 768)
		{
			Splash_url = String.format(Config.Coof_Splash_Url, mWidth, mHeight);
		}else if (mWidth == 1536 && mHeight == 2048)
		{
			Splash_url = String.format(Config.Coof_Splash_Url, mWidth, mHeight);
		}else if (mWidth == 960 && mHeight == 640)
		{
			Splash_url = String.format(Config.Coof_Splash_Url, mWidth, mHeight);
		}
		else
		{
			// Any other size, such as 720x1280, falls back to the 480x800 image.
			Splash_url = String.format(Config.Coof_Splash_Url, 480, 800);

		}
	}

}
