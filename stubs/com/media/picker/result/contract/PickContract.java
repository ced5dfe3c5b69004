/*
 * createIntent stores the application context and the options for parseResult, so one contract
 * instance serves one request at a time. parseResult keeps at most maxCount items, dropping uris
 * that give no path, and copies content it cannot read by path into the cache's picked folder.
 */
package com.media.picker.result.contract;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.activity.result.contract.ActivityResultContract;

import com.media.picker.model.PickOptions;
import com.media.picker.result.PickResult;
import com.quexin.pickmedialib.model.MediaModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Stand-in for the media picker library's contract (the library is not served): hands picking
 * to the system's own picker (ACTION_GET_CONTENT with the kind's mime type, several when the
 * request allows) and turns the returned file:// and content:// uris into MediaModels.
 */
public class PickContract extends ActivityResultContract<PickOptions, PickResult> {
    private static final String[] MIME_TYPES = {"image/*", "video/*", "audio/*"};
    private Context context;
    private PickOptions request = new PickOptions();

    @Override
    public Intent createIntent(Context context, PickOptions input) {
        this.context = context.getApplicationContext();
        request = input;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(MIME_TYPES[input.mediaType - 1]);
        if (input.maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    @Override
    public PickResult parseResult(int resultCode, Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ClipData clip = intent.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && intent.getData() != null) {
                uris.add(intent.getData());
            }
        }
        ArrayList<MediaModel> items = new ArrayList<>();
        for (Uri uri : uris) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : localPath(uri);
            if (path != null && items.size() < request.maxCount) {
                items.add(model(path));
            }
        }
        return new PickResult(!items.isEmpty(), request.requestCode, items);
    }

    private MediaModel model(String path) {
        File file = new File(path);
        long duration = 0;
        int width = 0;
        int height = 0;
        if (request.mediaType == 1) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                duration = meta(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
                width = (int) meta(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                height = (int) meta(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                retriever.release();
            } catch (RuntimeException | IOException e) {
                // not a readable media file: no duration or frame size
            }
        }
        return new MediaModel(path, file.getName(), file.length(), request.mediaType, duration, width, height);
    }

    private static long meta(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    /** The file behind a content uri: its media-store path, else a copy in the cache. */
    private String localPath(Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && cursor.getString(display) != null) {
                    name = cursor.getString(display);
                }
            }
        }
        File copy = new File(new File(context.getCacheDir(), "picked"), new File(name).getName());
        copy.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
