/*
 * Shows a strip of frame types and, for the chosen type, a strip of frame thumbnails, both fetched
 * from serverUrl as JSON and parsed with Gson. The constructor schedules loadFrameTypes, and its
 * Folder goes to showFrameTypes. That selects a type, selectFrameType fetches or reuses the type's
 * Album, and showFrames fills the thumbnail list. A tap on a thumbnail hands its PhotoItem to the
 * listener, while a long press starts a drag preview that the touch listener feeds to gallery
 * until the finger lifts. currentTypes, selectedIndex and retryCount are shared with pause, which
 * repeats the last step when the loading area is tapped.
 */
package com.obronor.lib.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronor.lib.adapter.LabelAdapter;
import com.obronor.lib.adapter.ThumbnailAdapter;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.network.PhotoLoader;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.Folder;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Template;
import com.obronor.lib.utils.HorizontalListView;
import com.design.assets.R;
import com.google.gson.Gson;

public class FramePanel3 extends LoadingOverlay {

	/**
	 * Action names sent as the action query parameter, one for the type list and one for the
	 * frames of a type.
	 */
	String typesAction = "MYARTMASKFRAMETYPES";
	String frameAction = "MYARTMASKFRAME";
	
	/**
	 * Drag state written by the long-click listener; the touch listener in showFrames forwards
	 * moves only while longPressActive is true and draggedItem is non-null, and clears both on up
	 * or cancel.
	 */
	boolean longPressActive = false;
	Bitmap draggedItem = null;
	Object draggedData = null;
	/**
	 * With no gallery the press is consumed but no drag starts; otherwise the item is read from
	 * the thumbnail list, its thumbnail becomes the dragged image and the gallery starts its
	 * preview with it.
	 */
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
       	 
        	if (gallery==null)
        		return true;
        	final HorizontalListView listView = (HorizontalListView)container.findViewById(R.id.grid_album_frames);    
    		PhotoItem photoItem = (PhotoItem)listView.getItemAtPosition(position);
        	
            longPressActive = true;
            draggedData = photoItem;
            draggedItem = photoItem.thumbnail;
            
        	gallery.onPreviewStart(draggedItem); 
           
            return true;
       }
    };
    /**
     * Highlighted type label; while it is null no type has been selected, which makes
     * showFrameTypes select one on its own.
     */
    TextView labelView = null;
    /**
     * Position of the chosen type, shared by the click handler and the retry in pause; starting at
     * 0 makes the first type the automatic choice.
     */
    int selectedIndex = 0;
    /**
     * Counts pause calls since the loading area was last tapped; pause gives up once it reaches 2.
     */
    int retryCount = 0;
    /**
     * Type list last passed to selectFrameType; while it is null a retry reloads the types instead
     * of reselecting one.
     */
    Folder currentTypes = null;

	@SuppressWarnings("deprecation")
	public FramePanel3(Context context,ViewGroup parent, ObjectCallback clickListener) {
		this.context = context;
		this.listener = clickListener;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (ViewGroup)inflater.inflate(R.layout.frame_panel3, null);
		parent.addView(container);
		
		// Lifting a finger on the loading area resets the retry count and retries after 500 ms;
		// returning false leaves the event to the view as well.
		ViewGroup loadingArea = (ViewGroup)container.findViewById(R.id.crop_options_container);
		if (loadingArea!=null) {
			loadingArea.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction()==MotionEvent.ACTION_UP) {
						retryCount = 0;
						pause(500);
					}
					return false;
				}
			});
		}
		
		// The overlay stays up until showFrames calls stopLoading, and the type request starts 200
		// ms later.
		showLoading();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadFrameTypes();
			}
		}, 200);
	}
	
	/**
	 * onStart and onProgress parse the same way, so one load can rebuild the type strip more than
	 * once; an exception while parsing or showing, or a load error, shows the warning.
	 */
	void loadFrameTypes() {
		String fileName = "maskframetypes.txt";
		PhotoLoader typeLoader = new PhotoLoader(context,fileName, serverUrl+"?action="+typesAction,new StringListener() {
			
			@Override
			public void onStart(String response) {
				try {
					if (response!=null&&!response.isEmpty()) {
	                    if (response!=null) { 
	                        Gson gson = new Gson();
	                        Folder result = gson.fromJson(response,Folder.class);
	                        showFrameTypes(result);
	                     }
	                }
				}
				catch (Exception ex) {
					showWarning();
				}
			}
			
			@Override
			public void onProgress(String response) {
				try {
					if (response!=null&&!response.isEmpty()) {
	                    if (response!=null) { 
	                        Gson gson = new Gson();
	                        Folder result = gson.fromJson(response, Folder.class);
	                        showFrameTypes(result);
	                     }
	                }
				}
				catch (Exception ex) {
					showWarning();
				}
			}
			
			@Override
			public void onError(String response) {
				showWarning();
			}
		});
		typeLoader.load();
	}

	/**
	 * Fills the thumbnail list from the album, wires tap, drag and long press, then hides the
	 * loading overlay.
	 */
	void showFrames(Album album) {
		final HorizontalListView gridView = (HorizontalListView)container.findViewById(R.id.grid_album_frames);
		ThumbnailAdapter gridAdapter = new ThumbnailAdapter(context, album);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoItem photo = (PhotoItem)gridView.getItemAtPosition(position);
                if (listener!=null)
            		listener.onResult(photo);
             }
        });

		gridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a long press starts a drag; move, up and cancel events carry it on to the gallery
				boolean block = true;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Ending a drag passes draggedData, the PhotoItem, to the gallery together
					// with the event rather than the bitmap.
					if (longPressActive&&draggedItem!=null&&gallery!=null) {
						longPressActive = false;
						gallery.onPreviewEnd(draggedData, event);
						draggedItem = null;
					}
					else {
						draggedItem = null;
						longPressActive = false;
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (longPressActive&&draggedItem!=null&&gallery!=null) {
						longPressActive = false;
						gallery.onPreviewEnd(draggedData, event);
						draggedItem = null;
						block = false;
					}
					else {
						draggedItem = null;
						longPressActive = false;
						block = false;
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (longPressActive&&draggedItem!=null&&gallery!=null)
						gallery.onPreviewMove(draggedItem, event);
				}
				return block;
			}
		});
        
	    gridView.setOnItemLongClickListener(longClickListener);

	    stopLoading();
	}
	
	/**
	 * A tap stores the position and selects that type 100 ms later; the delayed run reads
	 * selectedIndex, so two quick taps both end up selecting the last one tapped.
	 */
	void showFrameTypes(Folder types) {
		final HorizontalListView listView = (HorizontalListView)container.findViewById(R.id.types_Albums_PhotoEffect);    
	    LabelAdapter typeAdapter = new LabelAdapter(context, types);
	    listView.setAdapter(typeAdapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	selectedIndex = position;
            	Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						selectFrameType(listView, types, selectedIndex);
					}
				}, 100);
            }
        });
		// When a label is already highlighted, rebuilding the list selects nothing and waits for a
		// tap.
		if (labelView==null) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					selectFrameType(listView, types, selectedIndex);
				}
			}, 100);
		}
	}

	/**
	 * Highlights the label view kept in template.tag and turns the previous one white, then takes
	 * the template at the same position from types.items. An album already present is shown at
	 * once; otherwise it is fetched with the type id in both the cache file name and the query,
	 * for example id 7 gives maskframe_7.txt and typeid=7.
	 */
	void selectFrameType(HorizontalListView listView,Folder types,int position) {
		currentTypes = types;
		Template template = (Template)listView.getItemAtPosition(position);
		if (template.tag!=null) {
			if (labelView!=null) {
				labelView.setTextColor(Color.WHITE);
			}
			labelView = (TextView)((RelativeLayout)template.tag).findViewById(R.id.menu_item_text);
			labelView.setTextColor(Color.RED);
		}
		template = types.items.get(position);
		if (template.album==null) {
			String fileName = "maskframe_"+template.id+".txt";
			PhotoLoader photoLoader = new PhotoLoader(context,fileName, serverUrl+"?action="+frameAction+"&typeid="+template.id,
											new StringListener() {
				
				@Override
				public void onStart(String response) {
					try {
						if (response!=null) {
							// An empty body keeps the overlay on instead of parsing.
							if (!response.isEmpty()) {
								if (response!=null) { 
									Gson gson = new Gson();
									Album result = gson.fromJson(response, Album.class);
									showFrames(result);
								}
							}
							else {
								showLoading();
							}
						}
					}
					catch (Exception ex) {
						showWarning();
					}
				}
				
				@Override
				public void onProgress(String response) {
					try {
						if (response!=null&&!response.isEmpty()) {
		                    if (response!=null) { 
		                        Gson gson = new Gson();
		                        Album result = gson.fromJson(response, Album.class);
		                        showFrames(result);
		                     }
		                }
					}
					catch (Exception ex) {
						showWarning();
					}
				}
				
				@Override
				public void onError(String response) {
					showWarning();
				}
			});
			photoLoader.load();
		}
		else {
			showFrames(template.album);
		}
	}
	
	/**
	 * Shows the overlay if needed and counts the call. After a tap resets the count to 0, this
	 * call makes it 1 and, after time ms, reselects the current type or, with no types yet,
	 * reloads them. A second call before the next tap makes it 2, hides the overlay and warns.
	 */
	@Override
	void pause(int time) {
		if (!loading) {
			showLoading();
			loading = true;
		}
		retryCount++;
		if (retryCount < 2) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The retry runs only while loading is still set when the delay ends.
					if (currentTypes!=null&&loading) {
						final HorizontalListView listView = (HorizontalListView)container.findViewById(R.id.types_Albums_PhotoEffect);    
						selectFrameType(listView, currentTypes, selectedIndex);
					}
					else if (loading) {
						loadFrameTypes();
					}
				}
			}, time);
		}
		else {
			stopLoading();
			showWarning();
		}
	}
}
