/*
 * Shows an Album of PhotoItem entries in a grid, each row with a name, a count and a favourite
 * toggle, and keeps the toggle in step with a FavoriteStore. getView binds each item to its row.
 * It records the row in item.extraData and sets item.likes to 1 or 0 from what updateIfFavorite
 * reports. A click then calls toggleFavorite, which flips likes, moves count by one, repaints the
 * button and count text through extraData, and adds or removes the item in the store. Thumbnails
 * come from the bitmap on the item, then the local cache keyed by getXmlPath, then a URL download
 * that fills both.
 */
package com.obronor.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.network.FavoriteStore;
import com.frames.app.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class FavoriteAdapter extends BaseAdapter
{

	private Context context;
	public Album items;
	ImageLoader imageLoader = null;
	/**
	 * Created once per adapter; it is queried on every bind and updated on every toggle.
	 */
	FavoriteStore favorites;

	public String rootPath = Environment.getExternalStorageDirectory().toString() + "/";

	public FavoriteAdapter(Context c, Album list)
	{
		context = c;
		items = list;
		favorites = new FavoriteStore(c);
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
		// Positions past the end of the list skip binding and return convertView exactly as it was
		// passed in.
		if (position < items.items.size())
		{
			final PhotoItem model = items.items.get(position);
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stickertray_grid_item, null);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageviewFrame);
				holder.container = (ViewGroup) convertView.findViewById(R.id.progress_container);
				holder.titleText = (TextView) convertView.findViewById(R.id.stickertray_download_count);
				holder.countText = (TextView) convertView.findViewById(R.id.stickertray_item_text);
				holder.favoriteButton = (ImageView) convertView.findViewById(R.id.stickertray_count_text);
				convertView.setTag(holder);
				// extraData is set in both branches, so toggleFavorite always finds the button and
				// count text of the row now showing this item.
				model.extraData = convertView;
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
				model.extraData = convertView;
			}
			final ViewHolder finalHolder = holder;
			final View row = convertView;
			// An id of -1 marks an entry that gets only the d_random_btn drawable, with no text,
			// button or thumbnail lookup.
			if (model.id != -1)
			{

				finalHolder.titleText.setText(model.name);
				finalHolder.countText.setText("" + model.count);
				finalHolder.container.setVisibility(View.VISIBLE);
				// With a count of zero or below, the count text and the favourite button are
				// hidden and no click listener is set.
				if (model.count > 0)
				{
					// The result chooses the on or off drawable, and likes is set to match so
					// toggleFavorite knows which way to flip.
					if (favorites.updateIfFavorite(model))
					{
						finalHolder.favoriteButton.setTag(model);
						finalHolder.favoriteButton.setImageResource(R.drawable.c_favorite_btn_on);
						finalHolder.favoriteButton.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								// The grid may have bound the item to another row since, so the
								// tapped row is the one to update.
								model.extraData = row;
								toggleFavorite(model);

							}
						});
						// likes 1 means favourite; toggleFavorite reads this value to decide
						// between removing and adding.
						model.likes = 1;

					}
					else
					{
						finalHolder.favoriteButton.setTag(model);
						finalHolder.favoriteButton.setImageResource(R.drawable.c_favorite_btn_off);
						finalHolder.favoriteButton.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								// The grid may have bound the item to another row since, so the
								// tapped row is the one to update.
								model.extraData = row;
								toggleFavorite(model);

							}
						});
						model.likes = 0;

					}

				}
				else
				{
					finalHolder.countText.setVisibility(View.INVISIBLE);
					finalHolder.favoriteButton.setVisibility(View.GONE);

				}

				// Lookup order: the bitmap already held on the item, then the file cache, then a
				// download from items.path plus model.path.
				if (model.thumbnail != null)
				{
					holder.thumbnail.setImageBitmap(model.thumbnail);
					finalHolder.container.setVisibility(View.GONE);
				}
				else
				{
					if (ImageFiles.isCached(context.getString(R.string.lib_stickers_dir), model.getXmlPath()))
					{
						Bitmap thumb = ImageFiles.loadBitmap(context.getString(R.string.lib_stickers_dir), model.getXmlPath());
						holder.thumbnail.setImageBitmap(thumb);
						// Keeping the bitmap on the item lets later binds skip the file read.
						model.thumbnail = thumb;
						finalHolder.container.setVisibility(View.GONE);

					}
					else
					{
						// On success the bitmap is kept on the item and saved under the same
						// getXmlPath key that the cache check above uses.
						UrlImageViewHelper.setUrlDrawable(holder.thumbnail, items.path + model.path, new UrlImageViewCallback()
						{
							@Override
							public void onLoaded(ImageView imageView, Bitmap bitmap, String imageUrl, boolean isFromDisc)
							{
								if (bitmap != null)
								{
									model.thumbnail = bitmap;
									String key = model.getXmlPath();
									ImageFiles.saveBitmap(context, context.getString(R.string.lib_stickers_dir), key, bitmap);
									// Reaches the progress container by climbing two parents from
									// the loaded image view. This relies on the image sitting two
									// levels below a view that contains progress_container.
									ViewGroup v = (ViewGroup) imageView.getParent();
									v = (ViewGroup) v.getParent();
									ViewGroup progressbar = (ViewGroup) v.findViewById(R.id.progress_container);
									progressbar.setVisibility(View.GONE);
								}
								else
								{

									// The same walk runs on failure, so the progress is hidden
									// whether or not a bitmap arrived.
									ViewGroup v = (ViewGroup) imageView.getParent();
									v = (ViewGroup) v.getParent();
									ViewGroup progressbar = (ViewGroup) v.findViewById(R.id.progress_container);
									progressbar.setVisibility(View.GONE);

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
		}
		return convertView;
	}

	class ViewHolder
	{
		ImageView thumbnail;
		ImageView favoriteButton;
		ViewGroup container;
		TextView titleText;
		TextView countText;
	};

	/**
	 * Requires item.extraData to be a ViewGroup holding stickertray_count_text and
	 * stickertray_item_text, as getView sets it. Example: a favourite with count 5 becomes likes 0
	 * and count 4, and a second tap gives likes 1 and count 5.
	 */
	void toggleFavorite(final PhotoItem item)
	{
		if (item.likes == 1)
		{
			ViewGroup v = (ViewGroup) item.extraData;
			ImageView imageview = (ImageView) v.findViewById(R.id.stickertray_count_text);
			imageview.setImageResource(R.drawable.c_favorite_btn_off);
			item.likes = 0;

			item.count--;
			TextView text = (TextView) v.findViewById(R.id.stickertray_item_text);
			text.setText("" + item.count);

			// When item.position is 1 and the item is still listed, a removal is posted to run 500
			// ms later, after the repaint above, followed by a grid refresh.
			if ((item.position == 1) && (items.items.indexOf(item) >= 0))
			{
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						items.items.remove(item);
						notifyDataSetChanged();

					}
				}, 500);

			}
			// The store is updated at once, whether or not a removal from the grid was scheduled.
			favorites.removeFavorite(item);
			Toast.makeText(context, "The layout removed to user's favorites.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			ViewGroup v = (ViewGroup) item.extraData;
			ImageView imageview = (ImageView) v.findViewById(R.id.stickertray_count_text);
			imageview.setImageResource(R.drawable.c_favorite_btn_on);
			item.likes = 1;

			item.count++;

			TextView text = (TextView) v.findViewById(R.id.stickertray_item_text);
			text.setText("" + item.count);

			favorites.addFavorite(item);
			Toast.makeText(context, "The layout added to user's favorites.", Toast.LENGTH_SHORT).show();
		}

	}
}
