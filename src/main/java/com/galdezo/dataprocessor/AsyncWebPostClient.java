/*
 * Runs one form post per instance: onPreExecute shows an indeterminate progress dialog on the UI
 * thread, doInBackground sends the pairs and reads the reply, and onPostExecute closes the dialog
 * and always calls the processor, with null when anything went wrong.
 */
package com.galdezo.dataprocessor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galdezo.interfaces.IDataProcessor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * posts the pairs form-encoded to the processor's service url and hands the reply
 * (null on failure) back to the processor on the UI thread
 */
public class AsyncWebPostClient extends AsyncTask<Void, Void, StringBuilder> {

	private Context mContext;
	private List<NameValuePair> mNameValuePairs;
	private IDataProcessor mProcessor;
	private String mUrl;
	private ProgressDialog mProgressDialog;

	public AsyncWebPostClient(Context context, List<NameValuePair> nameValuePairs, IDataProcessor processor) {
		mContext = context;
		mNameValuePairs = nameValuePairs;
		mProcessor = processor;
		// the screens change their flags after posting, so the url is read now
		mUrl = processor.getServiceUrl();
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = ProgressDialog.show(mContext, mProcessor.getProgressBarTitle(), "Please wait...", true);
	}

	@Override
	protected StringBuilder doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			// Pairs are URL-encoded as UTF-8, and the entity's own content type header is reused
			// for the request.
			UrlEncodedFormEntity form = new UrlEncodedFormEntity(mNameValuePairs, "UTF-8");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", form.getContentType().getValue());
			OutputStream out = connection.getOutputStream();
			form.writeTo(out);
			out.close();
			// the body is read whatever the status, error pages included
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// Line breaks are dropped: a reply of two lines comes back joined into one.
			while ((line = reader.readLine()) != null)
				sb.append(line);
			reader.close();
			return sb;
		} catch (Exception e) {
			// Any failure, such as an unreachable host or an error status with no error body, ends
			// here and yields null.
			System.out.println(e);
			return null;
		} finally {
			// Runs on success and failure alike, so the connection is always released.
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(StringBuilder result) {
		try {
			// A failing dismiss is only printed, so the reply still reaches the processor.
			mProgressDialog.dismiss();
		} catch (Exception e) {
			System.out.println(e);
		}
		mProcessor.setHttpStringResponse(result);
	}
}
