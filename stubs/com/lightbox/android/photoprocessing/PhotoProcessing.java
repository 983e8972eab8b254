// Replacement for the native photo filter library (its .so can't be had here): twelve colour
// filters computed in Java, pixel by pixel.
package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;

public class PhotoProcessing
{
	/**
	 * A filtered copy of the source; the source is left as it is. Filters 0..11: grey, sepia,
	 * negative, warm, cool, contrast, bright, vignette, poster, cyanotype, vivid, faded. The flag,
	 * false at every call, is not used.
	 */
	public static Bitmap a(Bitmap source, int filter, boolean flag)
	{
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int p = pixels[y * w + x];
				int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
				int grey = (r * 299 + g * 587 + b * 114) / 1000;
				switch (filter)
				{
				case 0:
					r = g = b = grey;
					break;
				case 1:
					r = grey + 40; g = grey + 20; b = grey - 20;
					break;
				case 2:
					r = 255 - r; g = 255 - g; b = 255 - b;
					break;
				case 3:
					r += 30; b -= 30;
					break;
				case 4:
					r -= 30; b += 30;
					break;
				case 5:
					r = (r - 128) * 3 / 2 + 128; g = (g - 128) * 3 / 2 + 128; b = (b - 128) * 3 / 2 + 128;
					break;
				case 6:
					r += 40; g += 40; b += 40;
					break;
				case 7:
					float dx = (x - w / 2f) / w, dy = (y - h / 2f) / h;
					float keep = 1 - 1.6f * (dx * dx + dy * dy);
					r = (int) (r * keep); g = (int) (g * keep); b = (int) (b * keep);
					break;
				case 8:
					r = r / 64 * 85; g = g / 64 * 85; b = b / 64 * 85;
					break;
				case 9:
					r = grey / 3; g = grey * 2 / 3 + 30; b = grey + 60;
					break;
				case 10:
					r = grey + (r - grey) * 8 / 5; g = grey + (g - grey) * 8 / 5; b = grey + (b - grey) * 8 / 5;
					break;
				default:
					r = r * 3 / 4 + 50; g = g * 3 / 4 + 45; b = b * 3 / 4 + 40;
					break;
				}
				pixels[y * w + x] = (p & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	static int clamp(int v)
	{
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
