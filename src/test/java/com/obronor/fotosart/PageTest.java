/*
 * Checks pages built on MenuActivity's canvas from the layout store and the liked list, served by
 * ContentServer. Before each test FavoriteStore's private static cache is swapped out by
 * reflection; afterwards it is restored, and LoadingOverlay.current and StickerView.selected are
 * reset, so state does not carry across tests in the same JVM. Helpers open panels and click grid
 * rows. Placement is checked in layout units scaled by the shown page width over 600, and like
 * counts are checked both in the grid and in the server's JSON.
 */
package com.obronor.fotosart;

import static com.obronor.fotosart.CollageTest.*;
import static com.obronor.fotosart.EditTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obronor.collage.DraggableItem;
import com.obronor.collage.SceneLayout;
import com.obronor.collage.StickerView;
import com.obronor.collage.StickerView2;
import com.obronor.collage.TextElement;
import com.obronor.fotos.R;
import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.effects.LoadingOverlay;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.network.FavoriteStore;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.utils.HorizontalListView;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Pages from the layout store and from the liked layouts, built on MenuActivity's canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTest
{
	Field favourites;
	Object keptFavourites;

	/** Starts the stand-in; FavoriteStore's static cache starts empty and is put back afterwards. */
	@Before
	public void start() throws Exception
	{
		ContentServer.start();
		favourites = FavoriteStore.class.getDeclaredField("cache");
		favourites.setAccessible(true);
		keptFavourites = favourites.get(null);
		favourites.set(null, null);
	}

	@After
	public void stop() throws Exception
	{
		ContentServer.stop();
		favourites.set(null, keptFavourites);
		LoadingOverlay.current = null;
		StickerView.selected = null;
	}

	/** Opens the store on its first type and returns its layouts grid. */
	static GridView store(MenuActivity menu) throws Exception
	{
		menu.findViewById(R.id.store_button).performClick();
		// Leaves 2.5 seconds for the store's types and first layouts to load.
		settle(2500);
		return (GridView) menu.panelArea.findViewById(R.id.grid_Albums_PhotoEffect);
	}

	static void open(GridView grid, int position) throws Exception
	{
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Three seconds cover downloading the images a page needs.
		settle(3000);
	}

	static <T extends View> T find(View root, Class<T> type)
	{
		// The first match in depth-first order, or null.
		for (View view : all(root))
			if (type.isInstance(view))
				return type.cast(view);
		return null;
	}

	static void assertPlace(View item, float ratio, int x, int y, int width)
	{
		// Each value must be within 1.5 px. With ratio 0.5 and x 100, the left edge must be 50 ±
		// 1.5.
		assertEquals(x * ratio, item.getLeft(), 1.5);
		assertEquals(y * ratio, item.getTop(), 1.5);
		assertEquals(width * ratio, item.getWidth(), 1.5);
	}

	/** The like count of a store layout, as the stand-in has it now. */
	static int serverCount(int id) throws Exception
	{
		// Reads the store listing for type 1 from the server and returns the like count for id, or
		// -1 if the id is absent.
		String json = new String(new URL("http://www.server.example:8789/server.ashx?action=MYARTSTORE&typeid=1").openStream().readAllBytes());
		for (PhotoItem item : new Gson().fromJson(json, Album.class).items)
			if (item.id == id)
				return item.count;
		return -1;
	}

	static TextView count(GridView grid, int row)
	{
		// This label holds the like count, while stickertray_count_text is the heart that is
		// clicked.
		return (TextView) grid.getChildAt(row).findViewById(R.id.stickertray_item_text);
	}

	static void heart(GridView grid, int row) throws Exception
	{
		grid.getChildAt(row).findViewById(R.id.stickertray_count_text).performClick();
		settle(1000);
	}

	@Test
	public void storeLayoutBuildsItsSlotStickerAndTextInPlace() throws Exception
	{
		MenuActivity menu = menu();
		open(store(menu), 0);
		// Layout 1 is a 600x800 page: a framed photo slot, a sticker turned 15 degrees, a text.
		SceneLayout page = (SceneLayout) menu.canvas;
		// Page units map to pixels by the page's shown width; a 540 px page gives 0.9, and the
		// height must then be 720.
		float ratio = page.getWidth() / 600f;
		assertEquals(800 * ratio, page.getHeight(), 1.5);
		assertTrue(page.getBottom() <= menu.canvasArea.getHeight());
		// The page must fit in the canvas area's height and sit centred across its width.
		assertEquals((menu.canvasArea.getWidth() - page.getWidth()) / 2f, page.getLeft(), 1.5);
		assertEquals(1, page.bgId);
		DraggableItem slot = find(page, DraggableItem.class);
		assertPlace(slot, ratio, 100, 80, 400);
		assertEquals(menu.frames().get(0), slot);
		StickerView2 sticker = find(page, StickerView2.class);
		assertPlace(sticker, ratio, 380, 520, 160);
		assertEquals(15, sticker.getRotation(), 0.01);
		assertNotNull(sticker.getBitmap());
		TextElement text = find(page, TextElement.class);
		assertPlace(text, ratio, 60, 640, 480);
		assertEquals("Summer", saved(text).text);
		assertEquals("fonts/DejaVuSerif.ttf", saved(text).fontName);
		// Opening the layout records it first in the history.
		assertEquals(1, new FavoriteStore(menu).loadHistory(menu).get(0).id);
	}

	static GridView liked(MenuActivity menu) throws Exception
	{
		menu.findViewById(R.id.favorites_button).performClick();
		settle(1000);
		return (GridView) menu.panelArea.findViewById(R.id.layout_grid);
	}

	@Test
	public void likeShowsTheLayoutInTheLikedListUntilUnlike() throws Exception
	{
		MenuActivity menu = menu();
		assertEquals(0, liked(menu).getCount());
		GridView store = store(menu);
		assertEquals("12", count(store, 0).getText().toString());
		heart(store, 0);
		heart(store, 1);
		// Row 0 went from 12 to 13 in the grid and on the server; row 1 was liked too.
		assertEquals("13", count(store, 0).getText().toString());
		assertEquals(13, serverCount(1));
		GridView liked = liked(menu);
		assertEquals(2, liked.getCount());
		int first = ((PhotoItem) liked.getItemAtPosition(0)).id, other = ((PhotoItem) liked.getItemAtPosition(1)).id;

		// An unlike in the liked list takes its row away; the other layout's row shows and opens it.
		heart(liked, 0);
		assertEquals(1, liked.getChildCount());
		PhotoItem left = (PhotoItem) liked.getItemAtPosition(0);
		assertEquals(other, left.id);
		assertEquals(String.valueOf(left.count), count(liked, 0).getText().toString());
		// The unlike returns the count to its value before the like: 12 for layout 1, 5 for the
		// other.
		assertEquals(first == 1 ? 12 : 5, serverCount(first));
		open(liked, 0);
		assertEquals(other, ((SceneLayout) menu.canvas).bgId);
	}

	/** The store's marked type and its title name the type whose layouts show, tap after tap. */
	@Test
	public void storeMarksAndTitlesTheTypeWhoseLayoutsShow() throws Exception
	{
		MenuActivity menu = menu();
		pick(menu, photo(Color.RED));
		GridView layouts = store(menu);
		HorizontalListView types = (HorizontalListView) menu.panelArea.findViewById(R.id.types_Albums_PhotoEffect);
		String[] names = { "Popular", "Latest" };
		// Alternating twice checks the marks after every switch: type 0 shows 3 layouts and type 1
		// shows 2.
		for (int position : new int[] { 0, 1, 0, 1 })
		{
			types.performItemClick(types.getChildAt(position), position, position);
			settle(1500);
			assertEquals(3 - position, layouts.getCount());
			assertEquals(names[position], ((TextView) menu.panelArea.findViewById(R.id.crop_title)).getText().toString());
			for (int i = 0; i < 2; i++)
			{
				TextView label = (TextView) types.getChildAt(i).findViewById(R.id.menu_item_text);
				assertEquals(names[i], label.getText().toString());
				// Only the marked type is red; the other is white.
				assertEquals(i == position ? Color.RED : Color.WHITE, label.getCurrentTextColor());
			}
		}
		// A tap on the title, over the grid's photo, stays on the panel.
		View title = menu.panelArea.findViewById(R.id.crop_title);
		int[] at = new int[2];
		title.getLocationInWindow(at);
		StickerView selected = StickerView.selected;
		// The title lies over the grid's photo, so a tap on it must not change the selection or
		// close the panel.
		tap(menu.getWindow().getDecorView(), at[0] + title.getWidth() / 2f, at[1] + title.getHeight() / 2f);
		assertSame(selected, StickerView.selected);
		assertTrue(menu.storePanel.isVisible());
	}

	@Test
	public void layoutWithAnImageTheServerLacksLeavesTheCanvas() throws Exception
	{
		MenuActivity menu = menu();
		View canvas = menu.canvas;
		GridView store = store(menu);
		// Layout 2 needs an image that the server lacks, so opening it only shows a toast and
		// keeps the old canvas attached.
		open(store, 2);
		assertEquals("Error! Could not connect to server. Please check your Internet connection", ShadowToast.getTextOfLatestToast());
		assertSame(canvas, menu.canvas);
		assertTrue(menu.canvasArea.indexOfChild(canvas) >= 0);

		// A liked layout whose sticker the server lacks for a while: once it has it again, one
		// more tap builds the page.
		heart(store, 1);
		GridView liked = liked(menu);
		Path sticker = Paths.get("stubs/serverdata/stickers/tic_2.png"), away = Paths.get("stubs/serverdata/stickers/tic_2.away");
		// Paths are relative to the working directory. The finally block moves the sticker back
		// even if opening throws, so later tests still find it.
		Files.move(sticker, away);
		try
		{
			open(liked, 0);
		}
		finally
		{
			Files.move(away, sticker);
		}
		assertSame(canvas, menu.canvas);
		open(liked, 0);
		assertEquals(2, ((SceneLayout) menu.canvas).bgId);
	}

	/** The store's type list cached from an earlier run lacks Latest; the refresh adds it and it opens. */
	@Test
	public void storeTypeTheRefreshAddsOpensItsLayouts() throws Exception
	{
		MenuActivity menu = menu();
		// Seeds the cached type list with Popular only; the store shows it, and the refresh that
		// follows must add Latest.
		ImageFiles.writeText(menu, "{\"status\":0,\"path\":\"http://www.server.example:8789/data/myflayout/\",\"item\":[{\"id\":1,\"name\":\"Popular\"}]}", "fotos_storetype.txt");
		GridView layouts = store(menu);
		settle(1000);
		HorizontalListView types = (HorizontalListView) menu.panelArea.findViewById(R.id.types_Albums_PhotoEffect);
		types.performItemClick(types.getChildAt(1), 1, 1);
		settle(1500);
		// Latest shows its two layouts once the refresh has added it.
		assertEquals(2, layouts.getCount());
	}

	@Test
	public void photosGoIntoThePageSlotsInThePagesOrderAndSaveShowsThem() throws Exception
	{
		MenuActivity menu = menu();
		open(store(menu), 1);
		pickColors(menu);
		List<StickerView> slots = menu.frames();
		// Store layout 1 has two slots, so the third photo is not placed.
		assertEquals(2, slots.size());
		assertColorNear(Color.RED, slots.get(0).getBitmap().getPixel(10, 10));
		assertColorNear(Color.GREEN, slots.get(1).getBitmap().getPixel(10, 10));
		// The toolbar's arrow puts the first slot behind the second; the page's order stays.
		tap(slots.get(0));
		command(menu, R.drawable.ic_arrow_right);
		// The arrow moves the first slot to child index 2, yet the next single pick still fills it
		// first.
		assertEquals(2, ((SceneLayout) menu.canvas).indexOfChild(slots.get(0)));
		pick(menu, photo(Color.BLUE));
		assertColorNear(Color.BLUE, slots.get(0).getBitmap().getPixel(10, 10));

		command(menu, R.drawable.ic_gallery);
		Intent request = shadowOf(menu).getNextStartedActivity();
		shadowOf(menu).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("single_path", photo(Color.YELLOW)));
		settle(300);
		assertColorNear(Color.YELLOW, slots.get(0).getBitmap().getPixel(10, 10));
		assertColorNear(Color.GREEN, slots.get(1).getBitmap().getPixel(10, 10));

		// With a panel open, the whole page is saved.
		menu.findViewById(R.id.background_button).performClick();
		settle(300);
		menu.findViewById(R.id.save_button).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		Bitmap saved = CommonUtils.decodeFile(CommonUtils.savedPath);
		assertEquals(menu.canvas.getLayoutParams().height, saved.getHeight());
		View slot = slots.get(1);
		// getLeft and getTop are relative to the page, which is where the saved image starts.
		assertColorNear(Color.GREEN, saved.getPixel(slot.getLeft() + slot.getWidth() / 2, slot.getTop() + slot.getHeight() / 2));
	}
}
