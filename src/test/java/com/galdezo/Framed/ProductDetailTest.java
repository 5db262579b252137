package com.galdezo.Framed;

import static com.galdezo.TestSupport.find;
import static com.galdezo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdezo.TestSupport;
import com.galdezo.collection.SingleTon;
import com.galdezo.controls.CustomHorizontalScrollView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	MerchantProductDetailActivity activity;

	@Before
	public void openFromMain() {
		SingleTon.getSavedInstance().Count_Badge = 0;
		open(TestSupport.startFromMain(0));
	}

	void open(Intent intent) {
		activity = Robolectric.buildActivity(MerchantProductDetailActivity.class, intent).setup().get();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void waitForName(String name) {
		waitFor(() -> name.equals(text(R.id.merchant_name_display)));
	}

	/** a second of frames: no renderer runs here, so each frame moves the scroll views as drawing would */
	void settle() {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.morescrollView.computeScroll();
			if (activity.infoscrollview != null)
				activity.infoscrollview.computeScroll();
		}
	}

	@Test
	public void detailShowsTheProductAndItsThumbnails() {
		waitForName("Oak Picture Frame");
		assertEquals("$25", text(R.id.merchant_price_display));
		Gallery gallery = (Gallery) activity.findViewById(R.id.thisgallery);
		assertEquals(2, gallery.getAdapter().getCount());
		waitFor(() -> find(gallery, ImageView.class, v -> v.getDrawable() != null) != null);
	}

	@Test
	public void upAndDownPageThroughTheListUntilItsEnds() {
		waitForName("Oak Picture Frame");
		MerchantProductDetailActivity.TopBar_upbutton_detailpage.performClick();
		assertEquals("There's no more product to show", ShadowToast.getTextOfLatestToast());
		MerchantProductDetailActivity.TopBar_downbutton_detailpage.performClick();
		waitForName("Ceramic Mug");
		MerchantProductDetailActivity.TopBar_downbutton_detailpage.performClick();
		waitForName("Gift Card Sleeve");
		assertEquals("", text(R.id.merchant_price_display));
		ShadowToast.reset();
		MerchantProductDetailActivity.TopBar_downbutton_detailpage.performClick();
		assertEquals("There's no more product to show", ShadowToast.getTextOfLatestToast());
		MerchantProductDetailActivity.TopBar_upbutton_detailpage.performClick();
		waitForName("Ceramic Mug");
	}

	@Test
	public void informationViewShowsTheProductAndItsButtonsPageToo() {
		waitForName("Oak Picture Frame");
		activity.findViewById(R.id.information_button).performClick();
		settle();
		View info = activity.findViewById(R.id.merchant_description);
		assertEquals("Oak frame, 20 x 25 cm, glass front.", ((TextView) info).getText().toString());
		assertTrue(info.getGlobalVisibleRect(new android.graphics.Rect()));
		ViewGroup infoView = (ViewGroup) activity.findViewById(R.id.merchant_topbar).getParent();
		waitFor(() -> ((ImageView) infoView.findViewById(R.id.merchantsingleimageview)).getDrawable() != null);

		MerchantProductDetailActivity.TopBar_downbutton_information.performClick();
		waitFor(() -> "Ceramic Mug".equals(((TextView) infoView.findViewById(R.id.merchant_name_display)).getText().toString()));
		assertEquals("$12.50", ((TextView) infoView.findViewById(R.id.merchant_price_display)).getText().toString());

		infoView.findViewById(R.id.merchantInformationBack).performClick();
		settle();
		assertTrue(activity.findViewById(R.id.merchant_description) == null);
		assertMenuSlides();
	}

	@Test
	public void moreButtonSlidesTheMenuInAndOut() {
		waitForName("Oak Picture Frame");
		assertMenuSlides();
	}

	void assertMenuSlides() {
		CustomHorizontalScrollView scroll = activity.morescrollView;
		View menu = scroll.findViewById(R.id.cartcount);
		assertEquals(View.GONE, menu.getVisibility());
		int closed = scroll.getScrollX();
		assertTrue(closed > 0);
		View more = ((RelativeLayout) activity.findViewById(5)).getChildAt(0);
		more.performClick();
		settle();
		assertEquals(0, scroll.getScrollX());
		more.performClick();
		settle();
		assertEquals(closed, scroll.getScrollX());
	}

	@Test
	public void addToFavouritesOnlyOnce() {
		waitForName("Oak Picture Frame");
		activity.findViewById(R.id.add_to_fav).performClick();
		assertEquals("Product added in favourites successfully ", ShadowToast.getTextOfLatestToast());
		waitFor(() -> {
			activity.findViewById(R.id.add_to_fav).performClick();
			return "Product is already added to favaourites!".equals(ShadowToast.getTextOfLatestToast());
		});
	}

	/** waits until no request of the screen's is running (each shows its progress dialog) */
	void waitForReplies() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void favouritesMatchWholeProductIds() {
		waitForName("Oak Picture Frame");
		activity.findViewById(R.id.add_to_fav).performClick();
		waitForReplies();
		Intent intent = TestSupport.startFromMain(0);
		intent.putExtra("MerchantProductid", "10");
		open(intent);
		waitForName("Picture Hook");
		waitForReplies();
		activity.findViewById(R.id.add_to_fav).performClick();
		assertEquals("Product added in favourites successfully ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addToCartCountsInTheMenu() {
		waitForName("Oak Picture Frame");
		((FrameLayout) activity.findViewById(R.id.cartlayout)).getChildAt(0).performClick();
		waitFor(() -> "Product added in your cart".equals(ShadowToast.getTextOfLatestToast()));
		TextView count = (TextView) activity.morescrollView.findViewById(R.id.cartcount);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());
	}

	@Test
	public void unknownProductIsNotFoundAndCannotGoInTheCart() {
		Intent intent = TestSupport.startFromMain(0);
		intent.putExtra("MerchantProductid", "999");
		open(intent);
		waitFor(() -> "Product Does Not Exist".equals(ShadowToast.getTextOfLatestToast()));
		((FrameLayout) activity.findViewById(R.id.cartlayout)).getChildAt(0).performClick();
		waitFor(() -> "Problem in adding product to your cart".equals(ShadowToast.getTextOfLatestToast()));
	}
}
