package com.baidu.idl.face.platform.model;

/** Stand-in for the offline face SDK (it can't be had here): one image, as Base64 of a JPEG. */
public class ImageInfo {
    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
