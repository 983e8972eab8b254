/*
 * Shows an image in a box that the user can resize and rotate, placed by margins inside a
 * FrameLayout parent. The image is either drawn in onDraw from bitmap, optionally trimmed by mask
 * and topped with overlay, or shown by a child ImageView. Eight Handle children are created on the
 * first select. Their touch listeners change width, height, posX, posY and, for corners, scale,
 * then call updateLayout, which sets the margins again, moves the handles and stretches the image
 * back over the box. The static active field keeps one selected instance across all boxes, and the
 * optional GestureHandler hears of size, move, selection and removal changes.
 */
package com.obronor.collage2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obronor.gesture.GestureHandler;
import com.obronor.lib.effects.LoadingOverlay;

@SuppressLint({"NewApi", "DrawAllocation"})
public class CropView extends RelativeLayout {

	// Shared by every instance and overwritten by each constructor with the pixels per dp of the
	// current display, so stroke widths come out at one dp.
	public static float density = 1.0f;

	// The one selected box across all instances: select sets it, deselect and remove clear it, and
	// isActive compares against it.
	public static CropView active = null;

	// Round drag knob whose fill color shows its role and lock state. It is sized and placed by
	// the enclosing box through RelativeLayout params.
	class Handle extends View {

		Paint fillPaint = null;
		Paint strokePaint = null;

		public Handle(Context context) {
			super(context);

			setWillNotDraw(false);

			fillPaint = new Paint();
			fillPaint.setColor(Color.YELLOW);
			fillPaint.setStyle(Style.FILL);
			
			{
				strokePaint = new Paint();
				strokePaint.setColor(Color.BLACK);
				strokePaint.setStyle(Style.STROKE);
				// One dp wide, so the inner ring stays thin at any screen density.
				strokePaint.setStrokeWidth(density);
			}
		}
		
		public void setFillColor(int c){
			fillPaint.setColor(c);
		}

		@Override
		public void onDraw(Canvas canvas) {
			// A filled circle whose radius is a third of the knob width, so a 32 px knob draws a
			// 21 px wide dot centered in its bounds (integer division).
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 3,
					fillPaint);
			
			// Only the green knob, which is the bottom-right rotate knob while unlocked, gets an
			// extra outlined ring at a quarter of the width. Gray and other colors draw the plain
			// dot.
			if(fillPaint.getColor() == Color.GREEN){
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 4,
						strokePaint);
			}

		}
	}

	// 0 = idle, 1 = resizing through a handle, 2 = rotating
	int touchMode = 0;

	// While true, every handle drag is ignored, and setLocked and onDraw paint the handles and
	// border gray.
	public boolean locked = false;

	GestureHandler listener = null;

	Bitmap bitmap = null;
	// When non-null, onDraw draws this in place of bitmap, using the same target rectangle and a
	// source rectangle sized from bitmap.
	Bitmap previewBitmap = null;
	
	// frameId and maskId are never read in this class.
	int frameId = -1;
	
	int maskId = -1;
	
	// When set, the image is shown by this child, and onDraw skips its own bitmap, preview and
	// DST_IN mask path.
	ImageView imageView;
	Bitmap mask;
	Bitmap overlay = null;

	// Replaces bitmap with a rotated, filtered copy. A 90 degree turn of a 400x300 image yields
	// 300x400. Without an ImageView the change needs invalidate to reach onDraw; with one, the new
	// copy must be pushed to it. With no bitmap nothing happens.
	public void rotateBitmap(int degrees){
		if(bitmap != null && imageView == null){
			Matrix m = new Matrix();
			m.postRotate(degrees);	
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			invalidate();
		}else if(bitmap != null && imageView != null){
			Matrix m = new Matrix();
			m.postRotate(degrees);	
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	// Same two paths as rotateBitmap, mirroring left to right with an x scale of -1.
	public void flipHorizontal(){
		if(bitmap != null && imageView == null){
			Matrix m = new Matrix();
			m.setScale(-1.0f, 1.0f);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			invalidate();
		}else if(bitmap != null && imageView != null){
			Matrix m = new Matrix();
			m.setScale(-1.0f, 1.0f);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	// Mirrors top to bottom with a y scale of -1, following the same two paths.
	public void flipVertical(){
		if(bitmap != null && imageView == null){
			Matrix m = new Matrix();
			m.setScale(1.0f, -1.0f);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			invalidate();
		}else if(bitmap != null && imageView != null){
			Matrix m = new Matrix();
			m.setScale(1.0f, -1.0f);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	Paint borderPaint = null;
	Paint maskPaint = null;
	Paint overlayPaint = null;

	// The listener gets onHold after each layout, onMove after moves and rotations, onStart on
	// select, onRelease on deselect and onEnd on remove.
	public void setListener(GestureHandler listener) {
		this.listener = listener;
	}

	public CropView(Context context) {
		super(context);

		// A ViewGroup skips its own onDraw by default, and the bitmap, mask and border are all
		// drawn there.
		setWillNotDraw(false);

		density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1.0f, context.getResources().getDisplayMetrics());

		// Field initializers run before this body, so the 16 dp default becomes pixels here, for
		// example 32 px at density 2.
		handleSize *= density;
		
		try {
			// The software layer gives this view its own offscreen buffer, so the DST_IN mask in
			// onDraw trims only what this view has drawn. Any failure is ignored and drawing
			// continues on the default layer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
		}
		
		// Before layout both read 0, so the box starts with zero size until code sets width and
		// height.
		width = getWidth();
		height = getHeight();
	}
	
	// Straight-line distance between two points. The handle listeners use it as the step size of a
	// drag, whatever its direction.
	public float distance(float x, float y, float x2, float y2) {
		return (float) Math.sqrt((x2 - x) * (x2 - x) + (y2 - y)
				* (y2 - y));
	}
	
	// Sets scale as a percentage above the fit that just covers the box. With a 200x100 box and a
	// 400x100 bitmap, ws is 0.5 and hs is 1.0, so the base is 1.0, and percent 50 gives scale 1.5.
	// Negative percents shrink below the cover fit.
	public void setScalePercent(int percent){
		if(bitmap != null){
			float ws = width / (bitmap.getWidth() * 1.0f);
			float hs = height / (bitmap.getHeight() * 1.0f);
			float targetScale = Math.max(ws, hs);
			scale = targetScale + (percent * targetScale / 100);
			invalidate();
		}
	}
	
	// Inverse of setScalePercent: scale 1.5 over a base of 1.0 gives (1.5 - 1.0) / 0.01 = 50,
	// truncated toward zero. With no bitmap it returns 1.
	public int getScalePercent(){
		if(bitmap != null){
			float ws = width / (bitmap.getWidth() * 1.0f);
			float hs = height / (bitmap.getHeight() * 1.0f);
			float targetScale = Math.max(ws, hs);
			return (int)((scale - targetScale) / (targetScale / 100));
		}else{
			return 1;
		}
	}
	
	// Mode 2 makes onDraw tint the whole box; false drops back to idle, even out of resize mode.
	public void setRotateMode(boolean flag){
		if(flag){
			touchMode = 2;
		}else{
			touchMode = 0;
		}
	}

	// posX and posY are the box margins in the FrameLayout parent, width and height its size in
	// pixels, imageCenterX and imageCenterY the bitmap center inside the box, and scale the
	// bitmap-to-view factor. rotation is in degrees.
	float width, height, offsetX, offsetY, scale, posX, posY, imageCenterX,
			imageCenterY;
	float rotation = 0;

	float handleSize = 16;

	Handle handleTopLeft;
	Handle handleTop;
	Handle handleTopRight;
	Handle handleRight;
	Handle handleBottomRight;
	Handle handleBottom;
	Handle handleBottomLeft;
	Handle handleLeft;

	// Corner knob that resizes while keeping the bottom-right corner fixed: both sides change by
	// the same drag length, and the origin moves by that length.
	private void bindTopLeftHandle(View h) {
		h.setOnTouchListener(new View.OnTouchListener() {

			float downX = 0;
			float downY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Raw screen coordinates are used because the box moves under the finger while
				// resizing, which would shift view-local coordinates.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();

					touchMode = 1;

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (touchMode == 1 && !locked) {

						float newWidth = width;
						float newHeight = height;

						float diffX = (event.getRawX() - downX);
						float diffY = (event.getRawY() - downY);

						float moveDist = distance(downX, downY,
								event.getRawX(), event.getRawY());

						if (diffX != 0 || diffY != 0) {
							// Any drag right or down shrinks the box. A drag of (3, 4) gives a
							// step of 5, so a 100x80 box becomes 95x75 and posX and posY each grow
							// by 5. A shrink that would leave a side under two handle sizes is
							// skipped.
							if (diffX > 0 || diffY > 0) {
								if (width - moveDist >= handleSize * 2
										&& height - moveDist >= handleSize * 2) {
									newWidth = width - moveDist;
									newHeight = height - moveDist;

									posX += moveDist;
									posY += moveDist;
								}
							} else {
								// Only a drag both left and up, or one axis left or up with the
								// other still, grows the box by the step.
								newWidth = width + moveDist;
								newHeight = height + moveDist;

								posX -= moveDist;
								posY -= moveDist;
							}
							// The anchor is reset after each move so the next event applies only
							// its own small step.
							downX = event.getRawX();
							downY = event.getRawY();
							
							// The image scales with the box width: going from 100 to 95 gives
							// 0.95, applied to scale and to the image center so the picture keeps
							// its framing.
							float scaleF = newWidth / width;
							
							scale *= scaleF;
							imageCenterX *= scaleF;
							imageCenterY *= scaleF;
							
							width = newWidth;
							height = newHeight;
							updateLayout();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	// Top edge knob: changes only height, moving posY to keep the bottom edge fixed. The image
	// scale is left unchanged, and updateLayout refits it if it no longer covers the box.
	private void bindTopHandle(View h) {
		h.setOnTouchListener(new View.OnTouchListener() {

			float downX = 0;
			float downY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();

					touchMode = 1;

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (touchMode == 1 && !locked) {

						float newHeight = height;

						float diffY = (event.getRawY() - downY);

						float moveDist = distance(downX, downY,
								event.getRawX(), event.getRawY());

						// Only vertical movement counts, but the step is the full diagonal length
						// of the drag.
						if (diffY != 0) {
							if (diffY > 0) {
								if (height - moveDist >= handleSize * 2) {
									newHeight = height - moveDist;

									posY += moveDist;
								}
							} else {
								newHeight = height + moveDist;

								posY -= moveDist;
							}
							downX = event.getRawX();
							downY = event.getRawY();

							height = newHeight;
							updateLayout();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	// Keeps the bottom-left corner fixed and preserves aspect ratio. With a 200x100 box and a step
	// of 10, a shrink gives 190x95 and moves posY down by 5. A drag left or down shrinks;
	// otherwise it grows.
	private void bindTopRightHandle(View h) {
		h.setOnTouchListener(new View.OnTouchListener() {
			float downX = 0;
			float downY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();
					touchMode = 1;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (touchMode == 1 && !locked) {

						float newWidth = width;
						float newHeight = height;

						float diffX = (event.getRawX() - downX);
						float diffY = (event.getRawY() - downY);

						float moveDist = distance(downX, downY, event.getRawX(),
								event.getRawY());

						if (diffX != 0 || diffY != 0) {
							if (diffX < 0 || diffY > 0) {
								if (width - moveDist >= handleSize * 2
										&& height - moveDist >= handleSize * 2) {
									newWidth = width - moveDist;
									newHeight = height - (height * moveDist / width);

									posY += moveDist * height / width;
								}
							} else {
								newWidth = width + moveDist;
								newHeight = height + (height * moveDist / width);

								posY -= moveDist * height / width;
							}
							downX = event.getRawX();
							downY = event.getRawY();

							float scaleF = newWidth / width;
							
							scale *= scaleF;
							imageCenterX *= scaleF;
							imageCenterY *= scaleF;
							
							width = newWidth;
							height = newHeight;
							updateLayout();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	// Right edge knob: changes only width, leaving posX in place, and a leftward drag shrinks only
	// while the width stays at least two handle sizes.
	private void bindRightHandle(View h) {
		h.setOnTouchListener(new View.OnTouchListener() {

			float downX = 0;
			float downY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();

					touchMode = 1;

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (touchMode == 1 && !locked) {

						float newWidth = width;

						float diffX = (event.getRawX() - downX);

						float moveDist = distance(downX, downY,
								event.getRawX(), event.getRawY());

						if (diffX != 0) {
							if (diffX > 0) {
								newWidth = width + moveDist;
							} else {
								if (width - moveDist >= handleSize * 2) {
									newWidth = width - moveDist;
								}
							}
							downX = event.getRawX();
							downY = event.getRawY();

							width = newWidth;
							updateLayout();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	// On touch down this knob enters mode 2, so its drags rotate the box. The resize branch runs
	// only if the mode is already 1 when moving.
	private void bindBottomRightHandle(View h) {
		h.setOnTouchListener(new View.OnTouchListener() {

			float downX = 0;
			float downY = 0;

			float angle = 0;
			float startRotation = 0;

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				float cx = event.getRawX();
				float cy = event.getRawY();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();

					// Angle of the finger around the box center, in degrees clockwise from
					// straight up. A finger directly right of the center gives 90 and one directly
					// below gives 180.
					angle = (float) Math.toDegrees(Math.atan2(cx - (posX + width / 2),
							(posY + height / 2) - cy));
					// Rotation at touch down, so moves add only the change in finger angle since
					// then.
					startRotation = rotation;

					touchMode = 2;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (touchMode == 1 && !locked) {

						float newWidth = width;
						float newHeight = height;

						float diffX = (event.getRawX() - downX);
						float diffY = (event.getRawY() - downY);

						float moveDist = distance(downX, downY, event.getRawX(),
								event.getRawY());

						if (diffX != 0 || diffY != 0) {
							// In resize mode a drag left or up shrinks, keeping the top-left
							// corner and aspect ratio, with no change to posX or posY.
							if (diffX < 0 || diffY < 0) {
								if (width - moveDist >= handleSize * 2
										&& height - moveDist >= handleSize * 2) {
									newWidth = width - moveDist;
									newHeight = height - (height * moveDist / width);
								}
							} else {
								newWidth = width + moveDist;
								newHeight = height + (height * moveDist / width);
							}
							downX = event.getRawX();
							downY = event.getRawY();

							float scaleF = newWidth / width;
							
							scale *= scaleF;
							imageCenterX *= scaleF;
							imageCenterY *= scaleF;
							
							width = newWidth;
							height = newHeight;
							updateLayout();
						}
					}
					if (touchMode == 2 && !locked) {
						float a = (float) Math.toDegrees(Math.atan2(cx
								- (posX + width / 2), (posY + height / 2) - cy));

						// A finger swept from 90 to 135 degrees adds 45 to the starting rotation.
						rotation = startRotation + a - angle;
						applyRotation(rotation);
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	// Bottom edge knob: changes only height, with the top edge fixed. A downward drag grows and an
	// upward drag shrinks, down to two handle sizes.
	private void bindBottomHandle(View h) {
		h.setOnTouchListener(new View.OnTouchListener() {

			float downX = 0;
			float downY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();

					touchMode = 1;

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (touchMode == 1 && !locked) {

						float newHeight = height;

						float diffY = (event.getRawY() - downY);

						float moveDist = distance(downX, downY,
								event.getRawX(), event.getRawY());

						if (diffY != 0) {
							if (diffY > 0) {
								newHeight = height + moveDist;
							} else {
								if (height - moveDist >= handleSize * 2) {
									newHeight = height - moveDist;
								}
							}
							downX = event.getRawX();
							downY = event.getRawY();

							height = newHeight;
							updateLayout();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	// Keeps the top-right corner fixed: a drag right or up shrinks and a drag left or down grows,
	// with height changed in proportion to width and posX moved by the step.
	private void bindBottomLeftHandle(View h) {
		h.setOnTouchListener(new View.OnTouchListener() {
			float downX = 0;
			float downY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();
					touchMode = 1;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (touchMode == 1 && !locked) {

						float newWidth = width;
						float newHeight = height;

						float diffX = (event.getRawX() - downX);
						float diffY = (event.getRawY() - downY);

						float moveDist = distance(downX, downY, event.getRawX(),
								event.getRawY());

						if (diffX != 0 || diffY != 0) {
							if (diffX > 0 || diffY < 0) {
								if (width - moveDist >= handleSize * 2
										&& height - moveDist >= handleSize * 2) {
									newWidth = width - moveDist;
									newHeight = height - (height * moveDist / width);

									posX += moveDist;
								}
							} else {
								newWidth = width + moveDist;
								newHeight = height + (height * moveDist / width);

								posX -= moveDist;
							}
							downX = event.getRawX();
							downY = event.getRawY();

							float scaleF = newWidth / width;
							
							scale *= scaleF;
							imageCenterX *= scaleF;
							imageCenterY *= scaleF;
							
							width = newWidth;
							height = newHeight;
							updateLayout();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	// Left edge knob: changes only width and moves posX by the step so the right edge stays put. A
	// leftward drag grows.
	private void bindLeftHandle(View h) {
		h.setOnTouchListener(new View.OnTouchListener() {
			float downX = 0;
			float downY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();

					touchMode = 1;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (touchMode == 1 && !locked) {

						float newWidth = width;

						float diffX = (event.getRawX() - downX);

						float moveDist = distance(downX, downY, event.getRawX(),
								event.getRawY());

						if (diffX != 0) {
							if (diffX < 0) {
								newWidth = width + moveDist;
								posX -= moveDist;
							} else {
								if (width - moveDist >= handleSize * 2) {
									newWidth = width - moveDist;
									posX += moveDist;
								}
							}
							downX = event.getRawX();
							downY = event.getRawY();

							width = newWidth;
							updateLayout();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void updateLayout() {

		placeInFrameLayout(this, posX, posY, width, height);
		if (imageView != null) {
			// The ImageView is inset by half a knob on each side, so the knobs straddle the
			// picture edge.
			placeInRelativeLayout(imageView, handleSize / 2, handleSize / 2,
					width - handleSize, height - handleSize);
		}

		if (handleTopLeft != null) {
			{
				placeInRelativeLayout(handleTop, width / 2 - handleSize / 2, 0,
						handleSize, handleSize);
				placeInRelativeLayout(handleTopRight, width - handleSize, 0,
						handleSize, handleSize);
				placeInRelativeLayout(handleRight, width - handleSize, height
						/ 2 - handleSize / 2, handleSize, handleSize);
				placeInRelativeLayout(handleBottomRight, width - handleSize,
						height - handleSize, handleSize, handleSize);
				placeInRelativeLayout(handleBottom, width / 2 - handleSize / 2,
						height - handleSize, handleSize, handleSize);
				placeInRelativeLayout(handleBottomLeft, 0,
						height - handleSize, handleSize, handleSize);
				placeInRelativeLayout(handleLeft, 0, height / 2 - handleSize / 2,
						handleSize, handleSize);
			}
		}
		
		// If a bitmap edge has pulled inside the box on either axis, the scale is reset to fit
		// that axis and the image is centered on it. With a 200 px box, a 100 px bitmap at scale 1
		// centered at 100, the left edge sits at 50 > 0, so scale becomes 2 and the center 100. A
		// later axis check can override the scale set by an earlier one.
		if(bitmap != null){
			if(imageCenterX - (bitmap.getWidth() * scale / 2) > 0){
				scale = width / (bitmap.getWidth() * 1.0f);
				imageCenterX = width / 2;
			}
			
			if(imageCenterX + (bitmap.getWidth() * scale / 2) < width){
				scale = width / (bitmap.getWidth() * 1.0f);
				imageCenterX = width / 2;
			}
			
			
			if(imageCenterY - (bitmap.getHeight() * scale / 2) > 0){
				scale = height / (bitmap.getHeight() * 1.0f);
				imageCenterY = height / 2;
			}
			
			if(imageCenterY + (bitmap.getHeight() * scale / 2) < height){
				scale = height / (bitmap.getHeight() * 1.0f);
				imageCenterY = height / 2;
			}
		}
		
		if(listener != null){
			listener.onHold(this);
		}
	}

	// Runs once, since the first knob also guards the rest. Corners are red, edges yellow and the
	// bottom-right rotate knob green, the same colors setLocked restores. Each knob is sized,
	// placed, added as a child and given its touch listener.
	private void createHandles() {
		if (handleTopLeft == null) {

			{
				handleTopLeft = new Handle(getContext());
				handleTopLeft.setFillColor(Color.RED);
				placeInRelativeLayout(handleTopLeft, 0, 0, handleSize, handleSize);
				addView(handleTopLeft);

				bindTopLeftHandle(handleTopLeft);

				
				handleTop = new Handle(getContext());
				handleTop.setFillColor(Color.YELLOW);
				placeInRelativeLayout(handleTop, width / 2 - handleSize / 2, 0,
						handleSize, handleSize);
				addView(handleTop);

				bindTopHandle(handleTop);

				{
					handleTopRight = new Handle(getContext());
					handleTopRight.setFillColor(Color.RED);
					placeInRelativeLayout(handleTopRight, width - handleSize, 0,
							handleSize, handleSize);
					addView(handleTopRight);

					bindTopRightHandle(handleTopRight);

					handleRight = new Handle(getContext());
					handleRight.setFillColor(Color.YELLOW);
					placeInRelativeLayout(handleRight, width - handleSize, height
							/ 2 - handleSize / 2, handleSize, handleSize);
					addView(handleRight);

					bindRightHandle(handleRight);
				}

				handleBottomRight = new Handle(getContext());
				handleBottomRight.setFillColor(Color.GREEN);
				placeInRelativeLayout(handleBottomRight, width - handleSize, height
						- handleSize, handleSize, handleSize);
				addView(handleBottomRight);

				bindBottomRightHandle(handleBottomRight);

				
				handleBottom = new Handle(getContext());
				handleBottom.setFillColor(Color.YELLOW);
				placeInRelativeLayout(handleBottom, width / 2 - handleSize / 2,
						height - handleSize, handleSize, handleSize);
				addView(handleBottom);

				bindBottomHandle(handleBottom);

				{
					handleBottomLeft = new Handle(getContext());
					handleBottomLeft.setFillColor(Color.RED);
					placeInRelativeLayout(handleBottomLeft, 0, height - handleSize,
							handleSize, handleSize);
					addView(handleBottomLeft);

					bindBottomLeftHandle(handleBottomLeft);

					
					handleLeft = new Handle(getContext());
					handleLeft.setFillColor(Color.YELLOW);
					placeInRelativeLayout(handleLeft, 0, height / 2 - handleSize / 2,
							handleSize, handleSize);
					addView(handleLeft);

					bindLeftHandle(handleLeft);
				}
			}
		}
	}

	// Recolors all eight knobs without null checks, so it needs select to have created them first.
	// Gray marks locked.
	public void setLocked(boolean flag) {
		this.locked = flag;

		if (locked) {

			handleTopLeft.setFillColor(Color.GRAY);
			handleTop.setFillColor(Color.GRAY);
			handleTopRight.setFillColor(Color.GRAY);
			handleRight.setFillColor(Color.GRAY);
			handleBottomRight.setFillColor(Color.GRAY);
			handleBottom.setFillColor(Color.GRAY);
			handleBottomLeft.setFillColor(Color.GRAY);
			handleLeft.setFillColor(Color.GRAY);
		} else {

			handleTopLeft.setFillColor(Color.RED);
			handleTop.setFillColor(Color.YELLOW);
			handleTopRight.setFillColor(Color.RED);
			handleRight.setFillColor(Color.YELLOW);
			handleBottomRight.setFillColor(Color.GREEN);
			handleBottom.setFillColor(Color.YELLOW);
			handleBottomLeft.setFillColor(Color.RED);
			handleLeft.setFillColor(Color.YELLOW);
		}
		
		invalidate();
	}

	@SuppressLint("NewApi")
	public void applyRotation(final float rotation) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setRotation(rotation);
		} else {
			// The animation starts from the stored rotation, so the field must be updated only
			// after this call.
			RotateAnimation anim = new RotateAnimation(this.rotation, rotation,
					getWidth() / 2, getHeight() / 2);
			anim.setDuration(1);
			anim.setFillAfter(true);
			anim.setFillEnabled(false);
			setAnimation(anim);
		}
		
		this.rotation = rotation;
		
		if(listener != null){
			listener.onMove(this);
		}
	}

	// Shifts the box by x and y pixels. offsetX and offsetY keep the running total, while posX and
	// posY are what placement uses.
	@SuppressLint("NewApi")
	public void translate(float x, float y) {
		offsetX += x;
		offsetY += y;

		posX += x;
		posY += y;
		
		
		updateOffsetLayout();
		if(listener != null){
			listener.onMove(this);
		}
	}
	
	@SuppressLint("NewApi")
	public void updateOffsetLayout() {
		float w = width;
		float h = height;
		
		// Since w and h are the current size, both centering terms are zero and the box lands at
		// posX, posY.
		float newPosX = posX + (width - w) / 2;
		float newPosY = posY + (height - h) / 2;
		
		placeInFrameLayout(this, newPosX, newPosY, width, height);
		if (imageView != null) {
			placeInRelativeLayout(imageView, handleSize / 2, handleSize / 2,
					width - handleSize, height - handleSize);
		}

		if (handleTopLeft != null) {
			{
				placeInRelativeLayout(handleTop, w / 2 - handleSize / 2, 0,
						handleSize, handleSize);
				placeInRelativeLayout(handleTopRight, w - handleSize, 0,
						handleSize, handleSize);
				placeInRelativeLayout(handleRight, w - handleSize, h
						/ 2 - handleSize / 2, handleSize, handleSize);
				placeInRelativeLayout(handleBottomRight, w - handleSize,
						h - handleSize, handleSize, handleSize);
				placeInRelativeLayout(handleBottom, w / 2 - handleSize / 2,
						h - handleSize, handleSize, handleSize);
				placeInRelativeLayout(handleBottomLeft, 0,
						h - handleSize, handleSize, handleSize);
				placeInRelativeLayout(handleLeft, 0, h / 2 - handleSize / 2,
						handleSize, handleSize);
			}
		}
		
		applyRotation(rotation);
	}
	
	// Returns viewId, which starts at -1, in place of the id the platform assigns.
	@Override
	public int getId() {
		return viewId;
	}
	
	public Bitmap getBitmap(){
		return bitmap;
	}
	
	int viewId = -1;
	
	// Tests a point in parent coordinates against the laid-out left and top plus the stored size,
	// edges included. Rotation is not taken into account.
	public boolean containsPoint(float x, float y){
		if(x >= getLeft()  && y >= getTop() && x <= getLeft() + width  && y <= getTop() + height){
			return true;
		}else{
			return false;
		}
	}

	public boolean isActive() {
		return this == active;
	}
	
	// Sizes and margins are truncated to whole pixels, so 15.9 becomes 15.
	public void placeInRelativeLayout(View h, float posX, float posY, float width, float height){
		RelativeLayout.LayoutParams params = 
			    new RelativeLayout.LayoutParams((int)width, (int)height);
			params.leftMargin = (int)posX;
			params.topMargin = (int)posY;
			h.setLayoutParams(params); 
	}
	
	public void placeInFrameLayout(View h, float posX, float posY, float width, float height){
		FrameLayout.LayoutParams params = 
			    new FrameLayout.LayoutParams((int)width, (int)height);
			params.leftMargin = (int)posX;
			params.topMargin = (int)posY;
			h.setLayoutParams(params); 
	}

	// Selecting the box that is already active only hides a visible loading overlay, and not for a
	// TextElement.
	public void select() {
		if (this == active) {
			if (LoadingOverlay.current != null && LoadingOverlay.current.isVisible()
					&& !(this instanceof TextElement)) {
				LoadingOverlay.current.hide();
			}
		}else{
			// Knobs are created on the first selection, and the previous active box is released
			// before this one takes the slot.
			if (handleTopLeft == null) {
				createHandles();
			}
			
			if (active != null) {
				active.deselect();
			}

			active = this;

			// A ClipImageElement gets no visible knobs and also hides any visible loading overlay.
			if (handleTopLeft != null && !(this instanceof ClipImageElement)) {
				handleTopLeft.setVisibility(View.VISIBLE);
				handleTop.setVisibility(View.VISIBLE);
				handleTopRight.setVisibility(View.VISIBLE);
				handleRight.setVisibility(View.VISIBLE);
				handleBottomRight.setVisibility(View.VISIBLE);
				handleBottom.setVisibility(View.VISIBLE);
				handleBottomLeft.setVisibility(View.VISIBLE);
				handleLeft.setVisibility(View.VISIBLE);
			}else{
				if(handleTopLeft != null){
					handleTopLeft.setVisibility(View.GONE);
					handleTop.setVisibility(View.GONE);
					handleTopRight.setVisibility(View.GONE);
					handleRight.setVisibility(View.GONE);
					handleBottomRight.setVisibility(View.GONE);
					handleBottom.setVisibility(View.GONE);
					handleBottomLeft.setVisibility(View.GONE);
					handleLeft.setVisibility(View.GONE);
				}
				
				if (LoadingOverlay.current != null && LoadingOverlay.current.isVisible()) {
					LoadingOverlay.current.hide();
				}
			}
			
			if (listener != null) {
				listener.onStart(this);
			}
			
			invalidate();
		}
	}

	// Hides the knobs and tells the listener. It also drops the lock and any touch mode, so the
	// next selection starts unlocked and idle.
	public void deselect() {
		active = null;
		
		if (handleTopLeft != null) {
			handleTopLeft.setVisibility(View.GONE);
			handleTop.setVisibility(View.GONE);
			handleTopRight.setVisibility(View.GONE);
			handleRight.setVisibility(View.GONE);
			handleBottomRight.setVisibility(View.GONE);
			handleBottom.setVisibility(View.GONE);
			handleBottomLeft.setVisibility(View.GONE);
			handleLeft.setVisibility(View.GONE);
		}

		if (listener != null) {
			listener.onRelease(this);
		}

		locked = false;
		touchMode = 0;
		
		invalidate();
	}

	// Detaches from the parent, which must be a ViewGroup, then reports onEnd. The active slot is
	// cleared even if another box held it.
	public void remove() {
		active = null;

		((ViewGroup) getParent()).removeView(this);

		if (listener != null) {
			listener.onEnd(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Created once and reused. Its color is set near the end of each pass for the border.
		if(borderPaint == null){
			borderPaint = new Paint();
			borderPaint.setColor(Color.RED);
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(density);
		}
		
		if(bitmap != null && imageView == null){
			
			// The bitmap is drawn centered at imageCenterX and imageCenterY and scaled by scale.
			// For a 100x50 bitmap at scale 2 centered at 100,50 the target is 0,0 to 200,100.
			if(previewBitmap == null){
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				Rect target = new Rect((int) (imageCenterX - (bitmap.getWidth() * scale / 2)),
						(int) (imageCenterY - (bitmap.getHeight() * scale / 2)), (int) (imageCenterX + (bitmap.getWidth() * scale / 2)),
						(int) (imageCenterY + (bitmap.getHeight() * scale / 2)));
				canvas.drawBitmap(bitmap, src, target, borderPaint);
			}
			
			if(previewBitmap != null){
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				Rect target = new Rect((int) (imageCenterX - (bitmap.getWidth() * scale / 2)),
						(int) (imageCenterY - (bitmap.getHeight() * scale / 2)), (int) (imageCenterX + (bitmap.getWidth() * scale / 2)),
						(int) (imageCenterY + (bitmap.getHeight() * scale / 2)));
				canvas.drawBitmap(previewBitmap, src, target, null);
			}
			
			// DST_IN keeps the already drawn pixels only where the mask, stretched over the whole
			// box, is opaque, and clears the rest.
			if (mask != null) {
				maskPaint = new Paint();
				maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				Rect src = new Rect(0, 0, mask.getWidth(), mask.getHeight());
				Rect target = new Rect(0, 0, (int) width,
						(int) height);

				canvas.drawBitmap(mask, src, target, maskPaint);
			}
			
			// The overlay is stretched over the whole box after masking, so it is not trimmed.
			if(overlay != null){
				Rect src = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
				Rect target = new Rect(0, 0, (int) width,
						(int) height);

				canvas.drawBitmap(overlay, src, target, borderPaint);
			}
	

		}else{
			
			// Without a self-drawn bitmap, the mask is painted normally, not used for trimming.
			if (mask != null) {
				Rect src = new Rect(0, 0, mask.getWidth(), mask.getHeight());
				Rect target = new Rect(0, 0, (int) width,
						(int) height);

				canvas.drawBitmap(mask, src, target, borderPaint);
			}

			if(overlay != null){
				Rect src = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
				Rect target = new Rect(0, 0, (int) width,
						(int) height);

				canvas.drawBitmap(overlay, src, target, borderPaint);
			}
			
		}
		
		
		
		// Gray for locked, red otherwise. Set before the border strokes below.
		if(locked){
			borderPaint.setColor(Color.GRAY);
		}else{
			borderPaint.setColor(Color.RED);
		}
		
		// The active box gets an outline half a knob inside its edges, running through the knob
		// centers.
		if(isActive()){
			RectF select = new RectF();
			select.set(this.handleSize/2, this.handleSize/2, width - this.handleSize/2, height - this.handleSize/2);
			
			canvas.drawRect(select, borderPaint);
		}
		
		// In rotate mode the whole box gets a red wash at 75 of 255 alpha plus an outline.
		if(touchMode == 2){
			if(overlayPaint == null){
				overlayPaint = new Paint();
				overlayPaint.setColor(Color.RED);
				overlayPaint.setStyle(Paint.Style.FILL);
				overlayPaint.setAlpha(75);
			}
			
			RectF select = new RectF();
			select.set(0, 0, width, height);
			
			canvas.drawRect(select, overlayPaint);
			canvas.drawRect(select, borderPaint);
		}
	}
	
	public void onReset(){
		
	}

	@Override
	public String toString() {

		StringBuffer buf = new StringBuffer("");

		buf.append("{");

		buf.append("}");

		return buf.toString();
	}
}
