/*
 * Shows device images as a grid of folder albums and, once an album is tapped, as a grid of that
 * album's images, both inside one inflated layout. The constructor places the view, inflates it
 * and fills the album grid from the media store. Tapping an album swaps the grids through
 * openAlbum, and showAlbums swaps them back. A registered GalleryListener hears album and image
 * taps. A long press on an image starts a preview, and its drags and release reach the listener
 * through the image grid's touch listener, which shares the previewing flag and previewBitmap with
 * the long-click handler.
 */
package com.jalmebex.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.resources.R;
import com.jalmebex.custom.BitmapLoader;
import com.obronor.lib.adapter.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class GalleryView extends RelativeLayout {

	GridView imageGrid;
	GridView albumGrid;

	ImageAdapter imageAdapter;
	AlbumAdapter albumAdapter;
	ImageView emptyView;
	Handler handler;
	GalleryListener listener;
	/**
	 * Set by the long-click handler and cleared on release or cancel; while it is true, moves are
	 * consumed and forwarded.
	 */
	boolean previewing = false;
	/**
	 * Decoded from the long-pressed image's path and passed to every preview callback; it is not
	 * cleared when a preview ends.
	 */
	Bitmap previewBitmap = null;

	public GalleryView(Context context, float x, float y, float w, float h) {
		super(context);
		// Places this view itself with RelativeLayout parameters built from the pixel values
		// given.
		placeView(this, x, y, w, h);

		setBackgroundResource(R.drawable.gallery_background);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.gallery_view, null);
		addView(view);
		// Must follow addView, since it looks up album_grid and empty_image among the inflated
		// views.
		initAlbumView();
	}

	public void setListener(GalleryListener listener) {
		this.listener = listener;
	}

	private void initAlbumView() {

		// Created on the calling thread, so Runnables posted to it run on that thread's looper,
		// not on the worker thread below.
		handler = new Handler();

		albumGrid = (GridView) findViewById(R.id.album_grid);
		albumGrid.setFastScrollEnabled(true);

		albumAdapter = new AlbumAdapter(getContext());
		albumGrid.setOnItemClickListener(albumClickListener);
		albumGrid.setAdapter(albumAdapter);

		emptyView = (ImageView) findViewById(R.id.empty_image);

		// The worker only posts, so loadAlbums and the adapter update run on the thread that
		// created handler.
		new Thread() {
			public void run() {
				Looper.prepare();

				handler.post(new Runnable() {
					public void run() {
						albumAdapter.setAlbums(loadAlbums());
						updateEmptyView();
					}
				});

				// quit comes before loop, so loop returns at once and the worker ends right after
				// posting.
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	private void openAlbum(final Album album) {

		// Replaced on each call, so the posted work below runs on the thread that calls openAlbum.
		handler = new Handler();

		imageGrid = (GridView) findViewById(R.id.image_grid);
		imageGrid.setFastScrollEnabled(true);
		imageGrid.setVisibility(View.VISIBLE);
		albumGrid.setVisibility(View.GONE);

		// Each opened album gets a fresh adapter, so the previous album's images are dropped
		// rather than merged.
		imageAdapter = new ImageAdapter(getContext());

		// Gives four columns: a 1080-pixel-wide view yields 270-pixel columns.
		imageGrid.setColumnWidth(getWidth() / 4);
		imageGrid.setOnItemLongClickListener(imageLongClickListener);

		// After a long click, drags and releases are forwarded to the listener as preview events
		imageGrid.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only moves during a preview return true, which keeps the grid from scrolling
				// under the drag; up and cancel return false, so the grid still handles the end of
				// the gesture itself.
				boolean consumed = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The flag is reset whether or not a listener exists, so a preview never lasts
					// past one gesture.
					if (previewing && listener != null) {
						previewing = false;
						listener.onPreviewEnd(previewBitmap, event);
					} else {
						previewing = false;
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (previewing && listener != null) {
						previewing = false;
						listener.onPreviewEnd(previewBitmap, event);
					} else {
						previewing = false;
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (previewing && listener != null) {
						consumed = true;
						listener.onPreviewMove(previewBitmap, event);
					}
				}
				return consumed;
			}
		});

		imageGrid.setOnItemClickListener(imageClickListener);
		imageGrid.setAdapter(imageAdapter);

		emptyView = (ImageView) findViewById(R.id.empty_image);

		new Thread() {
			public void run() {
				Looper.prepare();

				handler.post(new Runnable() {
					public void run() {
						imageAdapter.setImages(album.images);
						updateEmptyView();
					}
				});

				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	public void showAlbums() {
		// imageGrid stays null until an album is first opened, so only the album grid can be
		// touched before then.
		if (imageGrid != null) {
			imageGrid.setVisibility(View.GONE);
		}
		albumGrid.setVisibility(View.VISIBLE);
	}

	public void placeView(View view, float x, float y, float w, float h) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) w, (int) h);
		// Fractions are truncated: x = 10.7 gives a left margin of 10.
		lp.leftMargin = (int) x;
		lp.topMargin = (int) y;
		view.setLayoutParams(lp);
	}

	private void updateEmptyView() {
		// Visibility follows only the album adapter, so the placeholder shows when the media store
		// yielded no albums.
		if (albumAdapter.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	AdapterView.OnItemClickListener imageClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ImageItem image = imageAdapter.getImage(position);
			if (listener != null) {
				listener.onImageClick(image.path);
			}
		}
	};
	AdapterView.OnItemLongClickListener imageLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			ImageItem image = imageAdapter.getImage(position);
			// Without a listener nothing is decoded and previewing stays false, yet the press is
			// still consumed.
			if (listener != null) {
				previewing = true;
				previewBitmap = BitmapLoader.decode(image.path);
				listener.onPreviewStart(previewBitmap);
			}
			// Returning true stops the grid from also firing an item click for the same press.
			return true;
		}
	};
	AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Album album = albumAdapter.getAlbum(position);
			// Opens the album before notifying the listener, so the image grid is already visible
			// when the listener runs.
			openAlbum(album);
			if (listener != null) {
				listener.onAlbumClick(album.name);
			}
		}
	};

	// Groups the media store images into albums named after their parent folder
	ArrayList<Album> loadAlbums() {
		ArrayList<Album> albums = new ArrayList<GalleryView.Album>();
		Album album = null;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID };
			// Ascending _ID order, combined with inserting each image at index 0 below, leaves
			// each album's images newest ID first.
			String sort = MediaStore.Images.Media._ID;

			cursor = getContext().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, sort);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ImageItem image = new ImageItem();
					image.path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					// The album name is the parent folder: /sdcard/DCIM/Camera/a.jpg splits to "",
					// sdcard, DCIM, Camera, a.jpg and yields Camera, while a path without a slash
					// gives index -1 and throws.
					String[] parts = image.path.split("/");
					String albumName = parts[parts.length - 2];

					// Consecutive images from the same folder reuse the last album and skip the
					// linear search.
					if (album == null || !album.name.equals(albumName)) {

						album = null;

						for (int i = 0; i < albums.size(); i++) {
							Album alb = albums.get(i);
							if (alb.name.equals(albumName)) {
								album = alb;
								break;
							}
						}
						if (album == null) {
							album = new Album(albumName);
							// New albums go to the front and the list is reversed at the end, so
							// albums come out in order of first appearance: A then B gives [B, A],
							// then [A, B].
							albums.add(0, album);
						}

					}
					album.images.add(0, image);
				}
			}

		} catch (Exception e) {
			// Any failure, such as a null path, ends the scan; the albums gathered so far are
			// still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		Collections.reverse(albums);
		return albums;
	}

	/**
	 * Backs the album grid with its own list, which setAlbums replaces wholesale.
	 */
	class AlbumAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Album> albums;

		ImageLoader loader;

		public AlbumAdapter(Context context) {
			albums = new ArrayList<GalleryView.Album>();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			loader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return getAlbum(position);
		}

		public Album getAlbum(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		public void setAlbums(ArrayList<Album> albums) {
			try {
				// Clears and refills the list rather than swapping the reference, so later changes
				// to the list passed in do not reach the grid.
				this.albums.clear();
				this.albums.addAll(albums);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlbumViewHolder holder;
			// The grid recycles rows: a new row inflates album_item once and caches its child
			// views in a tag holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.album_item, null);
				holder = new AlbumViewHolder();
				holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
				holder.title = (TextView) convertView.findViewById(R.id.album_title);
				holder.count = (TextView) convertView.findViewById(R.id.album_count);
				convertView.setTag(holder);
			} else {
				holder = (AlbumViewHolder) convertView.getTag();
			}

			holder.thumb.setTag(position);
			holder.title.setText(albums.get(position).name);
			holder.count.setText(albums.get(position).images.size() + "");
			try {
				// The album's first image, the one with the newest ID, is the cover; an empty
				// album throws here, and the error is silently ignored.
				loader.display(albums.get(position).images.get(0).path, holder.thumb);
			} catch (Exception e) {
			}
			return convertView;
		}

		public class AlbumViewHolder {
			ImageView thumb;
			TextView title;
			TextView count;
		}
	}

	/**
	 * Same recycling pattern as AlbumAdapter, applied to one album's images; a failed thumbnail
	 * load is printed, not rethrown.
	 */
	class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ImageItem> images;

		ImageLoader loader;

		public ImageAdapter(Context context) {
			images = new ArrayList<ImageItem>();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			loader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return getImage(position);
		}

		public ImageItem getImage(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		public void setImages(ArrayList<ImageItem> images) {
			try {
				this.images.clear();
				this.images.addAll(images);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.image_item, null);
				holder = new ImageViewHolder();
				holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
				holder.container = (ViewGroup) convertView.findViewById(R.id.image_container);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}

			holder.thumb.setTag(position);
			try {
				loader.display(images.get(position).path, holder.thumb);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return convertView;
		}

		public class ImageViewHolder {
			ImageView thumb;
			ViewGroup container;
		}
	}

	/**
	 * A folder name and its images; loadAlbums creates one only when it has an image to add, so
	 * its list is never empty there.
	 */
	class Album {
		String name;
		ArrayList<ImageItem> images = new ArrayList<ImageItem>();

		public Album(String albumName) {
			this.name = albumName;
		}
	}
}
