package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.FaceExtInfo;

/** Stand-in for the offline face SDK (it can't be had here): the SDK's hooks into a liveness screen's views. */
public interface ILivenessViewCallback {
    void animStop();

    void setCurrentLiveType(LivenessTypeEnum type);

    void setFaceInfo(FaceExtInfo faceInfo);

    void viewReset();
}
