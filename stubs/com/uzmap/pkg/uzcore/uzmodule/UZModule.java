package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the APICloud engine's module base class (the engine can't be had here): a module
 * lives on one page, in the Activity that shows it.
 */
public class UZModule {
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Activity activity() {
        return (Activity) mWebView.getContext();
    }

    public void startActivity(Intent intent) {
        activity().startActivity(intent);
    }

    /**
     * The view goes into the page at the given params. The page here neither scrolls nor has
     * frames, so fixedOn, fixed and needVerScroll change nothing.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed, boolean needVerScroll) {
        mWebView.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        mWebView.removeView(view);
    }
}
