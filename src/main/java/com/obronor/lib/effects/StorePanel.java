/*
 * Shows store categories as a label strip and the layouts of the chosen category as a grid, both
 * fetched from serverUrl as JSON through PhotoLoaderLite, which can answer on start, on progress
 * and again on refresh. Tapping a layout runs applyLayout, which downloads the layout description
 * and then its background, frames, masks and stickers one at a time, each download calling
 * applyLayout again. The finished PageData goes to the listener and the item is added to history.
 * Category list, selected position and retry count are shared with pause, which repeats the last
 * step when the loading area is tapped.
 */
package com.obronor.lib.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obronor.collage.ElementData;
import com.obronor.collage.PageData;
import com.obronor.lib.adapter.FavoriteAdapter;
import com.obronor.lib.adapter.LabelAdapter;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.listener.ProgressListener;
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.network.FavoriteStore;
import com.obronor.lib.network.PhotoLoader;
import com.obronor.lib.network.PhotoLoaderLite;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.Folder;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Template;
import com.obronor.lib.utils.HorizontalListView;
import com.obronor.lib.utils.LoadingDialog;
import com.design.assets.R;
import com.google.gson.Gson;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class StorePanel extends LoadingOverlay {
	/**
	 * Action names for the category list and for the items of one category.
	 */
	String typesAction = "MYARTSTORETYPES";
	String storeAction = "MYARTSTORE";
	/**
	 * URL prefix for layout images, set by showTypes from the folder path; it stays empty until
	 * the first category list arrives.
	 */
	String resourcePath = "";
	/**
	 * Null until showItems runs; onRefresh and show check it before using it.
	 */
	FavoriteAdapter gridAdapter;
	/**
	 * Highlighted category label; while it is null nothing is selected, which makes showTypes
	 * select a category on its own.
	 */
	TextView selectedLabel = null;
	int selectedTypeIndex = 0;
	/**
	 * Kept so that a refreshed category list can be swapped into the existing adapter.
	 */
	LabelAdapter typeAdapter = null;
	/**
	 * Counts pause calls since the loading area was last tapped; pause gives up once it reaches 2.
	 */
	int retryCount = 0;
	/**
	 * Category list last passed to selectType; while it is null a retry reloads the list instead.
	 */
	Folder currentTypes = null;
	
	@SuppressWarnings("deprecation")
	public StorePanel(Context context,ViewGroup parent, ObjectCallback clickListener) {
		this.context = context;
		this.listener = clickListener;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (ViewGroup)inflater.inflate(R.layout.store_panel, null);
		parent.addView(container);
		
		// Lifting a finger on the loading area resets the count and retries after 500 ms.
		ViewGroup loadingArea = (ViewGroup)container.findViewById(R.id.crop_options_container);
		if (loadingArea!=null) {
			loadingArea.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction()==MotionEvent.ACTION_UP) {
						retryCount=0;
						pause(500);
					}
					return false;
				}
			});
		}
		
		ImageView btnClose = (ImageView)container.findViewById(R.id.btnClose_PhotoEffect);
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		// The overlay stays up until showItems calls stopLoading, and the category request starts
		// after 500 ms.
		showLoading();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadStoreTypes();
			}
		}, 500);
	}
	
	/**
	 * Categories are cached under storetype.txt; onStart and onProgress rebuild the strip from
	 * each non-empty body, and a failed load shows the warning.
	 */
	void loadStoreTypes() {
		String fileName = "storetype.txt";
		PhotoLoaderLite typeLoader = new PhotoLoaderLite(context,fileName,serverUrl+"?action="+typesAction,new ProgressListener() {
			
			@Override
			public void onStart(String response) {
				try {
					// An empty body is skipped, so it never goes on to Gson.
					if (response!=null&&!response.isEmpty()) {
	                    if (response!=null) { 
	                        Gson gson = new Gson();
	                        Folder result = gson.fromJson(response, Folder.class);
	                         showTypes(result);
	                     }
	                }
				}
				catch (Exception ex) {
				    
				}
			}
			
			@Override
			public void onProgress(String response) {
				try {
					if (response!=null&&!response.isEmpty()) {
	                    if (response!=null) { 
	                        Gson gson = new Gson();
	                        Folder result = gson.fromJson(response, Folder.class);
	                         showTypes(result);
	                     }
	                }
				}
				catch (Exception ex) {
				    
				}
			}
			
			@Override
			public void onRefresh(String response) {
				try {
					if (response!=null&&!response.isEmpty()) {
	                    if (response!=null) { 
	                        Gson gson = new Gson();
	                        Folder result = gson.fromJson(response, Folder.class);
	                        if (typeAdapter==null||result.items.size()==typeAdapter.items.items.size()) {
	                        	showTypes(result);
							} else {
								typeAdapter.items.items = result.items;
		                        typeAdapter.notifyDataSetChanged();
							}
	                     }
	                }
				}
				catch (Exception ex) {
				    
				}
			}
			
			@Override
			public void onFailure(String response) {
				showWarning();
			}
		});
		typeLoader.load();
	}
	
	/**
	 * Replaces the grid adapter with one for this album, and a tap on a non-null item starts
	 * applyLayout; the overlay is hidden once the grid is set.
	 */
	void showItems(Album album) {
		final GridView gridView = (GridView)container.findViewById(R.id.grid_Albums_PhotoEffect);    
		gridAdapter = new FavoriteAdapter(context, album);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				PhotoItem photo = (PhotoItem)gridView.getItemAtPosition(position);
				if (photo!=null) {
					applyLayout(photo);
				}
			}
		});
        
        stopLoading();
	}

	void showTypes(Folder types) {
		// Removing myflayout/ from the folder path gives the image prefix, for example
		// a/myflayout/ becomes a/. A tap stores the position, shows the overlay and selects that
		// category 100 ms later.
		resourcePath = types.path.replace("myflayout/", "");
		final HorizontalListView listView = (HorizontalListView)container.findViewById(R.id.types_Albums_PhotoEffect);    
		typeAdapter = new LabelAdapter(context, types);
		listView.setAdapter(typeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	selectedTypeIndex = position;
            	showLoading();
            	Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						selectType(listView, types, selectedTypeIndex);
					}
				}, 100);
            }
        });
		// Only when no label is highlighted does a new list select selectedTypeIndex on its own.
		if (selectedLabel==null) {
			showLoading();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					selectType(listView, types, selectedTypeIndex);
				}
			}, 100);
		}
	}
	
	/**
	 * Besides highlighting, copies the label text into the panel title; the items are cached under
	 * stor_ plus the id, for example stor_12 for category 12.
	 */
	void selectType(HorizontalListView listView,Folder types,int position) {
		currentTypes = types;
		// The label view comes from the list's item, while the id comes from types.items at the
		// same position, so both must index the same list.
		Template template = (Template)listView.getItemAtPosition(position);
		if (template.tag!=null) {
			if (selectedLabel!=null) {
				selectedLabel.setTextColor(Color.WHITE);
			}
			selectedLabel = (TextView)((RelativeLayout)template.tag).findViewById(R.id.menu_item_text);
			selectedLabel.setTextColor(Color.RED);
			TextView titleLabel = (TextView)container.findViewById(R.id.crop_title);
			titleLabel.setText(selectedLabel.getText());
		}
		template = types.items.get(position);
		String fileName = "stor_"+template.id;
		PhotoLoaderLite itemLoader = new PhotoLoaderLite(context,fileName,serverUrl+"?action="+storeAction+"&typeid="+template.id,new ProgressListener() {
			
			@Override
			public void onStart(String response) {
				try {
					if (response!=null&&!response.isEmpty()) {
	                    if (response!=null) { 
	                        Gson gson = new Gson();
	                        Album result = gson.fromJson(response, Album.class);
	                         showItems(result);
	                     }
	                }
				}
				catch (Exception ex) {
				    
				}
			}
			
			@Override
			public void onProgress(String response) {
				try {
					if (response!=null&&!response.isEmpty()) {
	                    if (response!=null) { 
	                        Gson gson = new Gson();
	                        Album result = gson.fromJson(response, Album.class);
	                         showItems(result);
	                     }
	                }
				}
				catch (Exception ex) {
				    
				}
			}
			
			@Override
			public void onRefresh(String response) {
				try {
					if (response!=null&&!response.isEmpty()) {
	                    if (response!=null) { 
	                        Gson gson = new Gson();
	                        Album result = gson.fromJson(response, Album.class);
	                        // Three cases. With a grid shown and either a different album id or
	                        // the same item count, counts are copied by id, and shown items
	                        // without a match keep theirs. With the same id but a different count,
	                        // the adapter takes the new album. With no grid yet, showItems builds
	                        // one. For example, 4 shown and 4 fetched copies counts, while the
	                        // same id with 4 shown and 5 fetched replaces the album.
	                        if (gridAdapter!=null&&(result.id!=gridAdapter.items.id||result.items.size()==gridAdapter.items.items.size())) {
	                        	// copy the fresh counts onto the items already shown
								for (int i = 0; i < result.items.size(); i++) {
									PhotoItem fetchedItem = result.items.get(i);
									for (int j = 0; j < gridAdapter.items.items.size(); j++) {
										PhotoItem shownItem = gridAdapter.items.items.get(j);
										// Only the first shown item with a matching id is updated,
										// because the inner loop breaks there.
										if (fetchedItem.id==shownItem.id) {
											shownItem.count = fetchedItem.count;
											break;
										}
									}
								}
								gridAdapter.notifyDataSetChanged();
							}
							else if (gridAdapter!=null) {
								gridAdapter.items = result;
								gridAdapter.notifyDataSetChanged();
							}
	                        else {
	                        	showItems(result);
	                        }
	                     }
	                }
				}
				catch (Exception ex) {
				    
				}
			}
			
			@Override
			public void onFailure(String response) {
				showWarning();
			}
		});
		itemLoader.load();
	}
	
	/**
	 * A tap resets the count to 0, and this call makes it 1 and retries after time ms, reselecting
	 * the current category or reloading the list. A second call before another tap makes it 2,
	 * hides the overlay and warns.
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
					if (currentTypes!=null&&loading) {
						final HorizontalListView listView = (HorizontalListView)container.findViewById(R.id.types_Albums_PhotoEffect);    
						selectType(listView, currentTypes, selectedTypeIndex);
					}
					else if (loading){
						loadStoreTypes();
					}
				}
			}, time);
		}
		else {
			stopLoading();
			showWarning();
		}
	}
	
	/**
	 * Each call finds the first missing piece, starts its download and returns, and the download's
	 * callback calls applyLayout again, so a layout needs one call per missing piece plus a final
	 * one. Callbacks go on only while the dialog is showing. A null bitmap shows a toast and
	 * dismisses the dialog, which ends the chain with that field still null, so the next tap
	 * downloads it again.
	 */
	void applyLayout(final PhotoItem photoItem) {
		// Without a description the layout JSON is fetched and cached as mylayout_ plus the id;
		// the fetch is skipped while a dialog is showing, so taps during another load do nothing.
		if (photoItem.extraInfo==null) {
			if ( (helper==null || !helper.isShowing()) ) {
				String fileName = "mylayout_"+photoItem.id+".txt";
				PhotoLoader loader = new PhotoLoader(context,fileName,
											serverUrl+"?action="+"MYARTGETMFLAYOUT&layoutid="+photoItem.id,new StringListener() {
					
					@Override
					public void onStart(String response) {
						try {
							if (response!=null&&!response.isEmpty()) {
								if (response!=null) { 
									Gson gson = new Gson();
									PageData result = gson.fromJson(response, PageData.class);
									// Storing the description before the recursive call sends that
									// call on to the image branch.
									photoItem.extraInfo = result;
									applyLayout(photoItem);
								}
							}
						}
						catch (Exception ex) {
							
						}
					}
					
					@Override
					public void onProgress(String response) {
						try {
							if (response!=null&&!response.isEmpty()) {
								if (response!=null) { 
									Gson gson = new Gson();
									PageData result = gson.fromJson(response, PageData.class);
									photoItem.extraInfo = result;
									applyLayout(photoItem);
								}
							}
						}
						catch (Exception ex) {
							
						}
					}
					
					@Override
					public void onError(String response) {
						
					}
				});
				loader.load();
			}
		}
		else {
			if ( photoItem.extraInfo instanceof PageData) {
				final PageData layoutData = (PageData)photoItem.extraInfo;
				// The background comes first; any old dialog is replaced by a non-cancelable one
				// that stays up for the rest of the chain.
				if (layoutData.image==null) {
					if (helper!=null&&helper.isShowing()) {
						helper.dismiss();
					}
					helper = new LoadingDialog(context,"Loading ...");
					helper.setCancelable(false);
					helper.show();
					UrlImageViewCallback callback = new UrlImageViewCallback() {
						
						@Override
						public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String imageUrl,
								boolean loadedFromCache) {
							layoutData.image = loadedBitmap;
							if (loadedBitmap==null) {
								if ( (helper!=null) && helper.isShowing()) {
									Toast msg = Toast.makeText(context,"Error! Could not connect to server. Please check your Internet connection", 
										Toast.LENGTH_LONG);
									msg.show();
									helper.dismiss();
								}
							}
							else if ( (helper!=null) && helper.isShowing()) {
								applyLayout(photoItem);
							}
						}
					};
					// For example bgId 4 gives resourcePath followed by backgrounds/bg_4.png.
					String path = resourcePath+"backgrounds/bg_"+layoutData.bgId+".png";
					UrlImageViewHelper.loadUrlDrawable(context, path, 0L,callback);
					return;
				}
				// A tap after a failed image finds the dialog dismissed; a new one lets the chain
				// go on.
				if (helper==null||!helper.isShowing()) {
					helper = new LoadingDialog(context,"Loading ...");
					helper.setCancelable(false);
					helper.show();
				}
				// Elements are scanned in order and only one download starts per call. A type 0
				// element with both ids set needs a frame and then a mask, both named by frameId;
				// with only maskId set it needs a shape from maskphotos; a type 1 element needs a
				// sticker named by its id. For example frameId 3 with maskId 5 loads fframe_3 and
				// then mfframe_3 over two calls.
				for (int i = 0; i < layoutData.elements.size(); i++) {
					final ElementData current = layoutData.elements.get(i);
					if (current.type==0&&current.frameId!=-1&&current.maskId!=-1&&current.frameBitmap==null) {
						String path = resourcePath+"maskframes/fframe_"+current.frameId+".png";
						UrlImageViewHelper.loadUrlDrawable(context, path, 0L,new UrlImageViewCallback() {
							
							@Override
							public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String imageUrl,
									boolean loadedFromCache) {
								current.frameBitmap = loadedBitmap;
								if (loadedBitmap==null) {
									if ( (helper!=null) && helper.isShowing()) {
										Toast msg = Toast.makeText(context,"Error! Could not connect to server. Please check your Internet connection", 
										Toast.LENGTH_LONG);
										msg.show();
										helper.dismiss();
									}
								}
								else if ( (helper!=null) && helper.isShowing()) {
									applyLayout(photoItem);
								}
							}
						});
						return;
					}
					else if (current.type==0&&current.frameId!=-1&&current.maskId!=-1&&current.maskBitmap==null) {
						String path = resourcePath+"maskframes/mfframe_"+current.frameId+".png";
						UrlImageViewHelper.loadUrlDrawable(context, path, 0L,new UrlImageViewCallback() {
							
							@Override
							public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String imageUrl,
									boolean loadedFromCache) {
								current.maskBitmap = loadedBitmap;
								if (loadedBitmap==null) {
									if ( (helper!=null) && helper.isShowing()) {
										Toast msg = Toast.makeText(context,"Error! Could not connect to server. Please check your Internet connection", 
										Toast.LENGTH_LONG);
										msg.show();
										helper.dismiss();
									}
								}
								else if ( (helper!=null) && helper.isShowing()) {
									applyLayout(photoItem);
								}
							}
						});
						return;
					}
					else if (current.type==0&&current.frameId==-1&&current.maskId!=-1&&current.maskBitmap==null) {
						String path = resourcePath+"maskphotos/shape_"+current.maskId+".png";
						UrlImageViewHelper.loadUrlDrawable(context, path, 0L,new UrlImageViewCallback() {
							
							@Override
							public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String imageUrl,
									boolean loadedFromCache) {
								current.maskBitmap = loadedBitmap;
								if (loadedBitmap==null) {
									if ( (helper!=null) && helper.isShowing()) {
										Toast msg = Toast.makeText(context,"Error! Could not connect to server. Please check your Internet connection", 
										Toast.LENGTH_LONG);
										msg.show();
										helper.dismiss();
									}
								}
								else if ( (helper!=null) && helper.isShowing()) {
									applyLayout(photoItem);
								}
							}
						});
						return;
					}
					else if (current.type==1&&current.frameBitmap==null) {
						String path = resourcePath+"stickers/tic_"+current.id+".png";
						UrlImageViewHelper.loadUrlDrawable(context, path, 0L,new UrlImageViewCallback() {
							
							@Override
							public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String imageUrl,
									boolean loadedFromCache) {
								current.frameBitmap = loadedBitmap;
								if (loadedBitmap==null) {
									if ( (helper!=null) && helper.isShowing()) {
										Toast msg = Toast.makeText(context,"Error! Could not connect to server. Please check your Internet connection", 
										Toast.LENGTH_LONG);
										msg.show();
										helper.dismiss();
									}
								}
								else if ( (helper!=null) && helper.isShowing()) {
									applyLayout(photoItem);
								}
							}
						});
						return;
					}
				}
				// All resources are present at this point, so the layout is delivered and recorded
				// in the history.
				if (helper!=null&&helper.isShowing()) {
					helper.dismiss();
				}
				// History is written only when a listener is present to receive the layout.
				if (listener!=null) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
						}
					}, 2000);
					listener.onResult(layoutData);
					FavoriteStore store = new FavoriteStore(context);
					store.addHistory(photoItem);
				}
			}
			
		}
		
		
	}
	/**
	 * After the base class shows the panel, the grid is redrawn from its adapter 250 ms later if
	 * an adapter exists.
	 */
	@Override
	public void show() {
		super.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (gridAdapter!=null) {
					gridAdapter.notifyDataSetChanged();
				}
			}
		}, 250);
	}
}
