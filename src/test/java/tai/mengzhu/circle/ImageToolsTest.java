/*
 * Robolectric tests for the image tools reached from MainActivity's launcher rows: previewing,
 * sharing and deleting picked images, turning a text file into PNG pages, and binding the album,
 * compress and format list adapters. png writes small real images to disk. preview plays both
 * sides of the launcher's picker request to open ImgPreviewActivity. layout measures a view tree
 * at a fixed size and drains the main looper, so RecyclerView rows exist before tests click them.
 * find locates a TextView by exact text, which is how the tests press buttons inside dialogs.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.VideoToolsTest.await;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clicksk.cjdu.R;
import com.quexin.pickmedialib.model.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tai.mengzhu.circle.activty.ImgPreviewActivity;
import tai.mengzhu.circle.activty.MainActivity;
import tai.mengzhu.circle.adapter.AlbumPickerAdapter;
import tai.mengzhu.circle.adapter.CompressAdapter;
import tai.mengzhu.circle.adapter.FormatAdapter;
import tai.mengzhu.circle.adapter.ItemActionListener;
import tai.mengzhu.circle.util.FileScanner;
import tai.mengzhu.circle.util.TransferState;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {

    /**
     * Writes a 40x30 ARGB bitmap as a full-quality PNG, so the screens get a decodable image
     * rather than arbitrary bytes; the file is returned for later existence checks.
     */
    private static File png(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Robolectric runs no layout pass on its own, so the tree is measured at exactly 1080x3000 and
     * laid out at that size. The tall height keeps every row of these short lists on screen, which
     * makes findViewHolderForAdapterPosition return a holder instead of null; idling afterwards
     * runs work posted during the pass.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 3000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null when none does; buttons match too because they extend TextView.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the images through the launcher row and opens the preview it starts. */
    private static ActivityController<ImgPreviewActivity> preview(File... images) {
        // Only images[0] and images[1] are read, so callers must pass at least two files; any
        // further files are ignored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArticleListTest.clickRow(main, "图片预览");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Checks that the row launched an image picker before the test answers it.
        assertEquals("image/*", request.intent.getType());
        Intent data = new Intent();
        data.setClipData(ClipData.newRawUri("", Uri.fromFile(images[0])));
        data.getClipData().addItem(new ClipData.Item(Uri.fromFile(images[1])));
        // receiveResult delivers the answer to MainActivity's result handling, and the idle lets
        // it start the preview screen.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The preview is built from the exact intent MainActivity started, so its extras reach the
        // screen as sent.
        ActivityController<ImgPreviewActivity> controller = Robolectric.buildActivity(ImgPreviewActivity.class, intent).setup();
        layout(controller.get().getWindow().getDecorView());
        return controller;
    }

    @Test
    public void shareCopiesCurrentImageUnderItsOwnNameAndSharesIt() throws Exception {
        // The permission is granted before the screen opens, so the copy-and-share path runs with
        // it present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An image that another tool saved: sharing and closing leave it where it is.
        File saved = png(new File(App.getInstance().getSavePath()), "first.png");
        // The current image is first.png from the save path; second.png sits in a temp directory
        // and is never shared.
        ActivityController<ImgPreviewActivity> controller = preview(saved, png(Files.createTempDirectory("img").toFile(), "second.png"));
        ImgPreviewActivity screen = controller.get();
        screen.findViewById(R.id.claer_share_quick).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The shared copy is expected under getImageSavePath with the same file name, apart from
        // the original in getSavePath.
        File copy = new File(App.getInstance().getImageSavePath(), "first.png");
        assertTrue(copy.exists());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/first.png"));

        // Destroying the screen must delete the copy but leave the original in place.
        controller.destroy();
        assertFalse("the shared copy goes with the screen", copy.exists());
        assertTrue("the saved image stays", saved.exists());
    }

    @Test
    public void deletingEveryImageClosesScreenWithResultOk() throws Exception {
        File dir = Files.createTempDirectory("img").toFile();
        File a = png(dir, "a.png");
        File b = png(dir, "b.png");
        ImgPreviewActivity screen = preview(a, b).get();
        // Each pass deletes the image currently shown: a goes first, then the preview moves on to
        // b, so the list order is the deletion order.
        for (File expected : Arrays.asList(a, b)) {
            assertFalse(screen.isFinishing());
            screen.findViewById(R.id.clean_quick).performClick();
            // The delete button opens a confirmation dialog; the test checks its question text and
            // presses its 确定 button.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(find(dialog.getWindow().getDecorView(), "确定删除此图片？") != null);
            find(dialog.getWindow().getDecorView(), "确定").performClick();
            // A new layout pass lets the screen rebuild its view after the deletion, before the
            // next pass clicks again.
            layout(screen.getWindow().getDecorView());
            assertFalse(expected.exists());
        }
        // Once the last image is gone, the screen finishes by itself and reports RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void fileToImagesNeedsASelectionThenSavesPagesAsPng() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The text file goes under TransferState.rootPath/docs with one Chinese line and one ASCII
        // line, where the file list is expected to find it.
        File docs = new File(TransferState.rootPath, "docs");
        docs.mkdirs();
        Files.write(new File(docs, "note.txt").toPath(), "第一行\nsecond line\n".getBytes(StandardCharsets.UTF_8));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going back while the files are still being read ends quietly.
        VideoToolsTest.noThreadDies(() -> {
            synchronized (FileScanner.class) {
                ArticleListTest.clickRow(main, "文件转图片");
                main.getOnBackPressedDispatcher().onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            await(() -> !VideoToolsTest.threadRuns("tai.mengzhu.circle.fragment.WjFragment"));
        });
        // A second visit is left to load fully; the await holds until the list has at least one
        // row.
        ArticleListTest.clickRow(main, "文件转图片");
        RecyclerView rv = main.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() > 0);

        // Pressing convert with nothing checked must give the 请选择文件 toast and no output.
        main.findViewById(R.id.btnConvert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());

        // Lay out the screen so the rows have view holders before they are searched.
        layout(main.getWindow().getDecorView());
        View row = null;
        // Positions are walked from 0 until a row whose tv_name reads note.txt turns up.
        for (int i = 0; row == null; i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            row = "note.txt".equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString()) ? item : null;
        }
        // With that file's checkbox ticked, convert runs, and the test waits for the 转化图片完成 toast
        // before reading the folder.
        row.findViewById(R.id.check).performClick();
        main.findViewById(R.id.btnConvert).performClick();
        await(() -> "转化图片完成".equals(ShadowToast.getTextOfLatestToast()));
        String[] pngs = new File(App.getInstance().getSavePath()).list((d, name) -> name.endsWith(".png"));
        assertTrue(pngs.length > 0);
    }

    @Test
    public void adaptersBindRowsAndAlbumPickerKeepsSelectionRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AlbumPickerAdapter album = new AlbumPickerAdapter(new ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                events.add("click " + position);
            }

            @Override
            public void onSelectedCountChanged(int count) {
                events.add("count " + count);
            }
        });
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(album);
        activity.setContentView(rv);
        // The first entry is the "add" placeholder, and its row keeps iv_item2 INVISIBLE.
        album.setList(new ArrayList<>(Arrays.asList("add", "/x/1.png", "/x/2.png")));
        layout(rv);
        assertEquals(View.INVISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item2).getVisibility());
        // Outside select mode, a click only reports "click 1". The first setSelectMode(true)
        // reports "count 0", and the repeated call reports nothing.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        album.setSelectMode(true);
        album.setSelectMode(true);
        layout(rv);
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item2).getVisibility());
        // In select mode, the add entry still reports a click ("click 0"). Then position 2 is
        // selected (count 1), 1 is selected (count 2) and 2 is unselected (count 1), which leaves
        // only /x/1.png.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList("/x/1.png"), album.getSelected());
        // Each resetSelection selects both image entries in list order and reports "count 2", even
        // when nothing changes. setSelectMode(false) then reports "count 0", completing the nine
        // events below.
        album.resetSelection();
        album.resetSelection();
        assertEquals(Arrays.asList("/x/1.png", "/x/2.png"), album.getSelected());
        album.setSelectMode(false);
        assertEquals(Arrays.asList("click 1", "count 0", "click 0", "count 1", "count 2", "count 1",
                "count 2", "count 2", "count 0"), events);

        CompressAdapter compress = new CompressAdapter();
        rv.setAdapter(compress);
        // The second row text joins the model's 2048 with its 640 and 360 as 2048，640*360, using a
        // full-width comma.
        compress.setList(new ArrayList<>(Arrays.asList(new MediaModel("/x/v.mp4", "v.mp4", 2048, 2, 0, 640, 360))));
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("v.mp4", ((TextView) row.findViewById(R.id.tv_item1)).getText().toString());
        assertEquals("2048，640*360", ((TextView) row.findViewById(R.id.tv_item2)).getText().toString());

        FormatAdapter formats = new FormatAdapter(activity, Arrays.asList("MP4", "AVI"));
        assertEquals(2, formats.getCount());
        // A null convertView makes getView build a new row; position 1 shows the second label,
        // AVI.
        View format = formats.getView(1, null, new FrameLayout(activity));
        assertEquals("AVI", ((TextView) format.findViewById(R.id.tv_item)).getText().toString());
    }
}
