package com.obronor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.obronor.listener.ActionCallback;
import com.obronor.listener.FrameBounds;
import com.obronor.listener.ItemEventListener;
import com.obronor.lib.effects.SelectionListener;
import com.obronor.lib.model.PhotoItem;

public class CollageLayout2 extends RelativeLayout {
    float scale = 1.0f;
    public int index;
    CollageLayout2 childOverlay;
    PopupToolbar toolbar;
    InfoOverlay infoView;
    SelectionListener selectionListener;

    boolean listenerAttached = false;
    int padding = 5;
    int margin = 10;
    boolean autoFill = true;
    ImageView backImage;
    ImageView bottomImage;

    RelativeLayout frameContainer = null;

    ActionCallback clickListener = null;


    /**
     * Minimal constructor used for overlays. It leaves scale at 1.0, applies no template and
     * creates neither an item container nor an info view.
     */
    public CollageLayout2(Context context, int index) {
        super(context);
        this.index = index;
        this.setWillNotDraw(false);
        autoFill = false;
    }

    public CollageLayout2(CollageLayout2 src, int index) {
        super(src.getContext());
        // Pixels per dp for this display. At density 2.0 this is 2.0, so the 6 dp padding below
        // becomes 12 px and every dp-based size in this class doubles.
        scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, src.getContext().getResources().getDisplayMetrics());
        float w = src.getWidth();
        float h = src.getHeight();
        placeView(this, src.getLeft(), src.getTop(), w, h);
        this.index = index;
        padding = (int) (6.0f * scale);
        applyTemplate(index, (int) w, (int) h, padding, true);
        // This loop casts every child to MaskedImageView. It must run right after applyTemplate
        // and before the overlay and item container are added, because neither of those is a
        // MaskedImageView and the cast would throw.
        for (int i = 0; i < this.getChildCount(); i++) {
            MaskedImageView child = (MaskedImageView) this.getChildAt(i);
            // The empty ALPHA_8 bitmap takes the slot's layout size. Both sides must be positive,
            // since Bitmap.createBitmap rejects zero or negative dimensions.
            Bitmap empty = Bitmap.createBitmap(child.getLayoutParams().width, child.getLayoutParams().height, Bitmap.Config.ALPHA_8);
            child.clearBitmap(empty);
        }

        // The overlay uses the two-argument constructor, so its scale stays 1.0 and it receives no
        // cleared bitmaps or item container of its own.
        childOverlay = new CollageLayout2(src.getContext(), index);
        childOverlay.applyTemplate(index, (int) w, (int) h, padding, true);
        this.addView(childOverlay);

        // Take over the item container of the source layout
        if (this.frameContainer == null) {
            // A view can have only one parent, so the container is detached from the source before
            // being re-added here. From here on the source layout no longer shows its items.
            src.removeView(src.frameContainer);
            frameContainer = src.frameContainer;
            placeView(frameContainer, 0, 0, w, h);
            this.addView(frameContainer);
        }

        infoView = new InfoOverlay(src.getContext());
        infoView.setVisibility(GONE);
        // The info strip spans the full width and is 20 dp tall, for example 40 px at density 2.0.
        placeView(infoView, 0, 0, w, 20.0f * scale);
        frameContainer.addView(infoView);
    }

    public CollageLayout2(Context context, int index, float left, float top, float width, float height) {
        super(context);
        scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        placeView(this, left, top, width, height);
        this.index = index;
        padding = (int) (6.0f * scale);
        applyTemplate(index, (int) width, (int) height, padding, true);
        for (int i = 0; i < this.getChildCount(); i++) {
            MaskedImageView child = (MaskedImageView) this.getChildAt(i);
            Bitmap empty = Bitmap.createBitmap(child.getLayoutParams().width, child.getLayoutParams().height, Bitmap.Config.ALPHA_8);
            child.clearBitmap(empty);
        }

        childOverlay = new CollageLayout2(context, index);
        childOverlay.applyTemplate(index, (int) width, (int) height, padding, true);
        this.addView(childOverlay);

        if (frameContainer == null) {
            frameContainer = new RelativeLayout(context);
            placeView(frameContainer, 0, 0, width, height);
            this.addView(frameContainer);
        }

        infoView = new InfoOverlay(context);
        infoView.setVisibility(GONE);
        placeView(infoView, 0, 0, width, 20.0f * scale);
        frameContainer.addView(infoView);
    }


    /**
     * When listenerAttached is true the layout draws outlines only. No overlay, item container or
     * info view is created, so the add and bind methods that use frameContainer or infoView need
     * one of the other constructors.
     */
    public CollageLayout2(Context context, int index, int padding, int width, int height, boolean listenerAttached) {
        super(context);
        placeView(this, 0, 0, width, height);
        this.index = index;
        this.listenerAttached = listenerAttached;
        if (listenerAttached) {
            autoFill = false;
        }
        this.padding = padding;
        applyTemplate(index, width, height, padding, true);
        if (!listenerAttached) {
            for (int i = 0; i < this.getChildCount(); i++) {
                MaskedImageView child = (MaskedImageView) this.getChildAt(i);
                Bitmap empty = Bitmap.createBitmap(child.getLayoutParams().width, child.getLayoutParams().height, Bitmap.Config.ALPHA_8);
                child.clearBitmap(empty);
            }

            childOverlay = new CollageLayout2(context, index);
            childOverlay.applyTemplate(index, width, height, padding, true);
            this.addView(childOverlay);
            // Queues a redraw of the overlay. postInvalidate is also allowed off the UI thread.
            childOverlay.postInvalidate();
        } else {
            // Outline-only frames with a transparent fill
            for (int i = 0; i < this.getChildCount(); i++) {
                MaskedImageView child = (MaskedImageView) this.getChildAt(i);
                // Here every child is assumed to be a MaskedImageView created by applyTemplate,
                // since nothing else has been added yet.
                child.shaderMode = -1;
                child.setStrokeWidth(padding);
                // Alpha 0 makes the fill fully transparent, so only the stroke of width padding is
                // visible.
                child.fillColor = Color.argb(0, 218, 218, 218);
            }
        }
    }


    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Positions are applied as left and top margins with float values truncated toward zero, so
     * 12.9 becomes 12.
     */
    public void placeView(View view, float x, float y, float width, float height) {
        LayoutParams lp = new LayoutParams((int) width, (int) height);
        lp.leftMargin = (int) x;
        lp.topMargin = (int) y;
        view.setLayoutParams(lp);
    }

    /**
     * Highlights every frame under the point and clears all others. Overlapping frames can both
     * end up highlighted, and only direct MaskedImageView children are checked.
     */
    public void selectHandleAt(float x, float y) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if ((child instanceof MaskedImageView)) {
                MaskedImageView handle = (MaskedImageView) child;
                if (handle.containsPoint(x, y)) {
                    handle.setHighlighted(true);
                } else {
                    handle.setHighlighted(false);
                }
                handle.invalidate();
            }
        }
    }

    /**
     * Only DraggableItem views that are direct children of this layout are unhighlighted.
     */
    private void clearSelectionState() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child instanceof DraggableItem) {
                DraggableItem handle = (DraggableItem) child;
                handle.setHighlighted(false);
                handle.invalidate();
            }
        }
    }

    /**
     * Reuses an existing toolbar and only swaps its listener. Otherwise the toolbar is created
     * hidden inside the item container, so that container must exist.
     */
    public void bindMenu(FrameBounds listener) {
        if (toolbar != null) {
            toolbar.setListener(listener);
        } else {
            toolbar = new PopupToolbar(getContext());
            frameContainer.addView(toolbar);
            toolbar.setVisibility(GONE);
            toolbar.setListener(listener);
        }
    }

    public void setClickListener(ActionCallback callback) {
        clickListener = callback;
    }

    void attachItemListener(StickerView2 sticker) {

        sticker.setListener(new ItemEventListener() {

            @Override
            public void onClicked(StickerView imgview, MotionEvent ev) {
            }

            @Override
            public void onDeselected(StickerView imgview) {
                toolbar.showFor(null);
                infoView.setVisibility(GONE);
            }

            @Override
            public void onMove(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            @Override
            public void onRelease(StickerView imgview) {
                infoView.setVisibility(GONE);
            }

            @Override
            public void onDrag(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            @Override
            public void onSelected(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    if (toolbar == null) {
                        toolbar = new PopupToolbar(getContext());
                        frameContainer.addView(toolbar);
                    }

                    toolbar.showFor(imgview);
                }
                infoView.setVisibility(VISIBLE);
                infoView.updateInfo(imgview);

            }
        });


        // Selection is delayed by 500 ms, after the listener above is registered, so the selection
        // callbacks reach this layout and show the toolbar and info strip.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sticker.select();
            }
        }, 500L);


    }

    void attachHandleListener(MaskedImageView sticker) {

        sticker.setTouchListener(new ItemEventListener() {

            @Override
            public void onClicked(StickerView imgview, MotionEvent ev) {
            }

            @Override
            public void onDeselected(StickerView imgview) {
                toolbar.showFor(null);
            }

            @Override
            public void onMove(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    toolbar.showFor(imgview);
                }
            }

            @Override
            public void onRelease(StickerView imgview) {
            }

            @Override
            public void onDrag(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    toolbar.showFor(imgview);
                }
            }

            @Override
            public void onSelected(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    if (toolbar == null) {
                        toolbar = new PopupToolbar(getContext());
                        frameContainer.addView(toolbar);
                    }
                    toolbar.showFor(imgview);
                }
                // Each bringToFront moves a view to the top of the child order, so the order
                // matters. The item container is raised first, then backImage, and bottomImage is
                // raised last and ends up on top of both.
                frameContainer.bringToFront();
                if (backImage != null) backImage.bringToFront();
                if (bottomImage != null) bottomImage.bringToFront();
                // Selecting a frame always hides the info strip, even when a sticker had shown it.
                infoView.setVisibility(GONE);
            }
        });
    }

    public void addImageItem(PhotoItem item, float x, float y) {
        // The sticker is a 128 dp square with left edge x - 64 and top y - 128, so it is centred
        // horizontally on x and its bottom edge sits at y. At density 2.0 and x = 300, the left
        // edge is at 172 px.
        StickerView2 sticker = new StickerView2(getContext(), x - 64.0f * scale, y - 128.0f * scale, 128.0f * scale, 128.0f * scale, item.thumbnail);
        sticker.photoId = item.id;
        frameContainer.addView(sticker);
        attachItemListener(sticker);
        // Keeps the item container above the template frames and the overlay, so the new sticker
        // is drawn and touched first.
        frameContainer.bringToFront();
    }

    void attachShapeListener(TextElement tv) {
        tv.setListener(new ItemEventListener() {

            @Override
            public void onDeselected(StickerView imgview) {
                toolbar.showFor(null);
                infoView.setVisibility(GONE);
            }

            @Override
            public void onClicked(StickerView imgview, MotionEvent ev) {
                // Text clicks are reported only for TextElement instances, and only when a
                // selection listener is set.
                if (selectionListener != null) {
                    if (imgview instanceof TextElement) {
                        selectionListener.onTextSelected((TextElement) imgview);
                        selectionListener.onSelectionChanged();
                    }
                }
            }

            @Override
            public void onMove(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            @Override
            public void onRelease(StickerView imgview) {
                // Releasing a text item notifies the click callback, when one is set, before
                // hiding the info strip.
                if (clickListener != null) {
                    clickListener.onAction();

                }
                infoView.setVisibility(GONE);
            }

            @Override
            public void onDrag(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            @Override
            public void onSelected(StickerView imgview) {
                if (imgview.isItemSelected()) {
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
                infoView.setVisibility(VISIBLE);
                infoView.updateInfo(imgview);
            }
        });

    }

    public void addShape(TextElement tv) {
        frameContainer.addView(tv);
        attachShapeListener(tv);
    }

    void attachDotListener(DraggableItem sticker) {

        sticker.setListener(new ItemEventListener() {

            @Override
            public void onClicked(StickerView imgview, MotionEvent ev) {
                // A click toggles the dot between locked and unlocked.
                imgview.setLocked(!imgview.locked);
            }

            @Override
            public void onDeselected(StickerView imgview) {
                toolbar.showFor(null);
                infoView.setVisibility(GONE);
            }

            @Override
            public void onMove(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);
            }

            @Override
            public void onRelease(StickerView imgview) {
                infoView.setVisibility(GONE);
            }

            @Override
            public void onDrag(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    toolbar.showFor(imgview);
                }
                infoView.updateInfo(imgview);

                // Keeps the info strip above the dragged dot, which may have been raised within
                // the same container.
                infoView.bringToFront();
            }

            @Override
            public void onSelected(StickerView imgview) {
                if (imgview.isItemSelected()) {
                    if (toolbar == null) {
                        toolbar = new PopupToolbar(getContext());
                        frameContainer.addView(toolbar);
                    }
                    toolbar.showFor(imgview);
                }
                infoView.setVisibility(VISIBLE);
                infoView.updateInfo(imgview);
                infoView.bringToFront();
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sticker.select();
            }
        }, 500L);

        // This runs immediately, well before the delayed select above, so older highlights are
        // cleared first.
        clearSelectionState();
    }


    /**
     * A dot that contains the point gets the new photo and becomes the only selected one. If no
     * dot contains the point, a new dot is created there. Only direct children of this layout are
     * searched.
     */
    public void addOrSelectDot(PhotoItem item, float x, float y) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if ((child instanceof DraggableItem)) {
                DraggableItem dot = (DraggableItem) child;
                if (dot.containsPoint(x, y)) {
                    dot.setFrameAndMask(item.id, null, item.thumbnail);
                    clearSelectionState();
                    dot.select();
                    return;
                }
            }
        }

        // The dot is 136 dp wide with left edge x - 65, so its centre lies 3 dp right of and below
        // the touch point. At density 2.0 and x = 200, the left edge is at 70 px and the centre at
        // 206 px.
        DraggableItem sticker = new DraggableItem(getContext(), x - 65.0f * scale, y - 65.0f * scale, 136.0f * scale, 136.0f * scale, null);
        frameContainer.addView(sticker);
        sticker.setFrameAndMask(item.id, null, item.thumbnail);
        attachDotListener(sticker);
    }

    public void addDot(PhotoItem item, float x, float y) {
        // Same placement as in addOrSelectDot, but always creates a new dot without looking for an
        // existing one at the point.
        DraggableItem sticker = new DraggableItem(getContext(), x - 65.0f * scale, y - 65.0f * scale, 136.0f * scale, 136.0f * scale, null);
        frameContainer.addView(sticker);
        sticker.setFrameAndMask(item.id, null, item.thumbnail);
        attachDotListener(sticker);
    }

}
