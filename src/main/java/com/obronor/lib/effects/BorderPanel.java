/*
 * Builds a border picker inside the given parent: a row of border types above a row of border
 * thumbnails, filled from JSON replies parsed with Gson. The types are requested as soon as the
 * panel is built. Choosing a type fetches its album once and keeps it on the Template, so choosing
 * that type again redraws from the kept copy. A tapped border reaches the ObjectCallback alone
 * when it has a preview, paired with the downloaded full-size bitmap otherwise, and as null for
 * the item that removes the border. pause, selectedPosition, currentTypes and retryCount form a
 * one-retry cycle, and a touch on the loading area starts a new cycle.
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
import com.google.gson.Gson;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.photoeditor.app.R;

public class BorderPanel extends LoadingOverlay {

    /**
     * Action query values for the list of types and for one type's borders.
     */
    String typesAction = "MYARTBORDERSTYPES";
    String bordersAction = "MYARTBORDERS";
    /**
     * Label of the chosen type, drawn red. It is null until the first selection, and while it is
     * null showTypes selects selectedPosition by itself.
     */
    TextView selectedLabel = null;
    int selectedPosition = 0;
    /**
     * Counts pause calls since the last reset from the loading area.
     */
    int retryCount = 0;
    /**
     * Last folder given to selectType. When it is set, pause retries that type; otherwise it
     * reloads the types.
     */
    Folder currentTypes = null;

    /**
     * Takes its context from the given overlay. Touches on the panel area call show() on that
     * overlay.
     */
    public BorderPanel(final LoadingOverlay overlay, ViewGroup parent, final ObjectCallback listener) {
        this.context = overlay.context;
        this.listener = listener;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (ViewGroup) layoutInflater.inflate(R.layout.border_panel, null);
        parent.addView(container);

        ViewGroup backButton = (ViewGroup) container.findViewById(R.id.bp_layout);
        // The area is made visible here whatever the layout sets. Releasing a touch on it calls
        // show() on the given overlay, and returning false passes the touch on.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    overlay.show();
                }
                return false;
            }
        });

        ViewGroup bp_loading1 = (ViewGroup) container.findViewById(R.id.bp_loading1);
        // Optional loading area: releasing a touch resets retryCount and starts a new retry
        // through pause(500).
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

        // The types request starts at once, with no delay.
        showLoading();
        loadTypes();
    }

    void loadTypes() {

        // Requests serverUrl plus "?action=MYARTBORDERSTYPES" with the file name "borders.txt".
        // onStart and onProgress both parse and show the reply, and any exception there shows the
        // warning.
        PhotoLoader photoLoader = new PhotoLoader(context, "borders.txt", serverUrl + "?action=" + typesAction,
                new StringListener() {

                    @Override
                    public void onStart(String result) {

                        Folder types = null;

                        try {

                            if (result == null || result.isEmpty()) return;
                            Gson gson = new Gson();
                            types = gson.fromJson(result, Folder.class);

                            showTypes(types);
                        } catch (Exception ex) {
                            showWarning();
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
                            showWarning();
                        }
                    }

                    @Override
                    public void onError(String result) {

                        showWarning();
                    }
                });

        photoLoader.load();
    }

    /**
     * Gives the border row a new adapter for the album and a click handler bound to that album,
     * then calls stopLoading.
     */
    void showBorders(final Album album) {

        final HorizontalListView borderList = (HorizontalListView) container.findViewById(R.id.bp_borders);
        borderList.setAdapter(new ImageAdapter(context, album));
        borderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final PhotoItem photoItem = (PhotoItem) borderList.getItemAtPosition(position);

                // An item with id -1 (or no item) removes the border
                if (photoItem != null && photoItem.id != -1) {

                    // There is no timeout here, so the dialog stays up until the download callback
                    // runs.
                    final LoadingDialog dialog = new LoadingDialog(context, "Downloading ...");
                    dialog.setCancelable(false);
                    dialog.show();

                    if (photoItem.preview != null) {

                        if (listener != null) {

                            listener.onResult(photoItem);
                        }

                        dialog.dismiss();
                    } else {

                        // Same naming rule as for backgrounds: the "s" prefix is removed to get the
                        // full-size name, so "s5.png" becomes "5.png".
                        String slidepath = photoItem.path.replaceFirst("^s", "");

                        // The border's full-size file is fetched from the album path plus the
                        // trimmed name.
                        UrlImageViewHelper.loadUrlDrawable(context, album.path + slidepath, 0, new UrlImageViewCallback() {

                            @Override
                            public void onLoaded(ImageView imageView, Bitmap bitmap, String tag, boolean cached) {

                                // The dialog closes whether or not a bitmap arrives; a null bitmap
                                // only shows a toast.
                                if (bitmap == null) {

                                    Toast.makeText(context, "Error! Could not connect to server. Please check your Internet connection", Toast.LENGTH_LONG).show();
                                } else {

                                    if (listener != null) {
                                        listener.onResultPair(photoItem, bitmap);
                                    }
                                }

                                dialog.dismiss();
                            }
                        });
                    }
                } else {

                    // null is passed instead of an item, so the listener must accept a null
                    // result.
                    if (listener != null) listener.onResult(null);
                }
            }
        });

        stopLoading();
    }

    /**
     * Puts the types in the label row and wires each click to selectType after 100 ms, which reads
     * selectedPosition only when the delay ends.
     */
    void showTypes(final Folder folder) {

        final HorizontalListView labelList = (HorizontalListView) container.findViewById(R.id.bp_labels);
        labelList.setAdapter(new LabelAdapter(context, folder));

        labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {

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

        // On the first list, while nothing is highlighted, the type at selectedPosition is
        // selected without a click.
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
     * Highlights the chosen label, then shows that type's borders, fetching them only when the
     * Template has no album yet. position must be a valid index into folder.items as well as into
     * the list.
     */
    void selectType(HorizontalListView labelList, Folder folder, int position) {

        currentTypes = folder;

        Template item = (Template) labelList.getItemAtPosition(position);
        if (item.tag != null) {
            if (selectedLabel != null) selectedLabel.setTextColor(Color.WHITE);
            selectedLabel = (TextView) ((RelativeLayout) item.tag).findViewById(R.id.menu_item_text);
            selectedLabel.setTextColor(Color.RED);
        }

        final Template selectedType = folder.items.get(position);

        // The album is stored on the Template, so it lasts as long as that folder does; a type
        // that was already fetched is shown again with no request.
        if (selectedType.album == null) {

            // For a type with id 3 the URL ends in "?action=MYARTBORDERS&typeid=3" and the file
            // name is "borders_3.txt".
            PhotoLoader photoLoader = new PhotoLoader(context, "borders_" + selectedType.id + ".txt", serverUrl + "?action=" + bordersAction + "&typeid=" + selectedType.id,
                    new StringListener() {

                        @Override
                        public void onStart(String result) {

                            Album album = null;

                            try {

                                if (result == null || result.isEmpty()) return;
                                Gson gson = new Gson();
                                album = gson.fromJson(result, Album.class);

                                // onStart and onProgress both store the parsed album, so a later
                                // call replaces the earlier copy.
                                selectedType.album = album;
                                showBorders(album);
                            } catch (Exception ex) {
                                showWarning();
                            }
                        }

                        @Override
                        public void onProgress(String result) {

                            Album album = null;

                            try {

                                if (result == null || result.isEmpty()) return;
                                Gson gson = new Gson();
                                album = gson.fromJson(result, Album.class);

                                selectedType.album = album;
                                showBorders(album);
                            } catch (Exception ex) {
                                showWarning();
                            }
                        }

                        @Override
                        public void onError(String result) {

                            showWarning();
                        }
                    });

            photoLoader.load();
        } else {

            showBorders(selectedType.album);
        }
    }

    /**
     * Calls showLoading once, then retries after the given delay on the first call since the
     * reset. On the second call it gives up with stopLoading and showWarning.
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

                    // The delayed retry does nothing if loading was turned off in the meantime.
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
