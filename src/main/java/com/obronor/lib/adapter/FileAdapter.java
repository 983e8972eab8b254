/*
 * Shows an Album of PhotoItem entries as a grid of plain thumbnails, one ImageView per row, held
 * in a ViewHolder tag. Each row takes its image from the bitmap already on the item, else from the
 * stickers cache directory keyed by getXmlPath. Failing both, it downloads items.path plus the
 * item path and stores the result on the item and in that cache. Items with id -1 show the
 * d_random_btn drawable instead.
 */
package com.obronor.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.PhotoItem;
import com.frames.app.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class FileAdapter extends BaseAdapter
{
	private Context context;
	public Album items;
	ImageLoader imageLoader = null;

	public String rootPath = Environment.getExternalStorageDirectory().toString() + "/";

	public FileAdapter(Context c, Album list)
	{
		context = c;
		items = list;
	}

	@Override
	public int getCount()
	{
		return items.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final PhotoItem model = items.items.get(position);
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_grid_item, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.gridview_item_imageview);
			convertView.setTag(holder);
			// extraData is set only when a new row is inflated, not when a recycled row is bound.
			model.extraData = convertView;
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (model.id != -1)
		{
			if (model.thumbnail != null)
			{
				holder.thumbnail.setImageBitmap(model.thumbnail);
			}
			else
			{
				// This key is the same getXmlPath string the download callback saves under, so a
				// thumbnail fetched once is found here on later binds.
				if (ImageFiles.isCached(context.getString(R.string.lib_stickers_dir), model.getXmlPath()))
				{
					Bitmap thumb = ImageFiles.loadBitmap(context.getString(R.string.lib_stickers_dir), model.getXmlPath());
					holder.thumbnail.setImageBitmap(thumb);
					model.thumbnail = thumb;
				}
				else
				{
					// The URL is items.path joined directly with model.path.
					UrlImageViewHelper.setUrlDrawable(holder.thumbnail, items.path + model.path, new UrlImageViewCallback()
					{
						@Override
						public void onLoaded(ImageView imageView, Bitmap bitmap, String imageUrl, boolean isFromDisc)
						{
							// A null result leaves model.thumbnail null, so the next bind of this
							// item tries the cache and download again.
							if (bitmap != null)
							{
								model.thumbnail = bitmap;
								String key = model.getXmlPath();
								ImageFiles.saveBitmap(context, context.getString(R.string.lib_stickers_dir), key, bitmap);
							}
						}
					});
				}
			}
		}
		else
		{
			holder.thumbnail.setImageResource(R.drawable.d_random_btn);
		}
		return convertView;
	}

	class ViewHolder
	{
		ImageView thumbnail;
	}
}
