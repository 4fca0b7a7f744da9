package com.baidu.idl.face.platform;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Base64;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the offline face SDK's strategies (it can't be had here). It finds no face: a frame
 * is good when the mean luminance of its Y plane inside the detect rect lies in the config's
 * brightness range. Detection succeeds on the first good frame; liveness counts one action done
 * for each good frame and succeeds after the last. Without success within
 * FaceEnvironment.TIME_LIVENESS_MODULE ms of the first frame, it times out.
 */
public class FrameStrategy implements IDetectStrategy, ILivenessStrategy {
    private final boolean liveness;
    private final HashMap<String, ImageInfo> crops = new HashMap<>();
    private Rect previewRect;
    private Rect detectRect;
    private IDetectStrategyCallback detectCallback;
    private ILivenessStrategyCallback livenessCallback;
    private List<LivenessTypeEnum> actions;
    private boolean soundEnable;
    private long startTime = -1;
    private boolean finished;

    FrameStrategy(boolean liveness) {
        this.liveness = liveness;
    }

    /** The frame is measured as it comes from the camera, whatever the preview's turn. */
    @Override
    public void setPreviewDegree(int degree) {
    }

    @Override
    public void setDetectStrategySoundEnable(boolean enable) {
        soundEnable = enable;
    }

    @Override
    public void setLivenessStrategySoundEnable(boolean enable) {
        soundEnable = enable;
    }

    /** Whether the tips would be spoken; the stand-in has no voice of its own. */
    public boolean isSoundEnable() {
        return soundEnable;
    }

    @Override
    public void setDetectStrategyConfig(Rect previewRect, Rect detectRect, IDetectStrategyCallback callback) {
        this.previewRect = previewRect;
        this.detectRect = detectRect;
        detectCallback = callback;
    }

    @Override
    public void setLivenessStrategyConfig(List<LivenessTypeEnum> livenessList, Rect previewRect, Rect detectRect, ILivenessStrategyCallback callback) {
        this.previewRect = previewRect;
        this.detectRect = detectRect;
        livenessCallback = callback;
        actions = new ArrayList<>(livenessList);
        if (FaceSDKManager.getInstance().getFaceConfig().isLivenessRandom()) {
            Collections.shuffle(actions);
        }
    }

    @Override
    public void detectStrategy(byte[] imageData) {
        process(imageData);
    }

    @Override
    public void livenessStrategy(byte[] imageData) {
        process(imageData);
    }

    @Override
    public void reset() {
        crops.clear();
        startTime = -1;
        finished = false;
    }

    private void process(byte[] frame) {
        if (finished) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        if (now - startTime > FaceEnvironment.TIME_LIVENESS_MODULE) {
            finished = true;
            report(FaceStatusNewEnum.DetectRemindCodeTimeout, null, null);
            return;
        }
        // The module hands the preview rect turned: the frame is its height wide and its width high.
        int width = previewRect.height();
        int height = previewRect.width();
        Rect area = new Rect(detectRect);
        if (!area.intersect(0, 0, width, height)) {
            area.set(0, 0, width, height);
        }
        long sum = 0;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                sum += frame[y * width + x] & 0xff;
            }
        }
        float brightness = (float) sum / (area.width() * area.height());
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        if (brightness < config.getBrightnessValue()) {
            report(FaceStatusNewEnum.DetectRemindCodeTooDark, null, null);
            return;
        }
        if (brightness > config.getBrightnessMaxValue()) {
            report(FaceStatusNewEnum.DetectRemindCodeTooBright, null, null);
            return;
        }
        String score = "_" + brightness / 255;
        String action = liveness ? actions.get(crops.size()).name() : "crop";
        crops.put(crops.size() + "_" + action + score, jpeg(frame, width, height, area));
        if (liveness) {
            report(FaceStatusNewEnum.FaceLivenessActionComplete, null, null);
            if (crops.size() < actions.size()) {
                return;
            }
        }
        HashMap<String, ImageInfo> sources = new HashMap<>();
        sources.put("0_src" + score, jpeg(frame, width, height, new Rect(0, 0, width, height)));
        finished = true;
        report(FaceStatusNewEnum.OK, crops, sources);
    }

    /** The area of the NV21 frame as Base64 of a JPEG. */
    private static ImageInfo jpeg(byte[] frame, int width, int height, Rect area) {
        int[] pixels = new int[area.width() * area.height()];
        int i = 0;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                int uv = width * height + y / 2 * width + (x & ~1);
                float luma = 1.164f * ((frame[y * width + x] & 0xff) - 16);
                int v = (frame[uv] & 0xff) - 128;
                int u = (frame[uv + 1] & 0xff) - 128;
                pixels[i++] = Color.rgb(clamp(luma + 1.596f * v), clamp(luma - 0.813f * v - 0.391f * u), clamp(luma + 2.018f * u));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, area.width(), area.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return new ImageInfo(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, (int) value));
    }

    private void report(FaceStatusNewEnum status, HashMap<String, ImageInfo> crops, HashMap<String, ImageInfo> sources) {
        String message = FaceSDKManager.getInstance().getContext().getString(FaceEnvironment.getTipsId(status));
        if (liveness) {
            livenessCallback.onLivenessCompletion(status, message, crops, sources, this.crops.size());
        } else {
            detectCallback.onDetectCompletion(status, message, crops, sources);
        }
    }
}
