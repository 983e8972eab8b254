/*
 * Fills a grid with stickers from a PathGroup, one inflated row per item, reusing rows through a
 * ViewHolder stored in the view tag. For each sticker, getView first asks the stickers cache
 * directory for the small key. On a hit it shows that local file through ImageLoader. On a miss it
 * schedules a download of the large image 250 ms later, saves the result under the small key and
 * hides the progress container. It also writes the download count and a zero-padded id into the
 * row's two text views.
 */
package com.obronor.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.model.PathGroup;
import com.obronor.lib.model.Sticker;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.utils.ImageViewFrameV;
import com.frames.app.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class DelayedGridAdapter extends BaseAdapter
{

	/**
	 * The list that getCount, getItem and getView all index through data, so adapter positions are
	 * list indexes.
	 */
	PathGroup items;
	LayoutInflater inflater;
	Context context;
	ImageLoader imageLoader = null;
	/**
	 * Prefix joined directly to sticker.getLargePath() to form the download URL; no separator is
	 * added between them.
	 */
	String imageDir = null;

	public DelayedGridAdapter(Context context, PathGroup stickers, String imageDir)
	{
		this.items = stickers;
		this.imageDir = imageDir;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		imageLoader = new ImageLoader(this.context);

	}

	static class ViewHolder
	{
		ImageViewFrameV frame;
		ImageView thumbnail;
		ViewGroup container;
		TextView countText;
		TextView titleText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Sticker sticker = items.data.get(position);

		// Reuse a old view if we can, otherwise create a new one.
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.stickertray_grid_vitem, null);
			holder = new ViewHolder();
			holder.frame = (ImageViewFrameV) convertView.findViewById(R.id.imageviewFrame);
			holder.container = (ViewGroup) convertView.findViewById(R.id.progress_container);
			holder.countText = (TextView) convertView.findViewById(R.id.stickertray_item_text);
			holder.titleText = (TextView) convertView.findViewById(R.id.stickertray_download_count);
			convertView.setTag(holder);
			// Looked up after setTag, which still works because the tag holds this same holder
			// object.
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.stickertray_item_thumbnail);

		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Copied to a final local so the delayed Runnable and the load callback can capture it.
		final ViewHolder finalHolder = holder;
		if (sticker != null)
		{
			try
			{
				// Shown before the cache check; the cached branch hides it at once, and the
				// download branch hides it in the callback.
				holder.container.setVisibility(View.VISIBLE);
				ImageFiles.isCached(context.getString(R.string.lib_stickers_dir), sticker.getLargeKey());

				if (ImageFiles.isCached(context.getString(R.string.lib_stickers_dir), sticker.getSmallKey()))
				{
					imageLoader.display(CommonUtils.getSubDirPath(context.getString(R.string.lib_stickers_dir)) + sticker.getSmallKey(), holder.frame);
					holder.container.setVisibility(View.GONE);
				}
				else
				{

					// Start the download after a short delay
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							// Runs on the thread whose Looper the no-argument Handler bound to,
							// 250 ms after getView returned, using the holder captured at bind
							// time.
							UrlImageViewHelper.setUrlDrawable(finalHolder.frame, imageDir + sticker.getLargePath(), new UrlImageViewCallback()
							{
								@Override
								public void onLoaded(ImageView imageView, Bitmap bitmap, String imageUrl, boolean isFromDisc)
								{
									// A null bitmap is not saved, but the container is still
									// hidden below so a failed load does not leave the progress
									// showing.
									if (bitmap != null)
									{
										String key = sticker.getSmallKey();
										// The large image is stored under the small key, so the
										// next bind of this sticker takes the cached branch above.
										ImageFiles.saveBitmap(context, context.getString(R.string.lib_stickers_dir), key, bitmap);
									}
									finalHolder.container.setVisibility(View.GONE);
								}
							});
						}
					}, 250);

				}
			}
			catch (Exception e)
			{
				// A failure here is only logged; the count and id text below are still filled in.
				e.printStackTrace();
			}

			finalHolder.countText.setText("" + sticker.getDownloadCount());

			// Pad the id to three digits
			if ((sticker.getId() + "").length() == 1)
			{
				// For example, id 7 becomes "007", id 42 becomes "042", and 123 or 1234 are shown
				// as they are.
				finalHolder.titleText.setText("00" + sticker.getId());
			}
			else if ((sticker.getId() + "").length() == 2)
			{
				finalHolder.titleText.setText("0" + sticker.getId());
			}
			else
			{
				finalHolder.titleText.setText("" + sticker.getId());
			}
		}
		return convertView;
	}

	@Override
	public int getCount()
	{
		return items.data.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return items.data.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		// The row id is simply the position.
		return pos;
	}

}
