package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

/**
 * Stand-in for the offline face SDK (it can't be had here): the one instance that keeps the
 * config and the app's context, runs the licence check and hands out strategies.
 */
public class FaceSDKManager {
    private static final FaceSDKManager instance = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();
    private Context context;

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }

    Context getContext() {
        return context;
    }

    /** No licence server can be reached here, so the licence check always refuses. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        this.context = context;
        // The SDK answers initSuccess for a good licence; this stub always answers initFailure
        // with code -1 and never reads licenseId.
        callback.initFailure(-1, "licence refused: " + licenseFileName);
    }

    public IDetectStrategy getDetectStrategyModule() {
        return new FrameStrategy(false);
    }

    /** The stand-in draws nothing, so it has no use for the view callback. */
    public ILivenessStrategy getLivenessStrategyModule(ILivenessViewCallback viewCallback) {
        return new FrameStrategy(true);
    }
}
