/*
 * Checks MenuActivity's grid collage end to end in Robolectric: templates from the layout panel,
 * photos returned through the picker's result, the CustomGalleryActivity picker run against a fake
 * media store, and Save. Photos are solid-colour JPEG temp files, so the content of a frame is
 * recognised by sampling one pixel and comparing channels within a tolerance that absorbs JPEG
 * loss. settle() lets background loading finish between steps. The static helpers are reused by
 * EditTest and PageTest through static imports.
 */
package com.obronor.fotosart;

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
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalmebex.gallery.CustomGalleryActivity;
import com.obronor.collage.StickerView;
import com.obronor.fotos.R;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.utils.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The grid collage in MenuActivity: templates from FramePanel2, photos from the picker, Save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest
{
	/**
	 * pickColors hands these over in order, and assertFramesShowColors expects frame i to show
	 * COLORS[i].
	 */
	static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	/**
	 * Alternates real 100 ms sleeps with 100 ms of main-looper idling, so background threads can
	 * finish and the callbacks they post then run. Integer division drops remainders: settle(250)
	 * waits 200 ms, and anything under 100 does nothing.
	 */
	static void settle(long millis) throws InterruptedException
	{
		for (int i = 0; i < millis / 100; i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Quality 95 keeps the decoded pixels within assertColorNear's tolerance of the solid colour.
	 */
	static String photo(int color) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file.getPath();
	}

	static MenuActivity menu() throws Exception
	{
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Gives the activity's initial posted work time to run before any click.
		settle(300);
		return menu;
	}

	/** Answers the picker the Photos button starts with the given paths. */
	static void pick(MenuActivity menu, String... paths) throws Exception
	{
		menu.findViewById(R.id.photos_button).performClick();
		Intent request = shadowOf(menu).getNextStartedActivity();
		// The Photos button must ask for a multiple pick; any other action fails here before a
		// result is sent.
		assertEquals("pic.ACTION_MULTIPLE_PICK", request.getAction());
		// The paths go back as a String array under all_path. With no paths the array is empty,
		// which the empty-pick test relies on.
		shadowOf(menu).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
		settle(1500);
	}

	static void pickColors(MenuActivity menu) throws Exception
	{
		pick(menu, photo(COLORS[0]), photo(COLORS[1]), photo(COLORS[2]));
	}

	/** Taps a group of the open template panel, then one of its templates. */
	static void chooseTemplate(MenuActivity menu, int group, int template) throws Exception
	{
		// getChildAt only reaches children that are laid out, so group and template must be
		// visible positions once the panel has settled.
		settle(1500);
		HorizontalListView groups = (HorizontalListView) menu.panelArea.findViewById(R.id.hListView2);
		groups.performItemClick(groups.getChildAt(group), group, group);
		settle(1500);
		HorizontalListView templates = (HorizontalListView) menu.panelArea.findViewById(R.id.hListView);
		templates.performItemClick(templates.getChildAt(template), template, template);
		settle(1000);
	}

	/** The gallery's loading threads end once their work is handed to the UI thread. */
	static void assertGalleryThreadsEnded(Class<?> gallery)
	{
		// An anonymous or nested Thread subclass of the gallery is named Outer$n, so any live
		// thread with that prefix means a loader is still running.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			assertFalse(thread.getClass().getName(), thread.getClass().getName().startsWith(gallery.getName() + "$"));
	}

	static void assertColorNear(int expected, int actual)
	{
		// Red, green and blue must each differ by less than 12, and alpha is not compared. For
		// example 0xFFF5000A against RED passes (off by 10 at most), while 0xFFF00000 fails (off
		// by 15). On failure the message shows the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	static void assertFramesShowColors(List<StickerView> frames, int count)
	{
		// Samples the frame's own bitmap at (10,10), not what is drawn on screen.
		for (int i = 0; i < count; i++)
			assertColorNear(COLORS[i], frames.get(i).getBitmap().getPixel(10, 10));
	}

	@Test
	public void framePanelTemplateBuildsItsFrames() throws Exception
	{
		MenuActivity menu = menu();
		assertEquals(1, menu.frames().size());
		menu.findViewById(R.id.layouts_button).performClick();
		chooseTemplate(menu, 3, 0);
		// Group 3's first template replaces the single starting frame with four.
		assertEquals(4, menu.frames().size());
	}

	@Test
	public void multiPickFillsFramesInOrderAndEmptyPickChangesNothing() throws Exception
	{
		MenuActivity menu = menu();
		menu.findViewById(R.id.layouts_button).performClick();
		chooseTemplate(menu, 3, 0);
		pickColors(menu);
		List<StickerView> frames = menu.frames();
		assertFramesShowColors(frames, 3);
		// Three photos in four frames leave the fourth without a bitmap.
		assertNull(frames.get(3).getBitmap());

		pick(menu);
		// List equals compares element by element, so the empty pick must keep the very same frame
		// objects.
		assertEquals(frames, menu.frames());
		assertFramesShowColors(frames, 3);
	}

	@Test
	public void newTemplateKeepsThePhotos() throws Exception
	{
		MenuActivity menu = menu();
		pickColors(menu);
		// The template panel opens on the photo count, "3 Pic".
		HorizontalListView templates = (HorizontalListView) menu.panelArea.findViewById(R.id.hListView);
		templates.performItemClick(templates.getChildAt(1), 1, 1);
		settle(1000);
		assertEquals(3, menu.frames().size());
		assertFramesShowColors(menu.frames(), 3);
	}

	/** A media store of three photos in one folder. */
	public static class Photos extends ContentProvider
	{
		/**
		 * Static, because Robolectric creates the provider; it must be set before the provider is
		 * registered.
		 */
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Builds one row per path, holding the path and the number i+1, in whatever columns
			// were projected, and ignores the selection and sort order. The projection must
			// therefore have exactly two columns, or addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < paths.length; i++)
				cursor.addRow(new Object[] { paths[i], i + 1 });
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void galleryMultiPickReturnsThePickedPaths() throws Exception
	{
		Photos.paths = new String[] { photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE) };
		// Registering under MediaStore's authority sends the gallery's media queries to Photos.
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
		CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class,
				new Intent("pic.ACTION_MULTIPLE_PICK")).setup().get();
		settle(500);
		GridView folders = (GridView) gallery.findViewById(R.id.gridFolder);
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		settle(500);
		GridView photos = (GridView) gallery.findViewById(R.id.gridPhoto);
		// Picks grid position 2 first and then position 0, so the order of the result can be
		// checked against the click order.
		photos.performItemClick(photos.getChildAt(2), 2, 2);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		settle(500);
		// The coloured bar behind the picked thumbnails ends the pick.
		android.view.ViewGroup bar = (android.view.ViewGroup) gallery.findViewById(R.id.selected_photos_container);
		bar.getChildAt(0).performClick();
		ShadowActivity shadow = shadowOf(gallery);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		String[] picked = shadow.getResultIntent().getStringArrayExtra("all_path");
		// The folder lists its photos newest first.
		assertEquals(Photos.paths[0], picked[0]);
		// Because the folder is listed in reverse, position 2 held paths[0] and position 0 held
		// paths[2]; the result follows click order.
		assertEquals(Photos.paths[2], picked[1]);
		assertGalleryThreadsEnded(CustomGalleryActivity.class);
	}

	@Test
	public void saveWritesTheCollageAndOpensTheShareScreenOnIt() throws Exception
	{
		MenuActivity menu = menu();
		pickColors(menu);
		HorizontalListView templates = (HorizontalListView) menu.panelArea.findViewById(R.id.hListView);
		templates.performItemClick(templates.getChildAt(1), 1, 1);
		settle(1000);
		// With a panel open, the whole canvas is saved.
		menu.findViewById(R.id.background_button).performClick();
		settle(300);
		menu.findViewById(R.id.save_button).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		Bitmap saved = CommonUtils.decodeFile(CommonUtils.savedPath);
		// The file is decoded from the path that CommonUtils recorded at save time, and its height
		// must equal the canvas's laid-out height.
		assertEquals(menu.canvas.getLayoutParams().height, saved.getHeight());
		List<StickerView> frames = menu.frames();
		for (int i = 0; i < 3; i++)
		{
			StickerView frame = frames.get(i);
			// getX and getY place each frame within the canvas, so its centre is sampled in the
			// saved image.
			assertColorNear(COLORS[i], saved.getPixel((int) frame.getX() + frame.getWidth() / 2, (int) frame.getY() + frame.getHeight() / 2));
		}

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		// The share screen shows a bitmap of the saved image's width.
		assertEquals(saved.getWidth(), shown.getWidth());
	}
}
