package com.jalmebex.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes photos from files at a size fit for a preview.
 */
public class BitmapLoader
{
	static final int MAX_SIDE = 512;

	/**
	 * The photo halved as often as its longer side stays above 512 pixels; null when the file is
	 * not an image.
	 */
	public static Bitmap decode(String filePath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass allocates no pixels and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Example: a 3000px side gives 3000, 1500, 750, then 375, so sample ends at 8. A file that
		// is not an image reports sizes of -1, so sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
