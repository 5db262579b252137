/*
 * Keeps a reply as a list of JSON objects so ParseJson can read any entry by index, with
 * getObjectLength giving the last index for loops that run up to it inclusive.
 */
package com.galdezo.parser;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * reads a web service reply: an object is one entry, an array its entries
 */
public class JSONParser {

	private JSONArray mEntries = new JSONArray();

	public JSONParser() {
	}

	public JSONParser(Context context) {
	}

	public void Set_Object(StringBuilder response) {
		// This overload needs a non-null reply.
		Set_Object(response.toString());
	}

	public void Set_Object(String response) {
		// Cleared first so an unreadable reply leaves no entries, not the previous reply's.
		mEntries = new JSONArray();
		try {
			String text = response.trim();
			if (text.startsWith("["))
				mEntries = new JSONArray(text);
			else
				mEntries.put(new JSONObject(text));
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * index of the last entry, -1 when there is none
	 */
	public int getObjectLength() {
		return mEntries.length() - 1;
	}

	/**
	 * the value of key in the entry at index, as text; empty when it is missing
	 */
	public String ParseJson(String key, int index) {
		try {
			return mEntries.getJSONObject(index).getString(key);
		} catch (Exception e) {
			return "";
		}
	}
}
