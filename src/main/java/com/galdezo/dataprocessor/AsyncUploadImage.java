/*
 * Reads the image chosen in mData, from the library or the camera as the flag says, and posts its
 * bytes to mUrl, all on a background thread; nothing is handed back when it finishes.
 */
package com.galdezo.dataprocessor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galdezo.utility.PostImage;

/**
 * uploads the picked or captured image through PostImage off the UI thread
 */
public class AsyncUploadImage extends AsyncTask<String[], Void, Void> {

	private Context mContext;
	private Intent mData;
	private boolean mIsFromLibrary;
	private String mUrl;

	public AsyncUploadImage(Context context, Intent data, boolean isFromLibrary, String url) {
		mContext = context;
		mData = data;
		mIsFromLibrary = isFromLibrary;
		mUrl = url;
	}

	@Override
	protected Void doInBackground(String[]... params) {
		byte[] image = mIsFromLibrary ? PostImage.getLibraryImageStream(mContext, mData)
				: PostImage.getCapturedImageStream(mContext, mData);
		PostImage.uploadImage(mContext, image, mUrl);
		return null;
	}
}
