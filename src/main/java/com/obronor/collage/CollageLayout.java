/*
 * Builds a collage canvas in which each template polygon becomes an outline MaskedImageView held
 * directly by this layout, plus a transparent twin of the same bounds in frameContainer. Photos,
 * stickers and text go into overlayLayer, which is added last and so sits above both. Touches on
 * an outline highlight the twins under the finger, and on release the two outlines whose twins
 * were highlighted swap bitmaps. Items in overlayLayer get an ItemEventListener that moves the
 * shared popup toolbar and refreshes the info strip with the item's rotated position and size.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obronor.callback.ActionCallback;
import com.obronor.events.ItemEventListener;
import com.obronor.lib.effects.SelectionListener;
import com.obronor.lib.listener.TouchListener;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Rect2;
import com.obronor.lib.model.Sticker;
import com.obronor.ui.FrameBounds;

import java.util.ArrayList;
import java.util.List;

public class CollageLayout extends RelativeLayout {
	/**
	 * Pixels per dp, from applyDimension of 1 dip; e.g. 2.0 on a screen of density 2, so
	 * 136*density gives 272 px.
	 */
	float density = 1;	
	ImageView topImage;
	ImageView bottomImage;
	
	/**
	 * Stroke width handed to every frame built by buildFrame; nothing here changes it from 0.
	 */
	int strokeWidth = 0;
	/**
	 * Holds the transparent twins of the frames; the touch handlers search it by paddingValue to
	 * find highlight targets.
	 */
	RelativeLayout frameContainer = null;
	/**
	 * Top layer for draggable items, text, the popup toolbar and the info strip.
	 */
	RelativeLayout overlayLayer = null;
	SelectionListener listener;
	ActionCallback	actionListener = null;
	
	public int 	selectedIndex;
	PopupToolbar popup;
	Sticker 	template;
	InfoOverlay	infoView;
	
	public CollageLayout(Context context, Sticker sticker, 
			float x, float y, float width, float height, float ratio) {
		super(context);
		
		density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				context.getResources().getDisplayMetrics());
		
		// Places this layout at (x, y) through RelativeLayout margins and fixes its size in
		// pixels.
		setViewBounds(this, x, y, width, height);
		
		if (sticker != null) {
			if (frameContainer == null) {
				frameContainer = new RelativeLayout(context);				
				setViewBounds(frameContainer, 0,0, width, height);
				addView(frameContainer);
			}
			// Each template path, converted with ratio, gives one frame whose number is its index
			// plus one.
			for (int i = 0; i < sticker.pathData.size(); ++i) {
				List<Point> pts = sticker.pathData.get(i).toPoints(ratio);						
				buildFrame(pts, true, i);
			}
			
			template = sticker;
			// The outlines were added to this layout after frameContainer, so raising
			// frameContainer puts the twins above the outlines.
			frameContainer.bringToFront();
		}
		else {
			if (frameContainer == null) {
				frameContainer = new RelativeLayout(context);				
				setViewBounds(frameContainer, 0,0, width, height);
				addView(frameContainer);
			}
		}
		
		// Added last, so overlay items draw above frames and twins until another call reorders the
		// children.
		if (overlayLayer == null) {
			overlayLayer = new RelativeLayout(context);				
			setViewBounds(overlayLayer, 0,0, width, height);
			addView(overlayLayer);
		}
		
		infoView = new InfoOverlay(context);
		infoView.setVisibility(View.GONE);
		// A strip 20dp tall across the full width, hidden until an item is selected.
		setViewBounds(infoView, 0,0,width, 20*density);
		overlayLayer.addView(infoView);
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}
	/**
	 * Values are truncated to int; e.g. a left of 10.7 becomes a 10 px margin.
	 */
	public void setViewBounds(View view, float left, float top, float width, float height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width,(int)height);
		params.leftMargin = (int) left;
		params.topMargin = (int) top;
		view.setLayoutParams(params);		
	}
	
	/**
	 * Rect2 carries left, top, width and height here: buildFrame fills right and bottom with the
	 * box's width and height, so they become the size rather than edges.
	 */
	private void setViewRect(View view, Rect2 rect) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.right,rect.bottom);
		params.leftMargin = rect.left;
		params.topMargin = rect.top;
		params.height = rect.bottom;
		params.width = rect.right;
		view.setLayoutParams(params);
	}
		
	/**
	 * Rotates (x, y) by rot degrees around (ox, oy) with a Matrix and truncates toward zero; e.g.
	 * (10, 0) turned 90 degrees about the origin lands near (0, 10).
	 */
	private Point rotatePoint(float x, float y, float rot, float ox, float oy) {
		Matrix mat = new Matrix();
		mat.setRotate(rot, ox, oy);
		float[] mvals = new float[2];
		mvals[0] = x;
		mvals[1] = y;
		mat.mapPoints(mvals);
		return new Point((int)mvals[0],(int)mvals[1]);
	}
	
	/**
	 * Only direct children are checked, so this reaches the outlines and not the twins in
	 * frameContainer; each one is highlighted by whether it contains the point, then redrawn.
	 */
	public void selectFrameAt(float x, float y) {
		for (int i = 0; i < getChildCount(); ++i) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				MaskedImageView di = (MaskedImageView) view;
				if (di.containsPoint(x, y))
					di.setHighlighted(true);
				else 
					di.setHighlighted(false);
					
				di.invalidate();
			}
		}
	}
	
	/**
	 * Only DraggableItem children of overlayLayer are touched; frames keep their highlight.
	 */
	private void clearSelection() {
		// unselect all
		for (int i = 0; i < overlayLayer.getChildCount(); ++i) {
			View view = overlayLayer.getChildAt(i);
			if (view instanceof DraggableItem) {
				DraggableItem di = (DraggableItem) view;
				di.setHighlighted(false);
				di.invalidate();
			}
		}
	}
	
	/**
	 * The first call creates the toolbar hidden in overlayLayer; later calls only swap the
	 * callback.
	 */
	public void setPopupListener(FrameBounds frameCallback) {
		if (popup != null) {
			popup.setListener(frameCallback);
		}
		else {
			popup = new PopupToolbar(getContext());
			overlayLayer.addView(popup);
			popup.setVisibility(View.GONE);
			popup.setListener(frameCallback);
		}
	}
	
	public void setActionListener(ActionCallback actionListener) {
		this.actionListener = actionListener;
	}
	/**
	 * Ties a sticker's item events to the popup and the info strip, then selects it 500 ms later
	 * on the Looper of the calling thread.
	 */
	void bindSticker(final StickerView2 view) {
		view.setListener(new ItemEventListener() {
			
			@Override
			public void onItemDeselected(final StickerView view) {
				popup.showFor(null);
				infoView.setVisibility(View.GONE);
			}
			
			@Override
			public void onDoubleTap(final StickerView view, MotionEvent event) {
			}

			@Override
			public void onItemResized(StickerView view) {
				// The toolbar follows the item only while it is selected, but the info text is
				// refreshed on every resize.
				if (view.isCurrentlySelected()) {					
					popup.showFor(view);
				}
				
				infoView.updateInfo(view);
			}

			@Override
			public void onItemTransformed(StickerView view) {
				if (view.isCurrentlySelected()) {					
					popup.showFor(view);
				}
				
				infoView.updateInfo(view);
			}

			public void onItemRemoved(StickerView view) {
				infoView.setVisibility(View.GONE);
			}
			public void onItemSelected(StickerView view) {				
				if (view.isCurrentlySelected()) {
					if (popup == null) {
						popup = new PopupToolbar(getContext());
						overlayLayer.addView(popup);
					}
					popup.showFor(view);
				}
				
				infoView.setVisibility(View.VISIBLE);
				infoView.updateInfo(view);
			}
		});
		new Handler().postDelayed(new Runnable() {
			public void run() {
				view.select();
			}
		}, 500);
		
	}	
	
	/**
	 * Text items differ from stickers in three ways: a double tap reports the text to listener
	 * followed by onSelectionChanged, selection reports it through onTextSelected alone, and
	 * removal fires actionListener.
	 */
	void bindTextItem(final TextElement titem) {
		titem.setListener(new ItemEventListener() {
			public void onItemDeselected(final StickerView view) {
				popup.showFor(null);
				infoView.setVisibility(View.GONE);
			}
			public void onDoubleTap(final StickerView view, MotionEvent event) {
				if (listener != null && view instanceof TextElement) {
					listener.onTextSelected((TextElement) view);
					listener.onSelectionChanged();
				}
			}

			@Override
			public void onItemResized(StickerView view) {
				if (view.isCurrentlySelected()) {					
					popup.showFor(view);
				}
				
				infoView.updateInfo(view);
			}

			@Override
			public void onItemRemoved(StickerView view) {
				if (actionListener != null)
					actionListener.onAction();
				
				infoView.setVisibility(View.GONE);				
			}

			@Override
			public void onItemTransformed(StickerView view) {
				if (view.isCurrentlySelected()) {					
					popup.showFor(view);
				}
				
				infoView.updateInfo(view);
			}

			public void onItemSelected(StickerView view) {				
				if (view.isCurrentlySelected()) {
					// popup is still null if setPopupListener was never called, so it is created
					// here before use.
					if (popup == null) {
						popup = new PopupToolbar(getContext());
						overlayLayer.addView(popup);
					}
					popup.showFor(view);

					if (listener != null && view instanceof TextElement) {
						listener.onTextSelected((TextElement) view);
					}
				}
				
				infoView.setVisibility(View.VISIBLE);
				infoView.updateInfo(view);
			}
		});
	}
	
	/**
	 * The item is attached before binding, and no delayed select follows, unlike stickers and
	 * photos.
	 */
	public void addTextItem(TextElement v) {
		overlayLayer.addView(v);
		bindTextItem(v);
	}	
	
	/**
	 * Listener for outlines: selection raises overlayLayer and then bottomImage, so the
	 * translucent bottom image ends up above everything, and it hides the info strip.
	 */
	void bindFrame(final MaskedImageView view) {		
		view.setListener(new ItemEventListener() {
			
			@Override
			public void onItemDeselected(final StickerView view) {
				popup.showFor(null);
			}
			
			@Override
			public void onDoubleTap(final StickerView view, MotionEvent event) {
			}

			@Override
			public void onItemResized(StickerView view) {
				if (view.isCurrentlySelected()) {					
					popup.showFor(view);
				}
			}

			@Override public void onItemRemoved(StickerView view) {}

			@Override
			public void onItemTransformed(StickerView view) {
				if (view.isCurrentlySelected()) {					
					popup.showFor(view);
				}
			}

			public void onItemSelected(StickerView view) {				
				if (view.isCurrentlySelected()) {
					if (popup == null) {
						popup = new PopupToolbar(getContext());
						overlayLayer.addView(popup);
					}
					popup.showFor(view);
				}
				
				
				{
					overlayLayer.bringToFront();
					if (bottomImage != null)
						bottomImage.bringToFront();
					
					infoView.setVisibility(View.GONE);
				}
								
			}
		});
	}
	
	/**
	 * The 128dp square is centred horizontally on the drop point and sits fully above it; e.g.
	 * density 2 and a drop at (300, 400) give left 172, top 144, size 256 px.
	 */
	public void addSticker(PhotoItem p, float dropLocationX, float dropLocationY) {
		StickerView2 view = new StickerView2(getContext(), 
				dropLocationX - 64*density, dropLocationY - 128*density, 128*density, 128*density, p.thumbnail);
		view.viewId = p.id;
		overlayLayer.addView(view);
		bindSticker(view);
		
		// Keeps the overlay above any images raised earlier by setTopImage or bindFrame.
		overlayLayer.bringToFront();
	}
	
	/**
	 * If a DraggableItem in overlayLayer contains the point, its image is replaced. Otherwise a new
	 * 136dp item is added, centred on the point, with a 1dp horizontal offset from the -65dp
	 * shift.
	 */
	public void dropMask(PhotoItem p, float x, float y) {
		// Scans from the last child down, so the topmost item under the point takes the mask.
		for (int i = overlayLayer.getChildCount() - 1; i >= 0; --i) {
			View child = overlayLayer.getChildAt(i);
			if (child instanceof DraggableItem) {
				DraggableItem di = (DraggableItem) child;				
				if (!di.containsPoint(x, y) ) continue;
				
				di.setFrameAndMask(p.id, null, p.thumbnail);
				
				clearSelection();				
				di.select();
				return;				
			}
		}
		DraggableItem sticker = new DraggableItem(getContext(), 
				x - 65*density, y - 65*density, 
				136*density, 136*density, null);
		
		overlayLayer.addView(sticker);
		sticker.setFrameAndMask(p.id, null, p.thumbnail);
		
		bindPhoto(sticker);
	}
	
	/**
	 * Shared listener for photo items: a double tap toggles the lock, and the info strip is raised
	 * within overlayLayer on select and transform so it stays above items added later.
	 */
	void bindPhoto(final DraggableItem di) {
		di.setListener(new ItemEventListener() {
			
			@Override
			public void onItemDeselected(final StickerView view) {
				popup.showFor(null);
				infoView.setVisibility(View.GONE);
			}
			
			@Override
			public void onDoubleTap(final StickerView view, MotionEvent event) {
				view.setLocked(!view.locked);
			}

			@Override
			public void onItemResized(StickerView view) {
				if (view.isCurrentlySelected()) {					
					popup.showFor(view);
				}
				
				infoView.updateInfo(view);
			}

			@Override
			public void onItemRemoved(StickerView view) {				
				infoView.setVisibility(View.GONE);
			}
			

			@Override
			public void onItemTransformed(StickerView view) {
				if (view.isCurrentlySelected()) {					
					popup.showFor(view);
				}
				
				infoView.updateInfo(view);
				infoView.bringToFront();
				
			}

			public void onItemSelected(StickerView view) {				
				if (view.isCurrentlySelected()) {
					if (popup == null) {
						popup = new PopupToolbar(getContext());
						overlayLayer.addView(popup);
					}
					
					popup.showFor(view);
				}
				
				infoView.setVisibility(View.VISIBLE);
				infoView.updateInfo(view);				
				infoView.bringToFront();
			}
		});
		// Selection is deferred 500 ms while clearSelection below runs at once, so other items
		// lose their highlight before the new one is selected.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				di.select();
			}
		}, 500);
		
		clearSelection();
	}
	/**
	 * Same as the new-item path of dropMask, without looking for an item under the point.
	 */
	public void addMask(PhotoItem p, float x, float y) {
		DraggableItem sticker;
		sticker = new DraggableItem(getContext(), 
					x - 65*density, y - 65*density, 
					136*density, 136*density, null );
		
		overlayLayer.addView(sticker);
		sticker.setFrameAndMask(p.id, null, p.thumbnail);
		
		bindPhoto(sticker);
	}
	
	/**
	 * The topmost item under the point takes the image and is resized to keep its width with the
	 * thumbnail's aspect; e.g. width 272 and a 400x300 thumbnail give height 204.
	 */
	public void dropImage(PhotoItem p, float x, float y) {
		DraggableItem sticker;
		for (int i = overlayLayer.getChildCount() - 1; i >= 0; --i) {
			View child = overlayLayer.getChildAt(i);
			if (child instanceof DraggableItem) {
				DraggableItem di = (DraggableItem) child;				
				if (!di.containsPoint(x, y) ) continue;
				
				di.setFrameAndMask(p.id, p.thumbnail, p.preview);				
				float width = di.viewWidth;
				di.resize(width, width*p.thumbnail.getHeight()/p.thumbnail.getWidth());
				
				clearSelection();
				di.select();
				return;
			}
		}
		
		// A new item is 136dp wide, its height follows the thumbnail's aspect, and it sits centred
		// horizontally and fully above the point; e.g. density 1 and a 200x100 thumbnail give
		// 136x68 at (x-68, y-68).
		float width = 136*density;
		float height = 136*density;
		if (p.thumbnail.getWidth() != p.thumbnail.getHeight())
		{
			height = width*p.thumbnail.getHeight()/p.thumbnail.getWidth();
		}
		
		sticker = new DraggableItem(getContext(),
				x - width/2, y - height, 
				width, height, 
				null);
		
		overlayLayer.addView(sticker);
		sticker.setFrameAndMask(p.id, p.thumbnail, p.preview);
		
		bindPhoto(sticker);		
	}
	
	/**
	 * Scans from the first child up, unlike dropImage, so where items overlap the lowest one under
	 * the point takes the bitmap; with no hit, a 136dp item is placed just above the point, 65dp
	 * to its left.
	 */
	public void setBitmapAt(Bitmap m, float x, float y) {
		DraggableItem view;
		for (int i = 0; i < overlayLayer.getChildCount(); ++i) {
			View child = overlayLayer.getChildAt(i);
			if (child instanceof DraggableItem) {
				DraggableItem di = (DraggableItem) child;				
				if (!di.containsPoint(x, y) ) continue;
				
				di.setBitmap(m);
				
				clearSelection();
				
				di.select();
				return;
			}
		}
		
		view = new DraggableItem(getContext(), 
				x - 65*density, y - 136*density, 
				136*density, 136*density, m);
		
		overlayLayer.addView(view);
		
		bindPhoto(view);
	}
	/**
	 * Always adds a new item, placed as in the fallback of setBitmapAt.
	 */
	public void addBitmap(Bitmap m, float x, float y) {
		DraggableItem view;
		view = new DraggableItem(getContext(), 
				x - 65*density, y - 136*density, 
				136*density, 136*density, m);
		
		overlayLayer.addView(view);
		
		bindPhoto(view);
	}	
	
	
	/**
	 * Info strip: a translucent red band with yellow text along its right edge, redrawn on each
	 * updateInfo.
	 */
	class InfoOverlay extends View {
		Paint 	fillPaint = null;
		Paint	textPaint = null;
		String	text = "Pos:323x323 | Size:320x420"; 
		public InfoOverlay(Context context) {
			super(context);
			setWillNotDraw(false);
			textPaint = new Paint();
			textPaint.setColor(Color.YELLOW);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setTextSize(10*density);			
		}
		/**
		 * Reports the item's position point after rotation about its centre, and its unrotated
		 * size, truncated to int; e.g. "Pos:120x80 Size:136x136".
		 */
		public void updateInfo(StickerView view) {
			Point ret = rotatePoint(view.positionX, view.positionY, view.rotation,
					view.centerX, view.centerY);
			text = "Pos:"+ret.x+"x"+ret.y+" Size:"+(int)view.viewWidth+"x"+(int)view.viewHeight;
			this.invalidate();
		}
		
		/**
		 * Right-aligns the text 5dp from the right edge and puts the baseline half the text height
		 * below the middle; e.g. height 20 and 8 px tall text give baseline 14, so the glyphs span
		 * about 6 to 14.
		 */
		void drawInfo(Canvas canvas, float x, float y, float width, float height) {
			Rect r = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), r);
			canvas.drawText(text, width - r.width()-5*density
					, y+(r.bottom-r.top)/2+height/2, textPaint);			
		}
		
		@Override
		public void onDraw(Canvas canvas) {			
			// The fill paint is made on first draw; alpha 95 of 255 leaves the band about 37%
			// opaque.
			if (fillPaint == null) {
				fillPaint = new Paint();
				fillPaint.setColor(Color.RED);
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setAlpha(95);
			}			
			
			RectF rect = new RectF();
			rect.set(0, 0, getWidth(), getHeight());
			canvas.drawRect(rect, fillPaint);
			drawInfo(canvas, 5*density, 0, getWidth(), getHeight());
		}
	}
	
	/**
	 * Counts direct MaskedImageView children, which are the outlines; twins live inside
	 * frameContainer and are not counted, so the result is one per template path.
	 */
	public int countFrames() {
		int frameCount = 0;
		for (int i = 0; i < getChildCount(); ++i) {
			View v = getChildAt(i);
			if (v instanceof MaskedImageView)
				frameCount++;
		}
		return frameCount;
	}
	
	/**
	 * FIT_XY stretches the image over the whole layout; afterwards the order is top image, then
	 * bottom image, then overlayLayer uppermost.
	 */
	public void setTopImage(Bitmap bm) {
		if (topImage == null) {
			topImage = new ImageView(getContext());
			topImage.setImageBitmap(bm);
			topImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
			RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);			
			params.setMargins(0, 0, 0, 0);			
			topImage.setLayoutParams(params);
			this.addView(topImage);
		}
		else {
			topImage.setImageBitmap(bm);
		}
		
		if (topImage != null) topImage.bringToFront();
		if (bottomImage != null) bottomImage.bringToFront();
		if (overlayLayer != null) this.overlayLayer.bringToFront();
	}
	
	/**
	 * CENTER_CROP fills the layout keeping aspect, and the int setAlpha overload sets image alpha
	 * on a 0 to 255 scale, so 70 is about 27% opaque. Only this image is raised, so it ends above
	 * overlayLayer until the overlay is raised again.
	 */
	public void setBottomImage(Bitmap bm) {
		if (bottomImage == null) {
			bottomImage = new ImageView(getContext());
			bottomImage.setImageBitmap(bm);
			bottomImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);			
			params.setMargins(0, 0, 0, 0);			
			bottomImage.setLayoutParams(params);
			bottomImage.setAlpha(70);
			this.addView(bottomImage);
		}
		else {
			bottomImage.setImageBitmap(bm);
		}
		
		if (bottomImage != null) bottomImage.bringToFront();
	}
	
	/**
	 * Builds one frame from a template polygon: an outline in this layout with a blank ALPHA_8
	 * bitmap, and a transparent twin of the same bounds in frameContainer, both holding the
	 * polygon in local coordinates. With createFrame false nothing is built.
	 */
	private void buildFrame(List<Point> points, final boolean createFrame, int frameIdx)
	{		
		// bounding box of the frame polygon
		int tx = 0, ty = 0, bx = 0, by = 0; tx = ty = 10000;
		for (int i = 0; i < points.size(); ++i)
		{
			Point p = points.get(i);
			tx = Math.min(tx, p.x);
			ty = Math.min(ty, p.y);
			bx = Math.max(bx, p.x);
			by = Math.max(by, p.y);
		}
		
		// Rect2 here is left, top, width, height; e.g. points (10,20), (110,20), (110,220) give
		// 10, 20, 100, 200.
		Rect2 bounds = new Rect2(tx, ty, bx-tx, by-ty);
		
		if (createFrame) {
			final MaskedImageView outline = 
				addFrame(this, bounds, strokeWidth);
			
			outline.clearBitmap(Bitmap.createBitmap(outline.getLayoutParams().width, outline.getLayoutParams().height, Bitmap.Config.ALPHA_8));
			
			// Both views share the same bounds, so one set of local points serves the outline and
			// its twin.
			List<Point> newPoints = new ArrayList<Point>();
			for (int i = 0; i < points.size(); ++i)
			{
				newPoints.add(outline.toLocalPoint(points.get(i)));
			}
			
			outline.setPolygon(newPoints);
			
			final MaskedImageView view = addFrame(frameContainer, bounds, strokeWidth);
			// Outline and twin share the 1-based frame number as paddingValue, which is the key the
			// touch handlers use to pair an outline with its twin.
			view.paddingValue = outline.paddingValue = frameIdx + 1;
			view.transparent = true;
			view.setPolygon(newPoints);
			
			outline.setTouchListener(new TouchListener() {
				
				@Override
				public boolean onTouchDown(View v, MotionEvent event) {	
					// A null event highlights only this frame's twin and shows a hint; real
					// touches go on to selection.
					if (event == null) {
						for (int i = 0; i < frameContainer.getChildCount(); ++i) {
							View vi = frameContainer.getChildAt(i);
							if (vi instanceof MaskedImageView) {
								MaskedImageView view = (MaskedImageView) vi;
								if (view.paddingValue == outline.paddingValue) {
									view.setHighlighted2(true);
								}
								else
									view.setHighlighted2(false);
							}
						}
						
						Toast.makeText(getContext(), "Drag and move photo to other frames!", Toast.LENGTH_LONG).show();
						return true;
					}
					
					float x = event.getX();
					float y = event.getY();
					
					// When the touch is outside this polygon it is mapped to layout coordinates,
					// and the first other outline whose polygon holds it is selected instead.
					if (outline.containsPoint(x, y)) {
						outline.select();
						if (template != null)
							template.isBringToFront();
						
					} else {
						Point pp = outline.toParentPoint((int)x, (int)y);
						
						for (int i = 0; i < getChildCount(); ++i) {
							View vi = getChildAt(i);
							if (vi instanceof MaskedImageView && vi != outline) {
								MaskedImageView di = (MaskedImageView) vi;
								Point newp = di.toLocalPoint(pp);
								if (di.containsPoint(newp.x, newp.y)) {
									di.select();
									break;
								}
							}
						}
					}
					return true;
				}
				
				@Override
				public boolean onTouchUp(View v, MotionEvent event) {					
					// Collects highlighted twins in frameContainer order: the first sets
					// firstIndex, each later one overwrites secondIndex, and all lose their
					// highlight.
					MaskedImageView view = null, view2 = null;
					int firstIndex = -1, secondIndex = -1;					
					for (int i = 0; i < frameContainer.getChildCount(); ++i) {
						View vi = frameContainer.getChildAt(i);
						if (vi instanceof MaskedImageView) {
							MaskedImageView mi = (MaskedImageView) vi;
							if (mi.isHighlighted()) {
								if (firstIndex == -1) {
									firstIndex = mi.paddingValue;
								} else {
									secondIndex = mi.paddingValue;
								} 
								mi.setHighlighted2(false);
							}
						}
					}
					
					// Needs two distinct frame numbers; otherwise no outline is looked up and
					// nothing is swapped.
					if (firstIndex == secondIndex || firstIndex == -1 || secondIndex == -1) {
						
					}
					else {
						for (int i = 0; i < CollageLayout.this.getChildCount(); ++i) {
							View child = CollageLayout.this.getChildAt(i);
							if (child instanceof MaskedImageView) {
								MaskedImageView mi = (MaskedImageView) child;
								if (mi.paddingValue == firstIndex)
									view2 = mi;
								
								if (mi.paddingValue == secondIndex)
									view = mi;
							}
						}
					}
					
					
					// Swaps the bitmaps of the two outlines; e.g. twins 2 and 3 highlighted makes
					// outlines 2 and 3 trade photos.
					if (view2 != null && view != null && view2 != view) {
						Bitmap tbmp = view2.getBitmap();
						view2.setBitmapOrBlank(view.getBitmap());
						view.setBitmapOrBlank(tbmp);
					}
					
					return true;
				}
				
				@Override
				public boolean onTouchMove(View v, MotionEvent event) {	
					float x = event.getX();
					float y = event.getY();
					
					// Only while the finger is outside this outline's polygon are other twins
					// highlighted by whether they contain it; this frame's own twin is left as is.
					if (!outline.containsPoint(x, y)) {
						Point pp = outline.toParentPoint((int)x, (int)y);
												
						for (int i = 0; i < frameContainer.getChildCount(); ++i) {
							View vi = frameContainer.getChildAt(i);
							if (vi instanceof MaskedImageView) {
								MaskedImageView di = (MaskedImageView) vi;
								if (di.paddingValue != outline.paddingValue) {									
									Point newp = di.toLocalPoint(pp);									
									if (di.containsPoint(newp.x, newp.y)) {
										di.setHighlighted2(true);
									} else {
										di.setHighlighted2(false);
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
	
	private MaskedImageView addFrame(ViewGroup container, Rect2 dimension, int strokeWidth) 
	{
		// A frame takes only the touches that begin inside its polygon; those in the rest of its
		// box go on to the frame under it, whose polygon may hold them.
		MaskedImageView view = new MaskedImageView(getContext(), strokeWidth, dimension.right, dimension.bottom) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !containsPoint(event.getX(), event.getY()))
					return false;
				return super.dispatchTouchEvent(event);
			}
		};
		container.addView(view);
		// viewId is the 1-based position just taken in container, counting every child it holds.
		view.viewId = container.getChildCount();
		setViewRect(view, dimension);
		bindFrame(view);
		
		return view;		
	}
	
	public void recycleFrames() {
		// Exceptions from any frame's recycleBitmaps are swallowed, and the remaining frames are
		// skipped.
		try {
			// Only outlines held directly are visited; twins inside frameContainer are not
			// recycled here.
			for (int i = 0; i < getChildCount(); ++i) {
				View v = getChildAt(i);
				if (v instanceof MaskedImageView) {
					MaskedImageView mi = (MaskedImageView) v;
					mi.recycleBitmaps();
				}
			}
		} catch(Exception e) {}
	}
}
