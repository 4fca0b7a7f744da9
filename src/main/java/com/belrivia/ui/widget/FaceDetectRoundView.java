/*
 * Works out the detection square that the SDK is given, from the screen width and the preview
 * size.
 */
package com.belrivia.ui.widget;

import android.graphics.Rect;

/**
 * 检测圆框：屏幕中央的检测圆
 */
public class FaceDetectRoundView {
    // 圆的半径占屏幕宽度的比例
    public static final float RADIUS_RATIO = 0.33f;

    /**
     * The square round the screen's detection circle, in the coordinates of the turned preview
     * (previewHeight wide, previewWidth high), which fills the screen's width.
     */
    public static Rect getPreviewDetectRect(int displayWidth, int previewHeight, int previewWidth) {
        float scale = (float) previewHeight / displayWidth;
        // Because scale is previewHeight/displayWidth, the screen width cancels out and the radius
        // is about 0.33 of previewHeight: with a 640x480 preview and a 1080 screen,
        // (int)(1080*0.33*0.444) = 158.
        int radius = (int) (displayWidth * RADIUS_RATIO * scale);
        int centerX = previewHeight / 2;
        int centerY = previewWidth / 2;
        return new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }
}
