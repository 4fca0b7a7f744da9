/*
 * Picks a camera preview size for a wanted screen size, scoring each supported size.
 */
package com.belrivia.ui.utils;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * 预览尺寸选择
 */
public class CameraPreviewUtils {

    /**
     * The supported preview size nearest to the wanted one, which is given upright and turned here
     * to the camera's landscape (320x480 is sought as 480x320). A wanted size that isn't positive
     * (-1 is MATCH_PARENT) takes the largest size.
     */
    public static Point getBestPreview(Camera.Parameters parameters, Point wanted) {
        Point best = null;
        long bestScore = Long.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // For 320x480 wanted, the score is |w-480|+|h-320|: 320x240 scores 160+80 = 240 and
            // 640x480 scores 320, so 320x240 wins.
            long score = wanted.x > 0 && wanted.y > 0
                    ? Math.abs(size.width - wanted.y) + Math.abs(size.height - wanted.x)
                    : -(long) size.width * size.height;
            // The comparison is strict, so on a tie the earlier size in the list is kept.
            if (score < bestScore) {
                bestScore = score;
                best = new Point(size.width, size.height);
            }
        }
        // Null when the camera offers no sizes.
        return best;
    }
}
