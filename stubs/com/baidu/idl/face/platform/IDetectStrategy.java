package com.baidu.idl.face.platform;

import android.graphics.Rect;

/** Stand-in for the offline face SDK (it can't be had here): face detection on preview frames. */
public interface IDetectStrategy {
    void setPreviewDegree(int degree);

    void setDetectStrategySoundEnable(boolean enable);

    void setDetectStrategyConfig(Rect previewRect, Rect detectRect, IDetectStrategyCallback callback);

    void detectStrategy(byte[] imageData);

    void reset();
}
