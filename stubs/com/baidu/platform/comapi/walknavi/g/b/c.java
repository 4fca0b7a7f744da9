package com.baidu.platform.comapi.walknavi.g.b;

import com.baidu.mapapi.walknavi.model.RouteGuideKind;

/** Stand-in for the walking-navigation map engine (it can't be had here): the two images of each route-guide kind, framework drawables as plain placeholders. */
public class c {
    private static final int[][] IMAGES = {
            {android.R.drawable.arrow_up_float, android.R.drawable.arrow_down_float},
            {android.R.drawable.ic_media_previous, android.R.drawable.ic_media_rew},
            {android.R.drawable.ic_media_next, android.R.drawable.ic_media_ff},
            {android.R.drawable.arrow_down_float, android.R.drawable.arrow_up_float},
    };

    /** {up, down} image ids of the kind. */
    public static int[] a(RouteGuideKind kind) {
        return IMAGES[kind.ordinal()];
    }
}
