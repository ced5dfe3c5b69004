/*
 * Tests the app's video screens under Robolectric with real media files made and checked by the
 * ffmpeg and ffprobe command-line tools, which must be on the PATH. Each test opens a screen from
 * the main list, answers the system picker the screen launches, and then checks saved files,
 * dialogs and list rows. All files go in a per-test temporary folder set up before each test. Work
 * runs on background threads and posts back to the main thread, so the helper that waits for it
 * also keeps running the main looper.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.clicksk.cjdu.R;
import com.media.picker.utils.GalleryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import tai.mengzhu.circle.activty.AlbumPrivateActivity1;
import tai.mengzhu.circle.activty.MainActivity;
import tai.mengzhu.circle.activty.SimplePlayer;
import tai.mengzhu.circle.activty.VideoCompressActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    private File dir;

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test, so fixed names such as in.mp4 never meet a file left by another
        // test.
        dir = Files.createTempDirectory("videos").toFile();
        // The shadow player plays any source for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A second of test pattern with sound, made by ffmpeg. */
    private File video(String name) throws Exception {
        File file = new File(dir, name);
        // Two synthetic lavfi inputs give a 160x120, 10 fps test picture and a sine tone;
        // -shortest ends at the shorter one. Output and errors go to a log file in the folder
        // rather than a pipe that nothing reads.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=1",
                "-shortest", "-c:v", "libx264", "-c:a", "aac", file.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
        // A non-zero exit fails here; the log file in the folder holds ffmpeg's reason.
        assertEquals(0, p.waitFor());
        return file;
    }

    /**
     * Taps the row in the main screen, checks that its intent targets the expected class, then
     * starts that class with the same intent. Measuring the decor view at 1080x3000 lays out the
     * lists so that their rows exist.
     */
    private static <T extends Activity> T open(String row, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = ArticleListTest.clickRow(main, row);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 3000);
        return activity;
    }

    /** Answers the system picker the screen opened with these files; returns its request. */
    static Intent pick(Activity activity, String type, File... files) {
        // Takes, and so consumes, the next for-result request; if the screen started none, this is
        // null and the next line throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(type, request.intent.getType());
        Intent data = new Intent();
        // One file goes in the data URI. Several go in ClipData, with an empty label on the first
        // item.
        if (files.length == 1) {
            data.setData(Uri.fromFile(files[0]));
        } else {
            data.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
            for (int i = 1; i < files.length; i++) {
                data.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
        }
        // Replies with the request's own intent, so the result reaches the screen under the
        // request code it used.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return request.intent;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 600 times, 50 ms apart, which is about 30 s. It runs the main looper after
        // each sleep so that results posted from background threads get handled; for example, a
        // job done after three rounds passes in about 150 ms.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps and fails if a background thread died of an exception meanwhile. */
    static void noThreadDies(Steps steps) throws Exception {
        // Only the last exception is kept. The handler sees only threads that have no handler of
        // their own.
        AtomicReference<Throwable> died = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.set(e));
        try {
            steps.run();
        } finally {
            // The old handler is restored before the assertion, so a failure here does not leave
            // the capturing handler in place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(died.get());
    }

    /** Whether a thread of that name, or one running code of that class, is alive. */
    static boolean threadRuns(String name) {
        // A thread matches if its name equals the given name exactly, or if any frame's
        // fully-qualified class name starts with it.
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getName().equals(name)
                || Arrays.stream(t.getValue()).anyMatch(frame -> frame.getClassName().startsWith(name)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth first, each TextView (or subclass) adds its text and a newline; any other view that is
     * not a group adds nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog was shown or the latest one is closed, so a
        // contains() check on it fails.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        // Null, and so a NullPointerException, if that position is not laid out.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void compressesPickedVideoIntoSaveFolderAtLastTappedCrf() throws Exception {
        VideoCompressActivity screen = open("视频压缩", VideoCompressActivity.class);
        screen.findViewById(R.id.video_add).performClick();
        pick(screen, "video/*", video("in.mp4"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_player).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.video_add).getVisibility());
        assertTrue("plays", screen.findViewById(R.id.qib_play).isSelected());

        // 960P gives CRF 29, then 45 gives 26: the later tap wins.
        row(screen, R.id.recycler_compress, 1).performClick();
        // Row 1 of each list, with the comment above, sets the CRF that the output check expects.
        row(screen, R.id.recycler_rate, 1).performClick();
        screen.findViewById(R.id.btn).performClick();
        // The export dialog is captured now, while it is still showing, so that the wait below can
        // watch it close.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(texts(progress.getWindow().getDecorView()).contains("正在导出"));
        await(() -> !progress.isShowing());

        // Exactly one file must land in the save folder.
        File[] out = new File(App.getInstance().getSavePath()).listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName(), out[0].getName().matches("VID_.+\\.mp4"));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name", "-of", "csv=p=0", out[0].getPath()).start();
        String streams = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, probe.waitFor());
        assertEquals("h264\naac\n", streams);
        // ISO-8859-1 maps each byte to one character, so the encoder's settings text stored inside
        // the file can be searched as a string.
        assertTrue(new String(Files.readAllBytes(out[0].toPath()), StandardCharsets.ISO_8859_1).contains("crf=26.0"));
        // The saved file must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[0].getPath()));
        assertTrue(latestDialogText().contains("压缩成功，已保存至相册"));
    }

    @Test
    public void leavingDuringAnExportStopsItQuietly() throws Exception {
        // Built straight from its class, not through open(), so the controller can take it through
        // pause, stop and destroy.
        ActivityController<VideoCompressActivity> opened = Robolectric.buildActivity(VideoCompressActivity.class).setup();
        opened.get().findViewById(R.id.video_add).performClick();
        pick(opened.get(), "video/*", video("in.mp4"));
        opened.get().findViewById(R.id.btn).performClick();
        // Dialogs shown before leaving; no success or error dialog may appear afterwards.
        int shown = ShadowDialog.getShownDialogs().size();
        opened.pause().stop().destroy();
        // Waits until no thread named ffmpeg, or running code in a class whose name starts with
        // that, is left.
        await(() -> !threadRuns("ffmpeg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void compressDoesNothingWithoutVideoAndShowsFfmpegErrorForNonVideo() throws Exception {
        VideoCompressActivity screen = open("视频压缩", VideoCompressActivity.class);
        screen.findViewById(R.id.btn).performClick();
        // Null means that no dialog was shown at all, so without a picked video the button does
        // nothing visible.
        assertNull(ShadowDialog.getLatestDialog());

        // A text file with a video name; the check below expects ffmpeg's own error message in the
        // dialog and nothing saved.
        File text = new File(dir, "note.mp4");
        Files.write(text.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        screen.findViewById(R.id.video_add).performClick();
        pick(screen, "video/*", text);
        screen.findViewById(R.id.btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertTrue(latestDialogText(), latestDialogText().contains("Invalid data found when processing input"));
        assertEquals(0, new File(App.getInstance().getSavePath()).listFiles().length);
    }

    @Test
    public void privateBoxImportsNewestFirstAndPlaysTappedRow() throws Exception {
        AlbumPrivateActivity1 box = open("视频私密箱", AlbumPrivateActivity1.class);
        // The screen shows a dialog when it opens; this waits for it to close, and throws if there
        // was none.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(row(box, R.id.list, 0)).contains("暂无视频"));

        File first = video("first.mp4");
        box.findViewById(R.id.topbar_right_btn).performClick();
        Intent request = pick(box, "video/*", first);
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        RecyclerView list = box.findViewById(R.id.list);
        // An empty list also has one row, the empty view, so the check also needs that placeholder
        // text to be gone.
        await(() -> list.getAdapter().getItemCount() == 1 && !texts(row(box, R.id.list, 0)).contains("暂无视频"));
        // A short pause between imports, so that the second batch is newer than the first.
        Thread.sleep(20);
        File second = new File(dir, "second.mkv");
        Files.copy(first.toPath(), second.toPath());
        box.findViewById(R.id.topbar_right_btn).performClick();
        // Two files go through the ClipData branch of pick; the first video imported again makes
        // three files in all.
        pick(box, "video/*", second, first);
        await(() -> list.getAdapter().getItemCount() == 3);

        String[] names = new File(App.getPrivateVideoPath()).list();
        assertEquals(3, names.length);
        // A row's first line is the stored name: 13 digits plus the source's extension. The newest
        // row can come from either file of the second batch.
        String newest = texts(row(box, R.id.list, 0)).split("\n")[0];
        assertTrue(newest, newest.matches("\\d{13}\\.(mkv|mp4)"));
        // The last row is the first import and shows its size, formatted as the gallery utility
        // does.
        assertTrue(texts(row(box, R.id.list, 2)).split("\n")[0].matches("\\d{13}\\.mp4"));
        assertTrue(texts(row(box, R.id.list, 2)).contains(GalleryUtils.formatSize(first.length())));

        row(box, R.id.list, 0).performClick();
        Intent play = shadowOf(box).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, play).setup().get();
        // The expected path joins the private folder path directly to the name, so it matches only
        // if that folder path ends in a separator.
        assertEquals(App.getPrivateVideoPath() + newest,
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }
}
