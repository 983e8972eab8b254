/*
 * Shows a row of eight sticker categories and, for the chosen one, a row of items fetched from the
 * server; picking an item delivers a Sticker with its bitmap to the listener. Selecting a category
 * sends a query with its id and the landscape flag, parses the JSON reply into a PathGroup and
 * binds it to frame_list. Item taps, nextItem and previousItem all go through loadItem, which uses
 * the bitmap already stored on the item or downloads path plus large path behind a blocking
 * dialog. Releasing a touch on touch_area resets retryCount and calls pause, which retries the
 * current category once before showing a warning.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.res.R;
import com.obronor.lib.adapter.FrameAdapter;
import com.obronor.lib.adapter.ItemLabelAdapter;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.model.Catalog;
import com.obronor.lib.model.PathGroup;
import com.obronor.lib.model.Sticker;
import com.obronor.lib.model.Theme;
import com.obronor.lib.network.PhotoLoader;
import com.obronor.lib.utils.HorizontalListView;
import com.obronor.lib.utils.LoadingDialog;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class EffectItemsPanel extends LoadingOverlay {

	/**
	 * Sent with each category query and used in its file name; showItemList binds items only while
	 * it is false.
	 */
	boolean landscape = false;
	PathGroup currentList = null;
	/**
	 * Position in currentList.data of the current item; a tap sets it together with currentList,
	 * and next and previous step from it.
	 */
	int itemIndex = 0;
	TextView selectedLabel = null;
	Sticker currentItem = null;
	int categoryIndex = 0;
	/**
	 * Number of pause calls since the last touch release; pause retries only while it is below 2.
	 * A release sets 0, its pause makes 1 and posts a retry, and a second pause makes 2 and gives
	 * up with a warning.
	 */
	int retryCount = 0;
	/**
	 * Set by every selectCategory call; until the first one runs, a retry posted by pause does
	 * nothing.
	 */
	Catalog currentCategories = null;
	
	public EffectItemsPanel(Context context, int selectedCategory, ViewGroup viewGroup, ObjectCallback listener) {

		this.context = context;
		this.categoryIndex = selectedCategory;
		this.listener = listener;
		
		LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (ViewGroup) inflater.inflate(R.layout.frames_panel, null);
		
		viewGroup.addView(container);
		
		Catalog categories = new Catalog();
		categories.items = new ArrayList<Theme>();
		// Eight themes with ids 0 to 7: id 0 is labelled "New", and the others are "1 - Pic" to "7
		// - Pic". The id is sent as npic.
		for (int i = 0; i < 8; i++) {
			if (i == 0) {
				Theme theme = new Theme(i, "New");
				categories.items.add(theme);
			} else {
				Theme theme = new Theme(i, i + " - Pic");
				categories.items.add(theme);
			}
		}
		((ViewGroup) container.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});

		// categoryIndex, taken from the constructor argument, is the category selected
		// automatically here.
		showCategories(categories);
		
		ViewGroup touchArea = (ViewGroup) container.findViewById(R.id.touch_area);
		if (touchArea != null) {
			touchArea.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
	                // Only a finger release triggers a retry; returning false leaves the event
	                // unconsumed.
	                if (event.getAction() == MotionEvent.ACTION_UP) {
		        		retryCount = 0;
	                	pause(500);
	                }
	                return false;
				}
			});
		}
	}
	
	/**
	 * Binds the group's stickers with list.path as their base. A tap records the index and list,
	 * plays the click animation and loads the item. stopLoading runs even when landscape is true
	 * or binding throws.
	 */
	void showItemList(final PathGroup list) {
		try {
			if (landscape == false) {
				final HorizontalListView itemList = (HorizontalListView) container.findViewById(R.id.frame_list);
				itemList.setAdapter(new FrameAdapter(context, list, list.path));
				
				itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
						Sticker item = (Sticker) itemList.getItemAtPosition(i);
						itemIndex = i;
						currentList = list;
						view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_click));
						if (item != null) {
							loadItem(list, item);
						}
					}
				}); 
			}
		} catch (Exception e) {
		}
		stopLoading();
	}

	/**
	 * Wraps forward: with 5 items, index 4 goes to 0. Nothing happens before a tap has set
	 * currentList, or when the list is empty.
	 */
	public void nextItem() {
		if (currentList != null && currentList.data.size() > 0) {
			if (itemIndex < currentList.data.size() - 1) {
				itemIndex++;
			} else {
				itemIndex = 0;
			}
			loadItem(currentList, currentList.data.get(itemIndex));
		}
	}

	/**
	 * Wraps backward: with 5 items, index 0 goes to 4.
	 */
	public void previousItem() {
		if (currentList != null && currentList.data.size() > 0) {
			if (itemIndex > 0) {
				itemIndex--;
			} else {
				itemIndex = currentList.data.size() - 1;
			}
			loadItem(currentList, currentList.data.get(itemIndex));
		}
	}
	
	/**
	 * Shows a dialog that cannot be cancelled. A stored bitmap is handed over at once. Otherwise a
	 * 25 s timer dismisses the dialog with a toast, and the download callback acts only while the
	 * dialog still shows, so a reply after the timeout is ignored. The result, even null, is
	 * stored on the item, so a later load of that item skips the download only if it succeeded.
	 */
	void loadItem(final PathGroup list, final Sticker item) {
		currentItem = item;
		final LoadingDialog dialog = new LoadingDialog(context, "Loading ...");
		dialog.setCancelable(false);
		dialog.show();
		if (item.getBitmap() != null) {
			if (listener != null) {
				listener.onResult(item);
			}
			dialog.dismiss();
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
						Toast.makeText(context, "Time out! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
					}
				}
			}, 25000);
			String fileUrl = list.path + item.getLargePath();
			UrlImageViewHelper.loadUrlDrawable(context, fileUrl, new UrlImageViewCallback() {
				
				@Override
				public void onLoaded(ImageView view, Bitmap bitmap, String url, boolean loadedFromCache) {
					if (dialog.isShowing()) {
						item.setBitmap(bitmap);
						if (bitmap == null) {
							Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
						} else {
							if (listener != null) {
								listener.onResult(item);
								if (item != null) {
									// Two seconds after delivery, a request carrying the item id
									// is sent, with an empty file name and no listener.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											PhotoLoader photoLoader = new PhotoLoader(
													context, 
													"", 
													serverUrl + "?action=MYARTCOVERLAYOUTOPEN&id=" + item.getId(), 
													null);
											photoLoader.load();
										}
									}, 2000);
								}
							}
						} 
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * A tap stores the index, shows loading and selects that category 100 ms later; while no label
	 * is highlighted, categoryIndex is selected the same way at once.
	 */
	void showCategories(final Catalog categories) {
		final HorizontalListView categoryList = ((HorizontalListView) container.findViewById(R.id.group_list));
		categoryList.setAdapter(new ItemLabelAdapter(context, categories));
				
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
				categoryIndex = i;
				showLoading();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						selectCategory(categories, categoryIndex);
					}
				}, 100);
			}
		}); 
			
		if (selectedLabel == null) {
			showLoading();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					selectCategory(categories, categoryIndex);
				}
			}, 100);
		}

	}
	
	/**
	 * An index at or past the list size does nothing, and a negative one is clamped to 0. The
	 * theme is highlighted when it carries a view tag, and each call sends a new request even if
	 * the theme already holds a group.
	 */
	void selectCategory(final Catalog categories, int index) {
		currentCategories = categories;
		
		if (index < categories.items.size()) {
			final Theme theme = categories.items.get(index < 0 ? 0 : index); 
			if (theme.tag != null) {
				if (selectedLabel != null) {
					selectedLabel.setTextColor(Color.WHITE);
				}
				selectedLabel = (TextView) ((ViewGroup) theme.tag).findViewById(R.id.menu_item_text);
				selectedLabel.setTextColor(Color.RED);
			}
				theme.selected = landscape;
				// For theme 2 with landscape false: file name "group_2_false.txt" and query
				// "?action=MYARTCOVERLAYOUTS&npic=2&landscape=false".
				String fileName = "group_" + theme.id + "_" + landscape + ".txt";
				String query = "?action=MYARTCOVERLAYOUTS&npic=" + theme.id + "&landscape=" + landscape;
				PhotoLoader photoLoader = new PhotoLoader(context, fileName, serverUrl + query, new StringListener() {

					@Override
					public void onStart(String result) {
						try {
							// Both success callbacks parse the body the same way, store the group
							// on the theme and bind it; a body Gson cannot parse shows a warning.
							if (result != null && !result.isEmpty()) {
								Gson gson = new Gson();
								PathGroup group = gson.fromJson(result, PathGroup.class);		
								theme.group = group;
								showItemList(group);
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
								PathGroup group = gson.fromJson(result, PathGroup.class);		
								theme.group = group;
								showItemList(group);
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
	}
	
	/**
	 * Shows loading once, guarded by the loading flag, then counts the call. The first call after
	 * a touch release posts a reselection of the current category after the delay, which runs only
	 * if categories are known and loading is still set; any later call stops loading and warns.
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
					if (currentCategories != null && loading == true) {
						selectCategory(currentCategories, categoryIndex);
					}
    			}
    		}, delay);
        } else {
        	stopLoading();
        	showWarning();
		}
	}
}
