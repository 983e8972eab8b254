/*
 * A collage page container that places itself in its parent and keeps a center-cropped background
 * ImageView at child index 0. It holds the photo slots, stickers and text items as children, plus
 * a translucent info strip and an optional popup toolbar for the selected item. The PageData
 * constructor scales the page to fit the given box, centers it and rebuilds each element by type,
 * while the add, place and drop methods create or update items at a touch point. Each bind method
 * attaches a listener that drives the toolbar and info strip as an item is selected, transformed
 * or removed. Touches on bare page area deselect StickerView.selected and notify the
 * ActionCallback, and toString serializes the page and its items as JSON.
 */
package com.obronor.collage;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.obronor.callback.ActionCallback;
import com.obronor.events.ItemEventListener;
import com.obronor.lib.effects.SelectionListener;
import com.obronor.lib.model.PhotoItem;
import com.obronor.ui.FrameBounds;

public class SceneLayout extends RelativeLayout {
	
	/**
	 * Stays -1 unless the page was built from PageData; toString writes it as id.
	 */
	public int layoutId = -1;
	/**
	 * Pixels per dp; used for default item sizes and for the info strip's height and text size.
	 */
	float scale = 1;
	/**
	 * Set by setBackground and written by toString as bgid; -1 until a background is set.
	 */
	public int bgId = -1;

	InfoLabel infoLabel;

	ImageView background = null;
	
	
    PopupToolbar optionsBar;
    SelectionListener selectionListener;


	/**
	 * Builds an empty page at the given bounds, with a background spanning it and a hidden info
	 * strip 20 dp tall along the top.
	 */
	public SceneLayout(Context c, float x, float y, float w, float h){
		super(c);
		
		scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                c.getResources().getDisplayMetrics());
		layoutView(this, x, y, w, h);
		
		// background
		background = new ImageView(getContext());
		background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layoutView(background, 0, 0, w, h);
		addView(background, 0);
		
		// Returns false so the touch is not consumed; DraggableItem's handler returns true, so
		// touches it takes never reach this one.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(StickerView.selected != null) StickerView.selected.deselect();
				if(listener != null)
					listener.onAction();
				return false;
			}
		});
		
		infoLabel = new InfoLabel(getContext());
		infoLabel.setVisibility(View.GONE);
		layoutView(infoLabel, 0, 0, w, 20 * scale);
		addView(infoLabel);
				
	}

	/**
	 * Fits the page into the w x h box with one ratio, which keeps its aspect ratio, and centers
	 * it. Example: a 500x500 page in a 1000x800 box gives ratio 1.6, an 800x800 page and a left
	 * offset of 100.
	 */
	public SceneLayout(PageData pageData, Context c, float x, float y, float w, float h) {
		super(c);
		
		scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
		                c.getResources().getDisplayMetrics());
		float newWidth = w, newHeight = h;
		if (pageData != null) {
			layoutId = pageData.id;
			float ratio = Math.min(w / pageData.width, h / pageData.height);
			newWidth = pageData.width * ratio;
			newHeight = pageData.height * ratio;
			float scale = Math.min(newWidth / pageData.width, newHeight / pageData.height);

			// The page's own layout params must be set before setBackground, because a new
			// background is sized from them.
			layoutView(this, x + w / 2 - newWidth / 2, y + h / 2 - newHeight / 2, newWidth, newHeight);

			setBackground(pageData.image, pageData.bgId);

			DraggableItem lastItem = null;
			// Type 0 becomes a DraggableItem, 1 a StickerView2 and 2 a TextElement; any other type
			// is skipped. Each gets the per-axis page scale.
			for (int i = 0; i < pageData.elements.size(); i++) {
				ElementData elem = pageData.elements.get(i);

				if (elem.type == 0) {
					lastItem = new DraggableItem(c, elem, newWidth / pageData.width, newHeight / pageData.height);
					this.addView(lastItem);
					bindItem(lastItem);
				}
				if (elem.type == 1) {
					final StickerView2 sv = new StickerView2(c, elem, newWidth / pageData.width, newHeight / pageData.height);
					this.addView(sv);
					bindSticker(sv);
				}				
				if (elem.type == 2) {
					TextElement ts = new TextElement(c, elem, newWidth / pageData.width, newHeight / pageData.height);
					this.addView(ts);
					bindText(ts);
				}
				
			}
			// Binding the last photo slot again posts one more delayed select for it, after every
			// select posted in the loop.
			if (lastItem != null)
				bindItem(lastItem);
		} else {
			// Without page data the page takes the box as given and creates its background here.
			layoutView(this, x, y, w, h);

			// background
			background = new ImageView(getContext());
			background.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layoutView(background, 0, 0, w, h);
			addView(background, 0);
		}

		infoLabel = new InfoLabel(getContext());
		infoLabel.setVisibility(View.GONE);
		// The strip spans the fitted page width, or the box width when no page data was given.
		layoutView(infoLabel, 0, 0, newWidth, 20 * scale);
		addView(infoLabel);

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (StickerView.selected != null) StickerView.selected.deselect();
				if (listener != null)
					listener.onAction();
				return false;
			}
		});
	}
	
	/**
	 * Highlights each DraggableItem containing the point and clears the highlight on the others;
	 * other children are left alone.
	 */
	public void selectAt(float x, float y)
	{
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if(child instanceof DraggableItem)
			{
				DraggableItem item = (DraggableItem)child;
				if(item.containsPoint(x, y))
					item.setHighlighted(true);
				else
					item.setHighlighted(false);
				
				item.invalidate();
			}
		}
	}
	
    /**
     * Reuses the toolbar when it exists; otherwise it creates the toolbar, adds it hidden and then
     * attaches the listener.
     */
    public void setPopupListener(FrameBounds listener) {
        if (optionsBar != null) {
            optionsBar.setListener(listener);
        } else {
            optionsBar = new PopupToolbar(getContext());
            addView(optionsBar);
            optionsBar.setVisibility(View.GONE);
            optionsBar.setListener(listener);
        }
    }

    /**
     * Called on touches to bare page area and when a text item is removed.
     */
    ActionCallback listener = null;
	public void setListener(ActionCallback listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Clears only the setHighlighted state of DraggableItems; StickerView.selected is not touched.
	 */
	private void clearSelection()
	{
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if(child instanceof DraggableItem)
			{				
				DraggableItem item = (DraggableItem)child;
				item.setHighlighted(false);
				item.invalidate();
			}
		}
	}
	
	/**
	 * The listener callbacks call optionsBar directly outside onItemSelected, so they rely on the bar
	 * already existing. onItemSelected creates it on first use.
	 */
	void bindSticker(final StickerView2 view)
	{
		view.setListener(new ItemEventListener() {
			@Override
			public void onItemResized(StickerView v) {
                // The toolbar follows the item only while it is the selected one; the info strip
                // is refreshed either way.
                if (v.isCurrentlySelected()) {
                    optionsBar.showFor(v);
                }
                infoLabel.updateText(v);
			}
			
			@Override
			public void onItemSelected(StickerView v) {
                if (v.isCurrentlySelected()) {
                    if (optionsBar == null) {
                        optionsBar = new PopupToolbar(getContext());
                        addView(optionsBar);
                    }
                    optionsBar.showFor(v);
                }
				infoLabel.setVisibility(View.VISIBLE);
                infoLabel.updateText(v);
			}

            @Override
            public void onDoubleTap(StickerView v, MotionEvent event) {

            }

			@Override
			public void onItemRemoved(final StickerView v) {
				infoLabel.setVisibility(View.GONE);
			}

			@Override
			public void onItemTransformed(StickerView v) {
                if (v.isCurrentlySelected()) {
                    optionsBar.showFor(v);
                }
                infoLabel.updateText(v);

			}

			@Override
            public void onItemDeselected(StickerView v) {
                optionsBar.showFor(null);
                infoLabel.setVisibility(View.GONE);
            }
		});
		// The select runs 500 ms later on a Handler bound to the calling thread, so this must be
		// called on a thread with a Looper.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				view.select();
			}
		}, 500);
	}
	
	/**
	 * Same wiring as bindSticker, but a double tap toggles the locked state and the label is raised
	 * above the items. After the delayed select is posted, existing highlights are cleared right
	 * away.
	 */
	void bindItem(final DraggableItem v)
	{
		v.setListener(new ItemEventListener() {
			@Override
			public void onItemResized(StickerView v) {
                if (v.isCurrentlySelected()) {
                    optionsBar.showFor(v);
                }
                infoLabel.updateText(v);
			}
			
			@Override
			public void onItemSelected(StickerView v) {
                if (v.isCurrentlySelected()) {
                    if (optionsBar == null) {
                        optionsBar = new PopupToolbar(getContext());
                        addView(optionsBar);
                    }
                    optionsBar.showFor(v);
                }
				infoLabel.setVisibility(View.VISIBLE);
                infoLabel.updateText(v);
				// Photo slots added later draw above the strip, so it is raised back to the top
				// each time it is shown or updated.
				infoLabel.bringToFront();
			}

		    @Override
		    public void onDoubleTap(StickerView v, MotionEvent event) {
		        // A double tap flips locked, switching the slot between dragging the whole item
		        // and panning its bitmap.
		        v.setLocked(!v.locked);
		    }

			@Override
			public void onItemRemoved(StickerView v) {
				infoLabel.setVisibility(View.GONE);
			}

			@Override
			public void onItemTransformed(StickerView v) {
                if (v.isCurrentlySelected()) {
                    optionsBar.showFor(v);
                }
                infoLabel.updateText(v);
				infoLabel.bringToFront();
			}

			@Override
            public void onItemDeselected(StickerView v) {
                optionsBar.showFor(null);
                infoLabel.setVisibility(View.GONE);
            }
		});
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				v.select();
			}
		}, 500);
		
		// Runs right away, before the posted select fires, so highlights from earlier drops are
		// already gone by then.
		clearSelection();
	}
	
	void bindText(final TextElement v)
	{
		v.setListener(new ItemEventListener() {
			@Override
			public void onItemResized(StickerView v) {
                if (v.isCurrentlySelected()) {
                    optionsBar.showFor(v);
                }
                infoLabel.updateText(v);
			}
			
			@Override
			public void onItemSelected(StickerView v) {
                if (v.isCurrentlySelected()) {
                    if (optionsBar == null) {
                        optionsBar = new PopupToolbar(getContext());
                        addView(optionsBar);
                    }
                    optionsBar.showFor(v);
                    // The selection listener hears about a text item only when that item is the
                    // selected one.
                    if (selectionListener != null && v instanceof TextElement) {
                        selectionListener.onTextSelected((TextElement)v);
                    }		            

                }
				infoLabel.setVisibility(View.VISIBLE);
                infoLabel.updateText(v);
			}

		    @Override
		    public void onDoubleTap(StickerView v, MotionEvent event) {
                // A double tap reports the text item and then a selection change, whether or not
                // it is selected.
                if (selectionListener != null && v instanceof TextElement) {
                    selectionListener.onTextSelected((TextElement)v);
                    selectionListener.onSelectionChanged();
                }		        
		    }

			@Override
			public void onItemRemoved(StickerView v) {
                if (listener != null)
                    listener.onAction();
				infoLabel.setVisibility(View.GONE);
			}

			@Override
			public void onItemTransformed(StickerView v) {
                if (v.isCurrentlySelected()) {
                    optionsBar.showFor(v);
                }
                infoLabel.updateText(v);

			}

			@Override
            public void onItemDeselected(StickerView v) {
                optionsBar.showFor(null);
                infoLabel.setVisibility(View.GONE);
            }
		});
	}
		

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Text items get no delayed auto-select, unlike stickers and photo slots.
     */
    public void addText(TextElement v)
	{
		addView(v);
		bindText(v);
	}
	
	public void addSticker(PhotoItem p, float xPos, float yPos)
	{
		// The 128 dp box is centered horizontally on the drop point, with its bottom edge at yPos.
		StickerView2 v = new StickerView2(getContext(), xPos - 64 * scale, yPos - 128 * scale, 128 * scale, 128 * scale, p.thumbnail);
		v.viewId = p.id;
		addView(v);
		bindSticker(v);
	}

	public void addBitmap(Bitmap b, float xPos, float yPos)
	{
		// The 136 dp box is shifted 65 dp left of xPos, with its bottom edge at yPos.
		DraggableItem v = new DraggableItem(getContext(), xPos - 65 * scale, yPos - 136 * scale, 136 * scale, 136 * scale, b);
		addView(v);
		bindItem(v);
	}
	
	public void placeBitmap(Bitmap b, float xPos, float yPos)
	{
		// Scans from the first child, so the lowest slot under the point takes the bitmap, whereas
		// dropItem checks the topmost first. If no slot is there, a new one is created.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if(v instanceof DraggableItem)
			{
				DraggableItem item = (DraggableItem)v;
				if(item.containsPoint(xPos, yPos))
				{
					item.setBitmap(b);
					clearSelection();
					item.select();
					return;
				}
			}
		}
		
		//we dropped the bitmap on nothing, create new one
		DraggableItem item = new DraggableItem(getContext(), xPos - 65 * scale, yPos - 136 * scale, 136 * scale, 136 * scale, b);
		addView(item);
		bindItem(item);
	}
	
	public void setBackground(Bitmap bitmap, int bgId)
	{
		// Created lazily at index 0 so it draws beneath every item, and sized from this view's
		// current layout params.
		if (background == null) {
			background = new ImageView(getContext());
			background.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layoutView(background, 0, 0, getLayoutParams().width, getLayoutParams().height);
			addView(background, 0);
			background.setImageBitmap(bitmap);
		} else {
			background.setImageBitmap(bitmap);
		}
		this.bgId = bgId;
	}
	
	public void layoutView(View v, float x, float y, float w, float h)
	{
		// Sizes and margins are cast to int pixels; the margins place v inside this
		// RelativeLayout.
		LayoutParams params = new LayoutParams((int)w, (int)h);
		params.leftMargin = (int)x;
		params.topMargin = (int)y;
		v.setLayoutParams(params);
	}
	
	/**
	 * Rotates (x, y) about the given center by degrees with a Matrix, then casts the result to
	 * int.
	 */
	private Point rotatePoint(float x, float y, float degrees, float centerX, float centerY)
	{
        Matrix transform = new Matrix();
        transform.setRotate(degrees, centerX, centerY);
        float pt[] = new float[2];                    
        pt[0] = x;
        pt[1] = y;
        
        transform.mapPoints(pt);
        return new Point((int)pt[0], (int)pt[1]);
	}

	public void dropItem(PhotoItem item, float xPos, float yPos) {
		// Checks from the topmost child down; the first slot under the point takes the item as a
		// mask-only frame, with frameId -1.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View v = getChildAt(i);
			if(v instanceof DraggableItem)
			{
				DraggableItem diw = (DraggableItem)v;
				if(diw.containsPoint(xPos, yPos))
				{
					diw.setFrameAndMask(item.id, null, item.thumbnail);
					clearSelection();
					diw.select();
					return;
				}
			}
		}
		
		//we dropped the frame on nothing, create new one
		DraggableItem diw = new DraggableItem(getContext(), xPos - 65 * scale, yPos - 65 * scale, 136 * scale, 136 * scale, null);
		addView(diw);
		diw.setFrameAndMask(item.id, null, item.thumbnail);
		bindItem(diw);
	}
	
	public void addItem(PhotoItem item, float xPos, float yPos)
	{
		// Builds the same slot as dropItem's fallback, without looking for a slot under the point.
		DraggableItem diw = new DraggableItem(getContext(), xPos - 65 * scale, yPos - 65 * scale, 136 * scale, 136 * scale, null);
		addView(diw);
		diw.setFrameAndMask(item.id, null, item.thumbnail);
		bindItem(diw);
	}
	
	public void dropScaledItem(PhotoItem item, float xPos, float yPos) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View v = getChildAt(i);
			if(v instanceof DraggableItem)
			{
				DraggableItem diw = (DraggableItem)v;
				if(diw.containsPoint(xPos, yPos))
				{
					// The thumbnail becomes the frame and the preview the mask. The slot keeps its
					// width and takes the thumbnail's aspect ratio about its center, so a 136-wide
					// slot with a 200x100 thumbnail becomes 136x68.
					diw.setFrameAndMask(item.id, item.thumbnail, item.preview);
					float newWidth = diw.viewWidth;
					float newHeight = item.thumbnail.getHeight() * newWidth / item.thumbnail.getWidth();
					diw.resize(newWidth, newHeight);
					clearSelection();
					diw.select();
					return;
				}
			}
		}
		
		//we dropped the frame on nothing, create new one
		float newWidth = 136 * scale;
		float newHeight = 136 * scale;
		if (item.thumbnail.getWidth() != item.thumbnail.getHeight()) {
			newHeight = newWidth * item.thumbnail.getHeight() / item.thumbnail.getWidth();
		}
		DraggableItem diw = new DraggableItem(getContext(), xPos - newWidth / 2, yPos - newHeight, newWidth, newHeight, null);
		addView(diw);
		diw.setFrameAndMask(item.id, item.thumbnail, item.preview);
		bindItem(diw);
	}
	
	@Override
	public String toString() {
		// Width and height come from the laid-out view, not the layout params. StickerView
		// children are written in child order, separated by commas.
		StringBuffer str = new StringBuffer("");
		str.append("{");
		str.append("\"status\":").append(0);
		str.append(",\"id\":").append(this.layoutId);
        str.append(",\"bgid\":").append(this.bgId);
		str.append(",\"width\":").append(this.getWidth());
        str.append(",\"height\":").append(this.getHeight());
		str.append(",\"list\":[");
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			StickerView item = null;
            if (v instanceof StickerView) {
                item = (StickerView)v;
            }
            if (item != null) {
            	if (count > 0) str.append(",");
            	str.append(item.toString());
            	count++;
            }
		}			
		str.append("]");
		str.append("}");
		
		return str.toString();
	}

    class InfoLabel extends View {
        Paint fillPaint = null;
        Paint textPaint = null;
        /**
         * Shown until the first updateText call.
         */
        String text = "Pos:323x323 | Size:320x420";

        public InfoLabel(Context context) {
            super(context);

            this.setWillNotDraw(false);
            textPaint = new Paint();
            textPaint.setColor(Color.YELLOW);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setTextSize(10 * scale);

        }

        public void updateText(StickerView v) {
            // The position shown is the item's top-left corner rotated by its rotation about its
            // center.
            Point ptCenter = rotatePoint(v.positionX, v.positionY, v.rotation, v.centerX, v.centerY);
            this.text = "Pos:" + ptCenter.x + "x" + ptCenter.y + " Size:" + (int)v.viewWidth + "x" + (int)v.viewHeight;
            invalidate();
        }

        void drawLabel(Canvas canvas, float x, float y, float w, float h) {
            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Right-aligns the text 5 dp from the strip's right edge and puts the baseline half
            // the text height below the strip's middle, which roughly centers it vertically.
            float placeX = w - textBounds.width() - 5 * scale;
            float placeY = (textBounds.bottom - textBounds.top) / 2 + (h / 2 + y);
            canvas.drawText(text, placeX, placeY, textPaint);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Created on first draw and reused; alpha 95 of 255 keeps the red strip translucent.
            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setColor(Color.RED);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAlpha(95);
            }

            RectF newRect = new RectF();
            newRect.set(0, 0, this.getWidth(), this.getHeight());
            canvas.drawRect(newRect, fillPaint);
            drawLabel(canvas, 5 * scale, 0, this.getWidth(), this.getHeight());
        }
    }
}
