/*
 * Builds MainActivity, ends the splash by calling its completion listener directly, and saves a
 * PNG of the whole window.
 */
package com.galdezo.Framed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does and draws the main screen to target/main-screen.png: the README's start
 * command, run by name (-Dtest=AppStart), not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// no movie plays on this host: the splash ends as the movie's end would end it
		VideoView splash = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(splash).getOnCompletionListener().onCompletion(null);
		// Runs the main looper's pending tasks, such as posted scrolls, before the screen is
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size; native graphics mode makes the
		// drawing real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory; the target folder must already exist or the stream
		// fails.
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main screen drawn to " + png.getAbsolutePath());
	}
}
