/*
 * Robolectric tests of the video-conversion and audio-crop screens that run the host's real ffmpeg
 * and ffprobe. Each test builds its inputs with ffmpeg in a new temp folder. It opens a screen
 * through open, which clicks a launcher row, answers the picker with the files as ClipData and
 * lays the screen out at 1080x3000 so its views have sizes. setUp grants storage access and makes
 * every shadow MediaPlayer source three seconds long, which the crop timings rely on, and opened
 * keeps the last controller for driving the lifecycle.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.VideoToolsTest.await;
import static tai.mengzhu.circle.VideoToolsTest.latestDialogText;
import static tai.mengzhu.circle.VideoToolsTest.text;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.clicksk.cjdu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import tai.mengzhu.circle.activty.MainActivity;
import tai.mengzhu.circle.activty.SpgszhActivity;
import tai.mengzhu.circle.activty.TransforActivity;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    private File dir;
    private static ActivityController<?> opened;

    @Before
    public void setUp() throws Exception {
        // A new temp folder for each test keeps the inputs and ffmpeg's log apart between tests.
        dir = Files.createTempDirectory("convert").toFile();
        // The shadow player plays any source for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // All-files access is an app op on Android 11 and later.
        shadowOf((AppOpsManager) App.getInstance().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(),
                App.getInstance().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private File ffmpeg(String name, String... input) throws Exception {
        File file = new File(dir, name);
        String[] args = new String[input.length + 5];
        args[0] = "ffmpeg";
        args[1] = "-nostdin";
        args[2] = "-y";
        System.arraycopy(input, 0, args, 3, input.length);
        args[args.length - 2] = "-shortest";
        // The five extra slots hold ffmpeg, -nostdin, -y, -shortest and the output path. -shortest
        // stops at the shortest input, -y overwrites, and -nostdin keeps ffmpeg off the console.
        args[args.length - 1] = file.getPath();
        // Output goes to a log file so ffmpeg cannot block on a full pipe; a non-zero exit fails
        // the test.
        Process p = new ProcessBuilder(args).redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
        assertEquals(0, p.waitFor());
        return file;
    }

    static String probe(File file, String entry) throws Exception {
        // csv=p=0 prints only the value, without the section name, so callers compare the trimmed
        // text directly.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0",
                file.getPath()).start();
        // Stdout is read fully before waiting, so ffprobe cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** Opens a launcher row, answers its picker with the files and opens the screen it starts. */
    private static <T extends Activity> T open(String row, String type, Class<T> screen, File... files) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent request = ArticleListTest.clickRow(main, row);
        assertEquals(type, request.getType());
        Intent data = new Intent();
        // The first file starts the ClipData and the others are added as items, in the shape of a
        // multi-select picker answer.
        data.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) {
            data.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        opened = controller;
        T activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The layout gives widths to views such as the crop view, whose drag arithmetic depends on
        // them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 3000);
        return activity;
    }

    private static View find(View view, Class<?> type) {
        // Depth-first search that returns the first match; leaf views run the loop zero times.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return type.isInstance(view) ? view : null;
    }

    /** Drags the crop window's start handle to the given millisecond of three seconds. */
    private static void cropStartTo(Activity screen, int ms) {
        View crop = screen.findViewById(R.id.crop_view);
        float handle = 16 * crop.getResources().getDisplayMetrics().density;
        // Inverts CropView's mapping for three seconds and takes off half a handle, which CropView
        // adds back for the start handle. Example: width 1000, handle 40, 1000 ms gives 40 + 920 /
        // 3 - 20 ≈ 326.7.
        float to = handle + (crop.getWidth() - 2 * handle) * ms / 3000f - handle / 2;
        long t = SystemClock.uptimeMillis();
        // Touching down at half a handle hits the start handle's centre while the window starts at
        // 0, so CropView picks the start handle.
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle / 2, 10, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void convertsPickedVideosToMkvOneAfterAnother() throws Exception {
        // A one-second 160x120 test pattern with a sine track, encoded as H.264 and AAC, used for
        // both picked videos.
        String[] video = {"-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10", "-f", "lavfi",
                "-i", "sine=duration=1", "-c:v", "libx264", "-c:a", "aac"};
        SpgszhActivity screen = open("视频转换", "video/*", SpgszhActivity.class,
                ffmpeg("a.mp4", video), ffmpeg("b.mp4", video));
        assertEquals("已选择2个视频", text(screen, R.id.qib_audionum));
        // A new pick that is cancelled keeps the videos chosen before.
        screen.findViewById(R.id.qib_audionum).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        screen.findViewById(R.id.qib_gs).performClick();
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        ((ListView) find(popup.getContentView(), ListView.class)).performItemClick(null, 3, 3);
        assertEquals("MKV", text(screen, R.id.qib_gs));

        screen.findViewById(R.id.mQmuiAlphaImageButton).performClick();
        // Polls until the success toast shows.
        await(() -> "转换成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] out = new File(App.getInstance().getSavePath()).listFiles();
        // listFiles gives no set order, so the files are sorted before the path text is compared
        // with them.
        Arrays.sort(out);
        assertEquals(2, out.length);
        for (File file : out) {
            // Each output name starts with the conversion prefix and ends in the upper-case format
            // name.
            assertTrue(file.getName(), file.getName().matches("转换.+\\.MKV"));
            assertTrue(probe(file, "format=format_name").contains("matroska"));
        }
        assertEquals("保存地址：" + out[0] + "\n保存地址：" + out[1] + "\n", text(screen, R.id.tvOutputPath));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[1].getPath()));

        // Clicking the path text copies the last saved path to the clipboard.
        screen.findViewById(R.id.tvOutputPath).performClick();
        ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(out[1].getPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropsPickedAudioToTheWindowAndSavesItAsMp3() throws Exception {
        File song = ffmpeg("song.wav", "-f", "lavfi", "-i", "sine=duration=3");
        TransforActivity screen = open("格式转换", "audio/*", TransforActivity.class, song);
        // The three-second shadow source gives a total of 00:03.
        assertEquals("全部：00:03", text(screen, R.id.tv_all));

        cropStartTo(screen, 1000);
        // Moving the start to 1000 ms leaves 3000 - 1000 = 2000 ms, shown as 00:02.
        assertEquals("已选：00:02", text(screen, R.id.tv_crop));
        // Pausing half a second into the window keeps the place on the bar.
        SeekBar bar = screen.findViewById(R.id.sb_music);
        screen.findViewById(R.id.qib_play).performClick();
        // Advances half a second of shadow time; the sleep and the idle let the screen's updates
        // reach the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        int at = bar.getProgress();
        assertTrue(String.valueOf(at), at >= 500);
        screen.findViewById(R.id.qib_play).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // After the second click pauses playback, 200 ms more must leave the bar where it was.
        assertEquals(at, bar.getProgress());
        screen.findViewById(R.id.qib_save).performClick();
        await(screen::isFinishing);

        File[] out = new File(App.getInstance().getSavePath()).listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName(), out[0].getName().endsWith(".mp3"));
        assertEquals("mp3", probe(out[0], "stream=codec_name"));
        // The 2000 ms window should give about 2.0 s of MP3; the 0.15 s margin allows for encoder
        // padding.
        assertEquals(2.0, Double.parseDouble(probe(out[0], "format=duration")), 0.15);
        assertEquals("已保存在" + out[0].getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[0].getPath()));

        // Leaving releases the player and stops its timer.
        opened.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        // An idle main looper after 200 ms shows that nothing keeps reposting work.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // The player field is private, so reflection reads it to check that its shadow reached
        // END, the released state.
        Field player = TransforActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player.get(screen)).getState());
    }

    @Test
    public void saveTipsForAnUnchangedFormatAndAWindowUnderOneSecond() throws Exception {
        File song = new File(dir, "song.MP3");
        // Sixteen bytes are enough here, because both tips appear before any conversion runs.
        Files.write(song.toPath(), new byte[16]);
        TransforActivity screen = open("格式转换", "audio/*", TransforActivity.class, song);
        screen.findViewById(R.id.qib_save).performClick();
        // Saving with the format unchanged shows the dialog saying no conversion is needed.
        assertTrue(latestDialogText(), latestDialogText().contains("未改变格式，无需转换"));

        RecyclerView grid = screen.findViewById(R.id.recycler_transform);
        // Position 1 of the grid picks a different format, so the next save gets past the format
        // check.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A start at 2200 ms leaves 800 ms, under the one-second minimum.
        cropStartTo(screen, 2200);
        screen.findViewById(R.id.qib_save).performClick();
        assertTrue(latestDialogText(), latestDialogText().contains("裁剪时长最短1秒钟"));
        // Neither tip saved a file.
        assertEquals(0, new File(App.getInstance().getSavePath()).listFiles().length);
    }
}
