package com.belraro.wildlifephotography.editor;

import android.graphics.Bitmap;

/**
 * State handed between the screens of one edit.
 */
public class AppConstant {

    /** True when the edit started from the camera, false from the gallery. */
    public static boolean IsCamera = false;

    /** The finished edit, shown and saved by the Save screen. */
    public static Bitmap doneBit;

    public static int[] stickerArray = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
            R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6};
}
