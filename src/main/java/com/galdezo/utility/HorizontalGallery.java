/*
 * A horizontally scrolling view that shows one image at a time from a list of drawable resource
 * ids and changes the image on left or right flings. The one-argument constructor sizes a single
 * reused ImageView to the screen of the hosting MainActivity. setFeatureItems then builds a
 * ViewFlipper around a horizontal LinearLayout, loads the four slide animations, shows the first
 * image and installs the touch handling. Touches go first to a GestureDetector whose fling handler
 * moves mImageIndex, plays a slide animation and swaps the newly decoded image into the wrapper;
 * other finger-up or cancel events snap the scroll to the nearest item. Only one decoded bitmap is
 * held, in mShrinkedImage, and it is recycled before the next one is decoded.
 */
package com.galdezo.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.galdezo.Framed.MainActivity;
import com.galdezo.Framed.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * 
 * class for the gallery
 *
 */

public class HorizontalGallery extends HorizontalScrollView{

	/**
	 * Each element is turned into an int resource id with toString and Integer.valueOf, so it may
	 * be an Integer or a numeric String.
	 */
	public ArrayList mItems=null;
	/**
	 * Item index used for scroll positions; flings clamp it to the range 0 to mItems.size()-1.
	 */
	private int mActiveFeature = 0;
	public int CurrentIndex=0;
	private Context mContext;
	private ImageView mSlideImage;
	public Bitmap mShrinkedImage;
	private LinearLayout internalWrapper;
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	/**
	 * Index into mItems of the image currently shown; flings keep it inside the list bounds.
	 */
	private int mImageIndex=0;
	private File cacheDir;


	/**
	 * Fling thresholds: horizontal travel in pixels, and horizontal speed in pixels per second as
	 * reported by GestureDetector.
	 */
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
 
	private GestureDetector mGestureDetector;
	

	public HorizontalGallery(Context context) 
	{
		super(context);
		this.mContext=context;
		// Uses an "InfiniApp" folder on mounted external storage, otherwise the app's private
		// cache directory, and creates it if it is missing.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(
					android.os.Environment.getExternalStorageDirectory(),
					"InfiniApp");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		mSlideImage=new ImageView(mContext);
		// The context must be a MainActivity, because its screen size is read through a cast that
		// throws for any other context.
		mSlideImage.setLayoutParams(new  LinearLayout.LayoutParams(((MainActivity)mContext).mScreenWidth,((MainActivity)mContext).mScreenHeight));
		mSlideImage.setPadding(0, 0, 0, (int)(((MainActivity)mContext).mScreenHeight*0.40F));
	}

	public HorizontalGallery(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public HorizontalGallery(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Relies on mContext and mSlideImage being set by the one-argument constructor, and needs at
	 * least one item so index 0 can be decoded.
	 */
	public void setFeatureItems(ArrayList featureItems) 
	{
		mItems=featureItems;
		internalWrapper = new LinearLayout(getContext());
		internalWrapper.setLayoutParams(new LinearLayout.LayoutParams(((MainActivity)mContext).mScreenWidth,((MainActivity)mContext).mScreenHeight));
		internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
		
		viewFlipper=new ViewFlipper(mContext);
		viewFlipper.setFlipInterval(60);
		viewFlipper.addView(internalWrapper);

		slideLeftIn=AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		slideLeftOut=AnimationUtils.loadAnimation(mContext, R.anim.slide_left_out);
		slideRightIn=AnimationUtils.loadAnimation(mContext, R.anim.slide_right_in);
		slideRightOut=AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
		addView(viewFlipper);
		mSlideImage=getShrinkedImages(mImageIndex);
		internalWrapper.addView(mSlideImage);
		
		setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Flings are handled first; only a release that the detector does not consume
				// falls through to the snap below.
				if (mGestureDetector.onTouchEvent(event)) 
				{
					//If the user swipes
					return true;
				} 
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) 
				{
					//If the user lifts his finger
				    int scrollX = getScrollX();
				    int featureWidth = v.getMeasuredWidth();
				    // Rounds to the nearest item, e.g. scrollX 700 and width 480 give
				    // (700+240)/480 = 1, so the view scrolls to 480.
				    mActiveFeature = ((scrollX + (featureWidth/2))/featureWidth);
				    int scrollTo = mActiveFeature*featureWidth;
				    smoothScrollTo(scrollTo, 0);
				    return true;
				}
		        else 
		        {
					return false;
				}	
			}
		});
		
		//Gesture detection
		mGestureDetector = new GestureDetector(new MyGestureDetector());
		
	}
	
	
	/**
	 * stores the selected position and scrolls to its item
	 */
	public void scrollToItem(int position)
	{
		mActiveFeature=position;
		int featureWidth = getMeasuredWidth();
		int scrollTo = mActiveFeature*featureWidth;
		smoothScrollTo(scrollTo, 0);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				
				
					
				// A finger moving right to left by more than 5 px, faster than 300 px/s, shows the
				// next image; a move the other way shows the previous one.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
				{
					if(mImageIndex!=(mItems.size()-1))
					{
						mImageIndex++;
						SwipeLeftView();
					}
					int featureWidth = getMeasuredWidth();
					// Stays on the last item when already there, so the scroll target never passes
					// the end of the list.
					mActiveFeature = (mActiveFeature < (mItems.size() - 1)) ? mActiveFeature + 1:mItems.size() -1;
					smoothScrollTo(mActiveFeature*featureWidth, 0);
					mSlideImage=getShrinkedImages(mImageIndex);

					// Images after the first get bottom padding of 25% of the screen height, while
					// the first keeps the 40% set in the constructor.
					mSlideImage.setPadding(0, 0, 0, (int)(((MainActivity)mContext).mScreenHeight*0.25F));
					// Clearing the wrapper first keeps exactly one child in it.
					internalWrapper.removeAllViews();
					internalWrapper.addView(mSlideImage);
					
					return true;
				} 
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
				{
					if(mImageIndex!=0)
					{
						mImageIndex--;
						SwipeRightView();
					}
					int featureWidth = getMeasuredWidth();
					mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
					smoothScrollTo(mActiveFeature*featureWidth, 0);
					mSlideImage=getShrinkedImages(mImageIndex);
					mSlideImage.setPadding(0, 0, 0, (int)(((MainActivity)mContext).mScreenHeight*0.25F));
					if(mImageIndex==0)
					{
						mSlideImage.setPadding(0, 0, 0, (int)(((MainActivity)mContext).mScreenHeight*0.40F));
					}
					internalWrapper.removeAllViews();
					internalWrapper.addView(mSlideImage);
					
					return true;
				}
			} catch (Exception e) {
				Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
			}
			return false;
		}

	}
	

	
	/**
	 * this method make the image to animate in left direction
	 */

	public void SwipeLeftView()
	{
		viewFlipper.setInAnimation(slideLeftIn);
		viewFlipper.setOutAnimation(slideLeftOut);
		viewFlipper.showNext();	
		// Showing the transparent drawable before getShrinkedImages recycles the old bitmap stops
		// the view from drawing a recycled bitmap.
		SetNullToImage();
	}
	
	/**
	 * this method make the image to animate in right direction
	 */

	public void SwipeRightView() 
	{
		
		viewFlipper.setInAnimation(slideRightIn);
		viewFlipper.setOutAnimation(slideRightOut);
		viewFlipper.showPrevious();	
		SetNullToImage();
	}

	/**
	 * this method sets a transparent image
	 */
	public void SetNullToImage()
	{
		mSlideImage.setImageResource(R.drawable.transparent);
	}
	
	/**
	 * this method returns the image view showing the image
	 * at the given index, or null on failure
	 */
	public ImageView getShrinkedImages(int Index)
	{
		try
		{
			if(mShrinkedImage!=null)
			{
				// Frees the previous image's pixels before decoding the next one, so at most one
				// decoded image is held at a time.
				mShrinkedImage.recycle();
				mShrinkedImage=null;
			}
			mShrinkedImage =decodeFile(Integer.valueOf(mItems.get(Index).toString()));
			mSlideImage.setImageBitmap(mShrinkedImage);
		return mSlideImage;	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Reached when decoding or the list lookup throws, for example when Index is out of range;
		// callers then get null.
		return null;
	}
	
	private Bitmap decodeFile(int resId) 
	{
		Bitmap bitmap=null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image size and allocates no pixels.
			o.inJustDecodeBounds = true;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeResource(mContext.getResources(), resId, o);
			
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves the size while both halves stay at least 290 px, adding 1 to scale each time;
			// e.g. 1200x900 becomes 600x450 with scale 2, then stops because 450/2 = 225 is below
			// 290.
			while (true) {
				if (width_tmp / 2 < 290 || height_tmp / 2 < 290)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale++;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap=BitmapFactory.decodeResource(mContext.getResources(), resId, o2);
		} catch (Exception e) {
		}
		return bitmap;
	}
}
