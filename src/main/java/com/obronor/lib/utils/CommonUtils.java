package com.obronor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obronor.fotos.R;
import com.obronor.fotosart.StartActivity;
import com.obronor.lib.cache.ImageFiles;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the activities, panels and collage views.
 */
public class CommonUtils
{
	/**
	 * Path of the image the editor saved last; ShareActivity shows, copies or deletes it.
	 */
	public static String savedPath = "";

	/**
	 * Puts a banner into the given container, unless the server's ad flag is off.
	 */
	public static void loadAdBanner(LinearLayout container)
	{
		if (!StartActivity.showAds)
			return;
		AdView adView = new AdView(container.getContext());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(container.getContext().getString(R.string.ad_gallery_id));
		container.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static Bitmap decodeFile(String path)
	{
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The current time as "yyyy-MM-dd_HH:mm:ss".
	 */
	public static String getTimestamp()
	{
		// Locale.US keeps the digits ASCII whatever the device language. Colons and the underscore
		// are part of the result.
		return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date());
	}

	public static String removeChar(String text, char c)
	{
		// Removes every occurrence, not just the first.
		return text.replace(String.valueOf(c), "");
	}

	/**
	 * The public pictures folder, created if absent, ending with a separator.
	 */
	public static String getPicturesDir()
	{
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The result of mkdirs is ignored; it is false when the folder already exists.
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * Offers the image to every app that takes a shared JPEG.
	 */
	public static void shareImage(Context context, String path)
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		context.startActivity(Intent.createChooser(share, "Share image"));
	}

	/**
	 * The folder under external storage where ImageFiles keeps the files of subdir, ending with "/".
	 */
	public static String getSubDirPath(String subdir)
	{
		return ImageFiles.getDirPath(subdir);
	}

	/**
	 * Copies every byte; a read or write error ends the copy quietly.
	 */
	public static void copyStream(InputStream is, OutputStream os)
	{
		// Neither stream is closed here; the caller owns both.
		byte[] buffer = new byte[1024];
		try
		{
			for (int n = is.read(buffer); n != -1; n = is.read(buffer))
				os.write(buffer, 0, n);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Decodes a drawable or raw image, halved as often as it stays at least reqWidth x reqHeight.
	 */
	public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sample = 1;
		// Doubles while the next halving still meets both sizes: 4000x3000 with 1000x700 gives
		// sample 4, a 1000x750 result.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * A copy of bitmap scaled up, keeping its proportions, until it covers the size the view is
	 * laid out with; the bitmap itself when the view has no fixed size.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, View view)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// WRAP_CONTENT and MATCH_PARENT are negative, so only fixed pixel sizes pass.
		if (lp == null || lp.width <= 0 || lp.height <= 0)
			return bitmap;
		// The larger ratio makes both sides cover: 200x100 into 300x300 scales by 3 to 600x300.
		// Below 1, a larger bitmap shrinks to just cover.
		float scale = Math.max((float) lp.width / bitmap.getWidth(), (float) lp.height / bitmap.getHeight());
		// Math.max keeps rounding from leaving a side one pixel short.
		int width = Math.max(lp.width, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(lp.height, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static float distance(float x1, float y1, float x2, float y2)
	{
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}
}
