/*
 * BarButton_OnTouch is called with the id of the bar button touched.
 */
package com.galdezo.interfaces;

/**
 * implemented by the screens that have bar buttons
 */
public interface IBarButton {

	public void BarButton_OnTouch(int ButtonID);
}
