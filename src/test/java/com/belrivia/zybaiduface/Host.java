/*
 * Drives the module the way its host engine would. start builds a page activity, a UZWebView, the
 * application start hook and the ZyBaiduFace module, and registers two cameras. call turns each
 * text line into a module call, whose answers are collected in answers, or into a host-side step
 * such as a camera frame, a jump of the main looper's clock or a volume change. After each line
 * the main looper is drained and any screen the module started is built and resumed; resuming
 * opens its camera, which HostCamera.last records so that later frame lines can reach it.
 * ZyBaiduFaceTest uses start, call and frame directly.
 */
package com.belrivia.zybaiduface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.baidu.platform.comapi.wnplatform.h.a;
import com.baidu.platform.comapi.wnplatform.h.c;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host example: it does the APICloud engine's part, and no more, under Robolectric. It runs the
 * calls file named by -Dcalls, a call a line, and prints each answer that the module gives.
 * -Dicons names a folder for the markers' icons. The README has the grammar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.HostCamera.class)
public class Host {
    /** Each answer, as the page would get it. */
    public final List<String> answers = new ArrayList<>();
    public Activity activity;
    public UZWebView webView;
    public ZyBaiduFace module;
    /** The last screen that a call started. */
    public Activity screen;

    @Test
    public void run() throws Exception {
        start();
        // The calls file is read whole before the first call; any exception from a line ends the
        // run.
        for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath())) {
            call(line);
        }
    }

    /** Makes the page, the app's start and the module, with a front camera (0) and a back one (1). */
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new UZWebView(activity);
        activity.setContentView(webView);
        new T().onApplicationCreate(activity, new AppInfo());
        module = new ZyBaiduFace(webView);
        // The cameras only need to exist before a call starts a screen, since a screen opens its
        // camera only in onResume.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(1, back);
    }

    public void call(String line) throws Exception {
        // The first word picks the command, and the rest of the line, spaces included, is the
        // argument; a single-word line gets an empty argument.
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            // Blank lines and a lone # word return at once, skipping the looper drain below; a #
            // joined to text falls through to the module call and fails there.
            case "":
            case "#":
                return;
            case "frame":
                // Any format BitmapFactory reads will do; frame scales the image to the preview
                // size.
                byte[] bytes = Files.readAllBytes(new File(arg).toPath());
                frame(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case "wait":
                // Advances the main looper's clock by the given milliseconds and runs what falls
                // due, so timeouts pass without real waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                break;
            case "volume":
                ((AudioManager) activity.getSystemService(AudioManager.class)).setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(arg), 0);
                activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
                break;
            case "mode":
                a_2.a().a(Integer.parseInt(arg));
                break;
            case "route":
            case "label":
                // Three space-separated comma lists: "route 116,117,118 39,40,41 0,1,4" gives xs
                // {116,117,118}, ys {39,40,41} and indexs {0,1,4}.
                String[] lists = arg.split("\\s+");
                int[] xs = ints(lists[0]), ys = ints(lists[1]), indexs = ints(lists[2]);
                if (words[0].equals("route")) {
                    a.b().a(activity, xs, ys, indexs);
                } else {
                    c.b().a(activity, xs, ys, indexs);
                }
                markers();
                break;
            default:
                // Every other word names a public method jsmethod_<word> that takes a
                // UZModuleContext. The argument is its JSON, or {} when empty, and each answer is
                // both kept and printed.
                UZModuleContext context = new UZModuleContext(arg.isEmpty() ? "{}" : arg, activity, json -> {
                    answers.add(json.toString());
                    System.out.println(json);
                });
                // An unknown word throws NoSuchMethodException, and an exception inside the method
                // comes out wrapped in InvocationTargetException.
                ZyBaiduFace.class.getMethod("jsmethod_" + words[0], UZModuleContext.class).invoke(module, context);
        }
        // Runs the work that the call posted to the main looper, so answers and started activities
        // exist before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so each started screen is built only once.
        // setup runs create, start and resume, and resume opens the camera that frame feeds.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        }
    }

    /** Hands the image, scaled to the preview size as NV21, to the camera that is open. */
    public void frame(Bitmap image) {
        // A screen must already have opened a camera, or last gives nothing to feed.
        Camera camera = HostCamera.last;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        Bitmap bitmap = Bitmap.createScaledBitmap(image, w, h, true);
        // NV21 is a w*h luminance plane followed by w*h/2 bytes of interleaved V and U, one pair
        // for each 2x2 block.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = bitmap.getPixel(x, y), r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                // Integer BT.601 luminance: a grey of 128 gives ((220*128+128)>>8)+16 = 126, and a
                // grey of 20 gives 33.
                nv21[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Only the top-left pixel of each 2x2 block sets that block's chroma; with x even,
                // the pair sits at offsets x and x+1 of row y/2 of the chroma plane.
                if (y % 2 == 0 && x % 2 == 0) {
                    int i = w * h + y / 2 * w + x;
                    // V comes before U in NV21. For any grey, each set of three coefficients sums
                    // to zero, so both bytes are 128.
                    nv21[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[i + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        // Delivers the bytes to the preview callback the screen set, that is, its onPreviewFrame.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** Prints each marker that the map view holds, saving its icon when -Dicons names a folder. */
    private void markers() throws Exception {
        String folder = System.getProperty("icons");
        // Every marker the map view holds is printed, not only those that the last route or label
        // line added.
        List<MarkerOptions> markers = b_2.a().J().a().markers;
        for (int i = 0; i < markers.size(); i++) {
            MarkerOptions marker = markers.get(i);
            Bitmap icon = marker.getIcon().getBitmap();
            String line = "marker lat " + marker.getPosition().latitude + " lng " + marker.getPosition().longitude
                    + " icon " + icon.getWidth() + "x" + icon.getHeight();
            if (folder != null) {
                File file = new File(folder, "marker" + i + ".png");
                // mkdirs creates the icon folder if it is not there yet.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                line += " " + file;
            }
            answers.add(line);
            System.out.println(line);
        }
    }

    private static int[] ints(String list) {
        // A non-numeric item, or the empty item left by a doubled comma, throws
        // NumberFormatException.
        return Arrays.stream(list.split(",")).mapToInt(Integer::parseInt).toArray();
    }

    /** Keeps the camera that the code opened, which Robolectric has no getter for. */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        /**
         * Static, so frame can reach the camera without a reference from the screen; each open
         * overwrites it.
         */
        static Camera last;

        @Implementation
        protected static Camera open(int cameraId) {
            // Goes through ShadowCamera.open, so the shadow's own records, such as
            // getLastOpenedCameraId, still update.
            return last = ShadowCamera.open(cameraId);
        }
    }
}
