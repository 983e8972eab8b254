/*
 * Builds a collage canvas. A template's paths become clipped photo frames placed directly in this
 * layout, and each frame gets an outline copy in a separate layer. Stickers, text and free image
 * items go in a top item layer. Gesture handlers attached to each added element drive one shared
 * toolbar and an info label that reports position and size. Dragging across frames highlights
 * outlines by a shared tag, and lifting the finger swaps the photos of two frames whose outlines
 * are highlighted. Background and overlay images are created lazily and restacked with
 * bringToFront calls.
 */
package com.obronor.collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obronor.callback.ActionCallback;
import com.obronor.ui.FrameBounds;
import com.obronor.lib.effects.SelectionListener;
import com.obronor.lib.model.Rect2;
import com.obronor.lib.model.Sticker;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.listener.TouchListener;
import com.obronor.gesture.GestureHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Its direct children are the photo frames, frameLayer, itemLayer and, once set, the background
 * and overlay images. Their draw order comes from add order and later bringToFront calls.
 */
public class TemplateLayout extends FrameLayout {
    public int selectedIndex;
    /**
     * Created by the first setBackgroundImage call. Later calls only replace its bitmap.
     */
    ImageView backgroundImage;
    ImageView overlayImage;
    /**
     * Shared by every element's gesture handler. It is created lazily by setToolbarListener or by
     * the first active onStart, and each of those paths adds it to itemLayer.
     */
    OverlayToolbar toolbar;
    /**
     * A 20dp strip at the top of itemLayer. It stays hidden until a gesture's onStart shows it.
     */
    InfoLabel infoLabel;
    SelectionListener selectionListener;
    /**
     * Pixels per dp. The default of 1 holds only until the constructor sets it.
     */
    float density = 1;
    /**
     * Passed as the stroke width to both the photo frame and its outline in addPolygonFrame.
     */
    int frameCounter = 0;
    /**
     * Holds the outline copy of each template frame. It sits at 0,0 with this layout's size, so a
     * point in this layout's coordinates is also a point in its coordinates.
     */
    FrameLayout frameLayer = null;
    /**
     * Holds stickers, text, free image items, the toolbar and the info label. It is added after
     * frameLayer, so it starts above it.
     */
    FrameLayout itemLayer = null;
    ActionCallback actionCallback = null;
    /**
     * Set only when the constructor receives a template.
     */
    Sticker template;

    /**
     * Children are built in a fixed order. With a template it adds frameLayer, then the photo
     * frames, then itemLayer. Without one it adds frameLayer and then itemLayer. The info label
     * always goes inside itemLayer. scale is used only when converting each path with toPoints.
     */
    public TemplateLayout(Context context, Sticker frameTemplate, float left, float top, float width, float height, float scale) {
        super(context);
        // The pixel size of one dp, for example 2.0 on a 2x screen. Every size below is
        // multiplied by it.
        this.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.getResources().getDisplayMetrics());
        placeView(this, left, top, width, height);
        if (frameTemplate != null) {
            // frameLayer must exist before addPolygonFrame runs, because each frame's outline is
            // added into it.
            if (this.frameLayer == null) {
                this.frameLayer = new FrameLayout(context);
                placeView(this.frameLayer, 0.0f, 0.0f, width, height);
                addView(this.frameLayer);
            }
            // Each path yields one photo frame in this layout and one outline in frameLayer, and
            // index i becomes their shared tag2 of i + 1.
            for (int i = 0; i < frameTemplate.pathData.size(); i++) {
                addPolygonFrame(frameTemplate.pathData.get(i).toPoints(scale), true, i);
            }
            this.template = frameTemplate;
            // The photo frames were added after frameLayer, so this lifts the outlines back above
            // the photos.
            this.frameLayer.bringToFront();
        } else if (this.frameLayer == null) {
            this.frameLayer = new FrameLayout(context);
            placeView(this.frameLayer, 0.0f, 0.0f, width, height);
            addView(this.frameLayer);
        }
        // Added last, so it sits above both the frames and frameLayer.
        if (this.itemLayer == null) {
            this.itemLayer = new FrameLayout(context);
            placeView(this.itemLayer, 0.0f, 0.0f, width, height);
            addView(this.itemLayer);
        }
        this.infoLabel = new InfoLabel(context);
        this.infoLabel.setVisibility(View.GONE);
        // Example: at density 2 the label is the layout's width by 40 pixels.
        placeView(this.infoLabel, 0.0f, 0.0f, width, 20.0f * this.density);
        this.itemLayer.addView(this.infoLabel);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Sizes and positions a child through FrameLayout margins. Float values are truncated toward
     * zero, so 100.7 becomes 100.
     */
    public void placeView(View view, float left, float top, float width, float height) {
        LayoutParams layoutParams = new FrameLayout.LayoutParams((int) width, (int) height);
        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) top;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Reads rect.right and rect.bottom as the width and height, not as edge coordinates. left and
     * top become the margins.
     */
    private void placeViewRect(View view, Rect2 rect) {
        LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.right, rect.bottom);
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;
        layoutParams.height = rect.bottom;
        layoutParams.width = rect.right;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Only direct children of this layout that are ClipImageElement are tested. Every other frame is
     * deselected, so at most the frames under the point stay selected.
     */
    public void selectItemsAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof ClipImageElement) {
                ClipImageElement frame = (ClipImageElement) childAt;
                // x and y are tested as given, without converting them into each frame's own
                // coordinates.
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
     * Scans the image items held in itemLayer.
     */
    private void clearSelection() {
        // Only ImageItem children lose rotate mode. Stickers and text items in the same layer are
        // left as they are.
        for (int i = 0; i < this.itemLayer.getChildCount(); i++) {
            View childAt = this.itemLayer.getChildAt(i);
            if (childAt instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) childAt;
                imageItem.setRotateMode(false);
                imageItem.invalidate();
            }
        }
    }

    /**
     * The first call creates the toolbar, adds it to itemLayer hidden, and sets the listener.
     * Later calls only swap the listener.
     */
    public void setToolbarListener(FrameBounds listener) {
        if (this.toolbar != null) {
            this.toolbar.setActionListener(listener);
            return;
        }
        this.toolbar = new OverlayToolbar(getContext());
        this.itemLayer.addView(this.toolbar);
        this.toolbar.setVisibility(View.GONE);
        this.toolbar.setActionListener(listener);
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * Start shows the label and, for an active item, selects it in the toolbar, creating the
     * toolbar if needed. Move and hold refresh both. End hides the label, and release clears the
     * toolbar selection. Taps do nothing.
     */
    void attachStickerListeners(final StickerView sticker) {
        sticker.setListener(new GestureHandler() {
            @Override
            public void onTap(CropView item, MotionEvent motionEvent) {
            }

            // Calls selectItem on the toolbar, so the toolbar must already exist here. It is
            // created by setToolbarListener or by onStart.
            @Override
            public void onRelease(CropView item) {
                TemplateLayout.this.toolbar.selectItem(null);
                TemplateLayout.this.infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onHold(CropView item) {
                if (item.isActive()) {
                    TemplateLayout.this.toolbar.selectItem(item);
                }
                TemplateLayout.this.infoLabel.showInfo(item);
            }

            @Override
            public void onEnd(CropView item) {
                TemplateLayout.this.infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onMove(CropView item) {
                if (item.isActive()) {
                    TemplateLayout.this.toolbar.selectItem(item);
                }
                TemplateLayout.this.infoLabel.showInfo(item);
            }

            @Override
            public void onStart(CropView item) {
                if (item.isActive()) {
                    if (TemplateLayout.this.toolbar == null) {
                        TemplateLayout.this.toolbar = new OverlayToolbar(TemplateLayout.this.getContext());
                        TemplateLayout.this.itemLayer.addView(TemplateLayout.this.toolbar);
                    }
                    TemplateLayout.this.toolbar.selectItem(item);
                }
                TemplateLayout.this.infoLabel.setVisibility(View.VISIBLE);
                TemplateLayout.this.infoLabel.showInfo(item);
            }
        });
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. select runs 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sticker.select();
            }
        }, 500);
    }

    /**
     * Unlike stickers, a frame's onStart hides the info label instead of showing it and restacks
     * the layers. Its move and hold update only the toolbar.
     */
    void attachClipListeners(final ClipImageElement frame) {
        frame.setListener(new GestureHandler() {
            @Override
            public void onTap(CropView item, MotionEvent motionEvent) {
            }

            @Override
            public void onRelease(CropView item) {
                TemplateLayout.this.toolbar.selectItem(null);
            }

            @Override
            public void onHold(CropView item) {
                if (item.isActive()) {
                    TemplateLayout.this.toolbar.selectItem(item);
                }
            }

            @Override
            public void onEnd(CropView item) {
            }

            @Override
            public void onMove(CropView item) {
                if (item.isActive()) {
                    TemplateLayout.this.toolbar.selectItem(item);
                }
            }

            @Override
            public void onStart(CropView item) {
                if (item.isActive()) {
                    if (TemplateLayout.this.toolbar == null) {
                        TemplateLayout.this.toolbar = new OverlayToolbar(TemplateLayout.this.getContext());
                        TemplateLayout.this.itemLayer.addView(TemplateLayout.this.toolbar);
                    }
                    TemplateLayout.this.toolbar.selectItem(item);
                }
                // itemLayer is lifted first and the overlay second, so the overlay ends up above
                // the items.
                TemplateLayout.this.itemLayer.bringToFront();
                if (TemplateLayout.this.overlayImage != null) {
                    TemplateLayout.this.overlayImage.bringToFront();
                }
                TemplateLayout.this.infoLabel.setVisibility(View.GONE);
            }
        });
    }

    public void addSticker(PhotoItem photoItem, float x, float y) {
        // Example with density 2, x = 500, y = 600: the sticker is 256 by 256 with its top-left at
        // 372, 344. It is centred on x and its bottom edge sits on y.
        StickerView sticker = new StickerView(getContext(), x - (64.0f * this.density), y - (this.density * 128.0f), this.density * 128.0f, this.density * 128.0f, photoItem.thumbnail);
        sticker.viewId = photoItem.id;
        this.itemLayer.addView(sticker);
        attachStickerListeners(sticker);
        // Lifts the whole item layer above the frames, frameLayer and any background or overlay
        // image.
        this.itemLayer.bringToFront();
    }

    /**
     * Text items differ from stickers in two ways. A tap reports the item to selectionListener as
     * selected text and then as a selection change. onEnd fires actionCallback before hiding the
     * label.
     */
    void attachTextListeners(final TextElement textItem) {
        textItem.setListener(new GestureHandler() {
            @Override
            public void onRelease(CropView item) {
                TemplateLayout.this.toolbar.selectItem(null);
                TemplateLayout.this.infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onTap(CropView item, MotionEvent motionEvent) {
                if (TemplateLayout.this.selectionListener != null && (item instanceof TextElement)) {
                    TemplateLayout.this.selectionListener.onTextSelected((TextElement) item);
                    TemplateLayout.this.selectionListener.onSelectionChanged();
                }
            }

            @Override
            public void onHold(CropView item) {
                if (item.isActive()) {
                    TemplateLayout.this.toolbar.selectItem(item);
                }
                TemplateLayout.this.infoLabel.showInfo(item);
            }

            @Override
            public void onEnd(CropView item) {
                if (TemplateLayout.this.actionCallback != null) {
                    TemplateLayout.this.actionCallback.onAction();
                }
                TemplateLayout.this.infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onMove(CropView item) {
                if (item.isActive()) {
                    TemplateLayout.this.toolbar.selectItem(item);
                }
                TemplateLayout.this.infoLabel.showInfo(item);
            }

            @Override
            public void onStart(CropView item) {
                if (item.isActive()) {
                    if (TemplateLayout.this.toolbar == null) {
                        TemplateLayout.this.toolbar = new OverlayToolbar(TemplateLayout.this.getContext());
                        TemplateLayout.this.itemLayer.addView(TemplateLayout.this.toolbar);
                    }
                    TemplateLayout.this.toolbar.selectItem(item);
                    // onStart reports only onTextSelected, and only for an active item. A tap
                    // makes both calls whenever a listener is set.
                    if (TemplateLayout.this.selectionListener != null && (item instanceof TextElement)) {
                        TemplateLayout.this.selectionListener.onTextSelected((TextElement) item);
                    }
                }
                TemplateLayout.this.infoLabel.setVisibility(View.VISIBLE);
                TemplateLayout.this.infoLabel.showInfo(item);
            }
        });
    }

    /**
     * The text item keeps its own position and size, and no delayed select is posted, unlike
     * stickers and images.
     */
    public void addText(TextElement textItem) {
        this.itemLayer.addView(textItem);
        attachTextListeners(textItem);
    }

    /**
     * Image items toggle their lock on tap. On start and move they also bring the info label to
     * the front, which keeps it above the item being dragged.
     */
    void attachImageListeners(final ImageItem imageItem) {
        imageItem.setListener(new GestureHandler() {
            @Override
            public void onTap(CropView item, MotionEvent motionEvent) {
                item.setLocked(!item.locked);
            }

            @Override
            public void onRelease(CropView item) {
                TemplateLayout.this.toolbar.selectItem(null);
                TemplateLayout.this.infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onHold(CropView item) {
                if (item.isActive()) {
                    TemplateLayout.this.toolbar.selectItem(item);
                }
                TemplateLayout.this.infoLabel.showInfo(item);
            }

            @Override
            public void onEnd(CropView item) {
                TemplateLayout.this.infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onMove(CropView item) {
                if (item.isActive()) {
                    TemplateLayout.this.toolbar.selectItem(item);
                }
                TemplateLayout.this.infoLabel.showInfo(item);
                TemplateLayout.this.infoLabel.bringToFront();
            }

            @Override
            public void onStart(CropView item) {
                if (item.isActive()) {
                    if (TemplateLayout.this.toolbar == null) {
                        TemplateLayout.this.toolbar = new OverlayToolbar(TemplateLayout.this.getContext());
                        TemplateLayout.this.itemLayer.addView(TemplateLayout.this.toolbar);
                    }
                    TemplateLayout.this.toolbar.selectItem(item);
                }
                TemplateLayout.this.infoLabel.setVisibility(View.VISIBLE);
                TemplateLayout.this.infoLabel.showInfo(item);
                TemplateLayout.this.infoLabel.bringToFront();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageItem.select();
            }
        }, 500);
        // Runs immediately, before the posted select. Every image item in itemLayer loses rotate
        // mode first, and the new one is selected 500 ms later.
        clearSelection();
    }

    /**
     * Reuses the first image item in itemLayer under the point, replacing its mask and photo.
     * Otherwise it creates a new item at the point.
     */
    public void dropImage(PhotoItem photoItem, float x, float y) {
        for (int i = 0; i < this.itemLayer.getChildCount(); i++) {
            View childAt = this.itemLayer.getChildAt(i);
            if (childAt instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) childAt;
                if (imageItem.containsPoint(x, y)) {
                    // The hit item keeps the listeners it already has. Only its mask id and image
                    // change.
                    imageItem.setMasks(photoItem.id, null, photoItem.thumbnail);
                    clearSelection();
                    imageItem.select();
                    return;
                }
            }
        }
        // Example with density 1, x = 200, y = 300: the item is 136 by 136 at 135, 235. The point
        // lies 65 px in from its top-left corner, 3 px short of its centre.
        float size = 136.0f * this.density;
        ImageItem newItem = new ImageItem(getContext(), x - (65.0f * this.density), y - (65.0f * this.density), size, size, null);
        this.itemLayer.addView(newItem);
        newItem.setMasks(photoItem.id, null, photoItem.thumbnail);
        attachImageListeners(newItem);
    }

    /**
     * Always creates a new item, with the same 136dp size and 65dp offset as dropImage's fallback.
     */
    public void addImage(PhotoItem photoItem, float x, float y) {
        float size = 136.0f * this.density;
        ImageItem imageItem = new ImageItem(getContext(), x - (65.0f * this.density), y - (65.0f * this.density), size, size, null);
        this.itemLayer.addView(imageItem);
        imageItem.setMasks(photoItem.id, null, photoItem.thumbnail);
        attachImageListeners(imageItem);
    }

    /**
     * Like dropImage, but it passes the thumbnail and preview to setMasks and sizes the item to
     * the thumbnail's aspect ratio.
     */
    public void placeImage(PhotoItem photoItem, float x, float y) {
        for (int i = 0; i < this.itemLayer.getChildCount(); i++) {
            View childAt = this.itemLayer.getChildAt(i);
            if (childAt instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) childAt;
                if (imageItem.containsPoint(x, y)) {
                    imageItem.setMasks(photoItem.id, photoItem.thumbnail, photoItem.preview);
                    float itemWidth = imageItem.width;
                    // Keeps the item's width and derives the height from the thumbnail. Example:
                    // width 272 and a 400 by 300 thumbnail give 272 * 300 / 400 = 204.
                    imageItem.resize(itemWidth, (photoItem.thumbnail.getHeight() * itemWidth) / photoItem.thumbnail.getWidth());
                    clearSelection();
                    imageItem.select();
                    return;
                }
            }
        }
        float itemWidth = 136.0f * this.density;
        float itemHeight = 136.0f * this.density;
        // A square thumbnail keeps the 136dp height. Otherwise, at density 1, a 200 by 100
        // thumbnail gives 100 * 136 / 200 = 68.
        if (photoItem.thumbnail.getWidth() != photoItem.thumbnail.getHeight()) {
            itemHeight = (photoItem.thumbnail.getHeight() * itemWidth) / photoItem.thumbnail.getWidth();
        }
        // The item is centred on x with its bottom edge on y. With x = 200, y = 300 and a 136 by
        // 68 size, the top-left is 132, 232.
        ImageItem newItem = new ImageItem(getContext(), x - (itemWidth / 2.0f), y - itemHeight, itemWidth, itemHeight, null);
        this.itemLayer.addView(newItem);
        newItem.setMasks(photoItem.id, photoItem.thumbnail, photoItem.preview);
        attachImageListeners(newItem);
    }

    /**
     * Same reuse rule as dropImage, but the hit item's image is replaced through setBitmap and no
     * mask id is set.
     */
    public void dropBitmap(Bitmap bitmap, float x, float y) {
        for (int i = 0; i < this.itemLayer.getChildCount(); i++) {
            View childAt = this.itemLayer.getChildAt(i);
            if (childAt instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) childAt;
                if (imageItem.containsPoint(x, y)) {
                    imageItem.setBitmap(bitmap);
                    clearSelection();
                    imageItem.select();
                    return;
                }
            }
        }
        float size = 136.0f * this.density;
        // The left edge sits 65dp left of x and the bottom edge on y. At density 1 with x = 200, y
        // = 300, the 136 by 136 item starts at 135, 164.
        ImageItem newItem = new ImageItem(getContext(), x - (65.0f * this.density), y - size, size, size, bitmap);
        this.itemLayer.addView(newItem);
        attachImageListeners(newItem);
    }

    /**
     * Always creates a new item, placed like dropBitmap's fallback.
     */
    public void addBitmap(Bitmap bitmap, float x, float y) {
        float size = 136.0f * this.density;
        ImageItem imageItem = new ImageItem(getContext(), x - (65.0f * this.density), y - size, size, size, bitmap);
        this.itemLayer.addView(imageItem);
        attachImageListeners(imageItem);
    }

    /**
     * The frame's viewId is the parent's child count after the add, which makes it the 1-based
     * position at insertion time. Later reordering does not update it.
     */
    private ClipImageElement createClipImage(ViewGroup viewGroup, Rect2 rect, int strokeWidth) {
        ClipImageElement frame = new ClipImageElement(getContext(), strokeWidth, rect.right, rect.bottom);
        viewGroup.addView(frame);
        frame.viewId = viewGroup.getChildCount();
        placeViewRect(frame, rect);
        // Runs for both the photo frame and its outline, so both report their gestures to the
        // toolbar.
        attachClipListeners(frame);
        return frame;
    }

    /**
     * Both frames are placed on the polygon's bounding box, share the same local path points and
     * get the same tag2 of index + 1.
     */
    private void addPolygonFrame(List<Point> points, boolean addFrame, int index) {
        int pointIndex = 0;
        // An empty list leaves minX and minY at 10000 and maxX and maxY at 0, so the width and
        // height come out as -10000.
        int minY = 10000;
        int minX = 10000;
        int maxX = 0;
        int maxY = 0;
        // bounding box of the polygon
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
        }
        // Example: points 10,20 and 110,20 and 60,100 give minX 10, minY 20, maxX 110 and maxY
        // 100, so the bounds are Rect2(10, 20, 100, 80).
        Rect2 bounds = new Rect2(minX, minY, maxX - minX, maxY - minY);
        if (addFrame) {
            final ClipImageElement clipImage = createClipImage(this, bounds, this.frameCounter);
            // An alpha-only bitmap is sized from the layout params that placeViewRect just applied
            // in createClipImage.
            clipImage.setImageOnly(Bitmap.createBitmap(clipImage.getLayoutParams().width, clipImage.getLayoutParams().height, Bitmap.Config.ALPHA_8));
            List<Point> localPoints = new ArrayList<>();
            // Points are converted once through the photo frame and then reused for the outline,
            // which holds because both frames use the same bounds.
            while (pointIndex < points.size()) {
                localPoints.add(clipImage.toLocalPoint(points.get(pointIndex)));
                pointIndex++;
            }
            clipImage.setPathPoints(localPoints);
            final ClipImageElement clipFrame = createClipImage(this.frameLayer, bounds, this.frameCounter);
            // The outline and the photo frame share the 1-based frame number as tag2, which is how
            // drag highlights map back to photo frames.
            clipFrame.tag2 = clipImage.tag2 = index + 1;
            clipFrame.noBackground = true;
            clipFrame.setPathPoints(localPoints);
            clipImage.setListener(new TouchListener() {
                @Override
                public boolean onTouchMove(View view, MotionEvent motionEvent) {
                    // These coordinates are relative to the touched photo frame, so they are
                    // converted to layout coordinates before the outlines are tested.
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    if (!clipImage.containsPoint(x, y)) {
                        // highlight the other frames lying under the finger
                        Point parentPoint = clipImage.toParentPoint((int) x, (int) y);
                        for (int i = 0; i < TemplateLayout.this.frameLayer.getChildCount(); i++) {
                            View childAt = TemplateLayout.this.frameLayer.getChildAt(i);
                            if (childAt instanceof ClipImageElement) {
                                ClipImageElement frame = (ClipImageElement) childAt;
                                // Outlines whose tag2 equals the dragged frame's are skipped,
                                // so the dragged frame's highlight is left as it was.
                                if (frame.tag2 != clipImage.tag2) {
                                    // frameLayer sits at 0,0 with this layout's size, so the
                                    // layout point can go straight to each outline's toLocalPoint.
                                    Point localPoint = frame.toLocalPoint(parentPoint);
                                    if (frame.containsPoint(localPoint.x, localPoint.y)) {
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

                @Override
                public boolean onTouchUp(View view, MotionEvent motionEvent) {
                    // second receives the frame tagged firstId, and first the frame tagged
                    // secondId. The swap below is symmetric, so this order does not change the
                    // result.
                    ClipImageElement first = null;
                    ClipImageElement second;
                    int firstId = -1;
                    int secondId = -1;
                    // collect the ids of the highlighted frames and clear the highlight
                    for (int i = 0; i < TemplateLayout.this.frameLayer.getChildCount(); i++) {
                        View childAt = TemplateLayout.this.frameLayer.getChildAt(i);
                        if (childAt instanceof ClipImageElement) {
                            ClipImageElement frame = (ClipImageElement) childAt;
                            if (frame.isHighlighted()) {
                                // The first highlighted outline in child order sets firstId. Each
                                // later one overwrites secondId, so with three highlights the last
                                // one wins. Every highlight is cleared either way.
                                if (firstId == -1) {
                                    firstId = frame.tag2;
                                } else {
                                    secondId = frame.tag2;
                                }
                                frame.setHighlighted(false);
                            }
                        }
                    }
                    second = null;
                    // A swap needs two highlighted outlines with different tags. A move never
                    // changes the dragged frame's own outline, so that outline must already be
                    // highlighted, as the null-event tap in onTouchDown does. Example: after that
                    // tap on frame 2 and a drag over frame 3, firstId is 2, secondId is 3, and
                    // frames 2 and 3 swap photos.
                    if (firstId != secondId && firstId != -1 && secondId != -1) {
                        // Searches this layout's direct children, where the photo frames live, not
                        // frameLayer.
                        for (int i = 0; i < TemplateLayout.this.getChildCount(); i++) {
                            View childAt = TemplateLayout.this.getChildAt(i);
                            if (childAt instanceof ClipImageElement) {
                                ClipImageElement frame = (ClipImageElement) childAt;
                                if (frame.tag2 == firstId) {
                                    second = frame;
                                }
                                if (frame.tag2 == secondId) {
                                    first = frame;
                                }
                            }
                        }
                    }
                    // swap the photos of two different frames
                    if (!(second == null || first == null || second == first)) {
                        // The bitmap is held before the first set, so it survives the overwrite.
                        Bitmap photo = second.getBitmap();
                        second.setBitmapOrBlank(first.getBitmap());
                        first.setBitmapOrBlank(photo);
                    }
                    return true;
                }

                @Override
                public boolean onTouchDown(View view, MotionEvent motionEvent) {
                    // A null event means a programmatic tap. It highlights every outline sharing
                    // this frame's id and shows a long toast.
                    if (motionEvent == null) {
                        // no touch event: highlight the frames sharing this frame's id
                        for (int i = 0; i < TemplateLayout.this.frameLayer.getChildCount(); i++) {
                            View childAt = TemplateLayout.this.frameLayer.getChildAt(i);
                            if (childAt instanceof ClipImageElement) {
                                ClipImageElement frame = (ClipImageElement) childAt;
                                if (frame.tag2 == clipImage.tag2) {
                                    frame.setHighlighted(true);
                                } else {
                                    frame.setHighlighted(false);
                                }
                            }
                        }
                        Toast.makeText(TemplateLayout.this.getContext(), "Drag and move photo to other frames!", Toast.LENGTH_LONG).show();
                    } else {
                        // With a real event the highlights are left alone, and only selection
                        // changes.
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        if (clipImage.containsPoint(x, y)) {
                            clipImage.select();
                            if (TemplateLayout.this.template != null) {
                                TemplateLayout.this.template.isBringToFront();
                            }
                        } else {
                            // pass the tap on to the frame lying under the point
                            Point parentPoint = clipImage.toParentPoint((int) x, (int) y);
                            for (int i = 0; i < TemplateLayout.this.getChildCount(); i++) {
                                View childAt = TemplateLayout.this.getChildAt(i);
                                if (childAt instanceof ClipImageElement && childAt != clipImage) {
                                    ClipImageElement frame = (ClipImageElement) childAt;
                                    Point localPoint = frame.toLocalPoint(parentPoint);
                                    if (frame.containsPoint(localPoint.x, localPoint.y)) {
                                        frame.select();
                                        break;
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
     * Afterwards the last children are the background, the overlay if present, and itemLayer, in
     * that order. This stacks the background above the photo frames and frameLayer.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        if (this.backgroundImage == null) {
            this.backgroundImage = new ImageView(getContext());
            this.backgroundImage.setImageBitmap(bitmap);
            this.backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image fills the whole layout, and FIT_XY stretches it regardless of aspect ratio.
            LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            this.backgroundImage.setLayoutParams(layoutParams);
            addView(this.backgroundImage);
        } else {
            // Later calls keep the layout params and scale type from the first call.
            this.backgroundImage.setImageBitmap(bitmap);
        }
        if (this.backgroundImage != null) {
            this.backgroundImage.bringToFront();
        }
        if (this.overlayImage != null) {
            this.overlayImage.bringToFront();
        }
        if (this.itemLayer != null) {
            this.itemLayer.bringToFront();
        }
    }

    /**
     * Only the overlay is lifted here, so it ends above itemLayer. When a frame's onStart later
     * brings itemLayer forward, it lifts the overlay again too.
     */
    public void setOverlayImage(Bitmap bitmap) {
        if (this.overlayImage == null) {
            this.overlayImage = new ImageView(getContext());
            this.overlayImage.setImageBitmap(bitmap);
            // CENTER_CROP keeps the aspect ratio and crops the image, unlike the background's
            // FIT_XY.
            this.overlayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            this.overlayImage.setLayoutParams(layoutParams);
            // The int overload is ImageView's image alpha on a 0 to 255 scale, so 70 is about 27
            // percent opaque.
            this.overlayImage.setAlpha(70);
            addView(this.overlayImage);
        } else {
            this.overlayImage.setImageBitmap(bitmap);
        }
        if (this.overlayImage != null) {
            this.overlayImage.bringToFront();
        }
    }

    /**
     * Counts only direct children, so outlines in frameLayer and items in itemLayer are left out.
     * Each template path adds one.
     */
    public int countClipImages() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClipImageElement) {
                count++;
            }
        }
        return count;
    }

    public void resetClipImages() {
        // Any exception ends the loop without a report, so frames after a failing one are not
        // reset.
        try {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof ClipImageElement) {
                    ((ClipImageElement) childAt).onReset();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rotates x, y by degrees around the pivot and truncates toward zero. Example: 10, 0 rotated
     * by 90 degrees around 0, 0 maps to 0, 10.
     */
    private Point rotatePoint(float x, float y, float degrees, float pivotX, float pivotY) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, pivotX, pivotY);
        float[] coords = new float[]{x, y};
        matrix.mapPoints(coords);
        return new Point((int) coords[0], (int) coords[1]);
    }

    /**
     * Draws a translucent red strip with yellow outlined text, right-aligned, giving an item's
     * position and size.
     */
    class InfoLabel extends View {
        Paint fillPaint = null;
        Paint textPaint = null;
        /**
         * Placeholder text shown until showInfo first runs.
         */
        String text = "Pos:323x323 | Size:320x420";

        public InfoLabel(Context context) {
            super(context);
            setWillNotDraw(false);
            this.textPaint = new Paint();
            this.textPaint.setColor(Color.YELLOW);
            this.textPaint.setStyle(Paint.Style.STROKE);
            // 10dp text, for example 20 px at density 2.
            this.textPaint.setTextSize(10.0f * TemplateLayout.this.density);
        }

        public void showInfo(CropView item) {
            // The item's position is rotated by its rotation around offsetX, offsetY before
            // display. Width and height are shown truncated to whole numbers.
            Point point = TemplateLayout.this.rotatePoint(item.posX, item.posY, item.rotation, item.offsetX, item.offsetY);
            this.text = "Pos:" + point.x + "x" + point.y + " Size:" + ((int) item.width) + "x" + ((int) item.height);
            invalidate();
        }

        void drawInfo(Canvas canvas, float left, float top, float width, float height) {
            Rect rect = new Rect();
            this.textPaint.getTextBounds(this.text, 0, this.text.length(), rect);
            // Text is right-aligned with a 5dp margin. Example: width 400, text 150 px wide and
            // density 2 give x = 400 - 150 - 10 = 240. With height 40 and text height 14, y = 7 +
            // 20 = 27.
            canvas.drawText(this.text, (width - rect.width()) - (5.0f * TemplateLayout.this.density), (rect.bottom - rect.top) / 2 + (height / 2.0f + top), this.textPaint);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The fill paint is built on the first draw and reused after that. It is red, with
            // alpha 95 of 255.
            if (this.fillPaint == null) {
                this.fillPaint = new Paint();
                this.fillPaint.setColor(Color.RED);
                this.fillPaint.setStyle(Paint.Style.FILL);
                this.fillPaint.setAlpha(95);
            }
            RectF rectF = new RectF();
            // The rectangle fills the whole view, so the red strip covers the label's full 20dp
            // height.
            rectF.set(0.0f, 0.0f, getWidth(), getHeight());
            canvas.drawRect(rectF, this.fillPaint);
            drawInfo(canvas, 5.0f * TemplateLayout.this.density, 0.0f, getWidth(), getHeight());
        }
    }
}
