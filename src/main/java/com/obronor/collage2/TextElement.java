/*
 * Shows one line of text in a movable CropView box, drawn in two passes: an outline in the border
 * colour, then the fill. It is built either from stored ElementData scaled into the current canvas
 * or from an explicit rectangle. Both constructors install the same touch handling: a drag moves
 * the element, a short tap selects it and a quick second tap calls onTap on the listener. Every
 * change that affects text size calls fitTextSize, which may grow the box's height and lay it out
 * again.
 */
package com.obronor.collage2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.obronor.collage.ElementData;
import com.obronor.lib.widget.SelectableLayout;

public class TextElement extends CropView {
	String text = "TEXT";
	String fontName = "";
	int textColor = Color.BLACK;
	int borderColor = Color.WHITE;
	int borderWidth = 1;
	Paint textPaint = null;

	/**
	 * Event time of the last tap that did not count as a double tap.
	 */
	private long lastTapTime;

	public TextElement(Context context, ElementData element, float factorX, float factorY) {
		super(context);
		viewId = element.id;
		this.text = element.text;
		setWillNotDraw(false);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(72 * SelectableLayout.scale);
		textPaint.setTextAlign(Align.CENTER);

		// The size uses the smaller factor, so the box keeps its aspect ratio, while the centre
		// uses each axis's own factor. E.g. x 100, y 50 and 200×100 with factors 2 and 1.5 give
		// centre (400, 150), size 300×150 and top-left (250, 75).
		float scale = Math.min(factorX, factorY);

		float fw = element.width;
		float fh = element.height;

		offsetX = (element.x + fw / 2) * factorX;
		offsetY = (element.y + fh / 2) * factorY;

		float tw = fw * scale;
		float th = fh * scale;
		this.width = tw;
		this.height = th;
		float tx = offsetX - tw / 2;
		float ty = offsetY - th / 2;
		posX = tx;
		posY = ty;
		placeInFrameLayout(this, tx, ty, tw, th);
		setTextColor(element.color);
		setBorderColor(element.borderColor);
		setBorderWidth(element.borderWidth);
		setFontFromAsset(context, element.fontName);
		// Fitting runs after colour, border and font are set, because the typeface changes the
		// measured widths.
		fitTextSize();
		applyRotation(element.arg);
		setOnTouchListener(new OnTouchListener() {
			float downRawX, downRawY;
			float lastRawX, lastRawY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lastRawX = downRawX = event.getRawX();
					lastRawY = downRawY = event.getRawY();
					// a second tap within 300 ms counts as a double tap
					if ((event.getDownTime() - lastTapTime) < 300) {
						if (listener != null) {
							listener.onTap(TextElement.this, event);
						}
					} else {
						lastTapTime = event.getEventTime();
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Deltas are taken from the last move event, not from the down point, so each
					// step translates by the new movement only.
					float dx = event.getRawX() - lastRawX;
					float dy = event.getRawY() - lastRawY;
					if (dx != 0 || dy != 0) {
						translate(dx, dy);
						lastRawX = event.getRawX();
						lastRawY = event.getRawY();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float d = distance(downRawX, downRawY, event.getRawX(),
							event.getRawY());
					// A release within 3 raw pixels of the down point counts as a tap.
					if (d < 3) {
						select();
					}
				}
				return true;
			}
		});
		updateOffsetLayout();
	}

	public TextElement(Context context, String text, float x, float y,
			float width, float height) {
		super(context);
		this.text = text;

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(72 * SelectableLayout.scale);
		textPaint.setTextAlign(Align.CENTER);

		this.height = height;
		this.width = width;
		float tx = x;
		float ty = y;
		placeInFrameLayout(this, tx, ty, width, height);

		this.posX = tx;
		this.posY = ty;
		offsetX = this.posX + this.width / 2;
		offsetY = this.posY + this.height / 2;

		setOnTouchListener(new OnTouchListener() {
			float downRawX, downRawY;
			float lastRawX, lastRawY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lastRawX = downRawX = event.getRawX();
					lastRawY = downRawY = event.getRawY();
					if ((event.getDownTime() - lastTapTime) < 300) {
						if (listener != null) {
							listener.onTap(TextElement.this, event);
						}
					} else {
						lastTapTime = event.getEventTime();
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float dx = event.getRawX() - lastRawX;
					float dy = event.getRawY() - lastRawY;
					if (dx != 0 || dy != 0) {
						translate(dx, dy);
						lastRawX = event.getRawX();
						lastRawY = event.getRawY();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float d = distance(downRawX, downRawY, event.getRawX(),
							event.getRawY());
					if (d < 3) {
						select();
					}
				}
				return true;
			}
		});
		fitTextSize();
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		// fitTextSize calls super.updateLayout rather than this override, so refitting here does
		// not recurse.
		fitTextSize();
	}

	public void setText(String text) {
		// Strings are compared by reference, so an equal string held in a new object still refits
		// and redraws.
		if (this.text != text) {
			this.text = text;
			fitTextSize();
			invalidate();
		}
	}

	public void setTypeface(Typeface tf) {
		textPaint.setTypeface(tf);
		fitTextSize();
		invalidate();
	}

	public void setTypefaceWithName(Typeface tf, String fontName) {
		this.fontName = fontName;
		setTypeface(tf);
	}

	public void setFontFromAsset(Context context, String fontName) {
		this.fontName = fontName;
		// A null or empty name keeps the current typeface but still overwrites fontName.
		if (fontName != null && !fontName.equals("")) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					fontName);
			setTypefaceWithName(tf, fontName);
		}
	}

	public void setTextColor(int color) {
		textColor = color;
		fitTextSize();
		invalidate();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		fitTextSize();
		invalidate();
	}

	public String getText() {
		return text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (borderWidth > 0) {
			textPaint.setColor(borderColor);
			// The stroke width is scaled by density for the border pass; the fill pass afterwards
			// resets width and style.
			textPaint.setStrokeWidth(borderWidth * density);
			textPaint.setStyle(Style.STROKE);
			drawText(canvas, 0, 0, width, height);
		}
		textPaint.setColor(textColor);
		textPaint.setStrokeWidth(0);
		textPaint.setStyle(Style.FILL);
		drawText(canvas, 0, 0, width, height);
		super.onDraw(canvas);
	}

	void drawText(Canvas canvas, float x, float y, float w, float h) {
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		int textHeight = bounds.bottom - bounds.top;
		// Align.CENTER centres the text on x. The baseline sits half the measured text height
		// below the box centre: height 100 and bounds height 40 give a baseline at y 70.
		canvas.drawText(text, x + w / 2, y + h / 2 + textHeight / 2, textPaint);

	}

	void fitTextSize() {
		// Measures at size 100 and scales linearly so the text spans 80% of the box width, capped
		// at 100 × density. A width of 300 with a measured width of 250 gives 0.8 × 300 × 100 /
		// 250 = 96. Empty text measures 0 and keeps size 100.
		textPaint.setTextSize(100);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int fontWidth = bounds.right - bounds.left;
		if (fontWidth != 0) {
			float newFontSize = (0.8f * width * 100) / fontWidth;
			if (newFontSize > 100 * density)
				newFontSize = 100 * density;
			textPaint.setTextSize(newFontSize);
		}
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// If the text then fills more than 80% of the height, the box grows to 1.2 times the text
		// height and is laid out again; this step never shrinks the box.
		if (bounds.height() > 0.8f * height) {
			height = 1.2f * bounds.height();
			super.updateLayout();
		}
	}

	@Override
	public String toString() {
		// Backslashes and quotes in the text and font name are escaped, so the JSON stays valid.
		StringBuffer sb = new StringBuffer("");
		sb.append("{");
		sb.append("\"type\":").append("2");
		sb.append(",\"id\":").append(viewId);
		sb.append(",\"text\":\"").append(String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
		sb.append(",\"fontname\":\"").append(String.valueOf(fontName).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
		sb.append(",\"color\":").append(textColor);
		sb.append(",\"bcolor\":").append(borderColor);
		sb.append(",\"bwidth\":").append(borderWidth);
		// Position and size are truncated to ints, so posX 12.9 is written as 12.
		sb.append(",\"x\":").append((int) posX);
		sb.append(",\"y\":").append((int) posY);
		sb.append(",\"width\":").append((int) width);
		sb.append(",\"height\":").append((int) height);
		sb.append(",\"arg\":").append((int) rotation);
		sb.append("}");
		return sb.toString();
	}
}
