package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the APICloud engine's page view (the engine can't be had here): a plain layout
 * that holds the views a module inserts into the page.
 */
public class UZWebView extends RelativeLayout {

    public UZWebView(Context context) {
        super(context);
    }
}
