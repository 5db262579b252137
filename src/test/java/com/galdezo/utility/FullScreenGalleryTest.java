package com.galdezo.utility;

import static com.galdezo.TestSupport.find;
import static com.galdezo.TestSupport.fling;
import static com.galdezo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.galdezo.Framed.MerchantProductDetailActivity;
import com.galdezo.Framed.R;
import com.galdezo.TestSupport;
import com.galdezo.controls.CustomImageView;
import com.galdezo.controls.TouchImageView;
import com.galdezo.tools.FileManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenGalleryTest {

	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00;
	FullScreenGallery activity;
	View root;
	TouchImageView image;

	/** opens the gallery as a tap on the first thumbnail of the first product does */
	@Before
	public void openFromProductDetail() {
		MerchantProductDetailActivity detail = Robolectric
				.buildActivity(MerchantProductDetailActivity.class, TestSupport.startFromMain(0)).setup().get();
		Gallery thumbnails = (Gallery) detail.findViewById(R.id.thisgallery);
		waitFor(() -> thumbnails.getChildCount() > 0);
		thumbnails.performItemClick(thumbnails.getChildAt(0), 0, 0);
		activity = Robolectric.buildActivity(FullScreenGallery.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		root = activity.getWindow().getDecorView();
		image = find(root, TouchImageView.class, v -> true);
	}

	String title() {
		return find(root, TextView.class, v -> v.getText().toString().contains(" of ")).getText().toString();
	}

	void waitForImage(int color) {
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == color);
		Bitmap saved = BitmapFactory.decodeFile(new FileManager().getFilePath("GalleryImage.jpg"));
		int pixel = saved.getPixel(0, 0);
		assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16);
	}

	void tap() {
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void showsSavesAndFlingsThroughTheImagesAndItsBarHides() {
		assertEquals("1 of 2", title());
		waitForImage(RED);
		fling(image, 300, 20);
		assertEquals("2 of 2", title());
		waitForImage(GREEN);

		View topBar = (View) find(root, CustomImageView.class, v -> v.getId() == 1).getParent().getParent().getParent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, topBar.getVisibility());
		tap();
		assertEquals(View.VISIBLE, topBar.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, topBar.getVisibility());

		activity.findViewById(1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flingsWrapAtBothEnds() {
		fling(image, 20, 300);
		assertEquals("2 of 2", title());
		waitForImage(GREEN);
		fling(image, 300, 20);
		assertEquals("1 of 2", title());
		waitForImage(RED);
	}

	@Test
	public void shareSendsTheSavedImageOrSaysThereIsNoApp() {
		waitForImage(RED);
		View share = find(root, CustomImageView.class, v -> v.getId() != 1);
		share.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file://" + new FileManager().getFilePath("GalleryImage.jpg")),
				send.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		share.performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}
}
