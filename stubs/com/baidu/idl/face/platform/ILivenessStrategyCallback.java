package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/** Stand-in for the offline face SDK (it can't be had here): where liveness reports. */
public interface ILivenessStrategyCallback {
    void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64CropImageMap, HashMap<String, ImageInfo> base64OriginalImageMap, int currentLiveness);
}
