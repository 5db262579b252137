/*
 * Holds only the title QuickAction shows for this action.
 */
package com.galdezo.popover;

/**
 * one action of a QuickAction popover
 */
public class ActionItem {

	private String mTitle;

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}
}
