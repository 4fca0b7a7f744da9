/*
 * Checks the two picking rules under Robolectric: best image by score in the key, and preview size
 * by nearness to the turned wanted size.
 */
package com.belrivia.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.hardware.Camera;

import com.baidu.idl.face.platform.model.ImageInfo;
import com.belrivia.ui.utils.CameraPreviewUtils;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the capture screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CaptureRulesTest {

    @Test
    public void bestImageHasTheHighestScore() {
        HashMap<String, ImageInfo> images = new HashMap<>();
        images.put("0_Eye_0.7", new ImageInfo("seven"));
        images.put("1_Mouth_0.9", new ImageInfo("nine"));
        images.put("2_HeadUp_0.85", new ImageInfo("eight"));
        // The scores parse as 0.7, 0.9 and 0.85, so the 0.9 entry wins.
        assertEquals("nine", FaceDetectActivity.best(images));
    }

    @Test
    public void bestPreviewIsTheNearestTurnedSizeOrTheLargest() {
        Camera.Parameters params = Camera.open(0).getParameters();
        // Of the camera's 320x240 and 640x480, the first scores 240 against 320 for the wanted
        // 320x480; with (-1, -1), the largest area, 640x480, is taken.
        assertEquals(new Point(320, 240), CameraPreviewUtils.getBestPreview(params, new Point(320, 480)));
        assertEquals(new Point(640, 480), CameraPreviewUtils.getBestPreview(params, new Point(-1, -1)));
    }
}
