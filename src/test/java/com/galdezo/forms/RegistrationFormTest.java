package com.galdezo.forms;

import static com.galdezo.TestSupport.find;
import static com.galdezo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdezo.TestSupport;
import com.galdezo.collection.SingleTon;
import com.galdezo.pref.UserPref;
import com.galdezo.utility.Choose_Image;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationFormTest {

	Registration_Form form;

	/** the host's media scanner, which the camera request passes its file through (answers the file as it is) */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Before
	public void openFromMain() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		form = Robolectric.buildActivity(Registration_Form.class, TestSupport.startFromMain(1)).setup().get();
	}

	void fill(String first, String last, String email, String password, String again) {
		String[] hints = { "FIRST NAME", "LAST NAME", "EMAIL", "PASSWORD", "RE-TYPE PASSWORD" };
		String[] values = { first, last, email, password, again };
		for (int i = 0; i < hints.length; i++) {
			String hint = hints[i];
			find(form.getWindow().getDecorView(), EditText.class, e -> hint.equals(e.getHint().toString())).setText(values[i]);
		}
	}

	void signUp() {
		find(form.getWindow().getDecorView(), Button.class, b -> "SIGN UP".equals(b.getText().toString())).performClick();
	}

	String newEmail() {
		return "ann" + System.nanoTime() + "@example.com";
	}

	ImageView picture() {
		return find(form.getWindow().getDecorView(), ImageView.class, v -> true);
	}

	/** taps the picture and picks the popover's item at index; returns the intent the form starts */
	Intent pick(int index) {
		picture().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup items = (ViewGroup) shadowOf(form.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(3, items.getChildCount());
		assertEquals("Take Photo", ((android.widget.TextView) items.getChildAt(0)).getText().toString().trim());
		items.getChildAt(index).performClick();
		return index < 2 ? shadowOf(form).getNextStartedActivityForResult().intent : null;
	}

	File imageFile(String name, int color) throws Exception {
		File file = new File(form.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	void assertShows(int color, Bitmap bitmap) {
		int pixel = bitmap.getPixel(0, 0);
		assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16);
	}

	/** the library pick as the host returns it */
	void pickFromLibrary(int color) throws Exception {
		Intent request = pick(1);
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile("picked.png", color))));
	}

	/** signs up with good input and waits for the form to finish */
	void register(String email) {
		fill("Ann", "Lee", email, "secret", "secret");
		signUp();
		waitFor(form::isFinishing);
	}

	@Test
	public void signUpRegistersLogsInAndFinishesWithTheAccount() {
		String email = newEmail();
		register(email);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		Intent result = shadowOf(form).getResultIntent();
		assertEquals(email, result.getStringExtra("Id"));
		assertEquals("secret", result.getStringExtra("Pass"));
		assertEquals("false", result.getStringExtra("IsFacebook"));
		assertEquals(email, form.getSharedPreferences(UserPref.PREF_NAME, 0).getString("Id", null));
		assertEquals("secret", form.getSharedPreferences(UserPref.PREF_NAME, 0).getString("Pass", null));
		assertEquals(32, SingleTon.getSavedInstance().mPHPSessionId.length());
	}

	@Test
	public void separatorsInTheFieldsReachTheServerWhole() {
		String password = "p&ss=w+rd";
		fill("Ann & Bo", "Lee", "ann+" + System.nanoTime() + "@example.com", password, password);
		signUp();
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
	}

	@Test
	public void eachBadFieldShowsItsMessageAndPostsNothing() {
		String[][] cases = {
				{ "", "Lee", "a@b.com", "pw", "pw", "Please enter your first name." },
				{ "Ann", " ", "a@b.com", "pw", "pw", "Please enter your last name." },
				{ "Ann", "Lee", "", "pw", "pw", "Please enter your email." },
				{ "Ann", "Lee", "ann@", "pw", "pw", "Please enter a valid email address." },
				{ "Ann", "Lee", "a@b.com", "", "", "Please enter a password." },
				{ "Ann", "Lee", "a@b.com", "pw", "pw2", "These passwords don't match." } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3], c[4]);
			signUp();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void emailAlreadyRegisteredShowsTheServersMessage() {
		String email = newEmail();
		register(email);
		openFromMain();
		fill("Bob", "Lee", email, "other", "other");
		signUp();
		waitFor(() -> "This email is already registered.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void pictureComesFromTheCameraOrTheLibrary() throws Exception {
		Intent camera = pick(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(Choose_Image.mImageCaptureUri, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		File photo = new File(Choose_Image.mImageCaptureUri.getPath());
		photo.getParentFile().mkdirs();
		imageFile("photo.png", Color.BLUE).renameTo(photo);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		assertShows(Color.BLUE, ((BitmapDrawable) picture().getDrawable()).getBitmap());

		pickFromLibrary(Color.YELLOW);
		assertShows(Color.YELLOW, ((BitmapDrawable) picture().getDrawable()).getBitmap());

		while (shadowOf(form).getNextStartedActivity() != null)
			;
		pick(2);
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void signUpWithAPictureUploadsIt() throws Exception {
		pickFromLibrary(Color.MAGENTA);
		fill("Ann", "Lee", newEmail(), "secret", "secret");
		signUp();
		waitFor(() -> "You Have Been Registered Seccessfully!".equals(ShadowToast.getTextOfLatestToast()));
		Field reply = Registration_Form.class.getDeclaredField("jsonObj");
		reply.setAccessible(true);
		URL uploaded = new URL(((JSONObject) reply.get(form)).getString("Url"));
		assertShows(Color.MAGENTA, BitmapFactory.decodeStream(uploaded.openStream()));
	}
}
