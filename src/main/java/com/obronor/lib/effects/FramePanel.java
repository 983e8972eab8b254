/*
 * Builds a panel where the user picks a photo frame from three rows: a fixed row of photo-count
 * choices, a row of frame groups fetched from the server, and a strip of frames for the chosen
 * group, count and orientation. A parsed group list goes to showFrameGroups, which calls
 * loadLayouts. Its parsed PathGroup goes to showFrames, and tapping a frame calls loadFrame, which
 * downloads the large image and hands the Sticker to the listener. The group index, count index,
 * orientation and current frame set are shared fields that each reload reads. The overlay's touch
 * handler and pause retry whichever load has not yet succeeded, a limited number of times.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obronor.lib.adapter.DelayedGridAdapter;
import com.obronor.lib.adapter.FrameAdapter;
import com.obronor.lib.adapter.ItemLabelAdapter;
import com.obronor.lib.adapter.LabelAdapter;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.model.Catalog;
import com.obronor.lib.model.Folder;
import com.obronor.lib.model.PathGroup;
import com.obronor.lib.model.Sticker;
import com.obronor.lib.model.Theme;
import com.obronor.lib.network.PhotoLoader;
import com.obronor.lib.utils.HorizontalListView;
import com.obronor.lib.utils.LoadingDialog;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.design.app.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Uses context, container, listener, serverUrl, the loading flag and the overlay, warning and hide
 * helpers from LoadingOverlay; the constructor sets context, listener and container before any of
 * them run.
 */
public class FramePanel extends LoadingOverlay {

	/**
	 * Sent as the landscape query value, chooses the adapter in showFrames and is part of the
	 * cache file name.
	 */
	boolean landscape = false;
	/**
	 * Action name of the frame group request made by loadFrameGroups.
	 */
	String groupsAction = "MYARTFRAMELAYOUTSTYPES";
	String stickersAction = "MYARTSTICKERS";
	/**
	 * Set together with frameIndex when a frame is tapped; nextFrame and previousFrame step
	 * through its data from that index.
	 */
	PathGroup currentFrameSet = null;
	int frameIndex = 0;
	Sticker pendingFrame = null;
	/**
	 * Six fixed photo-count choices; each Theme's group holds the frame set last loaded for that
	 * count.
	 */
	Catalog picCounts;
	/**
	 * Null until the first group list parses; loadLayouts and pause test it to know whether groups
	 * or layouts must be loaded.
	 */
	Folder frameGroups = null;
	/**
	 * Text of the highlighted row item; the previous one is painted white again before a new one
	 * turns red.
	 */
	TextView selectedGroupView = null;
	TextView selectedPicView = null;
	/**
	 * Last downloaded frame given to the listener; its bitmap is recycled when another frame is
	 * downloaded.
	 */
	Sticker appliedFrame = null;
	int picCountIndex = 0;
	int groupIndex = 0;
	/**
	 * Counts pause calls since the last overlay touch; pause gives up when this reaches 2.
	 */
	int retryCount = 0;

	/**
	 * The group load starts inside the constructor. picCountIndex is not range-checked here;
	 * loadLayouts falls back to 0 when it is outside 0 to 5. The orientation buttons are looked up
	 * in parentView, not in the panel.
	 */
	public FramePanel(final Context context, int picCountIndex, ViewGroup parentView,
			ObjectCallback listener) {
		this.context = context;
		this.picCountIndex = picCountIndex;
		this.listener = listener;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate the panel layout
		container = (ViewGroup) layoutInflater.inflate(R.layout.frame_panel, null);

		parentView.addView(container);
		// add number of photos setting
		picCounts = new Catalog();
		picCounts.items = new ArrayList<Theme>();
		// Index 0 is labelled New and 1 to 5 read as, e.g., 3 - Pic; the Theme id equals the index
		// and is sent as npic.
		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				Theme theme = new Theme(i, "New");
				picCounts.items.add(theme);
			} else {
				Theme theme = new Theme(i, (i) + " - Pic");
				picCounts.items.add(theme);
			}
		}

		ViewGroup button = (ViewGroup) container.findViewById(R.id.close_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		// pre-display loading overlay
		showLoading();
		// show number of photos options
		showPicCounts(picCounts);
		// load frame groups from server
		loadFrameGroups();
		// register touch event of the overlay
		ViewGroup overlay = (ViewGroup) container
				.findViewById(R.id.overlay);
		// The touch handler is set only when the layout has an overlay view.
		if (overlay != null) {
			overlay.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Only finger-up triggers a retry, and returning false leaves the event to the
					// view. Resetting retryCount first means pause schedules one more attempt
					// instead of giving up.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// on touch up, retry loading after a short delay
						retryCount = 0;
						pause(500);
					}
					return false;
				}
			});
		}

		ViewGroup portraitButton = (ViewGroup) parentView.findViewById(R.id.portrait_button);
		portraitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only on a real orientation change; clearing the count's stored group drops
				// the set loaded for the other orientation before the reload.
				if (landscape) {
					landscape = false;
					picCounts.items.get(FramePanel.this.picCountIndex).group = null;
					loadLayouts(groupIndex, FramePanel.this.picCountIndex);
				}
			}
		});

		ViewGroup landscapeButton = (ViewGroup) parentView.findViewById(R.id.landscape_button);
		landscapeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (landscape == false) {
					landscape = true;
					picCounts.items.get(FramePanel.this.picCountIndex).group = null;
					loadLayouts(groupIndex, FramePanel.this.picCountIndex);
				}
			}
		});

	}

	/**
	 * Both branches bind the same frame_list strip and differ only in adapter and tap animation. A
	 * tap records the set and position, so nextFrame and previousFrame continue from it.
	 * stopLoading runs even when binding throws.
	 */
	void showFrames(final PathGroup frameSet) {
		try {
			if (landscape == false) {
				final HorizontalListView listView = (HorizontalListView) container
						.findViewById(R.id.frame_list);
				listView.setAdapter(new FrameAdapter(context, frameSet, frameSet.path));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						final Sticker sticker = (Sticker) listView.getItemAtPosition(position);
						// save selected index
						frameIndex = position;
						currentFrameSet = frameSet;
						Animation	an = AnimationUtils.loadAnimation(context, R.anim.item_click);
						v.setAnimation(an);
						// A tap on a position without an item loads nothing, but the index and set
						// are still recorded.
						if (sticker!=null)
							loadFrame(frameSet, sticker);
					}
				});
			} else {
				final HorizontalListView listView = (HorizontalListView) container
						.findViewById(R.id.frame_list);
				listView.setAdapter(new DelayedGridAdapter(context, frameSet, frameSet.path));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						final Sticker sticker = (Sticker) listView.getItemAtPosition(position);
						// save selected index
						frameIndex = position;
						currentFrameSet = frameSet;
						if (sticker!=null)
							loadFrame(frameSet, sticker);
					}
				});
			}
		} catch (Exception ex) {
		}
		stopLoading();
	}

	/**
	 * Wraps around: with 3 frames, index 2 moves to 0. Does nothing until a set has been tapped,
	 * or when the set is empty.
	 */
	public void nextFrame() {
		if (currentFrameSet != null && currentFrameSet.data.size() > 0) {
			if (frameIndex < (currentFrameSet.data.size() - 1))
				frameIndex++;
			else
				frameIndex = 0;
			Sticker sticker = currentFrameSet.data.get(frameIndex);
			loadFrame(currentFrameSet, sticker);
		}
	}

	/**
	 * Wraps around: with 3 frames, index 0 moves to 2.
	 */
	public void previousFrame() {
		if (currentFrameSet != null && currentFrameSet.data.size() > 0) {
			if (frameIndex > 0)
				frameIndex--;
			else
				frameIndex = currentFrameSet.data.size() - 1;
			Sticker sticker = currentFrameSet.data.get(frameIndex);
			loadFrame(currentFrameSet, sticker);
		}
	}

	/**
	 * A frame whose bitmap is already held is reported at once and does not become appliedFrame.
	 * Otherwise the image at frameSet.path plus its large path is downloaded behind a dialog the
	 * user cannot cancel.
	 */
	void loadFrame(final PathGroup frameSet, final Sticker sticker) {
		final LoadingDialog loadingDialog = new LoadingDialog(context, "Loading ...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		// show if the selected frame has been loaded
		if (sticker.getBitmap()!=null) {
			if (listener != null) {
				listener.onResult(sticker);
			}
			loadingDialog.dismiss();
		} else {
			// After 25 seconds a dialog still showing is closed with a time-out toast. A download
			// finishing later finds it closed and is dropped, bitmap included.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						Toast.makeText(context, "Time out! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
					}
				}
			}, 25 * 1000);
			UrlImageViewHelper.loadUrlDrawable(
					context,
					frameSet.path + sticker.getLargePath(), 0, new UrlImageViewCallback() {
						@Override
						public void onLoaded(ImageView imageView, Bitmap bitmap,
								String imageUrl, boolean status) {
							if (loadingDialog.isShowing()) {
								sticker.setBitmap(bitmap);
								if (sticker.getBitmap() == null) {
									Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
								} else {
									if (listener != null) {
										// unload previous photo
										if (appliedFrame != null && appliedFrame.getBitmap() != null) {
											// Recycling the previous frame's bitmap keeps one
											// downloaded frame in memory. Nulling it makes a later
											// loadFrame of that sticker download again instead of
											// reusing a recycled bitmap.
											appliedFrame.getBitmap().recycle();
											appliedFrame.setBitmap(null);
										}

										// report the opened frame to the server
										if (sticker != null) {
											// The open report is sent 2 seconds later, with an
											// empty cache name and no listener.
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													new PhotoLoader(context, "",
															serverUrl + "?action=MYARTFRAMESLAYOUTOPEN&id=" + sticker.getId(), null).load();
												}
											}, 2000);
										}
										appliedFrame = sticker;
										listener.onResult(sticker);
									}
								}
								loadingDialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * Requests the group list with cache file fgroups.txt. onStart and onProgress parse alike, so
	 * whichever brings content rebuilds the group row.
	 */
	void loadFrameGroups() {
		// load frame categories from server
		new PhotoLoader(context, "fgroups.txt", serverUrl + "?action=" + groupsAction, new StringListener() {

			@Override
			public void onStart(String result) {
				try {
					// Empty content is ignored here; unparsable content shows the warning, as onError does.
					if (result != null && !result.isEmpty()) {
						Folder folder = new Gson().fromJson(result, Folder.class);
						showFrameGroups(folder);
					}
				} catch (Exception ex) {
					showWarning();
				}
			}

			@Override
			public void onProgress(String result) {
				try {
					if (result != null && !result.isEmpty()) {
						Folder folder = new Gson().fromJson(result, Folder.class);
						showFrameGroups(folder);
					}
				} catch (Exception ex) {
					showWarning();
				}
			}

			@Override
			public void onError(String error) {
				// just show error message
				showWarning();
			}

		}).load();
	}

	/**
	 * May run more than once per load; each call rebinds the row and stores the folder that
	 * loadLayouts reads.
	 */
	void showFrameGroups(final Folder folder) {
		frameGroups = folder;
		HorizontalListView listView = (HorizontalListView) container
				.findViewById(R.id.group_list);
		LabelAdapter labelAdapter = new LabelAdapter(context, folder);
		listView.setAdapter(labelAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (selectedGroupView != null) {
					selectedGroupView.setTextColor(Color.WHITE);
				}
				selectedGroupView = (TextView) v.findViewById(R.id.menu_item_text);
				selectedGroupView.setTextColor(Color.RED);

				// A tap on the selected group only re-highlights it. Since groupIndex starts at 0,
				// a first tap on group 0 loads nothing new.
				if (groupIndex != position) {
					groupIndex = position;
					showLoading();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadLayouts(groupIndex, picCountIndex);
						}
					}, 100);
				}
			}
		});
		// Until the user taps a group, each new group list loads layouts for the current
		// groupIndex, which is 0 at first.
		if (selectedGroupView == null) {
			showLoading();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadLayouts(groupIndex, picCountIndex);
				}
			}, 100);
		}
	}

	/**
	 * Taps on the current count are ignored; any other count is stored and its layouts are loaded
	 * 100 ms after the overlay shows.
	 */
	void showPicCounts(Catalog catalog) {
		HorizontalListView listView = (HorizontalListView) container
				.findViewById(R.id.pic_count_list);
		listView.setAdapter(new ItemLabelAdapter(context, catalog));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (picCountIndex != position) {
					picCountIndex = position;
					showLoading();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadLayouts(groupIndex, picCountIndex);
						}
					}, 100);
				}
			}
		});
	}

	/**
	 * The parameters shadow the fields of the same name. Callers pass the fields, except the
	 * fallback below, which passes 0.
	 */
	void loadLayouts(final int groupIndex, final int picCountIndex) {
		// check if the frame categories are loaded
		if (frameGroups == null) {
			showWarning();
			return;
		}

		// fall back to the first page count on an invalid index
		if (picCountIndex < 0 || picCountIndex >= picCounts.items.size()) {
			// Index 0 always exists, so this recursion ends after one step.
			loadLayouts(groupIndex, 0);
			return;
		}

		// highlight the selected page count label
		Theme theme = picCounts.items.get(picCountIndex);
		// theme.tag, when set, is cast to the count's row view to move the highlight; without it
		// the highlight stays where it was.
		if (theme.tag != null) {
			if (selectedPicView != null) {
				selectedPicView.setTextColor(Color.WHITE);
			}
			selectedPicView = (TextView) ((ViewGroup) theme.tag).findViewById(R.id.menu_item_text);
			selectedPicView.setTextColor(Color.RED);
		}
		// Records on the count which orientation its group is being loaded for.
		theme.selected = landscape;

		// make a query and load from server
		String query = "?action=MYARTFRAMESLAYOUTS&groupid=" + frameGroups.items.get(groupIndex).id
				+  "&npic=" + theme.id + "&landscape=" + landscape;
		// The cache name joins groupIndex and theme.id without a separator; e.g. group 2, count 3,
		// portrait gives frames_23_false.txt. Because theme.id is one digit from 0 to 5, each pair
		// still gets its own name.
		String fileName = "frames_" + groupIndex + theme.id + "_" + landscape + ".txt";
		new PhotoLoader(context, fileName, serverUrl + query, new StringListener() {

			@Override
			public void onStart(String result) {
				try {
					if (result != null && !result.isEmpty()) {
						PathGroup pathGroup = new Gson().fromJson(result, PathGroup.class);
						// update frame set
						theme.group = pathGroup;
						showFrames(theme.group);
					}
				} catch (Exception ex) {
					// A parse failure warns and never reaches showFrames, so stopLoading is not
					// called from this path.
					showWarning();
				}
			}

			@Override
			public void onProgress(String result) {
				try {
					if (result != null && !result.isEmpty()) {
						PathGroup pathGroup = new Gson().fromJson(result, PathGroup.class);
						// update frame set
						theme.group = pathGroup;
						showFrames(theme.group);
					}
				} catch (Exception ex) {
					showWarning();
				}
			}

			@Override
			public void onError(String error) {
				// just show error message
				showWarning();
			}

		}).load();
	}

	/**
	 * Retries the missing stage: groups if none are loaded, otherwise layouts. After a touch
	 * resets retryCount, this call makes it 1 and schedules one retry after duration ms. A second
	 * call without a touch makes it 2, stops the overlay and warns.
	 */
	@Override
	void pause(final int duration) {
		if (loading == false) {
			showLoading();
			loading = true;
		}
		retryCount ++;
		if (retryCount < 2) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// If the loading flag was cleared before the delay ends, nothing is retried.
					if (loading == false)
						return;
					if (frameGroups == null) {
						loadFrameGroups();
					} else
						loadLayouts(groupIndex, picCountIndex);
				}
			}, duration);
		} else {
			// stop loading
			stopLoading();
			// show notice
			showWarning();
		}
	}

}
