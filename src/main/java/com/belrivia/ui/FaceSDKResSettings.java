/*
 * Maps five SDK statuses to this app's string resources through FaceEnvironment.
 * FaceDetectActivity calls this in onCreate, before any frame builds a strategy that could show
 * these tips.
 */
package com.belrivia.ui;

import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.belrivia.zybaiduface.R;

/**
 * 注册SDK各状态的提示文字
 */
public class FaceSDKResSettings {

    public static void initializeResId() {
        FaceEnvironment.setTipsId(FaceStatusNewEnum.OK, R.string.detect_face_in);
        FaceEnvironment.setTipsId(FaceStatusNewEnum.DetectRemindCodeTooDark, R.string.detect_low_light);
        FaceEnvironment.setTipsId(FaceStatusNewEnum.DetectRemindCodeTooBright, R.string.detect_high_light);
        FaceEnvironment.setTipsId(FaceStatusNewEnum.FaceLivenessActionComplete, R.string.liveness_action_done);
        FaceEnvironment.setTipsId(FaceStatusNewEnum.DetectRemindCodeTimeout, R.string.detect_timeout);
    }
}
