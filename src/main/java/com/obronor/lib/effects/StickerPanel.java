/*
 * Shows sticker types and the stickers of the selected type, fetched with PhotoLoaderLite and
 * parsed with Gson. The constructor inflates sliding_photos and 200 ms later calls
 * loadStickerTypes. The parsed Folder goes to populateStickerTypes, which schedules
 * selectStickerType. That method fetches an Album and shows it through populateStickerPhotos.
 * typeAdapter and photoAdapter are kept so onRefresh can update the strips in place. Taps send
 * stickers to listener, long presses drive a gallery preview, and pause retries the last step.
 */
package com.obronor.lib.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronor.lib.adapter.LabelAdapter;
import com.obronor.lib.adapter.ThumbnailAdapter2;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.listener.ProgressListener;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.Folder;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Template;
import com.obronor.lib.network.PhotoLoaderLite;
import com.obronor.lib.utils.HorizontalListView;
import com.google.gson.Gson;
import com.myart.app.R;

/**
 * Panel for stickers using the lite loader, whose onRefresh carries a refreshed feed and onFailure
 * signals failure.
 */
public class StickerPanel extends LoadingOverlay {
	/**
	 * longPressed is set by longClickListener and cleared by the list's touch listener.
	 * pressedBitmap is not cleared there and is only replaced by the next long press.
	 */
	boolean longPressed = false;
	Bitmap pressedBitmap = null;
	Object pressedItem = null;
	
	String stickerTypesAction = "MYARTSTICKERTYPES";
	String stickersAction = "MYARTSTICKERS";
	
	/**
	 * Holds the adapter of the current sticker strip, which the sticker onRefresh compares against
	 * and updates.
	 */
	ThumbnailAdapter2 photoAdapter = null;
	//LongClickListener
	AdapterView.OnItemLongClickListener longClickListener = 
			new AdapterView.OnItemLongClickListener()   {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View item,
					int position, long id) {
				// With no gallery, the press is not recorded and the touch listener does nothing
				// for it.
				if (gallery != null) {
					HorizontalListView list = (HorizontalListView) container.findViewById(R.id.impactPhotos);
					PhotoItem sticker = (PhotoItem) list.getItemAtPosition(position);
					
					longPressed = true;
					pressedItem = sticker;
					pressedBitmap = sticker.thumbnail;
					gallery.onPreviewStart(pressedBitmap);
				}
				return true;
			}
	};
	
	TextView selectedLabel = null;
	int selectedTypeIndex = 0;
	/**
	 * Holds the adapter of the current type strip for in-place refreshes, and is replaced on each
	 * populateStickerTypes call.
	 */
	LabelAdapter typeAdapter = null;
	Folder currentTypes = null;
	
	public StickerPanel(Context context, ViewGroup parentView, ObjectCallback listener) {
		this.context = context;
		this.listener = listener;
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (ViewGroup) layoutInflater.inflate(R.layout.sliding_photos, null);
		parentView.addView(container);
		
		//Tapping the cover hides the panel
		
		ViewGroup whiteCover = (ViewGroup) container.findViewById(R.id.cancelCover);
		// A tap on the cover hides the panel.
		whiteCover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		ViewGroup mother = (ViewGroup)container.findViewById(R.id.mother);
		
		if (mother != null) {
			// An ACTION_UP on mother resets attemptCount and retries the last load step after 500
			// ms. Returning false leaves the event unconsumed.
			mother.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					
					if (action == MotionEvent.ACTION_UP) {
						attemptCount = 0;
						pause(500);
					}
					return false;
				}
			});
		}

		showLoading();

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadStickerTypes();
				
			}
		}, 200);
	}

	void loadStickerTypes() {
		// With serverUrl S the request is S?action=MYARTSTICKERTYPES under feed name stickers.txt.
		String stickerTypesFeed = "stickers.txt";
		String stickerTypesUrl = serverUrl+"?action="+stickerTypesAction;
		
		PhotoLoaderLite loader = new PhotoLoaderLite(context, stickerTypesFeed, stickerTypesUrl, new ProgressListener() {

			@Override
			public void onStart(String feedResult) {
				// Parse or populate errors are dropped without a warning, and only onFailure
				// warns.
				try {
					if (feedResult != null && !feedResult.isEmpty()) {
						Gson gson = new Gson();
						Folder folder = gson.fromJson(feedResult, Folder.class);
						populateStickerTypes(folder);
					} 	
				} catch (Exception ex) {
				}
				
			}


			@Override
			public void onProgress(String feedResult) {

				try {
					if (feedResult != null && !feedResult.isEmpty()) {
						Gson gson = new Gson();
						Folder folder = gson.fromJson(feedResult, Folder.class);
						populateStickerTypes(folder);
					} 	
				} catch (Exception ex) {
				}
				
			}


			// onRefresh receives feed text; if the type count changed, the existing adapter is
			// updated in place, otherwise the whole strip is rebuilt.
			@Override
			public void onRefresh(String feedResult) {
				try {
					if (feedResult != null && !feedResult.isEmpty()) {
						Gson gson = new Gson();
						Folder folder = gson.fromJson(feedResult, Folder.class);
						// For example, if typeAdapter holds 5 types and the refresh brings 6, the
						// list is swapped and notified. If it brings 5 again, or no adapter exists
						// yet, populateStickerTypes rebuilds the strip.
						if (typeAdapter != null && folder.items.size() != typeAdapter.items.items.size()) {
							typeAdapter.items.items = folder.items;
							typeAdapter.notifyDataSetChanged();
						} else {
							populateStickerTypes(folder);
						}
					} 	
				} catch (Exception ex) {
				}
			}


			// onFailure is where this panel reports failure with a warning.
			@Override
			public void onFailure(String message) {
				showWarning();
			}

		});
		loader.load();
		
	}
	
/**
 * Each call replaces photoAdapter, so later sticker refreshes compare against this album.
 */
void populateStickerPhotos(Album album) {
		
		final HorizontalListView list = (HorizontalListView) container.findViewById(R.id.impactPhotos);
		
		photoAdapter = new ThumbnailAdapter2(context, album);
		list.setAdapter(photoAdapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				PhotoItem sticker = (PhotoItem) list.getItemAtPosition(position);
				if (sticker != null && listener != null) {
					listener.onResult(sticker);
				}
			}
			
			
		});
		
		// The listener returns true only for a MOVE during a long press, when it forwards to
		// onPreviewMove. UP and CANCEL call onPreviewEnd when longPressed and gallery are set, and
		// clear the flag in every case. Otherwise it returns false.
		list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				
				if (action == MotionEvent.ACTION_UP) {
					if (longPressed && gallery != null) {
						longPressed = false;
						gallery.onPreviewEnd(pressedItem, event);
						
					} else {
						longPressed = false;
					}
				} else if (action == MotionEvent.ACTION_CANCEL) {
					
					if (longPressed && gallery != null) {
						longPressed = false;
						gallery.onPreviewEnd(pressedItem, event);
	
					} else {
						longPressed = false;
					}
					
					return false;
				} else if ( action == MotionEvent.ACTION_MOVE) {
					if (longPressed && gallery != null) {
						gallery.onPreviewMove(pressedBitmap, event);
						return true;
					}
				}
				return false;
			}
		});
		
		list.setOnItemLongClickListener(longClickListener);
		stopLoading();
	}
	
	/**
	 * A new typeAdapter replaces the old one. The automatic selection of selectedTypeIndex runs
	 * only while no label has been highlighted.
	 */
	void populateStickerTypes(final Folder folder) {
		final HorizontalListView list = (HorizontalListView) container.findViewById(R.id.categoryPhotos);
		
		typeAdapter = new LabelAdapter(context, folder);
		list.setAdapter(typeAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				
				selectedTypeIndex = position;
				
				Handler handler = new Handler();
				// The runnable reads selectedTypeIndex when it fires, so the last tap within 100
				// ms wins.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						selectStickerType(list, folder, selectedTypeIndex);
						
					}
				}, 100);
				
			}
		});
		
		if (selectedLabel == null) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					selectStickerType(list, folder, selectedTypeIndex);
					
				}
			}, 100);
		}
	}
	
	/**
	 * The highlight uses the list item's tag, and the type to load comes from folder.items at the
	 * same position. Each selection starts a fetch, and Template.album is not consulted.
	 */
	void selectStickerType(HorizontalListView list, Folder folder, int position) {
		currentTypes = folder;
		
		//Set label
		Template type = (Template) list.getItemAtPosition(position);
		
		RelativeLayout labelContainer = null;
		if (type.tag != null) {
			//Reset old label
			if (selectedLabel != null) { selectedLabel.setTextColor(Color.WHITE); }
			
			//Set new label
			labelContainer = (RelativeLayout)type.tag;
			selectedLabel = (TextView)labelContainer.findViewById(R.id.menu_item_text);
			selectedLabel.setTextColor(Color.RED);
		}
		
		
		//Load stickers
		Template stickerType = folder.items.get(position);
		
			// Id 4 gives feed tic_4.txt and a URL ending ?action=MYARTSTICKERS&typeid=4.
			String stickersPhotoFeed = "tic_"+stickerType.id+".txt";
			String stickersPhotoUrl = serverUrl+"?action="+stickersAction+"&typeid="+stickerType.id;
			
			PhotoLoaderLite loader = new PhotoLoaderLite(context, stickersPhotoFeed, stickersPhotoUrl, new ProgressListener() {

				@Override
				public void onStart(String feedResult) {
					try {
						if (feedResult != null) {
							if (!feedResult.isEmpty()) {
								Gson gson = new Gson();
								Album album = gson.fromJson(feedResult, Album.class);
								populateStickerPhotos(album);
							} else {
								showLoading();
							}
						}	
					} catch (Exception ex) {
						
					}
					
				}

				@Override
				public void onProgress(String feedResult) {
					try {
						if (feedResult != null && !feedResult.isEmpty()) {
							Gson gson = new Gson();
							Album album = gson.fromJson(feedResult, Album.class);
							populateStickerPhotos(album);
						} 	
					} catch (Exception ex) {
						
					}
				}

				@Override
				public void onRefresh(String feedResult) {
					try {
						if (feedResult != null && !feedResult.isEmpty()) {
							Gson gson = new Gson();
							Album album = gson.fromJson(feedResult, Album.class);
							// A refresh applies only to the album on display whose size changed.
							// If album 9 with 12 stickers is shown, album 9 with 14 replaces the
							// adapter's items, while album 9 with 12 or any other album id is
							// ignored.
							if (photoAdapter != null && album.id == photoAdapter.items.id && album.items.size() != photoAdapter.items.items.size()) {
								photoAdapter.items = album; photoAdapter.notifyDataSetChanged();
							}
						} 	
					} catch (Exception ex) {
						
					}
				}

				@Override
				public void onFailure(String message) {
					showWarning();
					
				}
			});
			loader.load();
	}
	
	int attemptCount = 0;

	/**
	 * After a reset, the first call schedules a retry after time ms, which runs only if loading is
	 * still set. It reselects selectedTypeIndex from currentTypes, or reloads the types when none
	 * are known. A second call stops loading and warns.
	 */
	@Override
	void pause(int time) {
		if (!loading) {
			showLoading();
			loading = true;
		}
	
		//retry once before showing a warning
		attemptCount++;
		if (attemptCount < 2) {
		//repopulate after the given delay
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
	
					@Override
					public void run() {
						
						if (currentTypes != null && loading) {
							HorizontalListView list = (HorizontalListView) container.findViewById(R.id.categoryPhotos);
							selectStickerType(list, currentTypes, selectedTypeIndex);
						} else if (loading) {
							loadStickerTypes();
						}
				}
			}, time);
		} else {
			stopLoading();
			showWarning();
		}
		
	}

}
