/*
 * Robolectric tests for sending files to another device. The main test runs the whole path: the
 * 数据选择 row opens SendMiddleActivity, whose picker returns two files. ScanActivity then reads a QR
 * code from a fake camera frame, and TransmissionActivity streams both files to a local
 * FileReceiver. The second test checks the failure dialog when no receiver listens, and the early
 * close when the address extra is missing. The send helper stores each TransmissionActivity
 * controller in a field, so tearDown can destroy it.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import androidx.recyclerview.widget.RecyclerView;

import com.clicksk.cjdu.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quexin.pickmedialib.model.MediaModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import receiver.FileReceiver;
import tai.mengzhu.circle.activty.MainActivity;
import tai.mengzhu.circle.activty.ScanActivity;
import tai.mengzhu.circle.activty.SendMiddleActivity;
import tai.mengzhu.circle.activty.TransmissionActivity;

@RunWith(RobolectricTestRunner.class)
public class SendFilesTest {
    /**
     * The last controller built by send; tearDown destroys it, and the failure test destroys it
     * before building a second screen.
     */
    private ActivityController<TransmissionActivity> sending;

    @After
    public void tearDown() {
        // EventBus outlives the test: the screen leaves it.
        if (sending != null) {
            sending.destroy();
        }
    }

    /** A 640x480 NV21 preview frame (the shadow camera's preview size) showing a QR code of text. */
    private static byte[] qrFrame(String text) throws Exception {
        // A 400x400 module matrix, small enough to fit inside the 640x480 frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // NV21 holds 640*480 luma bytes followed by interleaved chroma at half that size, 460800
        // bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Luma starts white everywhere, and chroma is set to 128, the neutral value, so the frame
        // has no color.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (code.get(x, y)) {
                    // Dark modules become luma 0, offset by (640-400)/2 = 120 across and
                    // (480-400)/2 = 40 down to centre the code.
                    frame[(y + 40) * 640 + x + 120] = 0;
                }
            }
        }
        return frame;
    }

    private TransmissionActivity send(Intent intent) {
        sending = Robolectric.buildActivity(TransmissionActivity.class, intent).setup();
        return sending.get();
    }

    /**
     * Takes the first text line of each visible row, each followed by a space; two finished rows
     * give "已完成 已完成 ".
     */
    private static String rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_transmission);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.append(VideoToolsTest.texts(list.getChildAt(i)).split("\n")[0]).append(' ');
        }
        return all.toString();
    }

    @Test
    public void picksScansAndSendsBothFilesToReceiver() throws Exception {
        File dir = Files.createTempDirectory("send").toFile();
        File received = Files.createTempDirectory("received").toFile();
        // A fixed seed keeps the bytes the same on every run. The files are 300000 and 1234 bytes,
        // one large and one small.
        Random random = new Random(4);
        File[] files = {new File(dir, "a.jpg"), new File(dir, "b.png")};
        for (int i = 0; i < files.length; i++) {
            byte[] bytes = new byte[i == 0 ? 300_000 : 1234];
            random.nextBytes(bytes);
            Files.write(files[i].toPath(), bytes);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = ArticleListTest.clickRow(main, "数据选择");
        SendMiddleActivity middle = Robolectric.buildActivity(SendMiddleActivity.class, intent).setup().get();
        middle.findViewById(R.id.img_send_v).performClick();
        VideoToolsTest.pick(middle, "image/*", files);

        ShadowActivity.IntentForResult scanRequest = shadowOf(middle).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanRequest.intent.getComponent().getClassName());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanRequest.intent).setup().get();
        SurfaceView surface = scan.findViewById(R.id.surface_scan);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(qrFrame("127.0.0.1"));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        // The receiver thread starts before the scan result is delivered, so it is listening when
        // sending begins; the try block closes it afterwards.
        try (FileReceiver receiver = new FileReceiver(received)) {
            new Thread(receiver).start();
            // Handing the scan result to SendMiddleActivity makes it finish and start
            // TransmissionActivity, whose intent send then builds from.
            shadowOf(middle).receiveResult(scanRequest.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
            assertTrue(middle.isFinishing());
            TransmissionActivity screen = send(shadowOf(middle).getNextStartedActivity());
            VideoToolsTest.await(() -> VideoToolsTest.latestDialogText().contains("发送完成！"));
            VideoToolsTest.await(() -> rows(screen).equals("已完成 已完成 "));
            for (File file : files) {
                File copy = new File(received, file.getName());
                // Wait until each copy reaches full length before comparing bytes, since the
                // receiver may still be writing.
                VideoToolsTest.await(() -> copy.length() == file.length());
                assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
            }
        }
    }

    @Test
    public void failsWithoutReceiverAndClosesWithoutAddress() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        ArrayList<MediaModel> items = new ArrayList<>();
        items.add(new MediaModel(file.getPath(), file.getName(), 0, 2, 0, 0, 0));
        TransmissionActivity.Launcher.start(RuntimeEnvironment.getApplication(), 2, items, "127.0.0.1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        send(intent);
        VideoToolsTest.await(() -> VideoToolsTest.latestDialogText().contains("发送失败！请检查两台设备是否在同一网络下！"));
        sending.destroy();

        // Reusing the same intent without transmissionAddress must give the 传输错误！ toast and close
        // the screen.
        intent.removeExtra("transmissionAddress");
        TransmissionActivity screen = send(intent);
        assertEquals("传输错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
