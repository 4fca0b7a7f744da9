package com.baidu.platform.comapi.wnplatform;

/** Stand-in for the walking-navigation map engine (it can't be had here): the walk-nav state, of which the overlays read the display mode. */
public class a_2 {
    private static final a_2 instance = new a_2();

    private int mode;

    public static a_2 a() {
        return instance;
    }

    /** The display mode, which the host sets. */
    public void a(int mode) {
        this.mode = mode;
    }

    public int h() {
        return mode;
    }
}
