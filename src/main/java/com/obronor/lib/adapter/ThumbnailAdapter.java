/*
 * Shows an Album of PhotoItem entries as a gallery grid and loads two images per item: the
 * thumbnail shown in the row and a preview bitmap kept on the item. When the item has no thumbnail
 * yet, the thumbnail is read from the stickers cache directory under getXmlPath, or else
 * downloaded from items.path plus the item path. The preview follows the same path and key with an
 * "m" in front. Items with id -1 show d_random_btn instead.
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

public class ThumbnailAdapter extends BaseAdapter
{
	private Context context;
	private Album items;

	public String rootPath = Environment.getExternalStorageDirectory().toString() + "/";
	ImageLoader imageLoader = null;

	public ThumbnailAdapter(Context c, Album list)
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
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gallery_grid_item, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.gallery_item_imageview);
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
			// Once the item holds a thumbnail, neither image is loaded again, so the preview is
			// fetched only on a bind where the thumbnail was still null.
			if (model.thumbnail != null)
			{
				holder.thumbnail.setImageBitmap(model.thumbnail);
			}
			else
			{
				// Only the thumbnail key is checked; the preview is read in the same branch from
				// the "m" key without a check of its own.
				if (ImageFiles.isCached(context.getString(R.string.lib_stickers_dir), model.getXmlPath()))
				{
					Bitmap thumb = ImageFiles.loadBitmap(context.getString(R.string.lib_stickers_dir), model.getXmlPath());
					holder.thumbnail.setImageBitmap(thumb);
					model.thumbnail = thumb;
					// For a key such as abc.png, the preview is read from mabc.png in the same
					// directory.
					model.preview = ImageFiles.loadBitmap(context.getString(R.string.lib_stickers_dir), "m" + model.getXmlPath());

				}
				else
				{
					// The thumbnail download targets this row's ImageView; the preview request
					// below has no view.
					UrlImageViewHelper.setUrlDrawable(holder.thumbnail, items.path + model.path, new UrlImageViewCallback()
					{
						@Override
						public void onLoaded(ImageView imageView, Bitmap bitmap, String imageUrl, boolean isFromDisc)
						{
							if (bitmap != null)
							{
								// Stored on the item and cached under getXmlPath, so the next bind
								// uses one of the two branches above.
								model.thumbnail = bitmap;
								String key = model.getXmlPath();
								ImageFiles.saveBitmap(context, context.getString(R.string.lib_stickers_dir), key, bitmap);

							}
						}
					});
					// The preview image uses the "m" prefix on both the url and the cache key
					UrlImageViewHelper.loadUrlDrawable(context, items.path + "m" + model.path, new UrlImageViewCallback()
					{
						@Override
						public void onLoaded(ImageView imageView, Bitmap bitmap, String imageUrl, boolean isFromDisc)
						{
							if (bitmap != null)
							{
								// The preview is kept on the item and cached under the "m" key;
								// nothing in this adapter displays it.
								model.preview = bitmap;
								String key = "m" + model.getXmlPath();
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
