package com.baidu.idl.face.platform;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the offline face SDK (it can't be had here): timeouts in milliseconds, the default
 * actions, and the tip text registered for each status.
 */
public class FaceEnvironment {
    public static int TIME_LIVENESS_MODULE = 15000;
    public static int TIME_TIPS_REPEAT = 5000;
    public static final List<LivenessTypeEnum> livenessTypeDefaultList = Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth);

    private static final Map<FaceStatusNewEnum, Integer> tipsIds = new EnumMap<>(FaceStatusNewEnum.class);

    public static void setTipsId(FaceStatusNewEnum status, int resId) {
        tipsIds.put(status, resId);
    }

    public static int getTipsId(FaceStatusNewEnum status) {
        return tipsIds.get(status);
    }
}
