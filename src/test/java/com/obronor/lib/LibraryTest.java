/*
 * Robolectric tests that drive a live MenuActivity host: favourites and history kept by
 * FavoriteStore, three EffectBitmapPanel effects checked pixel by pixel against their source, and
 * taps and drags on a HorizontalListView. The helpers idle, touch and tap are shared: idle runs
 * the main looper's queued work, touch dispatches one synthetic event, and tap presses a visible
 * row by its label and reads back what the click listener stored.
 */
package com.obronor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obronor.fotos.R;
import com.obronor.fotosart.MenuActivity;
import com.obronor.lib.adapter.LabelAdapter;
import com.obronor.lib.effects.EffectBitmapPanel;
import com.obronor.lib.model.Folder;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Template;
import com.obronor.lib.network.FavoriteStore;
import com.obronor.lib.utils.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest
{
	/**
	 * Advances the main looper's clock by millis and runs every task due in that span; without it
	 * layout passes and scroll animations posted by the list never run.
	 */
	static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	static Activity host()
	{
		// Takes the activity through create, start, resume and visible, so views such as
		// R.id.panel_area exist; each call gives a new instance.
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@Test
	public void favouritesLikeUnlikeAndHistory()
	{
		FavoriteStore store = new FavoriteStore(host());
		PhotoItem a = new PhotoItem(7, "seven", "s7.png", 3, 0);
		PhotoItem b = new PhotoItem(9, "nine", "s9.png", 1, 0);
		// An id never added is not a favourite.
		assertFalse(store.updateIfFavorite(a));

		store.addFavorite(a);
		store.addFavorite(b);
		assertTrue(store.updateIfFavorite(a));
		// Read back through a second store on another host; the two entries come back in the order
		// they were added.
		List<PhotoItem> liked = new FavoriteStore(host()).loadFavorites(host());
		assertEquals(2, liked.size());
		assertEquals(7, liked.get(0).id);
		assertEquals(9, liked.get(1).id);

		// The check writes a changed count back to the stored favourite.
		PhotoItem again = new PhotoItem(7, "seven", "s7.png", 4, 0);
		assertTrue(store.updateIfFavorite(again));
		// Checked on the list loaded earlier, so the write made through store must show in that
		// already loaded item.
		assertEquals(4, liked.get(0).count);

		store.removeFavorite(a);
		assertFalse(store.updateIfFavorite(a));
		assertTrue(store.updateIfFavorite(b));

		store.addHistory(a);
		store.addHistory(b);
		store.addHistory(a);
		// Adding 7, 9 and 7 again leaves two entries; the test expects id 7 first with position 2.
		List<PhotoItem> history = store.loadHistory(host());
		assertEquals(2, history.size());
		assertEquals(7, history.get(0).id);
		assertEquals(2, history.get(0).position);
	}

	@Test
	public void filtersChangePixelsEachInItsOwnWay()
	{
		Activity activity = host();
		EffectBitmapPanel panel = new EffectBitmapPanel(activity, (ViewGroup) activity.findViewById(R.id.panel_area), null);
		// A 16x16 gradient: red grows by 16 along x, green by 16 along y, blue stays 120, so
		// almost every pixel has unequal channels.
		Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				photo.setPixel(x, y, Color.rgb(x * 16, y * 16, 120));

		Bitmap grey = panel.applyLargeEffect(0, photo);
		Bitmap sepia = panel.applyLargeEffect(1, photo);
		Bitmap overlay = panel.applyLargeEffect(12, photo);
		int changedGrey = 0, changedSepia = 0, changedOverlay = 0, differ = 0;
		for (int x = 0; x < 16; x++)
		{
			for (int y = 0; y < 16; y++)
			{
				int p = photo.getPixel(x, y);
				// The source must come back untouched after all three effects.
				assertEquals(Color.rgb(x * 16, y * 16, 120), p);
				changedGrey += grey.getPixel(x, y) != p ? 1 : 0;
				changedSepia += sepia.getPixel(x, y) != p ? 1 : 0;
				changedOverlay += overlay.getPixel(x, y) != p ? 1 : 0;
				differ += grey.getPixel(x, y) != sepia.getPixel(x, y) ? 1 : 0;
			}
		}
		// Of the 256 pixels, more than 200 must change for grey and sepia and must differ between
		// them; the third effect only needs more than 50.
		assertTrue(changedGrey > 200);
		assertTrue(changedSepia > 200);
		assertTrue(differ > 200);
		assertTrue(changedOverlay > 50);
		// The source here is rgb(240, 0, 120), so equal channels can only come from the grey
		// conversion.
		int g = grey.getPixel(15, 0);
		assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
	}

	static void touch(View view, int action, float x, long downTime, long time)
	{
		// y is fixed at 20, the middle of the 40-pixel list; every event of one gesture must share
		// its downTime.
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 20, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the row that shows the given name and returns the name of the item the listener got. */
	static String tap(HorizontalListView list, String name, final String[] got)
	{
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			// Only rows currently laid out are searched, so a label scrolled out of view reaches
			// the throw below.
			if (((TextView) row.findViewById(R.id.menu_item_text)).getText().toString().equals(name))
			{
				long now = SystemClock.uptimeMillis();
				touch(list, MotionEvent.ACTION_DOWN, (row.getLeft() + row.getRight()) / 2f, now, now);
				// Up at the same x 50 ms after down reads as a tap rather than a drag; the
				// listener runs during dispatch, so got[0] is already set on return.
				touch(list, MotionEvent.ACTION_UP, (row.getLeft() + row.getRight()) / 2f, now, now + 50);
				return got[0];
			}
		}
		throw new AssertionError(name + " not in sight");
	}

	@Test
	public void horizontalListHandsTheTappedItemToItsListener()
	{
		Activity activity = host();
		FrameLayout frame = new FrameLayout(activity);
		activity.setContentView(frame);
		Folder folder = new Folder();
		for (int i = 0; i < 30; i++)
			folder.items.add(new Template(i, "Type " + i));
		final HorizontalListView list = new HorizontalListView(activity);
		frame.addView(list, new FrameLayout.LayoutParams(300, 40));
		list.setAdapter(new LabelAdapter(activity, folder));
		final String[] got = new String[1];
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				got[0] = ((Template) list.getItemAtPosition(position)).name;
				// The view handed to the listener must show the same label as the item at that
				// position.
				assertEquals(got[0], ((TextView) view.findViewById(R.id.menu_item_text)).getText().toString());
			}
		});
		idle(10);
		// After one layout only the rows fitting in 300 pixels exist: more than one, fewer than
		// all 30.
		assertTrue(list.getChildCount() > 1 && list.getChildCount() < 30);
		assertEquals("Type 1", tap(list, "Type 1", got));

		// Dragged past the far end, the rows in sight are the last ones and still map to their items.
		for (int drag = 0; drag < 12; drag++)
		{
			long down = SystemClock.uptimeMillis();
			touch(list, MotionEvent.ACTION_DOWN, 290, down, down);
			for (int i = 1; i <= 28; i++)
				touch(list, MotionEvent.ACTION_MOVE, 290 - i * 10, down, down + i * 20);
			touch(list, MotionEvent.ACTION_MOVE, 10, down, down + 900);
			touch(list, MotionEvent.ACTION_UP, 10, down, down + 1000);
		}
		// Gives any fling after the last release time to finish.
		idle(2000);
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("Type 29", ((TextView) last.findViewById(R.id.menu_item_text)).getText().toString());
		// The last row ends flush with the 300-pixel list width, so scrolling stops exactly at the
		// end.
		assertEquals(300, last.getRight());
		assertEquals("Type 29", tap(list, "Type 29", got));
		assertEquals("Type 28", tap(list, "Type 28", got));
	}
}
