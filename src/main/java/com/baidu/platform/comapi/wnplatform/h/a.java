/*
 * Builds a map overlay of route-guide markers. The public batch method clears the overlay, then
 * for each point packs the coordinates and two image resource ids into one reused Bundle and
 * passes it to the single-marker method. That method turns the Bundle into a LatLng and an icon
 * made by inflating and drawing a layout. The one instance is made through a holder class, and its
 * context, view and image fields are overwritten on each render, so they only refer to the last
 * marker drawn. Rendering casts the context to Activity, so any other context gives no markers.
 */
package com.baidu.platform.comapi.wnplatform.h;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.baidu.platform.comapi.walknavi.b_2;
import com.uichatbox.R;

public class a extends ItemizedOverlay {
    private ImageView downImage;
    private android.content.Context context;
    private View markerView;
    private ImageView upImage;

    /**
     * The holder class is loaded on the first call to b(), so the single instance is created then,
     * once, under the JVM's class-initialisation locking.
     */
    private static class Holder {
        static final a INSTANCE = new a();
    }

    public static a b() {
        return Holder.INSTANCE;
    }

    private a() {
        super(null, b_2.a().J().a());
    }

    /**
     * ys and indexs must be at least as long as xs, or the loop throws. The int coordinates are
     * widened to doubles when stored.
     */
    public void a(android.content.Context context, int[] xs, int[] ys, int[] indexs) {
        this.context = context;
        // One Bundle is reused for every point; each pass rewrites all four keys before the
        // single-marker call, so no value from an earlier point is read.
        Bundle bundle = new Bundle();
        // Clearing first makes each call replace the previous marker set instead of adding to it.
        removeAll();
        for (int i = 0; i < xs.length; i++) {
            bundle.putDouble("x", xs[i]);
            bundle.putDouble("y", ys[i]);
            int index = indexs[i];
            // Indexes at or past the number of RouteGuideKind values are skipped without a marker;
            // a negative index would throw.
            if (index < RouteGuideKind.values().length) {
                int[] resIds = com.baidu.platform.comapi.walknavi.g.b.c.a(RouteGuideKind.values()[index]);
                // The first id goes to the upper image and the second to the lower one in the
                // marker layout.
                bundle.putInt("upResId", resIds[0]);
                bundle.putInt("downResId", resIds[1]);
                a(context, bundle);
            }
        }
    }

    public void a(android.content.Context context, Bundle bundle) {
        double x = bundle.getDouble("x");
        double y = bundle.getDouble("y");
        int upResId = bundle.getInt("upResId");
        int downResId = bundle.getInt("downResId");
        // LatLng takes latitude first, so y is the latitude and x the longitude: x=116, y=39 gives
        // LatLng(39, 116).
        LatLng point = new LatLng(y, x);
        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor bitmapDescriptor = renderMarker(context, upResId, downResId);
        // A null icon means rendering failed, and that point is left off the map.
        if (bitmapDescriptor != null) {
            markerOptions.icon(bitmapDescriptor);
            markerOptions.position(point);
            addItem(markerOptions);
        }
    }

    // Renders the marker layout into a bitmap; returns null if that fails
    private BitmapDescriptor renderMarker(android.content.Context context, int upResId, int downResId) {
        try {
            LayoutInflater localLayoutInflater = ((Activity) context).getLayoutInflater();
            this.markerView = localLayoutInflater.inflate(R.layout.wn_route_guide_marker, null);
            this.upImage = this.markerView.findViewById(R.id.forever);
            this.upImage.setImageResource(upResId);
            this.downImage = this.markerView.findViewById(com.lg0351.jiuye.R.id.gesture_progress);
            this.downImage.setImageResource(downResId);
            this.markerView.setDrawingCacheEnabled(true);
            // Measuring with UNSPECIFIED lets the view take its natural size. Laying it out at
            // that size is what gives the drawing cache something to capture.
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
