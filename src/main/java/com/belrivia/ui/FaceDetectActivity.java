/*
 * Shows the front camera's preview full screen and hands every frame to the SDK's detect strategy
 * until it reports OK, then keeps the highest-scoring crop and source images as Base64. onResume
 * opens the camera, picks a preview size close to the screen and works out the turned preview
 * rectangle and the detection square. process builds the strategy from those two rectangles on the
 * first frame. onPause releases the camera and drops the strategy, so the next resume builds both
 * again. Once the completion callback sets mIsCompletion, later frames no longer reach the
 * strategy.
 */
package com.belrivia.ui;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.IDetectStrategy;
import com.baidu.idl.face.platform.IDetectStrategyCallback;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.belrivia.ui.utils.CameraPreviewUtils;
import com.belrivia.ui.utils.CameraUtils;
import com.belrivia.ui.widget.FaceDetectRoundView;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸采集界面：前置摄像头预览，每一帧交给SDK的检测策略
 */
public class FaceDetectActivity extends Activity implements Camera.PreviewCallback, IDetectStrategyCallback {

    // 截取人脸抠图Base64
    protected String mCropBmpStr;
    // 截取人脸原图Base64
    protected String mSrcBmpStr;
    // 是否检测完成
    protected volatile boolean mIsCompletion = false;

    protected Camera mCamera;
    protected SurfaceView mSurfaceView;
    // 相机预览参数，宽高为转向后的预览
    protected Rect mPreviewRect = new Rect();
    // 检测区域
    protected Rect mDetectRect;
    // 人脸检测接口
    protected IDetectStrategy mIDetectStrategy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tips are registered here, before any frame can build a strategy that might show them.
        FaceSDKResSettings.initializeResId();
        mSurfaceView = new SurfaceView(this);
        setContentView(mSurfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays 0 when no camera faces front; if several do, the loop keeps the last one.
        int cameraId = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        mCamera = Camera.open(cameraId);
        Camera.Parameters params = mCamera.getParameters();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Point size = CameraPreviewUtils.getBestPreview(params, new Point(dm.widthPixels, dm.heightPixels));
        params.setPreviewSize(size.x, size.y);
        mCamera.setParameters(params);
        // Width and height are swapped for the upright screen: a 640x480 preview becomes a rect
        // 480 wide and 640 high.
        mPreviewRect.set(0, 0, size.y, size.x);
        // The preview height goes in as the width, to match the turned rect; with a 640x480
        // preview this is a square of radius 158 centred at (240, 320).
        mDetectRect = FaceDetectRoundView.getPreviewDetectRect(dm.widthPixels, size.y, size.x);
        try {
            // An IOException is only printed, and the preview is started anyway.
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The callback is set before startPreview, so the first frame already reaches
        // onPreviewFrame.
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is nulled after release, so nothing later uses a released camera.
        CameraUtils.releaseCamera(mCamera);
        mCamera = null;
        if (mIDetectStrategy != null) {
            // Reset and nulled so the first frame after the next resume builds a fresh strategy
            // with that resume's rects.
            mIDetectStrategy.reset();
            mIDetectStrategy = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Nothing shown here clears mIsCompletion, so after one completion frames stay ignored for
        // this activity's life, even across pause and resume.
        if (!mIsCompletion) {
            process(data);
        }
    }

    /** Builds the strategy on the first frame, once the preview size is known, then hands it the frame. */
    protected void process(byte[] data) {
        if (mIDetectStrategy == null) {
            // The sound flag and config are set before the first detectStrategy call; a later
            // change to the config's sound does not reach this strategy until it is rebuilt.
            mIDetectStrategy = FaceSDKManager.getInstance().getDetectStrategyModule();
            mIDetectStrategy.setDetectStrategySoundEnable(FaceSDKManager.getInstance().getFaceConfig().isSound());
            mIDetectStrategy.setDetectStrategyConfig(mPreviewRect, mDetectRect, this);
        }
        mIDetectStrategy.detectStrategy(data);
    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageMap,
                                   HashMap<String, ImageInfo> bestImageMap) {
        // Any status other than OK leaves the images unset, and frames keep flowing to the
        // strategy.
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
            mCropBmpStr = best(base64ImageMap);
            mSrcBmpStr = best(bestImageMap);
        }
    }

    /** The image whose key ends in the highest score: keys are "<n>_<name>_<score>". */
    static String best(HashMap<String, ImageInfo> images) {
        // The score is the third "_" part of the key: "1_Mouth_0.9" gives 0.9, which beats 0.85
        // and 0.7. An empty map makes Collections.max throw NoSuchElementException, and a key with
        // fewer than three parts throws ArrayIndexOutOfBoundsException.
        return Collections.max(images.entrySet(), (o1, o2) -> Float.compare(
                Float.parseFloat(o1.getKey().split("_")[2]), Float.parseFloat(o2.getKey().split("_")[2]))).getValue().getBase64();
    }
}
