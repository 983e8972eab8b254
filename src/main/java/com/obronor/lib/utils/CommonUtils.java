package com.obronor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obronor.fotos.R;

import java.io.File;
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
	 * Puts a banner into the given container.
	 */
	public static void loadAdBanner(LinearLayout container)
	{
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
		return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date());
	}

	public static String removeChar(String text, char c)
	{
		return text.replace(String.valueOf(c), "");
	}

	/**
	 * The public pictures folder, created if absent, ending with a separator.
	 */
	public static String getPicturesDir()
	{
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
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
}
