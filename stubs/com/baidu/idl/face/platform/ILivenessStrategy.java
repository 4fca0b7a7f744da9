package com.baidu.idl.face.platform;

import android.graphics.Rect;

import java.util.List;

/** Stand-in for the offline face SDK (it can't be had here): liveness actions on preview frames. */
public interface ILivenessStrategy {
    void setPreviewDegree(int degree);

    void setLivenessStrategySoundEnable(boolean enable);

    void setLivenessStrategyConfig(List<LivenessTypeEnum> livenessList, Rect previewRect, Rect detectRect, ILivenessStrategyCallback callback);

    void livenessStrategy(byte[] imageData);

    void reset();
}
