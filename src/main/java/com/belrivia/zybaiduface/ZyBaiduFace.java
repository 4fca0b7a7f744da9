/*
 * Connects the face SDK to a UZModule script host. jsmethod_init fills the SDK's shared FaceConfig
 * from options and initializes it. The helper methods convert between image files and Base64, and
 * faceDetect and faceLive start separate activities. jsmethod_openRectface instead embeds a
 * SurfaceView in the current window, opens a camera and feeds each preview frame to a detect or
 * liveness strategy that is built on the first frame. The completion callbacks pick the
 * best-scored crop and original images, save them or keep them as Base64, pass the result to
 * T.moduleCallBack with the context stored in T.activityModule, and stop the preview. openRectface
 * sets the shared state that startPreview, stopPreview and the callbacks read, and mIsCompletion
 * blocks further frames after a result until the next openRectface.
 */
package com.belrivia.zybaiduface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.IDetectStrategy;
import com.baidu.idl.face.platform.IDetectStrategyCallback;
import com.baidu.idl.face.platform.ILivenessStrategy;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.ILivenessViewCallback;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.utils.APIUtils;
import com.belrivia.ui.FaceSDKResSettings;
import com.belrivia.ui.utils.Base64RequestBody;
import com.belrivia.ui.utils.CameraPreviewUtils;
import com.belrivia.ui.utils.CameraUtils;
import com.belrivia.ui.utils.ImageSaveUtil;
import com.belrivia.ui.utils.VolumeUtils;
import com.belrivia.ui.widget.FaceDetectRoundView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the camera, surface, volume and strategy callbacks itself, so one instance
 * receives preview frames, surface size changes, volume changes and both kinds of completion. All
 * rect-capture state lives in these fields, and openRectface closes any earlier session before it
 * starts a new one.
 */
public class ZyBaiduFace extends UZModule implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.ErrorCallback
        , VolumeUtils.VolumeCallback, IDetectStrategyCallback, ILivenessStrategyCallback {

    /**
     * Each of the four stub methods open, getPic, register and login passes this text with a false
     * flag to T.moduleCallBack, so none of those calls starts anything.
     */
    public static String returnMsg = "此API新版本已废弃,需要请使用1.0.9及以前版本，推荐使用百度API操作登录注册等功能：https://ai.baidu.com/ai-doc/FACE/7k37c1twu";

    // 截取人脸抠图Base64
    protected String mCropBmpStr;
    // 截取人脸原图Base64
    protected String mSrcBmpStr;
    // 活体检测接口
    protected ILivenessStrategy mILivenessStrategy;
    // 人脸检测接口
    protected IDetectStrategy mIDetectStrategy;

    //区域人脸
    FrameLayout mSurfaceLayout;

    /**
     * These four fields come from the "rect" option. x and y become the left and top margins, and
     * w and h become the layout size; their default of -1 equals MATCH_PARENT. w and h are also
     * the target size given to CameraPreviewUtils.getBestPreview.
     */
    public int x=0;
    public int y=0;
    public int w=0;
    public int h=0;

    /**
     * startPreview opens this camera through open(). It is null when no session runs or when
     * opening failed, and stopPreview releases it and sets it back to null.
     */
    protected Camera mCamera;
    // 相机ID
    protected int mCameraId;
    // 相机方向
    protected int mPreviewDegree;
    // 相机参数
    protected Camera.Parameters mCameraParam;

    /**
     * openRectface creates this view for each session and places it at full size inside
     * mSurfaceLayout. Its holder callbacks run startPreview again through surfaceChanged.
     */
    protected SurfaceView mSurfaceView;
    // 预览界面控制
    protected SurfaceHolder mSurfaceHolder;

    // 展示面板宽度
    protected int mDisplayWidth = 0;
    // 展示面板高度
    protected int mDisplayHeight = 0;
    // 预览面板宽度
    protected int mPreviewWidth;
    // 预览面板高度
    protected int mPreviewHeight;
    // faceDetect执行人脸检测，否则执行活体检测
    public String rectType="";
    // 预览页面宽度
    protected int mSurfaceWidth = 0;
    // 预览页面高度
    protected int mSurfaceHeight = 0;
    // 相机预览参数
    private Rect mPreviewRect = new Rect();

    // 是否开启声音提示
    protected volatile boolean mIsEnableSound = true;

    /**
     * openRectface and resume register this receiver, and stopPreview unregisters it and clears
     * it. While it is registered, volumeChanged updates the sound flag.
     */
    protected BroadcastReceiver mVolumeReceiver;
    // 是否检测完成
    protected volatile boolean mIsCompletion = false;
    /**
     * Camera choice held as text. An empty value selects the first front-facing camera, or index 0
     * when there is none; any other value is parsed as a camera index by open().
     */
    protected String mDesignationCamera;
    protected int mDegree;
    protected String filePath;

    //区域人脸
    protected boolean isRectFace = false;

    public ZyBaiduFace(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_init(final UZModuleContext moduleContext) {
        // Each threshold falls back to the default shown when its option is absent. The config is
        // changed in place and handed back to the SDK with setFaceConfig below.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 设置可检测的最小人脸阈值
        config.setMinFaceSize(moduleContext.optInt("VALUE_MIN_FACE_SIZE",200));

        // 设置非人脸的阀值
        config.setNotFaceValue((float) moduleContext.optDouble("VALUE_NOT_FACE_THRESHOLD",0.6f));

        // 设置模糊度阀值
        config.setBlurnessValue((float) moduleContext.optDouble("VALUE_BLURNESS",0.7f));
        // 设置最低光照阀值
        config.setBrightnessValue((float) moduleContext.optDouble("VALUE_BRIGHTNESS",82));
        // 设置最高光照阀值
        config.setBrightnessMaxValue((float) moduleContext.optDouble("VALUE_MAX_BRIGHTNESS",200f));
        // 设置遮挡阀值
        config.setOcclusionValue((float) moduleContext.optDouble("VALUE_OCCLUSION",0.5f));
        // 设置人脸姿态角
        // 设置头部俯仰角
        config.setHeadPitchValue(moduleContext.optInt("VALUE_HEAD_PITCH",8));
        // 设置头部偏航角
        config.setHeadYawValue(moduleContext.optInt("VALUE_HEAD_YAW",8));
        // 设置头部翻滚角
        config.setHeadRollValue(moduleContext.optInt("VALUE_HEAD_ROLL",8));

        // 设置闭眼阀值
        config.setEyeClosedValue((float) moduleContext.optDouble("VALUE_CLOSE_EYES",0.7f));
        // 设置抠图的缓存个数
        config.setCacheImageNum(moduleContext.optInt("VALUE_CACHE_IMAGE_NUM",3));
        // 设置在线活体是否打开
        config.setOpenOnline(moduleContext.optBoolean("VALUE_OPEN_ONLINE",true));
        // 设置是否开启口罩检测及口罩阀值
        config.setOpenMask(moduleContext.optBoolean("VALUE_OPEN_MASK",true));
        config.setMaskValue((float) moduleContext.optDouble("VALUE_MASK_THRESHOLD",0.7f));
        // 设置crop缓存图像的缩放
        config.setScale((float)moduleContext.optDouble("VALUE_SCALE",1f));

        // 设置crop图像的大小
        // 设置crop原图的高，宽默认为高的3/4
        int cropHeight = moduleContext.optInt("VALUE_CROP_HEIGHT",640);
        // The width defaults to three quarters of the height, computed in integer steps as
        // cropHeight/4*3. 640 gives 160*3 = 480, and 642 also gives 480 because the division
        // truncates first.
        config.setCropHeight(cropHeight);
        config.setCropWidth(moduleContext.optInt("VALUE_CROP_WIDTH",cropHeight/4*3));

        // 设置扩大检测区域
        config.setEnlargeRatio((float)moduleContext.optDouble("VALUE_CROP_ENLARGERATIO",1.5f));
        // Both options are given in seconds and stored in milliseconds, so the default 15 becomes
        // 15000 and the tips default 5 becomes 5000.
        FaceEnvironment.TIME_LIVENESS_MODULE = moduleContext.optInt("VALUE_CONDITION_TIMEOUT",15) * 1000;
        FaceEnvironment.TIME_TIPS_REPEAT = moduleContext.optInt("VALUE_TIME_TIPS_REPEAT",5) * 1000;
        FaceSDKManager.getInstance().setFaceConfig(config);

        // The result arrives asynchronously. initSuccess passes true for this context, and
        // initFailure passes false with the text "code:message". The widthPixels and heightPixels
        // options stored after this call are read later by openRectface.
        FaceSDKManager.getInstance().initialize(T.getApplication(), moduleContext.optString("licenseID"), moduleContext.optString("licenseFileName","idl-license.face-android"), new IInitCallback() {
            @Override
            public void initSuccess() {
                T.moduleCallBack(moduleContext,true);
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                T.moduleCallBack(moduleContext,false,errCode+":"+errMsg);
            }
        });

        //横向分辨率
        T.widthPixels=moduleContext.optInt("widthPixels",0);
        //纵向分辨率
        T.heightPixels=moduleContext.optInt("heightPixels",0);
    }


    //占位
    public void jsmethod_open(final UZModuleContext moduleContext) {
        T.moduleCallBack(moduleContext,false,returnMsg);
    }

    //占位
    public void jsmethod_getPic(final UZModuleContext moduleContext) {
        T.moduleCallBack(moduleContext,false,returnMsg);
    }

    //占位
    public void jsmethod_register(final UZModuleContext moduleContext) {
        T.moduleCallBack(moduleContext,false,returnMsg);
    }

    //占位
    public void jsmethod_login(final UZModuleContext moduleContext) {
        T.moduleCallBack(moduleContext,false,returnMsg);
    }

    /**
     * Reads the whole file named by filePath and returns it Base64-encoded with NO_WRAP, so the
     * text has no line breaks. An empty path, a missing file or a read error each give a false
     * result with a reason instead.
     */
    public void jsmethod_pictureToBase64(final UZModuleContext moduleContext) {
        String picPath = moduleContext.optString("filePath", "");
        if (!picPath.equals("")) {
            // makeRealPath turns the script-side path into a file-system path before the existence
            // check.
            File file = new File(moduleContext.makeRealPath(picPath));
            if (!file.exists()) {
                T.moduleCallBack(moduleContext, false, "filePath文件不存在");
                return;
            }
            try{
                byte[] bytes = Base64RequestBody.readFile(file);
                byte[] data = Base64.encode(bytes, Base64.NO_WRAP);
                T.moduleCallBack(moduleContext,true,new String(data));
            }
            catch (Exception e){
                e.printStackTrace();
                T.moduleCallBack(moduleContext,false,e.toString());
            }

        } else {
            T.moduleCallBack(moduleContext,false,"图片地址不能为空");
        }
    }

    /**
     * Decodes base64 into a bitmap and saves it. Without filePath, the bitmap is saved through
     * saveCameraBitmap under the name picture.jpg; otherwise it goes to the resolved filePath
     * through saveCameraBitmap2. The returned location is what gets passed back.
     */
    public void jsmethod_base64ToPicture(final UZModuleContext moduleContext) {

        String base64 = moduleContext.optString("base64", "");

        String filePath = moduleContext.optString("filePath", "");

        if (!base64.equals("")) {
            String fileUrl = "";
            if (filePath.equals("")) {
                fileUrl = ImageSaveUtil.saveCameraBitmap(moduleContext.getContext(),T.base64ToBitmap(base64), "picture.jpg");
            } else {
                String filePathUrl = moduleContext.makeRealPath(filePath);
                fileUrl =  ImageSaveUtil.saveCameraBitmap2(moduleContext.getContext(),T.base64ToBitmap(base64), filePathUrl);
            }
            T.moduleCallBack(moduleContext,true,fileUrl);
        } else {
            T.moduleCallBack(moduleContext,false,"base64不能为空");
        }
    }

    //人脸检测
    public void jsmethod_faceDetect(final UZModuleContext moduleContext) {
        // The context must be stored before setConfig, which reads every option from
        // T.activityModule rather than from an argument. The activity then starts with the shared
        // config already set.
        T.activityModule=moduleContext;
        setConfig();
        Intent intent=new Intent(moduleContext.getContext(), FaceDetectExpActivity.class);
        startActivity(intent);
    }

    //活体检测
    public void jsmethod_faceLive(final UZModuleContext moduleContext) {
        T.activityModule=moduleContext;
        setConfig();
        Intent intent=new Intent(moduleContext.getContext(), FaceLivenessExpActivity.class);
        startActivity(intent);
    }

    /**
     * Copies the sound and liveness options from T.activityModule into the shared FaceConfig and
     * into T.livenessList. onPreviewFrame later hands that same list to the liveness strategy.
     */
    private void setConfig(){

        final UZModuleContext moduleContext=T.activityModule;

        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 是否开启声音
        config.setSound(moduleContext.optBoolean("isSound",true));

        // 设置活体动作列表，未选择任何动作时使用默认列表
        T.livenessList.clear();
        // Actions are appended in a fixed order: eye, mouth, head up, head down, head left, head
        // right. With isLivenessRandom false, that is the configured order; for example, eye and
        // head_left both true give [Eye, HeadLeft].
        if(moduleContext.optBoolean("eye",false)){
            T.livenessList.add(LivenessTypeEnum.Eye);
        }
        if(moduleContext.optBoolean("mouth",false)){
            T.livenessList.add(LivenessTypeEnum.Mouth);
        }
        if(moduleContext.optBoolean("head_up",false)){
            T.livenessList.add(LivenessTypeEnum.HeadUp);
        }
        if(moduleContext.optBoolean("head_down",false)){
            T.livenessList.add(LivenessTypeEnum.HeadDown);
        }
        if(moduleContext.optBoolean("head_left",false)){
            T.livenessList.add(LivenessTypeEnum.HeadLeft);
        }
        if(moduleContext.optBoolean("head_right",false)){
            T.livenessList.add(LivenessTypeEnum.HeadRight);
        }
        // With no action flag set the list would be empty, so the SDK's default list is copied in
        // instead.
        if(T.livenessList.size()==0){
            T.livenessList.addAll(FaceEnvironment.livenessTypeDefaultList);
        }
        config.setLivenessTypeList(T.livenessList);

        // 设置活体动作的顺序是否随机
        config.setLivenessRandom(moduleContext.optBoolean("isLivenessRandom",false));
    }

    //区域人脸检测
    public void jsmethod_openRectface(final UZModuleContext moduleContext) {
        T.activityModule=moduleContext;

        // Tears down any earlier rect session first, releasing its camera, view and strategies.
        // Passing null skips the interrupt that close sends to a caller context.
        jsmethod_close(null);

        isRectFace =true;
        // Reset so that preview frames and completion callbacks are processed again after a
        // previous session ended with a result.
        mIsCompletion = false;

        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕分辨率信息
        activity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A nonzero widthPixels or heightPixels from init overrides the measured screen metrics,
        // and 0, the init default, keeps them. mDisplayWidth later sizes the detect rect in
        // onPreviewFrame.
        mDisplayWidth = T.widthPixels==0?dm.widthPixels:T.widthPixels;
        mDisplayHeight = T.heightPixels==0?dm.heightPixels:T.heightPixels;

        JSONObject info = T.ConversionJSON(moduleContext.optJSONObject("rect"));
        x = info.optInt("x",0);
        y = info.optInt("y",0);
        // Width and height default to -1, the value of MATCH_PARENT, so a rect without w and h
        // fills its parent.
        w = info.optInt("w",-1);
        h = info.optInt("h",-1);

        final String fixedOn = moduleContext.optString("fixedOn");
        final boolean fixed = moduleContext.optBoolean("fixed", true);
        boolean needVerScroll = moduleContext.optBoolean("needVerScroll", true);

        mSurfaceLayout=new FrameLayout(moduleContext.getContext());

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(w, h);
        layout.leftMargin = x;
        layout.topMargin = y;

        //检测类型
        rectType=moduleContext.optString("type","faceDetect");

        // fixedOn, fixed and needVerScroll are passed through to insertViewToCurWindow, which
        // places mSurfaceLayout using the margins set above.
        insertViewToCurWindow(mSurfaceLayout, layout,fixedOn,fixed,needVerScroll);


        T.moduleCallBack(moduleContext,false,"open,已打开",false);

        // setConfig runs before the first preview starts, so T.livenessList is filled before
        // onPreviewFrame builds a liveness strategy from it.
        setConfig();

        //Designation Camera
        mDesignationCamera=moduleContext.optString("DesignationCamera","");

        //degree
        mDegree=moduleContext.optInt("degree",-1);

        //FilePath
        filePath=moduleContext.optString("filePath","");
        if(!filePath.equals("")){
            filePath=moduleContext.makeRealPath(filePath);
        }

        // 注册声音的广播接收者
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(moduleContext.getContext(), this);
        FaceSDKResSettings.initializeResId();

        final AudioManager audioManager = (AudioManager) moduleContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Sound starts enabled only when the music volume is above zero and isSound is true (its
        // default). On a muted device the session starts silent whatever isSound says.
        mIsEnableSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 ? moduleContext.optBoolean("isSound",true) : false;

        // 初始化预览控件
        mSurfaceView = new SurfaceView(moduleContext.getContext());

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setSizeFromLayout();
        mSurfaceHolder.addCallback(this);
        // Before Honeycomb, a camera preview surface needed the push-buffers type; later releases
        // set the type automatically.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mSurfaceView.setLayoutParams(lp);

        mSurfaceLayout.addView(mSurfaceView);

        // The surface usually does not exist yet at this point. surfaceChanged calls startPreview
        // again once the surface has a size, and startPreview reuses the camera it already opened.
        startPreview();
    }

    /**
     * Stops the camera, removes the rect view from the window and clears isRectFace, so later
     * pause, resume and setSound calls leave the camera alone. openRectface calls this with null,
     * which is why the interrupt is guarded.
     */
    public void jsmethod_close(final UZModuleContext moduleContext){
        stopPreview();
        if(mSurfaceLayout!=null){
            removeViewFromCurWindow(mSurfaceLayout);
            mSurfaceLayout=null;
        }
        isRectFace=false;

        if(moduleContext!=null){
            moduleContext.interrupt();
        }
    }

    /**
     * Releases the camera only during a rect session. stopPreview also unregisters the volume
     * receiver and drops both strategies, which resume and the next frame rebuild.
     */
    public void jsmethod_pause(final UZModuleContext moduleContext){
        if(isRectFace){
            stopPreview();
        }
        moduleContext.interrupt();
    }

    public void jsmethod_resume(final UZModuleContext moduleContext){
        if(isRectFace){
            activity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // The receiver is registered again because stopPreview, run by pause, unregistered it.
            // setVolumeControlStream above makes the volume keys change the music stream that
            // volumeChanged reads.
            mVolumeReceiver = VolumeUtils.registerVolumeReceiver(T.getApplication(), this);
            startPreview();
        }
        moduleContext.interrupt();
    }

    public void jsmethod_setSound(final UZModuleContext moduleContext){
        // Defaults to false when isSound is missing. Existing strategies get the new flag at once,
        // and strategies built later read mIsEnableSound when onPreviewFrame creates them.
        mIsEnableSound=moduleContext.optBoolean("isSound",false);
        if(isRectFace){
            if (mIDetectStrategy != null) {
                mIDetectStrategy.setDetectStrategySoundEnable(mIsEnableSound);
            }
            if (mILivenessStrategy != null) {
                mILivenessStrategy.setLivenessStrategySoundEnable(mIsEnableSound);
            }
        }
        moduleContext.interrupt();
    }

    @Override
    public void onDetectCompletion(final FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64CropImageMap, HashMap<String, ImageInfo> base64OriginalImageMap) {
        // After an OK result no later callback or preview frame is processed, until openRectface
        // starts a new capture.
        if(mIsCompletion){
            return;
        }
        // Every callback, whatever its status, first sends its message with a "rect," prefix. Only
        // status OK goes on to save images and end the session.
        T.moduleCallBack(T.activityModule,false,"rect,"+message,false);
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
            saveImage(base64CropImageMap, base64OriginalImageMap);
            JSONObject json = new JSONObject();
            // Starts as the crop's Base64 text, which is what is returned when the base64 option
            // is true. Otherwise it is replaced by the path of the saved file, named detect.jpg or
            // written to the resolved filePath.
            String filePathUrl = mCropBmpStr;
            //地址
            String path=T.activityModule.optString("filePath","");
            //是否返回base64
            final boolean base64 = T.activityModule.optBoolean("base64");
            try {
                if (!base64) {
                    if (path.equals("")) {
                        filePathUrl = ImageSaveUtil.saveCameraBitmap(T.activityModule.getContext(), T.base64ToBitmap(mCropBmpStr), "detect.jpg");
                    } else {
                        String realPath = T.activityModule.makeRealPath(path);
                        filePathUrl = ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(), T.base64ToBitmap(mCropBmpStr), realPath);
                    }
                }

                File cropFile=new File(filePathUrl);
                // The original image is saved next to the crop. Splitting the crop's absolute path
                // on its file name leaves the folder, so "/a/b/detect.jpg" gives
                // "/a/b/detectSrc.jpg". With base64 set, the Base64 text is returned instead and
                // no file is written.
                String srcPath = !base64 ? ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(), T.base64ToBitmap(mSrcBmpStr), cropFile.getAbsolutePath().split(cropFile.getName())[0]+"detectSrc.jpg"): mSrcBmpStr;
                json.put("srcPath",srcPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // stopPreview runs after reporting and releases the camera and strategies.
            // mIsCompletion, set before saving, keeps any frames that arrive in the meantime from
            // being processed.
            T.moduleCallBack(T.activityModule,true,filePathUrl,json,true);
            stopPreview();
        }
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64CropImageMap, HashMap<String, ImageInfo> base64OriginalImageMap, int actionSize) {

        // Same guard as in onDetectCompletion: once a result has been reported, later callbacks
        // are dropped until openRectface resets mIsCompletion.
        if(mIsCompletion){
            return;
        }
        T.moduleCallBack(T.activityModule,false,"rect,"+message,false);
        // Each finished action also sends actionSize with a "count," prefix, for example
        // "count,2".
        if(status==FaceStatusNewEnum.FaceLivenessActionComplete){
            T.moduleCallBack(T.activityModule,false,"count,"+actionSize,false);
        }
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;

            saveImage(base64CropImageMap, base64OriginalImageMap);
            JSONObject json = new JSONObject();
            String filePathUrl = mCropBmpStr;
            //地址
            String path=T.activityModule.optString("filePath","");
            //是否返回base64
            boolean base64 = T.activityModule.optBoolean("base64");
            try{
                if(!base64){
                    if (path.equals("")) {
                        filePathUrl = ImageSaveUtil.saveCameraBitmap(T.activityModule.getContext(), T.base64ToBitmap(mCropBmpStr), "liveness.jpg");
                    } else {
                        path = new File(T.activityModule.makeRealPath(path)).getPath() + File.separator;
                        File fileDir = new File(path);
                        if(!fileDir.exists()){
                            fileDir.mkdirs();
                        }
                        // filePath names a folder, with or without a trailing "/": "/x/y" gives
                        // "/x/y/liveness.jpg". The directory is created first so the save has
                        // somewhere to write.
                        filePathUrl = ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(), T.base64ToBitmap(mCropBmpStr), path+"liveness.jpg");
                    }
                }

                File cropFile=new File(filePathUrl);
                // As in onDetectCompletion, the original is written next to the crop, here as
                // livenessSrc.jpg. With base64 set, it stays as Base64 text.
                String srcPath = !base64 ? ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(), T.base64ToBitmap(mSrcBmpStr), cropFile.getAbsolutePath().split(cropFile.getName())[0]+"livenessSrc.jpg"):mSrcBmpStr;
                json.put("srcPath",srcPath);
                // bestimage0 holds the top-scored crop chosen by saveImage, as a path or as Base64
                // text. The loop below adds one more entry for each crop image in the map.
                json.put("bestimage0",filePathUrl);
                ArrayList<Map.Entry<String, ImageInfo>> allImg = new ArrayList<>(base64CropImageMap.entrySet());
                for (Map.Entry<String, ImageInfo> stringImageInfoEntry : allImg) {
                    // The JSON key is the second "_" field of the map key, lower-cased. A key such
                    // as "x_Eye_0.9" is stored as "eye" and saved as eye.jpg.
                    String keyName = stringImageInfoEntry.getKey().split("_")[1].toLowerCase();
                    if(!base64){
                        String filePathUrlOther="";
                        // path is either empty or, after the folder handling above, ends with a
                        // separator, so path+keyName+".jpg" lands inside that folder.
                        if(path.equals("")){
                            filePathUrlOther=ImageSaveUtil.saveCameraBitmap(T.activityModule.getContext(),T.base64ToBitmap(stringImageInfoEntry.getValue().getBase64()), keyName+".jpg");
                        }else{
                            filePathUrlOther=ImageSaveUtil.saveCameraBitmap2(T.activityModule.getContext(),T.base64ToBitmap(stringImageInfoEntry.getValue().getBase64()), path+keyName+".jpg");
                        }
                        json.put(keyName,filePathUrlOther);
                    }else{
                        json.put(keyName, stringImageInfoEntry.getValue().getBase64());
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // Unlike the detect callback, this result is the JSON object alone; the crop path or
            // text sits inside it as bestimage0.
            T.moduleCallBack(T.activityModule,true,json,true);
            stopPreview();
        }
    }

    /**
     * Picks the best entry of each map and keeps its Base64 text in mCropBmpStr and mSrcBmpStr. A
     * null or empty map leaves the matching field as it was.
     */
    private void saveImage(HashMap<String, ImageInfo> base64CropImageMap, HashMap<String, ImageInfo> base64OriginalImageMap) {
        if (base64CropImageMap != null && base64CropImageMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> listCrop =
                    new ArrayList<>(base64CropImageMap.entrySet());
            // Each key is split on "_" and its third field is parsed as a float. The comparison
            // puts o2 before o1, so scores run from high to low and index 0 is the best; for
            // "a_b_0.82" and "a_b_0.95", the 0.95 entry is chosen. Every key needs a numeric third
            // field.
            Collections.sort(listCrop, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String o1Key = o1.getKey();
                    String[] attr1 = o1Key.split("_");

                    String o2Key = o2.getKey();
                    String[] attr2 = o2Key.split("_");
                    return (Float.valueOf(attr2[2])).compareTo(Float.valueOf(attr1[2]));
                }
            });

            mCropBmpStr = listCrop.get(0).getValue().getBase64();
        }
        if (base64OriginalImageMap != null && base64OriginalImageMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> listOriginal =
                    new ArrayList<>(base64OriginalImageMap.entrySet());
            // The original images are sorted the same way, so mSrcBmpStr is the highest-scored
            // original.
            Collections.sort(listOriginal, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String o1Key = o1.getKey();
                    String[] attr1 = o1Key.split("_");

                    String o2Key = o2.getKey();
                    String[] attr2 = o2Key.split("_");
                    return (Float.valueOf(attr2[2])).compareTo(Float.valueOf(attr1[2]));
                }
            });
            mSrcBmpStr = listOriginal.get(0).getValue().getBase64();
        }
    }

    @Override
    public void onError(int error, Camera camera) {

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mIsCompletion) {
            return;
        }

        // rectType comes from the type option; any value other than "faceDetect" runs the liveness
        // strategy.
        if(rectType.equals("faceDetect")){
            // A strategy is built on the first frame after each stopPreview, which sets it to
            // null. It takes the current preview degree, the sound flag, and a detect rect derived
            // from the display width and the chosen preview size.
            if (mIDetectStrategy == null) {
                mIDetectStrategy = FaceSDKManager.getInstance().getDetectStrategyModule();
                mIDetectStrategy.setPreviewDegree(mPreviewDegree);
                mIDetectStrategy.setDetectStrategySoundEnable(mIsEnableSound);

                Rect detectRect = FaceDetectRoundView.getPreviewDetectRect(mDisplayWidth, mPreviewHeight,
                        mPreviewWidth);
                mIDetectStrategy.setDetectStrategyConfig(mPreviewRect, detectRect, this);
            }

            if (mIDetectStrategy != null) {
                mIDetectStrategy.detectStrategy(data);
            }
        }else{
            if (mILivenessStrategy == null) {
                // These view callbacks do nothing here. Results reach this class only through
                // onLivenessCompletion, because this instance is passed to
                // setLivenessStrategyConfig below.
                mILivenessStrategy = FaceSDKManager.getInstance().getLivenessStrategyModule(new ILivenessViewCallback() {

                    @Override
                    public void animStop() {
                    }

                    @Override
                    public void setCurrentLiveType(LivenessTypeEnum type) {
                    }

                    @Override
                    public void setFaceInfo(FaceExtInfo faceInfo) {
                    }

                    @Override
                    public void viewReset() {
                    }

                });

                mILivenessStrategy.setPreviewDegree(mPreviewDegree);
                mILivenessStrategy.setLivenessStrategySoundEnable(mIsEnableSound);

                Rect detectRect = FaceDetectRoundView.getPreviewDetectRect(mDisplayWidth, mPreviewHeight,
                        mPreviewWidth);
                // The list filled by setConfig is passed here, so it must be set before the first
                // frame arrives.
                mILivenessStrategy.setLivenessStrategyConfig(T.livenessList, mPreviewRect, detectRect, this);
            }

            if (mILivenessStrategy != null) {
                mILivenessStrategy.livenessStrategy(data);
            }
        }


    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The size is stored even when there is no surface yet. When a surface exists, the preview
        // restarts so that it binds to it.
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (holder.getSurface() == null) {
            return;
        }

        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 音量改变回调
     */
    @Override
    public void volumeChanged() {

        // Here the sound flag follows the music volume alone, so raising the volume enables sound
        // even if isSound was false. Each running strategy is updated, and the new state is sent
        // with a "volume," prefix.
        try {
            //音量改变
            AudioManager audioManager = (AudioManager) T.activityModule.getContext().getSystemService(
                    Context.AUDIO_SERVICE);
            if (audioManager != null) {
                mIsEnableSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
                if (mILivenessStrategy != null) {
                    mILivenessStrategy.setLivenessStrategySoundEnable(mIsEnableSound);
                }
                if (mIDetectStrategy != null) {
                    mIDetectStrategy.setDetectStrategySoundEnable(mIsEnableSound);
                }
                T.moduleCallBack(T.activityModule,false,"volume,"+mIsEnableSound,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the camera if needed, sets the format, orientation, preview size and zoom, then starts
     * streaming frames to onPreviewFrame. It can run several times in one session (from
     * openRectface, surfaceChanged and resume), reusing an open camera. If setting up the preview
     * throws, the camera is released and left null.
     */
    protected void startPreview() {
        // Re-adding the holder callback undoes the removeCallback in stopPreview, so
        // surfaceChanged fires again after a pause and resume.
        if (mSurfaceView != null && mSurfaceView.getHolder() != null){
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(this);
        }

        if (mCamera == null) {
            try {
                // A non-numeric DesignationCamera, or a camera that cannot be opened, throws here.
                // mCamera then stays null and the method returns below.
                mCamera = open();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mCamera == null) {
            return;
        }

        // The parameters are read once for each camera opened. stopPreview clears them, so a later
        // session reads those of the camera it opens.
        if (mCameraParam == null) {
            mCameraParam = mCamera.getParameters();
        }

        mCameraParam.setPictureFormat(ImageFormat.JPEG);

        // 获取设置的方向
        int displayOrientation = T.activityModule.optInt("degree", -1);
        // This must follow open(), because displayOrientation reads mCameraId, which open() sets.
        int cameraOrientation = displayOrientation(T.activityModule.getContext());
        mCamera.setDisplayOrientation(cameraOrientation);
        mCameraParam.set("rotation", cameraOrientation);

        // A degree option other than -1 overrides the computed angle for strategies created later
        // in onPreviewFrame. Strategies that already exist get the computed angle below.
        mPreviewDegree = displayOrientation == -1 ? cameraOrientation : displayOrientation;

        if (mIDetectStrategy != null) {
            mIDetectStrategy.setPreviewDegree(cameraOrientation);
        }

        if (mILivenessStrategy != null) {
            mILivenessStrategy.setPreviewDegree(cameraOrientation);
        }

        // 设置预览宽高
        Point point = CameraPreviewUtils.getBestPreview(mCameraParam, new Point(w, h));
        mPreviewWidth = point.x;
        mPreviewHeight = point.y;

        // Width and height are swapped here: a 640x480 preview gives a rect 480 wide and 640 high.
        mPreviewRect.set(0, 0, mPreviewHeight, mPreviewWidth);
        mCameraParam.setPreviewSize(mPreviewWidth, mPreviewHeight);
        // Without a zoom option, the camera's current zoom is written back unchanged.
        mCameraParam.setZoom(T.activityModule.optInt("zoom",mCameraParam.getZoom()));

        // Camera驱动设置
        mCamera.setParameters(mCameraParam);
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            // Any preview already running is stopped before the callbacks are set and streaming
            // restarts, so a repeated call starts again with the new parameters.
            mCamera.stopPreview();
            mCamera.setErrorCallback(this);

            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        }  catch (RuntimeException e) {
            e.printStackTrace();
            CameraUtils.releaseCamera(mCamera);
            mCamera = null;
            return;
        }catch (Exception e) {
            e.printStackTrace();
            CameraUtils.releaseCamera(mCamera);
            mCamera = null;
            return;
        }
    }

    /**
     * Undoes a session step by step. Callbacks are cleared before the camera stops, so no frame
     * arrives after release, and the camera is released even if stopping throws. The cached
     * parameters, holder callback, volume receiver and both strategies are then dropped, so the
     * next startPreview and frame rebuild them.
     */
    protected void stopPreview() {

        if (mCamera != null) {
            try {
                mCamera.setErrorCallback(null);
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CameraUtils.releaseCamera(mCamera);
                mCamera = null;
            }
        }
        mCameraParam = null;

        // 移除预览回调
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }

        // 关闭声音广播接收者
        if (mVolumeReceiver != null) {
            VolumeUtils.unRegisterVolumeReceiver(T.activityModule.getContext(), mVolumeReceiver);
            mVolumeReceiver = null;
        }

        if (mIDetectStrategy != null) {
            mIDetectStrategy.reset();
            mIDetectStrategy = null;
        }

        if (mILivenessStrategy != null) {
            mILivenessStrategy.reset();
            mILivenessStrategy = null;
        }
    }

    // 打开摄像头，默认前置，或打开指定的摄像头
    private Camera open() {
        Camera camera = null;
        int numCameras = Camera.getNumberOfCameras();
        // With no cameras this returns null, and startPreview gives up.
        if (numCameras == 0) {
            return null;
        }

        // Scans for the first front-facing camera. If none is found, index ends equal to
        // numCameras and camera 0 is used; with the back camera at 0 and the front at 1, the scan
        // stops at 1.
        int index = 0;
        while (index < numCameras) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                break;
            }
            index++;
        }

        if (mDesignationCamera.equals("")) {
            int currentIndex = 0;
            if (index < numCameras) {
                currentIndex = index;
            }

            camera = Camera.open(currentIndex);
            mCameraId = currentIndex;
        } else {
            // DesignationCamera bypasses the scan, and its value is used directly as the camera
            // index.
            int currentIndex = Integer.parseInt(mDesignationCamera);
            camera = Camera.open(currentIndex);
            mCameraId = currentIndex;
        }

        return camera;
    }

    // 获取照相机的方位
    private int displayOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        // Turns the screen rotation into degrees, then into the angle passed to
        // setDisplayOrientation and to the "rotation" parameter.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // Fallback when camera info cannot be read: the screen rotation negated, so 90 gives 270.
        int outDegrees = (0 - degrees + 360) % 360;
        if (APIUtils.hasGingerbread()) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, cameraInfo);
            // The front camera's sum is negated to allow for its mirroring: orientation 270 with
            // rotation 0 gives (270+0)%360 = 270, then (360-270)%360 = 90. A back camera subtracts
            // instead, so orientation 90 with rotation 90 gives 0.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                outDegrees = (cameraInfo.orientation + degrees) % 360;
                outDegrees = (360 - outDegrees) % 360;
            } else {
                outDegrees = (cameraInfo.orientation - degrees + 360) % 360;
            }
        }

        return outDegrees;
    }
}
