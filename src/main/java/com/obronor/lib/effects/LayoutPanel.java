/*
 * Shows the user's saved layouts in a grid and, on a tap, assembles the chosen layout before
 * handing it to the listener. The favorites come from a FavoriteStore read 500 ms after
 * construction and again on each show. loadLayout is a step machine that calls itself after each
 * asynchronous result: first the page description, then the background, then each element's
 * missing images one at a time, and finally the result, which is also written to history.
 * Downloaded data stays on the PhotoItem, so a repeated tap resumes at the first missing piece.
 */
package com.obronor.lib.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obronor.collage.ElementData;
import com.obronor.collage.PageData;
import com.obronor.lib.adapter.FavoriteAdapter;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.network.FavoriteStore;
import com.obronor.lib.network.PhotoLoader;
import com.obronor.lib.utils.LoadingDialog;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.design.app.R;
import com.google.gson.Gson;

public class LayoutPanel extends LoadingOverlay {

	/**
	 * Created only in the constructor's delayed task, just before showLayouts sets layoutAdapter;
	 * show() tests layoutAdapter, which cannot exist before this store.
	 */
	FavoriteStore layoutRepository;

	/**
	 * Root for background, frame, mask and sticker images; the page description comes from
	 * serverUrl instead.
	 */
	String baseUrl = "http://www.server.example:8789/data/";

	/**
	 * Adds the panel to parentView and shows the overlay; reading favorites and binding the grid
	 * wait 500 ms.
	 */
	public LayoutPanel(final Context context, ViewGroup parentView, ObjectCallback listener) {
		this.context = context;
		this.listener = listener;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate the panel layout
		container = (ViewGroup) layoutInflater.inflate(R.layout.favorite_layouts, null);
		parentView.addView(container);
		ImageView back = (ImageView) container.findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		showLoading();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				layoutRepository = new FavoriteStore(context);
				Album album = new Album(layoutRepository.loadFavorites(context));
				showLayouts(album);
			}
		}, 500);
	}

	/**
	 * Set by showLayouts; show() replaces its items to refresh the grid.
	 */
	FavoriteAdapter layoutAdapter;

	/**
	 * Binds the album to the grid and ends the overlay; a tap on an item starts loadLayout for it.
	 */
	void showLayouts(final Album album) {
		final GridView gridView = (GridView) container.findViewById(R.id.layout_grid);
		layoutAdapter = new FavoriteAdapter(context, album);
		gridView.setAdapter(layoutAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				final PhotoItem photoItem = (PhotoItem) gridView.getItemAtPosition(position);
				if (photoItem != null) {
					loadLayout(photoItem);
				}
			}
		});
		stopLoading();
	}

	/**
	 * Each call does the first missing step and returns, and the step's callback calls it again.
	 * For a page with elements [type 0, frame 4, mask 7] and [type 1, id 9], the steps run: page
	 * fetch, background, fframe_4, mfframe_4, tic_9, result. Callbacks go on only while helper is
	 * showing, and a failure dismisses it, which ends the chain.
	 */
	void loadLayout(final PhotoItem photoItem) {
		if (photoItem.extraInfo == null) {
			// A showing dialog means a chain is running, so the tap is ignored; otherwise the page
			// is fetched and cached as mylayout_ plus the item id.
			if (helper == null || helper.isShowing() == false) {
				new PhotoLoader(context, "mylayout_" + photoItem.id + ".txt", serverUrl + "?action=MYARTGETMFLAYOUT&layoutid=" + photoItem.id, new StringListener() {

					@Override
					public void onStart(String result) {
						try {
							if (result != null && !result.isEmpty()) {
								PageData pageData = new Gson().fromJson(result, PageData.class);
								// Storing the page before recursing moves the next call on to the
								// image stage.
								photoItem.extraInfo = pageData;
								loadLayout(photoItem);
							}
						} catch (Exception ex) {
						}
					}

					@Override
					public void onProgress(String result) {
						try {
							if (result != null && !result.isEmpty()) {
								PageData pageData = new Gson().fromJson(result, PageData.class);
								photoItem.extraInfo = pageData;
								loadLayout(photoItem);
							}
						} catch (Exception ex) {
						}
					}

					@Override
					public void onError(String error) {


					}

				}).load();
			}
		} else if (photoItem.extraInfo instanceof PageData) {
			final PageData pageData = (PageData) photoItem.extraInfo;
			// Any old dialog is closed and replaced, so the callbacks below test the new one.
			if (pageData.image == null) {
				if (helper != null && helper.isShowing()) {
					helper.dismiss();
				}
				helper = new LoadingDialog(context, "Loading ...");
				helper.setCancelable(false);
				helper.show();
				UrlImageViewHelper.loadUrlDrawable(
						context,
						baseUrl + "backgrounds/bg_" + pageData.bgId + ".png", 0, new UrlImageViewCallback() {
							@Override
							public void onLoaded(ImageView imageView, Bitmap bitmap,
									String imageUrl, boolean status) {
								// A failed download leaves image null, so a later tap starts from
								// the background again.
								pageData.image = bitmap;
								if (pageData.image == null) {
									if (helper != null && helper.isShowing()) {
										Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
										helper.dismiss();
									}
								} else {
									if (helper != null && helper.isShowing()) {
										loadLayout(photoItem);
									}
								}
							}
						});
			} else {
				// A tap after a failed image finds the dialog dismissed; a new one lets the chain
				// go on.
				if (helper == null || !helper.isShowing()) {
					helper = new LoadingDialog(context, "Loading ...");
					helper.setCancelable(false);
					helper.show();
				}
				// Only the first element still missing an image is requested, then the method
				// returns. The callback re-enters, and the loop skips finished elements, so
				// downloads run one at a time in list order.
				for (int i = 0; i < pageData.elements.size(); i++) {
					final ElementData element = pageData.elements.get(i);
					// A type 0 element with both a frame and a mask gets its frame image first;
					// one with a frame but no mask downloads nothing.
					if (element.type == 0 && element.frameId != -1 
							&& element.maskId != -1 && element.frameBitmap == null) {
						UrlImageViewHelper.loadUrlDrawable(
								context,
								baseUrl + "maskframes/fframe_" + element.frameId + ".png", 0, new UrlImageViewCallback() {
									@Override
									public void onLoaded(ImageView imageView, Bitmap bitmap,
											String imageUrl, boolean status) {
										element.frameBitmap = bitmap;
										if (element.frameBitmap == null) {
											if (helper != null && helper.isShowing()) {
												Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
												helper.dismiss();
											}
										} else {
											if (helper != null && helper.isShowing()) {
												loadLayout(photoItem);
											}
										}
									}
								});
						return;
					} else if (element.type == 0 && element.frameId != -1 && element.maskId != -1 && element.maskBitmap == null) {
						UrlImageViewHelper.loadUrlDrawable(
								context,
								baseUrl + "maskframes/mfframe_" + element.frameId + ".png", 0, new UrlImageViewCallback() {
									@Override
									public void onLoaded(ImageView imageView, Bitmap bitmap,
											String imageUrl, boolean status) {
										element.maskBitmap = bitmap;
										if (element.maskBitmap == null) {
											if (helper != null && helper.isShowing()) {
												Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
												helper.dismiss();
											}
										} else {
											if (helper != null && helper.isShowing()) {
												loadLayout(photoItem);
											}
										}
									}
								});
						return;
					} else if (element.type == 0 && element.frameId == -1 && element.maskId != -1 && element.maskBitmap == null) {
						UrlImageViewHelper.loadUrlDrawable(
								context,
								baseUrl + "maskphotos/shape_" + element.maskId + ".png", 0, new UrlImageViewCallback() {
									@Override
									public void onLoaded(ImageView imageView, Bitmap bitmap,
											String imageUrl, boolean status) {
										element.maskBitmap = bitmap;
										if (element.maskBitmap == null) {
											if (helper != null && helper.isShowing()) {
												Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
												helper.dismiss();
											}
										} else {
											if (helper != null && helper.isShowing()) {
												loadLayout(photoItem);
											}
										}
									}
								});
						return;
					}
					else if (element.type == 1 && element.frameBitmap == null) {
						UrlImageViewHelper.loadUrlDrawable(
								context,
								baseUrl + "stickers/tic_" + element.id + ".png", 0, new UrlImageViewCallback() {
									@Override
									public void onLoaded(ImageView imageView,
											Bitmap bitmap, String imageUrl,
											boolean status) {
										element.frameBitmap = bitmap;
										if (element.frameBitmap == null) {
											if (helper != null && helper.isShowing()) {
												Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
												helper.dismiss();
											}
										} else {
											if (helper != null && helper.isShowing()) {
												loadLayout(photoItem);
											}
										}
									}
								});
						return;
					}
				}
				// Reached only when no element still lacks an image: the dialog closes, and if a
				// listener is set, the page is handed to it and the item is added to history.
				if (helper != null && helper.isShowing()) {
					helper.dismiss();
				}
				if (listener != null) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 2000);
					listener.onResult(pageData);
					// layoutRepository is set here, because grid taps only exist after
					// showLayouts, which the constructor's task calls after creating it.
					layoutRepository.addHistory(photoItem);
				}
			}
		}
	}

	/**
	 * Each show reads the store again, as LayoutPanel2 does, so layouts liked or unliked meanwhile
	 * show; before the constructor's first read there is nothing to refresh.
	 */
	@Override
	public void show() {
		super.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (layoutAdapter == null)
					return;
				// A fresh read replaces the adapter's items, and notifyDataSetChanged redraws the
				// grid with them.
				layoutAdapter.items = new Album(layoutRepository.loadFavorites(context));
				layoutAdapter.notifyDataSetChanged();
			}}, 500);
	}

}
