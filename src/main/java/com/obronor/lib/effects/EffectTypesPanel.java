/*
 * Fetches effect types from the server, lists them as labels and, for the chosen type, fetches and
 * lists its effects; picking an effect passes it to the listener, with a downloaded bitmap when
 * one is needed. Construction shows loading and calls loadEffectTypes; the parsed Folder is bound
 * by showEffectTypes, which selects selectedType 100 ms later. selectEffectType fetches a type's
 * Album once, stores it on the Template and binds it through showEffects. pause retries whichever
 * step is pending: the type selection once types are known, otherwise the type fetch.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.res.R;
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
import com.obronor.lib.utils.LoadingDialog;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.google.gson.Gson;

public class EffectTypesPanel extends LoadingOverlay {

	/**
	 * Action names appended to serverUrl as "?action="; effectsAction also gets "&typeid=" and the
	 * type id.
	 */
	String typesAction = "MYARTEFFECTSTYPES";
	String effectsAction = "MYARTEFFECTS";
	TextView selectedLabel = null;
	/**
	 * Index of the current type. It starts at 0, so the first type is selected automatically, and
	 * pause reuses it.
	 */
	int selectedType = 0;
	int retryCount = 0;
	/**
	 * Null until the first selectEffectType call; pause uses that null to fetch the types again.
	 */
	Folder currentTypes = null;
	
	public EffectTypesPanel(Context context, ViewGroup viewGroup, ObjectCallback listener) {
		this.context = context;
		this.listener = listener;
		
		LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (ViewGroup) inflater.inflate(R.layout.effects_panel, null);
		
		viewGroup.addView(container);
		((ViewGroup) container.findViewById(R.id.close_button))
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		ViewGroup touchArea = (ViewGroup) container.findViewById(R.id.touch_area);
		if (touchArea != null) {
			touchArea.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_UP) {
		        		retryCount = 0;
	                	pause(500);
	                }
	                return false;
				}
			});
		}
		
		// Loading is shown before the fetch; showEffects calls stopLoading once an album is bound.
		showLoading();
		loadEffectTypes();
	}
	
	/**
	 * Both success callbacks parse the body into a Folder and bind it; a transport error reported
	 * through onError shows a warning.
	 */
	void loadEffectTypes() {
		PhotoLoader photoLoader = new PhotoLoader(context, "fofosefs.txt", serverUrl + "?action=" + typesAction, new StringListener() {

			@Override
			public void onStart(String result) {
				try {
					// A null or empty body is skipped; a body Gson cannot parse is caught below.
					if (result != null && !result.isEmpty()) {
						Gson gson = new Gson();
						Folder folder = gson.fromJson(result, Folder.class);		
						showEffectTypes(folder);
					}
				} catch (Exception e) {
					showWarning();
				}
			}

			@Override
			public void onProgress(String result) {
				try {
					if (result != null && !result.isEmpty()) {
						Gson gson = new Gson();
						Folder folder = gson.fromJson(result, Folder.class);		
						showEffectTypes(folder);
					}
				} catch (Exception e) {
					showWarning();
				}
			}

			@Override
			public void onError(String param) {
				showWarning();
			}
		});
		photoLoader.load();
	}

	/**
	 * On a tap, an item with a preview goes to onResult at once. An item with id -1 goes to
	 * onResultPair with a null bitmap and no download. Any other item is downloaded with a 25 s
	 * timeout. The preview check comes first, so an item with both a preview and id -1 takes the
	 * onResult path.
	 */
	void showEffects(Album album) {
		final HorizontalListView effectList = ((HorizontalListView) container.findViewById(R.id.item_list));
		effectList.setAdapter(new ImageAdapter(context, album));
		
		effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
				PhotoItem item = (PhotoItem) effectList.getItemAtPosition(i);
				if (item != null) {
					final LoadingDialog dialog = new LoadingDialog(context, "Downloading ...");
					dialog.setCancelable(false);
					dialog.show();
					if (item.preview != null) {
						if (listener != null) {
							listener.onResult(item);
						}
						dialog.dismiss();
					} else if (item.id == -1) {
						dialog.dismiss();
						if (listener != null) {
							listener.onResultPair(item, null);
						}
					} else {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (dialog.isShowing()) {
									dialog.dismiss();
									Toast.makeText(context, "Time out! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
								}
							}
						}, 25000);
						
						// The "s" prefix of the path is removed to form the file name appended
						// to the album path.
						String fileName = item.path.replaceFirst("^s", "");
						String fileUrl = album.path + fileName;
						UrlImageViewHelper.loadUrlDrawable(context, fileUrl, 0L, new UrlImageViewCallback() {
							
							@Override
							public void onLoaded(ImageView view, Bitmap bitmap, String url, boolean loadedFromCache) {
								// Acts only while the dialog is still showing, so a reply after
								// the timeout is dropped; a null bitmap shows a toast and does not
								// call the listener.
								if (dialog.isShowing()) {
									if (bitmap == null) {
										Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
									} else {
										if (listener != null) {
											listener.onResultPair(item, bitmap);
										}
									} 
									dialog.dismiss();
								}
							}
						});
					} 
				}
			}  
		});
		
		stopLoading();
	}

	/**
	 * A tap stores the index, shows loading and selects that type 100 ms later; the automatic
	 * selection runs only while no label is highlighted.
	 */
	void showEffectTypes(Folder folder) {
		final HorizontalListView typeList = ((HorizontalListView) container.findViewById(R.id.type_list));
		typeList.setAdapter(new LabelAdapter(context, folder));
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
				selectedType = i;
				showLoading();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						selectEffectType(typeList, folder, selectedType);
					}
				}, 100);
			}
		});
		
		if (selectedLabel == null) {
			showLoading();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					selectEffectType(typeList, folder, selectedType);
				}
			}, 100);
		}
	
	}
	
	/**
	 * The highlight reads the template from the list view, and the album lookup uses folder.items
	 * at the same index. A cached album is bound without a request. Otherwise, for id 3 the file
	 * name is "fotosef_3.txt" and the query ends "&typeid=3", and the parsed album is stored on
	 * the template for later selections.
	 */
	void selectEffectType(final HorizontalListView typeList, final Folder folder, int selectedIndex) {
		currentTypes = folder;
		Template selectedTemplate = (Template) typeList.getItemAtPosition(selectedIndex);
		if (selectedTemplate.tag != null) {
			if (selectedLabel != null) {
				selectedLabel.setTextColor(Color.WHITE);
			}
			selectedLabel = (TextView) ((RelativeLayout) selectedTemplate.tag).findViewById(R.id.menu_item_text);
			selectedLabel.setTextColor(Color.RED);
		}
        final Template template = folder.items.get(selectedIndex);
		if (template.album == null) {
			PhotoLoader photoLoader = new PhotoLoader(context, "fotosef_" + template.id + ".txt", serverUrl + "?action=" + effectsAction + "&typeid=" + template.id, new StringListener() {

				@Override
				public void onStart(String result) {
					try {
						if (result != null && !result.isEmpty()) {
							Gson gson = new Gson();
							Album album = gson.fromJson(result, Album.class);		
							template.album = album;
							showEffects(album);
						}
					} catch (Exception e) {
						showWarning();
					}
				}

				@Override
				public void onProgress(String result) {
					try {
						if (result != null && !result.isEmpty()) {
							Gson gson = new Gson();
							Album album = gson.fromJson(result, Album.class);		
							template.album = album;
							showEffects(album);
						}
					} catch (Exception e) {
						showWarning();
					}
				}

				@Override
				public void onError(String param) {
					showWarning();
				}
			});
			photoLoader.load();
		} else {
			showEffects(template.album);
		}
	}
	
	/**
	 * Shows loading once and counts the call. The first call after a touch release posts, after
	 * the delay, a reselection of the current type when types are known, or a new type fetch when
	 * they are not; either runs only while loading is still set. Any later call stops loading and
	 * warns.
	 */
	@Override
	void pause(int delay) {
		if (loading == false) {
			showLoading();
			loading = true;
		}
        retryCount++;
        if (retryCount < 2) {
    		new Handler().postDelayed(new Runnable() {
    			public void run() {
					if (currentTypes != null && loading == true) {
						HorizontalListView typeList = (HorizontalListView) container.findViewById(R.id.type_list);
						selectEffectType(typeList, currentTypes, selectedType);
						
					} else if (loading == true) {
						loadEffectTypes();
					}
    			}
    		}, delay);
        } else {
        	stopLoading();
        	showWarning();
		}
	}
}
