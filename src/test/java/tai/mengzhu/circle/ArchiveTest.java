/*
 * Robolectric tests of the folder-packing flow: choosing a folder in SelectActivity, packing it in
 * YsActivity, and the folder browser's navigation and permission handling. Each test gets new
 * emulated storage with a docs folder holding a.txt and sub/b.txt. Results are checked through
 * toasts, through the saved archive, which the host's 7z command lists and tests, and through the
 * app's app.db. start clicks the start button and polls the main looper until a toast appears,
 * because the answer arrives asynchronously.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.VideoToolsTest.row;
import static tai.mengzhu.circle.VideoToolsTest.text;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clicksk.cjdu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tai.mengzhu.circle.activty.MainActivity;
import tai.mengzhu.circle.activty.SelectActivity;
import tai.mengzhu.circle.activty.YsActivity;
import tai.mengzhu.circle.util.TransferState;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    private File docs;

    @Before
    public void setUp() throws IOException {
        // This test's own storage (the static stays from the first test); Robolectric's app ops
        // allow all-files access.
        TransferState.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // One top-level file and one nested file give the count of two and the two archive paths
        // the tests expect.
        docs = new File(TransferState.rootPath, "docs");
        new File(docs, "sub").mkdirs();
        write(new File(docs, "a.txt"));
        write(new File(docs, "sub/b.txt"));
        new File(TransferState.defaultSavePath).mkdirs();
    }

    private static void write(File file) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            // Each file holds its own name, so no file is empty.
            out.write(file.getName());
        }
    }

    /**
     * Reads the name shown in each row of the browser's list, in adapter order.
     */
    private static List<String> names(SelectActivity select) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = select.findViewById(R.id.recycler_home);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(select, R.id.recycler_home, i).findViewById(R.id.tv_item_home_file_name)).getText().toString());
        }
        return names;
    }

    private YsActivity packScreen() {
        // Opens the packing screen directly with a folder path, a save path and a file count of 2,
        // without going through the browser.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YsActivity.class).putExtra("path", docs.getPath())
                .putExtra("savepath", TransferState.defaultSavePath).putExtra("size", 2);
        return Robolectric.buildActivity(YsActivity.class, intent).setup().get();
    }

    /** Starts packing and waits (bounded) for 7z's answer. */
    private static String start(YsActivity screen) throws InterruptedException {
        screen.findViewById(R.id.qtv_start).performClick();
        // 600 polls of 50 ms cap the wait near 30 s, and each idle runs posted main-thread work
        // such as showing the toast; null means no answer came.
        for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** What Debian's 7z prints for the arguments. */
    private static String sevenZip(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("7z"));
        cmd.addAll(Arrays.asList(args));
        // Input from /dev/null keeps 7z from blocking on any prompt, and stderr is merged so error
        // text ends up in the result.
        java.lang.Process run = new ProcessBuilder(cmd).redirectInput(new File("/dev/null")).redirectErrorStream(true).start();
        String out = new String(run.getInputStream().readAllBytes());
        // The exit code is ignored; callers judge by the printed text.
        run.waitFor();
        return out;
    }

    @Test
    public void rowPacksChosenFolderAsZipAndKeepsARow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher row opens the folder browser, and its intent is answered later as an
        // activity result.
        Intent pick = ArticleListTest.clickRow(main, "压缩文件转换");
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick).setup().get();
        int position = names(select).indexOf("docs");
        // Ticks the docs row and confirms; the browser returns the choice as its result, which
        // main turns into the YsActivity intent.
        row(select, R.id.recycler_home, position).findViewById(R.id.iv_item_home_file_check).performClick();
        select.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(docs.getPath(), intent.getStringExtra("path"));
        YsActivity screen = Robolectric.buildActivity(YsActivity.class, intent).setup().get();
        // The count of 2 is the two files under docs, the nested one included.
        assertEquals("2个", text(screen, R.id.tv_yxwjlb));
        String name = text(screen, R.id.tv_ysmc);

        assertEquals("压缩成功", start(screen));
        assertTrue(screen.isFinishing());
        // The archive is expected at the shown name plus .zip, the first entry of getFormats.
        File archive = new File(TransferState.defaultSavePath, name + ".zip");
        String listing = sevenZip("l", "-slt", archive.getPath());
        // -slt prints a Path = line for each entry; the paths keep the docs/ prefix, so the folder
        // itself is the archive's top level.
        assertTrue(listing, listing.contains("Path = docs/a.txt") && listing.contains("Path = docs/sub/b.txt"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(screen.getDatabasePath("app.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Exactly one history row is expected, with ys 1, the archive path and the name.
        try (Cursor row = db.rawQuery("SELECT ys, path, name FROM ChangeModel", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
            assertEquals(archive.getPath(), row.getString(1));
            assertEquals(name, row.getString(2));
            assertEquals(1, row.getCount());
        } finally {
            db.close();
        }
    }

    @Test
    public void passwordIsAskedForAndLocksTheArchive() throws Exception {
        YsActivity screen = packScreen();
        // Turns on the password option; starting with the field empty must be refused and the
        // screen stays open.
        screen.findViewById(R.id.tv_password).performClick();
        assertEquals("请先输入密码", start(screen));
        assertFalse(screen.isFinishing());

        // Clears the old toast so start waits for the new answer instead of returning the previous
        // one.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.inpupass)).setText("secret");
        String name = text(screen, R.id.tv_ysmc);
        assertEquals("压缩成功", start(screen));
        String archive = new File(TransferState.defaultSavePath, name + ".zip").getPath();
        // The wrong password must fail 7z's integrity test and the right one must pass it, which
        // shows the archive is encrypted.
        assertFalse(sevenZip("t", "-pwrong", archive).contains("Everything is Ok"));
        assertTrue(sevenZip("t", "-psecret", archive).contains("Everything is Ok"));
    }

    @Test
    public void folderThatCannotBePackedFails() throws Exception {
        YsActivity screen = packScreen();
        // Row 3 is wim in the order of TransferState.getFormats.
        row(screen, R.id.rvysgs, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wim", screen.getFormat());
        // Deleting deepest first lets each delete succeed until docs itself is gone, so there is
        // nothing left to pack.
        new File(docs, "sub/b.txt").delete();
        new File(docs, "sub").delete();
        new File(docs, "a.txt").delete();
        docs.delete();
        assertEquals("压缩文件中有不支持压缩文件", start(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void folderChoiceEntersGoesUpAndAsksForAChoice() throws Exception {
        File root = new File(TransferState.rootPath);
        // Besides docs, this adds an empty folder, a hidden one, an Android folder and a plain
        // file; only docs and empty are expected to be listed.
        new File(root, "empty").mkdirs();
        new File(root, ".hidden").mkdirs();
        new File(root, "Android").mkdirs();
        write(new File(root, "note.txt"));
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        assertEquals(Arrays.asList("docs", "empty"), names(select));

        row(select, R.id.recycler_home, 0).performClick();
        // Inside a folder the header offers a way up and shows the current path; clicking it goes
        // back to the root.
        assertEquals("返回上一级\n" + docs.getPath(), text(select, R.id.tv_home_folder));
        assertEquals(Arrays.asList("sub"), names(select));
        select.findViewById(R.id.tv_home_folder).performClick();
        assertEquals(TransferState.rootPath, text(select, R.id.tv_home_folder));
        assertEquals(Arrays.asList("docs", "empty"), names(select));

        row(select, R.id.recycler_home, 1).performClick();
        // An empty folder shows the empty view, and its button goes back up.
        assertEquals("空文件夹", text(select, com.qmuiteam.qmui.R.id.empty_view_title));
        select.findViewById(com.qmuiteam.qmui.R.id.empty_view_button).performClick();
        assertEquals(Arrays.asList("docs", "empty"), names(select));

        // Confirming with nothing ticked shows a prompt and keeps the browser open.
        select.findViewById(R.id.tv_ok).performClick();
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
    }

    @Test
    public void withoutAllFilesAccessOffersTheSettings() {
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Denying the all-files app op makes the browser ask for the settings screen as soon as it
        // is created.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), "com.clicksk.cjdu", AppOpsManager.MODE_ERRORED);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        Intent ask = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        // Cancelling that screen shows the not-granted empty view, whose button opens the settings
        // again.
        shadowOf(select).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("未授予相关权限", text(select, com.qmuiteam.qmui.R.id.empty_view_title));
        select.findViewById(com.qmuiteam.qmui.R.id.empty_view_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(select).getNextStartedActivity().getAction());
    }
}
