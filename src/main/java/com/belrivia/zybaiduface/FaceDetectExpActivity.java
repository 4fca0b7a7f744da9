/*
 * Reports the outcome of face capture back to the calling module. On success with mIsCompletion
 * set, it either saves the cropped and source images as files or keeps them as base64, depending
 * on the module's options. It then sends the result through T.moduleCallBack and closes. A timeout
 * sends a failure message instead. Any other status leaves the screen open.
 */
package com.belrivia.zybaiduface;

import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.belrivia.ui.FaceDetectActivity;
import com.belrivia.ui.utils.ImageSaveUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集界面继承类，实现采集完成回调
 */

public class FaceDetectExpActivity extends FaceDetectActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageMap,
                                   HashMap<String, ImageInfo> bestImageMap) {
        super.onDetectCompletion(status, message, base64ImageMap, bestImageMap);

        // TODO: 如界面不需要展示结果，则可直接调用 onBackPressed() 返回

       if (status == FaceStatusNewEnum.OK && mIsCompletion) { // 检测成功
            JSONObject json = new JSONObject();
            // The result starts as the cropped image's base64 text and is kept that way when the
            // "base64" option is true.
            String filePathUrl = mCropBmpStr;
           String filePath = T.activityModule.optString("filePath", "");
           boolean isTobase64 = T.activityModule.optBoolean("base64");
           try {
               if (!isTobase64) {
                   // With no "filePath" option, the crop is saved under the fixed name detect.jpg.
                   // Otherwise the option is resolved by makeRealPath and used as the full target
                   // path.
                   if (filePath.equals("")) {
                       filePathUrl = ImageSaveUtil.saveCameraBitmap(T.activityModule.getContext(), T.base64ToBitmap(mCropBmpStr), "detect.jpg");
                   } else {
                       filePath = T.activityModule.makeRealPath(filePath);
                       filePathUrl = ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(), T.base64ToBitmap(mCropBmpStr), filePath);
                   }
               }
               // The source image is saved in the same folder as the crop: "/x/y/detect.jpg" gives
               // "/x/y/detectSrc.jpg". In base64 mode, srcPath holds the source base64 text
               // instead.
               Object obj = (!isTobase64 ? ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(), T.base64ToBitmap(mSrcBmpStr), filePathUrl.substring(0, filePathUrl.lastIndexOf("/")) + "/detectSrc.jpg") : mSrcBmpStr);
               json.put("srcPath", obj);
           } catch (JSONException e) {
               e.printStackTrace();
           }
            // The crop path or base64 becomes "result", and json's srcPath is merged into the top
            // level of the callback object.
            T.moduleCallBack(T.activityModule, true, filePathUrl, json, true);
            finish();
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
           T.moduleCallBack(T.activityModule, false, "采集超时");
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
