/*
 * Drives MenuActivity's decoration panels end to end with Robolectric in native graphics mode.
 * open() clicks a menu button and returns whichever panelArea child is shown, and tapItem() and
 * drag() send touches to a strip's rows. The results are checked by rendering the canvas with
 * shown(), collecting its views with items(), or reading a placed item's JSON through saved().
 * Each test builds its own menu() and relies on ContentServer, which is started and stopped around
 * every test. A panel must be opened, with its strip laid out, before its rows are tapped or
 * dragged, since both helpers read row positions.
 */
package com.obronor.fotosart;

import static com.obronor.fotosart.CollageTest.*;
import static com.obronor.fotosart.EditTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jalmebex.gallery.GalleryView;
import com.obronor.collage.CollageLayout;
import com.obronor.collage.DraggableItem;
import com.obronor.collage.ElementData;
import com.obronor.collage.SceneLayout;
import com.obronor.collage.StickerView2;
import com.obronor.fotos.R;
import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.effects.LoadingOverlay;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.utils.HorizontalListView;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The decoration panels opened from the menu, against the server's stand-in: each result reaches
 * the canvas, by a tap or by a drag from the panel's strip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest
{
	/**
	 * Started before every test so each one begins with the server answering; the warning test
	 * stops and restarts it itself.
	 */
	@Before
	public void startServer() throws Exception
	{
		ContentServer.start();
	}

	@After
	public void stopServer()
	{
		// Stopped after every test, including the one that stopped and restarted it, so no server
		// carries over into the next test.
		ContentServer.stop();
	}

	/**
	 * Opens a panel from the menu and lets its types and first strip load. The button of the panel
	 * that shows hides it, so a panel that stayed open takes a second click.
	 */
	static View open(MenuActivity menu, int button) throws Exception
	{
		// If no panel is shown after the first click and its 2500 ms settle, a second click with a
		// shorter settle shows it; the result can still be null if neither click leaves a panel
		// shown.
		menu.findViewById(button).performClick();
		settle(2500);
		if (shownPanel(menu) == null)
		{
			menu.findViewById(button).performClick();
			settle(300);
		}
		return shownPanel(menu);
	}

	static View shownPanel(MenuActivity menu)
	{
		// Returns the first child in child order whose isShown() is true, which requires the child
		// and all its ancestors to be visible; returns null when none is.
		for (int i = 0; i < menu.panelArea.getChildCount(); i++)
			if (menu.panelArea.getChildAt(i).isShown())
				return menu.panelArea.getChildAt(i);
		return null;
	}

	/** A finger's tap on item i of a panel's strip; a server image then takes a moment to load. */
	static void tapItem(View panel, int strip, int i) throws Exception
	{
		// row i is the strip's i-th child view, so the strip must already be laid out.
		View list = panel.findViewById(strip), row = ((HorizontalListView) list).getChildAt(i);
		// The tap point is in the strip's own coordinates: a row at left 200, 100 wide and 80 high
		// gives (250, 40). The y value assumes the rows start at the strip's top.
		tap(list, row.getLeft() + row.getWidth() / 2f, row.getHeight() / 2f);
		settle(1000);
	}

	/** The canvas as it is drawn. */
	static Bitmap shown(MenuActivity menu)
	{
		// Draws the canvas view into a fresh ARGB_8888 bitmap of its size, so the pixels hold what
		// the view and its children draw, in canvas coordinates; every call allocates a new
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(menu.canvas.getWidth(), menu.canvas.getHeight(), Bitmap.Config.ARGB_8888);
		menu.canvas.draw(new Canvas(bitmap));
		return bitmap;
	}

	static <T extends View> List<T> items(MenuActivity menu, Class<T> type)
	{
		List<T> items = new ArrayList<T>();
		// Keeps the order in which all() yields views, and the tests' get(0) and get(1) depend on
		// that order.
		for (View view : all(menu.canvas))
			if (type.isInstance(view))
				items.add(type.cast(view));
		return items;
	}

	/**
	 * Long-presses item i of the strip, moves the finger to x, y on the canvas, where the dragged
	 * picture shows just above it, and lifts it there. The events go through the window, as a
	 * finger's do.
	 */
	static void drag(MenuActivity menu, HorizontalListView strip, int i, float x, float y) throws Exception
	{
		// Positions are taken in window coordinates because the touches go to the decor view, not
		// to the strip or the canvas.
		View window = menu.getWindow().getDecorView(), row = strip.getChildAt(i);
		int[] from = new int[2], to = new int[2], picture = new int[2];
		row.getLocationInWindow(from);
		menu.canvas.getLocationInWindow(to);
		// The finger goes down on the middle of row i; the 1000 ms settle before moving gives the
		// long-press time to start the drag.
		touch(window, MotionEvent.ACTION_DOWN, from[0] + row.getWidth() / 2f, from[1] + row.getHeight() / 2f);
		settle(1000);
		// The target is the canvas's window position offset by (x, y), so x and y are canvas
		// coordinates and may lie outside the canvas, as in the drop onto the panel.
		touch(window, MotionEvent.ACTION_MOVE, to[0] + x, to[1] + y);
		settle(200);
		assertTrue(menu.dragView.isShown());
		menu.dragView.getLocationInWindow(picture);
		// The drag picture is centred on the finger horizontally, with its bottom edge at the
		// finger: with the finger at 300 and a picture 100 wide, the picture's left is 250, and
		// 250 + 50 = 300, within 1 px.
		assertEquals(to[0] + x, picture[0] + menu.dragView.getWidth() / 2f, 1);
		assertEquals(to[1] + y, picture[1] + menu.dragView.getHeight(), 1);
		touch(window, MotionEvent.ACTION_UP, to[0] + x, to[1] + y);
		settle(800);
		// 800 ms after the finger lifts, the drag picture must be gone, whether or not the drop
		// added anything.
		assertFalse(menu.dragView.isShown());
	}

	/** The item's point (anchorX, anchorY) lies at x, y on the canvas. */
	static void assertLanded(View item, float x, float y, float anchorX, float anchorY)
	{
		// getLeft and getTop are relative to the item's parent; each axis allows 2 px.
		assertEquals(x, item.getLeft() + anchorX, 2);
		assertEquals(y, item.getTop() + anchorY, 2);
	}

	/** The picture a sticker shows. */
	static Bitmap picture(StickerView2 sticker)
	{
		// The tests compare this shown picture with sticker.getBitmap() to tell a filtered picture
		// from the sticker's own.
		return ((BitmapDrawable) PageTest.find(sticker, ImageView.class).getDrawable()).getBitmap();
	}

	static ElementData saved(DraggableItem item)
	{
		// Reads the item's state back from the JSON its toString() produces, so maskId and frameId
		// are checked as they would be stored.
		return new Gson().fromJson(item.toString(), ElementData.class);
	}

	@Test
	public void backgroundFromTheServerOrTheDevicesGalleryShowsOnTheCanvas() throws Exception
	{
		// One blue photo is served under the MediaStore authority, so the device gallery has one
		// album with one picture to pick.
		CollageTest.Photos.paths = new String[] { photo(Color.BLUE) };
		Robolectric.setupContentProvider(CollageTest.Photos.class, MediaStore.AUTHORITY);
		MenuActivity menu = menu();
		// The centre pixel before any background is applied is the baseline both checks compare
		// against.
		int middle = shown(menu).getPixel(menu.canvas.getWidth() / 2, menu.canvas.getHeight() / 2);
		View panel = open(menu, R.id.background_button);
		GridView backgrounds = (GridView) panel.findViewById(R.id.bp_backgrounds);
		backgrounds.performItemClick(backgrounds.getChildAt(0), 0, 0);
		settle(1000);
		// The warm background (red) is laid thinly over the collage.
		int warm = shown(menu).getPixel(menu.canvas.getWidth() / 2, menu.canvas.getHeight() / 2);
		// Red must rise by more than 20 while blue rises by at most 5; the hex string identifies
		// the pixel if the check fails.
		assertTrue(Integer.toHexString(warm), Color.red(warm) > Color.red(middle) + 20 && Color.blue(warm) <= Color.blue(middle) + 5);

		// Gallery route: open the device gallery, pick the first album, then its first photo.
		panel.findViewById(R.id.photoGallery).performClick();
		settle(500);
		GridView albums = (GridView) panel.findViewById(R.id.album_grid);
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		settle(500);
		GridView photos = (GridView) panel.findViewById(R.id.image_grid);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		settle(300);
		int photo = shown(menu).getPixel(menu.canvas.getWidth() / 2, menu.canvas.getHeight() / 2);
		assertTrue(Integer.toHexString(photo), Color.blue(photo) > Color.blue(middle) + 20 && Color.red(photo) <= Color.red(middle) + 5);
		assertGalleryThreadsEnded(GalleryView.class);
	}

	/** Item 0 of the border and effect strips is "none"; item 1 is a picture from the server. */
	static MenuActivity overlayIsLaidOverTheCanvasAndNoneTakesItAway(int button, int strip, int x, int y, int color) throws Exception
	{
		MenuActivity menu = menu();
		// before is sampled at (x, y) before the panel opens. Item 1 must make that pixel near
		// color, and item 0 must restore it exactly. The menu is returned with the panel still
		// open.
		int before = shown(menu).getPixel(x, y);
		View panel = open(menu, button);
		tapItem(panel, strip, 1);
		assertColorNear(color, shown(menu).getPixel(x, y));
		tapItem(panel, strip, 0);
		assertEquals(before, shown(menu).getPixel(x, y));
		return menu;
	}

	@Test
	public void borderIsLaidOverTheCanvasAndNoneTakesItAway() throws Exception
	{
		// (3, 100) lies 3 px inside the canvas's left edge, where a border shows; the effect test
		// samples (100, 100) instead.
		overlayIsLaidOverTheCanvasAndNoneTakesItAway(R.id.border_button, R.id.bp_borders, 3, 100, Color.rgb(76, 229, 203));
	}

	@Test
	public void effectIsLaidOverTheCanvasAndNoneTakesItAway() throws Exception
	{
		MenuActivity menu = overlayIsLaidOverTheCanvasAndNoneTakesItAway(R.id.effects_button, R.id.item_list, 100, 100, Color.rgb(229, 76, 127));
		// The close button hides the effects panel, leaving no child of panelArea shown.
		tap(shownPanel(menu).findViewById(R.id.close_button));
		assertNull(shownPanel(menu));
	}

	@Test
	public void patternDrawsTheFramesBordersAndBackGoesToTheBackgroundPanel() throws Exception
	{
		MenuActivity menu = menu();
		View panel = open(menu, R.id.pattern_button);
		tapItem(panel, R.id.impactPhotos, 0);
		Bitmap shown = shown(menu);
		int patterned = 0;
		// Counts only pixels exactly equal to rgb(76, 229, 152), so at least one unblended pixel
		// of that colour must be drawn; the scan makes width times height getPixel calls.
		for (int x = 0; x < shown.getWidth(); x++)
			for (int y = 0; y < shown.getHeight(); y++)
				if (shown.getPixel(x, y) == Color.rgb(76, 229, 152))
					patterned++;
		assertTrue(patterned > 0);

		// Tapping cancelCover must hand over to the background panel, which becomes
		// LoadingOverlay.current and is visible.
		tap(panel.findViewById(R.id.cancelCover));
		assertEquals(menu.backgroundPanel, LoadingOverlay.current);
		assertTrue(menu.backgroundPanel.isVisible());
	}

	@Test
	public void stickerIsAddedByATapAndByADragAndItsToolbarFlipsRotatesFiltersAndDeletesIt() throws Exception
	{
		MenuActivity menu = menu();
		View panel = open(menu, R.id.stickers_button);
		tapItem(panel, R.id.impactPhotos, 0);
		// The tapped sticker is the canvas's only StickerView2, hence index 0; tapping it selects
		// it for the commands that follow.
		StickerView2 sticker = items(menu, StickerView2.class).get(0);
		tap(sticker);
		Bitmap picture = sticker.getBitmap();
		command(menu, R.drawable.ic_flip_horizontal);
		// assertNotSame checks that flip and rotate each replace the bitmap object, not that its
		// pixels changed.
		assertNotSame(picture, sticker.getBitmap());
		picture = sticker.getBitmap();
		command(menu, R.drawable.ic_rotate);
		assertNotSame(picture, sticker.getBitmap());
		// The filter changes the sticker's shown picture, through a flip too; its own stays for the
		// next filter.
		command(menu, R.drawable.ic_filter);
		settle(500);
		HorizontalListView filters = (HorizontalListView) menu.panelArea.findViewById(R.id.item_list);
		// Filter item 0 of the item_list strip that the filter command opened in panelArea.
		filters.performItemClick(filters.getChildAt(0), 0, 0);
		settle(300);
		// middle, half the sticker bitmap's width, is used as both the x and the y of the sampled
		// point.
		int middle = sticker.getBitmap().getWidth() / 2;
		assertTrue(picture(sticker).getPixel(middle, middle) != sticker.getBitmap().getPixel(middle, middle));
		command(menu, R.drawable.ic_flip_horizontal);
		assertTrue(picture(sticker).getPixel(middle, middle) != sticker.getBitmap().getPixel(middle, middle));
		// With the filter panel open, the next filter goes to the sticker selected then; an overlay
		// filter keeps its transparent corners transparent (the picture says it has alpha) and its middle opaque.
		tapItem(open(menu, R.id.stickers_button), R.id.impactPhotos, 1);
		StickerView2 second = items(menu, StickerView2.class).get(1);
		// The first sticker is selected when the filter panel opens; tapping the second sticker
		// afterwards must keep the panel visible and make the second the target.
		tap(sticker);
		command(menu, R.drawable.ic_filter);
		settle(500);
		tap(second);
		assertTrue(menu.filterPanel.isVisible());
		Bitmap first = picture(sticker);
		// A null view is passed, so the click relies only on position 12 and id 12.
		filters.performItemClick(null, 12, 12);
		settle(300);
		// assertSame: the first sticker's shown bitmap object is untouched by the second filter.
		assertSame(first, picture(sticker));
		assertTrue(picture(second).getPixel(middle, middle) != second.getBitmap().getPixel(middle, middle));
		assertTrue(picture(second).hasAlpha());
		assertEquals(0, Color.alpha(picture(second).getPixel(0, 0)));
		assertEquals(255, Color.alpha(picture(second).getPixel(middle, middle)));
		// Delete acts on the selected sticker, the second one; the first must be tapped again
		// before its own delete.
		command(menu, R.drawable.ic_delete);
		assertNull(second.getParent());
		tap(sticker);
		command(menu, R.drawable.ic_delete);
		assertNull(sticker.getParent());

		// A sticker released on the panel, over the canvas's bottom, is not added.
		panel = open(menu, R.id.stickers_button);
		// The window positions of the canvas and the panel convert the panel's top into canvas
		// coordinates.
		int[] canvasAt = new int[2], panelAt = new int[2];
		menu.canvas.getLocationInWindow(canvasAt);
		panel.getLocationInWindow(panelAt);
		float x = menu.canvas.getWidth() * 0.3f, y = menu.canvas.getHeight() * 0.7f;
		// panel top minus canvas top plus 10 puts the finger 10 px inside the panel's top edge: a
		// canvas at 100 and a panel at 700 give y = 610 in canvas coordinates.
		drag(menu, (HorizontalListView) panel.findViewById(R.id.impactPhotos), 1, x, panelAt[1] - canvasAt[1] + 10);
		assertEquals(0, items(menu, StickerView2.class).size());
		drag(menu, (HorizontalListView) panel.findViewById(R.id.impactPhotos), 1, x, y);
		sticker = items(menu, StickerView2.class).get(0);
		// Stickers land anchored at their bottom centre, which matches where the drag picture was
		// shown.
		assertLanded(sticker, x, y, sticker.getWidth() / 2f, sticker.getHeight());
	}

	/** The sticker types cached from an earlier run lack one the server has now; the refresh shows it and it opens. */
	@Test
	public void stickerTypeTheRefreshAddsOpensItsStickers() throws Exception
	{
		MenuActivity menu = menu();
		// The cache is written before the panel opens and holds one type with id 1, so the panel
		// starts from it, and the server's reply must add the type found at index 1.
		ImageFiles.writeText(menu, "{\"status\":0,\"path\":\"\",\"item\":[{\"id\":1,\"name\":\"Shapes\"}]}", "fotos_stickers.txt");
		View panel = open(menu, R.id.stickers_button);
		settle(1000);
		tapItem(panel, R.id.categoryPhotos, 1);
		// The first item in the strip of the added type must have id 521.
		assertEquals(521, ((PhotoItem) ((HorizontalListView) panel.findViewById(R.id.impactPhotos)).getItemAtPosition(0)).id);
	}

	/** A second tapped mask lies over the first; a mask dropped on both goes to the one on top. */
	static void overlappingDropMasksTheItemOnTop(MenuActivity menu) throws Exception
	{
		// Tapping mask 0 adds a second masked item; it is index 1 in items() and lies over the
		// first.
		tapItem(open(menu, R.id.masks_button), R.id.impactPhotos, 0);
		DraggableItem top = items(menu, DraggableItem.class).get(1);
		// Mask 1 is dropped 10 px inside that item's top-left corner, and only the top item must
		// take mask 612.
		drag(menu, (HorizontalListView) open(menu, R.id.masks_button).findViewById(R.id.impactPhotos), 1, top.getLeft() + 10, top.getTop() + 10);
		assertEquals(612, saved(top).maskId);
	}

	@Test
	public void maskAddsAMaskedItemByATapAndADragMasksTheItemUnderTheFinger() throws Exception
	{
		MenuActivity menu = menu();
		// dp converts the 65 dp anchor to pixels at this display's density.
		float dp = menu.getResources().getDisplayMetrics().density;
		View panel = open(menu, R.id.masks_button);
		tapItem(panel, R.id.impactPhotos, 0);
		DraggableItem item = items(menu, DraggableItem.class).get(0);
		assertEquals(611, saved(item).maskId);
		// A tapped mask item is placed with its point (65 dp, 65 dp) at the canvas centre, unlike
		// the bottom-centre anchor of stickers.
		assertLanded(item, menu.canvas.getWidth() / 2f, menu.canvas.getHeight() / 2f, 65 * dp, 65 * dp);

		panel = open(menu, R.id.masks_button);
		HorizontalListView masks = (HorizontalListView) panel.findViewById(R.id.impactPhotos);
		// Dropping mask 1 onto the existing item must change its mask to 612 without adding an
		// item.
		drag(menu, masks, 1, item.getLeft() + 10, item.getTop() + 10);
		assertEquals(1, items(menu, DraggableItem.class).size());
		assertEquals(612, saved(item).maskId);
		overlappingDropMasksTheItemOnTop(menu);

		panel = open(menu, R.id.masks_button);
		float x = 30, y = 30;
		// Dropping mask 0 at (30, 30) adds a third item, index 2, anchored at (65 dp, 65 dp) like
		// a tapped one.
		drag(menu, (HorizontalListView) panel.findViewById(R.id.impactPhotos), 0, x, y);
		DraggableItem added = items(menu, DraggableItem.class).get(2);
		assertEquals(611, saved(added).maskId);
		assertLanded(added, x, y, 65 * dp, 65 * dp);
	}

	@Test
	public void maskFrameDraggedFromItsPanelLandsWhereTheFingerLifts() throws Exception
	{
		MenuActivity menu = collageWithPhotos();
		// The frames command opens the grid_album_frames strip in panelArea, and 3000 ms lets it
		// load.
		command(menu, R.drawable.ic_frames);
		settle(3000);
		float x = menu.canvas.getWidth() * 0.6f, y = menu.canvas.getHeight() * 0.8f;
		drag(menu, (HorizontalListView) menu.panelArea.findViewById(R.id.grid_album_frames), 0, x, y);
		DraggableItem item = items(menu, DraggableItem.class).get(0);
		// Frame 0 of that strip must carry frameId 711 and land anchored at its bottom centre.
		assertEquals(711, saved(item).frameId);
		assertLanded(item, x, y, item.getWidth() / 2f, item.getHeight());
	}

	/** Both canvases sit off the area's corner, as a page fitted into the area does. */
	@Test
	public void stickersMasksAndBackgroundsReachAPageAndAServerTemplateCollage() throws Exception
	{
		MenuActivity menu = menu();
		// side is the current canvas width less 40 and is used for both sides of each square
		// canvas.
		int side = menu.canvas.getWidth() - 40;
		View[] canvases = { new SceneLayout(menu, 20, 10, side, side), new CollageLayout(menu, null, 20, 10, side, side, 1) };
		for (View canvas : canvases)
		{
			// setCanvas swaps the canvas, so shown() and items() read the new view, and each loop
			// starts with no stickers or mask items.
			menu.setCanvas(canvas);
			settle(300);
			View panel = open(menu, R.id.stickers_button);
			// (40, 150) is in the new canvas's coordinates, since drag() offsets it by that
			// canvas's window position.
			drag(menu, (HorizontalListView) panel.findViewById(R.id.impactPhotos), 0, 40, 150);
			StickerView2 sticker = items(menu, StickerView2.class).get(0);
			assertLanded(sticker, 40, 150, sticker.getWidth() / 2f, sticker.getHeight());
			tapItem(open(menu, R.id.masks_button), R.id.impactPhotos, 0);
			assertEquals(1, items(menu, DraggableItem.class).size());
			overlappingDropMasksTheItemOnTop(menu);
			GridView backgrounds = (GridView) open(menu, R.id.background_button).findViewById(R.id.bp_backgrounds);
			// The pixel 5 px in from the top-right corner of the drawn canvas must change once
			// background 0 is applied.
			int corner = shown(menu).getPixel(side - 5, 5);
			backgrounds.performItemClick(backgrounds.getChildAt(0), 0, 0);
			settle(1000);
			assertTrue(shown(menu).getPixel(side - 5, 5) != corner);
		}
	}

	@Test
	public void failedRequestShowsThePanelsWarningAndATapOnItRetries() throws Exception
	{
		MenuActivity menu = menu();
		int[] buttons = { R.id.background_button, R.id.border_button, R.id.pattern_button, R.id.effects_button, R.id.stickers_button, R.id.masks_button };
		int[] strips = { R.id.bp_backgrounds, R.id.bp_borders, R.id.impactPhotos, R.id.item_list, R.id.impactPhotos, R.id.impactPhotos };
		// buttons and strips are parallel arrays: strips[i] is the list that panel i fills once
		// its request succeeds.
		for (int i = 0; i < buttons.length; i++)
		{
			// Stopping the server before each open makes that panel's first request fail.
			ContentServer.stop();
			View panel = open(menu, buttons[i]);
			View warning = panel.findViewById(R.id.warning);
			assertTrue("panel " + i, warning.isShown());
			// The server is restarted before the retry tap, so it is running again when the loop
			// ends.
			ContentServer.start();
			// The tap goes to the warning's parent view, the area that retries.
			tap((View) warning.getParent());
			settle(2500);
			assertFalse("panel " + i, warning.isShown());
			// Success means the warning is hidden and the panel's strip adapter has at least one
			// item.
			assertTrue("panel " + i, ((AdapterView<?>) panel.findViewById(strips[i])).getAdapter().getCount() > 0);
		}
	}
}
