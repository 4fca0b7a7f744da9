package com.baidu.idl.face.platform.utils;

import android.os.Build;

/** Stand-in for the offline face SDK (it can't be had here): Android version checks. */
public class APIUtils {
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
