/*
 * Shows pattern types and, for the selected type, pattern images, fetched from serverUrl and
 * parsed with Gson. The constructor inflates sliding_photos and requests types at once through
 * loadPatternTypes. The parsed Folder goes to populatePatternTypes, which schedules
 * selectPatternType. That method fetches an album, stores it on the type and shows it through
 * populatePatterns. A tap on a pattern goes to listener, and releasing the visible cover shows the
 * parent panel. pause retries the last step using selectedTypeIndex and currentTypes.
 */
package com.obronor.lib.effects;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronor.lib.adapter.ImageAdapter;
import com.obronor.lib.adapter.LabelAdapter;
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

public class PatternPanel extends LoadingOverlay {
	
	/**
	 * These values are sent as the action query parameter, first for the type list and then for
	 * one type's patterns.
	 */
	String patternTypesAction = "MYARTPATTERNTYPES";
	String patternsAction = "MYARTPATTERNS";
	
	TextView selectedLabel = null;
	int selectedTypeIndex = 0;
	Folder currentTypes = null;
	
	/**
	 * parent supplies the context and is the panel that is shown when a touch on the cover is
	 * released.
	 */
	public PatternPanel(final LoadingOverlay parent, ViewGroup parentView, ObjectCallback listener) {
		context = parent.context;
		this.listener = listener;
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (ViewGroup) layoutInflater.inflate(R.layout.sliding_photos, null);
		parentView.addView(container);
		
		//Show the cover; releasing a touch on it notifies the parent panel
		
		ViewGroup whiteCover = (ViewGroup) container.findViewById(R.id.cancelCover);
		// The cover is made visible here and reacts to touch rather than click: every ACTION_UP
		// calls parent.show(), and returning false leaves the event unconsumed.
		whiteCover.setVisibility(View.VISIBLE);
		whiteCover.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					parent.show();
				}
				
				return false;
			}
		});
		
		// An ACTION_UP on mother resets attemptCount and retries the last load step after 500 ms.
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
		
		showLoading();
		// The type fetch starts without a posted delay.
		loadPatternTypes();
	}
	
	void loadPatternTypes() {
		// With serverUrl S the request is S?action=MYARTPATTERNTYPES under feed name patterns.txt.
		// Non-empty text from onStart or onProgress rebuilds the type strip, and a failure of any
		// kind shows a warning.
		String patternTypesFeed = "patterns.txt";
		String patternTypesUrl = serverUrl+"?action="+patternTypesAction;

		PhotoLoader loader = new PhotoLoader(context, patternTypesFeed, patternTypesUrl, new StringListener() {

			@Override
			public void onStart(String feedResult) {
				try {
					if (feedResult != null && !feedResult.isEmpty()) {
						Gson gson = new Gson();
						Folder folder = gson.fromJson(feedResult, Folder.class);
						populatePatternTypes(folder);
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
						populatePatternTypes(folder);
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
	 * Patterns get no long-press preview. A tap forwards the PhotoItem only when both it and
	 * listener are non-null, and loading ends once the strip is wired.
	 */
	void populatePatterns(Album album) {
		final HorizontalListView list = (HorizontalListView) container.findViewById(R.id.impactPhotos);
		
		ImageAdapter adapter = new ImageAdapter(context, album);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				PhotoItem pattern = (PhotoItem) list.getItemAtPosition(position);
				if (pattern != null && listener != null) {
					listener.onResult(pattern);
				}
				
			}
		});
		
		stopLoading();
	}
	
	/**
	 * A tap shows loading, then selects the index held in selectedTypeIndex 100 ms later. The
	 * first category is selected automatically only while selectedLabel is null.
	 */
	void populatePatternTypes(final Folder folder) {
		final HorizontalListView list = (HorizontalListView) container.findViewById(R.id.categoryPhotos);
		
		LabelAdapter adapter = new LabelAdapter(context, folder);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				
				//Save selectedType
				selectedTypeIndex = position;
				
				//Show loading and select the type after a short delay
				showLoading();
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						selectPatternType(list, folder, selectedTypeIndex);
						
					}
				}, 100);	
			}
		});
		
		//Select the first category
		if (selectedLabel == null) {
			
			showLoading();
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					selectPatternType(list, folder, selectedTypeIndex);
					
				}
			}, 100);	
		}
	}
	
	/**
	 * The highlight comes from the list item's tag, and the type to load comes from folder.items
	 * at the same position. With a null tag the previous highlight is kept.
	 */
	void selectPatternType(HorizontalListView list, Folder folder, int position) {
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
		
		//Load Patterns
		final Template patternType = folder.items.get(position);
		
		// Id 3 gives feed pattern_3.txt and a URL ending ?action=MYARTPATTERNS&typeid=3. Because
		// the parsed album is saved on patternType, later selections or pause retries of that type
		// show it without a request.
		if (patternType.album == null) {
			String patternsFeed = "pattern_"+patternType.id+".txt";
			String patternsUrl = serverUrl+"?action="+patternsAction+"&typeid="+patternType.id;
			PhotoLoader loader = new PhotoLoader(context, patternsFeed, patternsUrl, new StringListener() {

				@Override
				public void onStart(String feedResult) {
					try {
						if (feedResult != null && !feedResult.isEmpty()) {
							Gson gson = new Gson();
							Album album = gson.fromJson(feedResult, Album.class);
							patternType.album = album;
							populatePatterns(album);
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
							patternType.album = album;
							populatePatterns(album);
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
			populatePatterns(patternType.album);
		}
		
	}
	
	int attemptCount = 0;

	/**
	 * Retries once per reset: a count of 1 re-runs selectPatternType when currentTypes is known,
	 * or loadPatternTypes otherwise, after time ms if loading is still set. A count of 2 or more
	 * stops loading and warns.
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
							selectPatternType(list, currentTypes, selectedTypeIndex);
						}else if (loading) {
							loadPatternTypes();
						}
				}
			}, time);
		} else {
			stopLoading();
			showWarning();
		}
		
	}

}
