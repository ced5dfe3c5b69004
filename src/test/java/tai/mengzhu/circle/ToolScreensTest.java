/*
 * Robolectric tests for MainActivity's tool screens: the LAN device scan, the download speed test,
 * the tone-playing cleaner and the timed virus scan. open clicks a launcher row and builds the
 * activity it starts. click also drains the main looper. tipShown searches every shown dialog for
 * an exact text. Network state is faked through the shadow ConnectivityManager and WifiManager.
 * The speed test reads its URL from the settings preference speed_test_url, which points at a
 * loopback HttpServer or a closed port. Audio is captured with a ShadowAudioTrack listener and
 * measured by frequency.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.VideoToolsTest.await;
import static tai.mengzhu.circle.VideoToolsTest.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clicksk.cjdu.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import tai.mengzhu.circle.activty.InterTestActivity;
import tai.mengzhu.circle.activty.MainActivity;
import tai.mengzhu.circle.adapter.DeviceAdapter;
import tai.mengzhu.circle.entity.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * The row must start an explicit activity: its class is loaded by name and built with that
     * same intent, so the extras arrive as MainActivity set them.
     */
    private static Activity open(String row) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = ArticleListTest.clickRow(main, row);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** ButterKnife's debouncing stays off until the main looper runs, so every click idles it. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks every dialog ShadowDialog recorded as shown, not just the latest, so a tip still
     * counts after another dialog has appeared.
     */
    private static boolean tipShown(String tip) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (hasText(d.getWindow().getDecorView(), tip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same walk as in the image tests, but compares with toString and answers yes or no.
     */
    private static boolean hasText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the active network with a connected one of the given type; the scan and its Wi-Fi
     * check read this.
     */
    private static void setNetwork(int type) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void scanOnLoopbackListsEachDeviceAndCountsTheRows() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        Activity scan = open("设备扫描");
        TextView start = scan.findViewById(R.id.start);
        RecyclerView list = scan.findViewById(R.id.list);
        // A second scan starts from an empty list again.
        for (int round = 0; round < 2; round++) {
            click(start);
            // Waits for both the 重新检测 label and at least one row.
            await(() -> "重新检测".equals(start.getText().toString()) && list.getAdapter().getItemCount() > 0);
            // Clearing the label stops the next round's await from passing on the previous round's
            // text.
            start.setText("");
            int rows = list.getAdapter().getItemCount();
            // The count label must match the adapter's row count, and the first device must be the
            // phone's own address.
            assertEquals("在线设备数量" + rows, text(scan, R.id.count));
            List<DeviceInfo> devices = ((DeviceAdapter) list.getAdapter()).getData();
            assertEquals("127.0.0.1", devices.get(0).ip);
            for (DeviceInfo device : devices) {
                assertTrue(device.ip, device.ip.startsWith("127.0.0."));
            }
        }
    }

    @Test
    public void noScanOffWifiAndNoDevicesWithoutAnAddress() throws Exception {
        // On mobile data, start only shows the Wi-Fi tip. The sleep and idle let stray work
        // surface, and afterwards the list must still be empty and the button still reads 开始检测.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        Activity scan = open("设备扫描");
        click(scan.findViewById(R.id.start));
        assertTrue(tipShown("请检查是否连接Wifi"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) scan.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals("开始检测", text(scan, R.id.start));

        // On Wi-Fi without an address the scan finds nobody and ends.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is now active but no WifiInfo address was set. The wait ends when the label reads
        // 重新检测 and no thread named lan-scan remains, and the count must be 0.
        VideoToolsTest.noThreadDies(() -> {
            click(scan.findViewById(R.id.start));
            await(() -> "重新检测".equals(text(scan, R.id.start)) && !VideoToolsTest.threadRuns("lan-scan"));
        });
        assertEquals("在线设备数量0", text(scan, R.id.count));
    }

    /**
     * commit writes synchronously, so the screen opened next reads the new URL.
     */
    private static void speedTestUrl(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("speed_test_url", url).commit();
    }

    /** Serves /file as that many 16 KB chunks, 15 ms apart, to one test at a time. */
    private static HttpServer slowFile(int chunks) throws Exception {
        // Port 0 picks a free loopback port. The cached pool gives each exchange its own thread,
        // so a slow response does not block the next request.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/file", exchange -> {
            byte[] chunk = new byte[16 * 1024];
            // Content length is declared up front as chunks*16384; for 96 chunks that is 1572864
            // bytes.
            exchange.sendResponseHeaders(200, (long) chunks * chunk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < chunks; i++) {
                    out.write(chunk);
                    out.flush();
                    // 16 KB every 15 ms is roughly 1 MB/s. If the client disconnects, the write
                    // throws and the catch ends the response quietly.
                    Thread.sleep(15);
                }
            } catch (Exception ignored) {
                // The client went away.
            }
        });
        server.start();
        speedTestUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/file");
        return server;
    }

    @Test
    public void speedTestAgainstLocalServerShowsSpeeds() throws Exception {
        // 1.5 MB at about 1 MB/s, so the test runs past SpeedThread's first one-second sample.
        HttpServer server = slowFile(96);
        try {
            Activity test = open("网络测速");
            View startBtn = test.findViewById(R.id.startBtn);
            click(startBtn);
            // Wait until the download speed leaves 0.00, so at least one sample has been shown.
            await(() -> !"0.00".equals(text(test, R.id.downSpeed)));
            double now = Double.parseDouble(text(test, R.id.downSpeed));
            assertTrue(now > 0 && Double.parseDouble(text(test, R.id.tv)) > 0);
            // The upload figure must be one tenth of the download figure. The 0.011 tolerance
            // allows for both being rounded to two decimals.
            assertEquals(now / 10, Double.parseDouble(text(test, R.id.upSpeed)), 0.011);
            // Once the whole file is read, the button turns back to its start look.
            await(() -> shadowOf(startBtn.getBackground()).getCreatedFromResId() == R.mipmap.sd_bg);
            // Advancing the looper clock by 12 seconds runs the delayed 检测完成 tip.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            assertTrue(tipShown("检测完成"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void stoppingOrLeavingASpeedTestEndsItsDownloadAndTips() throws Exception {
        // 600 chunks at 15 ms each take at least 9 seconds, so the download is still running when
        // the test stops or leaves.
        HttpServer server = slowFile(600);
        try {
            ActivityController<InterTestActivity> opened = Robolectric.buildActivity(InterTestActivity.class).setup();
            click(opened.get().findViewById(R.id.startBtn));
            await(() -> !"0.00".equals(text(opened.get(), R.id.downSpeed)));
            // A second tap stops the test, so its download must not go on feeding the next one.
            click(opened.get().findViewById(R.id.startBtn));
            // The 300 ms sleep gives the download thread time to exit before the check; the third
            // click must start a new one.
            Thread.sleep(300);
            assertFalse(VideoToolsTest.threadRuns("tai.mengzhu.circle.activty.InterTestActivity$DownloadThread"));
            click(opened.get().findViewById(R.id.startBtn));
            await(() -> VideoToolsTest.threadRuns("tai.mengzhu.circle.activty.InterTestActivity$DownloadThread"));
            // Leaving the screen through its full lifecycle must also end the download. Even after
            // 12 seconds of looper time, no 检测完成 tip may appear.
            opened.pause().stop().destroy();
            Thread.sleep(300);
            assertFalse(VideoToolsTest.threadRuns("tai.mengzhu.circle.activty.InterTestActivity$DownloadThread"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            assertFalse(tipShown("检测完成"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void speedTestAgainstClosedPortShowsFailure() throws Exception {
        int port;
        // The socket is bound to a free port and closed at the end of the try block, leaving a
        // port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        speedTestUrl("http://127.0.0.1:" + port + "/file");
        Activity test = open("网络测速");
        click(test.findViewById(R.id.startBtn));
        // The failure tip must appear, and the download speed must stay at 0.00.
        await(() -> tipShown("网络连接失败，请重试！"));
        assertEquals("0.00", text(test, R.id.downSpeed));
    }

    @Test
    public void cleanerPlaysToneAtTheRateShown() throws Exception {
        // LinkedHashMap keeps tracks in the order they first write, so frequency(played, n) reads
        // the n-th track the screen created.
        Map<AudioTrack, ByteArrayOutputStream> played = new LinkedHashMap<>();
        AtomicInteger writes = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            writes.incrementAndGet();
            synchronized (played) {
                sampleRate = format.getSampleRate();
                ByteArrayOutputStream pcm = played.computeIfAbsent(track, t -> new ByteArrayOutputStream());
                // Each buffer stops growing at 88200 bytes, one second of 2-byte samples at 44100
                // Hz; later data is dropped.
                if (pcm.size() < 88200) {
                    pcm.write(data, 0, data.length);
                }
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            Activity clean = open("手机清灰");
            SeekBar bar = clean.findViewById(R.id.seekBar);
            TextView startBtn = clean.findViewById(R.id.startBtn);
            // Bar progress 5 shows 200 on curRate, and the first track must play 200 Hz, within 1.
            bar.setProgress(5);
            assertEquals("200", text(clean, R.id.curRate));
            click(startBtn);
            assertEquals("停止", startBtn.getText().toString());
            assertEquals(200, frequency(played, 1), 1);
            // Moving the bar while running restarts the tone at the new rate.
            bar.setProgress(15);
            assertEquals("400", text(clean, R.id.curRate));
            // The restart after the bar moved created a second track, which must play 400 Hz.
            assertEquals(400, frequency(played, 2), 1);
            click(startBtn);
            assertEquals("开始清理", startBtn.getText().toString());
            // After stop, the write count taken after 200 ms must still hold 200 ms later, which
            // proves no track is still being fed.
            Thread.sleep(200);
            int count = writes.get();
            Thread.sleep(200);
            assertEquals(count, writes.get());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    /**
     * Volatile because the listener sets it on the audio thread and frequency reads it on the test
     * thread.
     */
    private static volatile int sampleRate;

    /** Rising zero crossings in the first second of the n-th track's 16-bit samples. */
    private static int frequency(Map<AudioTrack, ByteArrayOutputStream> played, int n) throws Exception {
        // Waits until the n-th track exists and holds a full second of samples.
        await(() -> {
            synchronized (played) {
                return played.size() >= n && new ArrayList<>(played.values()).get(n - 1).size() >= 88200;
            }
        });
        byte[] pcm;
        synchronized (played) {
            pcm = new ArrayList<>(played.values()).get(n - 1).toByteArray();
        }
        // Confirms the rate, so 44100 samples really span one second and crossings equal hertz.
        assertEquals(44100, sampleRate);
        int crossings = 0;
        for (int i = 1; i < 44100; i++) {
            // Samples are little-endian: the low byte is masked to unsigned and the high byte is
            // shifted, so bytes 0x34 then 0x12 give 0x1234.
            short before = (short) ((pcm[2 * i - 1] << 8) | (pcm[2 * i - 2] & 0xff));
            short now = (short) ((pcm[2 * i + 1] << 8) | (pcm[2 * i] & 0xff));
            // A rising crossing happens once per cycle, so a 200 Hz tone gives about 200 crossings
            // in 44100 samples.
            if (before < 0 && now >= 0) {
                crossings++;
            }
        }
        return crossings;
    }

    @Test
    public void virusScanShowsToastAfterFiveSeconds() throws Exception {
        Activity virus = open("病毒查杀");
        click(virus.findViewById(R.id.start));
        // At 4900 ms of looper time there is no toast; 100 ms later 查杀完成 shows, which pins the
        // delay at 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("查杀完成", ShadowToast.getTextOfLatestToast());
        // The top bar's back item must finish the screen.
        click(virus.findViewById(R.id.qmui_topbar_item_left_back));
        assertTrue(virus.isFinishing());
    }
}
