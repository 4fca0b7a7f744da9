/*
 * Tests each module call through Host, one test per behaviour. setUp starts the page and the
 * module and sends an init with a condition timeout of 3, whose answer is answers[0] in every
 * test. The tests then send calls, feed grey frames, and check the answers, saved files, camera
 * state and map markers. Host scales each 8x8 grey frame to the preview size and converts it to
 * NV21, so the grey level sets the luminance: 20 gives Y 33, 90 gives 93, 110 gives 111 and 128
 * gives 126.
 */
package com.belrivia.zybaiduface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Base64;

import com.baidu.idl.face.platform.FrameStrategy;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.platform.comapi.walknavi.b_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** Each module call, as the host example joins it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.HostCamera.class)
public class ZyBaiduFaceTest {
    /**
     * The JSON is left open, so each test either closes it or appends fields such as base64 or
     * DesignationCamera.
     */
    private static final String RECT = "openRectface {\"rect\":{\"x\":0,\"y\":0,\"w\":320,\"h\":480},\"type\":\"faceDetect\"";
    /**
     * A plain Host object, not run as a test; only start, call and frame are used.
     */
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.start();
        host.call("init {\"VALUE_CONDITION_TIMEOUT\":3}");
    }

    /** A frame of one grey whose luminance is about the given value. */
    private void frame(int grey) {
        // The size hardly matters, since Host scales every frame to the preview size.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(grey, grey, grey));
        host.frame(bitmap);
    }

    private JSONObject last() throws Exception {
        return new JSONObject(host.answers.get(host.answers.size() - 1));
    }

    private void assertJpeg(byte[] bytes) {
        // FF D8 is the JPEG start-of-image marker; decoding as well checks that the rest reads as
        // an image.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    @Test
    public void startKeepsTheApplication() {
        // start passes in an activity, and the hook must keep the application the activity belongs
        // to.
        assertSame(RuntimeEnvironment.getApplication(), T.getApplication());
    }

    @Test
    public void initSetsTheConfigAndIsRefusedByTheLicence() throws Exception {
        // setUp's init is refused by the licence check, yet its settings still apply, as the rest
        // of this test shows.
        assertEquals("{\"status\":false,\"result\":\"-1:licence refused: idl-license.face-android\"}", host.answers.get(0));
        // A brightness floor of 100 lies between the Y of grey 90 (93) and that of grey 110 (111).
        host.call("init {\"VALUE_BRIGHTNESS\":100}");
        host.call("faceDetect {}");
        frame(90);
        // Still only the two init answers, so the darker frame brought none.
        assertEquals(2, host.answers.size());
        frame(110);
        assertTrue(last().getBoolean("status"));
    }

    @Test
    public void retiredCallsAnswerTheirMessage() throws Exception {
        // Each retired call answers at once with status false and the module's returnMsg.
        for (String call : new String[]{"open", "getPic", "register", "login"}) {
            host.call(call);
            assertFalse(last().getBoolean("status"));
            assertEquals(ZyBaiduFace.returnMsg, last().getString("result"));
        }
    }

    @Test
    public void pictureToBase64() throws Exception {
        File file = File.createTempFile("picture", ".bin");
        // 0xFF and 0 make sure the round trip is binary, not text.
        byte[] bytes = {1, 2, 3, (byte) 0xFF, 0, 42};
        Files.write(file.toPath(), bytes);
        host.call("pictureToBase64 {\"filePath\":\"" + file + "\"}");
        assertArrayEquals(bytes, Base64.decode(last().getString("result"), Base64.DEFAULT));
        // An empty path and a missing file each answer with their own message instead of a result.
        host.call("pictureToBase64 {\"filePath\":\"\"}");
        assertEquals("图片地址不能为空", last().getString("result"));
        host.call("pictureToBase64 {\"filePath\":\"" + file + ".gone\"}");
        assertEquals("filePath文件不存在", last().getString("result"));
    }

    @Test
    public void base64ToPicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A PNG goes in, and the saved file must come out as JPEG, with the width of 6 kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String path = File.createTempFile("picture", ".jpg").getPath();
        host.call("base64ToPicture {\"base64\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\",\"filePath\":\"" + path + "\"}");
        assertEquals(path, last().getString("result"));
        byte[] saved = Files.readAllBytes(new File(path).toPath());
        assertJpeg(saved);
        assertEquals(6, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());
        // The empty-base64 message comes back even though filePath is absent as well.
        host.call("base64ToPicture {\"base64\":\"\"}");
        assertEquals("base64不能为空", last().getString("result"));
    }

    @Test
    public void faceDetectAnswersOnAGoodFrame() throws Exception {
        host.call("faceDetect {}");
        // Grey 20 (Y 33) is too dark, so only setUp's answer exists.
        frame(20);
        assertEquals(1, host.answers.size());
        // Grey 128 (Y 126) passes: result is a path ending in detect.jpg, srcPath names a JPEG
        // file, and the screen finishes itself.
        frame(128);
        JSONObject answer = last();
        assertTrue(answer.getString("result").endsWith("/detect.jpg"));
        assertJpeg(Files.readAllBytes(new File(answer.getString("srcPath")).toPath()));
        assertTrue(host.screen.isFinishing());
    }

    @Test
    public void faceDetectTimesOut() throws Exception {
        host.call("faceDetect {}");
        frame(20);
        // 3100 ms is just past the timeout of 3 set in setUp, so the good frame afterwards gets
        // the timeout message as the first answer after init.
        host.call("wait 3100");
        frame(128);
        assertEquals("{\"status\":false,\"result\":\"采集超时\"}", host.answers.get(1));
        assertTrue(host.screen.isFinishing());
    }

    @Test
    public void faceLiveDoesEachChosenAction() throws Exception {
        // Two actions with base64 true: the first good frame gives no answer yet, and the second
        // ends the run.
        host.call("faceLive {\"eye\":true,\"head_left\":true,\"base64\":true}");
        frame(128);
        assertEquals(1, host.answers.size());
        frame(128);
        JSONObject result = last().getJSONObject("result");
        // The keys are srcPath, bestimage0 and one per action, with head_left answered as
        // headleft; each value is a Base64 JPEG.
        for (String key : new String[]{"srcPath", "bestimage0", "eye", "headleft"}) {
            assertJpeg(Base64.decode(result.getString(key), Base64.DEFAULT));
        }
        assertTrue(host.screen.isFinishing());
        // The folder does not exist yet, so the module must make it. Without base64, the answer
        // holds paths, and eye.jpg and livenessSrc.jpg are written there.
        File folder = new File(Files.createTempDirectory("faces").toFile(), "given");
        host.call("faceLive {\"eye\":true,\"filePath\":\"" + folder + "\"}");
        frame(128);
        frame(128);
        assertEquals(new File(folder, "eye.jpg").getPath(), last().getJSONObject("result").getString("eye"));
        assertJpeg(Files.readAllBytes(new File(folder, "livenessSrc.jpg").toPath()));
    }

    @Test
    public void faceLiveDoesTheDefaultActionsWhenNoneIsChosen() throws Exception {
        host.call("faceLive {}");
        frame(128);
        frame(128);
        JSONObject result = last().getJSONObject("result");
        // With no action chosen, both eye and mouth are still done.
        assertTrue(result.has("eye") && result.has("mouth"));
    }

    @Test
    public void openRectfaceReportsAndAnswersEachTime() throws Exception {
        Camera.Parameters first = null;
        // Two rounds: the default camera first, then DesignationCamera 1, which must open camera
        // 1, the back camera that start registered.
        for (int i = 0; i < 2; i++) {
            // Clearing answers makes the indexes below start at 0 in each round.
            host.answers.clear();
            host.call(RECT + ",\"base64\":true" + (i == 0 ? "}" : ",\"DesignationCamera\":\"1\"}"));
            // openRectface adds one view to the web view, and close takes it away again.
            assertEquals(1, host.webView.getChildCount());
            frame(20);
            frame(128);
            // Answer order: the open report, then a rect report for the dark frame and one for the
            // good frame, then the final answer with Base64 images.
            assertEquals("open,已打开", new JSONObject(host.answers.get(0)).getString("result"));
            assertEquals("rect,光线太暗，请在光线充足的地方", new JSONObject(host.answers.get(1)).getString("result"));
            assertEquals("rect,非常好", new JSONObject(host.answers.get(2)).getString("result"));
            assertJpeg(Base64.decode(last().getString("result"), Base64.DEFAULT));
            assertJpeg(Base64.decode(last().getString("srcPath"), Base64.DEFAULT));
            // The camera is released once the capture has answered.
            assertTrue(shadowOf(Host.HostCamera.last).isReleased());
            assertEquals(i, ShadowCamera.getLastOpenedCameraId());
            if (i == 0) {
                first = Host.HostCamera.last.getParameters();
            } else {
                // The second round's camera must give a Parameters object other than the first
                // round's.
                assertNotSame(first, Host.HostCamera.last.getParameters());
            }
        }
        host.call("close");
        assertEquals(0, host.webView.getChildCount());
    }

    @Test
    public void openRectfaceLivenessCountsActions() throws Exception {
        host.call("openRectface {\"type\":\"faceLive\",\"eye\":true,\"mouth\":true}");
        frame(128);
        frame(128);
        // Answers 3 and 5 are count reports after each of the two actions; the last answer carries
        // mouth in its result.
        assertEquals("count,1", new JSONObject(host.answers.get(3)).getString("result"));
        assertEquals("count,2", new JSONObject(host.answers.get(5)).getString("result"));
        assertTrue(last().getJSONObject("result").has("mouth"));
        File folder = new File(Files.createTempDirectory("rect").toFile(), "given");
        // With one action and a folder not yet made, a single good frame finishes, and the answer
        // gives the path of mouth.jpg there.
        host.call("openRectface {\"type\":\"faceLive\",\"mouth\":true,\"filePath\":\"" + folder + "\"}");
        frame(128);
        assertEquals(new File(folder, "mouth.jpg").getPath(), last().getJSONObject("result").getString("mouth"));
    }

    @Test
    public void pauseReleasesTheCameraAndResumeOpensItAgain() throws Exception {
        host.call(RECT + "}");
        // pause releases the open camera; resume opens a new one, recorded in HostCamera.last,
        // which is not released and still answers a good frame.
        host.call("pause");
        assertTrue(shadowOf(Host.HostCamera.last).isReleased());
        host.call("resume");
        assertFalse(shadowOf(Host.HostCamera.last).isReleased());
        frame(128);
        assertTrue(last().getBoolean("status"));
    }

    @Test
    public void setSoundReachesTheRunningStrategy() throws Exception {
        host.call("volume 5");
        host.call(RECT + "}");
        // The dark frame builds the strategy without ending the capture, so setSound has to change
        // the running strategy, read through the module's mIDetectStrategy.
        frame(20);
        host.call("setSound {\"isSound\":false}");
        assertFalse(((FrameStrategy) host.module.mIDetectStrategy).isSoundEnable());
        host.call("setSound {\"isSound\":true}");
        assertTrue(((FrameStrategy) host.module.mIDetectStrategy).isSoundEnable());
    }

    @Test
    public void volumeChangeIsReported() throws Exception {
        host.call(RECT + "}");
        // With the rect view open, each volume change is reported as volume,<bool>: false at 0 and
        // true at 3.
        host.call("volume 0");
        assertEquals("volume,false", last().getString("result"));
        host.call("volume 3");
        assertEquals("volume,true", last().getString("result"));
    }

    @Test
    public void routeOverlayMarksEachKnownKind() throws Exception {
        // The map view's live marker list, so it reflects each later call.
        List<MarkerOptions> markers = b_2.a().J().a().markers;
        // Of the points (116,39), (117,40) and (118,41) with indexs 0, 1 and 4, only the first two
        // get markers, given as latitude,longitude; index 4 gets none.
        host.call("route 116,117,118 39,40,41 0,1,4");
        assertEquals(List.of("39.0,116.0", "40.0,117.0"), positions(markers));
        Bitmap icon = markers.get(markers.size() - 1).getIcon().getBitmap();
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0);
        // A second route replaces the first route's markers rather than adding to them.
        host.call("route 16 9 2");
        assertEquals(List.of("9.0,16.0"), positions(markers));
    }

    /** The markers' positions but those of the label overlay, which stay on the map view between tests. */
    private static List<String> positions(List<MarkerOptions> markers) {
        return markers.stream().map(m -> m.getPosition().latitude + "," + m.getPosition().longitude)
                .filter(p -> !p.startsWith("3.0") && !p.startsWith("4.0")).collect(Collectors.toList());
    }

    @Test
    public void labelOverlayShowsTheIndexInMode2() throws Exception {
        List<MarkerOptions> markers = b_2.a().J().a().markers;
        // In mode 2, labels with indexs 3 and 4 get different icons; in mode 0 their icons match.
        host.call("mode 2");
        host.call("label 1,2 3,4 3,4");
        assertFalse(markers.get(markers.size() - 1).getIcon().getBitmap().sameAs(markers.get(markers.size() - 2).getIcon().getBitmap()));
        host.call("mode 0");
        host.call("label 1,2 3,4 3,4");
        assertTrue(markers.get(markers.size() - 1).getIcon().getBitmap().sameAs(markers.get(markers.size() - 2).getIcon().getBitmap()));
    }
}
