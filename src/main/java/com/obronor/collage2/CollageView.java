/*
 * Builds a photo collage as a FrameLayout from one of many numbered templates. layoutPuzzle turns
 * a template number and a size into rectangle, polygon, oval or star frames (ClipImageElement
 * children) that overlap by the gap and are tagged 1, 2, 3 in creation order; later calls with
 * create false move the frames with those tags to new bounds. The full constructors build the
 * frames, a second CollageView with the same template stacked above them as a highlight layer, and
 * a content layer for stickers, text, the toolbar and an info overlay. Frame touches select and
 * raise frames and, through the inner collage's highlights, swap two frames' bitmaps, while the
 * attach methods connect item gestures to the shared toolbar and overlay. The style and size
 * setters repeat on the inner collage so both stay aligned, and saveState stores the settings in
 * shared preferences before releasing bitmaps.
 */
package com.obronor.collage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obronor.callback.ActionCallback;
import com.obronor.ui.FrameBounds;
import com.obronor.gesture.GestureHandler;
import com.obronor.lib.effects.SelectionListener;
import com.obronor.lib.listener.TouchListener;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Rect2;

import java.util.ArrayList;
import java.util.List;

/**
 * Child order matters here. Frames are added first, so their tags equal their 1-based child
 * positions. The inner collage, the content layer and any background image views are added after
 * them, and a frame touch raises them with bringToFront so they keep drawing above the frames.
 */
public class CollageView extends FrameLayout{

    /**
     * Template number given to layoutPuzzle at construction and reused by every later relayout in
     * setGap, resizeLayout and resizeCentered; saveState also stores it. Values 0 to 93 pick a
     * template, and any other value falls through to a single full-size frame.
     */
    public int layoutId;
    /**
     * Second collage built with the same template and size and added above this view's frames. Its
     * frames get no bitmaps or listeners, and they carry the same tags as the frames here, so a
     * highlighted inner frame names the outer frame to swap with. It stays null in a collage built
     * by the two-argument constructor.
     */
    CollageView innerCollage;



    /**
     * Pixels per dp, set by the full constructors; it stays 1 in a collage built by the
     * two-argument constructor. Sticker sizes, the overlay height and the info text size are all
     * multiples of it.
     */
    float scale = 1;
    /**
     * Translucent strip at the top of the content layer that shows the moving item's position and
     * size; it stays hidden until a gesture's onStart shows it.
     */
    InfoOverlay infoOverlay;
    /**
     * attachFrameListeners adds the frame touch listener (select and drag-swap) only while this is
     * false.
     */
    boolean dragEnabled = false;
    /**
     * Overlap between neighbouring rectangular frames in pixels, also passed to every frame as its
     * stroke width. Each layoutPuzzle call overwrites it with its argument, and the full
     * constructors start it at 6 dp.
     */
    int gap = 5;
    int padding = 10;
    /**
     * When true, addFrame and createFrame give each new frame a blank bitmap and wire its touch
     * and gesture listeners. The two-argument constructor turns it off, so inner-collage frames
     * stay passive.
     */
    boolean autoFillEnabled = true;
    /**
     * Layer above the frames that holds stickers, text items, the toolbar and the info overlay.
     * The first full constructor creates it and the copy constructor takes it over from the
     * parent, so a switch to another template keeps the items already placed.
     */
    FrameLayout contentLayer = null;
    /**
     * Called from a text item's onEnd callback in attachItem; while it is null no call is made.
     */
    ActionCallback completionListener = null;
    /**
     * Full-size image shown with FIT_XY scaling. It is created on the first setBackgroundBitmap
     * call and reused afterward, and it is raised to the last child position after frame touches
     * and bitmap changes.
     */
    ImageView backgroundImage;

    /**
     * Builds the bare collage used as the inner highlight layer; the caller runs layoutPuzzle on
     * it afterward. Scale stays 1 and the gap keeps its default until that call, and with auto
     * fill off its frames get no bitmaps and no listeners.
     */
    public CollageView(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        // ViewGroups skip onDraw by default; this turns drawing on for the collage itself.
        setWillNotDraw(false);
        autoFillEnabled = false;
    }

    /**
     * Builds a working collage at (x, y) with a size in pixels. The steps run in a fixed order:
     * layoutPuzzle first, so the frames are the first children and get tags 1, 2, 3 and so on,
     * then the inner collage, then the content layer and its overlay. Adding any child before
     * layoutPuzzle would shift every tag and break the tag matching used by relayout and by
     * swapping.
     */
    public CollageView(Context context, int layoutId, float x, float y, float width, float height) {
        super(context);
        int i;

        // scale is the pixel count of one dp. For example, at density 2.0 scale is 2, the gap
        // becomes 12 px and the info overlay is 40 px tall.
        scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        // The collage places itself through FrameLayout margins, so x and y are offsets inside its
        // parent; fractions are dropped, so x = 10.7 gives a 10 px margin.
        setViewBounds(this, x, y, width, height);

        this.layoutId = layoutId;
        // Six dp in pixels, truncated: at density 1.5 the gap is 9 px.
        gap = (int) (6 * scale);

        // create is true and autoFillEnabled is still true, so every frame is added with a blank
        // ALPHA_8 bitmap and both kinds of listeners.
        layoutPuzzle(layoutId, (int) width, (int) height, gap, true);

        // At this point the frames are the only children, so every child can be cast to
        // ClipImageElement. Each frame's image is set again to a blank ALPHA_8 bitmap sized from
        // its layout params; for template 2 at 600 by 400 with a 12 px gap that is 300 by 400 and
        // 312 by 400.
        for (i = 0; i < getChildCount(); i++) {
            ClipImageElement frame = (ClipImageElement) getChildAt(i);
            Bitmap b = Bitmap.createBitmap(frame.getLayoutParams().width, frame.getLayoutParams().height, Bitmap.Config.ALPHA_8);
            frame.setImageOnly(b);
        }
        // The inner collage gets the same template, size and gap, so its frames carry the same
        // tags and bounds as the frames here. It is added after them, so it draws on top of them.
        innerCollage = new CollageView(context, layoutId);
        innerCollage.layoutPuzzle(layoutId, (int) width, (int) height, gap, true);
        addView(innerCollage);

        // Always null at this point, because field initializers run before the constructor body;
        // the layer is made full size and added after the inner collage so it sits above it.
        if (contentLayer == null) {
            contentLayer = new FrameLayout(context);
            setViewBounds(contentLayer, 0, 0, width, height);

            addView(contentLayer);
        }
        // The overlay is a 20 dp strip across the top of the content layer, hidden until a gesture
        // shows it.
        infoOverlay = new InfoOverlay(context);
        infoOverlay.setVisibility(View.GONE);
        setViewBounds(infoOverlay, 0, 0, width, 20 * scale);

        contentLayer.addView(infoOverlay);
    }

    /**
     * Builds a collage in the parent's place with another template: the same position and size,
     * fresh frames and inner collage, and the parent's content layer moved over so its stickers
     * and text remain. The parent is not removed from its own container here.
     */
    public CollageView(CollageView parent, int layoutId) {
        super(parent.getContext());
        int i;

        scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getContext().getResources().getDisplayMetrics());
        // The size comes from the parent's last layout pass; before that pass both values are 0
        // and every frame would be laid out for a 0 by 0 collage.
        float width = parent.getWidth();
        float height = parent.getHeight();

        setViewBounds(this, parent.getLeft(), parent.getTop(), width, height);


        this.layoutId = layoutId;
        gap = (int) (6 * scale);

        // Frames are again added before any other child, so their tags run from 1 as in the other
        // full constructor.
        layoutPuzzle(layoutId, (int) width, (int) height, gap, true);

        // The same blank-bitmap pass as in the other full constructor; only frames are children at
        // this point.
        for (i = 0; i < getChildCount(); i++) {
            ClipImageElement frame = (ClipImageElement) getChildAt(i);
            Bitmap b = Bitmap.createBitmap(frame.getLayoutParams().width, frame.getLayoutParams().height, Bitmap.Config.ALPHA_8);
            frame.setImageOnly(b);
        }

        // The inner collage is built from the parent's context but sized and laid out for this
        // collage, so its tags and bounds match the new frames.
        innerCollage = new CollageView(parent.getContext(), layoutId);
        innerCollage.layoutPuzzle(layoutId, (int) width, (int) height, gap, true);
        addView(innerCollage);

        if (contentLayer == null) {
            // The layer is detached from the parent first, because an Android view can have only
            // one parent and addView throws when the child still has one.
            parent.removeView(parent.contentLayer);

            // The layer object and every sticker, text item and toolbar inside it carry over
            // unchanged; only its bounds are reset to the new size.
            contentLayer = parent.contentLayer;
            setViewBounds(contentLayer, 0, 0, width, height);

            addView(contentLayer);
        }
        infoOverlay = new InfoOverlay(parent.getContext());
        infoOverlay.setVisibility(View.GONE);
        setViewBounds(infoOverlay, 0, 0, width, 20 * scale);

        // A new info overlay is added to the reused layer; the parent's old one stays in that
        // layer as well.
        contentLayer.addView(infoOverlay);
    }

    /**
     * Stores the listener that attachItem's onTap and onStart tell about selected text items; null
     * turns those calls off.
     */
    public void setItemListener(SelectionListener l) {
        itemListener = l;
    }

    /**
     * Places any view by FrameLayout margins and a fixed size; floats are truncated, so (10.9,
     * 20.2, 99.9, 50.5) gives a 99 by 50 view at (10, 20). A new LayoutParams object replaces the
     * old one, so any other settings it held are dropped.
     */
    public void setViewBounds(View v, float x, float y, float w, float h) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w, (int) h);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;

        v.setLayoutParams(params);
    }

    /**
     * Turns rotate mode on for each frame whose containsPoint accepts the point and off for every
     * other frame, then redraws each one. Neighbouring frames overlap by the gap, so a point in
     * that strip can put two frames in rotate mode at once. Children that are not frames, such as
     * the inner collage or the content layer, are skipped.
     */
    public void selectFramesAt(float x, float y) {
        View v;
        ClipImageElement frame;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                frame = (ClipImageElement) v;

                if (frame.containsPoint(x, y)) {
                    frame.setRotateMode(true);
                } else {
                    frame.setRotateMode(false);
                }
                frame.invalidate();
            }
        }
    }

    /**
     * Turns rotate mode off on every ImageItem in the content layer and redraws it; children of
     * other types are skipped. It reads contentLayer, which the full constructors create.
     */
    private void clearStickerSelection() {
        View v;
        ImageItem s;

        for (int i = 0; i < contentLayer.getChildCount(); i++) {
            v = contentLayer.getChildAt(i);

            if (v instanceof ImageItem) {
                s = (ImageItem) v;

                s.setRotateMode(false);
                s.invalidate();
            }
        }
    }

    /**
     * Creates the shared toolbar on first use, adds it hidden to the content layer and sets its
     * listener; later calls only replace the listener. The gesture callbacks below also create the
     * toolbar in onStart when it is missing, and whichever runs first makes the single instance
     * that both then use.
     */
    public void setToolbarListener(FrameBounds l) {
        if (controlPanel != null) {
            controlPanel.setActionListener(l);
        } else {
            controlPanel = new OverlayToolbar(getContext());
            contentLayer.addView(controlPanel);
            controlPanel.setVisibility(View.GONE);

            controlPanel.setActionListener(l);
        }
    }

    /**
     * Replaces the completion listener; only text items wired by attachItem call it.
     */
    public void setCompletionListener(ActionCallback l) {
        completionListener = l;
    }

    /**
     * Wires a decor view's gestures to the shared toolbar and info overlay and selects the view
     * half a second later. onRelease, onHold and onMove call controlPanel without a null check, so
     * the toolbar must already exist, made by setToolbarListener or by an onStart on an active
     * view. onTap does nothing here.
     */
    void attachDecor(StickerView view) {

        GestureHandler listener;
        listener = new GestureHandler() {
            @Override
            public void onTap(CropView v, MotionEvent e) {

            }

            @Override
            public void onRelease(CropView v) {
                controlPanel.selectItem(null);
                infoOverlay.setVisibility(View.GONE);
            }

            // The toolbar follows the view only while it is active, but the overlay text is
            // refreshed either way; this callback does not change the overlay's visibility.
            @Override
            public void onHold(CropView v) {
                if (v.isActive())
                    controlPanel.selectItem(v);

                infoOverlay.updateInfo(v);
            }

            // Ending the gesture hides the overlay but leaves the toolbar on its item; only
            // onRelease clears the toolbar's item.
            @Override
            public void onEnd(CropView v) {
                infoOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onMove(CropView v)
            {
                if (v.isActive())
                    controlPanel.selectItem(v);

                infoOverlay.updateInfo(v);

            }

            @Override
            public void onStart(CropView v) {
                // Only an active view creates the toolbar when it is missing and becomes its item;
                // the overlay is shown for every view and stays visible until onRelease or onEnd
                // hides it.
                if (v.isActive()) {
                    if (controlPanel == null) {
                        controlPanel = new OverlayToolbar(getContext());
                        contentLayer.addView(controlPanel);
                    }
                    controlPanel.selectItem(v);
                }

                infoOverlay.setVisibility(View.VISIBLE);
                infoOverlay.updateInfo(v);
            }
        };
        view.setListener(listener);
        // new Handler() uses the looper of the calling thread, so this method has to run on a
        // thread with a looper, normally the UI thread; the select call runs 500 ms later on that
        // same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.select();
            }
        }, 500);
    }

    /**
     * Wires a photo frame's gestures to the toolbar. Unlike the item handlers it never writes
     * overlay text and hides the overlay in onStart; onHold and onMove only move the toolbar
     * selection, and onEnd does nothing.
     */
    void attachFrame(ClipImageElement frame) {
        GestureHandler listener;
        listener = new GestureHandler() {
            @Override
            public void onTap(CropView v, MotionEvent e) {}

            @Override
            public void onRelease(CropView v) {
                // Uses controlPanel without a null check, so the toolbar must have been made
                // earlier by setToolbarListener or an onStart on an active view.
                controlPanel.selectItem(null);

            }

            @Override
            public void onHold(CropView v) {
                if (v.isActive())
                    controlPanel.selectItem(v);
            }

            @Override
            public void onEnd(CropView v) {
            }

            @Override
            public void onMove(CropView v) {
                if (v.isActive())
                    controlPanel.selectItem(v);
            }

            @Override
            public void onStart(CropView v) {
                if (v.isActive()) {
                    if (controlPanel == null) {
                        controlPanel = new OverlayToolbar(getContext());
                        contentLayer.addView(controlPanel);
                    }
                    controlPanel.selectItem(v);
                }

                // Each bringToFront moves that child to the end of the draw order, so raising the
                // content layer, then backgroundView, then backgroundImage leaves backgroundImage
                // drawn last and the content layer just below the two image views.
                contentLayer.bringToFront();
                if (backgroundView != null) {
                    backgroundView.bringToFront();
                }
                if (backgroundImage != null) {
                    backgroundImage.bringToFront();
                }

                // Frame gestures never show the size readout, so the overlay is hidden as each one
                // starts.
                infoOverlay.setVisibility(View.GONE);

            }
        };
        frame.setListener(listener);
    }

    /**
     * Adds a 128 dp square decor view centred on px with its bottom edge at py. At scale 2 the
     * side is 256 px, so a drop at (500, 600) gives a view from (372, 344) to (628, 600). The view
     * is wired by attachDecor, which also selects it after 500 ms.
     */
    public void addDecorView(PhotoItem item, float px, float py) {
        float w = 128 * scale;

        StickerView view = new StickerView(getContext(), px - w / 2, py - w, w, w, item.thumbnail);
        view.viewId = item.id;

        contentLayer.addView(view);
        attachDecor(view);

        // Raising the layer after adding keeps the new view above the frames even when a frame was
        // raised over the layer earlier.
        contentLayer.bringToFront();
    }

    /**
     * Receives text selections from attachItem; may be null, and every use checks for that.
     */
    SelectionListener itemListener;
    /**
     * Single toolbar shared by all items and frames, null until setToolbarListener or the first
     * onStart on an active view creates it.
     */
    OverlayToolbar controlPanel;

    /**
     * Wires a text item. It differs from the sticker wiring in three places: onTap and onStart
     * report the text to itemListener, onTap also calls onSelectionChanged, and onEnd calls
     * completionListener before hiding the overlay.
     */
    void attachItem(TextElement s) {

        GestureHandler listener;
        listener = new GestureHandler() {
            @Override
            public void onRelease(CropView v) {
                controlPanel.selectItem(null);
                infoOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onTap(CropView v, MotionEvent e) {
                // The instanceof check lets the handler take any CropView while only text items
                // are reported.
                if (itemListener != null && v instanceof TextElement) {
                    itemListener.onTextSelected((TextElement) v);
                    itemListener.onSelectionChanged();
                }
            }

            @Override
            public void onHold(CropView v) {
                if (v.isActive())
                    controlPanel.selectItem(v);

                infoOverlay.updateInfo(v);
            }

            // completionListener runs on each onEnd, before the overlay is hidden, and is skipped
            // when null.
            @Override
            public void onEnd(CropView v) {
                if (completionListener != null)
                    completionListener.onAction();

                infoOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onMove(CropView v) {
                if (v.isActive())
                    controlPanel.selectItem(v);

                infoOverlay.updateInfo(v);
            }

            @Override
            public void onStart(CropView v) {

                // Only an active item becomes the toolbar's item and is reported as selected text;
                // the overlay is shown for any item.
                if (v.isActive()) {
                    if (controlPanel == null) {
                        controlPanel = new OverlayToolbar(getContext());
                        contentLayer.addView(controlPanel);
                    }
                    controlPanel.selectItem(v);

                    if (itemListener != null && v instanceof TextElement) {
                        itemListener.onTextSelected((TextElement) v);
                    }
                }
                infoOverlay.setVisibility(View.VISIBLE);
                infoOverlay.updateInfo(v);
            }
        };
        s.setListener(listener);
    }

    /**
     * The item goes into the content layer, so it draws above the frames and moves with the layer
     * when the copy constructor takes it over; attachItem then gives it its gesture handler.
     */
    public void addItem(TextElement s) {
        contentLayer.addView(s);
        attachItem(s);
    }

    /**
     * Wires an ImageItem sticker. A tap passes the negation of its locked field to setLocked, and
     * onStart and onMove also raise the overlay so it stays above stickers added after it. After
     * wiring, every sticker is deselected at once and the new sticker's select call runs 500 ms
     * later.
     */
    void attachSticker(ImageItem s) {
        GestureHandler listener;
        listener = new GestureHandler() {
            @Override
            public void onTap(CropView v, MotionEvent e) {
                // Each tap passes the opposite of the current locked field to setLocked.
                v.setLocked(!v.locked);
            }

            @Override
            public void onRelease(CropView v) {
                controlPanel.selectItem(null);
                infoOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onHold(CropView v) {
                if (v.isActive())
                    controlPanel.selectItem(v);

                infoOverlay.updateInfo(v);
            }

            @Override
            public void onEnd(CropView v) {
                infoOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onMove(CropView v) {
                if (v.isActive())
                    controlPanel.selectItem(v);

                infoOverlay.updateInfo(v);
                // Stickers added to the content layer after the overlay would otherwise draw over
                // it.
                infoOverlay.bringToFront();
            }

            @Override
            public void onStart(CropView v) {
                if (v.isActive()) {
                    if (controlPanel == null) {
                        controlPanel = new OverlayToolbar(getContext());
                        contentLayer.addView(controlPanel);
                    }
                    controlPanel.selectItem(v);
                }

                infoOverlay.setVisibility(View.VISIBLE);
                infoOverlay.updateInfo(v);
                infoOverlay.bringToFront();
            }
        };
        s.setListener(listener);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                s.select();
            }
        }, 500);

        // Runs right away, before the posted select, so the clearing comes first and the new
        // sticker's select comes after it.
        clearStickerSelection();
    }

    /**
     * Drops a photo item at (px, py). Content-layer children are tested in child order and the
     * first ImageItem whose containsPoint accepts the point gets its masks replaced while keeping
     * its place and size. On a miss a new 136 dp square is made with the point 65 dp from its left
     * and top edges: at scale 2 it is 272 px wide and a drop at (400, 400) puts its corner at
     * (270, 270).
     */
    public void placeSticker(PhotoItem item, float px, float py) {
        View v;
        ImageItem s;

        // A hit on an item in the content layer replaces that item's image instead of adding a new
        // one.
        for (int i = 0; i < contentLayer.getChildCount(); i++) {
            v = contentLayer.getChildAt(i);

            if (v instanceof ImageItem) {
                s = (ImageItem) v;

                if (s.containsPoint(px, py)) {
                    s.setMasks(item.id, null, item.thumbnail);
                    // Every sticker is deselected before the hit one's select runs, so the hit one
                    // is selected last.
                    clearStickerSelection();
                    s.select();
                    return;
                }
            }
        }

        // The offsets are 65 dp while the side is 136 dp, so the drop point is not the exact
        // centre: at scale 1 the sticker spans px - 65 to px + 71 in both directions.
        s = new ImageItem(getContext(), px - 65 * scale, py - 65 * scale, 136 * scale, 136 * scale, null);
        contentLayer.addView(s);
        s.setMasks(item.id, null, item.thumbnail);

        attachSticker(s);
    }

    /**
     * Same placement and wiring as the miss branch of placeSticker, but a new sticker is always
     * added, even over an existing one.
     */
    public void addSticker(PhotoItem m, float px, float py) {
        ImageItem s = new ImageItem(getContext(), px - 65 * scale, py - 65 * scale, 136 * scale, 136 * scale, null);
        contentLayer.addView(s);
        s.setMasks(m.id, null, m.thumbnail);

        attachSticker(s);
    }

    /**
     * Drops a photo item and keeps its thumbnail's aspect ratio. On a hit the sticker keeps its
     * width and its height is recomputed; on a miss a sticker 136 dp wide is made, centred on px
     * with its bottom edge at py. The thumbnail must be non-null with a width above zero, since
     * both branches divide by it.
     */
    public void placeStickerAt(PhotoItem item, float px, float py) {
        View v;
        ImageItem s;

        for (int i = 0; i < contentLayer.getChildCount(); i++) {
            v = contentLayer.getChildAt(i);

            if (v instanceof ImageItem) {
                s = (ImageItem) v;

                if (s.containsPoint(px, py)) {
                    s.setMasks(item.id, item.thumbnail, item.preview);
                    float w = s.width;
                    // w is a float, so this is float arithmetic: a 272 px wide sticker given a 400
                    // by 300 thumbnail becomes 272 by 204.
                    float h = w * item.thumbnail.getHeight() / item.thumbnail.getWidth();
                    s.resize(w, h);
                    clearStickerSelection();
                    s.select();
                    return;
                }
            }
        }
        float w = 136 * scale;
        float h = 136 * scale;

        // Square thumbnails keep the 136 dp square; others scale the height from the width, so at
        // scale 2 a 200 by 100 thumbnail gives 272 by 136.
        if (item.thumbnail.getWidth() != item.thumbnail.getHeight()) {
            h = item.thumbnail.getHeight() * w / item.thumbnail.getWidth();
        }

        // Moves the anchor from the drop point to the top-left corner: half the width to the left
        // and the full height up, so the point ends at the middle of the bottom edge.
        px = px - w / 2;
        py = py - h;

        s = new ImageItem(getContext(), px, py, w, h, null);
        contentLayer.addView(s);
        s.setMasks(item.id, item.thumbnail, item.preview);

        attachSticker(s);
    }

    /**
     * Like placeSticker but for a raw bitmap: a hit swaps the bitmap of the first ImageItem under
     * the point, keeping its place and size. A miss adds a 136 dp square whose left edge is 65 dp
     * before px and whose bottom edge is at py; at scale 2 a drop at (400, 400) gives a 272 px
     * square with its corner at (270, 128).
     */
    public void placeBitmapAt(Bitmap bitmap, float px, float py) {
        View v;
        ImageItem s;

        for (int i = 0; i < contentLayer.getChildCount(); i++) {
            v = contentLayer.getChildAt(i);

            if (v instanceof ImageItem) {
                s = (ImageItem) v;

                if (s.containsPoint(px, py)) {
                    s.setBitmap(bitmap);
                    clearStickerSelection();
                    s.select();
                    return;
                }
            }
        }

        float w = 136 * scale;
        float h = 136 * scale;

        ImageItem item = new ImageItem(getContext(), px - 65 * scale, py - h, w, h, bitmap);
        contentLayer.addView(item);

        attachSticker(item);
    }

    /**
     * Always adds a new sticker; its placement matches the miss branch of placeBitmapAt.
     */
    public void addBitmapAt(Bitmap bitmap, float px, float py) {
        float w = 136 * scale;
        float h = 136 * scale;

        ImageItem s = new ImageItem(getContext(), px - 65 * scale, py - h, w, h, bitmap);
        contentLayer.addView(s);

        attachSticker(s);
    }

    /**
     * Shows a full-size image stretched with FIT_XY. The ImageView is made once and reused, so
     * later calls only swap the bitmap. Afterward backgroundView and then backgroundImage are
     * raised, leaving the background image as the last child, above the frames and the content
     * layer.
     */
    public void setBackgroundBitmap(Bitmap bmp) {
        if (backgroundImage == null) {
            backgroundImage = new ImageView(getContext());

            backgroundImage.setImageBitmap(bmp);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // MATCH_PARENT in both directions makes the image cover the whole collage, also after
            // later size changes.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            backgroundImage.setLayoutParams(params);

            addView(backgroundImage);
        } else {
            backgroundImage.setImageBitmap(bmp);
        }
        if (backgroundView != null) {
            backgroundView.bringToFront();
        }

        if (backgroundImage != null) {
            backgroundImage.bringToFront();
        }

    }

    /**
     * This returns the first frame's strokeColor, or -1 when there are no frames.
     */
    public int getBorderColor() {
        View v;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ClipImageElement frame = (ClipImageElement) v;
                return frame.strokeColor;
            }
        }
        return -1;
    }

    /**
     * Sets the stroke color on every frame, redraws each one, and repeats the call on the inner
     * collage so the highlight layer uses the same color. An inner collage made by the
     * two-argument constructor has no inner collage of its own, so the recursion is one level
     * deep.
     */
    public void setBorderColor(int color) {
        View v;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ClipImageElement frame = (ClipImageElement) v;

                frame.setStrokeColor(color);
                frame.invalidate();
            }
        }
        if (innerCollage != null) {
            innerCollage.setBorderColor(color);
        }
    }

    /**
     * Gives every frame the same tile bitmap, here and in the inner collage, and redraws the
     * collage; this method hands the same bitmap object to every frame.
     */
    public void setAllFrameBitmaps(Bitmap bitmap) {
        View v;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ClipImageElement frame = (ClipImageElement) v;

                frame.setTileBitmap(bitmap);
            }
        }
        if (innerCollage != null) {
            innerCollage.setAllFrameBitmaps(bitmap);
        }
        invalidate();
    }

    /**
     * Reads the corner count of the first frame in child order and treats it as shared by all
     * frames, which setCornerCount keeps true; a collage with no frames gives 0.
     */
    public int getCornerCount() {
        View v;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ClipImageElement frame = (ClipImageElement) v;
                return frame.cornerCount;
            }
        }
        return 0;
    }

    /**
     * Applies the corner count to every frame here and in the inner collage, redrawing each frame
     * and then this view.
     */
    public void setCornerCount(int cornerCount) {
        View v;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {

                ClipImageElement frame = (ClipImageElement) v;

                frame.setCornerCount(cornerCount);
                frame.invalidate();
            }
        }
        if (innerCollage != null) {
            innerCollage.setCornerCount(cornerCount);
        }
        invalidate();
    }

    /**
     * Re-lays out the existing frames for a new gap and size without moving or resizing this view;
     * create is false, so frames are matched by tag and none are added. The inner collage gets the
     * same values so its frames keep matching the outer ones.
     */
    public void resizeLayout(int gap, int w, int h) {
        int i;
        View v;

        this.gap = gap;

        layoutPuzzle(layoutId, w, h, gap, false);
        if (innerCollage != null) {
            innerCollage.resizeLayout(gap, w, h);
        }

        // Each frame is invalidated so it redraws with its new bounds and stroke width.
        for (i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ((ClipImageElement) v).invalidate();
            }
        }
    }

    /**
     * Changes only the gap and keeps the current size. The size comes from the last layout pass,
     * so before the first pass both are 0 and the frames would be laid out for a 0 by 0 collage.
     */
    public void setGap(int gap) {
        int i;
        View v;

        this.gap = gap;

        int w = getWidth();
        int h = getHeight();

        layoutPuzzle(layoutId, w, h, gap, false);
        // The inner collage is updated with this view's size through resizeLayout, so both layers
        // use the same numbers.
        if (innerCollage != null) {
            innerCollage.resizeLayout(gap, w, h);
        }

        for (i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ((ClipImageElement) v).invalidate();
            }
        }
    }

    public int getGap() {
        return gap;
    }

    /**
     * Applies a Rect2 whose fields are read as left, top, width and height: right and bottom set
     * the size, not an edge. Rect2(188, 0, 412, 600) gives a 412 by 600 view 188 px from the left,
     * ending at x = 600.
     */
    private void setLayoutBox(View v, Rect2 box) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(box.right, box.bottom);
        params.leftMargin = box.left;
        params.topMargin = box.top;

        params.height = box.bottom;
        params.width = box.right;
        v.setLayoutParams(params);
    }


    /**
     * Image view set by setOverlayBitmap and shown with CENTER_CROP over the whole collage; after
     * frame touches it is raised just below backgroundImage.
     */
    ImageView backgroundView;

    /**
     * Creates the overlay image view once and swaps its bitmap on later calls; it is then raised,
     * and the background image is raised after it, so backgroundImage stays the last child
     * whenever it exists.
     */
    public void setOverlayBitmap(Bitmap bmp) {
        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());

            backgroundView.setImageBitmap(bmp);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            backgroundView.setLayoutParams(params);
            backgroundView.setAlpha(70);

            addView(backgroundView);
        } else {
            backgroundView.setImageBitmap(bmp);
        }
        if (backgroundView != null) {
            backgroundView.bringToFront();
        }

        if (backgroundImage != null) {
            backgroundImage.bringToFront();
        }
    }

    /**
     * Adds the touch listener that drives selection and drag-swap for one frame. The three
     * callbacks share state only through the inner collage's highlight flags: onTouchDown with a
     * null event marks v's mirror, onTouchMove marks the other inner frame under the finger, and
     * onTouchUp reads the marks, clears them and swaps the bitmaps of the two matching outer
     * frames.
     */
    private void attachFrameListeners(final ClipImageElement v) {

        if (!dragEnabled) {
            v.setListener(new TouchListener() {

                @Override
                public boolean onTouchDown(View view, MotionEvent event) {
                    // When the event is null, v's mirror frame in innerCollage is marked.
                    // innerCollage must be non-null on this path and in onTouchUp and
                    // onTouchMove, because none of them checks it.
                    if (event != null) {
                        float x = event.getX();
                        float y = event.getY();

                        // A press outside v selects whichever other frame lies under the point,
                        // after converting between v's local coordinates and each frame's local
                        // coordinates.
                        if (!v.containsPoint(x, y)) {
                            // Converts the touch from v's coordinates to the collage's coordinates
                            // once; each candidate frame then converts that point into its own
                            // coordinates before testing it.
                            Point p = v.toParentPoint((int) x, (int) y);

                            View child;
                            ClipImageElement frame;
                            Point p2;

                            for (int i = 0; i < getChildCount(); i++) {
                                child = getChildAt(i);

                                if (child instanceof ClipImageElement && child != v) {
                                    frame = (ClipImageElement) child;
                                    p2 = frame.toLocalPoint(p);

                                    if (frame.containsPoint(p2.x, p2.y)) {

                                        // Each other frame that accepts the point is selected and
                                        // raised, and the inner collage is raised again after it
                                        // so the highlight layer stays above the photos.
                                        frame.select();
                                        frame.bringToFront();

                                        if (innerCollage != null) {
                                            innerCollage.bringToFront();
                                        }
                                    }
                                }
                            }

                            // These layers are raised in the same order as in the inside branch,
                            // so the stacking ends the same whichever way the press went.
                            contentLayer.bringToFront();
                            if (backgroundView != null) {
                                backgroundView.bringToFront();
                            }

                            if (backgroundImage != null) {
                                backgroundImage.bringToFront();
                            }
                        } else {
                            // A press inside v selects it and raises it, then the inner collage,
                            // content layer, overlay and background image are raised in that
                            // order, so those layers stay above it.
                            v.select();
                            v.bringToFront();

                            if (innerCollage != null) {
                                innerCollage.bringToFront();
                            }

                            contentLayer.bringToFront();
                            if (backgroundView != null) {
                                backgroundView.bringToFront();
                            }

                            if (backgroundImage != null) {
                                backgroundImage.bringToFront();
                            }
                        }
                    } else {
                        View child;
                        ClipImageElement frame;

                        // Marks only the inner frame whose tag equals v's and clears every other
                        // mark, so with unique tags the drag starts with v's mirror as the only
                        // mark; the toast then shows a fixed hint.
                        for (int i = 0; i < innerCollage.getChildCount(); i++) {
                            child = innerCollage.getChildAt(i);

                            if (child instanceof ClipImageElement) {
                                frame = (ClipImageElement) child;

                                if (frame.tag2 == v.tag2) {
                                    frame.setHighlighted(true);
                                } else {
                                    frame.setHighlighted(false);
                                }
                            }
                        }

                        Toast.makeText(CollageView.this.getContext(),
                                "Drag and move photo to other frames!", Toast.LENGTH_LONG).show();
                    }
                    invalidate();
                    return true;
                }

                @Override
                public boolean onTouchUp(View view, MotionEvent event) {

                    View child;
                    ClipImageElement frame;

                    // tag1 takes the first highlighted inner frame in child order and tag2 the
                    // last highlighted one after it; -1 means none was found. With one mark tag2
                    // stays -1 and nothing is swapped; with three marks the middle one is ignored.
                    ClipImageElement v1 = null, v2 = null;
                    int tag1 = -1, tag2 = -1;

                    for (int i = 0; i < innerCollage.getChildCount(); i++) {
                        child = innerCollage.getChildAt(i);

                        if (child instanceof ClipImageElement) {
                            frame = (ClipImageElement) child;

                            if (frame.isHighlighted()) {
                                if (tag1 == -1) {
                                    tag1 = frame.tag2;
                                } else {
                                    tag2 = frame.tag2;
                                }
                                // Marks are cleared as they are read, so the next drag starts with
                                // no marks whether or not a swap happens.
                                frame.setHighlighted(false);
                            }
                        }
                    }
                    // The two tags are then mapped back to outer frames, and both tags must be set
                    // and differ. Example: v tagged 2 was marked at touch down and the finger
                    // moved onto frame 4's mirror, so tag1 = 2, tag2 = 4, and frames 2 and 4 trade
                    // bitmaps.
                    if (tag1 != tag2 && tag1 != -1 && tag2 != -1) {
                        for (int i = 0; i < getChildCount(); i++) {
                            child = getChildAt(i);

                            if (child instanceof ClipImageElement) {
                                frame = (ClipImageElement) child;

                                if (frame.tag2 == tag1) {
                                    v1 = frame;
                                }
                                if (frame.tag2 == tag2) {
                                    v2 = frame;
                                }
                            }
                        }
                    }

                    // swap the photos of the two marked frames
                    if (v1 != null && v2 != null && v1 != v2) {
                        // v1's bitmap is held in a local before v1 is overwritten; without it both
                        // frames would end with v2's bitmap.
                        Bitmap b = v1.getBitmap();
                        v1.setBitmapOrBlank(v2.getBitmap());
                        v2.setBitmapOrBlank(b);
                    }

                    invalidate();
                    return true;
                }

                @Override
                public boolean onTouchMove(View view, MotionEvent event) {
                    // Moves that stay inside v leave every mark as it is.
                    float x = event.getX();
                    float y = event.getY();

                    if (!v.containsPoint(x, y)) {
                        Point p = v.toParentPoint((int) x, (int) y);

                        View child;
                        ClipImageElement frame;
                        Point p2;

                        // The inner frames share the outer frames' template, size and tags, so
                        // testing the point against them gives the same hit as testing the outer
                        // frames. v's own mirror is skipped, which keeps any mark set on it at
                        // touch down.
                        for (int i = 0; i < innerCollage.getChildCount(); i++) {
                            child = innerCollage.getChildAt(i);

                            if (child instanceof ClipImageElement) {
                                frame = (ClipImageElement) child;

                                if (frame.tag2 != v.tag2) {
                                    p2 = frame.toLocalPoint(p);

                                    if (frame.containsPoint(p2.x, p2.y)) {
                                        frame.setHighlighted(true);
                                    } else {

                                        frame.setHighlighted(false);
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Counts frame children only; the inner collage, the content layer and the background image
     * views are not counted. Template 80 gives 9.
     */
    public int countFrames() {
        int count = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ++count;
            }
        }

        return count;
    }

    // resizes the collage around its current center
    public void resizeCentered(int w, int h) {
        // getWidth() / 2 is integer division done before the float add: at x = 100 with width 601
        // the centre is 400, not 400.5.
        float cx = getX() + getWidth() / 2;
        float cy = getY() + getHeight() / 2;

        // The new box keeps that centre: resizing to 400 by 300 around (400, 250) puts the corner
        // at (200, 100).
        setViewBounds(this, cx - w / 2, cy - h / 2, w, h);

        // Frames are moved, not rebuilt, so each keeps its bitmap and listeners.
        layoutPuzzle(layoutId, w, h, gap, false);
        if (innerCollage != null) {
            // Only a collage with an inner collage rescales each frame's image to its new bounds;
            // a bare inner collage just moves its frames.
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);

                if (v instanceof ClipImageElement) {
                    ((ClipImageElement) v).rescaleImage();
                }
            }
            // The recursive call centres the inner collage around its own position, so the next
            // line puts it back at (0, 0) with the new size, exactly over this collage's frames.
            innerCollage.resizeCentered(w, h);
            setViewBounds(innerCollage, 0, 0, w, h);
        }
    }

    /**
     * Adds a frame from plain coordinates. Its tag is the child count right after adding, so the
     * first frame added to an empty collage is tag 1, the second tag 2, and so on; layoutPuzzle's
     * update branch finds frames by these numbers, and any child added earlier would offset every
     * tag.
     */
    private void addFrame(int x, int y, int w, int h, int strokeWidth) {
        ClipImageElement frame = new ClipImageElement(getContext(), strokeWidth, w, h);
        addView(frame);
        // frames are tagged with their position among the children
        frame.tag2 = getChildCount();
        setViewBounds(frame, x, y, w, h);

        // Only a working collage gives the frame a blank ALPHA_8 bitmap of its size and wires both
        // the touch listener and the gesture handler; inner-collage frames get neither.
        if (autoFillEnabled) {
            frame.setImageOnly(Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8));
            attachFrameListeners(frame);
            attachFrame(frame);
        }
    }

    /**
     * Same as addFrame but from a Rect2 read as left, top, width and height; it returns the frame
     * so the shape helpers can give it a path or a point list.
     */
    private ClipImageElement createFrame(Rect2 box, int strokeWidth) {
        ClipImageElement frame = new ClipImageElement(getContext(), strokeWidth, box.right, box.bottom);
        addView(frame);
        frame.tag2 = getChildCount();
        // The frame was already sized from box.right and box.bottom in its constructor, which are
        // its width and height; this sets its place as well.
        setLayoutBox(frame, box);

        if (autoFillEnabled) {
            frame.setImageOnly(Bitmap.createBitmap(box.right, box.bottom, Bitmap.Config.ALPHA_8));
            attachFrameListeners(frame);
            attachFrame(frame);
        }
        return frame;
    }


    /**
     * Lays out the frames of the given puzzle template. When create is true the frames are added,
     * otherwise the existing frames (matched by their tag) are moved to their new bounds.
     */
    public void layoutPuzzle(int puzzle, int w, int h, int gap, boolean create) {
        // The stored gap follows the last layout, so later setters that reuse it and saveState see
        // this value.
        this.gap = gap;
        if (puzzle == 0) {
            // Templates 0, 1 and every unknown number give one frame over the whole view. The
            // update branch moves only the frame tagged 1 but sets the stroke width on every frame
            // present.
            if (create) {
                addFrame(0, 0, w, h, gap);
            } else {
                // Update branch: walk all children, match frames by tag and move each to its new
                // bounds for that tag; frames with tags this template does not use keep their old
                // bounds.
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w, h);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 1) {
            // The same single full-size frame as template 0.
            if (create) {
                addFrame(0, 0, w, h, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w, h);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 2) {
            // Two columns. Each frame after the first reaches back by the gap into its left
            // neighbour, so neighbours overlap by exactly the gap, which is also each frame's
            // stroke width. For 600 by 400 with a 12 px gap, frame 1 spans x 0 to 300 and frame 2
            // spans 288 to 600.
            Rect2 box1 = new Rect2(0, 0, w / 2, h);
            Rect2 box2 = new Rect2(w / 2 - gap, 0, w / 2
                    + gap, h);

            // Frames are created in box order, so box1 becomes tag 1 and box2 tag 2, which the
            // update branch relies on.
            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }

                        clipImageView.setStrokeWidth(gap);

                    }
                }
            }

        } else if (puzzle == 3) {
            // Left third and right two thirds: for w = 600 and a 12 px gap frame 1 is 200 wide and
            // frame 2 starts at 188 and is 412 wide. Using w - w / 3 rather than w * 2 / 3 makes
            // the right frame end at w when w is not a multiple of 3: for w = 601 it is 413 wide
            // and still ends at 601.
            if (create) {
                addFrame(0, 0, w / 3, h, gap);
                addFrame(w / 3 - gap, 0, w - w / 3 + gap,
                        h, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 3, h);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, w / 3 - gap, 0, w
                                            - w / 3 + gap, h);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 4) {
            // Top half and bottom half; frame 2 starts one gap above the middle and is h / 2 + gap
            // tall, so for h = 400 and a 12 px gap it covers y 188 to 400.
            if (create) {
                addFrame(0, 0, w, h / 2, gap);
                addFrame(0, h / 2 - gap, w, h / 2 + gap, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w, h / 2);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h / 2 - gap, w, h / 2 + gap);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 5) {
            // Top third and bottom two thirds, the vertical form of template 3.
            if (create) {
                addFrame(0, 0, w, h / 3, gap);
                addFrame(0, h / 3 - gap, w, h - h / 3 + gap, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w, h / 3);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h / 3 - gap, w, h - h / 3 + gap);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 6) {
            // Left half split into top and bottom quarters (tags 1 and 2) beside a full-height
            // right half (3).
            if (create) {
                addFrame(0, 0, w / 2, h / 2, gap);
                addFrame(0, h / 2 - gap, w / 2, h / 2 + gap, gap);
                addFrame(w / 2 - gap, 0, w / 2 + gap, h, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 2, h / 2);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h / 2 - gap, w / 2, h / 2 + gap);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, w / 2 - gap, 0, w / 2 + gap, h);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 7) {
            // Full-height left third (1); the right two thirds are split into a top half (2) and a
            // bottom half (3).
            if (create) {
                addFrame(0, 0, w / 3, h, gap);
                addFrame(w / 3 - gap, 0, w - w / 3 + gap,
                        h / 2, gap);
                addFrame(w / 3 - gap, h / 2 - gap, w - w / 3
                        + gap, h / 2 + gap, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 3, h);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, w / 3 - gap, 0,
                                    w - w / 3 + gap, h / 2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, w / 3 - gap,
                                    h / 2 - gap, w - w / 3 + gap, h / 2
                                            + gap);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 8) {
            // Full-width top half (1); the bottom half is split into a left quarter (2) and a
            // right quarter (3).
            if (create) {
                addFrame(0, 0, w, h / 2, gap);
                addFrame(0, h / 2 - gap, w / 2, h / 2 + gap, gap);
                addFrame(w / 2 - gap, h / 2 - gap, w / 2 + gap, h / 2 + gap,
                        gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w, h / 2);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h / 2 - gap, w / 2, h / 2 + gap);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, w / 2 - gap,
                                    h / 2 - gap, w / 2 + gap, h / 2
                                            + gap);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 9) {
            // Top-left quarter (1), full-width bottom half (2) and top-right quarter (3); the
            // top-right frame is created last, so it is tag 3 although it sits next to frame 1.
            if (create) {
                addFrame(0, 0, w / 2, h / 2, gap);
                addFrame(0, h / 2 - gap, w, h / 2 + gap, gap);
                addFrame(w / 2 - gap, 0, w / 2 + gap, h / 2,
                        gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 2, h / 2);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h / 2 - gap, w, h / 2 + gap);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, w / 2 - gap,
                                    0, w / 2 + gap, h / 2);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 10) {
            // Full-width top two thirds (1) over a bottom third split into halves (2 and 3); for h
            // = 600 and a 12 px gap, frames 2 and 3 start at y 388 and are 212 tall.
            if (create) {
                addFrame(0, 0, w, h * 2 / 3, gap);
                addFrame(0, h * 2 / 3 - gap, w / 2, h - h * 2 / 3 + gap, gap);
                addFrame(w / 2 - gap, h * 2 / 3 - gap, w / 2 + gap, h - h * 2 / 3 + gap, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w, h * 2 / 3);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h * 2 / 3 - gap, w / 2, h - h * 2 / 3 + gap);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, w / 2 - gap, h * 2 / 3 - gap, w / 2 + gap, h - h * 2 / 3 + gap);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 11) {
            // Left third split into top and bottom halves (1 and 2) beside a full-height right two
            // thirds (3).
            if (create) {
                addFrame(0, 0, w / 3, h / 2, gap);
                addFrame(0, h / 2 - gap, w / 3, h / 2 + gap, gap);
                addFrame(w / 3 - gap, 0, w - w / 3 + gap, h, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 3, h / 2);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h / 2 - gap, w / 3, h / 2 + gap);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, w / 3 - gap, 0, w - w / 3 + gap, h);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 12) {
            // Three equal columns; for w = 600 and a 12 px gap they span 0 to 200, 188 to 400 and
            // 388 to 600, the last width being w - w * 2 / 3 + gap so the row ends at w.
            if (create) {
                addFrame(0, 0, w / 3, h, gap);
                addFrame(w / 3 - gap, 0, w / 3 + gap, h, gap);
                addFrame(w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 3, h);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, w / 3 - gap, 0, w / 3 + gap, h);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 13) {
            // Three equal rows, the vertical form of template 12.
            if (create) {
                addFrame(0, 0, w, h / 3, gap);
                addFrame(0, h / 3 - gap, w, h / 3 + gap, gap);
                addFrame(0, h * 2 / 3 - gap, w, h - h * 2 / 3 + gap, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w, h / 3);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h / 3 - gap, w, h / 3 + gap);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, 0, h * 2 / 3 - gap, w, h - h * 2 / 3 + gap);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 14) {
            // Two by two grid tagged row by row: top-left 1, top-right 2, bottom-left 3,
            // bottom-right 4.
            if (create) {
                addFrame(0, 0, w / 2, h / 2, gap);
                addFrame(w / 2 - gap, 0, w / 2 + gap, h / 2, gap);
                addFrame(0, h / 2 - gap, w / 2, h / 2 + gap, gap);
                addFrame(w / 2 - gap, h / 2 - gap, w / 2 + gap, h / 2 + gap, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 2, h / 2);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, w / 2 - gap, 0, w / 2 + gap, h / 2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, 0, h / 2 - gap, w / 2, h / 2 + gap);
                        }
                        if (clipImageView.tag2 == 4) {
                            setViewBounds(clipImageView, w / 2 - gap, h / 2 - gap, w / 2 + gap, h / 2 + gap);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 15) {
            // Left third split into three rows (1 to 3) beside a full-height right two thirds (4).
            if (create) {
                addFrame(0, 0, w / 3, h / 3, gap);
                addFrame(0, h / 3 - gap, w / 3, h / 3 + gap, gap);
                addFrame(0, h * 2 / 3 - gap, w / 3, h - h * 2 / 3 + gap, gap);
                addFrame(w / 3 - gap, 0, w - w / 3 + gap, h, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 3, h / 3);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h / 3 - gap, w / 3, h / 3 + gap);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, 0, h * 2 / 3 - gap, w / 3, h - h * 2 / 3 + gap);
                        }
                        if (clipImageView.tag2 == 4) {
                            setViewBounds(clipImageView, w / 3 - gap, 0, w - w / 3 + gap, h);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 16) {
            // Left third split into two rows (1 and 2), then a full-height middle third (3) and
            // right third (4).
            if (create) {
                addFrame(0, 0, w / 3, h / 2, gap);
                addFrame(0, h / 2 - gap, w / 3, h / 2 + gap, gap);
                addFrame(w / 3 - gap, 0, w / 3 + gap, h, gap);
                addFrame(w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 3, h / 2);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, 0, h / 2 - gap, w / 3, h / 2 + gap);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, w / 3 - gap, 0, w / 3 + gap, h);
                        }
                        if (clipImageView.tag2 == 4) {
                            setViewBounds(clipImageView, w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 17) {
            // Full-height left and middle thirds (1 and 2); the right third is split into top and
            // bottom halves (3 and 4).
            if (create) {
                addFrame(0, 0, w / 3, h, gap);
                addFrame(w / 3 - gap, 0, w / 3 + gap, h, gap);
                addFrame(w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h / 2, gap);
                addFrame(w * 2 / 3 - gap, h / 2 - gap, w - w * 2 / 3 + gap, h / 2 + gap, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w / 3, h);
                        }
                        if (clipImageView.tag2 == 2) {
                            setViewBounds(clipImageView, w / 3 - gap, 0, w / 3 + gap, h);
                        }
                        if (clipImageView.tag2 == 3) {
                            setViewBounds(clipImageView, w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h / 2);
                        }
                        if (clipImageView.tag2 == 4) {
                            setViewBounds(clipImageView, w * 2 / 3 - gap, h / 2 - gap, w - w * 2 / 3 + gap, h / 2 + gap);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 18) {
            // From here the rectangle templates build their Rect2 boxes once and share them
            // between the create and update branches. This one has a full-height left third (1), a
            // middle third split into a top half (2) and a bottom half (4), and a full-height
            // right third (3); at 600 by 600 with a 12 px gap frame 4 covers x 188 to 400 and y
            // 288 to 600.
            Rect2 box1 = new Rect2(0, 0, w / 3, h);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 2);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h);
            Rect2 box4 = new Rect2(w / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 19) {
            // Top third split into a left half (1) and a right half (4), above a full-width middle
            // third (2) and bottom third (3).
            Rect2 box1 = new Rect2(0, 0, w / 2, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w, h - h * 2 / 3 + gap);
            Rect2 box4 = new Rect2(w / 2 - gap, 0, w / 2 + gap, h / 3);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 20) {
            // Full-width top third (1) and bottom third (3); the middle third is split into a left
            // half (2) and a right half (4).
            Rect2 box1 = new Rect2(0, 0, w, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 2, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w, h - h * 2 / 3 + gap);
            Rect2 box4 = new Rect2(w / 2 - gap, h / 3 - gap, w / 2 + gap, h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        clipImageView.setStrokeWidth(gap);

                    }
                }
            }

        } else if (puzzle == 21) {
            // Full-width top and middle thirds (1 and 2) over a bottom third split into halves (3
            // and 4).
            Rect2 box1 = new Rect2(0, 0, w, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 2, h - h * 2 / 3 + gap);
            Rect2 box4 = new Rect2(w / 2 - gap, h * 2 / 3 - gap, w / 2 + gap, h - h * 2 / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 22) {
            // Two rows with opposite splits: the top row is a third (1) then two thirds (2), the
            // bottom row two thirds (3) then a third (4). For w = 600 and a 12 px gap the top
            // overlap strip is x 188 to 200 and the bottom one x 388 to 400.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 2);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h / 2);
            Rect2 box3 = new Rect2(0, h / 2 - gap, w * 2 / 3, h / 2 + gap);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 23) {
            // Mirror of template 22: the top row is two thirds (1) then a third (2), the bottom
            // row a third (3) then two thirds (4).
            Rect2 box1 = new Rect2(0, 0, w * 2 / 3, h / 2);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 2);
            Rect2 box3 = new Rect2(0, h / 2 - gap, w / 3, h / 2 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h / 2 - gap, w * 2 / 3 + gap, h / 2 + gap);
            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 24) {
            // Two half-width columns cut at different heights: the left column is a third (1) over
            // two thirds (3), the right column two thirds (2) over a third (4). At h = 600 with a
            // 12 px gap frame 3 spans y 188 to 600 and frame 4 y 388 to 600.
            Rect2 box1 = new Rect2(0, 0, w / 2, h / 3);
            Rect2 box2 = new Rect2(w / 2 - gap, 0, w / 2 + gap, h * 2 / 3);
            Rect2 box3 = new Rect2(0, h / 3 - gap, w / 2, h * 2 / 3 + gap);
            Rect2 box4 = new Rect2(w / 2 - gap, h * 2 / 3 - gap, w / 2 + gap, h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 25) {
            // Template 24 with the cuts swapped: the left column is two thirds (1) over a third
            // (3), the right column a third (2) over two thirds (4).
            Rect2 box1 = new Rect2(0, 0, w / 2, h * 2 / 3);
            Rect2 box2 = new Rect2(w / 2 - gap, 0, w / 2 + gap, h / 3);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 2, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 2 - gap, h / 3 - gap, w / 2 + gap, h * 2 / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 26) {
            // A third-wide left column cut at two thirds height (1 over 3); the right two thirds
            // are cut at one third height (2 over 4), so frame 4 is the large lower-right block.
            Rect2 box1 = new Rect2(0, 0, w / 3, h * 2 / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h / 3 - gap, w * 2 / 3 + gap, h * 2 / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 27) {
            // A third-wide left column cut at one third height (1 over 3); the right two thirds
            // are cut at two thirds height (2 over 4), so frame 2 is the large upper-right block.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h * 2 / 3);
            Rect2 box3 = new Rect2(0, h / 3 - gap, w / 3, h * 2 / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w * 2 / 3 + gap, h / 3 + gap);
            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);

            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 28) {
            // Full-width top two thirds (1) over a bottom third in three columns (2 to 4); frame 4
            // is w minus its own left edge wide, so it ends at w.
            Rect2 box1 = new Rect2(0, 0, w, h * 2 / 3);
            Rect2 box2 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - (w * 2 / 3 - gap), h / 3 + gap);
            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);

            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 29) {
            // Template 28 upside down: three columns across the top third (2 to 4) over a
            // full-width lower block (1), which is created first and so takes tag 1 although it
            // sits below.
            Rect2 box1 = new Rect2(0, h / 3 - gap, w, h * 2 / 3 + gap);
            Rect2 box2 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box3 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, 0, w - (w * 2 / 3 - gap), h / 3);
            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 30) {
            // Full-height left two thirds (1) beside a right third in three rows (2 to 4).
            Rect2 box1 = new Rect2(0, 0, w * 2 / 3, h);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);

            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 31) {
            // Four columns; for w = 600 and a 12 px gap they start at 0, 138, 288 and 438, the
            // first 150 wide and the others 162 wide.
            Rect2 box1 = new Rect2(0, 0, w / 4, h);
            Rect2 box2 = new Rect2(w / 4 - gap, 0, w / 4 + gap, h);
            Rect2 box3 = new Rect2(w / 2 - gap, 0, w / 4 + gap, h);
            Rect2 box4 = new Rect2(w * 3 / 4 - gap, 0, w / 4 + gap, h);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);

            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 32) {
            // Four rows, the vertical form of template 31.
            Rect2 box1 = new Rect2(0, 0, w, h / 4);
            Rect2 box2 = new Rect2(0, h / 4 - gap, w, h / 4 + gap);
            Rect2 box3 = new Rect2(0, h / 2 - gap, w, h / 4 + gap);
            Rect2 box4 = new Rect2(0, h * 3 / 4 - gap, w, h / 4 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);

            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 33) {
            // A third-sized top-left cell (1), a top-right strip two thirds wide (2), a left strip
            // two thirds tall below the cell (3) and a large lower-right block (4).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(0, h / 3 - gap, w / 3, h * 2 / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h / 3 - gap, w * 2 / 3 + gap, h * 2 / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;


                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 34) {
            // The top two thirds are split a third (1) and two thirds (2); the bottom third is
            // split the same way (3 and 4).
            Rect2 box1 = new Rect2(0, 0, w / 3, h * 2 / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h * 2 / 3);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w * 2 / 3 + gap, h / 3 + gap);


            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 35) {
            // A top-left block two thirds on each side (1), the right column beside it (2), and a
            // bottom third split a third (3) and two thirds (4).
            Rect2 box1 = new Rect2(0, 0, w * 2 / 3, h * 2 / 3);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h * 2 / 3);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w * 2 / 3 + gap, h / 3 + gap);


            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 36) {
            // The top third is split two thirds (1) and a third (2); the lower two thirds are
            // split a third (3) and two thirds (4).
            Rect2 box1 = new Rect2(0, 0, w * 2 / 3, h / 3);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(0, h / 3 - gap, w / 3, h * 2 / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h / 3 - gap, w * 2 / 3 + gap, h * 2 / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 37) {
            // Five frames: the top two thirds in two halves (1 and 2) over a bottom third in three
            // columns (3 to 5).
            Rect2 box1 = new Rect2(0, 0, w / 2, h * 2 / 3);
            Rect2 box2 = new Rect2(w / 2 - gap, 0, w / 2 + gap, h * 2 / 3);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - (w * 2 / 3 - gap), h / 3 + gap);


            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 38) {
            // Three columns across the top third (2 to 4) over two halves below (1 on the left, 5
            // on the right); the lower-left block is created first and takes tag 1.
            Rect2 box1 = new Rect2(0, h / 3 - gap, w / 2, h * 2 / 3 + gap);
            Rect2 box2 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box3 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, 0, w - (w * 2 / 3 - gap), h / 3);
            Rect2 box5 = new Rect2(w / 2 - gap, h / 3 - gap, w / 2 + gap, h * 2 / 3 + gap);


            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 39) {
            // Left third in three rows (1 to 3); the right two thirds are split into a top half
            // (4) and a bottom half (5).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h / 2);
            Rect2 box5 = new Rect2(w / 3 - gap, h / 2 - gap, w * 2 / 3 + gap, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 40) {
            // Right third in three rows (1 to 3) and left two thirds split into halves (4 and 5);
            // the right column is created first, so it holds tags 1 to 3.
            Rect2 box1 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box4 = new Rect2(0, 0, w * 2 / 3, h / 2);
            Rect2 box5 = new Rect2(0, h / 2 - gap, w * 2 / 3, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 41) {
            // The top half is split two thirds (1) and a third (2); the bottom half has three
            // columns (3 to 5).
            Rect2 box1 = new Rect2(0, 0, w * 2 / 3, h / 2);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 2);
            Rect2 box3 = new Rect2(0, h / 2 - gap, w / 3, h / 2 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);
            Rect2 box5 = new Rect2(w * 2 / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 42) {
            // The top half is split a third (1) and two thirds (2); the bottom half has three
            // columns (3 to 5).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 2);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h / 2);
            Rect2 box3 = new Rect2(0, h / 2 - gap, w / 3, h / 2 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);
            Rect2 box5 = new Rect2(w * 2 / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 43) {
            // Like template 42 but cut at two thirds height, so the three bottom columns are a
            // third tall.
            Rect2 box1 = new Rect2(0, 0, w / 3, h * 2 / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h * 2 / 3);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 44) {
            // Top half in three columns (1 to 3); the bottom half is split a third (4) and two
            // thirds (5).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 2);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 2);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 2);
            Rect2 box4 = new Rect2(0, h / 2 - gap, w / 3, h / 2 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, h / 2 - gap, w * 2 / 3 + gap, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 45) {
            // Top third in three columns (1 to 3); the lower two thirds are split a third (4) and
            // two thirds (5).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box4 = new Rect2(0, h / 3 - gap, w / 3, h * 2 / 3 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, h / 3 - gap, w * 2 / 3 + gap, h * 2 / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 46) {
            // Left half in three rows (1 to 3); the right half is split two thirds on top (4) and
            // a third below (5).
            Rect2 box1 = new Rect2(0, 0, w / 2, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 2, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 2, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 2 - gap, 0, w / 2 + gap, h * 2 / 3);
            Rect2 box5 = new Rect2(w / 2 - gap, h * 2 / 3 - gap, w / 2 + gap, h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 47) {
            // Template 46 with a third-wide left column, so the right block is two thirds wide.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h * 2 / 3);
            Rect2 box5 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w * 2 / 3 + gap, h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 48) {
            // Left half in three rows (1 to 3); the right half is split a third on top (4) and two
            // thirds below (5).
            Rect2 box1 = new Rect2(0, 0, w / 2, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 2, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 2, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 2 - gap, 0, w / 2 + gap, h / 3);
            Rect2 box5 = new Rect2(w / 2 - gap, h / 3 - gap, w / 2 + gap, h * 2 / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 49) {
            // Template 48 with a third-wide left column.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h / 3);
            Rect2 box5 = new Rect2(w / 3 - gap, h / 3 - gap, w * 2 / 3 + gap, h * 2 / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 50) {
            // Six frames: a left column of three cells (1, 2, 4), a top-right strip two thirds
            // wide (3), and below that strip two columns two thirds tall (5 and 6). Tags follow
            // creation order, not position, so tag 3 is the top strip.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h / 3);
            Rect2 box4 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, h / 3 - gap, w / 3 + gap, h * 2 / 3 + gap);
            Rect2 box6 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h * 2 / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 51) {
            // Left column of three rows (1 to 3), two top cells to its right (4 and 5), and a
            // large lower-right block two thirds on each side (6).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box5 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box6 = new Rect2(w / 3 - gap, h / 3 - gap, w * 2 / 3 + gap, h * 2 / 3 + gap);


            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 52) {
            // Top-left cell (1), two columns two thirds tall to its right (2 and 3), two more left
            // cells below (4 and 5) and a bottom-right strip two thirds wide (6).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h * 2 / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h * 2 / 3);
            Rect2 box4 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box5 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box6 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w * 2 / 3 + gap, h / 3 + gap);


            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 53) {
            // Left column of three rows (1 to 3), a large top-right block (4) and two bottom cells
            // under it (5 and 6).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h * 2 / 3);
            Rect2 box5 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box6 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 54) {
            // Polygon template. Each point list is in collage coordinates, and applyPolygonShape
            // turns it into a frame sized to the list's bounding box; the group number is the tag
            // matched on update, so the calls must stay in creation order. The pieces share edges
            // rather than overlapping by the gap, which is still passed as stroke width. At 600 by
            // 600 piece 1 runs (0,0), (300,0), (375,200), (300,375), (0,375).
            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w / 2, 0));
            polygonPoints1.add(new Point(w * 5 / 8, h / 3));
            polygonPoints1.add(new Point(w / 2, h * 5 / 8));
            polygonPoints1.add(new Point(0, h * 5 / 8));

            applyPolygonShape(polygonPoints1, create, 1);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w / 2, 0));
            polygonPoints2.add(new Point(w * 5 / 8, h / 3));
            polygonPoints2.add(new Point(w, h / 3));
            polygonPoints2.add(new Point(w, 0));
            applyPolygonShape(polygonPoints2, create, 2);

            List<Point> polygonPoints3 = new ArrayList<Point>();
            polygonPoints3.add(new Point(w * 5 / 8, h / 3));
            polygonPoints3.add(new Point(w / 2, h * 5 / 8));
            polygonPoints3.add(new Point(w * 5 / 8, h));
            polygonPoints3.add(new Point(w, h));
            polygonPoints3.add(new Point(w, h / 3));
            applyPolygonShape(polygonPoints3, create, 3);

            List<Point> polygonPoints4 = new ArrayList<Point>();
            polygonPoints4.add(new Point(w / 2, h * 5 / 8));
            polygonPoints4.add(new Point(w * 5 / 8, h));
            polygonPoints4.add(new Point(0, h));
            polygonPoints4.add(new Point(0, h * 5 / 8));
            applyPolygonShape(polygonPoints4, create, 4);

        } else if (puzzle == 55) {
            // Four pieces around a wavy cross whose bends sit w / 20 and h / 20 off the centre
            // lines; at 600 by 600 both offsets are 30 and piece 1 runs (0,0), (300,0), (270,200),
            // (300,300), (200,330), (0,300).
            int xGap = w / 20;
            int yGap = h / 20;

            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w / 2, 0));
            polygonPoints1.add(new Point(w / 2 - xGap, h / 3));
            polygonPoints1.add(new Point(w / 2, h / 2));
            polygonPoints1.add(new Point(w / 3, h / 2 + yGap));
            polygonPoints1.add(new Point(0, h / 2));
            applyPolygonShape(polygonPoints1, create, 1);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w / 2, 0));
            polygonPoints2.add(new Point(w / 2 - xGap, h / 3));
            polygonPoints2.add(new Point(w / 2, h / 2));
            polygonPoints2.add(new Point(w * 2 / 3, h / 2 - yGap));
            polygonPoints2.add(new Point(w, h / 2));
            polygonPoints2.add(new Point(w, 0));
            applyPolygonShape(polygonPoints2, create, 2);

            List<Point> polygonPoints3 = new ArrayList<Point>();
            polygonPoints3.add(new Point(w / 2, h / 2));
            polygonPoints3.add(new Point(w / 2 + xGap, h * 2 / 3));
            polygonPoints3.add(new Point(w / 2, h));
            polygonPoints3.add(new Point(w, h));
            polygonPoints3.add(new Point(w, h / 2));
            polygonPoints3.add(new Point(w * 2 / 3, h / 2 - yGap));
            applyPolygonShape(polygonPoints3, create, 3);

            List<Point> polygonPoints4 = new ArrayList<Point>();
            polygonPoints4.add(new Point(w / 2, h / 2));
            polygonPoints4.add(new Point(xGap + w / 2, h * 2 / 3));
            polygonPoints4.add(new Point(w / 2, h));
            polygonPoints4.add(new Point(0, h));
            polygonPoints4.add(new Point(0, h / 2));
            polygonPoints4.add(new Point(w / 3, yGap + h / 2));
            applyPolygonShape(polygonPoints4, create, 4);

        } else if (puzzle == 56) {
            // Pinwheel of four pieces meeting at the centre, with the outer ends of the cuts
            // shifted by an eighth of the size: at 600 by 600 piece 1 runs (0,0), (225,0),
            // (300,300), (0,375), (0,300).
            int xGap = w / 8;
            int yGap = h / 8;

            List<Point> points = new ArrayList<Point>();
            points.add(new Point(0, 0));
            points.add(new Point(w / 2 - xGap, 0));
            points.add(new Point(w / 2, h / 2));
            points.add(new Point(0, h / 2 + yGap));
            points.add(new Point(0, h / 2));
            applyPolygonShape(points, create, 1);

            List<Point> points2 = new ArrayList<Point>();
            points2.add(new Point(w / 2 - xGap, 0));
            points2.add(new Point(w / 2, h / 2));
            points2.add(new Point(w, h / 2 - yGap));
            points2.add(new Point(w, 0));
            applyPolygonShape(points2, create, 2);

            List<Point> points3 = new ArrayList<Point>();
            points3.add(new Point(w / 2, h / 2));
            points3.add(new Point(w, h / 2 - yGap));
            points3.add(new Point(w, h));
            points3.add(new Point(w / 2 + xGap, h));
            applyPolygonShape(points3, create, 3);

            List<Point> points4 = new ArrayList<Point>();
            points4.add(new Point(0, h / 2 + yGap));
            points4.add(new Point(w / 2, h / 2));
            points4.add(new Point(xGap + w / 2, h));
            points4.add(new Point(0, h));
            applyPolygonShape(points4, create, 4);

        } else if (puzzle == 57) {
            // Three pieces: a line from (w/2 - w/4, 0) through the centre to (w/2 + w/4, h) bounds
            // the left piece, and a cut from the centre to (w, h/2 - h/8) splits the right side.
            // At 600 by 600 the line runs (150,0), (300,300), (450,600).
            int xGap = w / 4;
            int yGap = h / 8;

            List<Point> points = new ArrayList<Point>();
            points.add(new Point(0, 0));
            points.add(new Point(w / 2 - xGap, 0));
            points.add(new Point(w / 2, h / 2));
            points.add(new Point(w / 2 + xGap, h));
            points.add(new Point(0, h));
            applyPolygonShape(points, create, 1);

            List<Point> points2 = new ArrayList<Point>();
            points2.add(new Point(w / 2 - xGap, 0));
            points2.add(new Point(w / 2, h / 2));
            points2.add(new Point(w, h / 2 - yGap));
            points2.add(new Point(w, 0));
            applyPolygonShape(points2, create, 2);

            List<Point> points3 = new ArrayList<Point>();
            points3.add(new Point(w / 2, h / 2));
            points3.add(new Point(w, h / 2 - yGap));
            points3.add(new Point(w, h));
            points3.add(new Point(xGap + w / 2, h));
            applyPolygonShape(points3, create, 3);

        } else if (puzzle == 58) {
            // Like template 57, but the dividing line bends back at the centre: at 600 by 600 it
            // runs (150,0), (300,300), (150,600).
            int xGap = w / 4;
            int yGap = h / 8;

            List<Point> points = new ArrayList<Point>();
            points.add(new Point(0, 0));
            points.add(new Point(w / 2 - xGap, 0));
            points.add(new Point(w / 2, h / 2));
            points.add(new Point(w / 2 - xGap, h));
            points.add(new Point(0, h));
            applyPolygonShape(points, create, 1);

            List<Point> points2 = new ArrayList<Point>();
            points2.add(new Point(w / 2 - xGap, 0));
            points2.add(new Point(w / 2, h / 2));
            points2.add(new Point(w, h / 2 - yGap));
            points2.add(new Point(w, 0));
            applyPolygonShape(points2, create, 2);

            List<Point> points3 = new ArrayList<Point>();
            points3.add(new Point(w / 2, h / 2));
            points3.add(new Point(w, h / 2 - yGap));
            points3.add(new Point(w, h));
            points3.add(new Point(w / 2 - xGap, h));
            applyPolygonShape(points3, create, 3);

        } else if (puzzle == 59) {
            // Two pieces split by a straight line through the centre from x = w/2 - w/6 at the top
            // to w/2 + w/6 at the bottom, which is 200 and 400 for w = 600.
            int xGap = w / 6;

            List<Point> points = new ArrayList<Point>();
            points.add(new Point(0, 0));
            points.add(new Point(w / 2 - xGap, 0));
            points.add(new Point(w / 2, h / 2));
            points.add(new Point(w / 2 + xGap, h));
            points.add(new Point(0, h));
            applyPolygonShape(points, create, 1);

            List<Point> points2 = new ArrayList<Point>();
            points2.add(new Point(w / 2 - xGap, 0));
            points2.add(new Point(w / 2, h / 2));
            points2.add(new Point(xGap + w / 2, h));
            points2.add(new Point(w, h));
            points2.add(new Point(w, 0));
            applyPolygonShape(points2, create, 2);

        } else if (puzzle == 60) {
            // Mirror of template 59: the line runs from x = w/2 + w/6 at the top to w/2 - w/6 at
            // the bottom.
            int xGap = w / 6;

            List<Point> points = new ArrayList<Point>();
            points.add(new Point(0, 0));
            points.add(new Point(w / 2 + xGap, 0));
            points.add(new Point(w / 2, h / 2));
            points.add(new Point(w / 2 - xGap, h));
            points.add(new Point(0, h));
            applyPolygonShape(points, create, 1);

            List<Point> points2 = new ArrayList<Point>();
            points2.add(new Point(w / 2 + xGap, 0));
            points2.add(new Point(w / 2, h / 2));
            points2.add(new Point(w / 2 - xGap, h));
            points2.add(new Point(w, h));
            points2.add(new Point(w, 0));
            applyPolygonShape(points2, create, 2);
        } else if (puzzle == 61) {
            // Templates 61 to 65 each give one star-shaped frame over the whole collage, with 5,
            // 6, 7, 9 and 4 points.
            int count = 5;
            applyStarShape(create, w, h, 1, count);

        } else if (puzzle == 62) {
            int count = 6;
            applyStarShape(create, w, h, 1, count);

        } else if (puzzle == 63) {
            int count = 7;
            applyStarShape(create, w, h, 1, count);

        } else if (puzzle == 64) {
            int count = 9;
            applyStarShape(create, w, h, 1, count);

        } else if (puzzle == 65) {
            int count = 4;
            applyStarShape(create, w, h, 1, count);

        } else if (puzzle == 66) {
            // Four quarters with a diamond cut from the centre as group 5. At 600 by 600 the
            // diamond's corners are (150,300), (300,450), (450,300) and (300,150), and quarter 1
            // runs (0,0), (300,0), (300,150), (150,300), (0,300).
            int xGap = w / 4;
            int yGap = h / 4;
            List<Point> pointList1 = new ArrayList<Point>();
            pointList1.add(new Point(0, 0));
            pointList1.add(new Point(w / 2, 0));
            pointList1.add(new Point(w / 2, h / 2 - yGap));
            pointList1.add(new Point(w / 2 - xGap, h / 2));
            pointList1.add(new Point(0, h / 2));
            applyPolygonShape(pointList1, create, 1);

            List<Point> pointList2 = new ArrayList<Point>();
            pointList2.add(new Point(w / 2, 0));
            pointList2.add(new Point(w / 2, h / 2 - yGap));
            pointList2.add(new Point(w / 2 + xGap, h / 2));
            pointList2.add(new Point(w, h / 2));
            pointList2.add(new Point(w, 0));
            applyPolygonShape(pointList2, create, 2);

            List<Point> pointList3 = new ArrayList<Point>();
            pointList3.add(new Point(w / 2 + xGap, h / 2));
            pointList3.add(new Point(w, h / 2));
            pointList3.add(new Point(w, h));
            pointList3.add(new Point(w / 2, h));
            pointList3.add(new Point(w / 2, h / 2 + yGap));
            applyPolygonShape(pointList3, create, 3);

            List<Point> pointList4 = new ArrayList<Point>();
            pointList4.add(new Point(w / 2 - xGap, h / 2));
            pointList4.add(new Point(w / 2, h / 2 + yGap));
            pointList4.add(new Point(w / 2, h));
            pointList4.add(new Point(0, h));
            pointList4.add(new Point(0, h / 2));
            applyPolygonShape(pointList4, create, 4);

            List<Point> pointList5 = new ArrayList<Point>();
            pointList5.add(new Point(w / 2 - xGap, h / 2));
            pointList5.add(new Point(w / 2, h / 2 + yGap));
            pointList5.add(new Point(xGap + w / 2, h / 2));
            pointList5.add(new Point(w / 2, h / 2 - yGap));
            applyPolygonShape(pointList5, create, 5);

        } else if (puzzle == 67) {

            // Pinwheel of four rectangles around a centre cell: top-left strip (1), right column
            // (2), left column below the strip (3), bottom strip (4) and centre (5). At 600 by 600
            // with a 12 px gap the centre covers x and y 188 to 400.
            Rect2 box1 = new Rect2(0, 0, w * 2 / 3, h / 3);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h * 2 / 3);
            Rect2 box3 = new Rect2(0, h / 3 - gap, w / 3, h * 2 / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w * 2 / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);


            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);

                    }

                }
            }

        } else if (puzzle == 68) {
            // One oval frame. The local padding hides the field of the same name, and p_h is
            // computed from w, so the box is square: for w = 600 it is 580 by 580 at (10, 10)
            // whatever h is.
            int padding = 10;
            int left = padding, top = padding, p_w = w - 2 * padding, p_h = w - 2 * padding;

            applyRectShape(create, left, top, p_w, p_h, 1);


        } else if (puzzle == 69) {

            // One oval frame in a box inset 10 px on every side: at 600 by 400 the box is 580 by
            // 380 at (10, 10).
            int padding = 10;
            int left = padding, top = padding, p_w = w - 2 * padding, p_h = h
                    - 2 * padding;

            applyRectShape(create, left, top, p_w, p_h, 1);

        } else if (puzzle == 70) {
            // Two rows of three columns: tags 1 to 3 on top and 4 to 6 below.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 2);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 2);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h / 2);
            Rect2 box4 = new Rect2(0, h / 2 - gap, w / 3, h / 2 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);
            Rect2 box6 = new Rect2(w * 2 / 3 - gap, h / 2 - gap, w - w * 2 / 3 + gap, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }
            }


        } else if (puzzle == 71) {
            // Full-height left third (1), right third in three rows (2 to 4), and a full-height
            // middle third (5) created last.
            Rect2 box1 = new Rect2(0, 0, w / 3, h);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }
            }

        } else if (puzzle == 72) {
            // Left third split into halves (1 on top, 6 below), right third in three rows (2 to 4)
            // and a full-height middle third (5).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 2);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h);
            Rect2 box6 = new Rect2(0, h / 2 - gap, w / 3, h / 2 + gap);


            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }
            }

        } else if (puzzle == 73) {
            // Full-height left third (1), right third in three rows (2 to 4) and a middle third
            // split into halves (5 and 6).
            Rect2 box1 = new Rect2(0, 0, w / 3, h);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 2);
            Rect2 box6 = new Rect2(w / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }
            }
        } else if (puzzle == 74) {
            // Seven frames: the left third in three rows (1, 6, 7), the right third in three rows
            // (2 to 4) and a full-height middle (5). Frame 7 is h - (h * 2 / 3 - gap) tall, so it
            // ends at h.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h);
            Rect2 box6 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box7 = new Rect2(0, h * 2 / 3 - gap, w / 3, h - (h * 2 / 3 - gap));

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
                createFrame(box7, gap);
            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }
                        if (clipImageView.tag2 == 7) {
                            setLayoutBox(clipImageView, box7);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }


            }

        } else if (puzzle == 75) {
            // Eight frames with both outer columns in three rows and the middle column in halves:
            // the left column is tags 1, 6 and 7 from top to bottom, the right column 2 to 4, and
            // the middle halves 5 and 8.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h - (h * 2 / 3 - gap));
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box5 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box6 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box7 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 2);
            Rect2 box8 = new Rect2(w / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);

            // frames are created in tag order, so box2/box3 get tags 6 and 7
            if (create) {
                createFrame(box1, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
                createFrame(box7, gap);

                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box8, gap);
            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box6);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box7);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 7) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 8) {
                            setLayoutBox(clipImageView, box8);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }

            }
        } else if (puzzle == 76) {
            // Two rows of three columns with the top row two thirds tall: tags 1 to 3 above and 4
            // to 6 below.
            Rect2 box1 = new Rect2(0, 0, w / 3, h * 2 / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h * 2 / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h * 2 / 3);
            Rect2 box4 = new Rect2(0, h * 2 / 3 - gap, w / 3, h - (h * 2 / 3 - gap));
            Rect2 box5 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h - (h * 2 / 3 - gap));
            Rect2 box6 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - w * 2 / 3 + gap, h - (h * 2 / 3 - gap));

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }
            }
        } else if (puzzle == 77) {
            // Template 76 with the top part of the middle column split into two cells a third tall
            // (2 above, 7 below).
            Rect2 box1 = new Rect2(0, 0, w / 3, h * 2 / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, 0, w - w * 2 / 3 + gap, h * 2 / 3);
            Rect2 box4 = new Rect2(0, h * 2 / 3 - gap, w / 3, h - (h * 2 / 3 - gap));
            Rect2 box5 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h - (h * 2 / 3 - gap));
            Rect2 box6 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - w * 2 / 3 + gap, h - (h * 2 / 3 - gap));
            Rect2 box7 = new Rect2(w / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);


            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
                createFrame(box7, gap);
            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }
                        if (clipImageView.tag2 == 7) {
                            setLayoutBox(clipImageView, box7);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }
            }
        } else if (puzzle == 78) {
            // Left third in three rows (1 to 3); the middle and right columns are each split into
            // a two-thirds upper block and a lower third: middle 4 over 5, right 7 over 6.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h * 2 / 3);
            Rect2 box5 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box6 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box7 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h * 2 / 3);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
                createFrame(box7, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }
                        if (clipImageView.tag2 == 7) {
                            setLayoutBox(clipImageView, box7);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }
            }
        } else if (puzzle == 79) {
            // Eight frames: the left and right thirds in three rows each (1 to 3, and 7, 8, 6 from
            // top to bottom) and a middle column split two thirds (4) over a third (5).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h * 2 / 3);
            Rect2 box5 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box6 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box7 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box8 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
                createFrame(box7, gap);
                createFrame(box8, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }
                        if (clipImageView.tag2 == 7) {
                            setLayoutBox(clipImageView, box7);
                        }
                        if (clipImageView.tag2 == 8) {
                            setLayoutBox(clipImageView, box8);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }
            }
        } else if (puzzle == 80) {
            // Full three by three grid of nine frames: the left column is 1, 6, 7 from top to
            // bottom, the right column 2, 3, 4 and the middle column 5, 8, 9.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h - (h * 2 / 3 - gap));
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box5 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box6 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box7 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box8 = new Rect2(w / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box9 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h - (h * 2 / 3 - gap));

            // frames are created in tag order, so box2/box3 get tags 6 and 7
            if (create) {
                createFrame(box1, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
                createFrame(box7, gap);

                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box8, gap);
                createFrame(box9, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box6);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box7);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 7) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 8) {
                            setLayoutBox(clipImageView, box8);
                        }
                        if (clipImageView.tag2 == 9) {
                            setLayoutBox(clipImageView, box9);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 81) {
            // Left third in halves (1 and 6), right third in three rows (2 to 4) and middle third
            // in halves (5 and 7).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 2);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap, 0, w / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w / 3 - gap, 0, w / 3 + gap, h / 2);
            Rect2 box6 = new Rect2(0, h / 2 - gap, w / 3, h / 2 + gap);
            Rect2 box7 = new Rect2(w / 3 - gap, h / 2 - gap, w / 3 + gap, h / 2 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
                createFrame(box7, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }
                        if (clipImageView.tag2 == 7) {
                            setLayoutBox(clipImageView, box7);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 82) {
            // Two polygons fill the top two thirds (groups 1 and 2) along a bent edge through
            // (2w/3, 0), (w/2, h/3) and (2w/3, 2h/3), and three boxes fill the bottom third. The
            // polygons are created first, so the boxes are tags 3 to 5, which the update branch
            // matches.
            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w * 2 / 3, 0));
            polygonPoints1.add(new Point(w / 2, h / 3));
            polygonPoints1.add(new Point(w * 2 / 3, h * 2 / 3));
            polygonPoints1.add(new Point(0, h * 2 / 3));

            applyPolygonShape(polygonPoints1, create, 1);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w * 2 / 3, 0));
            polygonPoints2.add(new Point(w / 2, h / 3));
            polygonPoints2.add(new Point(w * 2 / 3, h * 2 / 3));
            polygonPoints2.add(new Point(w, h * 2 / 3));
            polygonPoints2.add(new Point(w, 0));

            applyPolygonShape(polygonPoints2, create, 2);

            Rect2 box1 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box2 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - (w * 2 / 3 - gap), h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box3);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

        } else if (puzzle == 83) {
            // Same structure as template 82 with the bent edge running from (w/3, 0) through (w/2,
            // h/3) to (2w/3, 2h/3).
            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w / 3, 0));
            polygonPoints1.add(new Point(w / 2, h / 3));
            polygonPoints1.add(new Point(w * 2 / 3, h * 2 / 3));
            polygonPoints1.add(new Point(0, h * 2 / 3));

            applyPolygonShape(polygonPoints1, create, 1);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w / 3, 0));
            polygonPoints2.add(new Point(w / 2, h / 3));
            polygonPoints2.add(new Point(w * 2 / 3, h * 2 / 3));
            polygonPoints2.add(new Point(w, h * 2 / 3));
            polygonPoints2.add(new Point(w, 0));

            applyPolygonShape(polygonPoints2, create, 2);

            Rect2 box1 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box2 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - (w * 2 / 3 - gap), h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);

            } else {

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box3);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 84) {
            // Bent edge from (w/3, 0) out to (w/2, h/3) and back to (w/3, 2h/3); the bottom boxes
            // are again tags 3 to 5.
            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w / 3, 0));
            polygonPoints1.add(new Point(w / 2, h / 3));
            polygonPoints1.add(new Point(w / 3, h * 2 / 3));
            polygonPoints1.add(new Point(0, h * 2 / 3));

            applyPolygonShape(polygonPoints1, create, 1);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w / 3, 0));
            polygonPoints2.add(new Point(w / 2, h / 3));
            polygonPoints2.add(new Point(w / 3, h * 2 / 3));
            polygonPoints2.add(new Point(w, h * 2 / 3));
            polygonPoints2.add(new Point(w, 0));

            applyPolygonShape(polygonPoints2, create, 2);

            Rect2 box1 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box2 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - (w * 2 / 3 - gap), h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);

            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box3);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 85) {
            // A straight slanted edge from (2w/3, 0) to (w/2, 2h/3) divides the top two thirds;
            // the bottom boxes are tags 3 to 5.
            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w * 2 / 3, 0));
            polygonPoints1.add(new Point(w / 2, h * 2 / 3));
            polygonPoints1.add(new Point(0, h * 2 / 3));

            applyPolygonShape(polygonPoints1, create, 1);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w * 2 / 3, 0));
            polygonPoints2.add(new Point(w / 2, h * 2 / 3));
            polygonPoints2.add(new Point(w, h * 2 / 3));
            polygonPoints2.add(new Point(w, 0));

            applyPolygonShape(polygonPoints2, create, 2);

            Rect2 box1 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box2 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - (w * 2 / 3 - gap), h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);

            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box3);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }

                }
            }
        } else if (puzzle == 86) {
            // Five boxes form an L along the left side and the bottom (tags 1 to 5); two polygons
            // then fill the upper-right block, created sixth and seventh, so they are groups 6 and
            // 7.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - (w * 2 / 3 - gap), h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

            // the two upper polygons share a zigzag edge that starts at x = w * 2 / 3
            float nextY = 0.0f;
            float nextX = w * 2 / 3;

            // The edge runs down to y = 2h/3 in steps of (2h/3) / 6 while x alternates by w / 16,
            // an integer division. At 600 by 600 x alternates between 400 and 437 and y grows by
            // about 66.7 per step.
            float offsetY = h * 2 / 3;
            float offsetX = w / 16;
            float delta = 6;
            float dy = ((offsetY - nextY) / delta);

            List<Point> polygonPoints1 = new ArrayList<Point>();
            // Polygon 1 starts half a gap left of x = w/3 and comes back there at y = 2h/3, so its
            // left side is straight and overlaps the left-column boxes by half a gap: at w = 600
            // with a 12 px gap it starts at x 194.
            polygonPoints1.add(new Point(w / 3 - gap / 2, 0));
            // Each step records the current point, moves x by offsetX and flips its sign for the
            // next step; once y reaches the bottom the last point is placed exactly at y = 2h/3
            // and the loop ends.
            while (nextY < offsetY) {
                polygonPoints1.add(new Point((int) nextX, (int) nextY));
                nextX += offsetX;
                nextY += dy;
                offsetX = -offsetX;

                if (nextY >= offsetY) {
                    polygonPoints1.add(new Point((int) nextX, (int) offsetY));
                    break;
                }
            }
            polygonPoints1.add(new Point(w / 3 - gap / 2, h * 2 / 3));

            applyPolygonShape(polygonPoints1, create, 6);

            // The second polygon repeats the same walk from the same start, so both pieces get the
            // identical zigzag; it then closes along the right side through (w, 2h/3) and (w, 0).
            float nextX1 = w * 2 / 3;
            float nextY1 = 0.0f;
            float offsetX1 = w / 16;

            List<Point> polygonPoints2 = new ArrayList<Point>();
            while (nextY1 < offsetY) {
                polygonPoints2.add(new Point((int) nextX1, (int) nextY1));
                nextX1 += offsetX1;
                nextY1 += dy;
                offsetX1 = -offsetX1;

                if (nextY1 >= offsetY) {
                    polygonPoints2.add(new Point((int) nextX1, (int) offsetY));
                    break;
                }
            }
            polygonPoints2.add(new Point(w, h * 2 / 3));
            polygonPoints2.add(new Point(w, 0));
            applyPolygonShape(polygonPoints2, create, 7);

        } else if (puzzle == 87) {
            // Same as template 86 with three zigzag steps instead of six, so each step is (2h/3) /
            // 3, about 133.3 px for h = 600.
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(0, h / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box3 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - (w * 2 / 3 - gap), h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

            float nextY = 0.0f;
            float nextX = w * 2 / 3;

            float offsetY = h * 2 / 3;
            float offsetX = w / 16;
            float delta = 3;
            float dy = ((offsetY - nextY) / delta);

            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(w / 3 - gap / 2, 0));
            while (nextY < offsetY) {
                polygonPoints1.add(new Point((int) nextX, (int) nextY));
                nextX += offsetX;
                nextY += dy;
                offsetX = -offsetX;

                if (nextY >= offsetY) {
                    polygonPoints1.add(new Point((int) nextX, (int) offsetY));
                    break;
                }
            }
            polygonPoints1.add(new Point(w / 3 - gap / 2, h * 2 / 3));

            applyPolygonShape(polygonPoints1, create, 6);

            float nextX1 = w * 2 / 3;
            float nextY1 = 0.0f;
            float offsetX1 = w / 16;

            List<Point> polygonPoints2 = new ArrayList<Point>();
            while (nextY1 < offsetY) {
                polygonPoints2.add(new Point((int) nextX1, (int) nextY1));
                nextX1 += offsetX1;
                nextY1 += dy;
                offsetX1 = -offsetX1;

                if (nextY1 >= offsetY) {
                    polygonPoints2.add(new Point((int) nextX1, (int) offsetY));
                    break;
                }
            }
            polygonPoints2.add(new Point(w, h * 2 / 3));
            polygonPoints2.add(new Point(w, 0));
            applyPolygonShape(polygonPoints2, create, 7);

        } else if (puzzle == 88) {
            // A bottom-left box (tag 1) from y = 2h/3 down, then two polygons split along a line
            // from the top-right corner (w, 0) to (w/3, 2h/3 + gap/2). At 600 by 600 with a 12 px
            // gap the box is 206 by 200 at (0, 400).
            Rect2 box1 = new Rect2(0, h * 2 / 3, w / 3 + gap / 2, h / 3);
            if (create) {
                createFrame(box1, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;
                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

            // The polygons reach y = 2h/3 + gap/2, half a gap below the box's top edge, so they
            // overlap the box by half a gap.
            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w, 0));
            polygonPoints1.add(new Point(w / 3, h * 2 / 3 + gap / 2));
            polygonPoints1.add(new Point(0, h * 2 / 3 + gap / 2));

            applyPolygonShape(polygonPoints1, create, 2);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w, 0));
            polygonPoints2.add(new Point(w / 3, h * 2 / 3 + gap / 2));
            polygonPoints2.add(new Point(w / 3, h));
            polygonPoints2.add(new Point(w, h));

            applyPolygonShape(polygonPoints2, create, 3);

        } else if (puzzle == 89) {
            // A bottom-left box (1) and a top-right box (2), each half a gap wider toward the
            // middle, with two polygons (3 and 4) split along the line from (2w/3, h/3) to (w/3,
            // 2h/3 + gap/2). At 600 by 600 with a 12 px gap box 2 is 206 by 206 at (394, 0).
            Rect2 box1 = new Rect2(0, h * 2 / 3, w / 3 + gap / 2, h / 3);
            Rect2 box2 = new Rect2(w * 2 / 3 - gap / 2, 0, w / 3 + gap / 2, h / 3 + gap / 2);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w * 2 / 3, 0));
            polygonPoints1.add(new Point(w * 2 / 3, h / 3));
            polygonPoints1.add(new Point(w / 3, h * 2 / 3 + gap / 2));
            polygonPoints1.add(new Point(0, h * 2 / 3 + gap / 2));

            applyPolygonShape(polygonPoints1, create, 3);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w * 2 / 3, h / 3));
            polygonPoints2.add(new Point(w / 3, h * 2 / 3 + gap / 2));
            polygonPoints2.add(new Point(w / 3, h));
            polygonPoints2.add(new Point(w, h));
            polygonPoints2.add(new Point(w, h / 3));

            applyPolygonShape(polygonPoints2, create, 4);

        } else if (puzzle == 90) {
            // A bottom-left box (1) and three polygons (2 to 4) meeting at (w/3, 2h/3 + gap/2):
            // one in the top left, one in the top right reaching down to (w, h/2), and one across
            // the lower right.
            Rect2 box1 = new Rect2(0, h * 2 / 3, w / 3 + gap / 2, h / 3);
            if (create) {
                createFrame(box1, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w / 2, 0));
            polygonPoints1.add(new Point(w / 3, h * 2 / 3 + gap / 2));
            polygonPoints1.add(new Point(0, h * 2 / 3 + gap / 2));

            applyPolygonShape(polygonPoints1, create, 2);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w / 2, 0));
            polygonPoints2.add(new Point(w / 3, h * 2 / 3 + gap / 2));
            polygonPoints2.add(new Point(w, h / 2));
            polygonPoints2.add(new Point(w, 0));

            applyPolygonShape(polygonPoints2, create, 3);

            List<Point> polygonPoints3 = new ArrayList<Point>();
            polygonPoints3.add(new Point(w / 3, h * 2 / 3 + gap / 2));
            polygonPoints3.add(new Point(w, h / 2));
            polygonPoints3.add(new Point(w, h));
            polygonPoints3.add(new Point(w / 3, h));

            applyPolygonShape(polygonPoints3, create, 4);
        } else if (puzzle == 91) {
            // A top-left box (1) half a gap larger than a quarter, then a bottom polygon (2) and a
            // right polygon (3); at 600 by 600 those two meet along the diagonal from (300, 300)
            // to (600, 600).
            Rect2 box1 = new Rect2(0, 0, w / 2 + gap / 2, h / 2 + gap / 2);
            if (create) {
                createFrame(box1, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }

            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, h / 2));
            polygonPoints1.add(new Point(w / 2, h / 2));
            polygonPoints1.add(new Point(w, h));
            polygonPoints1.add(new Point(0, h));

            applyPolygonShape(polygonPoints1, create, 2);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w / 2, h / 2));
            polygonPoints2.add(new Point(w / 2, 0));
            polygonPoints2.add(new Point(w, 0));
            polygonPoints2.add(new Point(w, h));

            applyPolygonShape(polygonPoints2, create, 3);

        } else if (puzzle == 92) {
            // Three rows with alternating splits: a third then two thirds (1 and 2), two thirds
            // then a third (3 and 4), a third then two thirds (5 and 6).
            Rect2 box1 = new Rect2(0, 0, w / 3, h / 3);
            Rect2 box2 = new Rect2(w / 3 - gap, 0, w * 2 / 3 + gap, h / 3);
            Rect2 box3 = new Rect2(0, h / 3 - gap, w * 2 / 3, h / 3 + gap);
            Rect2 box4 = new Rect2(w * 2 / 3 - gap, h / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box5 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box6 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w * 2 / 3 + gap, h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
                createFrame(box4, gap);
                createFrame(box5, gap);
                createFrame(box6, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 2) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 3) {
                            setLayoutBox(clipImageView, box3);
                        }
                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box4);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box5);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box6);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        } else if (puzzle == 93) {
            // Three polygons fill the top two thirds (groups 1 to 3) around the point (w/2, h/3);
            // three boxes fill the bottom third and, being created after them, are tags 4 to 6.
            List<Point> polygonPoints1 = new ArrayList<Point>();
            polygonPoints1.add(new Point(0, 0));
            polygonPoints1.add(new Point(w / 3, 0));
            polygonPoints1.add(new Point(w / 2, h / 3));
            polygonPoints1.add(new Point(w / 3, h * 2 / 3));
            polygonPoints1.add(new Point(0, h * 2 / 3));

            applyPolygonShape(polygonPoints1, create, 1);

            List<Point> polygonPoints2 = new ArrayList<Point>();
            polygonPoints2.add(new Point(w / 3, 0));
            polygonPoints2.add(new Point(w / 2, h / 3));
            polygonPoints2.add(new Point(w, h / 3));
            polygonPoints2.add(new Point(w, 0));

            applyPolygonShape(polygonPoints2, create, 2);

            List<Point> polygonPoints3 = new ArrayList<Point>();
            polygonPoints3.add(new Point(w / 2, h / 3));
            polygonPoints3.add(new Point(w / 3, h * 2 / 3));
            polygonPoints3.add(new Point(w, h * 2 / 3));
            polygonPoints3.add(new Point(w, h / 3));

            applyPolygonShape(polygonPoints3, create, 3);

            Rect2 box1 = new Rect2(0, h * 2 / 3 - gap, w / 3, h / 3 + gap);
            Rect2 box2 = new Rect2(w / 3 - gap, h * 2 / 3 - gap, w / 3 + gap, h / 3 + gap);
            Rect2 box3 = new Rect2(w * 2 / 3 - gap, h * 2 / 3 - gap, w - (w * 2 / 3 - gap), h / 3 + gap);

            if (create) {
                createFrame(box1, gap);
                createFrame(box2, gap);
                createFrame(box3, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 4) {
                            setLayoutBox(clipImageView, box1);
                        }
                        if (clipImageView.tag2 == 5) {
                            setLayoutBox(clipImageView, box2);
                        }
                        if (clipImageView.tag2 == 6) {
                            setLayoutBox(clipImageView, box3);
                        }

                        clipImageView.setStrokeWidth(gap);
                    }
                }
            }
        }

        else { // single frame filling the whole view
            // Any template number outside 0 to 93, negative ones included, ends here.
            if (create) {
                addFrame(0, 0, w, h, gap);
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof ClipImageElement) {
                        ClipImageElement clipImageView = (ClipImageElement) view;

                        if (clipImageView.tag2 == 1) {
                            setViewBounds(clipImageView, 0, 0, w, h);
                        }
                        clipImageView.setStrokeWidth(gap);
                    }
                }

            }
        }

    }


	/**
	 * Translucent red strip that shows the moving item's position and size in yellow text. As an
	 * inner class it reads the collage's scale and uses its rotatePoint.
	 */
	class InfoOverlay extends View
	{
		Paint fillPaint=null;
		Paint textPaint=null;
		/**
		 * Placeholder text shown until the first updateInfo call replaces it.
		 */
		String infoText="Pos:323x323 | Size:320x420";
		
		public InfoOverlay(Context context) {
			super(context);
			
			setWillNotDraw(false);
			
			textPaint=new Paint();
			textPaint.setColor(Color.YELLOW);
			textPaint.setStyle(Paint.Style.STROKE);
			// The text size follows density: 10 dp, so 20 px at scale 2.
			textPaint.setTextSize(10*scale);
		}
		
		/**
		 * The position shown is the item's (posX, posY) rotated by its rotation in degrees about
		 * (offsetX, offsetY) and truncated to whole pixels; the size is width and height
		 * truncated. For (100, 0) rotated 90 degrees about (0, 0) the text starts with Pos:0x100.
		 */
		public void updateInfo(CropView cropView)
		{
			Point pos=rotatePoint(cropView.posX,cropView.posY,cropView.rotation,cropView.offsetX,cropView.offsetY);
			
			infoText="Pos:"+pos.x+"x"+pos.y+" "+"Size:"+((int)cropView.width)+"x"+(int)cropView.height;
			invalidate();
		}
			
		// Draws the info text right-aligned and vertically centred; x is not used
		void drawInfoText(Canvas canvas,float x, float y, float w, float h)
		{
			Rect bound=new Rect();
			textPaint.getTextBounds(infoText, 0, infoText.length(), bound);
			// The baseline y + h/2 + bound.height()/2 centres the text box vertically: in a 40 px
			// strip with text 14 px tall the baseline is at 27, and the text ends 5 dp before the
			// right edge.
			canvas.drawText(infoText, w-bound.width()-5*scale, y+h/2+bound.height()/2, textPaint);
		}
		
		/**
		 * The fill paint is made on the first draw and reused afterward; each draw fills the whole
		 * view and then draws the text on top.
		 */
		@Override
		public void onDraw(final Canvas canvas)
		{
			if(fillPaint==null){
				fillPaint=new Paint();
				fillPaint.setColor(Color.RED);
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setAlpha(95);
				
			}
			
			RectF fillRect=new RectF();
			
			fillRect.set(0, 0, getWidth(), getHeight());
			canvas.drawRect(fillRect, fillPaint);
			
			drawInfoText(canvas,5*scale,0,getWidth(), getHeight());
			
		}
	}
	
	
	CollageView linkedCollage;
	
	// Star with the given number of points, fitted into a square of the given width
	private Path createStarPath(float width,int count){
		
		// The outer radius is half the width and the inner radius half of that; both circles are
		// centred at (width/2, width/2), so the star fits the top-left width by width square.
		float outerRadius = width/2;
		float innerRadius = outerRadius/2;


		// step is the angle between outer points: 72 degrees for 5 points, 90 for 4. Each inner
		// point lies half a step after its outer point, so a 5-point star puts outer points at 0,
		// 72, 144 degrees and so on, with inner points at 36, 108, 180.
		float step = (float) Math.toRadians(360.0f / count);
		float halfStep = step/2;
		Path starPath = new Path();                                                                           

		// Even-odd filling decides what is inside by counting edge crossings.
		starPath.setFillType(Path.FillType.EVEN_ODD);
		// The path starts at angle 0 on the outer circle, (width, width/2), which is also the
		// first point the loop draws.
		starPath.moveTo(width, width/2);
		for (double angle = 0; angle < (float) (2 * Math.PI); angle += step){ 
		  float XO=(float)(outerRadius+outerRadius*Math.cos(angle));
		  float YO=(float)(outerRadius+outerRadius*Math.sin(angle));   
		  starPath.lineTo(XO,YO);  
		  float XI = (float)(outerRadius + innerRadius * Math.cos(halfStep + angle));
		  float YI = (float)(outerRadius + innerRadius * Math.sin(halfStep + angle));                     
		  starPath.lineTo(XI,YI);
		}                                                                                                         
		starPath.close();
		
		
		return starPath;

	}
	
	/**
	 * Rotates (x, y) by angle degrees about (centerX, centerY) with an Android Matrix and
	 * truncates toward zero, so 10.9 becomes 10 and -0.4 becomes 0.
	 */
	private Point rotatePoint(float x,float y,float angle,float centerX,float centerY){
		
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, centerX, centerY);
		
		float[] pts={x,y};
		matrix.mapPoints(pts);
		return new Point((int)pts[0],(int)pts[1]);
	
	}
	
	/**
	 * Oval in a box given as left, top, width and height, starting 10 px in from the left and top
	 * and ending 20 px short of the right and bottom: the box (10, 10, 580, 380) gives an oval
	 * from (20, 20) to (570, 370).
	 */
	private Path createOvalPath(int x,int y,int w,int h){
		
		RectF rect = new RectF(x+10,y+10,x + w-20,y + h-20);
		Path path=new Path();
		path.addOval(rect, Path.Direction.CW);
		return path;	
		
	}
	
	/**
	 * Makes or updates one oval frame for the box (x, y, w, h). On create the new frame gets the
	 * oval path at once; on update the frame with the group's tag is moved, given a fresh path and
	 * the current gap as stroke width, and other frames are left alone.
	 */
	private void applyRectShape(boolean newBox,int x,int y,int w,int h,int group) {

		Rect2 rect=new Rect2(x, y, w, h);
		
		if(newBox){
			createFrame(rect,gap).setPath(createOvalPath(x, y, w, h));
		}
		else
		{
		
		
			for(int i=0;i<getChildCount();i++)
			{
	
				View child=getChildAt(i);
	
				if(child instanceof ClipImageElement)
				{
					ClipImageElement clip=(ClipImageElement)child;
					
					if(clip.tag2==group){
	
						setLayoutBox(clip,rect);
						
						Path path=createOvalPath(x, y, w, h);
						
						clip.setPath(path);
						
						clip.setStrokeWidth(gap);
					}
	
				}
			}
		
		}
	}
	
	/**
	 * One star frame over the full w by h box; the star path is built for the shorter side, so at
	 * 600 by 400 it spans 400 by 400. The update branch rebuilds the path for the new size on the
	 * frame tagged group.
	 */
	private void applyStarShape(boolean newBox,int w,int h,int group,int pointCount) {

				Rect2 rect=new Rect2(0, 0, w, h);
				
				if(newBox){
					ClipImageElement clip=createFrame(rect,gap);
					Path path=createStarPath(Math.min(w,h), pointCount);
					clip.setPath(path);
					
				}
				else
				{
		
		
					for(int i=0;i<getChildCount();i++)
					{
		
						View child=getChildAt(i);
		
						if(child instanceof ClipImageElement)
						{
							ClipImageElement clip=(ClipImageElement)child;
							
							if(clip.tag2==group){
		
								setLayoutBox(clip,rect);
								
								Path path=createStarPath(Math.min(w,h), pointCount);
								
								clip.setPath(path);
								
								clip.setStrokeWidth(gap);
							}
		
						}
					}
		
				}
	}
		
	/**
	 * Fits a frame to the polygon's bounding box and hands the points, converted by the frame's
	 * toLocalPoint, to setPathPoints; the conversion runs after createFrame or setLayoutBox has
	 * set the frame's bounds. Points (300,0), (375,200), (600,200), (600,0) give Rect2(300, 0,
	 * 300, 200).
	 */
	private void applyPolygonShape(List<Point> points,boolean newBox,int group) {

		// Minimums start at 10000 and maximums at 0 and the loop takes the extremes of all points;
		// an empty list would leave both starting values and give a box with negative size.
		int minX=10000;
		int minY=10000;
		
		int maxX=0;
		int maxY=0;
		
		for(int i=0;i<points.size();i++){
			
			Point point=points.get(i);
			
			minX=Math.min(minX, point.x);
			minY=Math.min(minY, point.y);
			
			maxX=Math.max(maxX, point.x);
			maxY=Math.max(maxY, point.y);
			
		}

				
		Rect2 rect=new Rect2(minX, minY, maxX-minX, maxY-minY);
		
		if(newBox){
			ClipImageElement clip=createFrame(rect,gap);
			
			List<Point> newPoints = new ArrayList<Point>();
			
			for(int i=0;i<points.size();i++){
				
				Point point=points.get(i);
				
				Point point2=clip.toLocalPoint(point);
				
				newPoints.add(point2);
			}
			
			
			clip.setPathPoints(newPoints);
		}
		else
		{
			
		
			for(int i=0;i<getChildCount();i++)
			{
	
				View child=getChildAt(i);
	
				if(child instanceof ClipImageElement)
				{
					ClipImageElement clip=(ClipImageElement)child;
					
					if(clip.tag2==group){
	
						setLayoutBox(clip,rect);
						
						List<Point> newPoints = new ArrayList<Point>();
						
						
						for(int j=0;j<points.size();j++){
							
							Point point=points.get(j);
							
							Point point2=clip.toLocalPoint(point);
							
							newPoints.add(point2);
						}
	
						clip.setPathPoints(newPoints);
						
						
						clip.setStrokeWidth(gap);
					}
	
				}
			}
		
		}
	}
	
	
	/**
	 * Saves the layout settings to the private preferences file named configs, then frees
	 * resources: every frame's onReset runs and the bitmaps behind backgroundImage and
	 * backgroundView are recycled. Those images cannot be drawn again afterward, so this belongs
	 * at the end of the collage's use.
	 */
	public void saveState(){
		
		try
		{
			Context context=getContext();
			SharedPreferences uiState = context.getSharedPreferences(
					"configs", Context.MODE_PRIVATE);
	
			// Save the layout state
			SharedPreferences.Editor editor = uiState.edit();
			// The stored values are the template number, the border color (-1 when there are no
			// frames), the corner count (0 when there are none), the gap in pixels and the current
			// size in pixels, which is 0 by 0 if the view was never laid out.
			editor.putInt("LAYOUTID", layoutId);
			editor.putInt("LAYOUTCOLOR", getBorderColor());
			editor.putInt("LAYOUTCONNER", getCornerCount());
			editor.putInt("LAYOUTBWIDTH", getGap());
			
			editor.putInt("LAYOUTWIDTH", getWidth());
			editor.putInt("LAYOUTHEIGHT", getHeight());
			
	
			// commit writes synchronously and returns a success flag that is not read; any
			// exception in this block is caught and dropped so the cleanup below still runs.
			editor.commit();
		}
		catch(Exception ex)
		{			
			
		}
		
		// All cleanup steps share one try block, so an exception in one of them, such as a
		// ClassCastException from a drawable that is not a BitmapDrawable, silently skips the
		// steps after it.
		try
		{
			// Only this collage's frames are reset; the inner collage's frames are not visited
			// here.
			for(int i=0;i<getChildCount();i++){
				
				View child=getChildAt(i);
				
				if(child instanceof ClipImageElement){
					
					((ClipImageElement)child).onReset();
				}

			}
			
			if(backgroundImage!=null){
				// setImageBitmap installs a BitmapDrawable, so the cast holds for images set by
				// setBackgroundBitmap; recycle frees the pixels, and drawing that bitmap afterward
				// fails.
				Drawable drawable = backgroundImage.getDrawable();
				if(drawable!=null){				
	                ((BitmapDrawable)drawable).getBitmap().recycle();
				}
				
				
			}
			
			if(backgroundView!=null)
			{
				// Same release for the overlay image set by setOverlayBitmap; a view without a
				// drawable is skipped.
				Drawable drawable = backgroundView.getDrawable();
				if(drawable!=null){
	                ((BitmapDrawable)drawable).getBitmap().recycle();
				}
			}
			
		}catch(Exception ex2)
		{
							
		}
		
		
	}
	
	
	
	
}
