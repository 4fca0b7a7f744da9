/*
 * Runs the same camera screen as the detect activity, but overrides process so that frames go to
 * the SDK's liveness strategy instead. That strategy gets the action list from the shared face
 * config. Completion is passed on to onDetectCompletion, so the same OK check and best-image
 * picking apply.
 */
package com.belrivia.ui;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.ILivenessStrategy;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * 活体检测界面：与采集界面同样的预览，每一帧交给SDK的活体策略，按设置的动作列表完成
 */
public class FaceLivenessActivity extends FaceDetectActivity implements ILivenessStrategyCallback {

    // 活体检测接口
    protected ILivenessStrategy mILivenessStrategy;

    @Override
    protected void onPause() {
        // super releases the camera and drops the unused detect strategy first. The liveness
        // strategy is then reset and nulled, so the next resume builds it again with new rects.
        super.onPause();
        if (mILivenessStrategy != null) {
            mILivenessStrategy.reset();
            mILivenessStrategy = null;
        }
    }

    /** This screen draws no SDK views, so the strategy gets no view callback. */
    @Override
    protected void process(byte[] data) {
        if (mILivenessStrategy == null) {
            mILivenessStrategy = FaceSDKManager.getInstance().getLivenessStrategyModule(null);
            mILivenessStrategy.setLivenessStrategySoundEnable(FaceSDKManager.getInstance().getFaceConfig().isSound());
            // The action list is read only when the strategy is built, so changing it later takes
            // effect only after a pause.
            mILivenessStrategy.setLivenessStrategyConfig(FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList(),
                    mPreviewRect, mDetectRect, this);
        }
        mILivenessStrategy.livenessStrategy(data);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> bestImageMap, int currentLiveness) {
        // currentLiveness is dropped; only the status and the two image maps go on.
        onDetectCompletion(status, message, base64ImageMap, bestImageMap);
    }
}
