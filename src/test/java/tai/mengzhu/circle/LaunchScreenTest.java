package tai.mengzhu.circle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import tai.mengzhu.circle.activty.MainActivity;

/**
 * README's start command: starts the app from its launcher, opens the launcher row named by
 * -Drow=NAME if given, and saves a PNG of the screen as target/screen.png. A row that opens the
 * system picker gets the files named by -Dpick=PATH[,PATH...], or is backed out of without them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreenTest {

    @Test
    public void startsFromLauncherAndSavesScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String row = System.getProperty("row", "");
        if (!row.isEmpty()) {
            Intent next = ArticleListTest.clickRow((MainActivity) screen, row);
            if (next != null && next.getComponent() == null) {
                next = pick(screen, next, System.getProperty("pick", ""));
            }
            if (next != null) {
                screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                        .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }
        // The preview loads its images off the main thread: give it a second.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    /**
     * Does the system picker's part: hands back the files (RESULT_OK, file:// uris in the ClipData),
     * or backs out when there are none. Returns the screen the launcher starts from that result.
     */
    private static Intent pick(Activity launcher, Intent request, String paths) throws Exception {
        if (paths.isEmpty()) {
            shadowOf(launcher).receiveResult(request, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        }
        ClipData clip = null;
        for (String path : paths.split(",")) {
            File file = new File(path).getAbsoluteFile();
            Uri uri = Uri.fromFile(file);
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
            // The shadow media player knows a file only when told: its real length, from ffprobe.
            String seconds = ConvertTest.probe(file, "format=duration");
            if (seconds.matches("[0-9.]+")) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                        new ShadowMediaPlayer.MediaInfo((int) Math.round(Double.parseDouble(seconds) * 1000), 0));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivity();
    }
}
