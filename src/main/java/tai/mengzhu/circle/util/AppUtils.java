/*
 * Helpers for naming and dating files, telling their kind by extension, and turning a file into
 * page bitmaps that can then be saved as numbered PNGs. fileToBitmaps produces the list, and
 * saveBitmaps writes it into the app's save folder.
 */
package tai.mengzhu.circle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.clicksk.cjdu.R;
import com.media.picker.utils.GalleryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tai.mengzhu.circle.App;

public class AppUtils {

    /** A new file name from the current time, to the millisecond. */
    public static String generateName() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Two
        // calls within the same millisecond return the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getFileTime(String path) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(new File(path).lastModified()));
    }

    /** The kind of a file: 1 PDF, 2 text, 3 any other. */
    public static int getFileType(String path) {
        // Lowercased first, so ".PDF" matches too. Only the extension is checked, never the
        // content.
        String name = path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".pdf")) {
            return 1;
        }
        return name.endsWith(".txt") ? 2 : 3;
    }

    public static int getFileIcon(String path) {
        switch (getFileType(path)) {
            case 1:
                return R.mipmap.ic_file_pdf;
            case 2:
                return R.mipmap.ic_file_txt;
            default:
                return R.mipmap.ic_file;
        }
    }

    /** The pages of a file as bitmaps: a PDF's pages, or the text drawn on pages. */
    public static List<Bitmap> fileToBitmaps(File file) {
        List<Bitmap> pages = new ArrayList<>();
        try {
            if (getFileType(file.getPath()) == 1) {
                // The renderer owns the opened descriptor and closes it when it is closed.
                try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        // PdfRenderer allows one open page at a time. Each page is closed before
                        // openPage is called for the next one.
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            // Twice the page size in points for sharper output; a 612 by 792 page
                            // becomes 1224 by 1584 pixels.
                            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                            // Filled white first, because rendering leaves a page's unpainted
                            // areas transparent.
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            pages.add(bitmap);
                        }
                    }
                }
            } else {
                // Every non-PDF file, including kind 3, is read as UTF-8 text.
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                paint.setTextSize(32);
                // Each page is 1080 by 1527, with a 60 px margin. That leaves text 960 wide and
                // 1407 of height per page.
                int width = 1080, height = 1527, margin = 60;
                StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width - 2 * margin)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
                int line = 0;
                // The loop body runs at least once, so empty text still gives one blank page.
                do {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    int top = layout.getLineTop(line);
                    // Finds the line at the bottom edge of this page. If that line runs past the
                    // edge, it moves to the next page, unless it is the page's only line, which
                    // keeps the loop moving. For example, with top 0 and a line spanning 1400 to
                    // 1440, that line is the first on the next page.
                    int last = layout.getLineForVertical(top + height - 2 * margin);
                    if (layout.getLineBottom(last) > top + height - 2 * margin && last > line) {
                        last--;
                    }
                    Canvas canvas = new Canvas(bitmap);
                    // Shifts the layout so the page's first line sits at the margin. The clip
                    // hides any lines below the last one that fits.
                    canvas.translate(margin, margin - top);
                    canvas.clipRect(0, top, width - 2 * margin, layout.getLineBottom(last));
                    layout.draw(canvas);
                    pages.add(bitmap);
                    line = last + 1;
                } while (line < layout.getLineCount());
            }
        } catch (IOException e) {
            // Pages made before the error are still returned. A file that fails on the first read
            // gives an empty list.
            e.printStackTrace();
        }
        return pages;
    }

    /** Saves the bitmaps as PNG files in the save folder and tells the media store. */
    public static void saveBitmaps(Context context, List<Bitmap> bitmaps) {
        // One name is shared by the whole batch, and pages are numbered from 1: a three-page file
        // gives name_1.png, name_2.png and name_3.png.
        String name = generateName();
        for (int i = 0; i < bitmaps.size(); i++) {
            // getSavePath creates the folder if needed before the file is written.
            File file = new File(App.getContext().getSavePath(), name + "_" + (i + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmaps.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                // A page that fails to write is skipped and not passed to the gallery. The
                // remaining pages are still saved.
                continue;
            }
            GalleryUtils.refreshGallery(context, file.getPath());
        }
    }
}
