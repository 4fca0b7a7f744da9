package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for the walking-navigation map engine (it can't be had here): makes icons from bitmaps. */
public class BitmapDescriptorFactory {

    /** The bitmap is copied, as the view whose drawing cache it may be can draw over it later. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
