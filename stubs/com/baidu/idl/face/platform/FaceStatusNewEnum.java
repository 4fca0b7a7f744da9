package com.baidu.idl.face.platform;

/** Stand-in for the offline face SDK (it can't be had here): the statuses that its strategies report. */
public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTooDark,
    DetectRemindCodeTooBright,
    FaceLivenessActionComplete,
    DetectRemindCodeTimeout
}
