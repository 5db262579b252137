/*
 * Fills the form's public size fields: CalculateScreenDimensions stores the screen size in the
 * form, and setControlsSize, which must run after it, turns that size into control sizes.
 */
package com.galdezo.layout;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galdezo.forms.Registration_Form;

/**
 * sizes the registration form's controls as shares of the screen
 */
public class Registration_LayoutMeasurement {

	private Context mContext;
	private Registration_Form mForm;

	public Registration_LayoutMeasurement(Context context, Registration_Form form) {
		mContext = context;
		mForm = form;
	}

	public void CalculateScreenDimensions() {
		mForm.mDisplayMetrics = new DisplayMetrics();
		mForm.getWindowManager().getDefaultDisplay().getMetrics(mForm.mDisplayMetrics);
		mForm.mScreenWidth = mForm.mDisplayMetrics.widthPixels;
		mForm.mScreenHeight = mForm.mDisplayMetrics.heightPixels;
	}

	public void setControlsSize() {
		int width = mForm.mScreenWidth, height = mForm.mScreenHeight;
		// On a 320 by 480 screen: text fields 275 by 38, name fields 185 by 38, button 275 by 52,
		// left padding 22; the casts truncate.
		mForm.mWidthText = (int) (width * 0.86f);
		mForm.mHeightText = (int) (height * 0.08f);
		mForm.mWidthFLNameText = (int) (width * 0.58f);
		mForm.mHeightFLNameText = (int) (height * 0.08f);
		mForm.mWidthbtn = (int) (width * 0.86f);
		mForm.mHeightbtn = (int) (height * 0.11f);
		mForm.Padding_left = (int) (width * 0.07f);
	}
}
