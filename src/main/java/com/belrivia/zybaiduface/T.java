/*
 * Links the host module framework to the face capture screens. It keeps the application and the
 * current module context in static fields, which the capture activities read for options and use
 * to report results. Those activities read options from activityModule, so it must be set before a
 * capture finishes. The callback helpers all funnel into one builder that wraps a status, an
 * optional result and optional extra keys. A base64 helper turns captured image text into a
 * Bitmap.
 */
package com.belrivia.zybaiduface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此module是作为uzmap模块和百度人脸识别交互的中间文件
 */
public class T extends ApplicationDelegate {
    private static Application app;
    public static UZModuleContext activityModule;

    public static Application getApplication() {
        return app;
    }

    private void setApplication(Application application) {
        app = application;
    }


    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    public static int widthPixels;
    public static int heightPixels;


    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        // The application is stored when the host creates the app, so getApplication returns null
        // before then.
        setApplication((Application) context.getApplicationContext());
    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo appInfo) {
    }

    @Override
    public void onActivityPause(Activity activity, AppInfo appInfo) {
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo appInfo) {
    }

    /**
     * Copies every key of json2 into json1, replacing any key already there. Only "result" is
     * copied as a nested object; if it is not an object, putOpt gets null and json1's "result"
     * stays unchanged. Every other value is copied as a string, so {"n": 5} adds "n": "5".
     */
    public static JSONObject combineJson(JSONObject json1, JSONObject json2) throws JSONException {
        Iterator<String> it = json2.keys();

        while (it.hasNext()) {
            String key = it.next();

            if (key.equals("result"))
                json1.putOpt(key, json2.optJSONObject(key));
            else
                json1.put(key, json2.optString(key));
        }

        return json1;
    }

    /**
     * The overloads differ only in what they fill in: missing json is null, and missing clean is
     * true.
     */
    public static void moduleCallBack(UZModuleContext context, boolean status, Object result, JSONObject json, boolean clean) {
        moduleCallBackExamples(context, status, result, json, clean);
    }

    public static void moduleCallBack(UZModuleContext context, boolean status, Object result, boolean clean) {
        moduleCallBackExamples(context, status, result, null, clean);
    }

    public static void moduleCallBack(UZModuleContext context, boolean status, Object result) {
        moduleCallBackExamples(context, status, result, null, true);
    }

    public static void moduleCallBack(UZModuleContext context, boolean status) {
        moduleCallBackExamples(context, status, null, null, true);
    }

    /**
     * A null context means nothing is sent. If building the JSON throws, the error is printed and
     * no callback is made.
     */
    private static void moduleCallBackExamples(UZModuleContext context, boolean status, Object result, JSONObject json, boolean clean) {
        if (context == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            if (result != null) {
                jsonObject.put("result", result);
            }
            if (json != null) {

                // Merged keys overwrite the ones set above, so json can replace "status" with a
                // string or add keys such as "srcPath".
                combineJson(jsonObject, json);
            }
            context.success(jsonObject, clean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null; a null argument becomes a new empty object.
     */
    public static JSONObject ConversionJSON(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }

        return json;
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed text. decodeByteArray returns
        // null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public boolean supportMulti() {
        return false;
    }
}
