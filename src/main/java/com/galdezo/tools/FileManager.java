/*
 * Makes the folder on external storage when an instance is created, then builds paths in it and
 * saves bitmaps there.
 */
package com.galdezo.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * keeps the app's files in the "InfiniApp" folder on external storage
 */
public class FileManager {

	private File mDir;

	public FileManager() {
		mDir = new File(Environment.getExternalStorageDirectory(), "InfiniApp");
		if (!mDir.exists())
			mDir.mkdirs();
	}

	public String getFilePath(String name) {
		return new File(mDir, name).getAbsolutePath();
	}

	public void saveToSD(Bitmap bitmap, String name) {
		try {
			FileOutputStream out = new FileOutputStream(getFilePath(name));
			// JPEG at quality 90; a file of the same name is overwritten, and failures are only
			// printed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
