package com.baidu.idl.face.platform.listener;

/** Stand-in for the offline face SDK (it can't be had here): the licence check's answer. */
public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
