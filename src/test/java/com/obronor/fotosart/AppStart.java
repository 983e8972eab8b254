/*
 * Runs the app's first two screens in Robolectric with native graphics and saves a PNG of each:
 * the splash screen that StartActivity builds, then MenuActivity built from the intent the splash
 * started. Robolectric only records started activities, so the second screen has to be built by
 * hand. The finally block stops ContentServer even when a step throws.
 */
package com.obronor.fotosart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

/**
 * The start command (README): runs the app from StartActivity in Robolectric, with the content
 * server's stand-in (stubs/contentserver) up, and writes a PNG of each screen it reaches to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	/**
	 * The decor view must already be laid out, because createBitmap throws on a zero width or
	 * height. Paths are relative to the working directory, and mkdirs is harmless when the folder
	 * exists.
	 */
	public static void screenshot(Activity activity, String name) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void start() throws Exception
	{
		ContentServer.start();
		try
		{
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			screenshot(start, "1_splash");
			// Advances the main looper four seconds of virtual time, so that posted work due in
			// that span runs, including the start of the next screen.
			shadowOf(Looper.getMainLooper()).idleFor(4000, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(start).getNextStartedActivity();
			MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
			screenshot(menu, "2_menu");
		}
		finally
		{
			ContentServer.stop();
		}
	}
}
