/*
 * Lets the user pick images from the device's MediaStore, either one photo or up to eight, and
 * returns their file paths to the caller as an activity result. The intent action sets the mode:
 * pic.ACTION_MULTIPLE_PICK gives multi-pick, any other non-null action gives single pick.
 * loadFolders groups images into Album objects, which FolderAdapter shows in a grid. Tapping a
 * folder fills PhotoAdapter in a second grid. In multi-pick, taps add to selectedPhotos, which
 * SelectedAdapter mirrors in a horizontal strip until the orange overlay's action returns the
 * paths.
 */
package com.jalmebex.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.res.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalmebex.custom.ColorOverlay;
import com.jalmebex.custom.OverlayListener;
import com.obronor.fotosart.StartActivity;
import com.obronor.lib.adapter.ImageLoader;
import com.obronor.lib.utils.HorizontalListView;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity and its inner adapters share selectedPhotos, handler, emptyView and the two grids, so
 * an adapter callback can change the activity's visible state directly.
 */
public class CustomGalleryActivity extends Activity {
	PhotoAdapter photoAdapter;
	FolderAdapter folderAdapter;
	GridView folderGrid, photoGrid;
	ViewGroup selectedContainer;
	String action;
	/**
	 * Tapped photos in tap order, capped at eight by photoClickListener; SelectedAdapter keeps a
	 * same-ordered copy so one position indexes both.
	 */
	ArrayList<ImageItem> selectedPhotos = new ArrayList<ImageItem> ();
	TextView countText;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery_activity);
		// The container stays hidden until a banner actually loads, so no empty strip shows when
		// ads are off or loading fails.
		final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
	    adContainer.setVisibility (View.GONE);
		final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.ad_gallery_id));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice
				(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
				.build();
		// The AdMob view is attached and requested only when StartActivity.showAds is set;
		// otherwise the listener below is registered but never fires.
		if (StartActivity.showAds) {
			adContainer.addView(adView);
			adView.loadAd(adRequest);
		}
		adView.setAdListener (new AdListener() {
			
			@Override
			public void onAdOpened() {
				
			}
			
			@Override
			public void onAdLoaded() {
				adContainer.setVisibility (View.VISIBLE);
			}
			
			@Override
			public void onAdLeftApplication() {
				
			}
			
			@Override
			public void onAdFailedToLoad(int i) {
				// fall back to a StartApp banner when the AdMob banner fails
				String applicationId = getString(R.string.applicationId);
				String devId = getString(R.string.devId);
				StartAppSDK.init(CustomGalleryActivity.this, applicationId, devId, true);
				// Clears the failed AdMob view before adding the StartApp banner, so the container
				// holds one banner at a time.
				adContainer.removeAllViews();
				Banner banner = new Banner(CustomGalleryActivity.this);
				adContainer.addView(banner);
				adContainer.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAdClosed() {
				
			}
		});

		action = getIntent().getAction();
		// Without an action the mode is unknown, and later code calls action.equalsIgnoreCase, so
		// the activity closes before initFolders runs.
		if (action == null) {
			cleanup();
			finish();
			return;
		}

		initFolders();
		if (action.equalsIgnoreCase("pic.ACTION_MULTIPLE_PICK")){
			findViewById(R.id.container_bar_button).setVisibility(View.VISIBLE);

			selectedContainer = (ViewGroup) findViewById(R.id.selected_photos_container);
			countText = (TextView) findViewById(R.id.selected_photos_count);
			
			final Handler handler = new Handler();
			// The 100 ms delay gives the first layout pass time to run, so selectedContainer's
			// getWidth and getHeight size the overlay instead of being zero.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ColorOverlay overlay = new ColorOverlay (CustomGalleryActivity.this, R.color.Orange, selectedContainer, 0, 0, selectedContainer.getWidth (), selectedContainer.getHeight ());
					overlay.show ();
					overlay.setListener (new OverlayListener () {
						
						@Override
						public void onAction () {
							// Copies paths in tap order into the all_path extra; with no selection
							// the array is empty and RESULT_OK is still returned.
							String[] all_path = new String [selectedPhotos.size()];
							for (int i =0; i< all_path.length; i++)
								all_path [i] = selectedPhotos.get(i).path;

							Intent data = new Intent().putExtra("all_path", all_path);
							setResult(RESULT_OK, data);
							System.gc();
							cleanup();
							finish();
						}
					});
					// Hidden right after the overlay is shown; photoClickListener makes it visible
					// again on the first selection.
					selectedContainer.setVisibility(View.GONE);
				}
			}, 100);
			
		}
	}

	@Override
	public void onBackPressed() {
		System.gc();

		// Back acts as navigation: from the photo grid it returns to the folder list, and only
		// from the folder list does it finish the activity.
		if (folderGrid.getVisibility() == View.VISIBLE) {
			cleanup();
			finish();
		} else {
			if (photoGrid != null) photoGrid.setVisibility(View.GONE);
			folderGrid.setVisibility(View.VISIBLE);
		}
	}

	Handler                handler;
	ImageView              emptyView;
	/**
	 * handler is created here on the UI thread, so the Runnable posted by the background thread
	 * runs loadFolders and setFolders on the UI thread, where adapter changes belong.
	 */
	private void initFolders() {
		handler = new Handler();
		folderGrid = (GridView)findViewById(R.id.gridFolder);
		folderGrid.setFastScrollEnabled(true);
		folderAdapter = new FolderAdapter(getApplicationContext());
		folderGrid.setOnItemClickListener(folderClickListener);
		folderGrid.setAdapter(folderAdapter);
		emptyView = (ImageView) findViewById(R.id.empty_view);

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				handler.post(new Runnable() {
					@Override
					public void run() {
						folderAdapter.setFolders(loadFolders());
						updateEmptyView();
					}
				});

				// The worker thread's own Looper only exists so the thread can post; it is quit
				// before loop(), so nothing is ever queued on it.
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	/**
	 * Swaps the folder grid for a photo grid holding album.photos, which come newest first as
	 * loadFolders built them.
	 */
	private void showFolder(Album album) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		handler = new Handler();
		photoGrid = (GridView) findViewById(R.id.gridPhoto);
		photoGrid.setFastScrollEnabled(true);
		photoGrid.setVisibility(View.VISIBLE);
		folderGrid.setVisibility(View.GONE);
		photoAdapter = new PhotoAdapter(getApplicationContext());
		// Four columns fill the screen width, e.g. 1080 px wide gives 270 px columns.
		photoGrid.setColumnWidth(metrics.widthPixels / 4);
		photoGrid.setOnItemClickListener(photoClickListener);
		photoGrid.setAdapter(photoAdapter);
		emptyView = (ImageView) findViewById(R.id.empty_view);

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				handler.post(new Runnable() {
					@Override
					public void run() {
						photoAdapter.setPhotos(album.photos);
						updateEmptyView();
					}
				});

				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}
	/**
	 * Tests folderAdapter, not photoAdapter, so the placeholder depends only on whether any image
	 * folders were found.
	 */
	private void updateEmptyView() {
		if (folderAdapter.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Collects paths of photos whose selected flag is set, rather than selectedPhotos, and returns
	 * them under all_path.
	 */
	View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ArrayList<ImageItem> list = photoAdapter.getCheckedPhotos();
			String[] all_path = new String[list.size()];
			for (int i = 0; i < all_path.length; i++) all_path[i] = list.get(i).path;

			Intent data = new Intent().putExtra("all_path", all_path);
			setResult(RESULT_OK, data);
			System.gc();
			cleanup();			
			finish();			
		}
	};

	AdapterView.OnItemClickListener emptyItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
	};

	AdapterView.OnItemClickListener folderClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position maps straight to the list given to setFolders, since getItemId returns the
			// position itself.
			Album album = folderAdapter.getFolder(position);
			showFolder(album);
		}
	};

	AdapterView.OnItemClickListener photoClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageItem item = photoAdapter.getPhoto(position);
			if (action.equalsIgnoreCase("pic.ACTION_MULTIPLE_PICK")) {
				// Taps beyond eight photos are ignored with no message; tapping the same photo
				// again adds it a second time.
				if (selectedPhotos.size() < 8){
					selectedPhotos.add(item);
					countText.setText("(" + selectedPhotos.size() + ")");
					selectedContainer.setVisibility(View.VISIBLE);
	
					handler = new Handler();
	
					final HorizontalListView horizontalListView = (HorizontalListView) findViewById(R.id.horizontal_list);
					// A new SelectedAdapter is built and attached on every tap, then filled from
					// the whole selectedPhotos list.
					final SelectedAdapter selectedAdapter = new SelectedAdapter (getApplicationContext());
					horizontalListView.setAdapter (selectedAdapter);
	
					emptyView = (ImageView) findViewById(R.id.empty_view);
	
					new Thread() {
						@Override
						public void run() {
							Looper.prepare();
	
							handler.post(new Runnable() {
								@Override
								public void run() {
									selectedAdapter.setSelectedPhotos(selectedPhotos);
								}
							});
	
							Looper.myLooper().quit();
							Looper.loop();
						};
					}.start();
				}
			} else {
				// Single-pick mode ends on the first tap, returning one path under single_path
				// instead of an array.
				Intent data = new Intent().putExtra("single_path", item.path);
				setResult(RESULT_OK, data);
				System.gc();
				cleanup();				
				finish();
			}
		}
	};

	/**
	 * Called before every finish; any exception from clearing or from UrlImageViewHelper is
	 * swallowed so the activity can still close.
	 */
	void cleanup() {
		try {
			if (folderAdapter != null) folderAdapter.clear();
			UrlImageViewHelper.cleanup(getBaseContext());
		} catch (Exception e) { }
		System.gc();
	}

	// Grid view adapter
	class FolderAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ImageLoader imageLoader;

		@Override
		public Object getItem(int position) {
			return getFolder(position);
		}

		public FolderAdapter(Context c) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoader = new ImageLoader (c);
		}

		@Override
		public int getCount() {
			return folders.size();
		}
		public Album getFolder(int position) {
			return folders.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		private ArrayList<Album> folders = new ArrayList<Album>();
		
		public class FolderViewHolder {
			ImageView thumbnail;
			TextView  nameText;
			TextView  countText;
		}
		
		/**
		 * Copies the given albums into the adapter's own list, so later changes to the caller's
		 * list do not reach the grid until the next call.
		 */
		public void setFolders(ArrayList<Album> folders) {
			try {
				this.folders.clear();
				this.folders.addAll(folders);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			notifyDataSetChanged();
		}

		/**
		 * Reuses recycled rows through the FolderViewHolder stored as the view tag, so
		 * findViewById runs only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			FolderViewHolder holder;
			if (convertView == null) {
				view = inflater.inflate(R.layout.gallery_item_folder, null);
				holder = new FolderViewHolder();
				holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				holder.nameText = (TextView) view.findViewById(R.id.nameText);
				holder.countText = (TextView) view.findViewById(R.id.countText);
				view.setTag(holder);
			} else {
				holder = (FolderViewHolder) view.getTag();
			}
			holder.thumbnail.setTag(position);
			holder.nameText.setText(folders.get(position).name);
			holder.countText.setText(folders.get(position).photos.size() + "");
			try {
				// The thumbnail is the album's first photo, which loadFolders made the highest-ID
				// image; a failing lookup or load leaves the recycled image in place.
				imageLoader.display(folders.get(position).photos.get(0).path, holder.thumbnail);
			} catch (Exception e) { }
			return view;
		}
		public void clear() {
			this.folders.clear();
			notifyDataSetChanged();
		}
	}

	class PhotoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ImageLoader imageLoader;

		@Override
		public Object getItem(int position) {
			return getPhoto(position);
		}

		public PhotoAdapter(Context c) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoader = new ImageLoader (c);
		}

		@Override
		public int getCount() {
			return photos.size();
		}
		
		public ImageItem getPhoto(int position) {
			return photos.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		private ArrayList<ImageItem> photos = new ArrayList<ImageItem>();

		/**
		 * Scans every photo's selected flag; PhotoAdapter never sets that flag itself, so the
		 * result holds only flags set elsewhere.
		 */
		public ArrayList<ImageItem> getCheckedPhotos() {
			ArrayList<ImageItem> checkedItems = new ArrayList<ImageItem>();
			for (int i=0; i<photos.size(); i++) {
				if (photos.get(i).selected) {
					checkedItems.add(photos.get(i));
				}
			}
			return checkedItems;
		}
		
		public void setPhotos(ArrayList<ImageItem> photos) {
			try {
				this.photos.clear();
				this.photos.addAll(photos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}
		
		public class ImageViewHolder {
			ImageView thumbnail;
			ViewGroup overlay;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ImageViewHolder holder;

			if (convertView == null) {
				view = inflater.inflate(R.layout.gallery_item_photo, null);
				holder = new ImageViewHolder();
				holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				holder.overlay = (ViewGroup) view.findViewById(R.id.overlay);

				view.setTag(holder);
			} else {
				holder = (ImageViewHolder) view.getTag();
			}

			// Tags the thumbnail with its current position, rewritten on every bind because
			// recycled rows move between positions.
			holder.thumbnail.setTag(position);
			try {
				imageLoader.display(photos.get(position).path, holder.thumbnail);
			} catch (Exception e) { e.printStackTrace(); }
			
			return view;
		}
	}
	
	class SelectedAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ImageLoader imageLoader;

		@Override
		public Object getItem(int position) {
			return getSelected(position);
		}

		public SelectedAdapter(Context c) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader (c);
		}

		@Override
		public int getCount() {
			return selected.size();
		}
		
		public ImageItem getSelected(int position) {
			return selected.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		private ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
		
		public class SelectedViewHolder {
			ImageView thumbnail;
			ImageView removeButton;
		}
		
		/**
		 * Replaces the contents with a copy of selectedPhotos, keeping the same order so a strip
		 * position matches an index in selectedPhotos.
		 */
		public void setSelectedPhotos(ArrayList<ImageItem> selectedPhotos) {
			try {
				this.selected.clear();
				this.selected.addAll(selectedPhotos);
			} catch (Exception e) { }
			
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final SelectedViewHolder holder;

			if (convertView == null) {
				view = inflater.inflate(R.layout.gallery_selected_item, null);
				holder = new SelectedViewHolder();
				holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				holder.removeButton = (ImageView) view.findViewById(R.id.remove_button);
				view.setTag(holder);
			} else {
				holder = (SelectedViewHolder) view.getTag();
			}

			holder.thumbnail.setTag(position);
			try {
				imageLoader.display(selected.get(position).path, holder.thumbnail);
			} catch (Exception e) { e.printStackTrace(); }
			// A new listener is set on every bind, so position stays current after
			// notifyDataSetChanged rebinds the strip.
			holder.removeButton.setOnClickListener(new View.OnClickListener () {

				@Override
				public void onClick(View v) {
					// Removes the same index from the adapter copy and from selectedPhotos,
					// keeping both lists aligned; e.g. removing item 1 of three shifts the last
					// item to 1 in both.
					selected.remove(position);
					selectedPhotos.remove (position);
					countText.setText("(" + selectedPhotos.size() + ")");
					notifyDataSetChanged();
					// When the last selected photo is removed the strip hides again, matching its
					// initial hidden state.
					if (selectedPhotos.size() == 0)
						selectedContainer.setVisibility(View.GONE);
				}
				
			});
			
			return view;
		}
	}

	/**
	 * Albums are keyed only by the name of the image's parent directory, so same-named directories
	 * in different places merge into one album.
	 */
	class Album {
		String name;
		ArrayList<ImageItem> photos = new ArrayList<ImageItem>();

		public Album(String name) {
			this.name = name;
		}
	}

	// groups all images by the name of their parent directory
	ArrayList<Album> loadFolders() {
		ArrayList<Album> folders = new ArrayList<Album>();

		try {
			String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns._ID };
			// Rows come back sorted by _ID ascending, which sets the order of albums and of photos
			// within them.
			Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, null, null, MediaStore.Images.ImageColumns._ID);

			if (cursor != null && cursor.getCount() > 0) {
				int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				Album folder = null;

				while (cursor.moveToNext()) {
					ImageItem photo = new ImageItem();
					photo.path = cursor.getString(dataColumn);

					// Takes the second-to-last path segment, e.g.
					// /storage/emulated/0/DCIM/Camera/a.jpg gives Camera; a path with no slash
					// throws, which the catch turns into a stop with the albums built so far.
					String parentName = photo.path.split("/")[photo.path.split("/").length - 2];
					// Consecutive rows from the same directory reuse the current album without
					// scanning the list; only a change of name triggers the linear search.
					if (folder == null || !folder.name.equals(parentName)) {
						folder = null;
						for (int i=0; i<folders.size(); i++) {
							if (folders.get(i).name.equals(parentName)) {
								folder = folders.get(i);
								break;
							}
						}
						if (folder == null) {
							folder = new Album(parentName);
							// New albums go to the front and are reversed at the end, so albums
							// end up in order of each one's lowest _ID.
							folders.add(0, folder);
						}
					}
					// Inserting at the front puts each album's photos newest (highest _ID) first.
					folder.photos.add(0, photo);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }

		Collections.reverse(folders);
		return folders;
	}
}
