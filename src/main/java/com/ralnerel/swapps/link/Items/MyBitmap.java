/*
 * Wraps a Bitmap and, when built from a Context, a 320 by 320 ARGB_8888 bitmap with a Canvas on
 * it. The translate, rotate and draw methods act on that canvas.
 */
package com.ralnerel.swapps.link.Items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class MyBitmap {
    Bitmap mybitmap;

    Canvas canvas;

    public MyBitmap(Bitmap newimage) {
        this.mybitmap = newimage;
    }

    /**
     * Only this constructor creates canvas, so the translate, rotate and draw methods need an
     * instance built this way.
     */
    public MyBitmap(Context context) {
        Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
        mybitmap = Bitmap.createBitmap(320, 320, mConfig);
        canvas = new Canvas(mybitmap);
    }

    public Bitmap getBitmap() {
        return mybitmap;
    }

    /**
     * Transforms accumulate on the canvas and affect every later draw, so they must come before
     * the drawing they should move. For example, rotate(angle, 160, 160) turns about the bitmap's
     * centre.
     */
    public void translate(float width, float height) {
        canvas.translate(width, height);
    }

    public void rotate(float angle) {
        canvas.rotate(angle);
    }

    public void rotate(float angle, float x, float y) {
        canvas.rotate(angle, x, y);
    }

    public void drawText(String txt, float x, float y, Paint textpaint) {
        canvas.drawText(txt, x, y, textpaint);
    }

    public void draw(Drawable theimage) {
        theimage.draw(canvas);
    }

    /**
     * After recycle the pixels are released, so the bitmap must not be drawn to or displayed.
     */
    public void recycle() {
        mybitmap.recycle();
    }
}
