package com.baidu.platform.comapi.walknavi;

import com.baidu.mapapi.map.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the walking-navigation map engine (it can't be had here): the engine's one instance and the map view that the overlays draw on. */
public class b_2 {
    private static final b_2 instance = new b_2();

    private final MapLayer mapLayer = new MapLayer();

    public static b_2 a() {
        return instance;
    }

    public MapLayer J() {
        return mapLayer;
    }

    /** The engine's map layer, holding its map view. */
    public static class MapLayer {
        private final MapView mapView = new MapView();

        public MapView a() {
            return mapView;
        }
    }

    /** The map view: the markers that it shows, in the order they were added. */
    public static class MapView {
        public final List<MarkerOptions> markers = new ArrayList<>();
    }
}
