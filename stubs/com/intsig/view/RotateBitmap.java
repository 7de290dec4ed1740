/*
 * Stand-in for com.intsig.view.RotateBitmap of the image engine's crop views (outside code that
 * can't be had): a bitmap with the clockwise turn, in degrees, at which ImageEditView shows it.
 */
package com.intsig.view;

import android.graphics.Bitmap;

public class RotateBitmap {

    public final Bitmap bitmap;
    public final int rotation;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }
}
