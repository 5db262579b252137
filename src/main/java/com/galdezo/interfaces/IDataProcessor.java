package com.galdezo.interfaces;

/**
 * implemented by the screens that post to a web service through AsyncWebPostClient
 */
public interface IDataProcessor {

	/** receives the reply of the post, null when it failed */
	public void setHttpStringResponse(StringBuilder httpEntityString);

	/** the url the post goes to */
	public String getServiceUrl();

	/** title of the progress dialog shown while posting */
	public String getProgressBarTitle();
}
