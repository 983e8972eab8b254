/*
 * Drives the toolbar of the selected canvas item in MenuActivity. A frame or text is selected with
 * synthetic touches, then toolbar buttons are found by the drawable resource they were created
 * from and clicked. Covered are replacing a frame's photo from the gallery or the camera, editing
 * text, fonts and colours (read back through the text's JSON form), filters, crops, masks loaded
 * from ContentServer, long-press swaps, flip, rotate and delete. The server runs around every
 * test, and the setup helpers come from CollageTest.
 */
package com.obronor.fotosart;

import static com.obronor.fotosart.CollageTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.edmodo.cropper.cropwindow.StretchOverlayView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.google.gson.Gson;
import com.jalmebex.gallery.CustomGalleryActivity;
import com.obronor.collage.CollageLayout2;
import com.obronor.collage.ElementData;
import com.obronor.collage.MaskedImageView;
import com.obronor.collage.StickerView;
import com.obronor.collage.TextElement;
import com.obronor.fotos.R;
import com.obronor.lib.utils.HorizontalListView;
import com.obronor.lib.widget.ZoomImageView;
import com.obronor.ui.IconButton;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Editing the selected item on the canvas through the item toolbar's commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest
{
	@Before
	public void startServer() throws Exception
	{
		ContentServer.start();
	}

	@After
	public void stopServer()
	{
		ContentServer.stop();
	}

	/**
	 * Builds a one-pointer event whose down time and event time are both now, dispatches it
	 * through the view's normal touch path, then recycles it. x and y are in the view's own
	 * coordinates.
	 */
	static void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap in the middle of the view. */
	static void tap(View view) throws Exception
	{
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	static void tap(View view, float x, float y) throws Exception
	{
		// Down and up go out back to back with no wait, so the touch is a click and not a long
		// press. The settle lets the posted click handling run.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		settle(300);
	}

	/** The photo view of a frame, which takes the frame's touches. */
	static ZoomImageView photoView(MaskedImageView frame)
	{
		// Depth-first and includes the frame itself; the first ZoomImageView wins, and null means
		// there is none.
		for (View view : all(frame))
			if (view instanceof ZoomImageView)
				return (ZoomImageView) view;
		return null;
	}

	/** The shown toolbar button with the given icon. */
	static View icon(View view, int drawable)
	{
		// Matches only an IconButton that is shown (itself and every ancestor visible and
		// attached) and whose drawable came from the given resource. Buttons of a hidden toolbar
		// are skipped, so an item that is not selected offers no match. The search is depth-first
		// and the first hit wins.
		if (view instanceof IconButton && view.isShown()
				&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = icon(((ViewGroup) view).getChildAt(i), drawable);
				if (found != null)
					return found;
			}
		return null;
	}

	static void command(MenuActivity menu, int drawable) throws Exception
	{
		// The icon must be showing; otherwise icon returns null and the click throws a
		// NullPointerException.
		icon(menu.canvas, drawable).performClick();
		settle(300);
	}

	/** A grid of three frames showing red, green and blue, with the first frame selected. */
	static MenuActivity collageWithPhotos() throws Exception
	{
		MenuActivity menu = menu();
		pickColors(menu);
		HorizontalListView templates = (HorizontalListView) menu.panelArea.findViewById(R.id.hListView);
		// The template panel opens on the photo count, and its second entry lays out three frames.
		templates.performItemClick(templates.getChildAt(1), 1, 1);
		settle(1000);
		MaskedImageView frame = (MaskedImageView) menu.frames().get(0);
		// The frame's centre is given in the frame's coordinates, although the touch goes to the
		// photo view.
		tap(photoView(frame), frame.getWidth() / 2f, frame.getHeight() / 2f);
		assertEquals(menu.frames().get(0), StickerView.selected);
		return menu;
	}

	static TextElement selectedText(MenuActivity menu) throws Exception
	{
		menu.findViewById(R.id.text_button).performClick();
		settle(300);
		TextElement text = null;
		// The loop keeps the last TextElement in depth-first order, taken as the one just added.
		// With none found, tap(null) throws.
		for (View view : all(menu.canvas))
			if (view instanceof TextElement)
				text = (TextElement) view;
		tap(text);
		return text;
	}

	static List<View> all(View view)
	{
		// Pre-order: the view first, then each child's subtree in child order.
		List<View> views = new java.util.ArrayList<View>();
		views.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views.addAll(all(((ViewGroup) view).getChildAt(i)));
		return views;
	}

	static EditText field(AlertDialog dialog)
	{
		for (View view : all(dialog.getWindow().getDecorView()))
			if (view instanceof EditText)
				return (EditText) view;
		return null;
	}

	static ElementData saved(TextElement text)
	{
		// Relies on TextElement.toString returning its state as JSON that maps onto ElementData.
		return new Gson().fromJson(text.toString(), ElementData.class);
	}

	@Test
	public void galleryPutsThePickedPhotoIntoTheSelectedFrame() throws Exception
	{
		MenuActivity menu = collageWithPhotos();
		command(menu, R.drawable.ic_gallery);
		Intent request = shadowOf(menu).getNextStartedActivity();
		assertEquals(CustomGalleryActivity.class.getName(), request.getComponent().getClassName());
		// The gallery command asks for a single pick, so the result carries one path under
		// single_path and not all_path.
		assertTrue(!"pic.ACTION_MULTIPLE_PICK".equals(request.getAction()));
		shadowOf(menu).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("single_path", photo(Color.YELLOW)));
		settle(300);
		assertColorNear(Color.YELLOW, menu.frames().get(0).getBitmap().getPixel(10, 10));
		// Only the selected first frame changes; the second keeps its green.
		assertColorNear(Color.GREEN, menu.frames().get(1).getBitmap().getPixel(10, 10));
	}

	@Test
	public void cameraPutsItsPictureIntoTheSelectedFrame() throws Exception
	{
		MenuActivity menu = collageWithPhotos();
		command(menu, R.drawable.ic_camera);
		Intent request = shadowOf(menu).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileInputStream in = new FileInputStream(photo(Color.MAGENTA));
		// Plays the camera by copying a JPEG's bytes to the EXTRA_OUTPUT file. The result intent
		// is null, so the picture can only reach the frame through that file.
		FileOutputStream out = new FileOutputStream(output.getPath());
		out.write(in.readAllBytes());
		out.close();
		in.close();
		shadowOf(menu).receiveResult(request, Activity.RESULT_OK, null);
		settle(300);
		assertColorNear(Color.MAGENTA, menu.frames().get(0).getBitmap().getPixel(10, 10));
	}

	@Test
	public void editTextSetsTheTextAndAnEmptyTextKeepsIt() throws Exception
	{
		MenuActivity menu = menu();
		TextElement text = selectedText(menu);
		command(menu, R.drawable.ic_edit_text);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		field(dialog).setText("Hello");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(200);
		assertEquals("Hello", text.getText());

		command(menu, R.drawable.ic_edit_text);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		field(dialog).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(200);
		// An empty entry leaves the earlier text in place.
		assertEquals("Hello", text.getText());
	}

	@Test
	public void fontPanelSetsTheTextsFont() throws Exception
	{
		MenuActivity menu = menu();
		TextElement text = selectedText(menu);
		command(menu, R.drawable.ic_font);
		HorizontalListView fonts = (HorizontalListView) menu.panelArea.findViewById(R.id.fp_fonts);
		fonts.performItemClick(fonts.getChildAt(1), 1, 1);
		// Panel position i is expected to map to the i-th name that the asset manager lists under
		// fonts.
		assertEquals("fonts/" + menu.getAssets().list("fonts")[1], saved(text).fontName);
		// With the font panel open, the next font goes to the text selected then.
		TextElement second = selectedText(menu);
		assertTrue(menu.fontPanel.isVisible());
		fonts.performItemClick(fonts.getChildAt(2), 2, 2);
		assertEquals("fonts/" + menu.getAssets().list("fonts")[2], saved(second).fontName);
		// The first text keeps font 1, so the font goes only to the text that is selected when the
		// font is tapped.
		assertEquals("fonts/" + menu.getAssets().list("fonts")[1], saved(text).fontName);
	}

	@Test
	public void colourChoicesSetTheTextAndOutlineColours() throws Exception
	{
		MenuActivity menu = menu();
		TextElement text = selectedText(menu);
		command(menu, R.drawable.ic_color);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item positions index R.array.colors: 2 becomes the text colour and, on the second
		// dialog, 4 the outline colour.
		shadowOf(dialog).clickOnItem(2);
		command(menu, R.drawable.ic_background_color);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(4);
		int[] colors = menu.getResources().getIntArray(R.array.colors);
		assertEquals(colors[2], saved(text).color);
		assertEquals(colors[4], saved(text).borderColor);
	}

	@Test
	public void filterIsShownOverTheSelectedPhoto() throws Exception
	{
		MenuActivity menu = collageWithPhotos();
		command(menu, R.drawable.ic_filter);
		settle(500);
		HorizontalListView filters = (HorizontalListView) menu.panelArea.findViewById(R.id.item_list);
		filters.performItemClick(filters.getChildAt(0), 0, 0);
		settle(300);
		MaskedImageView frame = (MaskedImageView) menu.frames().get(0);
		int shown = frame.getOverlayBitmap().getPixel(10, 10);
		// The filter shows in the overlay bitmap while the photo underneath stays red.
		assertTrue(Integer.toHexString(shown), shown != frame.getBitmap().getPixel(10, 10));
		assertColorNear(Color.RED, frame.getBitmap().getPixel(10, 10));

		// A crop keeps the filter over the rows it keeps.
		Bitmap photo = frame.getBitmap();
		command(menu, R.drawable.ic_crop);
		// The Edge positions are static and in frame coordinates; these two keep the middle half
		// of the frame's height.
		Edge.TOP.setPosition(frame.getHeight() / 4f);
		Edge.BOTTOM.setPosition(frame.getHeight() * 3 / 4f);
		command(menu, R.drawable.ic_crop);
		// A crop replaces the frame's bitmap, and the filtered colour must still show at its
		// centre.
		assertTrue(frame.getBitmap() != photo);
		Bitmap drawn = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		photoView(frame).draw(new Canvas(drawn));
		assertColorNear(shown, drawn.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
	}

	@Test
	public void maskFrameFromTheServerFramesTheSelectedPhoto() throws Exception
	{
		MenuActivity menu = collageWithPhotos();
		command(menu, R.drawable.ic_frames);
		// Leaves three seconds for the mask list to arrive from the server before clicking its
		// first entry.
		settle(3000);
		HorizontalListView frames = (HorizontalListView) menu.panelArea.findViewById(R.id.grid_album_frames);
		frames.performItemClick(frames.getChildAt(0), 0, 0);
		// The round mask cuts the photo's corners away; its middle shows inside the ring, which
		// shows whole across the frame.
		ZoomImageView photoView = photoView((MaskedImageView) menu.frames().get(0));
		Bitmap shown = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888);
		photoView.draw(new Canvas(shown));
		int width = shown.getWidth(), middle = shown.getHeight() / 2;
		// A transparent corner shows the mask cut; x at 8/64 and 56/64 of the width, on the middle
		// row, must show the ring's colour. For a width of 640 those points are x 80 and 560.
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertColorNear(Color.RED, shown.getPixel(width / 2, middle));
		assertColorNear(Color.rgb(229, 76, 229), shown.getPixel(width * 8 / 64, middle));
		assertColorNear(Color.rgb(229, 76, 229), shown.getPixel(width * 56 / 64, middle));

		// After a pan to the left, no uncut photo shows right of the ring.
		touch(photoView, MotionEvent.ACTION_DOWN, width / 2f, middle);
		touch(photoView, MotionEvent.ACTION_MOVE, width / 2f - 40, middle);
		touch(photoView, MotionEvent.ACTION_UP, width / 2f - 40, middle);
		settle(600);
		shown.eraseColor(Color.TRANSPARENT);
		photoView.draw(new Canvas(shown));
		// The ring moved 40 px left with the photo, and 10 px in from the right edge stays
		// transparent.
		assertColorNear(Color.rgb(229, 76, 229), shown.getPixel(width * 56 / 64 - 40, middle));
		assertEquals(0, Color.alpha(shown.getPixel(width - 10, middle)));
	}

	@Test
	public void longPressAndDragSwapsTwoFramesPhotos() throws Exception
	{
		MenuActivity menu = collageWithPhotos();
		MaskedImageView first = (MaskedImageView) menu.frames().get(0), second = (MaskedImageView) menu.frames().get(1);
		ZoomImageView photo = photoView(first);
		// A quick tap just before leaves no long press to fire early in this touch.
		tap(photo, first.getWidth() / 2f, first.getHeight() / 2f);
		touch(photo, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, first.getHeight() / 2f);
		// After 300 ms the long press has not fired; the 400 ms that follow, 700 in all, give it
		// time to fire before the drag.
		settle(300);
		assertFalse(ShadowToast.showedToast("Drag and move photo to other frames!"));
		settle(400);
		// The events go to the first frame's photo view, so the target is the second frame's
		// centre translated into the first frame's coordinates.
		float x = second.getLeft() - first.getLeft() + second.getWidth() / 2f;
		float y = second.getTop() - first.getTop() + second.getHeight() / 2f;
		touch(photo, MotionEvent.ACTION_MOVE, x, y);
		touch(photo, MotionEvent.ACTION_UP, x, y);
		settle(300);
		assertColorNear(Color.GREEN, first.getBitmap().getPixel(10, 10));
		assertColorNear(Color.RED, second.getBitmap().getPixel(10, 10));
	}

	@Test
	public void toolbarFlipsRotatesAndDeletesItems() throws Exception
	{
		MenuActivity menu = collageWithPhotos();
		Bitmap halves = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		halves.eraseColor(Color.RED);
		// Columns 30 to 59 turn blue, leaving a 60x40 image with a red left half and a blue right
		// half.
		for (int x = 30; x < 60; x++)
			for (int y = 0; y < 40; y++)
				halves.setPixel(x, y, Color.BLUE);
		((CollageLayout2) menu.canvas).addBitmapAt(halves, 150, 150);
		settle(800);
		StickerView item = StickerView.selected;
		// The order lock, flip, rotate, done, delete is kept as written; each icon must be showing
		// when command looks it up.
		command(menu, R.drawable.ic_lock);
		command(menu, R.drawable.ic_flip_horizontal);
		// After a horizontal flip the left edge is blue.
		assertEquals(Color.BLUE, item.getBitmap().getPixel(0, 0));
		command(menu, R.drawable.ic_rotate);
		// A quarter turn swaps 60x40 to 40x60.
		assertEquals(40, item.getBitmap().getWidth());
		command(menu, R.drawable.ic_done);
		command(menu, R.drawable.ic_delete);
		// Delete detaches the item from the canvas.
		assertEquals(null, item.getParent());

		TextElement text = selectedText(menu);
		command(menu, R.drawable.ic_delete);
		assertEquals(null, text.getParent());
	}

	/** A 300x600 photo of six stripes, 100 rows each. */
	static final int[] STRIPES = { Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW };

	static String stripes() throws Exception
	{
		// Row r shows STRIPES[r / 100]; for example row 250 is blue. PNG keeps the colours exact.
		Bitmap bitmap = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		for (int i = 0; i < 6; i++)
		{
			paint.setColor(STRIPES[i]);
			new Canvas(bitmap).drawRect(0, i * 100, 300, i * 100 + 100, paint);
		}
		File file = File.createTempFile("stripes", ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/**
	 * The cut keeps the rows that the band shows over a panned photo; a band over the whole photo
	 * leaves it as it is.
	 */
	@Test
	public void cropCutsThePhotoToTheRowsTheBandShows() throws Exception
	{
		MenuActivity menu = collageWithPhotos();
		MaskedImageView frame = (MaskedImageView) menu.frames().get(0);
		command(menu, R.drawable.ic_gallery);
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("single_path", stripes()));
		settle(300);
		// The photo is dragged up by a stripe and a half.
		ZoomImageView photoView = photoView(frame);
		// scale is the cover scale that fits 300x600 over the frame's target size. For a 600x600
		// target it is max(2, 1) = 2, so a 300 px drag moves 150 photo rows.
		float scale = Math.max(frame.getTargetWidth() / 300f, frame.getTargetHeight() / 600f), x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
		touch(photoView, MotionEvent.ACTION_DOWN, x, y);
		touch(photoView, MotionEvent.ACTION_MOVE, x, y - 150 * scale);
		touch(photoView, MotionEvent.ACTION_UP, x, y - 150 * scale);
		settle(600);
		command(menu, R.drawable.ic_crop);
		StretchOverlayView tool = null;
		for (View view : all(menu.canvasArea))
			if (view instanceof StretchOverlayView)
				tool = (StretchOverlayView) view;
		// The crop tool takes the frame's full height, so the Edge positions match the drawn
		// photo's rows.
		assertEquals(frame.getHeight(), tool.getHeight());
		Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		photoView.draw(new Canvas(shown));
		// Samples 2 px inside each band edge on the drawn photo; these are the colours expected at
		// the cut's first and last rows.
		int top = shown.getPixel((int) x, (int) Edge.TOP.getPosition() + 2), bottom = shown.getPixel((int) x, (int) Edge.BOTTOM.getPosition() - 2);
		command(menu, R.drawable.ic_crop);
		assertEquals(null, tool.getParent());
		Bitmap cut = frame.getBitmap();
		assertColorNear(top, cut.getPixel(150, 1));
		assertColorNear(bottom, cut.getPixel(150, cut.getHeight() - 2));

		// A band reaching past the photo on both sides must leave the same bitmap in place.
		command(menu, R.drawable.ic_crop);
		Edge.TOP.setPosition(-10);
		Edge.BOTTOM.setPosition(frame.getHeight() + 10);
		command(menu, R.drawable.ic_crop);
		assertEquals(cut, frame.getBitmap());
		// The canvas must still draw once the tool is gone.
		menu.canvas.draw(new Canvas(shown));

		// Another template takes the tool, the selection and its toolbar away; a tap where the
		// toolbar was selects the new cell there, and a Crop on it lays a new tool.
		command(menu, R.drawable.ic_crop);
		tool = menu.cropView;
		menu.findViewById(R.id.layouts_button).performClick();
		settle(1500);
		HorizontalListView templates = (HorizontalListView) menu.panelArea.findViewById(R.id.hListView);
		// The first template replaces the frames, which must clear the tool, the selection and its
		// toolbar.
		templates.performItemClick(templates.getChildAt(0), 0, 0);
		settle(1000);
		assertEquals(null, tool.getParent());
		assertEquals(null, StickerView.selected);
		assertEquals(null, icon(menu.canvas, R.drawable.ic_crop));
		int[] at = new int[2];
		menu.canvas.getLocationInWindow(at);
		// The tap goes to the decor view, so (53, 160) within the canvas is shifted by the
		// canvas's window position.
		tap(menu.getWindow().getDecorView(), at[0] + 53, at[1] + 160);
		assertTrue(menu.frames().contains(StickerView.selected));
		command(menu, R.drawable.ic_crop);
		// A Crop after the new selection aims the tool at the newly selected cell.
		assertEquals(StickerView.selected, menu.cropTarget);
	}
}
