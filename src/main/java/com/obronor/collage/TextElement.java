/*
 * Draws one line of text centred in a sticker box, first as a borderColor outline stroke and then
 * as a textColor fill. fitText ties the font size to the box: it aims for 80% of the width, caps
 * the size, and grows the box height when the text is too tall. One constructor builds the element
 * from an explicit box, the other from stored ElementData scaled to the page. Both attach the same
 * touch handler for dragging, double taps and taps. toString writes the element back as JSON under
 * the ElementData keys, with type 2.
 */
package com.obronor.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.obronor.lib.widget.SelectableLayout;

public class TextElement extends StickerView {
    String text = "TEXT";
    String fontName = "";
    int textColor = Color.BLACK;
    int borderColor = Color.WHITE;
    /**
     * onDraw multiplies this by density. A value of 0 draws no outline.
     */
    int borderWidth = 1;
    Paint textPaint = null;

    /**
     * Refits and redraws unless the very same String object is passed again.
     */
    public void setText(String text_) {
        if(text != text_) {
            text = text_;

            fitText();

            invalidate();
        }
    }

    /**
     * Glyph widths change with the typeface, so the text is refitted. textPaint must already
     * exist.
     */
    public void setTypeface(Typeface tf) {
        textPaint.setTypeface(tf);

        fitText();

        invalidate();
    }

    public void setTypefaceWithName(Typeface tf, String fontName_) {
        fontName = fontName_;
        setTypeface(tf);
    }

    /**
     * Stores the name even when it is null or empty, but loads a typeface only for a non-empty
     * name. The name is read as a path in the app's assets, and Typeface.createFromAsset throws if
     * the asset is missing.
     */
    public void loadFont(Context ctx, String fontName_) {
        fontName = fontName_;
        if (fontName_!=  null && !fontName_.equals("")) {
            Typeface type = Typeface.createFromAsset(ctx.getAssets(),
                    fontName_);
            setTypefaceWithName(type, fontName_);
        }
    }

    public void setTextColor(int color) {
        textColor = color;

        fitText();

        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;

        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;

        fitText();

        invalidate();
    }

    public String getText() {
        return text;
    }

    public TextElement(Context context, String text_, float positionX_,
                       float positionY_, float width_, float height_) {
        super(context);

        text = text_;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        // Provisional size; the fitText call at the end of the constructor replaces it.
        textPaint.setTextSize(72 * SelectableLayout.scale);
        textPaint.setTextAlign(Paint.Align.CENTER);

        viewHeight = height_;
        viewWidth = width_;
        positionFrame(this, positionX_, positionY_, width_, height_);

        positionX = positionX_;
        positionY = positionY_;

        // centerX and centerY store the centre: a view at x=10 with width 200 gets centerX 110.
        centerX = positionX + viewWidth / 2;
        centerY = positionY + viewHeight / 2;

        // Uses raw screen coordinates, so moving the view does not shift the reference point under
        // the finger.
        setOnTouchListener(new OnTouchListener() {
            float lastX;
            float lastY;
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    // A down within 300 ms of the last recorded down is a double tap, and that
                    // second down does not update lastTapTime. Example: downs at 1000, 1200 and
                    // 1400 ms give one double tap, and the third down is recorded as a new first
                    // tap.
                    if (event.getDownTime() - lastTapTime < 300) {
                        if (listener != null) {
                            listener.onDoubleTap(TextElement.this, event);
                        }
                    } else {
                        lastTapTime = event.getEventTime();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    // The reference point advances only when the finger moved, so each step moves
                    // the view by the change since the last move.
                    if (dx != 0 || dy != 0) {
                        moveBy(dx, dy);

                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release less than 3 away from the down point counts as a tap and selects
                    // the element.
                    if (distance(downX, downY, event.getRawX(), event.getRawY()) < 3) {
                        select();
                    }
                }
                return true;
            }
        });

        fitText();
    }

    /**
     * Time of the last down that did not count as a double tap, read and written by the touch
     * handler.
     */
    private long lastTapTime;

    @Override
    public void updateLayout() {
        super.updateLayout();

        fitText();
    }

    public TextElement(Context context, ElementData elementData,
                       float xscale, float yscale) {
        super(context);

        // Enables onDraw for this view, so the text is painted.
        setWillNotDraw(false);

        viewId = elementData.id;
        text = elementData.text;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(72 * SelectableLayout.scale);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Both sides use the smaller scale so the box keeps its aspect ratio, while the centre is
        // scaled per axis. Example: x 100, width 200, xscale 0.5 and yscale 0.4 give centreX 100,
        // width 80 and positionX 60.
        float scale = Math.min(xscale, yscale);
        float reqWidth = elementData.width;
        float reqHeight = elementData.height;
        float positionX_ = (elementData.x + reqWidth / 2) * xscale;
        float positionY_ = (elementData.y + reqHeight / 2) * yscale;
        float width_ = reqWidth * scale;
        float height_ = reqHeight * scale;

        viewHeight = height_;
        viewWidth = width_;

        centerX = positionX_;
        centerY = positionY_;

        this.positionX = centerX - viewWidth / 2;
        this.positionY = centerY - viewHeight / 2;

        positionFrame(this, positionX, positionY, viewWidth, viewHeight);

        // Each setter refits the text. The font is loaded last, so the final fit uses its glyphs.
        setTextColor(elementData.color);
        setBorderColor(elementData.borderColor);
        setBorderWidth(elementData.borderWidth);
        loadFont(context, elementData.fontName);

        fitText();

        // arg holds the stored rotation, the same value toString writes back as arg.
        applyRotation(elementData.arg);

        setOnTouchListener(new OnTouchListener() {
            float lastX;
            float lastY;
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    if (event.getDownTime() - lastTapTime < 300) {
                        if (listener != null) {
                            listener.onDoubleTap(TextElement.this, event);
                        }
                    } else {
                        lastTapTime = event.getEventTime();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    if (dx != 0 || dy != 0) {
                        moveBy(dx, dy);

                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (distance(downX, downY, event.getRawX(), event.getRawY()) < 3) {
                        select();
                    }
                }
                return true;
            }
        });

        relayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline pass comes first. The stroke straddles each glyph edge, and the fill drawn
        // next covers its inner half, leaving about borderWidth * density / 2 of border outside
        // the letters.
        if (borderWidth > 0) {
            textPaint.setColor(borderColor);
            textPaint.setStrokeWidth(borderWidth * density);
            textPaint.setStyle(Paint.Style.STROKE);

            drawText(canvas, 0, 0, viewWidth, viewHeight);
        }

        textPaint.setColor(textColor);
        // Resets the paint so the fill pass does not use the outline's stroke settings.
        textPaint.setStrokeWidth(0);
        textPaint.setStyle(Paint.Style.FILL);

        drawText(canvas, 0, 0, viewWidth, viewHeight);

        super.onDraw(canvas);
    }

    /**
     * Places the baseline half the text's bounds height below the box centre; Align.CENTER handles
     * the horizontal centring. Example: a height of 100 and bounds from -40 to 0 give a baseline
     * at 70.
     */
    void drawText(Canvas canvas, float res_x, float res_y, float res_w,
                  float res_h) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        float textx = res_x + res_w / 2;
        float texty = res_y + res_h / 2 + (bounds.bottom - bounds.top) / 2;

        canvas.drawText(text, textx, texty, textPaint);
    }

    /**
     * Measures the text at size 100 and scales the size linearly to 80% of the view width.
     * Example: width 300 aims at 240, so text 480 wide at size 100 gets size 50. The size is
     * capped at 100 * density, and empty text measures 0 and stays at size 100.
     */
    void fitText() {
        float defaultTextSize = 100;

        textPaint.setTextSize(defaultTextSize);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int measuredWidth = bounds.right - bounds.left;

        if (measuredWidth != 0) {
            float targetWidth = viewWidth * 0.8f;
            float idealSize = targetWidth * defaultTextSize / measuredWidth;

            if (idealSize > defaultTextSize * density) {
                idealSize = defaultTextSize * density;
            }

            textPaint.setTextSize(idealSize);
        }

        // Remeasures at the final size before the height check.
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // Text taller than 80% of the box grows the box to 1.2 times the text height.
        // super.updateLayout is called rather than this class's override, which would call fitText
        // again.
        if (bounds.height() > viewHeight * 0.8f) {
            viewHeight = bounds.height() * 1.2f;

            super.updateLayout();
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("");
        sb.append("{");
        sb.append("\"type\":").append(2);
        sb.append(",\"id\":").append(viewId);
        // Backslashes and quotes in the text and font name are escaped, so the JSON stays valid.
        sb.append(",\"text\":\"").append(String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
        sb.append(",\"fontname\":\"").append(String.valueOf(fontName).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
        sb.append(",\"color\":").append(textColor);
        sb.append(",\"bcolor\":").append(borderColor);
        sb.append(",\"bwidth\":").append(borderWidth);
        // x and y are the box's top-left corner, truncated to ints. The ElementData constructor
        // reads them back the same way when it computes the centre.
        sb.append(",\"x\":").append((int) positionX);
        sb.append(",\"y\":").append((int) positionY);
        sb.append(",\"width\":").append((int) viewWidth);
        sb.append(",\"height\":").append((int) viewHeight);
        sb.append(",\"arg\":").append((int) rotation);
        sb.append("}");

        return sb.toString();
    }
}
