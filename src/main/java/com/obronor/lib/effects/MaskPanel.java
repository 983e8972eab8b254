/*
 * Shows a panel of mask types and, for the selected type, its mask thumbnails, fetched from
 * serverUrl and parsed with Gson. The constructor inflates sliding_photos and 200 ms later calls
 * loadTypes. The parsed Folder goes to populateMaskTypes, which schedules selectMaskType. That
 * method fetches or reuses an Album and passes it to populateMaskPhotos, which ends the loading
 * state. A tap on a mask passes it to listener, while a long press drives a gallery preview
 * through the pressed fields. pause re-runs the last step from the shared selectedTypeIndex and
 * currentTypes.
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
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.Folder;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Template;
import com.obronor.lib.network.PhotoLoader;
import com.obronor.lib.utils.HorizontalListView;
import com.google.gson.Gson;
import com.myart.app.R;

public class MaskPanel extends LoadingOverlay {
	
	/**
	 * Both values go into the action query parameter: the first fetches the type list, the second
	 * fetches the masks of one type.
	 */
	String maskTypesAction = "MYARTMASKPHOTOTYPES";
	String maskPhotosAction = "MYARTMASKPHOTO";
	
	/**
	 * Long-press state is set by longClickListener and read and cleared by the touch listener from
	 * populateMaskPhotos. onPreviewEnd receives pressedItem, and onPreviewMove receives
	 * pressedBitmap.
	 */
	boolean pressed = false;
	Bitmap pressedBitmap = null;
	Object pressedItem = null;
	
	//Long Click Listener
	
	AdapterView.OnItemLongClickListener longClickListener = 
			new AdapterView.OnItemLongClickListener()   {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View item,
					int position, long id) {
				// With no gallery nothing is recorded, so the touch listener never finds pressed
				// set.
				if (gallery != null) {
					HorizontalListView list = (HorizontalListView) container.findViewById(R.id.impactPhotos);
					PhotoItem photo = (PhotoItem) list.getItemAtPosition(position);
					pressed = true;
					pressedItem = photo;
					pressedBitmap = photo.thumbnail;
					gallery.onPreviewStart(pressedBitmap);
				}
				// Returns true in every case, even when no preview started.
				return true;
			}
	};
	
	/**
	 * selectedLabel stays null until a type with a tag has been highlighted. currentTypes is the
	 * folder last selected from, and pause uses it to choose between reselecting a type and
	 * reloading all types.
	 */
	TextView selectedLabel = null;
	int selectedTypeIndex = 0;
	Folder currentTypes = null;
	
	/**
	 * The layout is inflated without a parent and then added to parentView, so its views are found
	 * through container rather than the host.
	 */
	public MaskPanel(Context context, ViewGroup parentView, ObjectCallback listener) {
		this.context = context;
		this.listener = listener;
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (ViewGroup) layoutInflater.inflate(R.layout.sliding_photos, null);
		parentView.addView(container);
		
		// A tap on the cover hides the panel, as in the sticker panel that shares the layout.
		container.findViewById(R.id.cancelCover).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		// An ACTION_UP reaching mother resets the retry counter and retries the last load step 500
		// ms later. Returning false leaves the event unconsumed.
		ViewGroup mother = (ViewGroup)container.findViewById(R.id.mother);
		
		if (mother != null) {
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
		
		// The Handler binds to the constructing thread's Looper, so the constructor must run on a
		// thread that has one.
		showLoading();
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadTypes();
				
			}
		}, 200);
	}
	
	void loadTypes() {
		// With serverUrl S the request is S?action=MYARTMASKPHOTOTYPES under feed name
		// masktypes.txt. onStart and onProgress each parse non-empty text into a Folder and
		// rebuild the type strip, and they ignore null or empty text.
		String maskTypesFeed = "masktypes.txt";
		String maskTypesUrl = serverUrl+"?action="+maskTypesAction;

		PhotoLoader loader = new PhotoLoader(context, maskTypesFeed, maskTypesUrl, new StringListener() {

			@Override
			public void onStart(String feedResult) {
				try {
					if (feedResult != null && !feedResult.isEmpty()) {
						Gson gson = new Gson();
						Folder folder = gson.fromJson(feedResult, Folder.class);
						populateMaskTypes(folder);
					} 	
				} catch (Exception ex) {
					showWarning();
				}
				
			}

			@Override
			public void onProgress(String feedResult) {
				try {
					if (feedResult != null && !feedResult.isEmpty()) {
						Gson gson = new Gson();
						Folder folder = gson.fromJson(feedResult, Folder.class);
						populateMaskTypes(folder);
					} 	
				} catch (Exception ex) {
					showWarning();
				}
			}

			@Override
			public void onError(String message) {
				showWarning();
				
			}
			
		});
		loader.load();
	}
	
	/**
	 * Each call makes a new adapter and rewires all three listeners. Its closing stopLoading marks
	 * the end of a successful selection.
	 */
	void populateMaskPhotos(Album album) {
		final HorizontalListView list = (HorizontalListView) container.findViewById(R.id.impactPhotos);
		
		ThumbnailAdapter2 adapter = new ThumbnailAdapter2(context, album);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				PhotoItem maskPhoto = (PhotoItem) list.getItemAtPosition(position);
				if (listener != null) {
					listener.onResult(maskPhoto);
				}
			}
		});
		
		// MOVE forwards events to onPreviewMove while a press is active, and UP or CANCEL end it
		// with onPreviewEnd. Both UP and CANCEL clear pressed and pressedBitmap whether or not a
		// preview ran. The listener returns false only for CANCEL.
		list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				
				if (action == MotionEvent.ACTION_UP) {
					if (pressed && pressedBitmap != null && gallery != null) {
						pressed = false;
						gallery.onPreviewEnd(pressedItem, event);
						pressedBitmap = null;
					} else {
						pressedBitmap = null;
						pressed = false;
					}
				} else if (action == MotionEvent.ACTION_CANCEL) {
					if (pressed && pressedBitmap != null && gallery != null) {
						pressed = false;
						gallery.onPreviewEnd(pressedItem, event);
						pressedBitmap = null;		
					} else {
						pressedBitmap = null;
						pressed = false;						
					}
					return false;
				} else if ( action == MotionEvent.ACTION_MOVE) {
					if (pressed && pressedBitmap != null && gallery != null) {
						gallery.onPreviewMove(pressedBitmap, event);
					}
				}
				return true;
			}
		});
		
		list.setOnItemLongClickListener(longClickListener);
		stopLoading();
	}
	
	/**
	 * The automatic selection of selectedTypeIndex (0 at first) runs whenever selectedLabel is
	 * still null, so later repopulations reselect only while no label has been highlighted.
	 */
	void populateMaskTypes(final Folder folder) {
		final HorizontalListView list = (HorizontalListView) container.findViewById(R.id.categoryPhotos);
		
		LabelAdapter adapter = new LabelAdapter(context, folder);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				
				//Save selectedType
				selectedTypeIndex = position;
				
				//Select the type after a short delay
				
				Handler handler = new Handler();
				// The runnable reads the field when it fires, so taps on 2 and then 4 within 100
				// ms both select 4.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						selectMaskType(list, folder, selectedTypeIndex);
						
					}
				}, 100);
			}
		});
		
		//Select the first category
		if (selectedLabel == null) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					selectMaskType(list, folder, selectedTypeIndex);
					
				}
			}, 100);
			
		}
	}
	
	/**
	 * list.getItemAtPosition supplies the Template whose tag holds the label layout to highlight,
	 * and folder.items.get supplies the type to load. With a null tag the old highlight and
	 * selectedLabel stay as they were.
	 */
	void selectMaskType(HorizontalListView list, Folder folder, int position) {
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
		
		//Load Masks
		Template maskType = folder.items.get(position);
		
		// For example, id 7 gives feed maskphoto_7.txt and a URL ending
		// ?action=MYARTMASKPHOTO&typeid=7. The fetched album is not stored on the type, so each
		// selection of that type fetches again.
		if (maskType.album == null) {
			String maskPhotosFeed = "maskphoto_"+maskType.id+".txt";
			String maskPhotosUrl = serverUrl+"?action="+maskPhotosAction+"&typeid="+maskType.id;
			
			PhotoLoader loader = new PhotoLoader(context, maskPhotosFeed, maskPhotosUrl, new StringListener() {

				@Override
				public void onStart(String feedResult) {
					try {
						if (feedResult != null) {
							if (!feedResult.isEmpty()) {
								Gson gson = new Gson();
								Album album = gson.fromJson(feedResult, Album.class);
								populateMaskPhotos(album);
							} else {
								showLoading();
							}
						}	
					} catch (Exception ex) {
						showWarning();
					}
					
				}

				@Override
				public void onProgress(String feedResult) {
					try {
						if (feedResult != null && !feedResult.isEmpty()) {
							Gson gson = new Gson();
							Album album = gson.fromJson(feedResult, Album.class);
							populateMaskPhotos(album);
						} 	
					} catch (Exception ex) {
						showWarning();
					}
				}

				@Override
				public void onError(String message) {
					showWarning();
				}
				
			});
			loader.load();
		} else {
			populateMaskPhotos(maskType.album);
		}
	}
	
	int attemptCount = 0;
	
	/**
	 * After a touch-up sets attemptCount to 0, pause(500) raises it to 1 and schedules a retry. A
	 * second call before the next reset raises it to 2 and instead stops loading and warns. The
	 * retry runs only if loading is still set when it fires.
	 */
	@Override
	void pause(int time) {
		if (!loading) {
			showLoading();
			// Setting the flag here lets the delayed runnable's loading check pass.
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
							selectMaskType(list, currentTypes, selectedTypeIndex);
						} else if (loading) {
							loadTypes();
						}
				}
			}, time);
		} else {
			stopLoading();
			showWarning();
		}
		
	}
}
