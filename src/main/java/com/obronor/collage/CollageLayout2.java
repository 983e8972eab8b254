/*
 * Builds a photo collage view: applyTemplate cuts its area into numbered MaskedImageView frames
 * (rectangles, polygons, a star or an oval) picked by a template index, and later moves and
 * restrokes the same frames when the size or padding changes. A full layout also holds
 * childOverlay, an image-less copy with the same frames, where the touch handlers mark the source
 * and target of a drag before swapping two frames' bitmaps. frameContainer holds free stickers,
 * text and photo items, whose listeners drive a shared toolbar and an info strip. Frames are
 * matched everywhere by the creation number kept in paddingValue. saveAndRecycle stores the
 * settings and frees the bitmaps.
 */
package com.obronor.collage;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obronor.lib.effects.SelectionListener;
import com.obronor.lib.listener.TouchListener;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Rect2;
import com.obronor.callback.ActionCallback;
import com.obronor.events.ItemEventListener;
import com.obronor.ui.FrameBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Child order matters here. Frames are added first and numbered by child count, then childOverlay,
 * then frameContainer, and later bringToFront calls reorder children without changing those
 * numbers. After each restacking the image views are raised in a fixed order, backImage then
 * bottomImage, so bottomImage ends topmost.
 */
public class CollageLayout2 extends RelativeLayout {
    /**
     * Pixels per dp. It stays 1.0 in the two-argument and outline-only layouts, which never
     * compute it, so sizes derived from it there are raw pixels.
     */
    float scale = 1.0f;
    /**
     * Template number given to applyTemplate. applyPadding, applyPaddingSize and resizeLayout
     * reuse it to re-lay the same template, and saveAndRecycle stores it.
     */
    public int index;
    /**
     * Second layout with the same template and no bitmaps or listeners, built with the
     * two-argument constructor. Its frames carry the same paddingValue numbers as this layout's
     * frames, which lets the touch handlers light up a frame's twin. It is null in the
     * two-argument and outline-only layouts, so the recursive setters stop after one level.
     */
    CollageLayout2 childOverlay;
    /**
     * Created by bindMenu, or on the first selection in an item listener, and then added to
     * frameContainer.
     */
    PopupToolbar toolbar;
    /**
     * Strip at the top of frameContainer that shows the selected item's position and size. It
     * stays hidden until an item is selected.
     */
    InfoOverlay infoView;
    /**
     * Only the text listener calls it: on double tap, and on a selection that isCurrentlySelected
     * confirms.
     */
    SelectionListener selectionListener;

    /**
     * When true, frames are drawn as transparent outlines and get no bitmaps, listeners, overlay
     * or container.
     */
    boolean outlineOnly = false;
    /**
     * Border width in pixels. It is given to every frame as its stroke and sets how far
     * neighbouring cells overlap. applyTemplate stores whatever value it receives.
     */
    int padding = 5;
    int margin = 10;
    /**
     * When true, addFrame and addFrameFromRect give each new frame an empty bitmap, a touch
     * handler and an item listener. The two-argument and outline-only constructors turn it off
     * before any frames are built.
     */
    boolean autoFill = true;
    /**
     * Full-size image added by setBackgroundBitmap. It is centre-cropped, drawn at image alpha 70
     * of 255, and raised above the frames and container.
     */
    ImageView backImage;
    /**
     * Full-size image added by setOverlayBitmap. It is stretched to fit and kept as the topmost
     * child whenever the images are restacked.
     */
    ImageView bottomImage;

    /**
     * Holds stickers, text and draggable photo items together with the toolbar and the info strip.
     * The six-argument constructor creates it fresh; the copy constructor takes it over from its
     * source.
     */
    RelativeLayout frameContainer = null;

    /**
     * Called when a text item reports onItemRemoved. It stays null until setClickListener is
     * called.
     */
    ActionCallback clickListener = null;


    /**
     * Bare layout used as childOverlay. It creates no frames itself, so the caller must call
     * applyTemplate next; until then scale stays 1.0 and padding stays 5.
     */
    public CollageLayout2(Context context, int index) {
        super(context);
        this.index = index;
        // Lets this layout's onDraw run; a ViewGroup skips drawing by default.
        this.setWillNotDraw(false);
        // With autoFill off, the frames that applyTemplate later creates here get no blank bitmap,
        // touch handler or item listener, so overlay frames only draw outlines and highlights.
        autoFill = false;
    }

    /**
     * Builds a layout with template index at the source layout's position and size, then moves the
     * source's item container into itself, so stickers, text and photos already placed carry over.
     * The source must already be laid out, since getWidth and getHeight give the new size, and it
     * must own a frameContainer for the takeover below.
     */
    public CollageLayout2(CollageLayout2 src, int index) {
        super(src.getContext());
        // Pixels per dp from the display metrics. At density 2.0 this is 2.0, and the padding
        // below becomes 12 px.
        scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, src.getContext().getResources().getDisplayMetrics());
        // The source's measured size, which is 0 until it has been laid out. The values are
        // truncated to int when passed to the template.
        float w = src.getWidth();
        float h = src.getHeight();
        // Uses the source's left and top as this layout's margins inside its parent.
        placeView(this, src.getLeft(), src.getTop(), w, h);
        this.index = index;
        // 6 dp in pixels, truncated: 6 at density 1.0, 12 at 2.0 and 16 at 2.75.
        padding = (int) (6.0f * scale);
        // Frames are created first, while this layout has no children, so they are numbered 1 to n
        // by child count.
        applyTemplate(index, (int) w, (int) h, padding, true);
        // Every child is still a frame here, so the cast holds; this loop must run before the
        // overlay and container are added.
        for (int i = 0; i < this.getChildCount(); i++) {
            MaskedImageView child = (MaskedImageView) this.getChildAt(i);
            // Blank bitmap with one alpha byte per pixel, sized from the frame's layout params, so
            // each frame starts with no photo.
            Bitmap empty = Bitmap.createBitmap(child.getLayoutParams().width, child.getLayoutParams().height, Bitmap.Config.ALPHA_8);
            child.clearBitmap(empty);
        }

        // The overlay uses the same index and pixel padding, so its frames are numbered and placed
        // exactly like this layout's frames.
        childOverlay = new CollageLayout2(src.getContext(), index);
        // padding is the pixel value computed above, so overlay cells overlap exactly as this
        // layout's cells do.
        childOverlay.applyTemplate(index, (int) w, (int) h, padding, true);
        // Added after the frames, so it draws above them.
        this.addView(childOverlay);

        // Take over the item container of the source layout
        if (this.frameContainer == null) {
            // The container must leave the source before it is added here, because a view can have
            // only one parent and addView throws otherwise.
            src.removeView(src.frameContainer);
            frameContainer = src.frameContainer;
            // Placed at 0,0 with the new size, so each item keeps its position relative to the
            // layout's top-left corner.
            placeView(frameContainer, 0, 0, w, h);
            // Added last, so free items draw above both the frames and the overlay.
            this.addView(frameContainer);
        }

        // A new info strip, hidden until an item is selected.
        infoView = new InfoOverlay(src.getContext());
        infoView.setVisibility(GONE);
        // 20 dp high across the full width of the container; at density 2.0 that is 40 px.
        placeView(infoView, 0, 0, w, 20.0f * scale);
        // Added to the container rather than the layout, so it travels with the container and can
        // be raised among the items.
        frameContainer.addView(infoView);
    }

    /**
     * Builds a full layout at the given position and size with a fresh, empty item container. The
     * order of the adds fixes the stacking: frames first, then the overlay, then the container on
     * top.
     */
    public CollageLayout2(Context context, int index, float left, float top, float width, float height) {
        super(context);
        // Same dp-to-pixel factor as in the copy constructor; the padding below becomes 6 dp in
        // pixels.
        scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        placeView(this, left, top, width, height);
        this.index = index;
        padding = (int) (6.0f * scale);
        // The width and height are truncated before the cells are cut: 600.9 becomes 600.
        applyTemplate(index, (int) width, (int) height, padding, true);
        for (int i = 0; i < this.getChildCount(); i++) {
            MaskedImageView child = (MaskedImageView) this.getChildAt(i);
            Bitmap empty = Bitmap.createBitmap(child.getLayoutParams().width, child.getLayoutParams().height, Bitmap.Config.ALPHA_8);
            child.clearBitmap(empty);
        }

        // The overlay gets the same index, size and padding, so its frames, numbered 1 to n, sit
        // over this layout's frames.
        childOverlay = new CollageLayout2(context, index);
        childOverlay.applyTemplate(index, (int) width, (int) height, padding, true);
        this.addView(childOverlay);

        // Always true here, since nothing has set frameContainer yet.
        if (frameContainer == null) {
            // Empty container the size of the layout, added after the overlay so that free items
            // draw on top.
            frameContainer = new RelativeLayout(context);
            placeView(frameContainer, 0, 0, width, height);
            this.addView(frameContainer);
        }

        // Same 20 dp strip as in the copy constructor, hidden at first.
        infoView = new InfoOverlay(context);
        infoView.setVisibility(GONE);
        placeView(infoView, 0, 0, width, 20.0f * scale);
        frameContainer.addView(infoView);
    }


    /**
     * When outlineOnly is true the layout draws outlines only. No overlay, item container or
     * info view is created, so the add and bind methods that use frameContainer or infoView need
     * one of the other constructors.
     */
    public CollageLayout2(Context context, int index, int padding, int width, int height, boolean outlineOnly) {
        super(context);
        // Placed at 0,0. scale is never computed in this constructor, so it stays 1.0 and the
        // padding argument is used as given, in pixels.
        placeView(this, 0, 0, width, height);
        this.index = index;
        this.outlineOnly = outlineOnly;
        // autoFill must be switched off before applyTemplate, because addFrame reads it while
        // creating each frame; frames made here therefore get no bitmap and no listeners.
        if (outlineOnly) {
            autoFill = false;
        }
        // applyTemplate stores this same value again.
        this.padding = padding;
        // Frames are created before any other child, so they are numbered from 1.
        applyTemplate(index, width, height, padding, true);
        // Even on this path no item container or info strip is built; only the blank bitmaps and
        // the overlay are added.
        if (!outlineOnly) {
            for (int i = 0; i < this.getChildCount(); i++) {
                MaskedImageView child = (MaskedImageView) this.getChildAt(i);
                Bitmap empty = Bitmap.createBitmap(child.getLayoutParams().width, child.getLayoutParams().height, Bitmap.Config.ALPHA_8);
                child.clearBitmap(empty);
            }

            // The overlay's frames get the same numbers as this layout's frames and stay empty,
            // because autoFill is off in the two-argument layout.
            childOverlay = new CollageLayout2(context, index);
            childOverlay.applyTemplate(index, width, height, padding, true);
            this.addView(childOverlay);
            // postInvalidate queues a redraw and may be called from any thread.
            childOverlay.postInvalidate();
        } else {
            // Outline-only frames with a transparent fill
            for (int i = 0; i < this.getChildCount(); i++) {
                MaskedImageView child = (MaskedImageView) this.getChildAt(i);
                // Sets shaderMode to -1 and a fill colour with alpha 0, leaving the fill fully
                // transparent.
                child.shaderMode = -1;
                // The stroke width is the padding in pixels, the same value the frame was created
                // with.
                child.setStrokeWidth(padding);
                // The RGB part is a light grey, but with alpha 0 it adds no visible colour.
                child.fillColor = Color.argb(0, 218, 218, 218);
            }
        }
    }


    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Replaces the view's layout params with new RelativeLayout params. The float position and
     * size are truncated toward zero, so x 12.9 becomes a left margin of 12. Any rules set on the
     * old params are dropped.
     */
    public void placeView(View view, float x, float y, float width, float height) {
        LayoutParams lp = new LayoutParams((int) width, (int) height);
        lp.leftMargin = (int) x;
        lp.topMargin = (int) y;
        view.setLayoutParams(lp);
    }

    /**
     * Highlights every frame of this layout whose containsPoint accepts the point and clears the
     * highlight on the rest. Because neighbouring cells overlap by the padding, a point in that
     * strip can light two frames. Items in the container and the overlay's frames are not touched.
     */
    public void selectFrameAt(float x, float y) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if ((child instanceof MaskedImageView)) {
                MaskedImageView frame = (MaskedImageView) child;
                if (frame.containsPoint(x, y)) {
                    frame.setHighlighted(true);
                } else {
                    frame.setHighlighted(false);
                }
                // Every frame is invalidated, whether or not its state changed.
                frame.invalidate();
            }
        }
    }

    /**
     * Clears the highlight on the photo items in the container. frameContainer must exist, so this
     * needs a layout from a constructor that builds or takes over one.
     */
    private void clearSelectionState() {
        for (int i = 0; i < frameContainer.getChildCount(); i++) {
            View child = frameContainer.getChildAt(i);
            // The type test limits this to photo items; stickers, text, the toolbar and the info
            // strip in the same container are skipped.
            if (child instanceof DraggableItem) {
                DraggableItem item = (DraggableItem) child;
                item.setHighlighted(false);
                item.invalidate();
            }
        }
    }

    /**
     * Sends toolbar events to the listener. The first call creates the toolbar hidden inside the
     * container; later calls only swap the listener, so one toolbar is shared by all items.
     */
    public void bindMenu(FrameBounds listener) {
        if (toolbar != null) {
            toolbar.setListener(listener);
        } else {
            toolbar = new PopupToolbar(getContext());
            frameContainer.addView(toolbar);
            // Starts hidden; the item listeners later pass items to showFor.
            toolbar.setVisibility(GONE);
            toolbar.setListener(listener);
        }
    }

    public void setClickListener(ActionCallback callback) {
        clickListener = callback;
    }

    /**
     * Connects a sticker's item events to the shared toolbar and info strip, then selects the
     * sticker half a second later. The toolbar follows the sticker only while isCurrentlySelected
     * is true, but the strip is refreshed on every resize and transform.
     */
    void attachStickerListener(StickerView2 sticker) {

        // One new listener per sticker; all of them share this layout's toolbar and info strip.
        sticker.setListener(new ItemEventListener() {

            @Override
            public void onDoubleTap(StickerView imgview, MotionEvent ev) {
            }

            // The toolbar must already exist by now; bindMenu or an earlier onItemSelected creates
            // it.
            @Override
            public void onItemDeselected(StickerView imgview) {
                toolbar.showFor(null);
                infoView.setVisibility(GONE);
            }

            // The toolbar follows the item only while it is the selected one; the strip is
            // refreshed either way.
            @Override
            public void onItemResized(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            // Only the strip is hidden; the toolbar keeps whatever showFor last received.
            @Override
            public void onItemRemoved(StickerView imgview) {
                infoView.setVisibility(GONE);
            }

            @Override
            public void onItemTransformed(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            // isCurrentlySelected decides whether the toolbar follows the item; the strip is shown
            // and refreshed in both cases.
            @Override
            public void onItemSelected(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    // Creates the toolbar on first use if bindMenu was never called. Unlike
                    // bindMenu, it adds the toolbar without hiding it and without a listener.
                    if (toolbar == null) {
                        toolbar = new PopupToolbar(getContext());
                        frameContainer.addView(toolbar);
                    }

                    toolbar.showFor(imgview);
                }
                // The strip is shown even when the item does not report itself selected.
                infoView.setVisibility(VISIBLE);
                infoView.updateInfo(imgview);

            }
        });


        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread. select then runs 500 ms later, after this method
        // has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sticker.select();
            }
        }, 500L);


    }

    /**
     * Connects a collage frame's item events to the toolbar. Selecting a frame restacks the
     * container and both image views above it and hides the info strip, which this listener never
     * fills.
     */
    void attachFrameListener(MaskedImageView sticker) {

        sticker.setListener(new ItemEventListener() {

            @Override
            public void onDoubleTap(StickerView imgview, MotionEvent ev) {
            }

            // Only the toolbar is updated on deselect; nothing here touches the strip.
            @Override
            public void onItemDeselected(StickerView imgview) {
                toolbar.showFor(null);
            }

            // As for items, the toolbar follows a frame only while the frame reports itself
            // selected.
            @Override
            public void onItemResized(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    toolbar.showFor(imgview);
                }
            }

            // Removing a frame triggers nothing here.
            @Override
            public void onItemRemoved(StickerView imgview) {
            }

            @Override
            public void onItemTransformed(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    toolbar.showFor(imgview);
                }
            }

            // The toolbar is created lazily here too, in the same way as for stickers.
            @Override
            public void onItemSelected(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    if (toolbar == null) {
                        toolbar = new PopupToolbar(getContext());
                        frameContainer.addView(toolbar);
                    }
                    toolbar.showFor(imgview);
                }
                // The order matters: each bringToFront moves its view to the end of the child
                // list, so the container ends above the frames, backImage above it, and
                // bottomImage on top.
                frameContainer.bringToFront();
                if (backImage != null) backImage.bringToFront();
                if (bottomImage != null) bottomImage.bringToFront();
                // Any item info left on screen from before is hidden when a frame is selected.
                infoView.setVisibility(GONE);
            }
        });
    }

    /**
     * Adds a 128 dp square sticker made from the item's thumbnail, centred on x with its bottom
     * edge on y. At scale 2.0, x 300 and y 400 give a 256 px square with left 172 and top 144.
     */
    public void addSticker(PhotoItem item, float x, float y) {
        StickerView2 sticker = new StickerView2(getContext(), x - 64.0f * scale, y - 128.0f * scale, 128.0f * scale, 128.0f * scale, item.thumbnail);
        sticker.viewId = item.id;
        // As the container's last child it draws above earlier items, and the backward scans in
        // dropMask and dropImage reach it first.
        frameContainer.addView(sticker);
        attachStickerListener(sticker);
        // Raises the container above the frames and overlay. backImage and bottomImage, if
        // present, are not raised again here, so the container ends above them.
        frameContainer.bringToFront();
    }

    /**
     * Handles text items like stickers, with two text hooks. A double tap reports the text to
     * selectionListener with onTextSelected and then onSelectionChanged; a confirmed selection
     * reports onTextSelected alone. Removal calls clickListener before hiding the strip. No
     * delayed select is posted, so a new text item is not selected automatically.
     */
    void attachTextListener(TextElement tv) {
        tv.setListener(new ItemEventListener() {

            @Override
            public void onItemDeselected(StickerView imgview) {
                toolbar.showFor(null);
                infoView.setVisibility(GONE);
            }

            // Only text items are reported; any other StickerView that reaches this listener is
            // ignored on double tap.
            @Override
            public void onDoubleTap(StickerView imgview, MotionEvent ev) {
                if (selectionListener != null) {
                    // The instanceof check guards the cast, since the callback receives a plain
                    // StickerView.
                    if (imgview instanceof TextElement) {
                        selectionListener.onTextSelected((TextElement) imgview);
                        selectionListener.onSelectionChanged();
                    }
                }
            }

            @Override
            public void onItemResized(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            @Override
            public void onItemRemoved(StickerView imgview) {
                // A null clickListener is skipped; otherwise it runs before the strip is hidden.
                if (clickListener != null) {
                    clickListener.onAction();

                }
                infoView.setVisibility(GONE);
            }

            @Override
            public void onItemTransformed(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            // Here selectionListener hears of a text only when the item reports itself selected,
            // and it gets no onSelectionChanged, unlike the double-tap path.
            @Override
            public void onItemSelected(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    if (toolbar == null) {
                        toolbar = new PopupToolbar(getContext());
                        frameContainer.addView(toolbar);
                    }
                    toolbar.showFor(imgview);
                    if (selectionListener != null) {
                        if (imgview instanceof TextElement) {
                            selectionListener.onTextSelected((TextElement) imgview);
                        }
                    }
                }
                // The strip is shown even when the item does not report itself selected.
                infoView.setVisibility(VISIBLE);
                infoView.updateInfo(imgview);
            }
        });

    }

    /**
     * Adds the text view as given, keeping the position and size it already has, and connects its
     * listener; it is neither selected nor raised.
     */
    public void addText(TextElement tv) {
        frameContainer.addView(tv);
        attachTextListener(tv);
    }

    /**
     * Connects a draggable photo item. A double tap flips its lock, and selection and transforms
     * keep the toolbar and strip on the item, with the strip raised so it draws above the moved
     * item. The item is selected 500 ms later; clearSelectionState at the end runs before that, so
     * other photos lose their highlight before the new item's select.
     */
    void attachPhotoListener(DraggableItem sticker) {

        sticker.setListener(new ItemEventListener() {

            // Reads the public locked field and writes the inverse back through setLocked.
            @Override
            public void onDoubleTap(StickerView imgview, MotionEvent ev) {
                // A click toggles the item between locked and unlocked.
                imgview.setLocked(!imgview.locked);
            }

            @Override
            public void onItemDeselected(StickerView imgview) {
                toolbar.showFor(null);
                infoView.setVisibility(GONE);
            }

            @Override
            public void onItemResized(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            @Override
            public void onItemRemoved(StickerView imgview) {
                infoView.setVisibility(GONE);
            }

            // Unlike the sticker and text listeners, transforms here also raise the strip.
            @Override
            public void onItemTransformed(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);

                // Keeps the info strip above the dragged item, which may have been raised within
                // the same container.
                infoView.bringToFront();
            }

            // Same lazy toolbar creation as the other listeners, followed by raising the strip.
            @Override
            public void onItemSelected(StickerView imgview) {
                if (imgview.isCurrentlySelected()) {
                    if (toolbar == null) {
                        toolbar = new PopupToolbar(getContext());
                        frameContainer.addView(toolbar);
                    }
                    toolbar.showFor(imgview);
                }
                infoView.setVisibility(VISIBLE);
                infoView.updateInfo(imgview);
                // bringToFront moves the strip to the end of the container's child list, so it
                // draws above the selected item.
                infoView.bringToFront();
            }
        });

        // Selection waits 500 ms on the calling thread's Looper, which new Handler() needs; the
        // clearing call below runs first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sticker.select();
            }
        }, 500L);

        // Clears the highlight on every photo item in the container right away, including the one
        // just wired.
        clearSelectionState();
    }


    /**
     * An item that contains the point gets the new mask and becomes the only selected one. If no
     * item contains the point, a new item is created there.
     */
    public void dropMask(PhotoItem item, float x, float y) {
        // Walks the container from its last child to its first, so where several items overlap,
        // the one drawn on top receives the mask.
        for (int i = frameContainer.getChildCount() - 1; i >= 0; i--) {
            View child = frameContainer.getChildAt(i);
            if ((child instanceof DraggableItem)) {
                DraggableItem target = (DraggableItem) child;
                if (target.containsPoint(x, y)) {
                    // A mask drop passes null as the second image argument and the thumbnail as
                    // the third; dropImage passes the thumbnail and the preview instead.
                    target.setFrameAndMask(item.id, null, item.thumbnail);
                    clearSelectionState();
                    target.select();
                    return;
                }
            }
        }

        // The item is 136 dp wide with left edge x - 65, so its centre lies 3 dp right of and below
        // the touch point. At density 2.0 and x = 200, the left edge is at 70 px and the centre at
        // 206 px.
        DraggableItem sticker = new DraggableItem(getContext(), x - 65.0f * scale, y - 65.0f * scale, 136.0f * scale, 136.0f * scale, null);
        // Added before setFrameAndMask and before its listener is connected.
        frameContainer.addView(sticker);
        sticker.setFrameAndMask(item.id, null, item.thumbnail);
        attachPhotoListener(sticker);
    }

    public void addMask(PhotoItem item, float x, float y) {
        // Same placement as in dropMask, but always creates a new item without looking for an
        // existing one at the point.
        DraggableItem sticker = new DraggableItem(getContext(), x - 65.0f * scale, y - 65.0f * scale, 136.0f * scale, 136.0f * scale, null);
        frameContainer.addView(sticker);
        sticker.setFrameAndMask(item.id, null, item.thumbnail);
        attachPhotoListener(sticker);
    }


	/**
	 * Puts the image into the topmost photo item under the point and reshapes that item to the
	 * thumbnail's aspect ratio, or creates a new item there when no item contains the point.
	 */
	public void dropImage(PhotoItem item, float x, float y) {
		// Backward scan, as in dropMask, so the item drawn on top wins.
		for (int i = frameContainer.getChildCount() - 1; i >= 0; i--) {
			View view = frameContainer.getChildAt(i);
			if (view instanceof DraggableItem) {
				DraggableItem draggable = (DraggableItem) view;
				if (draggable.containsPoint(x, y)) {
					draggable.setFrameAndMask(item.id,
							item.thumbnail, item.preview);
					// The width is kept and the height follows the thumbnail's ratio: an item 272
					// wide that receives a 400 by 300 thumbnail becomes 272 by 204.
					draggable.resize(draggable.viewWidth,
							draggable.viewWidth * item.thumbnail.getHeight()
									/ item.thumbnail.getWidth());
					// Clearing first and then selecting leaves this item as the one highlighted
					// photo.
					clearSelectionState();
					draggable.select();
					return;
				}
			}
		}
		// A new item is 136 dp wide, and a non-square thumbnail changes only its height. At scale
		// 2.0 a 400 by 300 thumbnail gives 272 by 204 px, and x 300, y 500 put the left edge at
		// 164 and the top at 296, so the item sits centred on x with its bottom edge on y.
		float width = 136 * scale, height= 136 * scale;
		if (item.thumbnail.getWidth() != item.thumbnail.getHeight())
			height = width * item.thumbnail.getHeight()
					/ item.thumbnail.getWidth();
		DraggableItem draggable = new DraggableItem(getContext(), x - width/2, y
				- height, width, height, null);
		frameContainer.addView(draggable);
		draggable.setFrameAndMask(item.id, item.thumbnail, item.preview);
		attachPhotoListener(draggable);
	}

	/**
	 * Like dropImage, but with a raw bitmap and no resize. The scan runs from the first child to
	 * the last, so where photo items overlap, the one drawn lowest receives the bitmap, unlike in
	 * the drop methods.
	 */
	public void addBitmapAt(Bitmap bitmap, float x, float y) {
		for (int i = 0; i < frameContainer.getChildCount(); i++) {
			View view = frameContainer.getChildAt(i);
			if (view instanceof DraggableItem) {
				DraggableItem draggable = (DraggableItem) view;
				if (draggable.containsPoint(x, y)) {
					draggable.setBitmap(bitmap);
					clearSelectionState();
					draggable.select();
					return;
				}
			}
		}
		// A new item is 136 dp square with left x - 65 dp and top y - 136 dp, so its bottom edge
		// sits on y; at scale 2.0 and y 500 the top is 228.
		DraggableItem draggable = new DraggableItem(getContext(), x - 65 * scale, y
				- 136 * scale, 136 * scale, 136 * scale, bitmap);
		frameContainer.addView(draggable);
		attachPhotoListener(draggable);
	}

	/**
	 * Same placement as the fallback in addBitmapAt, but it never checks for an item under the
	 * point.
	 */
	public void createItemAt(Bitmap bitmap, float x, float y) {
		DraggableItem draggable = new DraggableItem(getContext(), x - 65 * scale, y
				- 136 * scale, 136 * scale, 136 * scale, bitmap);
		frameContainer.addView(draggable);
		attachPhotoListener(draggable);
	}

	/**
	 * Creates bottomImage on the first call, stretched over the whole layout and added as the last
	 * child; later calls only swap its bitmap.
	 */
	public void setOverlayBitmap(Bitmap bitmap) {
		
		if (bottomImage==null)
		{
			bottomImage = new ImageView(getContext());
			bottomImage.setImageBitmap(bitmap);
			// FIT_XY stretches the bitmap to the layout's size without keeping its aspect ratio.
			bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
	
			bottomImage.setLayoutParams(lp);
			// Added as the last child, so it draws above the frames, overlay and container.
			addView(bottomImage);
		}
		else
		{
			bottomImage.setImageBitmap(bitmap);
		}
		
		
		// Both images are raised in this fixed order on every call, so bottomImage ends topmost
		// and backImage sits just below it.
		if (backImage!=null)
			backImage.bringToFront();
		if (bottomImage!=null)
			bottomImage.bringToFront();
	}

	/**
	 * Reads roundSteps from the first frame in the current child order and takes it to stand for
	 * all frames, as setRoundSteps leaves them. Returns -1 when the layout has no frames.
	 */
	public int getRoundSteps() {
		int roundSteps = -1;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				roundSteps = ((MaskedImageView) view).roundSteps;
				break;
			}
		}
		return roundSteps;
	}

	/**
	 * Applies the value to this layout's frames and then to the overlay's frames.
	 */
	public void setRoundSteps(int roundSteps) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				((MaskedImageView) view).setRoundSteps(roundSteps);
			}
		}
		// The overlay has no childOverlay of its own, so this recursion goes only one level deep.
		if (childOverlay != null)
			childOverlay.setRoundSteps(roundSteps);
	}

	/**
	 * Gives every frame here and in the overlay the same shader bitmap, then redraws this layout.
	 */
	public void setFrameBitmap(Bitmap frameBitmap) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				((MaskedImageView) view).setShaderBitmap(frameBitmap);
			}
		}
		if (childOverlay != null)
			childOverlay.setFrameBitmap(frameBitmap);
		invalidate();
	}

	/**
	 * First frame's strokeColor, or 0 when there are no frames. 0 is also transparent black, so
	 * the result alone does not tell the two cases apart.
	 */
	public int getStrokeColor() {
		int strokeColor = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				strokeColor = ((MaskedImageView) view).strokeColor;
				break;
			}
		}
		return strokeColor;
	}

	/**
	 * Each frame is invalidated individually and then the layout; the overlay gets the same colour
	 * through recursion.
	 */
	public void setStrokeColor(int color) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				MaskedImageView maskedImage = (MaskedImageView) view;
				maskedImage.setStrokeColor(color);
				maskedImage.invalidate();
			}
		}
		if (childOverlay != null)
			childOverlay.setStrokeColor(color);
		invalidate();
	}

	/**
	 * Re-lays the current template at the given size with a new padding, moving the existing
	 * frames instead of creating new ones, and does the same for the overlay. The caller supplies
	 * w and h, so this works before the layout has been measured, unlike applyPadding.
	 */
	public void applyPaddingSize(int padding, int w, int h) {
		this.padding = padding;
		// false makes applyTemplate find frames by number and move them, so their bitmaps stay.
		applyTemplate(index, w, h, padding, false);
		// The overlay gets the same size and padding, so its frames stay aligned with these.
		if (childOverlay != null)
			childOverlay.applyPaddingSize(padding, w, h);
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				((MaskedImageView) view).invalidate();
			}
		}
	}

	/**
	 * Same as applyPaddingSize, but the size comes from getWidth and getHeight, which are 0 until
	 * the first layout pass; it is meant for a layout that is already on screen.
	 */
	public void applyPadding(int padding) {
		this.padding = padding;
		int w = getWidth(), h = getHeight();
		applyTemplate(index, w, h, padding, false);
		if (childOverlay != null)
			childOverlay.applyPaddingSize(padding, w, h);
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				((MaskedImageView) view).invalidate();
			}
		}
	}
	

	public int getPadding() {
		return padding;
	}

	/**
	 * Reads a Rect2 as left, top, width and height: right is used as the width and bottom as the
	 * height, which is how every Rect2 in applyTemplate is built. For example, Rect2(290, 0, 310,
	 * 400) places a 310 by 400 view at left 290.
	 */
	private void placeView(View view, Rect2 rect) {
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				rect.right, rect.bottom);
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		lp.height = rect.bottom;
		lp.width = rect.right;
		view.setLayoutParams(lp);
	}


	/**
	 * Creates backImage on the first call, centre-cropped over the whole layout; later calls only
	 * swap its bitmap. It is then raised, and bottomImage after it, so bottomImage stays above
	 * backImage.
	 */
	public void setBackgroundBitmap(Bitmap bitmap) {
		
		if (backImage==null)
		{
			backImage = new ImageView(getContext());
			backImage.setImageBitmap(bitmap);
			// CENTER_CROP scales the bitmap to cover the layout while keeping its ratio, cutting
			// off whatever overhangs.
			backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
	
			backImage.setLayoutParams(lp);
			// This is ImageView's int overload of setAlpha, which sets image alpha out of 255, so
			// 70 is about 27 percent opacity.
			backImage.setAlpha(70);
			addView(backImage);
		}
		else
		{
			backImage.setImageBitmap(bitmap);
		}
		
		
		// Same fixed order as in setOverlayBitmap: backImage first, then bottomImage on top.
		if (backImage!=null)
			backImage.bringToFront();
		if (bottomImage!=null)
			bottomImage.bringToFront();
	}


	/**
	 * Installs the drag-to-swap handlers on a frame. A swap takes three events: a touch-down with
	 * a null event lights the frame's twin in the overlay, moves that leave the frame light the
	 * overlay frame under the finger, and touch-up swaps the bitmaps of the two lit frames. A
	 * touch-down with a real event instead selects the frame under the point.
	 */
	private void attachTouchListener(final MaskedImageView frame) {
		// outlineOnly is never set true in this class, so every frame gets its own listener;
		// the handlers dereference childOverlay in onTouchDown with a null event, in onTouchUp and
		// in onTouchMove without a null check.
		if (outlineOnly == false) {
			frame.setTouchListener(new TouchListener() {

				// Touch-down. A null event starts a drag by marking this frame's twin; a real
				// event selects the frame under the point.
				@Override
				public boolean onTouchDown(View v, MotionEvent event) {
					if (event == null) {
						// no event: highlight this frame in the overlay and prompt for dragging
						for (int i2 = 0; i2 < childOverlay.getChildCount(); i2++) {
							View child2 = childOverlay.getChildAt(i2);
							if (child2 instanceof MaskedImageView) {
								MaskedImageView maskedImage2 = (MaskedImageView) child2;
								// Twins are found by number: the overlay was built by the same
								// template from empty, so number k there sits over frame k here.
								// Every other overlay frame is cleared.
								if (maskedImage2.paddingValue == frame.paddingValue)
									maskedImage2.setHighlighted2(true);
								else
									maskedImage2.setHighlighted2(false);
							}
						}
						Toast.makeText(getContext(),
								"Drag and move photo to other frames!",
								Toast.LENGTH_LONG).show();
					} else {
						float x = event.getX(), y = event.getY();
						if (!frame.containsPoint(x, y)) {
							// Outside the frame, the point is mapped through toParentPoint and
							// then into each other frame with toLocalPoint before the containment
							// test.
							Point point = frame.toParentPoint((int) x, (int) y);
							for (int i = 0; i < getChildCount(); i++) {
								View view = getChildAt(i);
								if (view instanceof MaskedImageView) {
									// The touched frame is skipped. The loop does not stop at the
									// first match, so in an overlap strip every containing frame
									// is selected and raised, and the last one raised ends on top.
									if (view == frame)
										continue;
									MaskedImageView maskedImage = (MaskedImageView) view;
									Point point2 = maskedImage
											.toLocalPoint(point);
									if (maskedImage.containsPoint(point2.x,
											point2.y)) {
										maskedImage.select();
										maskedImage.bringToFront();
										// Raising the overlay right after the frame keeps it above
										// all frames.
										if (childOverlay != null)
											childOverlay.bringToFront();
									}
								}
							}
							// Restores the fixed top of the stack after the frames moved:
							// container, then backImage, then bottomImage.
							frameContainer.bringToFront();
							if (backImage!=null)
								backImage.bringToFront();
							if (bottomImage!=null)
								bottomImage.bringToFront();
						} else {
							// Inside the frame, this frame is selected and raised, and the same
							// restacking follows.
							frame.select();
							frame.bringToFront();
							if (childOverlay != null)
								childOverlay.bringToFront();
							frameContainer.bringToFront();
							if (backImage!=null)
								backImage.bringToFront();
							if (bottomImage!=null)
								bottomImage.bringToFront();
						}
					}

					// Both branches redraw the layout and consume the event.
					invalidate();
					return true;
				}

				// Touch-up. Collects the numbers of overlay frames whose isHighlighted is true:
				// the first one found goes into second and the next into first, and any further
				// one overwrites first. Every such overlay frame is cleared on the way.
				@Override
				public boolean onTouchUp(View v, MotionEvent event) {
					int first = -1, second = -1;
					for (int i2 = 0; i2 < childOverlay.getChildCount(); i2++) {
						View child2 = childOverlay.getChildAt(i2);
						if (child2 instanceof MaskedImageView) {
							MaskedImageView maskedImage2 = (MaskedImageView) child2;
							if (maskedImage2.isHighlighted()) {
								if (second == -1)
									second = maskedImage2.paddingValue;
								else
									first = maskedImage2.paddingValue;
								maskedImage2.setHighlighted2(false);
							}
						}
					}
					MaskedImageView firstView = null, secondView = null;
					// A swap needs two different numbers. With one or no lit frame, first stays -1
					// and nothing changes.
					if (second != first && second != -1 && first != -1)
						for (int i3 = 0; i3 < getChildCount(); i3++) {
							View child3 = getChildAt(i3);
							if (child3 instanceof MaskedImageView) {
								MaskedImageView maskedImage3 = (MaskedImageView) child3;
								// Frames are matched by number, not by child index, because
								// bringToFront has reordered the children since they were created.
								if (maskedImage3.paddingValue == second)
									firstView = maskedImage3;
								if (maskedImage3.paddingValue == first)
									secondView = maskedImage3;
							}
						}
					// swap the images of the two highlighted frames
					if (firstView != null && secondView != null) {
						// Both lookups must succeed; if either number has no frame, the bitmaps
						// stay as they are.
						if (firstView != secondView) {
							// The first frame's bitmap is held in a local before it is
							// overwritten, then given to the other frame.
							Bitmap bitmap = firstView.getBitmap();
							firstView.setBitmapOrBlank(secondView.getBitmap());
							secondView.setBitmapOrBlank(bitmap);
						}
					}
					// Redraws the layout after the swap and after the highlights are cleared.
					invalidate();
					return true;
				}

				// Touch-move. Moves inside the touched frame change nothing; only leaving the
				// frame updates the target highlight.
				@Override
				public boolean onTouchMove(View v, MotionEvent event) {
					float x = event.getX(), y = event.getY();
					if (!frame.containsPoint(x, y)) {
						Point point = frame.toParentPoint((int) x, (int) y);
						// The overlay sits at 0,0 with this layout's size and template, so a point
						// mapped into layout coordinates lands in the matching overlay frames.
						for (int i2 = 0; i2 < childOverlay.getChildCount(); i2++) {
							View child2 = childOverlay.getChildAt(i2);
							if (child2 instanceof MaskedImageView) {
								MaskedImageView maskedImage2 = (MaskedImageView) child2;
								// The source twin is skipped, so its highlight from touch-down
								// survives until touch-up and the swap sees both frames.
								if (maskedImage2.paddingValue == frame.paddingValue)
									continue;
								Point point2 = maskedImage2.toLocalPoint(point);
								if (maskedImage2.containsPoint(point2.x,
										point2.y))
									maskedImage2.setHighlighted2(true);
								else
									maskedImage2.setHighlighted2(false);
							}
						}
						// Every path returns true, so the handler consumes every move.
						return true;
					}
					return true;
				}
			});

		}
	}

	/**
	 * Creates a frame sized from the Rect2's right and bottom fields, used as width and height,
	 * and returns it so the path and polygon helpers can shape it.
	 */
	private MaskedImageView addFrameFromRect(Rect2 rect, int strokeWidth) {
		MaskedImageView frame = new MaskedImageView(getContext(), strokeWidth,
				rect.right, rect.bottom);
		addView(frame);
		// addView runs first, so the count includes this frame: the first frame of an empty layout
		// gets 1, the second 2, and so on. A frame created after other children would get a larger
		// number than the template's re-lay lookups expect.
		frame.paddingValue = this.getChildCount();
		placeView(frame, rect);
		
		if (autoFill) {
			// With autoFill on, the frame starts with an empty alpha-only bitmap of its own size.
			// Bitmap.createBitmap throws IllegalArgumentException when the width or height is 0 or
			// less, so a template built at size 0 fails here.
			frame.clearBitmap(Bitmap.createBitmap(rect.right, rect.bottom, Bitmap.Config.ALPHA_8));
			attachTouchListener(frame);
			attachFrameListener(frame);
		}
		return frame;
	};


	/**
	 * Counts only frames, not the overlay, container or image views; for a layout built from empty
	 * this equals the template's number of cells.
	 */
	public int getFrameCount() {
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView)
				n++;
		}
		return n;
	}

	/**
	 * Resizes the layout about its current centre. getWidth() / 2 is integer division before the
	 * float add: a layout at x 100 with width 400 has centre 300, and a new w of 200 puts its left
	 * edge at 200. Frames are moved, not recreated, so their numbers and bitmaps stay.
	 */
	public void resizeLayout(int w, int h) {
		float x = getX() + getWidth() / 2, y = getY() + getHeight() / 2;
		placeView(this, x - w / 2, y - h / 2, w, h);
		// false moves the existing frames by number to their new cells.
		applyTemplate(index, w, h, padding, false);
		// Only a full layout has an overlay, so the overlay itself skips the image rescale and
		// goes no deeper.
		if (childOverlay != null) {
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view instanceof MaskedImageView) {
					
					((MaskedImageView) view).rescaleImage();
				}
			}
			// The overlay centres itself using its own position, which is why it is pinned back to
			// 0,0 with the new size right after.
			childOverlay.resizeLayout(w, h);
			placeView(childOverlay, 0, 0, w, h);
		}
	}

	/**
	 * Integer-position version of addFrameFromRect with the same numbering and autoFill rules. It
	 * returns nothing, so cases that use it cannot attach a path or polygon.
	 */
	private void addFrame(int x, int y, int width, int height, int strokeWidth) {
		MaskedImageView frame = new MaskedImageView(getContext(), strokeWidth,
				width, height);
		addView(frame);
		// Same numbering rule as addFrameFromRect: the child count after addView.
		frame.paddingValue = this.getChildCount();
		placeView(frame, x, y, width, height);
		
		// Only autoFill layouts get a blank bitmap and handlers; createBitmap throws
		// IllegalArgumentException for a width or height of 0 or less.
		if (autoFill) {
			frame.clearBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8));
			attachTouchListener(frame);
			attachFrameListener(frame);
		}
	}


    /**
     * Cuts width by height into the frames of template index. With newFrames true it creates them
     * in a fixed order, which fixes their paddingValue numbers; with false it finds existing
     * frames by those numbers, moves each to its new cell and resets every frame's stroke to
     * padding. Most cells start padding pixels before their grid line while keeping their far edge
     * on the next line, so neighbouring strokes overlap. Unlisted indexes fall to the default
     * single frame.
     */
    public void applyTemplate(int index, int width, int height, int padding, boolean newFrames) {
        // Stored first, because case 91 reads this.padding and applyOval, applyStar and
        // applyPolygon read the field for the stroke.
        this.padding = padding;
        // Every case assigns each shared Rect2 before reading it; the compiler enforces this,
        // because locals declared in an earlier case are not definitely assigned in a later one.
        switch (index) {
            // Cases 0 and 1 both make one frame that covers the whole area.
            case 0:
                if (newFrames) {
                    addFrame(0, 0, width, height, padding);
                } else {
                    // Re-lay path: walks all children and acts only on frames. A frame moves when
                    // its number matches a cell of this case, and every frame, matched or not,
                    // gets the new stroke width.
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            // Numbers, not child positions, identify frames here, since the touch
                            // handlers reorder the children with bringToFront.
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height);
                            }
                            // Every frame's stroke is reset, not only the moved one.
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            // Same single full frame as case 0.
            case 1:
                if (newFrames) {
                    addFrame(0, 0, width, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 2:
                // rect2 and rect1 are declared in this case and reassigned by later cases, because
                // all cases of a switch share one block; r and r2 are declared the same way in
                // case 18, and r3 and r4 in case 50. Here two columns split at w/2: with width 600
                // and padding 10, rect2 spans 0 to 300 and rect1 spans 290 to 600.
                Rect2 rect2 = new Rect2(0, 0, width / 2, height);
                Rect2 rect1 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height);

                // Both branches use the same Rect2 objects, so creating and re-laying always agree
                // for this case.
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;

            case 3:
                // Columns at one third: frame 1 spans 0 to w/3, and frame 2 starts padding pixels
                // left of w/3 with width w - w/3 + padding, which ends it exactly at w. For width
                // 600 and padding 10: 0 to 200 and 190 to 600.
                if (newFrames) {
                    addFrame(0, 0, width / 3, height, padding);
                    // Cases built with addFrame repeat each cell's expression in the re-lay branch
                    // below, so the two copies must be changed together.
                    addFrame(width / 3 - padding, 0, width - width / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 3 - padding, 0, width - width / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }


                break;
            case 4:
                // Two rows split at h/2; frame 2 starts padding pixels above the split and reaches
                // the bottom edge.
                if (newFrames) {
                    addFrame(0, 0, width, height / 2, padding);
                    addFrame(0, height / 2 - padding, width, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }


                break;
            case 5:
                // Rows at one third: frame 1 takes the top h/3, and frame 2 runs from h/3 -
                // padding to h.
                if (newFrames) {
                    addFrame(0, 0, width, height / 3, padding);
                    addFrame(0, height / 3 - padding, width, height - height / 3 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height / 3);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 3 - padding, width, height - height / 3 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }


                break;
            case 6:
                // The left half is split into two stacked cells, frames 1 and 2, and frame 3 is a
                // full-height right column starting at w/2 - padding. With 600 square and padding
                // 10: 0 to 300 by 0 to 300, 0 to 300 by 290 to 600, and 290 to 600 by 0 to 600.
                if (newFrames) {
                    addFrame(0, 0, width / 2, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 2, height / 2 + padding, padding);
                    addFrame(width / 2 - padding, 0, width / 2 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 2, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width / 2, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 2 - padding, 0, width / 2 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 7:

                // A full-height left column a third wide, with the right two-thirds split at h/2
                // into frame 2 on top and frame 3 below. With 600 square and padding 10, frame 3
                // spans x 190 to 600 and y 290 to 600.
                if (newFrames) {
                    addFrame(0, 0, width / 3, height, padding);
                    addFrame(width / 3 - padding, 0, width - width / 3 + padding, height / 2, padding);
                    addFrame(width / 3 - padding, height / 2 - padding, width - width / 3 + padding, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 3 - padding, 0, width - width / 3 + padding, height / 2);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 3 - padding, height / 2 - padding, width - width / 3 + padding, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 8:

                // The top half is one full-width frame; the bottom half is split at w/2 into a
                // left and a right frame.
                if (newFrames) {
                    addFrame(0, 0, width, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 2, height / 2 + padding, padding);
                    addFrame(width / 2 - padding, height / 2 - padding, width / 2 + padding, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width / 2, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 2 - padding, height / 2 - padding, width / 2 + padding, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 9:

                // The top half is split at w/2 into frame 1 on the left and frame 3 on the right,
                // while frame 2 is the full-width bottom half. Frame numbers follow creation
                // order, not position.
                if (newFrames) {
                    addFrame(0, 0, width / 2, height / 2, padding);
                    addFrame(0, height / 2 - padding, width, height / 2 + padding, padding);
                    addFrame(width / 2 - padding, 0, width / 2 + padding, height / 2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 2, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 2 - padding, 0, width / 2 + padding, height / 2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 10:

                // The top two-thirds are one full-width frame and the bottom third is split at
                // w/2. With height 600 and padding 10, frame 1 is 400 high, and frames 2 and 3
                // start at 390 and are 210 high, ending at 600.
                if (newFrames) {
                    addFrame(0, 0, width, height * 2 / 3, padding);
                    addFrame(0, height * 2 / 3 - padding, width / 2, height - height * 2 / 3 + padding, padding);
                    addFrame(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height - height * 2 / 3 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height * 2 / 3);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height * 2 / 3 - padding, width / 2, height - height * 2 / 3 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height - height * 2 / 3 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 11:

                // The left third is split into two stacked halves, and the right two-thirds form
                // one full-height frame.
                if (newFrames) {
                    addFrame(0, 0, width / 3, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 3, height / 2 + padding, padding);
                    addFrame(width / 3 - padding, 0, width - width / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width / 3, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 3 - padding, 0, width - width / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 12:

                // Three equal columns: frame 2 ends at 2w/3 and frame 3 at w. For width 100,
                // integer division puts the grid lines at 33 and 66, so the last column is 34 wide
                // before the overlap.
                if (newFrames) {
                    addFrame(0, 0, width / 3, height, padding);
                    addFrame(width / 3 - padding, 0, width / 3 + padding, height, padding);
                    addFrame(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 3 - padding, 0, width / 3 + padding, height);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 13:

                // Three equal rows, built like case 12 on the vertical axis.
                if (newFrames) {
                    addFrame(0, 0, width, height / 3, padding);
                    addFrame(0, height / 3 - padding, width, height / 3 + padding, padding);
                    addFrame(0, height * 2 / 3 - padding, width, height - height * 2 / 3 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height / 3);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 3 - padding, width, height / 3 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, 0, height * 2 / 3 - padding, width, height - height * 2 / 3 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 14:

                // Two by two grid, numbered top-left, top-right, bottom-left, bottom-right.
                if (newFrames) {
                    addFrame(0, 0, width / 2, height / 2, padding);
                    addFrame(width / 2 - padding, 0, width / 2 + padding, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 2, height / 2 + padding, padding);
                    addFrame(width / 2 - padding, height / 2 - padding, width / 2 + padding, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 2, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 2 - padding, 0, width / 2 + padding, height / 2);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, 0, height / 2 - padding, width / 2, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, width / 2 - padding, height / 2 - padding, width / 2 + padding, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 15:

                // The left third holds three stacked cells, frames 1 to 3, and the right
                // two-thirds are one full-height frame 4.
                if (newFrames) {
                    addFrame(0, 0, width / 3, height / 3, padding);
                    addFrame(0, height / 3 - padding, width / 3, height / 3 + padding, padding);
                    addFrame(0, height * 2 / 3 - padding, width / 3, height - height * 2 / 3 + padding, padding);
                    addFrame(width / 3 - padding, 0, width - width / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height / 3);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 3 - padding, width / 3, height / 3 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, 0, height * 2 / 3 - padding, width / 3, height - height * 2 / 3 + padding);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, width / 3 - padding, 0, width - width / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 16:

                // The left third is split into two stacked halves, followed by a middle and a
                // right column, each full height. With width 600 and padding 10 the middle spans
                // 190 to 400 and the right 390 to 600.
                if (newFrames) {
                    addFrame(0, 0, width / 3, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 3, height / 2 + padding, padding);
                    addFrame(width / 3 - padding, 0, width / 3 + padding, height, padding);
                    addFrame(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width / 3, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 3 - padding, 0, width / 3 + padding, height);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 17:

                // Full-height left and middle columns, with the right column split at h/2 into
                // frames 3 and 4. With 600 square and padding 10, frame 4 spans x 390 to 600 and y
                // 290 to 600.
                if (newFrames) {
                    addFrame(0, 0, width / 3, height, padding);
                    addFrame(width / 3 - padding, 0, width / 3 + padding, height, padding);
                    addFrame(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height / 2, padding);
                    addFrame(width * 2 / 3 - padding, height / 2 - padding, width - width * 2 / 3 + padding, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 3 - padding, 0, width / 3 + padding, height);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height / 2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, width * 2 / 3 - padding, height / 2 - padding, width - width * 2 / 3 + padding, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 18:
                // Full-height left and right columns are frames 1 and 3, and the middle column is
                // split at h/2 into frame 2 on top and frame 4 below.
                rect2 = new Rect2(0, 0, width / 3, height);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                // r and r2 are declared here and reused by later cases.
                Rect2 r = new Rect2(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height);
                Rect2 r2 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 19:
                // The top third is split at w/2 into frames 1 and 4; frames 2 and 3 are full-width
                // rows for the middle and bottom thirds.
                rect2 = new Rect2(0, 0, width / 2, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width, height - height * 2 / 3 + padding);
                r2 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 20:
                // Full-width top and bottom thirds are frames 1 and 3, and the middle third is
                // split at w/2 into frames 2 and 4.
                rect2 = new Rect2(0, 0, width, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 2, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width, height - height * 2 / 3 + padding);
                r2 = new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 21:
                // Full-width top and middle thirds, with the bottom third split at w/2 into frames
                // 3 and 4.
                rect2 = new Rect2(0, 0, width, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 2, height - height * 2 / 3 + padding);
                r2 = new Rect2(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height - height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 22:
                // Two rows split at h/2: the top row divides at w/3 into frames 1 and 2, the
                // bottom row at 2w/3 into frames 3 and 4. With width 600 and padding 10, frame 2
                // spans 190 to 600 and frame 4 spans 390 to 600.
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 2);
                r = new Rect2(0, height / 2 - padding, width * 2 / 3, height / 2 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 23:
                // Mirror of case 22: the top row divides at 2w/3 and the bottom row at w/3.
                rect2 = new Rect2(0, 0, width * 2 / 3, height / 2);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 2);
                r = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                r2 = new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 24:
                // Two columns split at w/2: the left divides at h/3 into frames 1 and 3, the right
                // at 2h/3 into frames 2 and 4. Frame 3 starts at h/3 - padding and is 2h/3 +
                // padding high, so it ends at h.
                rect2 = new Rect2(0, 0, width / 2, height / 3);
                rect1 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height * 2 / 3);
                r = new Rect2(0, height / 3 - padding, width / 2, height * 2 / 3 + padding);
                r2 = new Rect2(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 25:
                // Mirror of case 24: the left column divides at 2h/3 and the right column at h/3.
                rect2 = new Rect2(0, 0, width / 2, height * 2 / 3);
                rect1 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 2, height / 3 + padding);
                r2 = new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 26:
                // Columns at w/3: the left column divides at 2h/3 into frames 1 and 3, the right
                // two-thirds at h/3 into frames 2 and 4.
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 27:
                // Columns at w/3: the left column divides at h/3 into frames 1 and 3, the right
                // two-thirds at 2h/3 into frames 2 and 4.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 28:
                // A full-width top two-thirds over a bottom row of three cells, frames 2 to 4.
                rect2 = new Rect2(0, 0, width, height * 2 / 3);
                rect1 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                // width - (width * 2 / 3 - padding) ends the cell at exactly width: with 600 and
                // 10, the left edge is 390 and the width 210.
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 29:
                // Frame 1 is the full-width band from h/3 to the bottom, and frames 2 to 4 are
                // three cells across the top third.
                rect2 = new Rect2(0, height / 3 - padding, width, height * 2 / 3 + padding);
                rect1 = new Rect2(0, 0, width / 3, height / 3);
                r = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r2 = new Rect2(width * 2 / 3 - padding, 0, width - (width * 2 / 3 - padding), height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 30:
                // The left two-thirds are one full-height frame, and the right third is split into
                // three stacked cells.
                rect2 = new Rect2(0, 0, width * 2 / 3, height);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 31:
                // Four equal columns; each after the first starts padding pixels before its grid
                // line and is a quarter plus padding wide. With width 800 and padding 10: 0 to
                // 200, 190 to 400, 390 to 600 and 590 to 800.
                rect2 = new Rect2(0, 0, width / 4, height);
                rect1 = new Rect2(width / 4 - padding, 0, width / 4 + padding, height);
                r = new Rect2(width / 2 - padding, 0, width / 4 + padding, height);
                r2 = new Rect2(width * 3 / 4 - padding, 0, width / 4 + padding, height);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 32:
                // Four equal rows, the vertical form of case 31.
                rect2 = new Rect2(0, 0, width, height / 4);
                rect1 = new Rect2(0, height / 4 - padding, width, height / 4 + padding);
                r = new Rect2(0, height / 2 - padding, width, height / 4 + padding);
                r2 = new Rect2(0, height * 3 / 4 - padding, width, height / 4 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 33:
                // A grid cut at w/3 and h/3: a small top-left cell, a wide top-right strip, a tall
                // bottom-left strip, and a two-thirds by two-thirds bottom-right block.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);
                r = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 34:
                // A column line at w/3 and a row line at 2h/3: two tall cells on top and two short
                // cells below.
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 35:
                // Rows split at 2h/3; the top row divides at 2w/3 and the bottom row at w/3.
                rect2 = new Rect2(0, 0, width * 2 / 3, height * 2 / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 36:
                // Frame 1 covers the top two-thirds of the width down to h/3; frame 2 is the right
                // third down to 2h/3; frame 3 is the left third from h/3 to the bottom; frame 4
                // runs from w/3, h/3 to the bottom-right corner. With 600 square and padding 10,
                // frame 4 spans 190 to 600 both ways.
                rect2 = new Rect2(0, 0, width * 2 / 3, height / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 37:
                // Five frames: the top two-thirds split at w/2, and a bottom row of three cells,
                // the fifth built inline.
                rect2 = new Rect2(0, 0, width / 2, height * 2 / 3);
                rect1 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height * 2 / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    // The fifth Rect2 is built inline here and again, with the same arguments, in
                    // the re-lay branch; this pattern repeats through case 49, and both copies
                    // must be changed together.
                    addFrameFromRect(new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 38:
                // Frame 1 is the left half from h/3 down, frames 2 to 4 are three cells across the
                // top third, and frame 5 is the right half from h/3 down.
                rect2 = new Rect2(0, height / 3 - padding, width / 2, height * 2 / 3 + padding);
                rect1 = new Rect2(0, 0, width / 3, height / 3);
                r = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r2 = new Rect2(width * 2 / 3 - padding, 0, width - (width * 2 / 3 - padding), height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 39:
                // The left third holds three stacked cells, and the right two-thirds are split at
                // h/2 into frames 4 and 5.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 2);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 40:
                // The right third holds three stacked cells, frames 1 to 3, and the left
                // two-thirds are split at h/2 into frames 4 and 5.
                rect2 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(0, 0, width * 2 / 3, height / 2);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(0, height / 2 - padding, width * 2 / 3, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(0, height / 2 - padding, width * 2 / 3, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 41:
                // The top half divides at 2w/3 and the bottom half is a row of three cells.
                rect2 = new Rect2(0, 0, width * 2 / 3, height / 2);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 2);
                r = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                r2 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 42:
                // The top half divides at w/3 and the bottom half is a row of three cells.
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 2);
                r = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                r2 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 43:
                // The top two-thirds divide at w/3 and the bottom third is a row of three cells.
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 44:
                // The top half is a row of three cells and the bottom half divides at w/3 into
                // frames 4 and 5.
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                r = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 2);
                r2 = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 45:
                // The top third is a row of three cells; below it sit the left third, frame 4, and
                // a two-thirds square block, frame 5.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r2 = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 46:
                // The left half holds three stacked cells, and the right half divides at 2h/3 into
                // frames 4 and 5.
                rect2 = new Rect2(0, 0, width / 2, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 2, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 2, height / 3 + padding);
                r2 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height * 2 / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 47:
                // The left third holds three stacked cells, and the right two-thirds divide at
                // 2h/3.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 48:
                // The left half holds three stacked cells, and the right half divides at h/3.
                rect2 = new Rect2(0, 0, width / 2, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 2, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 2, height / 3 + padding);
                r2 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 49:
                // The left third holds three stacked cells, and the right two-thirds divide at
                // h/3.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 50:
                // Six frames. Along the top, a left cell and a two-thirds strip, frames 1 and 3;
                // the left column continues with frames 2 and 4; below the strip, two cells run
                // from h/3 to the bottom in the middle and right thirds, frames 5 and 6.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);
                r2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                // r3 and r4 are declared here and reused by later cases.
                Rect2 r3 = new Rect2(width / 3 - padding, height / 3 - padding, width / 3 + padding, height * 2 / 3 + padding);
                Rect2 r4 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 51:
                // The left third holds three stacked cells, the top row adds middle and right
                // cells, and a two-thirds square block fills the rest.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r3 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r4 = new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 52:
                // The left third holds three cells, frames 1, 4 and 5; the middle and right
                // columns run down to 2h/3 as frames 2 and 3; a two-thirds strip across the bottom
                // right is frame 6.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r2 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r3 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r4 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 53:
                // The left third holds three cells, a two-thirds square block fills the top right,
                // and two cells fill the bottom right third.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 54: {
                // Four polygons sharing the inner vertices (5w/8, h/3) and (w/2, 5h/8). For width
                // 800 and height 640 the first is (0,0), (400,0), (500,213), (400,400), (0,400),
                // whose bounding box gives a frame at 0,0 of 500 by 400.
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2, 0));
                pp.add(new Point(width * 5 / 8, height / 3));
                pp.add(new Point(width / 2, height * 5 / 8));
                pp.add(new Point(0, height * 5 / 8));
                // Each applyPolygon call both creates and re-lays, and its last argument must
                // equal the frame's creation number, here 1 because this is the first frame made.
                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2, 0));
                pp1.add(new Point(width * 5 / 8, height / 3));
                pp1.add(new Point(width, height / 3));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width * 5 / 8, height / 3));
                pp2.add(new Point(width / 2, height * 5 / 8));
                pp2.add(new Point(width * 5 / 8, height));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width, height / 3));
                applyPolygon(pp2, newFrames, 3);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 2, height * 5 / 8));
                pp3.add(new Point(width * 5 / 8, height));
                pp3.add(new Point(0, height));
                pp3.add(new Point(0, height * 5 / 8));
                applyPolygon(pp3, newFrames, 4);
            }
            break;


            case 55: {
                // Four pieces meet at the centre, each dividing line bent by dx = w/20 or dy =
                // h/20. For 800 by 600 the bends are 40 and 30 px, and the first piece is (0,0),
                // (400,0), (360,200), (400,300), (266,330), (0,300), giving a frame 400 by 330 at
                // the origin.
                int dx = width / 20;
                int dy = height / 20;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2, 0));
                pp.add(new Point(width / 2 - dx, height / 3));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width / 3, height / 2 + dy));
                pp.add(new Point(0, height / 2));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2, 0));
                pp1.add(new Point(width / 2 - dx, height / 3));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width * 2 / 3, height / 2 - dy));
                pp1.add(new Point(width, height / 2));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width / 2 + dx, height * 2 / 3));
                pp2.add(new Point(width / 2, height));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width, height / 2));
                pp2.add(new Point(width * 2 / 3, height / 2 - dy));
                applyPolygon(pp2, newFrames, 3);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 2, height / 2));
                pp3.add(new Point(dx + width / 2, height * 2 / 3));
                pp3.add(new Point(width / 2, height));
                pp3.add(new Point(0, height));
                pp3.add(new Point(0, height / 2));
                pp3.add(new Point(width / 3, dy + height / 2));
                applyPolygon(pp3, newFrames, 4);
            }
            break;


            case 56: {
                // Four pieces meet at the centre, with the outer ends of the dividing lines
                // shifted by an eighth of the size. For 800 by 600, dx is 100 and dy 75, so the
                // first piece is (0,0), (300,0), (400,300), (0,375), (0,300), a frame 400 by 375;
                // its last two points both lie on the left edge.
                int dx = width / 8;
                int dy = height / 8;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 - dx, 0));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(0, height / 2 + dy));
                pp.add(new Point(0, height / 2));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 - dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width, height / 2 - dy));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width, height / 2 - dy));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width / 2 + dx, height));
                applyPolygon(pp2, newFrames, 3);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(0, dy + height / 2));
                pp3.add(new Point(width / 2, height / 2));
                pp3.add(new Point(dx + width / 2, height));
                pp3.add(new Point(0, height));
                applyPolygon(pp3, newFrames, 4);
            }
            break;

            case 57: {
                // Three pieces. The left piece is bounded by the line from (w/2 - w/4, 0) through
                // the centre to (w/2 + w/4, h), and the right side is split where the two right
                // pieces meet the right edge at h/2 - h/8. For 800 by 600 the left piece's frame
                // is 600 by 600 at the origin.
                int dx = width / 4;
                int dy = height / 8;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 - dx, 0));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width / 2 + dx, height));
                pp.add(new Point(0, height));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 - dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width, height / 2 - dy));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width, height / 2 - dy));
                pp2.add(new Point(width, height));
                pp2.add(new Point(dx + width / 2, height));
                applyPolygon(pp2, newFrames, 3);
            }
            break;


            case 58: {
                // Like case 57, but the left piece's boundary returns to (w/2 - w/4, h), forming a
                // chevron whose point is at the centre.
                int dx = width / 4;
                int dy = height / 8;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 - dx, 0));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width / 2 - dx, height));
                pp.add(new Point(0, height));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 - dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width, height / 2 - dy));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width, height / 2 - dy));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width / 2 - dx, height));
                applyPolygon(pp2, newFrames, 3);
            }
            break;


            case 59: {
                // Two pieces split by the line from (w/2 - w/6, 0) through the centre to (w/2 +
                // w/6, h); for width 600 that runs through (200, 0), (300, h/2) and (400, h).
                int dx = width / 6;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 - dx, 0));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width / 2 + dx, height));
                pp.add(new Point(0, height));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 - dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(dx + width / 2, height));
                pp1.add(new Point(width, height));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);
            }
            break;


            case 60: {
                // Mirror of case 59: the boundary runs from (w/2 + w/6, 0) through the centre to
                // (w/2 - w/6, h).
                int dx = width / 6;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 + dx, 0));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width / 2 - dx, height));
                pp.add(new Point(0, height));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 + dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width / 2 - dx, height));
                pp1.add(new Point(width, height));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);
            }
            break;
            case 61: {
                // Star templates: one frame over the whole area, shaped by a star path. Cases 61
                // to 65 differ only in the point count, here 5, then 6, 7, 9 and 4.
                applyStar(newFrames, width, height, 1, 5);
            }
            break;

            case 62: {
                applyStar(newFrames, width, height, 1, 6);
            }
            break;

            case 63: {
                applyStar(newFrames, width, height, 1, 7);
            }
            break;

            case 64: {
                applyStar(newFrames, width, height, 1, 9);
            }
            break;

            case 65: {
                applyStar(newFrames, width, height, 1, 4);
            }
            break;


            case 66: {
                // Five pieces: four quadrants, each with its centre corner cut off, and a diamond
                // whose vertices lie a quarter of the size from the centre. For 800 by 600, dx is
                // 200 and dy 150, so the diamond spans x 200 to 600 and y 150 to 450.
                int dx = width / 4;
                int dy = height / 4;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2, 0));
                pp.add(new Point(width / 2, height / 2 - dy));
                pp.add(new Point(width / 2 - dx, height / 2));
                pp.add(new Point(0, height / 2));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2, 0));
                pp1.add(new Point(width / 2, height / 2 - dy));
                pp1.add(new Point(width / 2 + dx, height / 2));
                pp1.add(new Point(width, height / 2));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);


                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2 + dx, height / 2));
                pp2.add(new Point(width, height / 2));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width / 2, height));
                pp2.add(new Point(width / 2, height / 2 + dy));
                applyPolygon(pp2, newFrames, 3);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 2 - dx, height / 2));
                pp3.add(new Point(width / 2, height / 2 + dy));
                pp3.add(new Point(width / 2, height));
                pp3.add(new Point(0, height));
                pp3.add(new Point(0, height / 2));
                applyPolygon(pp3, newFrames, 4);

                // The diamond is created last, as frame 5.
                List<Point> pp4 = new ArrayList<>();
                pp4.add(new Point(width / 2 - dx, height / 2));
                pp4.add(new Point(width / 2, height / 2 + dy));
                pp4.add(new Point(dx + width / 2, height / 2));
                pp4.add(new Point(width / 2, height / 2 - dy));
                applyPolygon(pp4, newFrames, 5);

            }
            break;

            case 67: {
                // Five frames around a centre cell: a top strip, a right strip, a left strip, a
                // bottom strip and the middle cell, frame 5. With 600 square and padding 10, the
                // middle cell spans 190 to 410 both ways.
                rect2 = new Rect2(0, 0, width * 2 / 3, height / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 68: {
                // One oval frame placed at 10,10 that uses width - 20 for both sides, whatever the
                // height.
                applyOval(newFrames, 10, 10, width - 20, width - 20, 1);
            }
            break;

            case 69: {
                // One oval frame inset 10 px from the layout's top and left, with width - 20 by
                // height - 20.
                applyOval(newFrames, 10, 10, width - 20, height - 20, 1);
            }
            break;

            case 70:
                // Three columns by two rows, numbered across the top row and then across the
                // bottom row.
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                r = new Rect2(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height / 2);

                r2 = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                r3 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height / 2 - padding, width - width * 2 / 3 + padding, height / 2 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 71: {
                // Full-height left and middle columns, frames 1 and 5, with the right third split
                // into three stacked cells, frames 2 to 4.
                rect2 = new Rect2(0, 0, width / 3, height);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 72: {
                // Like case 71, but the left column is split at h/2 into frames 1 and 6.
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height);
                r4 = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 73: {
                // Like case 71, but the middle column is split at h/2 into frames 5 and 6.
                rect2 = new Rect2(0, 0, width / 3, height);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                r4 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;


            case 74: {
                // Seven frames: the left and right thirds each hold three cells, and a full-height
                // middle column is frame 5. The left column's cells are frames 1, 6 and 7 from top
                // to bottom; the right column's are 2, 3 and 4.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height);
                r4 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                // r5's height, h - (2h/3 - padding), ends it at h: with 600 and 10 it starts at
                // 390 and is 210 high.
                Rect2 r5 = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r5);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 75: {
                // Eight frames: the left and right thirds each hold three cells, and the middle
                // column is split at h/2. They are created in the order top-left, the right column
                // from top to bottom, middle top, left middle, left bottom, middle bottom, so
                // their numbers follow that order and not the declaration order.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));
                r2 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r3 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r5 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                Rect2 r6 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r6, padding);

                } else {
                    // The mapping repeats the creation order: 2 is r2, 5 is r5, 6 is rect1, 7 is r
                    // and 8 is r6.
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r5);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 8) {
                                placeView(imageView2, r6);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 76: {
                // Three columns by two rows, split at 2h/3. With height 600 and padding 10, the
                // bottom cells start at 390 and are 600 - 390 = 210 high.
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r = new Rect2(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height * 2 / 3);

                r2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height - (height * 2 / 3 - padding));
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - width * 2 / 3 + padding, height - (height * 2 / 3 - padding));


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 77: {
                // Like case 76, with the top-middle cell split at h/3 into frames 2 and 7.
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height * 2 / 3);

                r2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height - (height * 2 / 3 - padding));
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - width * 2 / 3 + padding, height - (height * 2 / 3 - padding));
                Rect2 r5 = new Rect2(width / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r5);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 78: {
                // Seven frames: the left third holds three cells, and the middle and right columns
                // each split at 2h/3. Frame 6 is the bottom-right cell and frame 7 the upper part
                // of the right column, following creation order.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r5 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r6 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height * 2 / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r5, padding);
                    addFrameFromRect(r6, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r5);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r6);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 79: {
                // Eight frames: the left and right thirds each hold three cells, and the middle
                // column splits at 2h/3. In the right column the bottom cell is frame 6, the top 7
                // and the middle 8.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r5 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                Rect2 r6 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);
                    addFrameFromRect(r6, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r5);
                            }
                            if (imageView2.paddingValue == 8) {
                                placeView(imageView2, r6);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;


            case 80: {
                // Three by three grid. Creation order, and so numbers 1 to 9, runs top-left, the
                // right column from top to bottom, top-middle, left middle, left bottom, centre,
                // bottom-middle; the re-lay branch repeats this mapping.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));
                r2 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r3 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r5 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                Rect2 r6 = new Rect2(width / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r7 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height - (height * 2 / 3 - padding));

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);

                    addFrameFromRect(r6, padding);
                    addFrameFromRect(r7, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r5);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 8) {
                                placeView(imageView2, r6);
                            }
                            if (imageView2.paddingValue == 9) {
                                placeView(imageView2, r7);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;


            case 81: {
                // Seven frames: the left third splits at h/2 into frames 1 and 6, the right third
                // holds three cells, frames 2 to 4, and the middle column splits at h/2 into
                // frames 5 and 7.
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                r4 = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                Rect2 r5 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r5);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 82: {

                // The top two-thirds are two polygons divided by a line bent from (2w/3, 0) to
                // (w/2, h/3) and back to (2w/3, 2h/3). For 600 square, the first is (0,0),
                // (400,0), (300,200), (400,400), (0,400), a 400 by 400 frame, and the second has a
                // frame at x 300 that is 300 by 400.
                List<Point> points1 = new ArrayList<>();
                points1.add(new Point(0, 0));
                points1.add(new Point(width * 2 / 3, 0));
                points1.add(new Point(width / 2, height / 3));
                points1.add(new Point(width * 2 / 3, height * 2 / 3));
                points1.add(new Point(0, height * 2 / 3));

                applyPolygon(points1, newFrames, 1);


                List<Point> points2 = new ArrayList<>();
                points2.add(new Point(width * 2 / 3, 0));
                points2.add(new Point(width / 2, height / 3));
                points2.add(new Point(width * 2 / 3, height * 2 / 3));
                points2.add(new Point(width, height * 2 / 3));
                points2.add(new Point(width, 0));

                applyPolygon(points2, newFrames, 2);

                // The bottom row of three cells comes after the two polygons, so its frames are
                // numbers 3 to 5.
                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    // Only the rectangles are matched here; the polygons were already re-laid by
                    // applyPolygon above, which also set their stroke.
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;
            case 83: {

                // Like case 82, with the dividing line running from (w/3, 0) through (w/2, h/3) to
                // (2w/3, 2h/3).
                List<Point> points1 = new ArrayList<>();
                points1.add(new Point(0, 0));
                points1.add(new Point(width / 3, 0));
                points1.add(new Point(width / 2, height / 3));
                points1.add(new Point(width * 2 / 3, height * 2 / 3));
                points1.add(new Point(0, height * 2 / 3));

                applyPolygon(points1, newFrames, 1);


                List<Point> points2 = new ArrayList<>();
                points2.add(new Point(width / 3, 0));
                points2.add(new Point(width / 2, height / 3));
                points2.add(new Point(width * 2 / 3, height * 2 / 3));
                points2.add(new Point(width, height * 2 / 3));
                points2.add(new Point(width, 0));

                applyPolygon(points2, newFrames, 2);

                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;
            case 84: {

                // Like case 82, with the dividing line bent from (w/3, 0) to (w/2, h/3) and back
                // to (w/3, 2h/3).
                List<Point> points1 = new ArrayList<>();
                points1.add(new Point(0, 0));
                points1.add(new Point(width / 3, 0));
                points1.add(new Point(width / 2, height / 3));
                points1.add(new Point(width / 3, height * 2 / 3));
                points1.add(new Point(0, height * 2 / 3));

                applyPolygon(points1, newFrames, 1);


                List<Point> points2 = new ArrayList<>();
                points2.add(new Point(width / 3, 0));
                points2.add(new Point(width / 2, height / 3));
                points2.add(new Point(width / 3, height * 2 / 3));
                points2.add(new Point(width, height * 2 / 3));
                points2.add(new Point(width, 0));

                applyPolygon(points2, newFrames, 2);

                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;
            case 85: {

                // Like case 82, with a straight dividing line from (2w/3, 0) to (w/2, 2h/3).
                List<Point> points1 = new ArrayList<>();
                points1.add(new Point(0, 0));
                points1.add(new Point(width * 2 / 3, 0));
                points1.add(new Point(width / 2, height * 2 / 3));
                points1.add(new Point(0, height * 2 / 3));

                applyPolygon(points1, newFrames, 1);


                List<Point> points2 = new ArrayList<>();
                points2.add(new Point(width * 2 / 3, 0));
                points2.add(new Point(width / 2, height * 2 / 3));
                points2.add(new Point(width, height * 2 / 3));
                points2.add(new Point(width, 0));

                applyPolygon(points2, newFrames, 2);

                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;
            case 86: {
                // Frames 1 to 5 are the left third's three cells and two cells in the bottom row;
                // frames 6 and 7 are polygons over the top two-thirds right of w/3, divided by a
                // zigzag. The rectangles must be created first so that the polygons receive
                // numbers 6 and 7.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);

                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                // zigzag edge shared by the two upper polygons
                float sx = width * 2 / 3;
                // Zigzag walk: each pass adds the current point, steps down by dy and flips the
                // sideways step, so x alternates between 2w/3 and 2w/3 + w/16 on the way from y 0
                // to 2h/3.
                float sy = 0;
                float ey = height * 2 / 3;
                // width / 16 is integer division before the value becomes a float: width 480 gives
                // 30, so x alternates between 320 and 350.
                float dx = width / 16;
                // Six steps over the span from 0 to 2h/3. Float sums may land just above or just
                // below ey, which decides whether one more pass runs before the end point.
                float dy = (ey - sy) / 6;
                List<Point> pp = new ArrayList<>();
                // Frame 6's left edge sits half a padding left of w/3.
                pp.add(new Point(width / 3 - padding / 2, 0));
                while (sy < ey) {
                    pp.add(new Point((int) sx, (int) sy));

                    sx = sx + dx;
                    sy = sy + dy;

                    // Flipping dx makes the next step go back the other way, which produces the
                    // teeth.
                    dx = -dx;

                    // The last point is pinned to ey, so the zigzag ends on the polygon's bottom
                    // line even when the sum of steps overshoots it.
                    if (sy >= ey) {
                        pp.add(new Point((int) sx, (int) ey));
                        break;
                    }
                }


                // Closes frame 6 back along the line x = w/3 - padding/2.
                pp.add(new Point(width / 3 - padding / 2, height * 2 / 3));

                applyPolygon(pp, newFrames, 6);


                // Frame 7 repeats the walk from the same start, so its left boundary is the same
                // zigzag as frame 6's right boundary. dy is reused from above.
                float sx2 = width * 2 / 3;
                float sy2 = 0;
                float ey2 = height * 2 / 3;
                // dx is reset because the first walk left it flipped; without this the second
                // zigzag could start in the other direction and no longer match the first.
                dx = width / 16;
                List<Point> pp2 = new ArrayList<>();
                while (sy2 < ey2) {
                    pp2.add(new Point((int) sx2, (int) sy2));

                    sx2 = sx2 + dx;
                    sy2 = sy2 + dy;


                    dx = -dx;

                    if (sy2 >= ey2) {
                        pp2.add(new Point((int) sx2, (int) ey2));
                        break;
                    }
                }

                // Closes frame 7 from the end of the zigzag along the line y = 2h/3 to the right
                // edge and back up to (w, 0).
                pp2.add(new Point(width, height * 2 / 3));
                pp2.add(new Point(width, 0));

                applyPolygon(pp2, newFrames, 7);
            }
            break;
            case 87: {
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);

                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                // zigzag edge shared by the two upper polygons
                float sx = width * 2 / 3;
                float sy = 0;
                float ey = height * 2 / 3;
                float dx = width / 16;
                // Three steps instead of six, so the zigzag has fewer, longer teeth; everything
                // else matches case 86.
                float dy = (ey - sy) / 3;
                List<Point> pp = new ArrayList<>();
                // Frame 6's left edge, half a padding left of w/3, as in case 86.
                pp.add(new Point(width / 3 - padding / 2, 0));
                while (sy < ey) {
                    pp.add(new Point((int) sx, (int) sy));

                    sx = sx + dx;
                    sy = sy + dy;

                    dx = -dx;

                    if (sy >= ey) {
                        pp.add(new Point((int) sx, (int) ey));
                        break;
                    }
                }


                pp.add(new Point(width / 3 - padding / 2, height * 2 / 3));

                applyPolygon(pp, newFrames, 6);


                float sx2 = width * 2 / 3;
                float sy2 = 0;
                float ey2 = height * 2 / 3;
                dx = width / 16;
                List<Point> pp2 = new ArrayList<>();
                while (sy2 < ey2) {
                    pp2.add(new Point((int) sx2, (int) sy2));

                    sx2 = sx2 + dx;
                    sy2 = sy2 + dy;


                    dx = -dx;

                    if (sy2 >= ey2) {
                        pp2.add(new Point((int) sx2, (int) ey2));
                        break;
                    }
                }

                pp2.add(new Point(width, height * 2 / 3));
                pp2.add(new Point(width, 0));

                applyPolygon(pp2, newFrames, 7);
            }
            break;

            case 88: {
                // This Rect2 means left 0, top 2h/3, width w/3 + padding/2 and height h/3: the
                // bottom-left cell, with no padding overlap upward. With 600 square and padding 10
                // it spans x 0 to 205 and y 400 to 600.
                rect2 = new Rect2(0, height * 2 / 3, width / 3 + padding / 2, height / 3);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                // Frame 2: the top area down to the diagonal from (w, 0) to (w/3, 2h/3 +
                // padding/2), which lies padding/2 below the cell's top edge.
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width, 0));
                pp.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp.add(new Point(0, height * 2 / 3 + padding / 2));
                applyPolygon(pp, newFrames, 2);

                // Frame 3: the area right of that diagonal, reaching the bottom edge from x = w/3.
                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width, 0));
                pp2.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp2.add(new Point(width / 3, height));
                pp2.add(new Point(width, height));

                applyPolygon(pp2, newFrames, 3);
            }
            break;
            case 89: {
                // The bottom-left cell, frame 1, and a top-right cell, frame 2, are rectangles;
                // polygons 3 and 4 fill the rest.
                rect2 = new Rect2(0, height * 2 / 3, width / 3 + padding / 2, height / 3);
                rect1 = new Rect2(width * 2 / 3 - padding / 2, 0, width / 3 + padding / 2, height / 3 + padding / 2);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                // Frame 3 covers the top left up to x = 2w/3 and down to the line from (2w/3, h/3)
                // to (w/3, 2h/3 + padding/2).
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width * 2 / 3, 0));
                pp.add(new Point(width * 2 / 3, height / 3));
                pp.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp.add(new Point(0, height * 2 / 3 + padding / 2));
                applyPolygon(pp, newFrames, 3);

                // Frame 4 lies below and right of that line and reaches the right edge from y =
                // h/3 and the bottom edge from x = w/3.
                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width * 2 / 3, height / 3));
                pp2.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp2.add(new Point(width / 3, height));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width, height / 3));
                applyPolygon(pp2, newFrames, 4);
            }
            break;

            case 90: {
                // The bottom-left cell plus three polygons that meet at (w/3, 2h/3 + padding/2).
                rect2 = new Rect2(0, height * 2 / 3, width / 3 + padding / 2, height / 3);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                // Frame 2, the top-left piece, bounded on the right by the line from (w/2, 0) to
                // the shared point.
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2, 0));
                pp.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp.add(new Point(0, height * 2 / 3 + padding / 2));
                applyPolygon(pp, newFrames, 2);

                // Frame 3, the top-right piece, bounded below by the line from the shared point to
                // (w, h/2).
                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, 0));
                pp2.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp2.add(new Point(width, height / 2));
                pp2.add(new Point(width, 0));

                applyPolygon(pp2, newFrames, 3);

                // Frame 4, the bottom-right piece, from x = w/3 down to the bottom edge.
                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp3.add(new Point(width, height / 2));
                pp3.add(new Point(width, height));
                pp3.add(new Point(width / 3, height));
                applyPolygon(pp3, newFrames, 4);

            }
            break;

            case 91: {

                // this.padding holds the padding argument, set at the top of this method. The
                // top-left quadrant grows by padding/2 each way: with 600 square and padding 10 it
                // is 305 by 305.
                rect2 = new Rect2(0, 0, width / 2 + this.padding / 2, height / 2 + this.padding / 2);
                if (newFrames) {
                    addFrameFromRect(rect2, this.padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            imageView2.setStrokeWidth(this.padding);
                        }
                    }
                }

                // Frame 2: a trapezoid along the bottom half whose right side slopes from the
                // centre to (w, h).
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, height / 2));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width, height));
                pp.add(new Point(0, height));
                applyPolygon(pp, newFrames, 2);

                // Frame 3: the right piece from the top edge down to (w, h), sharing that slope
                // with frame 2.
                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width / 2, 0));
                pp2.add(new Point(width, 0));
                pp2.add(new Point(width, height));

                applyPolygon(pp2, newFrames, 3);


            }
            break;

            case 92: {
                // Brick pattern of three rows at thirds: the top and bottom rows split at w/3 and
                // the middle row at 2w/3.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);
                r = new Rect2(0, height / 3 - padding, width * 2 / 3, height / 3 + padding);

                r2 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r4 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);

                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 93: {

                List<Point> pp = new ArrayList<>();
                // Three polygons over the top two-thirds meet at (w/2, h/3) and are numbered 1 to
                // 3; the bottom row of cells follows.
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 3, 0));
                pp.add(new Point(width / 2, height / 3));
                pp.add(new Point(width / 3, height * 2 / 3));
                pp.add(new Point(0, height * 2 / 3));
                applyPolygon(pp, newFrames, 1);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 3, 0));
                pp2.add(new Point(width / 2, height / 3));
                pp2.add(new Point(width, height / 3));
                pp2.add(new Point(width, 0));

                applyPolygon(pp2, newFrames, 2);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 2, height / 3));
                pp3.add(new Point(width / 3, height * 2 / 3));
                pp3.add(new Point(width, height * 2 / 3));
                pp3.add(new Point(width, height / 3));
                applyPolygon(pp3, newFrames, 3);


                // The bottom row of three cells is created after the three polygons, as frames 4
                // to 6, and the loop below re-lays them by those numbers.
                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;


            default:
                // Any other index, including a negative one, gets one full-size frame.
                if (newFrames) {
                    addFrame(0, 0, width, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Builds a star in a size-by-size square at the origin: outer vertices lie on a circle of
     * radius size/2 around its centre, alternating with inner vertices at half that radius and
     * half a step further round. For 5 corners each step is 72 degrees; with size 400 the first
     * outer point is (400, 200) and the first inner one is about (281, 259), since 200 + 100 cos
     * 36° ≈ 281 and 200 + 100 sin 36° ≈ 259.
     */
    private Path buildStarPath(float size, int corners) {
        float midX = size / 2f;
        float radius = midX;
        float innerRadius = radius / 2f;

        // Angle between neighbouring outer points, in radians.
        float d = (float) Math.toRadians(360f / corners);
        float d_2 = d / 2;

        Path path = new Path();
        // Even-odd fill: a point counts as inside when a ray from it crosses the outline an odd
        // number of times.
        path.setFillType(Path.FillType.EVEN_ODD);

        // This start point is the theta-0 outer vertex, so the first lineTo in the loop adds no
        // visible edge.
        path.moveTo(size, midX); // Go horizontally to the right edge of {size; size} square
        // theta is a double that accumulates the float step and is compared with 2π as a float, so
        // rounding decides whether a last pass at about 2π runs; such a pass would repeat the
        // starting vertex.
        for (double theta = 0; theta < (float) Math.PI * 2f; theta += d) {
            float x0 = (float) (midX + radius * Math.cos(theta));
            float y0 = (float)(midX + radius * Math.sin(theta));
            // Inner vertex, half a step past the outer one at half the radius.
            float x1 = (float)(midX + innerRadius * Math.cos(theta + d_2));
            float y1 = (float)(midX + innerRadius * Math.sin(theta + d_2));

            path.lineTo(x0, y0);
            path.lineTo(x1, y1);
        }
        // close adds the edge back to the starting point.
        path.close();
        return path;
    }

    /**
     * Oval inside the box given, inset 10 px on the left and top and 20 px on the right and
     * bottom. Case 69 with width 600 and height 400 passes 10, 10, 580, 380, giving the oval's
     * rectangle left 20, top 20, right 570, bottom 370.
     */
    private Path buildOvalPath(int start_x,int start_y,int width,int height){
        RectF rect = new RectF();
        rect.set(start_x+10,start_y+10,start_x+width-20,start_y+height-20);
        Path path = new Path();
        path.addOval(rect, Path.Direction.CW);
        return path;
    }

    /**
     * Creates or re-lays frame number savePadding on a box at start_x, start_y of width by height,
     * shaped by buildOvalPath's oval.
     */
    private void applyOval(boolean createFrame,int start_x,int start_y,int width,int height,int savePadding){

        // A Rect2 read as left, top, width and height, like every Rect2 here.
        Rect2 dRect = new Rect2(start_x,start_y,width,height);

        if(createFrame){
            // The stroke uses the padding field, which applyTemplate has just set.
            MaskedImageView mImageView = addFrameFromRect(dRect,padding);
            mImageView.setPath(buildOvalPath(start_x,start_y, width, height));
        }else{
            for (int i = 0; i< getChildCount(); i++){
                View aPerView = getChildAt(i);
                if(aPerView instanceof MaskedImageView){
                    MaskedImageView mImageViewAppend = (MaskedImageView)aPerView;
                    // Only the frame numbered savePadding is moved and reshaped; if no frame has
                    // that number, nothing changes.
                    if(((MaskedImageView)aPerView).paddingValue == savePadding){
                        placeView(mImageViewAppend, dRect);
                        mImageViewAppend.setPath(buildOvalPath(start_x,start_y, width, height));
                        mImageViewAppend.setStrokeWidth(padding);
                    }
                }
            }
        }
    }

    /**
     * Creates or re-lays frame savePadding over the whole width by height area and gives it a star
     * path.
     */
    private void applyStar(boolean createFrame,int width,int height,int savePadding,int corners){

        Rect2 dRect = new Rect2(0,0,width,height);

        if(createFrame){
            MaskedImageView mImageView = addFrameFromRect(dRect,padding);
            // The star is built within a square whose side is the shorter of width and height: 400
            // for a 600 by 400 layout.
            mImageView.setPath(buildStarPath(Math.min(width,height),corners));
        }else{
            for (int i = 0; i< getChildCount(); i++){
                View aPerView = getChildAt(i);
                if(aPerView instanceof MaskedImageView){
                    MaskedImageView mImageViewAppend = (MaskedImageView)aPerView;
                    if(((MaskedImageView)aPerView).paddingValue == savePadding){
                        placeView(mImageViewAppend, dRect);
                        mImageViewAppend.setPath(buildStarPath(Math.min(width,height),corners));
                        mImageViewAppend.setStrokeWidth(padding);
                    }
                }
            }
        }
    }

    /**
     * Places a frame on the bounding box of the points and gives it the polygon converted through
     * toLocalPoint. When creating, the new frame's number is its creation order; when re-laying,
     * the frame numbered savePadding is updated.
     */
    private void applyPolygon(List<Point> pPositions, boolean createFrame,int savePadding){

        // bounding box of all polygon points
        int maxW = 0, maxH = 0, minX = 10000, minY = 10000;
        // maxW and maxH hold the largest x and y, not sizes. minX and minY start at 10000, so they
        // reach the true minimum only when some coordinate lies below that.
        for (int j = 0; j < pPositions.size(); j++) {
            Point newPoint = pPositions.get(j);
            minX = Math.min(minX, newPoint.x);
            minY = Math.min(minY, newPoint.y);
            maxW = Math.max(maxW, newPoint.x);
            maxH = Math.max(maxH, newPoint.y);
        }
        // The width and height are the spans: for points (400,0), (500,213), (800,213), (800,0)
        // the frame sits at 400,0 and is 400 by 213.
        Rect2 dRect = new Rect2(minX, minY, maxW - minX, maxH - minY);
        if(createFrame){
            MaskedImageView mImageView = addFrameFromRect(dRect,padding);
            // Each point is converted after the frame has been added and its params set.
            List<Point> points = new ArrayList<>();
            for (int j = 0; j < pPositions.size(); j++) {
                points.add(mImageView.toLocalPoint(pPositions.get(j)));
            }
            // setPolygon receives a new list; pPositions itself is not changed.
            mImageView.setPolygon(points);
        }else{
            for (int i = 0; i< getChildCount(); i++){
                View aPerView = getChildAt(i);
                if(aPerView instanceof MaskedImageView){
                    MaskedImageView mImageViewAppend = (MaskedImageView)aPerView;
                    // Only the frame whose number equals savePadding is updated.
                    if(((MaskedImageView)aPerView).paddingValue == savePadding){
                        placeView(mImageViewAppend, dRect);
                        List<Point> points = new ArrayList<>();
                        for (int j = 0; j < pPositions.size(); j++) {
                            points.add(mImageViewAppend.toLocalPoint(pPositions.get(j)));
                        }
                        mImageViewAppend.setPolygon(points);
                        mImageViewAppend.setStrokeWidth(padding);
                    }
                }
            }
        }

    }

    /**
     * Saves the template index and settings, then recycles every bitmap this layout holds, so the
     * layout must not be drawn again afterwards. Keys: LAYOUTID holds the index, LAYOUTCOLOR the
     * round steps, LAYOUTCONNER the stroke colour, LAYOUTBWIDTH the padding, LAYOUTWIDTH and
     * LAYOUTHEIGHT the current size. Each step has its own try with an empty catch, so a failed
     * save still lets recycling run, and a failure while recycling silently ends it.
     */
    public void  saveAndRecycle(){
        try{
            SharedPreferences.Editor editor = getContext().getSharedPreferences("configs", Context.MODE_PRIVATE).edit();
            editor.putInt("LAYOUTID", index);
            editor.putInt("LAYOUTCOLOR", getRoundSteps());
            editor.putInt("LAYOUTCONNER",getStrokeColor());
            editor.putInt("LAYOUTBWIDTH", getPadding());
            editor.putInt("LAYOUTWIDTH",getWidth());
            editor.putInt("LAYOUTHEIGHT",getHeight());
            // commit writes synchronously and waits until the write finishes, unlike apply.
            editor.commit();
        }catch (Exception e){}
        try{
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                // Only this layout's frames are recycled; the overlay's frames are not visited.
                if (view instanceof MaskedImageView) {
                    ((MaskedImageView)view).recycleBitmaps();
                }
            }
            if(bottomImage!=null){
                Drawable drawable = bottomImage.getDrawable();
                if(drawable!=null){
                    // The cast holds for images set through setImageBitmap, which wraps the bitmap
                    // in a BitmapDrawable.
                    Bitmap b = ((BitmapDrawable)drawable).getBitmap();
                    b.recycle();
                }
            }
            if(backImage!=null){
                Drawable drawable = backImage.getDrawable();
                if(drawable!=null){
                    Bitmap b = ((BitmapDrawable)drawable).getBitmap();
                    b.recycle();
                }
            }
        }catch (Exception e){}
    }

    /**
     * Rotates (x, y) by angle degrees about the centre with an Android Matrix. Rotating (10, 0) by
     * 90 about (0, 0) gives (0, 10), because positive angles turn clockwise when the y axis points
     * down.
     */
    private Point rotatePoint(float x, float y, float angle, float centerX, float centerY) {
        Matrix matrix = new Matrix();
        // setRotate takes degrees and rotates about the given pivot.
        matrix.setRotate(angle, centerX, centerY);
        float[] point = { x, y };
        matrix.mapPoints(point);
        // The casts truncate toward zero, so 49.9 becomes 49 and -0.4 becomes 0.
        return new Point((int) point[0], (int) point[1]);

    }
    /**
     * Semi-transparent red strip that prints the last item's rotated position and size,
     * right-aligned. It reads the outer layout's scale, so it must be created after scale is set,
     * as both constructors that build it do.
     */
    class InfoOverlay extends View{
         /**
          * Created on the first draw.
          */
         Paint p = null;
        Paint fontPaint = null;
        /**
         * Placeholder text shown until updateInfo first runs.
         */
        String text = "Pos:323x323 | Size:320x420";


        /**
         * The position is the item's positionX and positionY rotated by its rotation about its
         * centerX and centerY, and the sizes are truncated to ints. An item at 100, 50 rotated 90
         * about 150, 100 reports Pos:200x50.
         */
        public void updateInfo(StickerView stickerView){
            Point c = rotatePoint(stickerView.positionX,stickerView.positionY, stickerView.rotation,stickerView.centerX,stickerView.centerY);
            text = "Pos:"+c.x +"x"+c.y+" " +
                    "Size:"+(int)stickerView.viewWidth +"x"+(int)stickerView.viewHeight;
            // Redraws the strip with the new text.
            invalidate();
        }

        public InfoOverlay(Context context) {
            super(context);
            // Lets onDraw run for this view.
            setWillNotDraw(false);
            fontPaint = new Paint();
            fontPaint.setColor(Color.YELLOW);
            // Stroke style draws the text as outlined glyphs instead of filled ones.
            fontPaint.setStyle(Paint.Style.STROKE);
            // 10 dp, for example 20 px at density 2.0.
            fontPaint.setTextSize(10*scale);

        }

        /**
         * Right-aligns the text with a 5 dp gap and sets the baseline half the text height below
         * mid_y + h/2, which roughly centres it vertically. For a 40 px strip with text 14 px
         * high, the baseline lands at 27.
         */
        void drawInfo(Canvas canvas,float mid_x,float mid_y,float w,float h){
            Rect textBound = new Rect();
            // The bounds of the current text are measured on every draw.
            fontPaint.getTextBounds(text, 0, text.length(), textBound);
            canvas.drawText(text,w - textBound.width() - 5*scale, (textBound.bottom - textBound.top)/2 + (h/2 + mid_y),fontPaint);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if(p == null) {
                p = new Paint();
                p.setColor(Color.RED);
                p.setStyle(Paint.Style.FILL);
                // Alpha 95 of 255, about 37 percent. It is set after the colour because setColor
                // also replaces the alpha.
                p.setAlpha(95);
            }

            RectF rect = new RectF();
            rect.set(0, 0, getWidth(),getHeight());

            canvas.drawRect(rect, p);
            drawInfo(canvas,5*scale,0,getWidth(),getHeight());
        }

    }
}
