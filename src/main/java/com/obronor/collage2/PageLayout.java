/*
 * A collage page container that lays out its children inside a given box and drives their
 * interaction. Built from saved page data, it is scaled to fit the box and creates image, sticker
 * and text items from the page's elements; built without data, it gets an empty background filling
 * the box. Each item gets a gesture listener that updates a shared toolbar, created on first use,
 * and a position/size strip along the top. Further methods add images, stickers, bitmaps or text
 * at a point, either filling the image item already under that point or creating a new one.
 * Touching the page itself deselects the active item, and toString serialises the page and its
 * item children as JSON.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obronor.callback.ActionCallback;
import com.obronor.ui.FrameBounds;
import com.obronor.collage.ElementData;
import com.obronor.collage.PageData;
import com.obronor.gesture.GestureHandler;
import com.obronor.lib.effects.SelectionListener;
import com.obronor.lib.model.PhotoItem;

public class PageLayout extends FrameLayout {
    /**
     * Stays -1 when the page is built without page data.
     */
    public int pageId = -1;
    /**
     * Pixels per dp, used to size new items, the info strip and its text.
     */
    float density = 1;
    public int bgId = -1;

    ImageView background = null;

    ActionCallback clickListener = null;
    OverlayToolbar toolbar;
    InfoLabel infoLabel;
    SelectionListener selectionCallback;

    public PageLayout(PageData page, Context context, final float x, final float y, final float w, final float h) {
        super(context);
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        float cw = 0, ch = 0;
        if (page != null) {
            this.pageId = page.id;
            // The page is scaled uniformly to fit the box and centred in it; a 1000x500 box and a
            // 200x200 page give prop 2.5, a 500x500 page and a left margin of x+250.
            float prop = Math.min(w / page.width, h / page.height);
            cw = page.width * prop;
            ch = page.height * prop;
            ImageItem lastImageElement = null;
            layoutView(this, x + w / 2.0f - cw / 2.0f, y + h / 2.0f - ch / 2.0f, cw, ch);
            // Called only after the page's own layout params are set, since setBackground reads
            // them when it creates the background view.
            setBackground(page.image, page.bgId);
            // Only element types 0 (image), 1 (sticker) and 2 (text) produce views; any other type
            // is skipped.
            for (int i = 0; i < page.elements.size(); i++) {
                ElementData element = page.elements.get(i);
                if (element.type == 0) {
                    ImageItem item = new ImageItem(context, element, cw / page.width, ch / page.height);
                    addView(item);
                    attachImageItem(item);
                    lastImageElement = item;
                }
                if (element.type == 1) {
                    StickerView item = new StickerView(context, element, cw / page.width, ch / page.height);
                    addView(item);
                    attachStickerItem(item);
                }
                if (element.type == 2) {
                    TextElement textElement = new TextElement(context, element, cw / page.width, ch / page.height);
                    addView(textElement);
                    attachTextItem(textElement);
                }
            }
            // Attaching the last image again queues one more delayed select after every other
            // item's, so it is the last item selected once the posted runnables run.
            if (lastImageElement != null)
                attachImageItem(lastImageElement);

        } else {
            cw = w;
            ch = h;
            layoutView(this, x, y, cw, ch);
            background = new ImageView(getContext());
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layoutView(background, 0, 0, cw, ch);
            addView(background, 0);
        }

        infoLabel = new InfoLabel(getContext());
        infoLabel.setVisibility(View.GONE);
        // A 20 dp strip along the top, hidden until a gesture starts. It is added after the items
        // so it sits above them.
        layoutView(infoLabel, 0, 0, cw, 20 * density);
        addView(infoLabel);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (CropView.active != null)
                    CropView.active.deselect();
                if (clickListener != null)
                    clickListener.onAction();
                // Returning false leaves the event unconsumed after deselecting and notifying the
                // click listener.
                return false;
            }
        });
    }

    public PageLayout(Context context, final float x, final float y, final float w, final float h) {
        super(context);
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        // Same as the no-data branch of the other constructor: the page fills the box and gets an
        // empty centre-cropped background at index 0.
        layoutView(this, x, y, w, h);
        background = new ImageView(getContext());
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutView(background, 0, 0, w, h);
        addView(background, 0);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (CropView.active != null)
                    CropView.active.deselect();
                if (clickListener != null)
                    clickListener.onAction();
                return false;
            }
        });

        infoLabel = new InfoLabel(getContext());
        infoLabel.setVisibility(View.GONE);
        layoutView(infoLabel, 0, 0, w, 20 * density);
        addView(infoLabel);
    }

    /**
     * Turns rotate mode on only for image items containing the point and off for all other image
     * items; stickers and text are untouched.
     */
    public void selectAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageItem) {
                ImageItem item = (ImageItem) child;
                if (item.containsPoint(x, y))
                    item.setRotateMode(true);
                else item.setRotateMode(false);
                item.invalidate();
            }
        }
    }

    public void setToolbarListener(FrameBounds listener) {
        // A toolbar created here starts hidden and only takes the new listener; one created in
        // onStart is not hidden.
        if (toolbar != null) {
            toolbar.setActionListener(listener);
        } else {
            toolbar = new OverlayToolbar(getContext());
            addView(toolbar);
            toolbar.setVisibility(GONE);
            toolbar.setActionListener(listener);
        }
    }

    public void setClickListener(ActionCallback listener) {
        this.clickListener = listener;
    }

    /**
     * Clears rotate mode on image items only.
     */
    private void deselectAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageItem) {
                ImageItem item = (ImageItem) child;
                item.setRotateMode(false);
                item.invalidate();
            }
        }
    }

    /**
     * onMove, onRelease and onHold use toolbar without a null check, so they rely on onStart
     * having created it first.
     */
    void attachStickerItem(final StickerView item) {
        item.setListener(new GestureHandler() {
            @Override
            public void onStart(CropView v) {
                // The toolbar is created lazily by the first active item and added as the last
                // child, on top of the items present at that time.
                if (v.isActive()) {
                    if (toolbar == null) {
                        toolbar = new OverlayToolbar(getContext());
                        addView(toolbar);
                    }
                    toolbar.selectItem(v);
                }
                // The info strip is shown and refreshed whether or not the item is active.
                infoLabel.setVisibility(View.VISIBLE);
                infoLabel.updateLabel(v);
            }

            @Override
            public void onMove(CropView v) {
                if (v.isActive()) {
                    toolbar.selectItem(v);
                }
                infoLabel.updateLabel(v);
            }

            @Override
            public void onEnd(CropView v) {
                infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onRelease(CropView v) {
                toolbar.selectItem(null);
                infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onHold(CropView v) {
                if (v.isActive()) {
                    toolbar.selectItem(v);
                }
                infoLabel.updateLabel(v);
            }

            @Override
            public void onTap(CropView v, MotionEvent event) {
            }
        });
        // The select is posted 500 ms later on a Handler bound to the calling thread's looper, so
        // this must run on a looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                item.select();
            }
        }, 500);
    }

    void attachImageItem(final ImageItem item) {
        item.setListener(new GestureHandler() {
            @Override
            public void onStart(CropView v) {
                if (v.isActive()) {
                    if (toolbar == null) {
                        toolbar = new OverlayToolbar(getContext());
                        addView(toolbar);
                    }
                    toolbar.selectItem(v);
                }
                infoLabel.setVisibility(View.VISIBLE);
                infoLabel.updateLabel(v);
                // Unlike the sticker listener, the image listener raises the info strip each time
                // so later-added items cannot cover it.
                infoLabel.bringToFront();
            }

            @Override
            public void onMove(CropView v) {
                if (v.isActive()) {
                    toolbar.selectItem(v);
                }
                infoLabel.updateLabel(v);
                infoLabel.bringToFront();
            }

            @Override
            public void onEnd(CropView v) {
                infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onRelease(CropView v) {
                toolbar.selectItem(null);
                infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onHold(CropView v) {
                if (v.isActive()) {
                    toolbar.selectItem(v);
                }
                infoLabel.updateLabel(v);
            }

            @Override
            public void onTap(CropView v, MotionEvent event) {
                // Toggles the lock, which in ImageItem switches dragging between moving the tile
                // and panning its image.
                v.setLocked(!v.locked);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                item.select();
            }
        }, 500);
        // Runs immediately, before the delayed select, clearing rotate mode on every image item.
        deselectAll();
    }

    /**
     * Text items are not auto-selected, unlike sticker and image items.
     */
    void attachTextItem(final TextElement item) {
        item.setListener(new GestureHandler() {
            @Override
            public void onStart(CropView v) {
                if (v.isActive()) {
                    if (toolbar == null) {
                        toolbar = new OverlayToolbar(getContext());
                        addView(toolbar);
                    }
                    toolbar.selectItem(v);
                    // Activating a text item also reports it as the selected text to the selection
                    // callback.
                    if (selectionCallback != null && v instanceof TextElement) {
                        selectionCallback.onTextSelected((TextElement) v);
                    }
                }
                infoLabel.setVisibility(View.VISIBLE);
                infoLabel.updateLabel(v);
            }

            @Override
            public void onMove(CropView v) {
                if (v.isActive()) {
                    toolbar.selectItem(v);
                }
                infoLabel.updateLabel(v);
            }

            @Override
            public void onEnd(CropView v) {
                // Tells the page listener each time a gesture on a text item ends.
                if (clickListener != null)
                    clickListener.onAction();
                infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onRelease(CropView v) {
                toolbar.selectItem(null);
                infoLabel.setVisibility(View.GONE);
            }

            @Override
            public void onHold(CropView v) {
                if (v.isActive()) {
                    toolbar.selectItem(v);
                }
                infoLabel.updateLabel(v);
            }

            @Override
            public void onTap(CropView v, MotionEvent event) {
                // A double tap reports the text item and then a selection change.
                if (selectionCallback != null && v instanceof TextElement) {
                    selectionCallback.onTextSelected((TextElement) v);
                    selectionCallback.onSelectionChanged();
                }
            }
        });
    }

    public void setSelectionListener(SelectionListener callback) {
        selectionCallback = callback;
    }

    public void addText(TextElement item) {
        addView(item);
        attachTextItem(item);
    }

    public void addSticker(PhotoItem p, float x, float y) {
        // A 128 dp square centred horizontally on x with its bottom edge at y; at density 2, x=300
        // and y=400 give left 172, top 144 and size 256.
        StickerView item = new StickerView(getContext(), x - 64 * density, y - 128 * density, 128 * density, 128 * density, p.thumbnail);
        item.viewId = p.id;
        addView(item);
        attachStickerItem(item);
    }

    public void addImage(PhotoItem p, float x, float y) {
        // The first image item in child order that contains the point takes the photo thumbnail as
        // its mask with no overlay, so its frameId becomes -1.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageItem) {
                ImageItem item = (ImageItem) child;
                if (item.containsPoint(x, y)) {
                    item.setMasks(p.id, null, p.thumbnail);
                    deselectAll();
                    item.select();
                    return;
                }
            }
        }
        // With no item under the point, a new 136 dp tile with no bitmap is created at x-65, y-65
        // and given the thumbnail as its mask.
        ImageItem item = new ImageItem(getContext(), x - 65 * density, y - 65 * density, 136 * density, 136 * density, null);
        addView(item);
        item.setMasks(p.id, null, p.thumbnail);
        attachImageItem(item);
    }

    /**
     * Like addImage, but it always creates a new tile even if one lies under the point.
     */
    public void addNewImage(PhotoItem p, float x, float y) {
        ImageItem item = new ImageItem(getContext(), x - 65 * density, y - 65 * density, 136 * density, 136 * density, null);
        addView(item);
        item.setMasks(p.id, null, p.thumbnail);
        attachImageItem(item);
    }

    public void placeImage(PhotoItem p, float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageItem) {
                ImageItem item = (ImageItem) child;
                if (item.containsPoint(x, y)) {
                    // The thumbnail becomes the overlay and the preview the mask, so frameId and
                    // maskId both take the photo id.
                    item.setMasks(p.id, p.thumbnail, p.preview);
                    float w = item.width;
                    // The width is kept and the height follows the thumbnail's aspect ratio; width
                    // 200 and a 400x300 thumbnail give height 150, resized about the tile centre.
                    float h = w * p.thumbnail.getHeight() / p.thumbnail.getWidth();
                    item.resize(w, h);
                    deselectAll();
                    item.select();
                    return;
                }
            }
        }
        float w = 136 * density;
        float h = 136 * density;
        // A new tile is 136 dp wide, centred horizontally on x with its bottom edge at y, and only
        // non-square thumbnails change its height.
        if (p.thumbnail.getWidth() != p.thumbnail.getHeight()) {
            h = w * p.thumbnail.getHeight() / p.thumbnail.getWidth();
        }
        ImageItem item = new ImageItem(getContext(), x - w / 2.0f, y - h, w, h, null);
        addView(item);
        item.setMasks(p.id, p.thumbnail, p.preview);
        attachImageItem(item);
    }

    public void placeBitmap(Bitmap bitmap, float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageItem) {
                ImageItem item = (ImageItem) child;
                if (item.containsPoint(x, y)) {
                    // The first image item containing the point gets the bitmap re-centred and
                    // cover-scaled; otherwise a new tile is created with the bitmap.
                    item.setBitmap(bitmap);
                    deselectAll();
                    item.select();
                    return;
                }
            }
        }
        ImageItem item = new ImageItem(getContext(), x - 65 * density, y - 136 * density, 136 * density, 136 * density, bitmap);
        addView(item);
        attachImageItem(item);
    }

    public void addBitmap(Bitmap bitmap, float x, float y) {
        // Like placeBitmap, but it always creates a new tile even if one lies under the point.
        ImageItem item = new ImageItem(getContext(), x - 65 * density, y - 136 * density, 136 * density, 136 * density, bitmap);
        addView(item);
        attachImageItem(item);
    }

    public void setBackground(Bitmap bg, int bgID) {
        if (background == null) {
            background = new ImageView(getContext());
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A background created here uses the page's own layout params, so they must be set
            // first. Index 0 keeps it behind every item.
            layoutView(background, 0, 0, getLayoutParams().width, getLayoutParams().height);
            addView(background, 0);
            background.setImageBitmap(bg);
        } else background.setImageBitmap(bg);
        this.bgId = bgID;
    }

    public void layoutView(View v, float x, float y, float w, float h) {
        // Bounds are truncated to ints and applied as FrameLayout margins, so the view is
        // positioned absolutely within the page.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) w, (int) h);
        lp.leftMargin = (int) x;
        lp.topMargin = (int) y;
        v.setLayoutParams(lp);
    }

    private Point rotatePoint(float x, float y, float angle, float posx, float posy) {
        // Rotates the point by angle degrees about (posx, posy) and truncates the result to
        // integer pixels.
        Matrix rotator = new Matrix();
        rotator.setRotate(angle, posx, posy);
        float[] points = {x, y};
        rotator.mapPoints(points);
        return new Point((int) points[0], (int) points[1]);
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer("");
        result.append("{");
        result.append("\"status\":").append("0");
        result.append(",\"id\":").append(this.pageId);
        result.append(",\"bgid\":").append(this.bgId);
        // Uses the measured view size, so both values are 0 before the page has been laid out.
        result.append(",\"width\":").append(this.getWidth());
        result.append(",\"height\":").append(this.getHeight());
        result.append(",\"list\":[");
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only CropView children are written; count places a comma before every item after the
            // first.
            if (child instanceof CropView) {
                if (count > 0) result.append(",");
                result.append(((CropView) child).toString());
                count++;
            }
        }
        result.append("]");
        result.append("}");
        return result.toString();
    }

    class InfoLabel extends View {
        Paint fillPaint = null;
        Paint strokePaint = null;
        /**
         * Placeholder text shown until the first updateLabel call replaces it.
         */
        String label = "Pos:323x323 | Size:320x420";

        public InfoLabel(Context context) {
            super(context);
            setWillNotDraw(false);
            strokePaint = new Paint();
            strokePaint.setColor(Color.YELLOW);
            strokePaint.setStyle(Paint.Style.STROKE);
            // The text is drawn with a stroke style, so glyphs appear as yellow outlines at 10 dp.
            strokePaint.setTextSize(10 * density);
        }

        public void updateLabel(CropView v) {
            // Reports where the item's top-left corner lands after rotating it by the item's
            // rotation about the item's centre.
            Point p = rotatePoint(v.posX, v.posY, v.rotation, v.offsetX, v.offsetY);
            label = "Pos:" + p.x + "x" + p.y + " Size:" + (int) v.width + "x" + (int) v.height;
            invalidate();
        }

        void drawLabel(Canvas canvas, float tx, float ty, float w, float h) {
            Rect r = new Rect();
            strokePaint.getTextBounds(label, 0, label.length(), r);
            // Right-aligns the text 5 dp from the right edge and centres it vertically using its
            // measured bounds.
            canvas.drawText(label, w - r.width() - 5 * density, (h / 2.0f + ty) + (r.bottom - r.top) / 2, strokePaint);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setColor(Color.RED);
                fillPaint.setStyle(Paint.Style.FILL);
                // Translucent red fill, alpha 95 out of 255, created on first draw.
                fillPaint.setAlpha(95);
            }
            RectF rect = new RectF();
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRect(rect, fillPaint);
            drawLabel(canvas, 5 * density, 0.0f, getWidth(), getHeight());
        }
    }
}
