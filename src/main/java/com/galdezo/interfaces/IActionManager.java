/*
 * Implemented by an activity: findViewById has the shape of Activity's own generic method, so the
 * activity's version satisfies it.
 */
package com.galdezo.interfaces;

import android.view.View;

/**
 * implemented by the screens that show the ActionManager popover
 */
public interface IActionManager {

	public <T extends View> T findViewById(int id);

	public int getScreenWidth();

	/** called with the position of the action the user picked */
	public void ActionItemClick(int type, int index);
}
