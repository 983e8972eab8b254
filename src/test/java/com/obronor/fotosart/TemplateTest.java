package com.obronor.fotosart;

import static com.obronor.fotosart.CollageTest.*;
import static com.obronor.fotosart.EditTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.obronor.collage.CollageLayout;
import com.obronor.fotos.R;
import com.obronor.lib.model.PathGroup;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.utils.HorizontalListView;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Collages from the server's frame and cover templates (FramePanel, EffectItemsPanel), whose
 * frames are polygons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateTest
{
	/**
	 * Each test stops the server and starts it again, and start clears the open counts, so a count
	 * read in a test holds only that test's opens.
	 */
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

	static void click(MenuActivity menu, int id) throws Exception
	{
		menu.findViewById(id).performClick();
		settle(1500);
	}

	/** Opens a panel with its menu button and taps the template at index in its list. */
	static void choose(MenuActivity menu, int button, int index) throws Exception
	{
		click(menu, button);
		HorizontalListView list = null;
		// The last visible child of the panel area wins; with none visible, list stays null and
		// the tap below throws NullPointerException.
		for (int i = 0; i < menu.panelArea.getChildCount(); i++)
			if (menu.panelArea.getChildAt(i).getVisibility() == View.VISIBLE)
				list = (HorizontalListView) menu.panelArea.getChildAt(i).findViewById(R.id.frame_list);
		// The index serves as both position and row id.
		list.performItemClick(list.getChildAt(index), index, index);
		settle(1500);
	}

	/** A red and a green photo in the two triangles of cover 915, the one above the other's corner. */
	static MenuActivity triangles() throws Exception
	{
		MenuActivity menu = menu();
		pick(menu, photo(Color.RED), photo(Color.GREEN));
		// The covers panel opens on "2 - Pic": 903, 904, 915.
		choose(menu, R.id.covers_button, 2);
		return menu;
	}

	/** Where a point of cover 915 (600 x 800) lies on the canvas. */
	static float at(MenuActivity menu, int units)
	{
		// Scales template units to canvas pixels by width alone, in float: on a 300 px canvas, 150
		// units is 75 px.
		return units * menu.canvas.getWidth() / 600f;
	}

	@Test
	public void threePolygonTemplateBuildsThreeFramesWithThePhotosAndIsReported() throws Exception
	{
		MenuActivity menu = menu();
		pickColors(menu);
		// The frames panel opens on "3 - Pic": 805, three bands of a 600 x 800 template.
		choose(menu, R.id.frames_button, 0);
		assertTrue(menu.canvas instanceof CollageLayout);
		assertEquals(3, menu.frames().size());
		assertFramesShowColors(menu.frames(), 3);
		// The template is 600 units wide, so ratio turns units into pixels; the height check pins
		// the 600 x 800 shape to within a pixel.
		float ratio = menu.canvas.getWidth() / 600f;
		assertEquals(800 * ratio, menu.canvas.getHeight(), 1);
		assertEquals(790 * ratio, menu.frames().get(2).getBottom(), 1);

		// Waits before reading the count back, so the template's open has been counted on the
		// server by then.
		settle(2500);
		// The same list the panel showed: group 1, three photos, portrait.
		URL url = new URL("http://www.server.example:8789/server.ashx?action=MYARTFRAMESLAYOUTS&groupid=1&npic=3&landscape=false");
		try (InputStream in = url.openStream())
		{
			PathGroup templates = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), PathGroup.class);
			assertEquals(1, templates.data.get(0).getDownloadCount());
		}
	}

	@Test
	public void nextAndPreviousStepThroughTheList() throws Exception
	{
		// Without photos the panels open on "New": frames 801, 803, .. with 1, 2, .. 5 frames.
		MenuActivity menu = menu();
		choose(menu, R.id.frames_button, 0);
		assertEquals(1, menu.frames().size());
		click(menu, R.id.frame_next);
		assertEquals(2, menu.frames().size());
		click(menu, R.id.frame_previous);
		// From the first template a step back wraps to the last, which has 5 frames.
		click(menu, R.id.frame_previous);
		assertEquals(5, menu.frames().size());

		// Covers 901, 902, 903, .. hold 1, 1, 2, .. frames.
		choose(menu, R.id.covers_button, 1);
		assertEquals(1, menu.frames().size());
		click(menu, R.id.cover_next);
		assertEquals(2, menu.frames().size());
		click(menu, R.id.cover_previous);
		assertEquals(1, menu.frames().size());
	}

	@Test
	public void photoInAPolygonFrameIsClippedToItAndSaved() throws Exception
	{
		MenuActivity menu = triangles();
		click(menu, R.id.save_button);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		Bitmap saved = CommonUtils.decodeFile(CommonUtils.savedPath);
		// The green triangle's box holds the red one's middle, where the green photo must not show.
		assertColorNear(Color.RED, saved.getPixel((int) at(menu, 150), (int) at(menu, 150)));
		assertColorNear(Color.GREEN, saved.getPixel((int) at(menu, 450), (int) at(menu, 650)));
	}

	@Test
	public void longPressAndDragSwapsTwoPolygonFramesPhotos() throws Exception
	{
		MenuActivity menu = triangles();
		ViewGroup canvas = (ViewGroup) menu.canvas;
		// Holding 700 ms before moving makes the press a long one, so the drag that follows swaps
		// the two photos.
		touch(canvas, MotionEvent.ACTION_DOWN, at(menu, 150), at(menu, 150));
		settle(700);
		touch(canvas, MotionEvent.ACTION_MOVE, at(menu, 450), at(menu, 650));
		touch(canvas, MotionEvent.ACTION_UP, at(menu, 450), at(menu, 650));
		settle(300);
		assertColorNear(Color.GREEN, menu.frames().get(0).getBitmap().getPixel(10, 10));
		assertColorNear(Color.RED, menu.frames().get(1).getBitmap().getPixel(10, 10));
	}
}
