/*
 * Checks, under Robolectric, the screen point that a ButtonLayoutListener writes into the object
 * it is given once the frame has been laid out. button() places a Button by margins in one shared
 * FrameLayout and returns that object with both coordinates preset to -1, so a -1 left after
 * layout means nothing was reported. The tests lay the frame out by idling the main looper.
 */
package com.appbrain.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

@RunWith(RobolectricTestRunner.class)
public class ButtonLayoutListenerTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final FrameLayout frame = new FrameLayout(activity);

	/** A button of the given size at (left, top) of the frame, with the SDK's listener on it. */
	u button(int left, int top, int width, int height, int visibility) {
		Button button = new Button(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		button.setVisibility(visibility);
		frame.addView(button, params);
		u owner = new u();
		// -1 marks "not reported yet"; the second test relies on it staying there.
		owner.x = owner.y = -1;
		button.getViewTreeObserver().addOnGlobalLayoutListener(new ButtonLayoutListener(owner, button));
		return owner;
	}

	@Test
	public void reportsTheCentreOfTheVisibleAreaOnLayout() {
		activity.setContentView(frame);
		// The first layout gives the frame its width, which the second button is positioned by.
		ShadowLooper.idleMainLooper();
		int right = frame.getWidth();
		u first = button(10, 20, 100, 40, View.VISIBLE);
		// Hangs 30 pixels over the right edge: only its visible part counts.
		u second = button(right - 30, 200, 60, 80, View.VISIBLE);
		// This layout fires both buttons' listeners.
		ShadowLooper.idleMainLooper();
		int[] origin = new int[2];
		frame.getLocationOnScreen(origin);
		// First button: left 10 plus half of width 100 gives 60; top 20 plus half of height 40
		// gives 40.
		assertEquals(origin[0] + 60, first.x);
		assertEquals(origin[1] + 40, first.y);
		// Second button: only its 30 visible pixels count, from right - 30 to right, so the centre
		// is right - 15; y is 200 + 80 / 2 = 240.
		assertEquals(origin[0] + right - 15, second.x);
		assertEquals(origin[1] + 240, second.y);
	}

	@Test
	public void reportsNothingWhileTheButtonIsGoneOrOffScreen() {
		activity.setContentView(frame);
		u gone = button(10, 20, 100, 40, View.GONE);
		// A left margin of 5000 puts this button outside the frame.
		u offScreen = button(5000, 20, 100, 40, View.VISIBLE);
		ShadowLooper.idleMainLooper();
		assertEquals(-1, gone.x);
		assertEquals(-1, offScreen.x);
		assertEquals(-1, offScreen.y);
	}
}
