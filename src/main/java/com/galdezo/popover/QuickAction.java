/*
 * Collects actions, then show builds a fresh popup listing their titles in the order added, placed
 * at the bottom centre of the anchor's window. A tap closes the popup and reports the row's
 * position, which is the action's index in the list. The animation choice is stored and applied to
 * each new window.
 */
package com.galdezo.popover;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * a popup listing its actions' titles; a tap calls back with the action's position and closes it
 */
public class QuickAction {

	/**
	 * called with the position of the action tapped
	 */
	public interface OnActionItemClickListener {
		public void onItemClick(int pos);
	}

	private Context mContext;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mListener;
	private PopupWindow mWindow;
	private int mAnimStyle;

	public QuickAction(Context context) {
		mContext = context;
	}

	public void addActionItem(ActionItem item) {
		mActionItems.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
		// Before show there is no window yet, so the style is only stored; any non-zero value
		// selects the dialog animation.
		if (mWindow != null)
			mWindow.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
	}

	public void show(View anchor) {
		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.DKGRAY);
		mWindow = new PopupWindow(list, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		for (int i = 0; i < mActionItems.size(); i++) {
			final int pos = i;
			TextView title = new TextView(mContext);
			title.setText(mActionItems.get(i).getTitle());
			title.setTextColor(Color.WHITE);
			title.setTextSize(18);
			title.setPadding(20, 20, 20, 20);
			title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mWindow.dismiss();
					// The popup closes even when no listener is set.
					if (mListener != null)
						mListener.onItemClick(pos);
				}
			});
			list.addView(title);
		}
		// Applies the stored style to the window just made.
		setAnimStyle(mAnimStyle);
		mWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
