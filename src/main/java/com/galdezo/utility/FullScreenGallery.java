/*
 * Shows one image at a time, full screen, from a list of URLs passed in the launching intent,
 * under a top bar with a back button, a position title and a share button. onCreate reads the
 * extras, measures the screen and builds the whole layout in code. Horizontal flings move the
 * shared index with wrap-around, update the title, play a slide animation and ask the shared image
 * loader to fill the single TouchImageView. A Handler hides the bar five seconds after it was last
 * shown, and a tap shows it again.
 */
package com.galdezo.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galdezo.Framed.R;
import com.galdezo.collection.SingleTon;
import com.galdezo.controls.CustomImageView;
import com.galdezo.controls.TouchImageView;
import com.galdezo.dataprocessor.ImageThreadLoader;
import com.galdezo.interfaces.IBarButton;
import com.galdezo.interfaces.IDataProcessor;
import com.galdezo.tools.FileManager;
import com.galdezo.tools.ImageShrinker;

import java.util.ArrayList;

public class FullScreenGallery extends Activity implements IBarButton, IDataProcessor {
	
	/**
	 * A fling counts as horizontal only when it travels more than 120 px and its x speed exceeds
	 * 200 px per second. For example, 150 px at 300 px/s turns the page, while 100 px does not.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public int mScreenHeight;
	public int mScreenWidth;
	public int mImageHeight;

	private DisplayMetrics mDisplayMetrics;

	RelativeLayout button_relativelayout;
	RelativeLayout Back_button_relativelayout;
	
	private RelativeLayout mMain;
	private LinearLayout mMidView;

	private RelativeLayout mTopBar;
	private CustomImageView mBack;
	private CustomImageView shareButton;
	private TextView titleView;
	public ImageThreadLoader imageLoader;
	private SingleTon mSingleTon;
	private TouchImageView mImageView;

	private int mTotal_Images;
	private ArrayList<String> mProductImages = new ArrayList<String>();

	/**
	 * mIsScroll gates page turns in onFling, and mIsZoom is cleared on every turn.
	 */
	public boolean mIsSwipRight = false;
	public boolean mIsSwipLeft = false;
	public boolean mIsZoom = false;
	public boolean mIsScroll = true;

	ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	private ImageShrinker mImageShrinker ;
	private int mStatusBarHeight;
	private int mWidthTopBar;
	private int mHeightTopBar;
	private int mWidthBottomBarButton;
	private int mHeightBottomBarButton;
	private RectF displayRect;
	private int mImageIndex;
	private String mMailAddress;
	private View popoverView;
	private String mAccess_Token = "";
	private Handler mHandler = new Handler();


	/**
	 * This wraps GestureListener and reacts only to the touch events that are passed into it.
	 */
	public final GestureDetector gestureDetector = new GestureDetector(new GestureListener());

	private float dx;
	private float dy;
	private float height;
	private float width;
	private int touchSlopSquare;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);	
		// The platform requires this before setContentView, so it runs before the layout is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mImageShrinker = new ImageShrinker(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Both objects are shared instances, so the flags set on imageLoader stay in effect until
		// the back handlers and onDestroy reset them.
		mSingleTon = SingleTon.getSavedInstance();
		imageLoader = ImageThreadLoader.getSavedInstance(this);
		imageLoader.mIsSaveToSd = true;
		imageLoader.isFullScreen = true;
		Bundle extras = getIntent().getExtras();	
		// With no extras, mProductImages stays empty and the first get in CreateGallery throws.
		// That exception is caught there, and no image loads.
		if(extras !=null) {
			mImageIndex = extras.getInt("Index");
			mTotal_Images = extras.getInt("Total-Images");
			mProductImages = extras.getStringArrayList("ImageUrl");
		}

		// The dimensions must be known before the layout is built, because the image view and bars
		// are sized from them.
		CalculateScreenDimensions();
		CreateMainLayout();
	}  

	private void CalculateScreenDimensions() {

		Rect rectScreen = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectScreen);
		// Get screen dimensions 
		mDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		mScreenWidth = mDisplayMetrics.widthPixels;
		mScreenHeight = mDisplayMetrics.heightPixels;

		double ScalingFactor = 1;
		// The status bar height is fixed at 30 px whatever the density.
		mStatusBarHeight = (int) (30*ScalingFactor);
		// scale the bars up on high-density screens
		ScalingFactor = mDisplayMetrics.density > 1 ? mDisplayMetrics.density * 1.2 : 1;
		mWidthTopBar = (int) (45 * ScalingFactor);
		mHeightTopBar = mWidthTopBar;
		mWidthBottomBarButton = mWidthTopBar;
		mHeightBottomBarButton = mWidthTopBar;
	}

	private void CreateMainLayout() {

		// Add main layout
		mMain = new RelativeLayout(FullScreenGallery.this);
		LayoutParams layout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setMargins(0, 0, 0, 0);
		mMain.setLayoutParams(layout);

		ProgressBar pb = new ProgressBar(this, null,
				android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		pb.setLayoutParams(params);
		pb.setVisibility(View.VISIBLE);

		// Child order sets the stacking. The progress bar at index 0 sits underneath, the flipper
		// added at 1 by CreateGallery covers it, and the top bar at 2 draws on top.
		mMain.addView(pb,0);

		try {
			// CreateGallery must run first. CreateTopBar inserts at index 2, which needs two
			// children already present, and setTitleText needs the title view that CreateTopBar
			// creates. If any step throws, the later ones are skipped and the screen shows what
			// was added so far.
			CreateGallery();
			CreateTopBar();
			// The title is 1-based, so index 0 reads "1 of N".
			setTitleText(mImageIndex + 1);

		} catch(Exception ex){
			ex.printStackTrace();
		}
		setContentView(mMain);
	}

	private void CreateTopBar() {

		initTopBar();
		AddControlsInTopBar();
		// Add TopBar to Main Layout
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		layoutParams.width = mScreenWidth;
		layoutParams.height = mHeightTopBar; 
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mMain.addView(mTopBar, 2, layoutParams);
	}

	public void CreateGallery() {

		try
		{
			mMidView = new LinearLayout(this);
			mImageView = new TouchImageView(this);

			mImageHeight = mScreenHeight;

			RelativeLayout.LayoutParams mMainParams = new RelativeLayout.LayoutParams(mScreenWidth,mScreenHeight);
			mImageView.setLayoutParams(mMainParams);
			// mTopBar is still null here, so showTopBar does nothing yet. The delayed hide runs
			// after 5 s, by which time CreateTopBar has built the bar.
			showTopBar();
			HideBarsDelayed(5000);
			// The flipper holds only mMidView, so showNext and showPrevious land back on that same
			// view. They serve only to play its slide animations.
			viewFlipper = new ViewFlipper(this);

			mMidView.addView(mImageView,0);

			// The time in milliseconds for the flip between views
			viewFlipper.setFlipInterval(60);
			// Adding the image container to viewFlipper layout
			viewFlipper.addView(mMidView);

			// Load the slide animations for the views in viewflipper
			slideLeftIn = AnimationUtils.loadAnimation(this,R.anim.slide_left_in);
			slideLeftOut = AnimationUtils.loadAnimation(this,R.anim.slide_left_out);

			// Load the slide animations for the views in viewflipper
			slideRightIn = AnimationUtils.loadAnimation(this,R.anim.slide_right_in);
			slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

			// add viewFlipper to main layout of activity 
			mMain.addView(viewFlipper, 1);

			// The view is tagged with its URL, which records the image it is meant to show, before
			// the loader is asked to fill it.
			String Url = mProductImages.get(mImageIndex);
			mImageView.setTag(Url);
			imageLoader.DisplayImage(Url,this, mImageView);	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void initTopBar() {

		// The bar is built once, and later calls keep the existing one.
		if(mTopBar == null){
			mTopBar = new RelativeLayout(FullScreenGallery.this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0,0,0,0);
			mTopBar.setLayoutParams(layoutParams);
			mTopBar.setGravity(Gravity.CENTER_VERTICAL);
			mTopBar.setBackgroundResource(R.drawable.header_bg);

		}
	}

	private void AddControlsInTopBar()
	{
		RelativeLayout rl = new RelativeLayout(FullScreenGallery.this);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlParams.width = mScreenWidth;
		rl.setLayoutParams(rlParams);
		rl.setBackgroundColor(Color.TRANSPARENT);
		// Add Back button  to far left of TopBar
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		createCommand_Back(mWidthTopBar, mHeightTopBar);
		rl.addView(Back_button_relativelayout,backParams);

		// Add Title View to center of TopBar
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// This first text is replaced straight away by setTitleText(mImageIndex + 1) in
		// CreateMainLayout, because getTitleView sets the text only when it first creates the
		// view.
		rl.addView(getTitleView( String.format("%d %s %d", mImageIndex , "of", mTotal_Images)),titleParams);
		mTopBar.addView(rl,0);

		// Add Share button  to far right of TopBar
		CreateCommand_Share(mWidthTopBar, mHeightTopBar);
		RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The left margin places the share button at 82% of the screen width, for example 885 px
		// on a 1080 px screen.
		shareParams.setMargins((int)(mScreenWidth * 0.82),0, 0,0);
		shareParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mTopBar.addView(shareButton, shareParams);
	}
	public void createCommand_Back(int cmd_width, int cmd_height) {

		// Set CustomImageView
		mBack = new CustomImageView(this, cmd_width, cmd_height);
		mBack.setImageBitmap(mImageShrinker.getShrinkedImages(R.drawable.arrow_back));
		mBack.setScaleType(ImageView.ScaleType.FIT_XY);
		mBack.setId(1);

		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// The flag is cleared before finishing, so the shared loader no longer has
				// full-screen mode set once this screen closes.
				imageLoader.isFullScreen = false;
				finish();
			}
		});
		
		Back_button_relativelayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backButtonParams.setMargins(0,0, 0,0);  
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		Back_button_relativelayout.setLayoutParams(backButtonParams);
		Back_button_relativelayout.addView(mBack,backButtonParams);
	}
	private TextView getTitleView(String viewTitle) {

		// The view is created lazily, and the text argument is used only on the first call.
		if(titleView ==null){

			titleView = new TextView(FullScreenGallery.this);
			titleView.setTextSize(25); 
			titleView.setText(viewTitle);
			titleView.setTextColor(Color.WHITE);
			titleView.setBackgroundColor(Color.TRANSPARENT);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}
		return titleView;
	}

	private void CreateCommand_Share(int cmd_width, int cmd_height) {
		// CustomImageView for Button
		shareButton = new CustomImageView(this,cmd_width, cmd_height);

		shareButton.setImageBitmap(mImageShrinker.getShrinkedImages(R.drawable.prod_0));

		shareButton.setScaleType(ImageView.ScaleType.FIT_XY);
		shareButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) {

				showSocialPopUp();
			}
		});
	}


	public void showSocialPopUp() {
		// Shares GalleryImage.jpg from FileManager's path, the same file name that saveImageToSd
		// writes, so what gets shared is the image last saved there.
		String mImagePath = "file://" + new FileManager().getFilePath("GalleryImage.jpg");
		Intent i = new Intent(Intent.ACTION_SEND);      
		i.setType("image/jpeg");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{mMailAddress});    
		i.putExtra(Intent.EXTRA_SUBJECT, "ShareApp");    
		i.putExtra(Intent.EXTRA_STREAM, Uri.parse(mImagePath));    
		// If no app can take the send intent, starting the chooser throws, and a short toast is
		// shown instead.
		try {
			startActivity(Intent.createChooser(i, "Share Image..."));  
		} catch (ActivityNotFoundException e) {
			Toast.makeText(FullScreenGallery.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}                   
	}


	/**
	 * titleView must already exist, which means this runs after CreateTopBar. Callers pass the
	 * 1-based position.
	 */
	private void setTitleText(int currentIndex) {

		titleView.setText(String.format("%d %s %d",
				currentIndex , "of", mTotal_Images));
	}

	private void showTopBar() {

		if(mTopBar!=null)
			mTopBar.setVisibility(View.VISIBLE);
	}

	private void hideTopBar() {

		if(mTopBar!=null)
			mTopBar.setVisibility(View.GONE);
	}

	private void HideBarsDelayed(long milliseconds) {

		// Dropping every pending message first makes each call restart the countdown. Taps at 0 s
		// and 3 s hide the bar at 8 s, not at 5 s.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideTopBar();
			}
		}, milliseconds);
	}

	public void BarButton_OnTouch(int ButtonID){

	}

	private class GestureListener extends
	GestureDetector.SimpleOnGestureListener {
		private static final float SWIPE_MAX_OFF_PATH = 200;

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Any single tap shows the bar and restarts the five-second hide timer.
			showTopBar();
			HideBarsDelayed(5000);
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

				// Left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE	&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

							if(mImageIndex < (mProductImages.size()-1) ){
								mImageIndex = mImageIndex +  1;
							}
							else
							{
								mImageIndex = 0;
							}
							try
							{
								if(mIsScroll){
									mIsZoom = false;
									// The title is updated first, then the animation and blank
									// placeholder run, then the new load starts, so the old
									// picture is cleared before the new URL fills the view.
									setTitleText(mImageIndex + 1);
									SwipeLeftView();
									String Url = mProductImages.get(mImageIndex);
									mImageView.setTag(Url);
									imageLoader.DisplayImage(Url,FullScreenGallery.this, mImageView);	
								}
							}
							catch( Exception ex){
								ex.printStackTrace();
							}

					return false;
				} 

				// Right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

							if(mImageIndex > 0 ){
								mImageIndex = mImageIndex -  1;
							}
							else
							{
								mImageIndex = (mProductImages.size()-1);
							}
							try
							{
								if(mIsScroll){
									mIsZoom = false;
									setTitleText(mImageIndex + 1);
									SwipeRightView();
									String Url = mProductImages.get(mImageIndex);
									mImageView.setTag(Url);
									imageLoader.DisplayImage(Url,FullScreenGallery.this, mImageView);	
								}
							}
							catch( Exception ex){
								ex.printStackTrace();
							}
					return false;
				}

				// Vertical flings are detected here but take no action.
				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE	&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					//bottom2top
				} 
				else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE	&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {

				}

			// Every fling path returns false, so the fling is never reported as consumed.
			return false;
		}
	}	

	/**
	 * Plays the slide-left animations on the flipper's single view. It then blanks the image, so
	 * the previous picture does not show while the next one loads.
	 */
	public void SwipeLeftView()
	{
		viewFlipper.setInAnimation(slideLeftIn);
		viewFlipper.setOutAnimation(slideLeftOut);
		viewFlipper.showNext();
		SetNullToImage();
	}

	/**
	 * Works like SwipeLeftView, but uses the right-hand slide animations and steps to the previous
	 * view.
	 */
	public void SwipeRightView()
	{

		viewFlipper.setInAnimation(slideRightIn);
		viewFlipper.setOutAnimation(slideRightOut);
		viewFlipper.showPrevious();
		SetNullToImage();
	}

	public void SetNullToImage(){

		mImageView.setImageBitmap(mImageShrinker.getShrinkedImages(R.drawable.transparent));
	}

	public int getScreenWidth() {

		return mScreenWidth;
	}

	@Override
	public void setHttpStringResponse(StringBuilder httpEntityString) {
		
	}

	public String getProgressBarTitle() {
		return "Autehnticating with facebook";
	}

	@Override
	public String getServiceUrl() {
		return null;
	}

	/**
	 * Writes to the same file name that showSocialPopUp shares.
	 */
	public void saveImageToSd(Bitmap result) {
		new FileManager().saveToSD(result, "GalleryImage.jpg");
	}

	@Override
	protected void onStart(){

		super.onStart();		
	}

	@Override
	protected void onPause(){

		super.onPause();
	}

	@Override
	protected void onResume(){

		super.onResume();
	}

	@Override
	protected void onRestart(){

		super.onRestart();
	}

	@Override
	protected void onStop(){

		super.onStop();
	}

	@Override
	protected void onDestroy(){

		try
		{
			// Recycles the shrinker's bitmap and turns off saving on the shared loader. Any
			// exception here is only logged, so super.onDestroy still runs.
			mImageShrinker.mShrinkedImage.recycle();
			mImageShrinker = null;
			imageLoader.mIsSaveToSd = false;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		super.onDestroy();		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key clears the loader's full-screen flag just as the back button does. The
		// event still goes on to super, so the default back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			imageLoader.isFullScreen = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
