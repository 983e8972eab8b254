/*
 * Runs the splash screen against a local content server whose flag file each test rewrites. It
 * then counts the ad banners that the share screen and the gallery add: two in all when the flag
 * is TRUE, none when it is FALSE. The flag file and the static showAds are restored after each
 * test, because both outlive a single test.
 */
package com.obronor.fotosart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.jalmebex.gallery.CustomGalleryActivity;
import com.obronor.fotos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import contentserver.ContentServer;

/** The splash asks the content server (the stand-in in stubs/) for the ad flag, SHOWADSFULL. */
@RunWith(RobolectricTestRunner.class)
public class AdFlagTest
{
	static final File FLAG = new File("stubs/serverdata/showads.txt");
	String saved;

	@Before
	public void startServer() throws Exception
	{
		// Keeps the file's text so that stopServer can write it back.
		saved = Files.readString(FLAG.toPath());
		StartActivity.showAds = false;
		ContentServer.start();
	}

	@After
	public void stopServer() throws Exception
	{
		ContentServer.stop();
		Files.writeString(FLAG.toPath(), saved);
		StartActivity.showAds = false;
	}

	/** Runs the splash with the server's flag set so, until its loading dialog closes on the answer. */
	static void splash(String flag) throws Exception
	{
		Files.writeString(FLAG.toPath(), flag);
		Robolectric.buildActivity(StartActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Polls for up to about ten seconds, 100 rounds of 100 ms, and runs the queued main-thread
		// work each round so that the server's answer can close the dialog.
		for (int i = 0; i < 100 && loading.isShowing(); i++)
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse("no answer", loading.isShowing());
	}

	/** The banner views that the share screen and the gallery hold. */
	static int banners()
	{
		ViewGroup share = (ViewGroup) Robolectric.buildActivity(ShareActivity.class).setup().get().findViewById(R.id.adViewArea);
		ViewGroup gallery = (ViewGroup) Robolectric.buildActivity(CustomGalleryActivity.class).setup().get().findViewById(R.id.adContainer);
		// Each screen's container holds one banner when ads are on, so the sum is 2, and 0 when
		// ads are off.
		return share.getChildCount() + gallery.getChildCount();
	}

	@Test
	public void flagOnShowsAds() throws Exception
	{
		splash("TRUE");
		assertTrue(StartActivity.showAds);
		assertEquals(2, banners());
	}

	@Test
	public void flagOffShowsNone() throws Exception
	{
		splash("FALSE");
		assertFalse(StartActivity.showAds);
		assertEquals(0, banners());
	}
}
