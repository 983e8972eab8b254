/*
 * Shows a grid of saved favorite layouts and, when one is tapped, downloads its description and
 * images before passing the PageData to the listener. The constructor inflates the panel, wires
 * the back button to hide(), shows loading, and 500 ms later loads the favorites into a
 * FavoriteAdapter. applyLayout re-enters itself after each finished download. It fetches the JSON
 * first, then the background image, then each missing element image one at a time. When nothing is
 * missing, it reports the page. The shared loading dialog, helper, gates every continuation: a
 * failed image dismisses it and ends the chain.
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
import com.obronor.lib.network.FavoriteStore;
import com.obronor.lib.network.PhotoLoader;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.utils.LoadingDialog;
import com.collage.app.R;
import com.google.gson.Gson;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class LayoutPanel2 extends LoadingOverlay {

	FavoriteAdapter adapter;
	
	FavoriteStore layoutStore;
	
	/**
	 * Base path for every image download; the kind folder and file name are appended to it.
	 */
	String baseUrl = "http://media.example:8789/data/";
	
	public LayoutPanel2(final Context context, ViewGroup view, ObjectCallback listener) {
		this.context = context;
		this.listener = listener;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (ViewGroup)inflater.inflate(R.layout.layout2, null);
		view.addView(container); // add to the view
		
		ImageView back = (ImageView)container.findViewById(R.id.b1);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		
		// Loading stays visible until showLayouts calls stopLoading.
		showLoading();
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// layoutStore is created here and reused by show() to reload the favorites.
				layoutStore = new FavoriteStore(context);
				Album album = new Album(layoutStore.loadFavorites(context));
				
				showLayouts(album);
			}
		}, 500);
	}
	
	void showLayouts(Album album) {
		// show grid view
        GridView gridView = (GridView) container.findViewById(R.id.gv_layout);
        adapter = new FavoriteAdapter(context, album);
        gridView.setAdapter(adapter);
        
        // listen items
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {
            	
            	PhotoItem photoItem = (PhotoItem)gridView.getItemAtPosition(position);
            	if (photoItem != null) {
            		applyLayout(photoItem);
            	}
            }
        });
        
        stopLoading();
	}
	
	/**
	 * Each call handles one step: missing JSON, a missing background, or a missing element image.
	 * If all three are present, it finishes.
	 */
	void applyLayout(final PhotoItem item) {
		if (item.extraInfo == null) {
			// While a dialog is showing, a download chain is in progress and the tap is ignored.
			if (helper != null && helper.isShowing()) return;
			
			// first download data
        	PhotoLoader loader = new PhotoLoader(context, "mylayout_"+item.id+".txt", 
        			serverUrl+"?action=MYARTGETMFLAYOUT&layoutid="+item.id, new StringListener() {
					
					@Override
					public void onStart(String result) {
						try {
							if (result != null && !result.isEmpty()) {
								PageData pageData = new Gson().fromJson(result, PageData.class);
			        			item.extraInfo = pageData;
			        			
			        			applyLayout(item);
							}
			        		
						} catch(Exception ex) {}
					}
					
					@Override
					public void onProgress(String result) {
						try {
							if (result != null && !result.isEmpty()) {
								PageData pageData = new Gson().fromJson(result, PageData.class);
			        			item.extraInfo = pageData;
			        			
			        			applyLayout(item);
							}
			        		
						} catch(Exception ex) {}
					}
					
					@Override
					public void onError(String error) {
						
					}
				});
			loader.load();
			
		} else 
		if (item.extraInfo instanceof PageData) {
			final PageData page = (PageData)item.extraInfo;
			
			// A non-null page.image means the background stage is done, so only element images
			// remain. Otherwise the code below loads the background first.
			if (page.image != null) {
				// A tap after a failed image finds the dialog dismissed; a new one lets the chain
				// go on.
				if (helper == null || !helper.isShowing()) {
					helper = new LoadingDialog(context, "Loading ...");
					helper.setCancelable(false);
					helper.show();
				}
				// download the missing element images one at a time, re-entering after each
				for (int i=0; i<page.elements.size(); i++) {
					final ElementData element = page.elements.get(i);
					
					if (element.type == 0 && element.frameId != -1 && element.maskId != -1 && element.frameBitmap == null) {
						UrlImageViewHelper.loadUrlDrawable(context, baseUrl + "maskframes/fframe_"+element.frameId+".png", 0, new UrlImageViewCallback() {
							
							@Override
							public void onLoaded(ImageView view, Bitmap bitmap, String url, boolean existed) {
								// A null bitmap shows an error and dismisses the dialog. Because
								// every re-entry checks isShowing, that dismissal stops the chain.
								element.frameBitmap = bitmap;
								if (element.frameBitmap == null)
								{
									if (helper != null && helper.isShowing())
									{
										Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
										helper.dismiss();
									}
								}
								else
								{
									if (helper != null && helper.isShowing()) 
										applyLayout(item);
								}
							}
						});
						return;
						
					}else if (element.type == 0 && element.frameId != -1 && element.maskId != -1 && element.maskBitmap == null) {
						UrlImageViewHelper.loadUrlDrawable(context, baseUrl + "maskframes/mfframe_"+element.frameId+".png", 0, new UrlImageViewCallback() {
							
							@Override
							public void onLoaded(ImageView view, Bitmap bitmap, String url, boolean existed) {
								element.maskBitmap = bitmap;
								if (element.maskBitmap == null)
								{
									if (helper != null && helper.isShowing())
									{
										Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
										helper.dismiss();
									}
								}
								else
								{

									if (helper != null && helper.isShowing()) 
										applyLayout(item);
								}
									
							}
						});
						return;
						
					}else if (element.type == 0 && element.frameId == -1 && element.maskId != -1 && element.maskBitmap == null) {
						UrlImageViewHelper.loadUrlDrawable(context, baseUrl + "maskphotos/shape_"+element.maskId+".png", 0, new UrlImageViewCallback() {
							
							@Override
							public void onLoaded(ImageView view, Bitmap bitmap, String url, boolean existed) {
								element.maskBitmap = bitmap;
								if (element.maskBitmap == null)
								{
									if (helper != null && helper.isShowing())
									{
										Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
										helper.dismiss();
									}
								}
								else
								{
									if (helper != null && helper.isShowing()) 
										applyLayout(item);
								}
							}
						});
						return;
						
					}else if (element.type == 1 && element.frameBitmap == null) {
						// Type 1 elements load their image from the stickers folder, named by the
						// element id.
						UrlImageViewHelper.loadUrlDrawable(context, baseUrl + "stickers/tic_"+element.id+".png", 0, new UrlImageViewCallback() {
							
							@Override
							public void onLoaded(ImageView view, Bitmap bitmap, String url, boolean existed) {
								element.frameBitmap = bitmap;
								if (element.frameBitmap == null)
								{
									if (helper != null && helper.isShowing())
									{
										Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
										helper.dismiss();
									}
								}
								else
								{
									if (helper != null && helper.isShowing()) 
										applyLayout(item);
								}
							}
						});
						return;
						
					}
				}
				
				// This point is reached only when every element already has its images.
				if (helper != null && helper.isShowing()) helper.dismiss();
				
				if (listener != null) {
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						
						@Override
						public void run() {
						}
					}, 2000);
					// The listener receives the fully loaded PageData.
					listener.onResult(page);
				}
				return;
			}
			
			// the background is loaded first, then the elements
			if (helper != null && helper.isShowing()) helper.dismiss();
			helper = new LoadingDialog(context, "Loading ...");
			helper.setCancelable(false);
			helper.show();
			
			UrlImageViewHelper.loadUrlDrawable(context, baseUrl + "backgrounds/bg_"+page.bgId+".png", 0, new UrlImageViewCallback() {
				
				@Override
				public void onLoaded(ImageView view, Bitmap bitmap, String url, boolean existed) {
					// On success, the re-entry sees page.image set and moves on to the element
					// stage.
					page.image = bitmap;
					if (page.image == null)
					{
						if (helper != null && helper.isShowing())
						{
							Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
							helper.dismiss();
						}
					}
					else
					{
						if (helper != null && helper.isShowing()) 
							applyLayout(item);
					}
				}
			});
		}
	}

	@Override
	public void show() {
		super.show();
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Album album = new Album(layoutStore.loadFavorites(context));
				
				adapter.items = album;
				adapter.notifyDataSetChanged();
			}
		}, 500);
		
	}
}
