/*
 * Reports the outcome of liveness capture back to the calling module. On success with
 * mIsCompletion set, it stores the cropped image, the source image and each action image from
 * base64ImageMap. They are saved either as files, under fixed names or in a chosen folder, or as
 * base64 text, depending on the module's options. All of them are gathered into one JSON object
 * and sent as the callback result. A timeout sends a failure message, and any other status leaves
 * the screen open.
 */
package com.belrivia.zybaiduface;

import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.belrivia.ui.FaceLivenessActivity;
import com.belrivia.ui.utils.ImageSaveUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集界面继承类，实现采集完成回调
 */

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> bestImageMap, int currentLiveness) {
        super.onLivenessCompletion(status, message, base64ImageMap, bestImageMap, currentLiveness);

        // TODO: 如界面不需要展示结果，则可直接调用 onBackPressed() 返回

       if (status == FaceStatusNewEnum.OK && mIsCompletion) { // 检测成功
            JSONObject json = new JSONObject();
            // This stays the crop's base64 text when the "base64" option is true.
            String filePathUrl = mCropBmpStr;
           String filePath = T.activityModule.optString("filePath", "");
           boolean isTobase64 = T.activityModule.optBoolean("base64");
           try {
               if (!isTobase64) {
                   if (filePath.equals("")) {
                       filePathUrl = ImageSaveUtil.saveCameraBitmap(T.activityModule.getContext(), T.base64ToBitmap(mCropBmpStr), "liveness.jpg");
                   } else {
                       filePath = new File(T.activityModule.makeRealPath(filePath)).getPath() + File.separator;
                       File fileDir = new File(filePath);
                       // The target folder is created if missing, and the files go inside it:
                       // "/a/b" and "/a/b/" both give "/a/b/liveness.jpg".
                       if (!fileDir.exists()) {
                           fileDir.mkdirs();
                       }
                       filePathUrl = ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(), T.base64ToBitmap(mCropBmpStr), filePath + "liveness.jpg");
                   }
               }
               // The source image goes into the crop's folder as livenessSrc.jpg, found by cutting
               // the crop path at its last "/".
               Object obj = (!isTobase64 ? ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(), T.base64ToBitmap(mSrcBmpStr), filePathUrl.substring(0, filePathUrl.lastIndexOf("/")) + "/livenessSrc.jpg") : mSrcBmpStr);
               json.put("srcPath", obj);
               // bestimage0 holds the same crop path or base64 that was saved above.
               json.put("bestimage0", filePathUrl);

               List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(base64ImageMap.entrySet());
               for (Map.Entry<String, ImageInfo> entry : list) {
                   // Each key must contain "_". The second segment, lowercased, names the entry,
                   // so a key such as "A_Bc_1" gives "bc", saved as "bc.jpg" or stored under "bc".
                   String keyName = entry.getKey().split("_")[1].toLowerCase();
                   if (!isTobase64) {
                       // With no folder option, the image is saved under keyName.jpg. Otherwise it
                       // goes inside the folder built above, which already ends in a separator.
                       obj = (filePath.equals("") ? ImageSaveUtil.saveCameraBitmap(T.activityModule.getContext(), T.base64ToBitmap(entry.getValue().getBase64()), keyName + ".jpg") : ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(), T.base64ToBitmap(entry.getValue().getBase64()), filePath + keyName + ".jpg"));
                       json.put(keyName, obj);
                   } else
                   json.put(keyName, entry.getValue().getBase64());
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
           // This overload passes json as the result, so the callback is {"status": true,
           // "result": {...}} with every image entry nested under "result".
           T.moduleCallBack(T.activityModule, true,  json, true);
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
