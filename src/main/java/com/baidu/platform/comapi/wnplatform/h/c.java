/*
 * Builds a map overlay of labelled point markers. The public batch method clears the overlay, then
 * for each point writes x, y and index into one reused Bundle and calls the private single-marker
 * method. That method logs the point and renders an inflated label layout into a bitmap icon. The
 * instance is created lazily through a holder class, and its view fields keep only the last
 * rendered marker. Unlike the route-guide overlay, no index is filtered out here, so a point is
 * dropped only when rendering fails, for example when the context is not an Activity.
 */
package com.baidu.platform.comapi.wnplatform.h;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.lg0351.jiuye.R;

public class c extends ItemizedOverlay {
    private Context context;
    private View markerView;
    private ImageView labelImage;
    private TextView labelText;

    /**
     * The instance is built on the first call to b(), through class initialisation of this holder.
     */
    private static class Holder {
        static final c INSTANCE = new c();
    }

    public static c b() {
        return Holder.INSTANCE;
    }

    private c() {
        super(null, b_2.a().J().a());
    }

    /**
     * ys and indexs must be at least as long as xs. Each call first removes all existing items, so
     * the overlay shows only this batch.
     */
    public void a(Context context, int[] xs, int[] ys, int[] indexs) {
        this.context = context;
        // The Bundle is reused across points; x, y and index are all rewritten before each use.
        Bundle bundle = new Bundle();
        removeAll();
        for (int i = 0; i < xs.length; i++) {
            bundle.putDouble("x", xs[i]);
            bundle.putDouble("y", ys[i]);
            int index = indexs[i];
            bundle.putInt("index", index);
            a(context, bundle);
        }
    }

    private void a(Context context, Bundle bundle) {
        double x = bundle.getDouble("x");
        double y = bundle.getDouble("y");
        int index = bundle.getInt("index");
        com.baidu.platform.comapi.wnplatform.d.a.a("tag", "addItem:lng:" + x + "lat:" + y + "index:" + index);

        // Latitude comes from y and longitude from x.
        LatLng point = new LatLng(y, x);
        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor bitmapDescriptor = renderMarker(context, index);
        // If rendering fails, the point is skipped rather than added with no icon.
        if (bitmapDescriptor != null) {
            markerOptions.icon(bitmapDescriptor);
            markerOptions.position(point);
            addItem(markerOptions);
        }
    }

    // Renders the marker layout into a bitmap; returns null if that fails
    private BitmapDescriptor renderMarker(Context context, int index) {
        try {
            LayoutInflater localLayoutInflater = ((Activity) context).getLayoutInflater();
            this.markerView = localLayoutInflater.inflate(R.layout.wn_label_marker, null);
            this.labelText = markerView.findViewById(R.id.fn_return_scan_result);
            this.labelImage = markerView.findViewById(R.id.fn_restart_preview);
            // When a_2.a().h() returns 2, the label shows the index number (index 3 gives "3"); in
            // any other case, every marker shows the same fixed character.
            if (a_2.a().h() == 2) {
                this.labelText.setText("" + index);
            } else {
                this.labelText.setText("途");
            }
            this.markerView.setDrawingCacheEnabled(true);
            // The view must be measured at its natural size and laid out before buildDrawingCache,
            // or the cache would be empty.
            this.markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            this.markerView
                    .layout(0, 0, this.markerView.getMeasuredWidth(), this.markerView.getMeasuredHeight());
            this.markerView.buildDrawingCache();
            return BitmapDescriptorFactory.fromBitmap(this.markerView.getDrawingCache());
        } catch (Exception e) {
            return null;
        }
    }
}
