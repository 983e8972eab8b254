/*
 * Shows a PathGroup of stickers, one row per item with an ImageViewFrame and a progress container,
 * reusing rows through a ViewHolder tag. A sticker whose small key is in the stickers cache
 * directory is shown through ImageLoader from that local path. Otherwise the large image is
 * requested at once from imageDir plus its large path. When it arrives, it is saved under the
 * small key so later binds take the cached branch.
 */
package com.obronor.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.model.PathGroup;
import com.obronor.lib.model.Sticker;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.utils.ImageViewFrame;
import com.frames.app.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class FrameAdapter extends BaseAdapter
{

	PathGroup items;
	LayoutInflater inflater;
	Context context;
	ImageLoader imageLoader = null;
	/**
	 * Prefix joined directly to sticker.getLargePath() to build the download URL.
	 */
	String imageDir = null;

	public FrameAdapter(Context context, PathGroup stickers, String imageDir)
	{
		this.items = stickers;
		this.imageDir = imageDir;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		imageLoader = new ImageLoader(this.context);

	}

	static class ViewHolder
	{
		ImageViewFrame frame;
		ViewGroup container;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A null sticker leaves the row exactly as it was last bound.
		final Sticker sticker = items.data.get(position);

		// Reuse a old view if we can, otherwise create a new one.
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.stickertray_item, null);
			holder = new ViewHolder();
			holder.frame = (ImageViewFrame) convertView.findViewById(R.id.imageviewFrame);
			holder.container = (ViewGroup) convertView.findViewById(R.id.progress_container);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Copied to a final local so the load callback can hide this row's container.
		final ViewHolder finalHolder = holder;
		if (sticker != null)
		{
			try
			{
				// Shown first; the cached branch hides it immediately and the download branch
				// hides it in the callback.
				holder.container.setVisibility(View.VISIBLE);
				if (ImageFiles.isCached(context.getString(R.string.lib_stickers_dir), sticker.getSmallKey()))
				{
					// The local path is the cache subdirectory plus the small key, the same key
					// the callback saves under.
					imageLoader.display(CommonUtils.getSubDirPath(context.getString(R.string.lib_stickers_dir)) + sticker.getSmallKey(), holder.frame);
					holder.container.setVisibility(View.GONE);
				}
				else
				{
					UrlImageViewHelper.setUrlDrawable(holder.frame, imageDir + sticker.getLargePath(), 0, new UrlImageViewCallback()
					{
						@Override
						public void onLoaded(ImageView imageView, Bitmap bitmap, String imageUrl, boolean isFromDisc)
						{
							// Only a non-null bitmap is saved; the container is hidden in either
							// case.
							if (bitmap != null)
							{
								String key = sticker.getSmallKey();
								ImageFiles.saveBitmap(context, context.getString(R.string.lib_stickers_dir), key, bitmap);
							}
							finalHolder.container.setVisibility(View.GONE);
						}
					});

				}
			}
			catch (Exception e)
			{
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
		// The row id is the position.
		return pos;
	}

}
