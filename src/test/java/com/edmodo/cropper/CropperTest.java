/*
 * Checks with Robolectric that the overlay's horizontal band follows touch drags. A drag that
 * starts near its bottom edge moves only that edge, and a drag that starts inside the band moves
 * both edges by the same amount. The overlay is placed in a running activity first, so it has a
 * size when its bounds are set.
 */
package com.edmodo.cropper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.edmodo.cropper.cropwindow.StretchOverlayView;
import com.edmodo.cropper.cropwindow.edge.Edge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropperTest
{
	static void drag(StretchOverlayView view, float fromY, float toY)
	{
		// x = 20 keeps clear of the guideline handles at the right.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, toY, 0));
	}

	@Test
	public void bandFollowsDragOfItsEdgeAndOfItsInside()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		StretchOverlayView overlay = new StretchOverlayView(activity);
		root.addView(overlay, new FrameLayout.LayoutParams(300, 400));
		activity.setContentView(root);
		// Runs the pending main-thread work so that the overlay is measured and laid out before
		// the test sets its bounds.
		shadowOf(Looper.getMainLooper()).idle();

		// The band is the middle fifth of the bounds: 160..240.
		overlay.setBounds(new Rect(0, 0, 300, 400));
		assertEquals(160f, Edge.TOP.getPosition(), 0.01f);
		assertEquals(240f, Edge.BOTTOM.getPosition(), 0.01f);

		// The press at 242 lies next to the bottom edge at 240, so only that edge moves, by the 30
		// pixel drag: 240 + 30 = 270.
		drag(overlay, 242, 272);
		assertEquals(160f, Edge.TOP.getPosition(), 0.01f);
		assertEquals(270f, Edge.BOTTOM.getPosition(), 0.01f);

		// The press at 220 lies between 160 and 270, so the whole band moves by 40: the top goes
		// from 160 to 200 and the bottom from 270 to 310.
		drag(overlay, 220, 260);
		assertEquals(200f, Edge.TOP.getPosition(), 0.01f);
		assertEquals(310f, Edge.BOTTOM.getPosition(), 0.01f);
	}
}
