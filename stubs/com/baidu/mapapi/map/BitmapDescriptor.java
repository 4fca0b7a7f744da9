package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for the walking-navigation map engine (it can't be had here): a marker's icon. */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
