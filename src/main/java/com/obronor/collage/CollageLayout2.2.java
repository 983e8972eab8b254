package com.obronor.collage;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.obronor.lib.listener.TouchListener;
import com.obronor.lib.model.PhotoItem;
import com.obronor.lib.model.Rect2;

/**
 * Layout that holds MaskedImageView frames as direct children, DraggableItem stickers inside
 * frameContainer, and optional backImage/bottomImage layers kept on top; a second instance may be
 * attached as childOverlay and is kept in step for frame style, bitmap, stroke state, padding and
 * size.
 */
public class CollageLayout2 extends RelativeLayout {
	
	float scale = 1;
	RelativeLayout frameContainer;
	ImageView bottomImage;
	ImageView backImage;
	
	public void dropImage(PhotoItem item, float x, float y) {
		// Only direct children are scanned, while new DraggableItems are added to frameContainer,
		// so the replace branch runs only for items that are direct children.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof DraggableItem) {
				DraggableItem draggable = (DraggableItem) view;
				if (draggable.containsPoint(x, y)) {
					draggable.setFrameAndMask(item.id,
							item.thumbnail, item.preview);
					// Height keeps the thumbnail aspect ratio at the current width, e.g. width 200
					// with a 300x150 thumbnail gives 100. Integer division applies if viewWidth is
					// an int; a zero-width thumbnail throws.
					draggable.resize(draggable.viewWidth,
							draggable.viewWidth * item.thumbnail.getHeight()
									/ item.thumbnail.getWidth());
					clearSelectionState();
					draggable.select();
					return;
				}
			}
		}
		// Default size is 136 scaled; a non-square thumbnail keeps width and derives height, e.g.
		// 136 with 400x200 gives 68. The item is placed centered on x with its bottom edge at y.
		float width = 136 * scale, height= 136 * scale;
		if (item.thumbnail.getWidth() != item.thumbnail.getHeight())
			height = width * item.thumbnail.getHeight()
					/ item.thumbnail.getWidth();
		DraggableItem draggable = new DraggableItem(getContext(), x - width/2, y
				- height, width, height, null);
		frameContainer.addView(draggable);
		draggable.setFrameAndMask(item.id, item.thumbnail, item.preview);
		attachDotListener(draggable);
	}

	public void addBitmapAt(Bitmap bitmap, float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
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
		// The x offset of 65 is not half of the 136 width, so the item sits slightly off-center to
		// the right of x.
		DraggableItem draggable = new DraggableItem(getContext(), x - 65 * scale, y
				- 136 * scale, 136 * scale, 136 * scale, bitmap);
		frameContainer.addView(draggable);
		attachDotListener(draggable);
	}

	public void createFrameAt(Bitmap bitmap, float x, float y) {
		DraggableItem draggable = new DraggableItem(getContext(), x - 65 * scale, y
				- 136 * scale, 136 * scale, 136 * scale, bitmap);
		frameContainer.addView(draggable);
		attachDotListener(draggable);
	}

	public void setOverlayBitmap(Bitmap bitmap) {
		
		if (bottomImage==null)
		{
			bottomImage = new ImageView(getContext());
			bottomImage.setImageBitmap(bitmap);
			bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
	
			bottomImage.setLayoutParams(lp);
			addView(bottomImage);
		}
		else
		{
			bottomImage.setImageBitmap(bitmap);
		}
		
		
		// backImage is raised before bottomImage so the overlay always ends on top of the
		// background.
		if (backImage!=null)
			backImage.bringToFront();
		if (bottomImage!=null)
			bottomImage.bringToFront();
	}

	public int getSelectedIndex() {
		// Returns -1 when there is no frame; otherwise the first frame's roundSteps stands for
		// all.
		int selectedIndex = -1;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				selectedIndex = ((MaskedImageView) view).roundSteps;
				break;
			}
		}
		return selectedIndex;
	}

	public void setFrameStyle(int frameStyle) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				((MaskedImageView) view).setRoundSteps(frameStyle);
			}
		}
		if (childOverlay != null)
			childOverlay.setFrameStyle(frameStyle);
	}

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

	public int getFirstFrameState() {
		// Returns 0 when no frame exists, else the first frame's strokeColor.
		int frameIndex = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				frameIndex = ((MaskedImageView) view).strokeColor;
				break;
			}
		}
		return frameIndex;
	}

	public void setFrameState(int state) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView) {
				MaskedImageView maskedImage = (MaskedImageView) view;
				maskedImage.setStrokeColor(state);
				maskedImage.invalidate();
			}
		}
		if (childOverlay != null)
			childOverlay.setFrameState(state);
		invalidate();
	}

	public void applyPaddingSize(int padding, int w, int h) {
		this.padding = padding;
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
	
	int padding = 5, margin = 10;

	public int getPadding() {
		return padding;
	}

	private void placeView(View mSourceImage2, Rect2 rect) {
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				rect.right, rect.bottom);
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		lp.height = rect.bottom;
		lp.width = rect.right;
		mSourceImage2.setLayoutParams(lp);
	}

	boolean autoFill = true;
	public int index;

	public void setBackgroundBitmap(Bitmap bitmap) {
		
		if (backImage==null)
		{
			backImage = new ImageView(getContext());
			backImage.setImageBitmap(bitmap);
			backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
	
			backImage.setLayoutParams(lp);
			// The int setAlpha sets a 0-255 image alpha, so 70 is about 27% opacity.
			backImage.setAlpha(70);
			addView(backImage);
		}
		else
		{
			backImage.setImageBitmap(bitmap);
		}
		
		
		if (backImage!=null)
			backImage.bringToFront();
		if (bottomImage!=null)
			bottomImage.bringToFront();
	}

	boolean listenerAttached = false;

	private void attachTouchListener(final MaskedImageView frame2) {
		// listenerAttached is never set true in this class, so every frame gets its own listener;
		// the handlers dereference childOverlay in onTouchUp with a null event, in onTouchMove and
		// in onTouchDown without a null check.
		if (listenerAttached == false) {
			frame2.setTouchListener(new TouchListener() {

				@Override
				public boolean onTouchUp(View v, MotionEvent event) {
					// With a null event, the overlay frame with the same id as this frame is
					// highlighted and all others are cleared, marking it as the drag source.
					if (event == null) {
						// no event: highlight this frame in the overlay and prompt for dragging
						for (int i2 = 0; i2 < childOverlay.getChildCount(); i2++) {
							View child2 = childOverlay.getChildAt(i2);
							if (child2 instanceof MaskedImageView) {
								MaskedImageView maskedImage2 = (MaskedImageView) child2;
								if (maskedImage2.paddingValue == frame2.paddingValue)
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
						// A touch outside this frame is mapped to parent coordinates and then into
						// each other frame's local coordinates, so hit tests respect each frame's
						// own position.
						if (!frame2.containsPoint(x, y)) {
							Point point = frame2.toParentPoint((int) x, (int) y);
							for (int i = 0; i < getChildCount(); i++) {
								View view = getChildAt(i);
								if (view instanceof MaskedImageView) {
									if (view == frame2)
										continue;
									MaskedImageView maskedImage = (MaskedImageView) view;
									Point point2 = maskedImage
											.toLocalPoint(point);
									if (maskedImage.containsPoint(point2.x,
											point2.y)) {
										maskedImage.select();
										maskedImage.bringToFront();
										if (childOverlay != null)
											childOverlay.bringToFront();
									}
								}
							}
							// Raise order matters: frameContainer, then backImage, then
							// bottomImage are raised last so stickers and both image layers stay
							// above the frame just raised.
							frameContainer.bringToFront();
							if (backImage!=null)
								backImage.bringToFront();
							if (bottomImage!=null)
								bottomImage.bringToFront();
						} else {
							frame2.select();
							frame2.bringToFront();
							if (childOverlay != null)
								childOverlay.bringToFront();
							frameContainer.bringToFront();
							if (backImage!=null)
								backImage.bringToFront();
							if (bottomImage!=null)
								bottomImage.bringToFront();
						}
					}

					invalidate();
					return true;
				}

				@Override
				public boolean onTouchMove(View v, MotionEvent event) {
					// The overlay is scanned in child order; the first highlighted frame found
					// goes to second and a later one overwrites first, so with three or more
					// highlighted only the first and last are swapped. Every highlight found is
					// cleared here.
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
					// A swap needs two distinct highlighted frames; with zero or one highlight, or
					// equal paddingValue, nothing is swapped and only invalidate runs.
					if (second != first && second != -1 && first != -1)
						for (int i3 = 0; i3 < getChildCount(); i3++) {
							View child3 = getChildAt(i3);
							if (child3 instanceof MaskedImageView) {
								MaskedImageView maskedImage3 = (MaskedImageView) child3;
								// paddingValue acts as the frame's id and is matched against the
								// overlay's frames, so both layouts must assign ids in the same
								// child order.
								if (maskedImage3.paddingValue == second)
									firstView = maskedImage3;
								if (maskedImage3.paddingValue == first)
									secondView = maskedImage3;
							}
						}
					// swap the images of the two highlighted frames
					if (firstView != null && secondView != null) {
						if (firstView != secondView) {
							Bitmap bitmap = firstView.getBitmap2();
							firstView.setBitmapOrBlank(secondView.getBitmap2());
							secondView.setBitmapOrBlank(bitmap);
						}
					}
					invalidate();
					return true;
				}

				@Override
				public boolean onTouchDown(View v, MotionEvent event) {
					float x = event.getX(), y = event.getY();
					// Outside this frame, the overlay frame under the finger becomes highlighted
					// and the rest are cleared; this frame's own overlay twin is skipped so its
					// source highlight stays.
					if (!frame2.containsPoint(x, y)) {
						Point point = frame2.toParentPoint((int) x, (int) y);
						for (int i2 = 0; i2 < childOverlay.getChildCount(); i2++) {
							View child2 = childOverlay.getChildAt(i2);
							if (child2 instanceof MaskedImageView) {
								MaskedImageView maskedImage2 = (MaskedImageView) child2;
								if (maskedImage2.paddingValue == frame2.paddingValue)
									continue;
								Point point2 = maskedImage2.toLocalPoint(point);
								if (maskedImage2.containsPoint(point2.x,
										point2.y))
									maskedImage2.setHighlighted2(true);
								else
									maskedImage2.setHighlighted2(false);
							}
						}
						return true;
					}
					return true;
				}
			});

		}
	}

	private MaskedImageView addFrameFromRect(Rect2 rect, int i) {
		MaskedImageView mSourceImage2 = new MaskedImageView(getContext(), i,
				rect.right, rect.bottom);
		addView(mSourceImage2);
		// The id is the child count right after addView, so the first child gets 1; ids only stay
		// unique while no earlier child is removed and they follow insertion order, including any
		// non-frame children added earlier.
		mSourceImage2.paddingValue = this.getChildCount();
		placeView(mSourceImage2, rect);
		
		if (autoFill) {
			// The frame starts with an empty ALPHA_8 bitmap of its own size, so a zero width or
			// height makes createBitmap throw.
			mSourceImage2.clearBitmap(Bitmap.createBitmap(rect.right, rect.bottom, Bitmap.Config.ALPHA_8));
			attachTouchListener(mSourceImage2);
			attachHandleListener(mSourceImage2);
		}
		return mSourceImage2;
	};

	CollageLayout2 childOverlay = null;

	public int getFrameCount() {
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof MaskedImageView)
				n++;
		}
		return n;
	}

	public void resizeLayout(int w, int h) {
		// Keeps the center fixed while resizing: center (300,200) resized to 400x200 places the
		// top-left at (100,100).
		float x = getX() + getWidth() / 2, y = getY() + getHeight() / 2;
		placeView(this, x - w / 2, y - h / 2, w, h);
		applyTemplate(index, w, h, padding, false);
		if (childOverlay != null) {
			// Images are rescaled only when an overlay exists; the overlay is then resized and
			// pinned at its parent's origin.
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view instanceof MaskedImageView) {
					
					((MaskedImageView) view).rescaleImage();
				}
			}
			childOverlay.resizeLayout(w, h);
			placeView(childOverlay, 0, 0, w, h);
		}
	}

	private void addFrame(int x, int y, int width, int height, int frameType) {
		MaskedImageView mSourceImage2 = new MaskedImageView(getContext(), frameType,
				width, height);
		addView(mSourceImage2);
		mSourceImage2.paddingValue = this.getChildCount();
		placeView(mSourceImage2, x, y, width, height);
		
		if (autoFill) {
			mSourceImage2.clearBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8));
			attachTouchListener(mSourceImage2);
			attachHandleListener(mSourceImage2);
		}
	}
}
