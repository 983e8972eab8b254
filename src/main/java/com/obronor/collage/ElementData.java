/*
 * One collage element as kept in JSON and mapped through Gson keys. ShapeElement writes type 1 and
 * TextElement writes type 2. arg carries the element's rotation. maskBitmap and frameBitmap have
 * no key annotation.
 */
package com.obronor.collage;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class ElementData {
    @SerializedName("type")
    public int type;
    @SerializedName("id")
    public int id;
    @SerializedName("idframe")
    public int frameId;
    @SerializedName("idmask")
    public int maskId;
    @SerializedName("x")
    public int x;
    @SerializedName("y")
    public int y;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("arg")
    public int arg;
    @SerializedName("text")
    public String text;
    @SerializedName("fontname")
    public String fontName;
    @SerializedName("color")
    public int color;
    @SerializedName("bcolor")
    public int borderColor;
    @SerializedName("bwidth")
    public int borderWidth;
    public Bitmap maskBitmap;
    public Bitmap frameBitmap;
}
