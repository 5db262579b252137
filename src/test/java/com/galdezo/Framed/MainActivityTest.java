/*
 * Drives MainActivity on a 320 by 480 mdpi screen from splash to main screen and checks what each
 * button starts.
 */
package com.galdezo.Framed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.galdezo.TestSupport;
import com.galdezo.forms.Registration_Form;
import com.galdezo.utility.HorizontalGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void startPlaysTheSplashThenShowsTheGalleryAndOpensBothScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(320, activity.mScreenWidth);
		VideoView splash = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The splash url must be the one chosen for this screen size.
		assertEquals("http://www.office.example/misc/androidsplash/Gallery/splashmovie_320by480.mp4",
				shadowOf(splash).getVideoURIString());

		shadowOf(splash).getOnCompletionListener().onCompletion(null);
		HorizontalGallery gallery = TestSupport.find(activity.getWindow().getDecorView(), HorizontalGallery.class, g -> true);
		assertEquals(0xFF2E8B7A, gallery.mShrinkedImage.getPixel(5, 5));
		TestSupport.fling(gallery, 250, 20);
		// A fling must change the pixel read from the gallery's current image, showing it moved to
		// the next feature.
		assertEquals(0xFF6A3FA0, gallery.mShrinkedImage.getPixel(5, 5));

		// Content holds the FrameLayout; its child 1 is the button column, whose children are
		// PRODUCTS then SIGN UP.
		ViewGroup main = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		((Button) main.getChildAt(0)).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MerchantProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("MerchantProductid"));
		// The first of the resource ids, 101, is passed, with all three ids in the list.
		assertEquals(3, detail.getStringArrayListExtra("ProductID_Array").size());

		((Button) main.getChildAt(1)).performClick();
		// SIGN UP starts for a result, so it appears among activities started for result.
		Intent signUp = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Registration_Form.class.getName(), signUp.getComponent().getClassName());
	}
}
