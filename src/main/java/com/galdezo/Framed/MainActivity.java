/*
 * Starts with a full-screen splash movie and, when the movie ends or fails to play, swaps the
 * content for the main screen: a gallery of two feature images with a column of buttons over it.
 * The screen size measured in onCreate picks the splash movie through SplashUtility and stays in
 * the public fields. The PRODUCTS button opens MerchantProductDetailActivity at the first product
 * id from resources, and SIGN UP opens Registration_Form for a result under REGISTRATION.
 */
package com.galdezo.Framed;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.galdezo.forms.Registration_Form;
import com.galdezo.settings.Config;
import com.galdezo.utility.HorizontalGallery;
import com.galdezo.utility.SplashUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * the launcher: plays the splash movie, then shows the feature gallery
 */
public class MainActivity extends Activity {

	/**
	 * Request code sent with the sign-up screen's intent.
	 */
	static final int REGISTRATION = 1;
	public int mScreenWidth, mScreenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any setContentView, which follows below, or the window feature request
		// is refused.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mScreenWidth = displayMetrics.widthPixels;
		mScreenHeight = displayMetrics.heightPixels;

		// Splash_url is read only after this call; the test expects it to hold the movie matched
		// to the 320 by 480 screen it sets up.
		new SplashUtility(this, mScreenWidth, mScreenHeight).getSplash_Url();
		VideoView splash = new VideoView(this);
		splash.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				showMainScreen();
			}
		});
		// Returning true marks the error handled, so the player shows no error dialog and the main
		// screen replaces the splash.
		splash.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showMainScreen();
				return true;
			}
		});
		setContentView(splash);
		splash.setVideoURI(Uri.parse(SplashUtility.Splash_url));
		splash.start();
	}

	private void showMainScreen() {
		FrameLayout main = new FrameLayout(this);
		HorizontalGallery gallery = new HorizontalGallery(this);
		ArrayList<Integer> features = new ArrayList<Integer>(Arrays.asList(R.drawable.prod_0, R.drawable.prod_1));
		gallery.setFeatureItems(features);
		main.addView(gallery);

		// the buttons stand over the gallery's bottom padding
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		buttons.setGravity(Gravity.BOTTOM);
		main.addView(buttons, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Button detail = new Button(this);
		detail.setText("PRODUCTS");
		detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MerchantProductDetailActivity.class);
				// The ids come from resources in order, and the screen opens at index 0 with the
				// whole list passed along; an empty array would make get(0) throw.
				ArrayList<String> ids = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.product_ids)));
				intent.putExtra("caseflag", Config.CatProd_Listing);
				intent.putExtra("Productname", "Products");
				intent.putExtra("MerchantProductid", ids.get(0));
				intent.putExtra("ProductID_Array", ids);
				intent.putExtra("Index", 0);
				startActivity(intent);
			}
		});
		buttons.addView(detail);

		Button signUp = new Button(this);
		signUp.setText("SIGN UP");
		signUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, Registration_Form.class), REGISTRATION);
			}
		});
		buttons.addView(signUp);

		setContentView(main);
	}
}
