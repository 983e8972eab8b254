package com.obronor.collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obronor.actions.ActionCallback;
import com.obronor.actions.FrameBounds;
import com.obronor.gesture.GestureHandler;
import com.obronor.lib.effects.SelectionListener;
import com.obronor.lib.listener.TouchListener;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Rect2;

public class CollageView extends FrameLayout{

    public int layoutId;
    CollageView innerCollage;



    float scale = 1;
    InfoOverlay selectionBorder;
    boolean dragEnabled = false;
    int gap = 5;
    int padding = 10;
    boolean autoFillEnabled = true;
    FrameLayout contentLayer = null;
    ActionCallback completionListener = null;
    ImageView backgroundImage;

    public CollageView(Context context, int position) {
        super(context);
        this.layoutId = position;
        setWillNotDraw(false);
        autoFillEnabled = false;
    }

    public CollageView(Context context, int position, float x, float y, float width, float height) {
        super(context);
        int i;

        // scale is the pixel count of one dp. For example, at density 2.0 scale is 2, the gap
        // becomes 12 px and the selection border is 40 px tall.
        scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        setViewBounds(this, x, y, width, height);

        this.layoutId = position;
        gap = (int) (6 * scale);

        layoutPuzzle(position, (int) width, (int) height, gap, true);

        // layoutPuzzle has just added only frames, so every child can be cast. Each frame gets a
        // blank ALPHA_8 placeholder matching its size.
        for (i = 0; i < getChildCount(); i++) {
            ClipImageElement frame = (ClipImageElement) getChildAt(i);
            Bitmap b = Bitmap.createBitmap(frame.getLayoutParams().width, frame.getLayoutParams().height, Bitmap.Config.ALPHA_8);
            frame.setImageOnly(b);
        }
        // The two-argument constructor turns autoFillEnabled off, so the mirror frames get no
        // placeholders or listeners. The mirror is added after the frames so it draws above them,
        // and the content layer is added after that so it draws above both.
        innerCollage = new CollageView(context, position);
        innerCollage.layoutPuzzle(position, (int) width, (int) height, gap, true);
        addView(innerCollage);

        if (contentLayer == null) {
            contentLayer = new FrameLayout(context);
            setViewBounds(contentLayer, 0, 0, width, height);

            addView(contentLayer);
        }
        selectionBorder = new InfoOverlay(context);
        selectionBorder.setVisibility(View.GONE);
        setViewBounds(selectionBorder, 0, 0, width, 20 * scale);

        contentLayer.addView(selectionBorder);
    }

    /**
     * This builds a new collage with the parent's current size and position, so the parent must
     * already be laid out, or the width and height are 0. It takes over the parent's content layer
     * and any stickers in it.
     */
    public CollageView(CollageView parent, int position) {
        super(parent.getContext());
        int i;

        scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getContext().getResources().getDisplayMetrics());
        float width = parent.getWidth();
        float height = parent.getHeight();

        setViewBounds(this, parent.getLeft(), parent.getTop(), width, height);


        this.layoutId = position;
        gap = (int) (6 * scale);

        layoutPuzzle(position, (int) width, (int) height, gap, true);

        for (i = 0; i < getChildCount(); i++) {
            ClipImageElement frame = (ClipImageElement) getChildAt(i);
            Bitmap b = Bitmap.createBitmap(frame.getLayoutParams().width, frame.getLayoutParams().height, Bitmap.Config.ALPHA_8);
            frame.setImageOnly(b);
        }

        innerCollage = new CollageView(parent.getContext(), position);
        innerCollage.layoutPuzzle(position, (int) width, (int) height, gap, true);
        addView(innerCollage);

        if (contentLayer == null) {
            // A view can have only one parent, so the content layer must leave the old collage
            // before addView below. Otherwise addView throws.
            parent.removeView(parent.contentLayer);

            contentLayer = parent.contentLayer;
            setViewBounds(contentLayer, 0, 0, width, height);

            addView(contentLayer);
        }
        selectionBorder = new InfoOverlay(parent.getContext());
        selectionBorder.setVisibility(View.GONE);
        setViewBounds(selectionBorder, 0, 0, width, 20 * scale);

        // A new border is added to the reused layer; the parent's old border stays in that layer
        // as well.
        contentLayer.addView(selectionBorder);
    }

    public void setItemListener(SelectionListener l) {
        itemListener = l;
    }

    public void setViewBounds(View v, float x, float y, float w, float h) {
        // Coordinates are truncated to int, so fractional dp results lose up to one pixel.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w, (int) h);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;

        v.setLayoutParams(params);
    }

    public void selectFramesAt(float x, float y) {
        View v;
        ClipImageElement frame;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                frame = (ClipImageElement) v;

                if (frame.containsPoint(x, y)) {
                    frame.setActive(true);
                } else {
                    frame.setActive(false);
                }
                frame.invalidate();
            }
        }
    }

    private void clearStickerSelection() {
        View v;
        ImageItem s;

        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ImageItem) {
                s = (ImageItem) v;

                s.setSelected(false);
                s.invalidate();
            }
        }
    }

    public void setControlBounds(FrameBounds l) {
        // The toolbar is created lazily, added to the content layer and hidden until a selection
        // shows it.
        if (controlPanel != null) {
            controlPanel.setActionListener(l);
        } else {
            controlPanel = new OverlayToolbar(getContext());
            contentLayer.addView(controlPanel);
            controlPanel.setVisibility(View.GONE);

            controlPanel.setActionListener(l);
        }
    }

    public void setCompletionListener(ActionCallback l) {
        completionListener = l;
    }

    /**
     * The decor is selected 500 ms after it is attached, not at once.
     */
    void attachDecor(StickerView view) {

        GestureHandler listener;
        listener = new GestureHandler() {
            @Override
            public void onTap(CropView v, MotionEvent e) {

            }

            @Override
            public void onRelease(CropView v) {
                // This assumes onStart already created controlPanel; the callback does not check
                // it for null.
                controlPanel.selectItem(null);
                selectionBorder.setVisibility(View.GONE);
            }

            @Override
            public void onHold(CropView v) {
                if (v.isSelected())
                    controlPanel.selectItem(v);

                selectionBorder.updateInfo(v);
            }

            @Override
            public void onEnd(CropView v) {
                selectionBorder.setVisibility(View.GONE);
            }

            @Override
            public void onMove(CropView v)
            {
                if (v.isSelected())
                    controlPanel.selectItem(v);

                selectionBorder.updateInfo(v);

            }

            @Override
            public void onStart(CropView v) {
                if (v.isSelected()) {
                    // The toolbar is created on first use, so its creation happens only when a
                    // selected item starts a gesture.
                    if (controlPanel == null) {
                        controlPanel = new OverlayToolbar(getContext());
                        contentLayer.addView(controlPanel);
                    }
                    controlPanel.selectItem(v);
                }

                selectionBorder.setVisibility(View.VISIBLE);
                selectionBorder.updateInfo(v);
            }
        };
        view.setListener(listener);
        final StickerView s = view;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                s.select();
            }
        }, 500);
    }

    void attachFrame(ClipImageElement frame) {
        GestureHandler listener;
        listener = new GestureHandler() {
            @Override
            public void onTap(CropView v, MotionEvent e) {}

            @Override
            public void onRelease(CropView v) {
                controlPanel.selectItem(null);

            }

            @Override
            public void onHold(CropView v) {
                if (v.isSelected())
                    controlPanel.selectItem(v);
            }

            @Override
            public void onEnd(CropView v) {
            }

            @Override
            public void onMove(CropView v) {
                if (v.isSelected())
                    controlPanel.selectItem(v);
            }

            @Override
            public void onStart(CropView v) {
                if (v.isSelected()) {
                    if (controlPanel == null) {
                        controlPanel = new OverlayToolbar(getContext());
                        contentLayer.addView(controlPanel);
                    }
                    controlPanel.selectItem(v);
                }

                // The same raise order as a frame tap keeps the overlays above the frame being
                // moved.
                contentLayer.bringToFront();
                if (backgroundView != null) {
                    backgroundView.bringToFront();
                }
                if (backgroundImage != null) {
                    backgroundImage.bringToFront();
                }

                selectionBorder.setVisibility(View.GONE);

            }
        };
        frame.setListener(listener);
    }

    public void addDecorView(PhotoItem item, float px, float py) {
        float w = 128 * scale;

        // The sticker is centered horizontally on the point and sits above it. For example, at
        // scale 1 a drop at (300, 400) gives a 128x128 view at (236, 272).
        StickerView view = new StickerView(getContext(), px - w / 2, py - w, w, w, item.thumbnail);
        view.viewId = item.id;

        contentLayer.addView(view);
        attachDecor(view);

        contentLayer.bringToFront();
    }

    SelectionListener itemListener;
    OverlayToolbar controlPanel;

    void attachItem(TextElement s) {

        GestureHandler listener;
        listener = new GestureHandler() {
            @Override
            public void onRelease(CropView v) {
                controlPanel.selectItem(null);
                selectionBorder.setVisibility(View.GONE);
            }

            @Override
            public void onTap(CropView v, MotionEvent e) {
                // A tap hands the text to the listener and then immediately ends the edit with
                // onDone.
                if (itemListener != null && v instanceof TextElement) {
                    itemListener.onSelect((TextElement) v);
                    itemListener.onDone();
                }
            }

            @Override
            public void onHold(CropView v) {
                if (v.isSelected())
                    controlPanel.selectItem(v);

                selectionBorder.updateInfo(v);
            }

            @Override
            public void onEnd(CropView v) {
                // Each finished gesture on a text item notifies the completion listener when one
                // is set.
                if (completionListener != null)
                    completionListener.invoke();

                selectionBorder.setVisibility(View.GONE);
            }

            @Override
            public void onMove(CropView v) {
                if (v.isSelected())
                    controlPanel.selectItem(v);

                selectionBorder.updateInfo(v);
            }

            @Override
            public void onStart(CropView v) {

                if (v.isSelected()) {
                    if (controlPanel == null) {
                        controlPanel = new OverlayToolbar(getContext());
                        contentLayer.addView(controlPanel);
                    }
                    controlPanel.selectItem(v);

                    if (itemListener != null && v instanceof TextElement) {
                        itemListener.onSelect((TextElement) v);
                    }
                }
                selectionBorder.setVisibility(View.VISIBLE);
                selectionBorder.updateInfo(v);
            }
        };
        s.setListener(listener);
    }

    public void addItem(TextElement s) {
        contentLayer.addView(s);
        attachItem(s);
    }

    void attachSticker(ImageItem s) {
        GestureHandler listener;
        listener = new GestureHandler() {
            @Override
            public void onTap(CropView v, MotionEvent e) {
                // A tap toggles the item's lock state.
                v.setLocked(!v.locked);
            }

            @Override
            public void onRelease(CropView v) {
                controlPanel.selectItem(null);
                selectionBorder.setVisibility(View.GONE);
            }

            @Override
            public void onHold(CropView v) {
                if (v.isSelected())
                    controlPanel.selectItem(v);

                selectionBorder.updateInfo(v);
            }

            @Override
            public void onEnd(CropView v) {
                selectionBorder.setVisibility(View.GONE);
            }

            @Override
            public void onMove(CropView v) {
                if (v.isSelected())
                    controlPanel.selectItem(v);

                selectionBorder.updateInfo(v);
                selectionBorder.bringToFront();
            }

            @Override
            public void onStart(CropView v) {
                if (v.isSelected()) {
                    if (controlPanel == null) {
                        controlPanel = new OverlayToolbar(getContext());
                        contentLayer.addView(controlPanel);
                    }
                    controlPanel.selectItem(v);
                }

                selectionBorder.setVisibility(View.VISIBLE);
                selectionBorder.updateInfo(v);
                selectionBorder.bringToFront();
            }
        };
        s.setListener(listener);
        final ImageItem s2 = s;
        // select runs after clearStickerSelection below, because it is delayed by 500 ms. This way
        // the new sticker ends up as the selected one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                s2.select();
            }
        }, 500);

        clearStickerSelection();
    }

    public void placeSticker(PhotoItem item, float px, float py) {
        View v;
        ImageItem s;

        // Only direct children are checked here, so a hit replaces that item's image instead of
        // adding a new one.
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ImageItem) {
                s = (ImageItem) v;

                if (s.containsPoint(px, py)) {
                    s.setMasks(item.id, null, item.thumbnail);
                    clearStickerSelection();
                    s.select();
                    return;
                }
            }
        }

        // The 136-dp item is offset by 65 dp on each axis, so the point lands near its center.
        s = new ImageItem(getContext(), px - 65 * scale, py - 65 * scale, 136 * scale, 136 * scale, null);
        contentLayer.addView(s);
        s.setMasks(item.id, null, item.thumbnail);

        attachSticker(s);
    }

    public void addSticker(PhotoItem m, float px, float py) {
        ImageItem s = new ImageItem(getContext(), px - 65 * scale, py - 65 * scale, 136 * scale, 136 * scale, null);
        contentLayer.addView(s);
        s.setMasks(m.id, null, m.thumbnail);

        attachSticker(s);
    }

    public void placeStickerAt(PhotoItem item, float px, float py) {
        View v;
        ImageItem s;

        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ImageItem) {
                s = (ImageItem) v;

                if (s.containsPoint(px, py)) {
                    s.setMasks(item.id, item.thumbnail, item.preview);
                    float w = s.width;
                    // The current width is kept and the height follows the thumbnail's aspect
                    // ratio. The thumbnail width must be nonzero.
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

        // For a non-square thumbnail the height follows its ratio. For example, at scale 1 a
        // 200x100 thumbnail gives 136x68. The item is then placed with the point at its bottom
        // center.
        if (item.thumbnail.getWidth() != item.thumbnail.getHeight()) {
            h = item.thumbnail.getHeight() * w / item.thumbnail.getWidth();
        }

        px = px - w / 2;
        py = py - h;

        s = new ImageItem(getContext(), px, py, w, h, null);
        contentLayer.addView(s);
        s.setMasks(item.id, item.thumbnail, item.preview);

        attachSticker(s);
    }

    public void placeBitmapAt(Bitmap bitmap, float px, float py) {
        View v;
        ImageItem s;

        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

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

        // The item's bottom edge is placed on the touch point.
        ImageItem item = new ImageItem(getContext(), px - 65 * scale, py - h, w, h, bitmap);
        contentLayer.addView(item);

        attachSticker(item);
    }

    public void addBitmapAt(Bitmap bitmap, float px, float py) {
        float w = 136 * scale;
        float h = 136 * scale;

        ImageItem s = new ImageItem(getContext(), px - 65 * scale, py - h, w, h, bitmap);
        contentLayer.addView(s);

        attachSticker(s);
    }

    public void setBackgroundBitmap(Bitmap bmp) {
        if (backgroundImage == null) {
            backgroundImage = new ImageView(getContext());

            backgroundImage.setImageBitmap(bmp);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            backgroundImage.setLayoutParams(params);

            addView(backgroundImage);
        } else {
            backgroundImage.setImageBitmap(bmp);
        }
        // Same raise order as elsewhere: the overlay first, then the background image on top.
        if (backgroundView != null) {
            backgroundView.bringToFront();
        }

        if (backgroundImage != null) {
            backgroundImage.bringToFront();
        }

    }

    /**
     * This returns the first frame's shapeType, or -1 when there are no frames.
     */
    public int getSelectedFrame() {
        View v;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ClipImageElement frame = (ClipImageElement) v;
                return frame.shapeType;
            }
        }
        return -1;
    }

    /**
     * The value is passed to every frame and then recursively to the mirror layer, so both layers
     * stay consistent.
     */
    public void setBorderColor(int index) {
        View v;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ClipImageElement frame = (ClipImageElement) v;

                frame.setCornerCount(index);
            }
        }
        if (innerCollage != null) {
            innerCollage.setBorderColor(index);
        }
    }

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
     * This returns the first frame's cornerCount, or 0 when there are no frames.
     */
    public int getFrameIndex() {
        View v;
        int index;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {
                ClipImageElement frame = (ClipImageElement) v;
                index = frame.cornerCount;
                return index;
            }
        }
        return 0;
    }

    public void setFrameIndex(int index) {
        View v;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);

            if (v instanceof ClipImageElement) {

                ClipImageElement frame = (ClipImageElement) v;

                frame.setStrokeColor(index);
                frame.invalidate();
            }
        }
        if (innerCollage != null) {
            innerCollage.setFrameIndex(index);
        }
        invalidate();
    }

    public void resizeLayout(int gap, int w, int h) {
        int i;
        View v;

        this.gap = gap;

        // The frames are repositioned in place, because false is passed, and the mirror is kept in
        // step before the frames are redrawn.
        layoutPuzzle(layoutId, w, h, gap, false);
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

    public void setGap(int gap) {
        int i;
        View v;

        this.gap = gap;

        // This uses the current view size, which is 0 before the first layout pass.
        int w = getWidth();
        int h = getHeight();

        layoutPuzzle(layoutId, w, h, gap, false);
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

    private void setLayoutBox(View v, Rect2 box) {
        // box.right and box.bottom are treated as width and height, while left and top become the
        // margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(box.right, box.bottom);
        params.leftMargin = box.left;
        params.topMargin = box.top;

        params.height = box.bottom;
        params.width = box.right;
        v.setLayoutParams(params);
    }


    ImageView backgroundView;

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
            // The overlay is added as the last child and is raised above the other layers, like
            // the background image.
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
     * Listeners are attached only when dragging is off. The touch logic uses innerCollage as a
     * mirror layer: frames there that share a tag2 with a frame here carry the drag-highlight
     * state.
     */
    private void attachFrameListeners(final ClipImageElement v) {

        if (!dragEnabled) {
            v.setTouchListener(new TouchListener() {

                @Override
                public boolean onTouchUp(View view, MotionEvent event) {
                    // When the event is null, v's mirror frame in innerCollage is marked.
                    // innerCollage must be non-null on this path and in onTouchMove and
                    // onTouchDown, because none of them checks it.
                    if (event != null) {
                        float x = event.getX();
                        float y = event.getY();

                        // Releasing outside v selects whichever other frame lies under the point,
                        // after converting between v's local coordinates and each frame's local
                        // coordinates.
                        if (!v.containsPoint(x, y)) {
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

                                        frame.select();
                                        frame.bringToFront();

                                        if (innerCollage != null) {
                                            innerCollage.bringToFront();
                                        }
                                    }
                                }
                            }

                            // The order of these calls sets the final z-order: content layer, then
                            // overlay, then background image last. bringToFront moves a view to
                            // the end of the child list, so the background image ends up topmost.
                            contentLayer.bringToFront();
                            if (backgroundView != null) {
                                backgroundView.bringToFront();
                            }

                            if (backgroundImage != null) {
                                backgroundImage.bringToFront();
                            }
                        } else {
                            // Releasing inside v selects it and raises it, then the inner collage,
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

                        for (int i = 0; i < innerCollage.getChildCount(); i++) {
                            child = innerCollage.getChildAt(i);

                            if (child instanceof ClipImageElement) {
                                frame = (ClipImageElement) child;

                                if (frame.tag2 == v.tag2) {
                                    frame.setSelected(true);
                                } else {
                                    frame.setSelected(false);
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
                public boolean onTouchMove(View view, MotionEvent event) {

                    View child;
                    ClipImageElement frame;

                    // At most two marked mirror frames are collected in child order: the first
                    // goes to tag1 and a later one to tag2. A third marked frame overwrites tag2.
                    // Every marked frame is unmarked, so the swap below fires once per marking.
                    ClipImageElement v1 = null, v2 = null;
                    int tag1 = -1, tag2 = -1;

                    for (int i = 0; i < innerCollage.getChildCount(); i++) {
                        child = innerCollage.getChildAt(i);

                        if (child instanceof ClipImageElement) {
                            frame = (ClipImageElement) child;

                            if (frame.isSelected2()) {
                                if (tag1 == -1) {
                                    tag1 = frame.tag2;
                                } else {
                                    tag2 = frame.tag2;
                                }
                                frame.setSelected(false);
                            }
                        }
                    }
                    // The swap needs two distinct, real tags. With one or no marked frame, both v1
                    // and v2 stay null.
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
                        // The first bitmap is held in a local variable before v1 is overwritten;
                        // without it, v2 would receive its own image back.
                        Bitmap b = v1.getBitmap3();
                        v1.setBitmapOrBlank(v2.getBitmap3());
                        v2.setBitmapOrBlank(b);
                    }

                    invalidate();
                    return true;
                }

                @Override
                public boolean onTouchDown(View view, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();

                    // A touch that starts inside v needs no marking. A touch outside v is
                    // converted to parent coordinates, and then each mirror frame under that
                    // point, other than v's own, is marked as a drop target.
                    if (!v.containsPoint(x, y)) {
                        Point p = v.toParentPoint((int) x, (int) y);

                        View child;
                        ClipImageElement frame;
                        Point p2;

                        for (int i = 0; i < innerCollage.getChildCount(); i++) {
                            child = innerCollage.getChildAt(i);

                            if (child instanceof ClipImageElement) {
                                frame = (ClipImageElement) child;

                                if (frame.tag2 != v.tag2) {
                                    p2 = frame.toLocalPoint(p);

                                    if (frame.containsPoint(p2.x, p2.y)) {
                                        frame.setSelected(true);
                                    } else {

                                        frame.setSelected(false);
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
        // The center is taken from the current position and size, and the new bounds are placed so
        // that center stays put. For example, a 400x300 view at (100, 50) has its center at (300,
        // 200), so resizing to 200x100 puts the view at (200, 150). getWidth() / 2 is integer
        // division, so an odd width loses half a pixel.
        float cx = getX() + getWidth() / 2;
        float cy = getY() + getHeight() / 2;

        setViewBounds(this, cx - w / 2, cy - h / 2, w, h);

        layoutPuzzle(layoutId, w, h, gap, false);
        if (innerCollage != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);

                if (v instanceof ClipImageElement) {
                    ((ClipImageElement) v).prepareResize();
                }
            }
            innerCollage.resizeCentered(w, h);
            // The inner collage positions itself around its own center. Its bounds are then pinned
            // back to (0, 0, w, h) so it overlays this view's frames exactly.
            setViewBounds(innerCollage, 0, 0, w, h);
        }
    }

    private void addFrame(int x, int y, int w, int h, int type) {
        ClipImageElement frame = new ClipImageElement(getContext(), type, w, h);
        addView(frame);
        // frames are tagged with their position among the children
        frame.tag2 = getChildCount();
        setViewBounds(frame, x, y, w, h);

        if (autoFillEnabled) {
            frame.setImageOnly(Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8));
            attachFrameListeners(frame);
            attachFrame(frame);
        }
    }

    private ClipImageElement createFrame(Rect2 box, int type) {
        // Rect2.right and Rect2.bottom are used as the width and height here, not as edge
        // coordinates.
        ClipImageElement frame = new ClipImageElement(getContext(), type, box.right, box.bottom);
        addView(frame);
        // The tag follows the same rule as in addFrame: it is the child count after insertion.
        frame.tag2 = getChildCount();
        setLayoutBox(frame, box);

        if (autoFillEnabled) {
            frame.setImageOnly(Bitmap.createBitmap(box.right, box.bottom, Bitmap.Config.ALPHA_8));
            attachFrameListeners(frame);
            attachFrame(frame);
        }
        return frame;
    }
}
