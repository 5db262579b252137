/*
 * Static helpers that decode a picked or camera-captured image at half size and return either the
 * bitmap or its JPEG bytes, plus a method that posts such bytes as a multipart HTTP request. All
 * four decoders share the static bmp: each recycles the previous bitmap before decoding, and
 * uploadImage recycles it after the reply has been handed back. uploadImage takes its form fields
 * from the calling context and sends it the parsed JSON reply, so that context must implement
 * IUploadImage. Decoder failures are printed and give a null result.
 */
package com.galdezo.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galdezo.interfaces.IUploadImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * this class is used to post image on upload request 
 *
 *
 */
public class PostImage {
	static Context context;
	static Activity activity;
	static String path = "";
	/**
	 * The bitmap most recently decoded by any method here; the next decode recycles it, so a
	 * bitmap returned earlier stops being usable.
	 */
	public static Bitmap bmp = null;

	/**
	 * this method returns byte array of image which will be used for posting
	 */
	public static byte[] getLibraryImageStream(Context act, Intent data) {
		byte[] libraryImage = null;
		try {

			Uri imgselecturi = data.getData();
			
			ContentResolver cr = act.getContentResolver();
			// Opens the content chosen in the picker for reading through the ContentResolver, so
			// content URIs as well as file URIs work.
			AssetFileDescriptor AFD = cr.openAssetFileDescriptor(imgselecturi, "r");
			FileInputStream fs = AFD.createInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[16 * 1024];
			// Sample size 2 halves each side, e.g. a 2000x1500 photo decodes to 1000x750, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
			bmp = BitmapFactory.decodeStream(fs, null, options);
			fs.close();
			AFD.close();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 50 on a 0 to 100 scale trades image quality for a smaller upload.
			bmp.compress(CompressFormat.JPEG, 50, baos);

			libraryImage = baos.toByteArray();
		} catch (Exception e) {
			System.out.println(e);
		}
		return libraryImage;
	}

	/**
	 * this method returns byte array of image which will be used for posting
	 */
	public static byte[] getCapturedImageStream(Context act, Intent data) {
		byte[] capturedImage = null;
		try {

			// Reads the camera image from the path held in Choose_Image.mImageCaptureUri rather
			// than from the intent.
			path = Choose_Image.mImageCaptureUri.getPath();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[16 * 1024];
			options.inSampleSize = 2;
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
			bmp = BitmapFactory.decodeFile(path, options);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(CompressFormat.JPEG, 50, baos);

			capturedImage = baos.toByteArray();
		} catch (Exception e) {
			System.out.println(e);
		}
		return capturedImage;
	}

	/**
	 * this method returns the bitmap of the image picked from the library
	 */
	public static Bitmap getLibraryImageStream_Bitmap(Context act, Intent data) {
		Bitmap bitmap = null;
		try {

			Uri imgselecturi = data.getData();

			ContentResolver cr = act.getContentResolver();
			AssetFileDescriptor AFD = cr.openAssetFileDescriptor(imgselecturi, "r");
			FileInputStream fs = AFD.createInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[20 * 1024];
			options.inSampleSize = 2;
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
			bmp = BitmapFactory.decodeStream(fs, null, options);
			fs.close();
			AFD.close();
			// Hands out the shared bmp itself, so the caller's bitmap is recycled by the next
			// decode here or by uploadImage.
			bitmap = bmp;

		} catch (Exception e) {
			System.out.println(e);
		}
		return bitmap;
	}

	/**
	 * this method returns the bitmap of the captured image
	 */
	public static Bitmap getCapturedImageStream_Bitmap(Context act, Intent data) {
		Bitmap bitmap = null;
		try {

			path = Choose_Image.mImageCaptureUri.getPath();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[20 * 1024];
			options.inSampleSize = 2;
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
			bmp = BitmapFactory.decodeFile(path, options);
			bitmap = bmp;
		} catch (Exception e) {
			System.out.println(e);
		}
		return bitmap;
	}

	/**
	 * This method is used to initiate request for posting the image
	 */
	public static void uploadImage(Context cxt, byte[] ba, String Url) {
		Base64.encode(ba);

		// The caller supplies the extra form fields through IUploadImage.getImageParams.
		ArrayList<NameValuePair> nameValuePairs = (ArrayList<NameValuePair>) ((IUploadImage) cxt).getImageParams();

		HttpClient httpclient = new DefaultHttpClient();
		try {
			// Default name of the image part; a field whose value is "Registration" is not sent
			// and switches the name to "image".
			String partName = "checkin_image";
			HttpPost httppost = new HttpPost(Url);
			MultipartEntity mEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			if (!nameValuePairs.isEmpty()) {
				for (int index = 0; index < nameValuePairs.size(); index++) {

					String key = nameValuePairs.get(index).getName();
					String value = nameValuePairs.get(index)
							.getValue();
					if (value.equals("Registration")) {
						partName = "image";
					}else{
					mEntity.addPart(key, new StringBody(value));
					}
				}
			}

			ByteArrayBody bab = new ByteArrayBody(ba,
					"AndroidChoosenPhoto.jpg");

			mEntity.addPart(partName, bab);
			httppost.setEntity(mEntity);
			HttpResponse response = httpclient.execute(httppost);

			// The reply body is read in full before parsing.
			String responseText = convertStreamToString(response.getEntity()
					.getContent());

			// A body that is not valid JSON throws here; it is caught and printed, and the
			// callback gets an empty reply.
			JSONObject jsonObj = new JSONObject(responseText);
			((IUploadImage) cxt).uploadedImageResponse(jsonObj);
			bmp.recycle();

		} catch (Exception e) {
			System.out.println(e);
			((IUploadImage) cxt).uploadedImageResponse(new JSONObject());
		} finally {
			// Runs on success and on failure, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads the stream line by line and adds "\n" after each line, so the result always ends with
	 * a newline unless it is empty; on a read error it returns the text read so far and still
	 * closes the stream.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8 * 1024);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
