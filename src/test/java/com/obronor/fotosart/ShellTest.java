/*
 * Checks the app's shell with Robolectric: the splash screen's delayed hand-off to MenuActivity,
 * and ShareActivity saving, discarding and sharing the image whose path is in
 * CommonUtils.savedPath. Time is advanced on the main looper by idle() or CollageTest.settle().
 * savedImage() runs before each ShareActivity is built, setting the path that the activity is
 * tested against.
 */
package com.obronor.fotosart;

import static com.obronor.fotosart.CollageTest.assertColorNear;
import static com.obronor.fotosart.CollageTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.obronor.lib.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest
{
	/**
	 * Advances the main looper's clock by millis, running the delayed tasks that fall due in that
	 * time.
	 */
	static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	static String savedImage(int color) throws Exception
	{
		// Writes a 40 x 30 single-colour JPEG at quality 100 to a temp file and records its path
		// in CommonUtils.savedPath, which the share tests then act on.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("collage", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		CommonUtils.savedPath = file.getAbsolutePath();
		return CommonUtils.savedPath;
	}

	@Test
	public void splashOpensMenuAfterFourSeconds()
	{
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Nothing has started at 3900 ms but MenuActivity has started by 4100 ms, so the splash
		// delay lies between the two.
		idle(3900);
		assertEquals(null, shadowOf(start).getNextStartedActivity());
		idle(200);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void saveToGalleryWritesTimestampedJpeg() throws Exception
	{
		savedImage(Color.RED);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		share.SaveGalleryOnclick(null);
		// 2100 ms lets the save finish before the pictures directory is listed.
		idle(2100);
		File[] files = new File(CommonUtils.getPicturesDir()).listFiles();
		assertEquals(1, files.length);
		// The name must be 14 digits plus .jpg; the colour is checked only as near because JPEG is
		// lossy.
		assertTrue(files[0].getName().matches("\\d{14}\\.jpg"));
		assertColorNear(Color.RED, CommonUtils.decodeFile(files[0].getPath()).getPixel(5, 5));
	}

	@Test
	public void backDeletesTheSavedFile() throws Exception
	{
		String path = savedImage(Color.BLUE);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// Back must delete the saved file and finish the activity.
		share.onBackPressed();
		assertFalse(new File(path).exists());
		assertTrue(share.isFinishing());
	}

	@Test
	public void shareShowsInstallToastOrStartsChooser() throws Exception
	{
		savedImage(Color.GREEN);
		ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
		ShareActivity share = controller.get();
		share.ShareTwitterOnclick(null);
		// With no app to handle the share, ShareTwitterOnclick shows its install toast at once,
		// while ShareFbOnclick needs 1500 ms and starts nothing.
		assertEquals("Install Twitter to share your image", ShadowToast.getTextOfLatestToast());

		share.ShareFbOnclick(null);
		settle(1500);
		assertEquals("Install facebook to share your image", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(share).getNextStartedActivity());

		// Registering a ResolveInfo for an image/jpeg ACTION_SEND makes the package manager report
		// that app, so the second ShareFbOnclick starts a chooser whose EXTRA_INTENT targets that
		// package.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.facebook.katana";
		info.activityInfo.name = "com.facebook.composer.ShareActivity";
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
		shadowOf(share.getPackageManager()).addResolveInfoForIntent(send, info);
		share.ShareFbOnclick(null);
		settle(1500);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", target.getPackage());
	}
}
