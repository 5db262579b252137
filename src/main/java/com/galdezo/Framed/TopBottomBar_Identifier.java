/*
 * Builds a slide-in menu and the top bar that toggles it, and the calls must come in order:
 * createMenuLayout makes the menu view, createCommand_More puts that menu and the main view side
 * by side in a CustomHorizontalScrollView and makes the more button, and createTopBar then places
 * that button with the up and down buttons. The more button flips mMenuOut and scrolls between
 * showing the menu (x 0) and showing the main view (x equal to the menu's width).
 */
package com.galdezo.Framed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdezo.collection.SingleTon;
import com.galdezo.controls.CustomHorizontalScrollView;

/**
 * builds the top bar of the shop's screens and the menu that its "more" button slides in
 */
public class TopBottomBar_Identifier {

	private Context mContext;
	private int mScreenWidth;
	public View menu;
	private ImageButton mMore;
	private CustomHorizontalScrollView mScrollView;
	private boolean mMenuOut = false;

	public TopBottomBar_Identifier(Context context, int screenWidth) {
		mContext = context;
		mScreenWidth = screenWidth;
	}

	/**
	 * makes the menu, showing the cart count unless it is 0
	 */
	public void createMenuLayout() {
		menu = LayoutInflater.from(mContext).inflate(R.layout.merchant_menu, null);
		// The shared cart count is read only when the menu is made; a later change needs another
		// call.
		int count = SingleTon.getSavedInstance().Count_Badge;
		TextView cartCount = (TextView) menu.findViewById(R.id.cartcount);
		cartCount.setText(String.valueOf(count));
		cartCount.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * makes the "more" button and puts the menu and the main view into the scroll view, the main view showing
	 */
	public void createCommand_More(final int width, int height, CustomHorizontalScrollView scrollView, View main, int caseFlag) {
		// The button and its listener are made once and reused on later calls; only its size is
		// reset.
		if (mMore == null) {
			mMore = new ImageButton(mContext);
			mMore.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mScrollView.smoothScrollTo(mMenuOut ? menu.getMeasuredWidth() : 0, 0);
					mMenuOut = !mMenuOut;
				}
			});
		}
		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(width, height);
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mMore.setLayoutParams(moreParams);
		mScrollView = scrollView;
		// Each call starts with the menu hidden, matching showIndex 1 below.
		mMenuOut = false;
		// With a 480-pixel screen and a 60-pixel button the menu is 420 wide and the main view
		// takes the scroll view's full width, so the view starts scrolled 420 pixels, on the main
		// view.
		scrollView.initViews(new View[] { menu, main }, 1, new CustomHorizontalScrollView.SizeCallback() {
			public void onGlobalLayout() {
			}

			public void getViewSize(int idx, int w, int h, int[] dims) {
				// the menu leaves the "more" button in sight
				dims[0] = (idx == 0) ? mScreenWidth - width : w;
				dims[1] = h;
			}
		});
	}

	/**
	 * lays the more, up and down buttons into the bar
	 */
	public void createTopBar(int height, RelativeLayout bar, ImageButton up, ImageButton down) {
		bar.setMinimumHeight(height);

		mMore.setBackgroundResource(R.drawable.more_button);
		bar.addView(mMore);

		// The fixed ids let upParams place the up button LEFT_OF the down button by id.
		down.setId(3);
		down.setBackgroundResource(R.drawable.merchant_topbar_downbutton);
		RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(height, height);
		downParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(down, downParams);

		up.setId(2);
		up.setBackgroundResource(R.drawable.merchant_topbar_upbutton);
		RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(height, height);
		upParams.addRule(RelativeLayout.LEFT_OF, down.getId());
		bar.addView(up, upParams);
	}
}
