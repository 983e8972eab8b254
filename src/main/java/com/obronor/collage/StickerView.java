/*
 * A movable, resizable and rotatable collage element, built as a RelativeLayout. It can paint a
 * bitmap itself, with an optional mask and frame, or host an ImageView. Selecting a view lazily
 * creates eight small Handle children around its edges. Each handle gets its own touch listener
 * that changes the shared size, position and image-scale fields and then calls updateLayout to
 * push them into LayoutParams. The bottom-right handle rotates the view instead of resizing it.
 * One static field holds the single selected instance, and select and deselect keep it and the
 * handle visibility in step. Changes are reported to an optional ItemEventListener.
 */
package com.obronor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obronor.events.ItemEventListener;
import com.obronor.lib.effects.LoadingOverlay;

public class StickerView extends RelativeLayout {
	/**
	 * Shared by every instance: select points it at the new view, and deselect and
	 * removeFromParent reset it to null.
	 */
	public static StickerView selected = null;

	/**
	 * Pixels per dp. It is static, so each constructor overwrites it with the current display
	 * metrics, and every Handle stroke reads it.
	 */
	public static float density = 1;

	/**
	 * While true, the drag and rotate listeners ignore moves. The handles and border turn grey,
	 * and deselect sets it back to false.
	 */
	public boolean locked = false;

	ItemEventListener listener = null;

	/**
	 * The image painted by onDraw when there is no imageView. The rotate and flip methods replace
	 * it with a transformed copy.
	 */
	Bitmap bitmap = null;

	// drawn in place of bitmap when set
	Bitmap altBitmap = null;

	int frameId = -1;

	int maskId = -1;

	Bitmap frameBitmap = null;
	/**
	 * Applied as an alpha mask over the painted bitmap (DST_IN) when the view paints its own
	 * image; in the other case it is drawn as an ordinary image.
	 */
	Bitmap maskBitmap;
	Paint borderPaint = null;
	Paint maskPaint = null;
	Paint fillPaint = null;

	int viewId = -1;

	/**
	 * The current size in pixels. The handle listeners change it, and updateLayout and relayout
	 * turn it into LayoutParams.
	 */
	float viewWidth;
	float viewHeight;

	/**
	 * In degrees, clockwise, measured the same way as the angle computed in the rotate handle's
	 * listener.
	 */
	float rotation = 0.0f;

	/**
	 * The left and top margins this view gets inside its parent.
	 */
	float positionX = 0.0f;
	float positionY = 0.0f;
	/**
	 * Only moveBy changes these here.
	 */
	float centerX;
	float centerY;

	/**
	 * Scale applied to the bitmap when painting. The bitmap is drawn centred on (imageCenterX,
	 * imageCenterY) in view pixels.
	 */
	float imageScale;
	float imageCenterX;
	float imageCenterY;

	/**
	 * The handle side length. It is given in dp and becomes pixels in the constructor. Shrinking
	 * stops at twice this value, so the opposite handles never overlap.
	 */
	float handleSize = 16;

	/**
	 * handleTopLeft acts as the marker for all eight handles: code elsewhere checks only it before
	 * using the rest.
	 */
	Handle handleTopLeft;
	Handle handleTopRight;
	Handle handleRightMid;
	Handle handleBottomRight;
	Handle handleBottomMid;
	Handle handleBottomLeft;
	Handle handleTopMid;
	Handle handleLeftMid;
	ImageView imageView;
	// 0 = idle, 1 = resizing, 2 = rotating / highlighted
	int touchMode = 0;

	/**
	 * Sets up drawing and converts units. Handles are not made here; select creates them on first
	 * use.
	 */
	public StickerView(Context context) {
		super(context);
		this.setWillNotDraw(false);
		// applyDimension of 1 dp gives the pixel count of one dp, for example 2.0 on a display at
		// twice the baseline density.
		StickerView.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		this.handleSize *= StickerView.density;

		// Software layers exist from API 11. Any exception from setLayerType is swallowed, so
		// construction still succeeds.
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception exception) {
		}

		// Before layout, getWidth and getHeight return 0, so both sizes start at 0.
		this.viewWidth = this.getWidth();
		this.viewHeight = this.getHeight();
	}

	public void setListener(ItemEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Corner resize that keeps the bottom-right corner fixed. The width and height both change by
	 * the straight-line length of each move step, so the aspect ratio is not kept. The image scale
	 * and centre follow the width ratio.
	 */
	void bindTopLeftDrag(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			float downX;
			float downY;

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					this.downX = arg1.getRawX();
					this.downY = arg1.getRawY();
					// The mode is shared with every handle's listener and with onDraw. The move
					// branch acts only while it is still 1.
					touchMode = 1;
				} else if ((arg1.getAction() == MotionEvent.ACTION_MOVE)) {
					if ((touchMode == 1) && (!locked)) {
						float width = viewWidth;
						float height = viewHeight;

						// diff is always positive. The signs of dx and dy only choose between
						// growing and shrinking.
						float dx = arg1.getRawX() - this.downX;
						float dy = arg1.getRawY() - this.downY;
						float diff = distance(this.downX, this.downY, arg1.getRawX(), arg1.getRawY());

						if ((dx != 0) || (dy != 0)) {
							// A move right or down shrinks the view. If the result would drop
							// below two handle sizes in either direction, nothing changes.
							if ((dx > 0) || (dy > 0)) {
								if (viewWidth
										- diff >= (handleSize * 2)
										&& viewHeight - diff >= (handleSize * 2)) {
									width = viewWidth - diff;
									height = viewHeight - diff;

									// Moving the top-left corner by the same amount the size
									// shrinks keeps the bottom-right edge in place. For example, a
									// 200x150 view dragged from (10,10) to (13,14) gives diff 5, a
									// size of 195x145, and a position 5 further right and down.
									positionX += diff;
									positionY += diff;
								}
							} else {
								width = viewWidth + diff;
								height = viewHeight + diff;
								
								positionX -= diff;
								positionY -= diff;
							}

							// The down point is reset on every step, so each MOVE adds only the
							// distance since the previous event. A shrink that was refused still
							// uses up that movement.
							this.downX = arg1.getRawX();
							this.downY = arg1.getRawY();

							// Scales the image by the same factor as the width. In the example
							// above this is 195/200 = 0.975, and a refused step gives 1.
							float ratio = width / viewWidth;
							
							imageScale *= ratio;
							imageCenterX *= ratio;
							imageCenterY *= ratio;

							viewWidth = width;
							viewHeight = height;

							updateLayout();
						}
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				// Returning true takes the whole gesture, so this listener also receives the MOVE
				// and UP events that follow DOWN.
				return true;
			}
		});
	}

	/**
	 * Edge resize that moves only the top edge. The height changes by the step distance and
	 * positionY shifts by the same amount, so the bottom stays put. The image scale is not touched
	 * here.
	 */
	void bindTopDrag(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			float downX;
			float downY;

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					this.downX = arg1.getRawX();
					this.downY = arg1.getRawY();
					touchMode = 1;
				} else if ((arg1.getAction() == MotionEvent.ACTION_MOVE)) {
					if ((touchMode == 1) && (!locked)) {
						float height = viewHeight;
						float dy = arg1.getRawY() - this.downY;
						float diff = distance(this.downX, this.downY, arg1.getRawX(), arg1.getRawY());

						// Horizontal-only motion is ignored. When dy is not zero, diff still
						// includes any sideways part of the step.
						if (dy != 0) {
							if (dy > 0) {
								if ((viewHeight - diff) >= (2 * handleSize)) {
									height = viewHeight - diff;

									positionY += diff;
								}
							} else {
								height = viewHeight + diff;

								positionY -= diff;
							}

							downX = arg1.getRawX();
							downY = arg1.getRawY();

							viewHeight = height;

							updateLayout();
						}
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	/**
	 * Corner resize with the bottom-left corner fixed. The width changes by the step distance and
	 * the height by the same proportion, so the aspect ratio is kept.
	 */
	void bindTopRightDrag(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			float downX;
			float downY;

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					this.downX = arg1.getRawX();
					this.downY = arg1.getRawY();
					touchMode = 1;
				} else if ((arg1.getAction() == MotionEvent.ACTION_MOVE)) {
					if ((touchMode == 1) && (!locked)) {
						float width = viewWidth;
						float height = viewHeight;

						float dx = arg1.getRawX() - this.downX;
						float dy = arg1.getRawY() - this.downY;
						float diff = distance(this.downX, this.downY, arg1.getRawX(), arg1.getRawY());

						if ((dx != 0) || (dy != 0)) {
							// A move left or down shrinks the view. Any other non-zero step grows
							// it.
							if ((dx < 0) || (dy > 0)) {
								if ((viewWidth - diff) >= (2 * handleSize)
										&& (viewHeight - diff) >= (2 * handleSize)) {
									width = viewWidth - diff;
									// The height change scales with the aspect ratio. For example,
									// a 200x100 view with diff 10 becomes 190x95.
									height = viewHeight - (viewHeight * diff / viewWidth);

									// Only the top edge moves, by the height change (5 in the
									// example), so the bottom stays where it was. The left edge is
									// not shifted.
									positionY += (diff * viewHeight / viewWidth);
								}
							} else {
								width = viewWidth + diff;
								height = viewHeight + (viewHeight * diff / viewWidth);

								positionY -= (diff * viewHeight / viewWidth);
							}

							downX = arg1.getRawX();
							downY = arg1.getRawY();

							float ratio = width / viewWidth;
							
							imageScale *= ratio;
							imageCenterX *= ratio;
							imageCenterY *= ratio;

							viewWidth = width;
							viewHeight = height;

							updateLayout();
						}
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	/**
	 * Edge resize of the right side only. No position change is needed because the left margin is
	 * unchanged.
	 */
	void bindRightDrag(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			float downX;
			float downY;

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					this.downX = arg1.getRawX();
					this.downY = arg1.getRawY();
					touchMode = 1;
				} else if ((arg1.getAction() == MotionEvent.ACTION_MOVE)) {
					if ((touchMode == 1) && (!locked)) {
						float width = viewWidth;

						float dx = arg1.getRawX() - this.downX;
						// For a step of dx 3 and dy 4, diff is 5, so the width grows by 5 even
						// though the horizontal motion was only 3.
						float diff = distance(this.downX, this.downY, arg1.getRawX(), arg1.getRawY());

						if (dx != 0) {
							if (dx > 0) {
								width = viewWidth + diff;
							} else {
								if (viewWidth - diff >= 2 * handleSize) {
									width = viewWidth - diff;
								}
							}

							this.downX = arg1.getRawX();
							this.downY = arg1.getRawY();

							viewWidth = width;

							updateLayout();
						}
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	/**
	 * The bottom-right handle. Pressing it sets mode 2, which rotates the view and also makes
	 * onDraw paint the red highlight while the finger is down.
	 */
	void bindRotateHandle(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			float startAngle;
			float startRotation;
			float downX;
			float downY;

			public boolean onTouch(View arg0, MotionEvent arg1) {
				float left = arg1.getRawX();
				float top = arg1.getRawY();

				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					this.downX = arg1.getRawX();
					this.downY = arg1.getRawY();

					// atan2(dx, -dy) measured from the view's centre gives 0 degrees straight
					// above it, rising clockwise on screen because y points down. It uses raw
					// screen coordinates against the margin-based centre.
					this.startAngle = (float) Math.toDegrees(Math.atan2(left - (positionX + viewWidth / 2), positionY + viewHeight / 2 - top));
					this.startRotation = rotation;

					touchMode = 2;
				}
				else if ((arg1.getAction() == MotionEvent.ACTION_MOVE)) {
					// Runs only when touchMode is 1 at the moment of a move; this handle's own
					// press sets 2. It would resize with the aspect ratio kept and the top-left
					// corner fixed.
					if ((touchMode == 1) && (!locked)) {
						float width = viewWidth;
						float height = viewHeight;

						float dx = arg1.getRawX() - this.downX;
						float dy = arg1.getRawY() - this.downY;
						float diff = distance(this.downX, this.downY, arg1.getRawX(), arg1.getRawY());

						if ((dx != 0) || (dy != 0)) {
							if ((dx < 0) || (dy < 0)) {
								if (viewWidth - diff >= (2 * handleSize)
										&& viewHeight - diff >= (2 * handleSize)) {
									width = viewWidth - diff;
									height = viewHeight - (viewHeight * diff / viewWidth);
								}
							} else {
								width = viewWidth + diff;
								height = viewHeight + (viewHeight * diff / viewWidth);
							}

							this.downX = arg1.getRawX();
							this.downY = arg1.getRawY();

							float ratio = width / viewWidth;

							imageScale *= ratio;
							imageCenterX *= ratio;
							imageCenterY *= ratio;
							
							viewWidth = width;
							viewHeight = height;

							updateLayout();
						}
					}

					// Rotation follows the change in finger angle since the press, not the
					// absolute angle. Starting straight above the centre (0) and moving to its
					// right (90) adds 90 degrees to the rotation that was in place at the press.
					if ((touchMode == 2) && (!locked)) {
						float currentAngle = (float) Math.toDegrees(Math.atan2(left - (positionX + viewWidth / 2), positionY + viewHeight / 2 - top));

						rotation = currentAngle + this.startRotation - this.startAngle;

						applyRotation(rotation);
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	/**
	 * Edge resize of the bottom side only. The top margin stays, so no position change is needed.
	 */
	void bindBottomDrag(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			float downX;
			float downY;

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					this.downX = arg1.getRawX();
					this.downY = arg1.getRawY();
					touchMode = 1;
				} else if ((arg1.getAction() == MotionEvent.ACTION_MOVE)) {
					if ((touchMode == 1) && (!locked)) {
						float height = viewHeight;

						float dy = arg1.getRawY() - this.downY;
						float diff = distance(this.downX, this.downY, arg1.getRawX(), arg1.getRawY());

						if (dy != 0) {
							if (dy > 0) {
								height = viewHeight + diff;
							} else {
								if ((viewHeight - diff) >= (2 * handleSize)) {

									height = viewHeight - diff;
								}
							}

							this.downX = arg1.getRawX();
							this.downY = arg1.getRawY();

							viewHeight = height;

							updateLayout();
						}
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	/**
	 * Corner resize with the top-right corner fixed. The width changes by the step distance, the
	 * height proportionally, and positionX shifts with the width.
	 */
	void bindBottomLeftDrag(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			float downX;
			float downY;

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					this.downX = arg1.getRawX();
					this.downY = arg1.getRawY();
					touchMode = 1;
				} else if ((arg1.getAction() == MotionEvent.ACTION_MOVE)) {
					if ((touchMode == 1) && (!locked)) {
						float width = viewWidth;
						float height = viewHeight;

						float dx = arg1.getRawX() - this.downX;
						float dy = arg1.getRawY() - this.downY;
						float diff = distance(this.downX, this.downY, arg1.getRawX(), arg1.getRawY());

						if ((dx != 0) || (dy != 0)) {
							// A move right or up shrinks the view. Any other non-zero step grows
							// it.
							if ((dx > 0) || (dy < 0)) {
								if (viewWidth
										- diff >= (handleSize * 2)
										&& viewHeight - diff >= (handleSize * 2)) {
									width = viewWidth - diff;
									height = viewHeight - (viewHeight * diff / viewWidth);

									// Moving the left margin by the width change keeps the right
									// edge in place. The top margin stays, so the top edge is
									// fixed.
									positionX += diff;
								}
							} else {
								width = viewWidth + diff;
								height = viewHeight + (viewHeight * diff / viewWidth);

								positionX -= diff;
							}

							this.downX = arg1.getRawX();
							this.downY = arg1.getRawY();

							float ratio = width / viewWidth;
							
							imageScale *= ratio;
							imageCenterX *= ratio;
							imageCenterY *= ratio;
							
							viewWidth = width;
							viewHeight = height;

							updateLayout();
						}
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	/**
	 * Edge resize of the left side. Its margin moves opposite to the width change, so the right
	 * edge stays fixed.
	 */
	void bindLeftDrag(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			float downX;
			float downY;

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					this.downX = arg1.getRawX();
					this.downY = arg1.getRawY();
					touchMode = 1;
				} else if ((arg1.getAction() == MotionEvent.ACTION_MOVE)) {
					if ((touchMode == 1) && (!locked)) {
						float width = viewWidth;

						float dx = arg1.getRawX() - this.downX;
						float diff = distance(this.downX, this.downY, arg1.getRawX(), arg1.getRawY());

						if (dx != 0) {
							// A move left grows the view and a move right shrinks it, the reverse
							// of the right-edge handle.
							if (dx < 0) {
								width = viewWidth + diff;

								positionX -= diff;
							} else {
								if (viewWidth - diff >= (2 * handleSize)) {
									width = viewWidth - diff;

									positionX += diff;
								}
							}

							this.downX = arg1.getRawX();
							this.downY = arg1.getRawY();

							viewWidth = width;

							updateLayout();
						}
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					touchMode = 0;
				}

				return true;
			}
		});
	}

	/**
	 * Pushes the current size and position into LayoutParams for this view, the inset ImageView
	 * and seven handles. It then fixes the painted image so it still covers the view, and reports
	 * a resize.
	 */
	public void updateLayout() {
		// The top-left handle is not moved because its margins are always 0,0.
		positionFrame(this, positionX, positionY, viewWidth, viewHeight);

		if (this.imageView != null) {
			// The ImageView is inset by half a handle on each side, so the handle circles overlap
			// its edges.
			positionView(this.imageView, this.handleSize / 2, this.handleSize / 2, viewWidth - this.handleSize, viewHeight - this.handleSize);
		}

		if (this.handleTopLeft != null) {
			positionView(this.handleTopMid, viewWidth / 2 - handleSize / 2, 0, handleSize, handleSize);
			positionView(this.handleTopRight, viewWidth - handleSize, 0, handleSize, handleSize);
			positionView(this.handleRightMid, viewWidth - handleSize, viewHeight / 2 - handleSize / 2, handleSize, handleSize);
			positionView(this.handleBottomRight, viewWidth - handleSize, viewHeight - handleSize, handleSize, handleSize);
			positionView(this.handleBottomMid, viewWidth / 2 - handleSize / 2, viewHeight - handleSize, handleSize, handleSize);
			positionView(this.handleBottomLeft, 0, viewHeight - handleSize, handleSize, handleSize);
			positionView(this.handleLeftMid, 0, viewHeight / 2 - handleSize / 2, handleSize, handleSize);
		}

		// Each check below catches an image edge that has come inside the view. It refits the
		// scale to that axis and centres the image. For example, with a view 200 wide, a bitmap
		// 100 wide, scale 1.5 and centre 100, the left edge is at 25 > 0, so the scale becomes 2.0
		// and the centre 100.
		if (bitmap != null) {
			if ((imageCenterX - (bitmap.getWidth() * imageScale) / 2) > 0) {
				imageScale = (viewWidth / (1.0f * bitmap.getWidth()));
				imageCenterX = viewWidth / 2;
			}

			// Same refit when the right edge falls short of the view width.
			if ((imageCenterX + (bitmap.getWidth() * imageScale) / 2) < viewWidth) {
				imageScale = (viewWidth / (1.0f * bitmap.getWidth()));
				imageCenterX = viewWidth / 2;
			}

			// Height checks run after the width checks and can overwrite the scale chosen there.
			if ((imageCenterY - (bitmap.getHeight() * imageScale) / 2) > 0) {
				imageScale = (viewHeight / (1.0f * bitmap.getHeight()));
				imageCenterY = viewHeight / 2;
			}

			if ((imageCenterY + (bitmap.getHeight() * imageScale) / 2) < viewHeight) {
				imageScale = (viewHeight / (1.0f * bitmap.getHeight()));
				imageCenterY = viewHeight / 2;
			}
		}

		// Runs after every handle-driven resize, even when the size did not change.
		if (listener != null) {
			listener.onItemResized(this);
		}
	}

	/**
	 * Makes the eight handles once; later calls do nothing. Corners are red, edge midpoints
	 * yellow, and the bottom-right rotate handle green, which Handle.onDraw uses to add its inner
	 * ring.
	 */
	void createHandles() {
		if (handleTopLeft == null) {
			handleTopLeft = new Handle(getContext());
			handleTopLeft.setFillColor(0xFFFF0000);
			this.positionView(handleTopLeft, 0, 0, handleSize, handleSize);
			this.addView(handleTopLeft);
			bindTopLeftDrag(handleTopLeft);

			handleTopMid = new Handle(getContext());
			handleTopMid.setFillColor(0xFFFFFF00);
			this.positionView(handleTopMid, viewWidth / 2 - handleSize / 2, 0, handleSize, handleSize);
			this.addView(handleTopMid);
			bindTopDrag(handleTopMid);

			handleTopRight = new Handle(getContext());
			handleTopRight.setFillColor(0xFFFF0000);
			this.positionView(handleTopRight, viewWidth - handleSize, 0, handleSize, handleSize);
			this.addView(handleTopRight);
			bindTopRightDrag(handleTopRight);

			handleRightMid = new Handle(getContext());
			handleRightMid.setFillColor(0xFFFFFF00);
			this.positionView(handleRightMid, viewWidth - handleSize, viewHeight / 2 - handleSize, handleSize, handleSize);
			this.addView(handleRightMid);
			bindRightDrag(handleRightMid);

			handleBottomRight = new Handle(getContext());
			handleBottomRight.setFillColor(0xFF00FF00);
			this.positionView(handleBottomRight, viewWidth - handleSize, viewHeight - handleSize, handleSize, handleSize);
			this.addView(handleBottomRight);
			// This corner is wired to rotation, not resizing.
			bindRotateHandle(handleBottomRight);

			handleBottomMid = new Handle(getContext());
			handleBottomMid.setFillColor(0xFFFFFF00);
			this.positionView(handleBottomMid, viewWidth / 2 - handleSize / 2, viewHeight - handleSize, handleSize, handleSize);
			this.addView(handleBottomMid);
			bindBottomDrag(handleBottomMid);

			handleBottomLeft = new Handle(getContext());
			handleBottomLeft.setFillColor(0xFFFF0000);
			this.positionView(handleBottomLeft, 0, viewHeight - handleSize, handleSize, handleSize);
			this.addView(handleBottomLeft);
			bindBottomLeftDrag(handleBottomLeft);

			handleLeftMid = new Handle(getContext());
			handleLeftMid.setFillColor(0xFFFFFF00);
			this.positionView(handleLeftMid, 0, viewHeight / 2 - handleSize / 2, handleSize, handleSize);
			this.addView(handleLeftMid);
			bindLeftDrag(handleLeftMid);
		}
	}

	/**
	 * Expects the handles to exist, that is, createHandles or select has already run.
	 */
	public void setLocked(boolean value) {
		this.locked = value;

		// Grey marks the locked state. Unlocking restores the colours from createHandles, so those
		// two colour sets must stay the same.
		if (this.locked) {
			this.handleTopLeft.setFillColor(0xFF888888);
			this.handleTopMid.setFillColor(0xFF888888);
			this.handleTopRight.setFillColor(0xFF888888);
			this.handleRightMid.setFillColor(0xFF888888);
			this.handleBottomRight.setFillColor(0xFF888888);
			this.handleBottomMid.setFillColor(0xFF888888);
			this.handleBottomLeft.setFillColor(0xFF888888);
			this.handleLeftMid.setFillColor(0xFF888888);
		} else {
			this.handleTopLeft.setFillColor(0xFFFF0000);
			this.handleTopMid.setFillColor(0xFFFFFF00);
			this.handleTopRight.setFillColor(0xFFFF0000);
			this.handleRightMid.setFillColor(0xFFFFFF00);
			this.handleBottomRight.setFillColor(0xFF00FF00);
			this.handleBottomMid.setFillColor(0xFFFFFF00);
			this.handleBottomLeft.setFillColor(0xFFFF0000);
			this.handleLeftMid.setFillColor(0xFFFFFF00);
		}

		invalidate();
	}

	/**
	 * Applies the angle with setRotation on API 11 and later. Older versions use a one-millisecond
	 * RotateAnimation that holds its end state. The stored angle is updated afterwards and a
	 * transform is reported.
	 */
	@SuppressWarnings("deprecation")
	public void applyRotation(float newRotation) {
		if (Build.VERSION.SDK_INT >= 11) {
			this.setRotation(newRotation);
		} else {
			// Built before the field is updated, so the animation starts from the previously
			// stored angle and pivots on the view's centre.
			RotateAnimation anim = new RotateAnimation(this.rotation, newRotation, this.getWidth() / 2, this.getHeight() / 2);

			anim.setDuration(1);
			anim.setFillAfter(true);
			anim.setFillEnabled(false);

			this.setAnimation(anim);
		}

		this.rotation = newRotation;

		if (this.listener != null) {
			this.listener.onItemTransformed(this);
		}
	}

	/**
	 * Moves both the center and the position, then re-lays out the whole sticker.
	 */
	public void moveBy(float xChange, float yChange) {
		this.centerX += xChange;
		this.centerY += yChange;

		this.positionX += xChange;
		this.positionY += yChange;

		// relayout ends in applyRotation, which also calls onItemTransformed, so the listener
		// hears about the move there and again below.
		relayout();

		if (this.listener != null) {
			this.listener.onItemTransformed(this);
		}
	}

	/**
	 * Re-applies LayoutParams from the current fields without the image refit or resize callback
	 * of updateLayout, then re-applies the stored rotation.
	 */
	public void relayout() {
		float width = this.viewWidth;
		float height = this.viewHeight;

		// width equals viewWidth here, so the centring term is zero and left is just positionX;
		// the same holds for top.
		float left = this.positionX + (viewWidth - width) / 2;
		float top = this.positionY + (viewHeight - height) / 2;

		positionFrame(this, left, top, width, height);

		if (this.imageView != null) {
			positionView(this.imageView, this.handleSize / 2, this.handleSize / 2, width - this.handleSize, height - this.handleSize);
		}

		if (this.handleTopLeft != null) {
			positionView(this.handleTopMid, width / 2 - handleSize / 2, 0, handleSize, handleSize);
			positionView(this.handleTopRight, width - handleSize, 0, handleSize, handleSize);
			positionView(this.handleRightMid, width - handleSize, height / 2 - handleSize / 2, handleSize, handleSize);
			positionView(this.handleBottomRight, width - handleSize, height - handleSize, handleSize, handleSize);
			positionView(this.handleBottomMid, width / 2 - handleSize / 2, height - handleSize, handleSize, handleSize);
			positionView(this.handleBottomLeft, 0, height - handleSize, handleSize, handleSize);
			positionView(this.handleLeftMid, 0, height / 2 - handleSize / 2, handleSize, handleSize);
		}

		applyRotation(this.rotation);
	}

	/**
	 * Returns viewId (default -1) instead of the id kept by View, so callers of getId see this
	 * field.
	 */
	@Override
	public int getId() {
		return this.viewId;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	/**
	 * Tests against the laid-out left and top plus the stored size, with edges included. Rotation
	 * is not taken into account.
	 */
	public boolean containsPoint(float x, float y) {
		return ((x >= this.getLeft())
				&& (y >= this.getTop())
				&& (x <= (this.getLeft() + this.viewWidth)) && (y <= (this
				.getTop() + this.viewHeight)));
	}

	/**
	 * A new rotated bitmap replaces the old one; with an ImageView the shown picture turns with
	 * it, otherwise the view redraws it in onDraw.
	 */
	public void rotateBitmap(int rotation) {
		// Without an ImageView the new bitmap is only repainted. The stored bitmap is replaced
		// with a new rotated copy either way.
		if ((this.bitmap != null) && (this.imageView == null)) {
			Matrix mat = new Matrix();
			mat.postRotate(rotation);
			this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), mat, true);

			this.invalidate();
		} else if ((this.bitmap != null) && (this.imageView != null)) {
			Matrix mat = new Matrix();
			mat.postRotate(rotation);
			this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), mat, true);

			// The ImageView gets its own displayed bitmap rotated by the same matrix, not the
			// stored one.
			this.imageView.setImageBitmap(shownBitmap(mat));
		}
	}

	/** The image's shown picture, a filter's or the stored one, under the same matrix. */
	Bitmap shownBitmap(Matrix mat) {
		Bitmap shown = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
		return Bitmap.createBitmap(shown, 0, 0, shown.getWidth(), shown.getHeight(), mat, true);
	}

	/**
	 * Mirrors left to right with a scale of -1 on x. The two branches split the same way as in
	 * rotateBitmap.
	 */
	public void flipHorizontal() {
		if ((this.bitmap != null) && (this.imageView == null)) {
			Matrix matrixX = new Matrix();
			matrixX.setScale(-1.0f, 1.0f);

			this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrixX, true);
			this.invalidate();
		} else {
			if ((this.bitmap != null) && (this.imageView != null)) {
				Matrix matrixX = new Matrix();
				matrixX.setScale(-1.0f, 1.0f);

				this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrixX, true);
				this.imageView.setImageBitmap(shownBitmap(matrixX));
			}
		}
	}

	/**
	 * Mirrors top to bottom with a scale of -1 on y, split the same way as flipHorizontal.
	 */
	public void flipVertical() {
		if ((this.bitmap != null) && (this.imageView == null)) {
			Matrix matrixX = new Matrix();
			matrixX.setScale(1.0f, -1.0f);
			this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrixX, true);
			this.invalidate();
		} else {
			if ((this.bitmap != null) && (this.imageView != null)) {
				Matrix matrixX = new Matrix();
				matrixX.setScale(1.0f, -1.0f);
				this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrixX, true);
				this.imageView.setImageBitmap(shownBitmap(matrixX));
			}
		}
	}

	/**
	 * zoom is a percentage above the smallest scale that fills both dimensions.
	 */
	public void setZoom(int zoom) {
		if (this.bitmap != null) {
			// The larger of the two ratios covers the view. For a view of 300x200 and a bitmap of
			// 600x200 the ratios are 0.5 and 1.0, so the factor is 1.0.
			float factor = Math.max(viewWidth / (1.0f * this.bitmap.getWidth()), viewHeight / (1.0f * this.bitmap.getHeight()));
			// With factor 1.0 and zoom 50, imageScale becomes 1.5. A negative zoom goes below the
			// covering scale.
			this.imageScale = factor + factor * zoom / 100.0f;
			this.invalidate();
		}
	}

	/**
	 * Inverse of setZoom: (1.5 - 1.0) / 0.01 gives 50. The cast truncates, so float error can
	 * return one less. It returns 1 when there is no bitmap.
	 */
	public int getZoom() {
		int result = 1;

		if (this.bitmap != null) {
			float minifier = Math.max(viewWidth / (1.0f * this.bitmap.getWidth()), viewHeight / (1.0f * this.bitmap.getHeight()));
			// Uses the current view size, so a resize after setZoom changes the value reported
			// here.
			result = (int) ((this.imageScale - minifier) / (minifier / 100.0f));
		}

		return result;
	}

	/**
	 * Uses touchMode 2, the same mode the rotate handle sets, so onDraw paints the translucent
	 * highlight.
	 */
	public void setHighlighted(boolean highlighted) {
		if (highlighted) {
			this.touchMode = 2;
		} else {
			this.touchMode = 0;
		}
	}

	/**
	 * Makes this the single selected view and shows its handles. Selecting the view that is
	 * already selected does not reset anything; it only hides a visible loading overlay, except
	 * for TextElement.
	 */
	public void select() {
		if (this == StickerView.selected) {
			if ((LoadingOverlay.current != null) && LoadingOverlay.current.isVisible()) {
				if (!(this instanceof TextElement)) {
					LoadingOverlay.current.hide();
				}
			}
		} else {
			// Handles are created on first selection, so they exist before the visibility calls
			// below.
			if (this.handleTopLeft == null) {
				this.createHandles();
			}

			// The previous view must be deselected before this one is stored, because deselect
			// clears the shared field. Deselecting also unlocks the previous view.
			if (StickerView.selected != null) {
				StickerView.selected.deselect();
			}

			StickerView.selected = this;

			// MaskedImageView instances get their handles hidden rather than shown, and any
			// visible loading overlay is hidden too.
			if ((this.handleTopLeft != null) && !(this instanceof MaskedImageView)) {
				this.handleTopLeft.setVisibility(View.VISIBLE);
				this.handleTopMid.setVisibility(View.VISIBLE);
				this.handleTopRight.setVisibility(View.VISIBLE);
				this.handleRightMid.setVisibility(View.VISIBLE);
				this.handleBottomRight.setVisibility(View.VISIBLE);
				this.handleBottomMid.setVisibility(View.VISIBLE);
				this.handleBottomLeft.setVisibility(View.VISIBLE);
				this.handleLeftMid.setVisibility(View.VISIBLE);
			} else {
				if (this.handleTopLeft != null) {
					this.handleTopLeft.setVisibility(View.GONE);
					this.handleTopMid.setVisibility(View.GONE);
					this.handleTopRight.setVisibility(View.GONE);
					this.handleRightMid.setVisibility(View.GONE);
					this.handleBottomRight.setVisibility(View.GONE);
					this.handleBottomMid.setVisibility(View.GONE);
					this.handleBottomLeft.setVisibility(View.GONE);
					this.handleLeftMid.setVisibility(View.GONE);
				}

				if ((LoadingOverlay.current != null) && LoadingOverlay.current.isVisible()) {
					LoadingOverlay.current.hide();
				}
			}

			if (this.listener != null) {
				this.listener.onItemSelected(this);
			}

			this.invalidate();
		}
	}

	/**
	 * Clears the shared selection whether or not this view was the selected one, hides the handles
	 * and resets the lock and touch mode.
	 */
	public void deselect() {
		StickerView.selected = null;

		if (this.handleTopLeft != null) {
			this.handleTopLeft.setVisibility(View.GONE);
			this.handleTopMid.setVisibility(View.GONE);
			this.handleTopRight.setVisibility(View.GONE);
			this.handleRightMid.setVisibility(View.GONE);
			this.handleBottomRight.setVisibility(View.GONE);
			this.handleBottomMid.setVisibility(View.GONE);
			this.handleBottomLeft.setVisibility(View.GONE);
			this.handleLeftMid.setVisibility(View.GONE);
		}

		if (this.listener != null) {
			this.listener.onItemDeselected(this);
		}

		this.locked = false;
		this.touchMode = 0;
		this.invalidate();
	}

	public boolean isCurrentlySelected() {
		return StickerView.selected == this;
	}

	/**
	 * The float values are truncated to ints, so a width of 199.9 becomes 199. The margins take
	 * the offsets, so the target is placed as a RelativeLayout child.
	 */
	public void positionView(View view, float left, float top, float width, float height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		params.leftMargin = (int) left;
		params.topMargin = (int) top;

		view.setLayoutParams(params);
	}

	/**
	 * Same conversion as positionView; callers use it for this sticker's own placement in its
	 * parent.
	 */
	public void positionFrame(View view, float left, float top, float width, float height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		params.leftMargin = (int) left;
		params.topMargin = (int) top;

		view.setLayoutParams(params);
	}

	/**
	 * Clears the shared selection first when it is this view, so the removed view is no longer
	 * referenced as selected.
	 */
	public void removeFromParent() {
		if (StickerView.selected == this)
			StickerView.selected = null;

		((ViewGroup) this.getParent()).removeView(this);

		// Called after the view has left its parent.
		if (this.listener != null) {
			this.listener.onItemRemoved(this);
		}
	}

	/**
	 * Paint order is the image (or altBitmap), then the mask, then the frame. The border colour is
	 * chosen afterwards, then the selection rectangle and highlight go on top.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Created once and reused. Its stroke colour does not affect bitmaps, which take only its
		// alpha and filtering.
		if (this.borderPaint == null) {
			this.borderPaint = new Paint();
			this.borderPaint.setColor(0xFFFF0000);
			this.borderPaint.setAntiAlias(true);
			this.borderPaint.setStyle(Paint.Style.STROKE);
			this.borderPaint.setStrokeWidth(1 * density);
		}

		// The image is painted here only when there is no ImageView child.
		if ((this.bitmap != null) && (this.imageView == null)) {
			// altBitmap replaces the main image when set; only one of the two is drawn.
			if (this.altBitmap == null) {
				canvas.drawBitmap(
						bitmap,
						new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
						new Rect((int) (imageCenterX - (bitmap.getWidth() * imageScale) / 2), (int) (
								imageCenterY - (bitmap.getHeight() * imageScale) / 2),
								(int) (imageCenterX + (bitmap.getWidth() * imageScale) / 2), (int) (
										imageCenterY + (bitmap.getHeight() * imageScale) / 2)),
								borderPaint);
			}

			// The source rect uses the main bitmap's size, so altBitmap is expected to have the
			// same dimensions.
			if (this.altBitmap != null) {
				canvas.drawBitmap(
						this.altBitmap,
						new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()),
						new Rect((int) (imageCenterX - (bitmap.getWidth() * imageScale) / 2), (int) (
								imageCenterY - (bitmap.getHeight() * imageScale) / 2),
								(int) (imageCenterX + (bitmap.getWidth() * imageScale) / 2), (int) (
										imageCenterY + (bitmap.getHeight() * imageScale) / 2)),
								null);
			}

			// DST_IN keeps the already painted pixels only where the mask is opaque, with the mask
			// stretched over the whole view.
			if (this.maskBitmap != null) {
				this.maskPaint = new Paint();
				this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				canvas.drawBitmap(
						maskBitmap,
						new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
						new Rect(0, 0, (int) viewWidth, (int) viewHeight),
						maskPaint);
			}

			// The frame is stretched over the full view and drawn over the masked image.
			if (this.frameBitmap != null) {
				canvas.drawBitmap(
						frameBitmap,
						new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()),
						new Rect(0, 0, (int) viewWidth, (int) viewHeight),
						borderPaint);
			}
		} else {
			// In this branch the mask is drawn as a plain image, without DST_IN.
			if (this.maskBitmap != null) {
				canvas.drawBitmap(
						maskBitmap,
						new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
						new Rect(0, 0, (int) viewWidth, (int) viewHeight),
						borderPaint);
			}

			if (this.frameBitmap != null) {
				canvas.drawBitmap(
						frameBitmap,
						new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()),
						new Rect(0, 0, (int) viewWidth, (int) viewHeight),
						borderPaint);
			}
		}

		// Set after the bitmaps are drawn, so it only colours the outlines below.
		if (this.locked) {
			this.borderPaint.setColor(0xFF888888);
		} else {
			this.borderPaint.setColor(0xFFFF0000);
		}

		if (this.isCurrentlySelected()) {
			RectF rect = new RectF();
			// Inset by half a handle, so the outline passes through the handle centres.
			rect.set(handleSize / 2, handleSize / 2, viewWidth - handleSize / 2, viewHeight - handleSize / 2);
			canvas.drawRect(rect, borderPaint);
		}

		// Mode 2 comes from the rotate handle or setHighlighted. It draws over the whole view,
		// including the handle area.
		if (this.touchMode == 2) {
			if (this.fillPaint == null) {
				this.fillPaint = new Paint();
				this.fillPaint.setColor(0xFFFF0000);
				this.fillPaint.setStyle(Paint.Style.FILL);
				// Alpha 75 of 255 makes the red fill about 29% opaque.
				this.fillPaint.setAlpha(75);
			}

			RectF rect = new RectF();
			rect.set(0, 0, viewWidth, viewHeight);
			canvas.drawRect(rect, fillPaint);
			canvas.drawRect(rect, borderPaint);
		}
	}

	public void recycleBitmaps() {
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");

		sb.append("}");

		return sb.toString();
	}

	/**
	 * Plain Euclidean distance. The drag listeners use it as the step size, so it never carries a
	 * direction.
	 */
	public float distance(float aX, float aY, float bX, float bY) {
		return (float) Math.sqrt((bX - aX) * (bX - aX) + (bY - aY) * (bY - aY));
	}

	/**
	 * A small round handle. It paints a filled circle, and a black inner ring only while its
	 * colour is the rotate-handle green.
	 */
	class Handle extends View {
		Paint fillPaint = null;
		Paint strokePaint = null;

		public Handle(Context context) {
			super(context);
			this.setWillNotDraw(false);

			this.fillPaint = new Paint();
			this.fillPaint.setColor(0xFFFFFF00);
			this.fillPaint.setStyle(Paint.Style.FILL);

			this.strokePaint = new Paint();
			this.strokePaint.setColor(0xFF000000);
			this.strokePaint.setStyle(Paint.Style.STROKE);
			this.strokePaint.setStrokeWidth(1 * density);
		}

		public void setFillColor(int color) {
			this.fillPaint.setColor(color);
		}

		public void onDraw(Canvas canvas) {
			// The radius is a third of the width, which leaves a margin inside the square view.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 3, fillPaint);

			// The check compares the exact colour value, so a locked rotate handle in grey loses
			// its ring.
			if (this.fillPaint.getColor() == 0xFF00FF00) {
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 4, strokePaint);
			}
		}
	}
}
