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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.walknavi.b_2;
import com.uichatbox.R;

/**
 * Marker overlay with one shared instance; each batch of points replaces the markers from the
 * previous batch.
 */
public class a extends ItemizedOverlay {
    private ImageView d;
    private android.content.Context e;
    private View b;
    private ImageView c_3;

    /**
     * Holder class: the instance is created on the first call to b(), and class loading runs that
     * creation only once.
     */
    private static class a_2 {
        static final a a = new a();
    }

    public static a b() {
        return a_2.a;
    }

    private a() {
        super(null, b_2.a().J().a());
    }

    /**
     * ys and indexs must be at least as long as xs. x becomes longitude and y latitude. An index
     * at or past the RouteGuideKind count is skipped, so that point gets no marker.
     */
    public void a(android.content.Context context, int[] xs, int[] ys, int[] indexs) {
        this.e = context;
        // One bundle is reused for every point; each key is overwritten before each add.
        Bundle bundle = new Bundle();
        // Clearing first means each call shows only the new set.
        removeAll();
        for (int i = 0; i < xs.length; i++) {
            bundle.putDouble("x", (double) xs[i]);
            bundle.putDouble("y", (double) ys[i]);
            int index = indexs[i];
            if (index < RouteGuideKind.values().length) {
                int[] resIds = com.baidu.platform.comapi.walknavi.g.b.c.a(RouteGuideKind.values()[index]);
                bundle.putInt("upResId", resIds[0]);
                bundle.putInt("downResId", resIds[1]);
                a(context, bundle);
            }
        }
    }

    public void a(android.content.Context context, Bundle bundle) {
        double x = bundle.getDouble("x");
        double y = bundle.getDouble("y");
        GeoPoint geoPoint = new GeoPoint(y, x);
        int upResId = bundle.getInt("upResId");
        int downResId = bundle.getInt("downResId");
        LatLng point = new LatLng(y, x);
        MarkerOptions ooA = new MarkerOptions();
        BitmapDescriptor bitmapDescriptor = a(context, upResId, downResId);
        // If rendering fails, no marker is added rather than one without an icon.
        if (bitmapDescriptor != null) {
            ooA.icon(bitmapDescriptor);
            ooA.position(point);
            addItem(ooA);
        }
    }

    // Renders the marker layout into a bitmap; returns null if that fails
    private BitmapDescriptor a(android.content.Context context, int upResId, int downResId) {
        try {
            // context must be an Activity; any other type fails the cast and yields null.
            LayoutInflater localLayoutInflater = ((Activity) context).getLayoutInflater();
            this.b = localLayoutInflater.inflate(2130903056, null);
            this.c_3 = (ImageView) this.b.findViewById(R.id.forever);
            this.c_3.setImageResource(upResId);
            this.d = (ImageView) this.b.findViewById(com.lg0351.jiuye.R.id.gesture_progress);
            this.d.setImageResource(downResId);
            this.b.setDrawingCacheEnabled(true);
            // UNSPECIFIED lets the layout take its natural size. Measure and layout must come
            // before buildDrawingCache, or the view has no bounds to draw.
            this.b.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            this.b
                    .layout(0, 0, this.b.getMeasuredWidth(), this.b.getMeasuredHeight());
            this.b.buildDrawingCache();
            return BitmapDescriptorFactory.fromBitmap(this.b.getDrawingCache());
        } catch (Exception e) {
            return null;
        }
    }
}
