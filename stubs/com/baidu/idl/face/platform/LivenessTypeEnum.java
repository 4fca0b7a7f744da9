package com.baidu.idl.face.platform;

/** Stand-in for the offline face SDK (it can't be had here): the liveness actions. */
public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight
}
