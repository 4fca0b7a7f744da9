package com.baidu.idl.face.platform.model;

/** Stand-in for the offline face SDK (it can't be had here): a found face's details, of which the module reads none. */
public class FaceExtInfo {
}
