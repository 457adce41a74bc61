package com.belraro.wildlifephotography.editor;

import android.graphics.Bitmap;

/**
 * Bitmaps shared by the gallery screens.
 */
public class CommonResources {

    /** The framed photo, snapshot of the gallery screen. */
    public static Bitmap lastcreateimage;

    /** The photo picked from the gallery. */
    public static Bitmap bmA;
}
