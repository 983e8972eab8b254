package com.obronor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obronor.fotosart.MenuActivity;
import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.network.PhotoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

/** PhotoLoader against the content server stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLoaderTest
{
	static final String SERVER = "http://www.server.example:8789/server.ashx";
	Activity activity;
	List<String> heard = new ArrayList<String>();

	@Before
	public void startServer() throws Exception
	{
		// start returns early when already listening and reloads the like counts each time.
		ContentServer.start();
		activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@After
	public void stopServer()
	{
		// Closes both listeners so the next test's start can bind the ports again.
		ContentServer.stop();
	}

	/** Lets the worker threads answer and runs what they post, up to the given time. */
	static void settle(long millis) throws InterruptedException
	{
		// Rounds down to whole 100 ms steps: 4000 gives 40 rounds, anything under 100 gives none;
		// the real sleep lets worker threads reach the server, idleFor then runs what they posted.
		for (int i = 0; i < millis / 100; i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	PhotoLoader loader(String cacheKey, String action)
	{
		return new PhotoLoader(activity, cacheKey, SERVER + "?action=" + action, new StringListener()
		{
			public void onStart(String text)
			{
				heard.add("start " + text);
			}

			public void onProgress(String text)
			{
				heard.add("progress " + text);
			}

			public void onError(String text)
			{
				heard.add("error " + text);
			}
		});
	}

	@Test
	public void cachedAnswerIsShownFirstThenRefreshed() throws Exception
	{
		String old = "{\"status\":0,\"path\":\"old/\",\"item\":[]}";
		// The cache file name is "fotos_" plus the loader's key.
		ImageFiles.writeText(activity, old, "fotos_borders.txt");
		loader("borders.txt", "MYARTBORDERSTYPES").load();
		// The cached text reaches onStart within load itself, before any network answer.
		assertEquals("start " + old, heard.get(0));

		settle(4000);
		String fresh = ImageFiles.readText(activity, "fotos_borders.txt");
		assertTrue(fresh, fresh.startsWith("{\"status\":0") && fresh.contains("Thin") && fresh.contains("Wide"));
		// With a cached copy, the fresh answer only rewrites the file and fires no callback.
		assertEquals(1, heard.size());

		// The next load shows the refreshed copy at once.
		loader("borders.txt", "MYARTBORDERSTYPES").load();
		assertEquals("start " + fresh, heard.get(1));
	}

	@Test
	public void failedAnswerReachesOnErrorAndIsNotCached() throws Exception
	{
		loader("nothing.txt", "MYARTNOTHING").load();
		settle(2000);
		assertEquals(2, heard.size());
		// No cache yet, so onStart gets empty text; the unknown action makes the server answer
		// status 1.
		assertEquals("start ", heard.get(0));
		assertEquals("error Error connect to server!", heard.get(1));
		assertEquals("", ImageFiles.readText(activity, "fotos_nothing.txt"));

		// Without a cached copy a good answer comes live.
		loader("patterns.txt", "MYARTPATTERNTYPES").load();
		settle(2000);
		// Index 2 is the new loader's "start " entry; index 3 is its live answer.
		assertTrue(heard.get(3), heard.get(3).startsWith("progress {\"status\":0") && heard.get(3).contains("Dots"));
		// substring(9) drops "progress " (nine characters), so the file holds exactly the live
		// answer.
		assertEquals(heard.get(3).substring(9), ImageFiles.readText(activity, "fotos_patterns.txt"));

		// An empty key built at run time keeps no cache, as the literal "" does.
		loader(new String(""), "MYARTPATTERNTYPES").load();
		settle(2000);
		assertTrue(heard.get(5), heard.get(5).startsWith("progress {\"status\":0"));
		assertEquals("", ImageFiles.readText(activity, "fotos_"));
	}
}
