package com.baidu.platform.comapi.wnplatform.d;

import android.util.Log;

/** Stand-in for the walking-navigation map engine (it can't be had here): its log. */
public class a {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
