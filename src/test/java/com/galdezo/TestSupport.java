package com.galdezo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.galdezo.Framed.MainActivity;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;

/** Waits for the app's background work, idling the main looper, and makes flings. */
public class TestSupport {

	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** starts the app as its host does, lets the splash movie end and presses the main screen's button */
	public static Intent startFromMain(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		shadowOf((VideoView) content.getChildAt(0)).getOnCompletionListener().onCompletion(null);
		((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getChildAt(button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return next != null ? next : shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/** the first view under root of the given class that satisfies test */
	public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, test);
				if (found != null)
					return found;
			}
		return null;
	}

	/** a quick horizontal swipe over the view, from fromX to toX */
	public static void fling(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		float y = 100;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, y, 0));
	}
}
