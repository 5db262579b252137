package com.galdezo.interfaces;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * implemented by the screens that upload an image through PostImage
 */
public interface IUploadImage {

	/** the fields posted with the image */
	public List<NameValuePair> getImageParams();

	/** receives the reply of the upload */
	public void uploadedImageResponse(JSONObject jObj);
}
