/*
 * Creates one shared instance on first request; synchronized so concurrent first calls receive the
 * same object.
 */
package com.galdezo.collection;

/**
 * holds the values shared by all the screens
 */
public class SingleTon {

	private static SingleTon mInstance;

	public int Count_Badge = 0;
	public int Login_Count = 0;
	public String mPHPSessionId;

	public static synchronized SingleTon getSavedInstance() {
		if (mInstance == null)
			mInstance = new SingleTon();
		return mInstance;
	}
}
