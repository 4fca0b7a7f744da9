package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.walknavi.b_2;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the walking-navigation map engine (it can't be had here): a set of markers on one map view. */
public class ItemizedOverlay {
    private final b_2.MapView mapView;
    private final List<MarkerOptions> items = new ArrayList<>();

    /** The default marker is never drawn here: every marker that the overlays add has its own icon. */
    public ItemizedOverlay(Drawable defaultMarker, b_2.MapView mapView) {
        this.mapView = mapView;
    }

    public void addItem(MarkerOptions item) {
        items.add(item);
        mapView.markers.add(item);
    }

    public void removeAll() {
        mapView.markers.removeAll(items);
        items.clear();
    }
}
