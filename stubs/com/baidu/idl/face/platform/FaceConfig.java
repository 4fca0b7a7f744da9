/*
 * Keeps each setting in a plain field with no range checks; in this stub only the brightness
 * range, sound, action list and random order can be read back.
 */
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Stand-in for the offline face SDK (it can't be had here): the settings that the module writes. The
 * stand-in's strategies use the brightness range, the action list and its random order.
 */
public class FaceConfig {
    private int minFaceSize, headPitchValue, headYawValue, headRollValue, cacheImageNum, cropHeight, cropWidth;
    private float notFaceValue, blurnessValue, brightnessValue, brightnessMaxValue, occlusionValue, eyeClosedValue, maskValue, scale, enlargeRatio;
    private boolean openOnline, openMask, sound, livenessRandom;
    private List<LivenessTypeEnum> livenessTypeList;

    public void setMinFaceSize(int v) { minFaceSize = v; }
    public void setNotFaceValue(float v) { notFaceValue = v; }
    public void setBlurnessValue(float v) { blurnessValue = v; }
    public void setBrightnessValue(float v) { brightnessValue = v; }
    public float getBrightnessValue() { return brightnessValue; }
    public void setBrightnessMaxValue(float v) { brightnessMaxValue = v; }
    public float getBrightnessMaxValue() { return brightnessMaxValue; }
    public void setOcclusionValue(float v) { occlusionValue = v; }
    public void setHeadPitchValue(int v) { headPitchValue = v; }
    public void setHeadYawValue(int v) { headYawValue = v; }
    public void setHeadRollValue(int v) { headRollValue = v; }
    public void setEyeClosedValue(float v) { eyeClosedValue = v; }
    public void setCacheImageNum(int v) { cacheImageNum = v; }
    public void setOpenOnline(boolean v) { openOnline = v; }
    public void setOpenMask(boolean v) { openMask = v; }
    public void setMaskValue(float v) { maskValue = v; }
    public void setScale(float v) { scale = v; }
    public void setCropHeight(int v) { cropHeight = v; }
    public void setCropWidth(int v) { cropWidth = v; }
    public void setEnlargeRatio(float v) { enlargeRatio = v; }
    public void setSound(boolean v) { sound = v; }
    public boolean isSound() { return sound; }
    public void setLivenessTypeList(List<LivenessTypeEnum> v) { livenessTypeList = v; }
    public List<LivenessTypeEnum> getLivenessTypeList() { return livenessTypeList; }
    public void setLivenessRandom(boolean v) { livenessRandom = v; }
    public boolean isLivenessRandom() { return livenessRandom; }
}
