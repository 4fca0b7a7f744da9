/*
 * Wraps Camera.release so that a failed release is only printed; callers such as onPause null
 * their own reference afterwards.
 */
package com.belrivia.ui.utils;

import android.hardware.Camera;

/**
 * 相机工具
 */
public class CameraUtils {

    /** Releases the camera; a null camera, or one that fails to release, is left as it is. */
    public static void releaseCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        try {
            camera.release();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
