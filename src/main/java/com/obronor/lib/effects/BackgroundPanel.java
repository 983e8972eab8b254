/*
 * Builds a background picker inside the given parent: a row of background types above a grid of
 * thumbnails, plus an image gallery view. The types are requested first, then one type's album is
 * requested by its id, and each JSON reply is parsed with Gson into a Folder or an Album before it
 * is shown. A tapped thumbnail or gallery image reaches the ObjectCallback in one of two ways:
 * alone when it already has a preview, or paired with the full-size bitmap downloaded from the
 * album path. The click handlers, the delayed runnables and pause share selectedPosition,
 * currentTypes and retryCount, and pause schedules one retry per reset of retryCount.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obronor.lib.adapter.FileAdapter;
import com.obronor.lib.adapter.LabelAdapter;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.listener.ProgressListener;
import com.obronor.lib.model.Album;
import com.obronor.lib.model.Folder;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Template;
import com.obronor.lib.network.PhotoLoaderLite;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.utils.HorizontalListView;
import com.obronor.lib.utils.LoadingDialog;
import com.google.gson.Gson;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.jalmebex.gallery.GalleryListener;
import com.jalmebex.gallery.GalleryView;
import com.photoeditor.app.R;

public class BackgroundPanel extends LoadingOverlay {

    /**
     * Sent as the action query value when the list of types is requested; backgroundAction does
     * the same for one type's album, together with its typeid.
     */
    String typesAction = "MYARTBGTYPES";
    String backgroundAction = "MYARTBG";
    /**
     * Adapter of the grid now on screen. onRefresh in selectType compares each new album against
     * it, and it stays null until the first showBackgrounds call.
     */
    FileAdapter backgroundAdapter = null;
    /**
     * Label of the chosen type, drawn red. While it is null, showTypes selects selectedPosition by
     * itself after a short delay.
     */
    TextView selectedLabel = null;
    /**
     * Index of the chosen type. The delayed runnables and pause read this field only when they
     * run, so the latest click wins.
     */
    int selectedPosition = 0;
    LabelAdapter typeAdapter = null;
    /**
     * Counts pause calls since the last reset. The first call schedules a retry; the second stops
     * loading and shows the warning.
     */
    int retryCount = 0;
    /**
     * Folder last passed to selectType. When it is set, pause retries that type's album request
     * instead of reloading the types.
     */
    Folder currentTypes = null;
    /**
     * Created on the first tap of the gallery button and reused after that. The visibility of its
     * parent tells whether the gallery is open.
     */
    GalleryView galleryView;

    public BackgroundPanel(final Context context, ViewGroup parent, final ObjectCallback listener) {
        this.context = context;
        this.listener = listener;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (ViewGroup) layoutInflater.inflate(R.layout.background_panel, null);
        parent.addView(container);

        ViewGroup bp_loading1 = (ViewGroup) container.findViewById(R.id.bp_loading1);
        // The loading area is optional in the layout. Releasing a touch on it resets retryCount
        // and calls pause(500), which starts a new retry cycle after the warning. Returning false
        // lets the touch go on to other handlers.
        if (bp_loading1 != null) {
            bp_loading1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        retryCount = 0;
                        pause(500);
                    }
                    return false;
                }
            });
        }

        ImageView closeImage = (ImageView)container.findViewById(R.id.closePanel);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open gallery is closed first. hide() is called for the whole panel only when
                // no gallery is showing.
                if (galleryView != null && ((ViewGroup) galleryView.getParent()).getVisibility() == View.VISIBLE) {
                    ((ViewGroup) galleryView.getParent()).setVisibility(View.GONE);
                } else {
                    hide();
                }
            }
        });

        ImageView galleryImage = (ImageView)container.findViewById(R.id.photoGallery);
        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap builds the gallery at the width and height set in galleryLayout's
                // layout params. Later taps return it to the album list and show it again.
                if (galleryView == null) {
                    ViewGroup galleryLayout = (ViewGroup)container.findViewById(R.id.galleryLayout);
                    galleryLayout.setVisibility(View.VISIBLE);
                    galleryView = new GalleryView(context, 0, 0, galleryLayout.getLayoutParams().width, galleryLayout.getLayoutParams().height);
                    galleryLayout.addView(galleryView);
                    galleryView.setListener(new GalleryListener() {
                        @Override
                        public void onAlbumClick(String foldername) {
                        }

                        @Override
                        public void onImageClick(String imagepath) {
                            // The picked file is decoded and wrapped in a PhotoItem with id -1 and
                            // the bitmap as its preview. It then reaches the listener through
                            // onResult, just like a grid item that already has a preview.
                            Bitmap bitmap = CommonUtils.decodeFile(imagepath);
                            PhotoItem item = new PhotoItem(-1, "", "", 0, 0);
                            item.preview = bitmap;
                            if (listener != null) listener.onResult(item);
                        }

                        @Override
                        public void onPreviewStart(Bitmap bitmap) {
                        }

                        @Override
                        public void onPreviewMove(Bitmap bitmap, MotionEvent motionEvent) {
                        }

                        @Override
                        public void onPreviewEnd(Object tag, MotionEvent motionEvent) {
                        }
                    });
                } else {
                    galleryView.showAlbums();
                    ((ViewGroup) galleryView.getParent()).setVisibility(View.VISIBLE);
                }
            }
        });

        showLoading();

        // Handler() binds to the looper of the calling thread, so the panel must be built on a
        // thread that has one. The types are requested 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadTypes();
            }
        }, 500);
    }

    void loadTypes() {

        // The request URL is serverUrl plus "?action=MYARTBGTYPES". The file name and the four
        // callbacks go to PhotoLoaderLite, and load() below starts it.
        PhotoLoaderLite photoLoaderLite = new PhotoLoaderLite(context, "fofosbg.txt", serverUrl + "?action=" + typesAction,
                new ProgressListener() {

                    @Override
                    public void onStart(String result) {

                        Folder types = null;

                        // Any exception while parsing or showing is caught and dropped, so a reply
                        // that cannot be parsed leaves the panel as it was.
                        try {

                            // A null or empty body is skipped here, so Gson never sees it.
                            if (result == null || result.isEmpty()) return;
                            Gson gson = new Gson();
                            types = gson.fromJson(result, Folder.class);
                            showTypes(types);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onProgress(String result) {

                        Folder types = null;

                        try {

                            if (result == null || result.isEmpty()) return;
                            Gson gson = new Gson();
                            types = gson.fromJson(result, Folder.class);
                            showTypes(types);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onRefresh(String result) {

                        Folder types = null;

                        try {

                            if (result == null || result.isEmpty()) return;
                            Gson gson = new Gson();
                            types = gson.fromJson(result, Folder.class);

                            // Rebuild the list unless an existing adapter only needs new data
                            if (typeAdapter == null || types.items.size() == typeAdapter.items.items.size()) {

                                // For example, with 5 types shown, a reply of 5 rebuilds the row
                                // through showTypes. A reply of 6 only swaps the list inside
                                // typeAdapter and redraws it, keeping the current highlight and
                                // click handler.
                                showTypes(types);

                                return;
                            }

                            typeAdapter.items.items = types.items;
                            typeAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onFailure(String result) {

                        // A failure only calls showWarning; retries come from pause.
                        showWarning();
                    }
                });

        photoLoaderLite.load();
    }

    /**
     * Gives the grid a new adapter for the album and a click handler bound to it; the album's path
     * is the base for full-size downloads. It ends with stopLoading, so each album that is parsed
     * and shown clears the loading state.
     */
    void showBackgrounds(final Album album) {

        final GridView gridView = (GridView) container.findViewById(R.id.bp_backgrounds);
        backgroundAdapter = new FileAdapter(context, album);
        gridView.setAdapter(backgroundAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final PhotoItem photoItem = (PhotoItem) gridView.getItemAtPosition(position);
                // A click on a position without an item is ignored.
                if (photoItem == null) return;

                // The dialog cannot be cancelled. It closes when the item is delivered, when the
                // download answers, or after the 25-second timeout below.
                final LoadingDialog dialog = new LoadingDialog(context, "Loading ...");
                dialog.setCancelable(false);
                dialog.show();

                if (photoItem.preview != null) {

                    if (listener != null) {

                        listener.onResult(photoItem);
                    }

                    dialog.dismiss();
                } else {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The timeout acts only if the download has not already closed the
                            // dialog.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                Toast.makeText(context, "Time out! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 25000);

                    // The full-size file name is the thumbnail name without its "s" prefix. For
                    // example, "s12.jpg" becomes "12.jpg" and "sun_s1.jpg" becomes "un_s1.jpg".
                    String slidepath = photoItem.path.replaceFirst("^s", "");

                    // The full-size URL is the album path followed by the trimmed name; for
                    // example, album.path "bg/" with "s12.jpg" loads "bg/12.jpg".
                    UrlImageViewHelper.loadUrlDrawable(context, album.path + slidepath, 0, new UrlImageViewCallback() {

                        @Override
                        public void onLoaded(ImageView imageView, Bitmap bitmap, String tag, boolean cached) {

                            // A reply that arrives after the timeout finds the dialog closed and
                            // is ignored, so the listener never gets a bitmap the user was already
                            // told had failed.
                            if (dialog.isShowing()) {

                                if (bitmap == null) {

                                    Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
                                } else {

                                    if (listener != null) {
                                        // The thumbnail item and the downloaded bitmap go to the
                                        // listener together.
                                        listener.onResultPair(photoItem, bitmap);
                                    }
                                }

                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        stopLoading();
    }

    /**
     * Builds the type labels from folder and wires each label click to selectType after 100 ms. It
     * replaces typeAdapter, which onRefresh in loadTypes compares against.
     */
    void showTypes(final Folder folder) {

        final HorizontalListView labelList = (HorizontalListView) container.findViewById(R.id.bp_labels);
        typeAdapter = new LabelAdapter(context, folder);
        labelList.setAdapter(typeAdapter);

        labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The runnable reads this field rather than position, so two clicks within 100 ms
                // load only the second type.
                selectedPosition = position;

                showLoading();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        selectType(labelList, folder, selectedPosition);
                    }
                }, 100);
            }
        });

        // Only while no label is highlighted, as on the first list, is the type at
        // selectedPosition loaded without a click.
        if (selectedLabel == null) {

            showLoading();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    selectType(labelList, folder, selectedPosition);
                }
            }, 100);
        }
    }

    /**
     * Highlights the label at position and requests that type's album. position must be a valid
     * index into folder.items, because it is used on both the list and the folder.
     */
    void selectType(HorizontalListView labelList, Folder folder, int position) {

        // While the gallery is open, a selection only closes it and loads nothing. This also holds
        // for automatic selections and for retries from pause.
        if (galleryView != null && ((ViewGroup) galleryView.getParent()).getVisibility() == View.VISIBLE) {
            ((ViewGroup) galleryView.getParent()).setVisibility(View.GONE);
            return;
        }

        // Stored before the request so that pause can repeat it.
        currentTypes = folder;

        Template item = (Template) labelList.getItemAtPosition(position);
        // When item.tag is set it holds the label's row view; when it is not set, the highlight is
        // left unchanged.
        if (item.tag != null) {
            if (selectedLabel != null) selectedLabel.setTextColor(Color.WHITE);
            selectedLabel = (TextView) ((RelativeLayout) item.tag).findViewById(R.id.menu_item_text);
            selectedLabel.setTextColor(Color.RED);
        }

        final Template selectedType = folder.items.get(position);

        // For a type with id 7 this requests serverUrl plus "?action=MYARTBG&typeid=7" and passes
        // the file name "fotosbg_7.txt".
        PhotoLoaderLite photoLoaderLite = new PhotoLoaderLite(context, "fotosbg_" + selectedType.id + ".txt", serverUrl + "?action=" + backgroundAction + "&typeid=" + selectedType.id,
                new ProgressListener() {

                    @Override
                    public void onStart(String result) {

                        Album album = null;

                        try {

                            if (result == null || result.isEmpty()) return;
                            Gson gson = new Gson();
                            album = gson.fromJson(result, Album.class);

                            showBackgrounds(album);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onProgress(String result) {

                        Album album = null;

                        try {

                            if (result == null || result.isEmpty()) return;
                            Gson gson = new Gson();
                            album = gson.fromJson(result, Album.class);

                            showBackgrounds(album);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onRefresh(String result) {

                        Album album = null;

                        try {

                            if (result == null || result.isEmpty()) return;
                            Gson gson = new Gson();
                            album = gson.fromJson(result, Album.class);

                            // Only refresh the shown album when its item count changed
                            if (backgroundAdapter == null || album.id != backgroundAdapter.items.id || album.items.size() == backgroundAdapter.items.items.size()) {

                                // A reply with another album id is dropped, so a late refresh for
                                // an earlier type does not replace the grid of the current one.
                                return;
                            }

                            // The grid keeps its adapter and click handler; only the adapter's
                            // album is swapped and redrawn.
                            backgroundAdapter.items = album;
                            backgroundAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onFailure(String result) {

                        showWarning();
                    }
                });

        photoLoaderLite.load();
    }

    /**
     * Calls showLoading once, then retries or gives up. After a touch sets retryCount to 0,
     * pause(500) raises it to 1 and retries in 500 ms. A further call raises it to 2, stops
     * loading and shows the warning.
     */
    @Override
    void pause(int milliseconds) {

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

                    // The retry runs only if loading is still true. It repeats the album request
                    // for the stored type when there is one, and reloads the types otherwise.
                    if (currentTypes != null && loading) {

                        HorizontalListView labelList = (HorizontalListView) container.findViewById(R.id.bp_labels);
                        selectType(labelList, currentTypes, selectedPosition);
                    } else if (loading) {

                        loadTypes();
                    }
                }
            }, milliseconds);
        } else {

            stopLoading();
            showWarning();
        }
    }
}
