/*
 * Static helpers that launch the camera or the image picker; the caller's onActivityResult
 * receives the result under the given request code.
 */
package com.galdezo.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * starts the camera or the image picker for a result
 */
public class Choose_Image {

	/** the file the camera writes the photo to */
	public static Uri mImageCaptureUri;

	public static void startCameraActivity(Activity activity, Context context, int requestCode) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The file lies in the app's external pictures folder with a time-stamped name, and the
		// uri stays in the static field so the result handler can find the photo.
		mImageCaptureUri = Uri.fromFile(new File(dir, "tmp_avatar_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startLibraryActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
