package com.galdezo.dataprocessor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galdezo.interfaces.IDataProcessor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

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
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(mUrl);
			httppost.setEntity(new UrlEncodedFormEntity(mNameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line);
			reader.close();
			return sb;
		} catch (Exception e) {
			System.out.println(e);
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(StringBuilder result) {
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
			System.out.println(e);
		}
		mProcessor.setHttpStringResponse(result);
	}
}
