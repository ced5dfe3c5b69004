package tai.mengzhu.circle.util;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.entity.TransformTypeModel;

/**
 * What the tools share: the storage root, the default save place, the send state.
 */
public class TransferState {
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String defaultSavePath = App.getContext().getSavePath();

    /** The audio formats to convert to, with the ffmpeg arguments each needs. */
    public static List<TransformTypeModel> getTransformTypes() {
        List<TransformTypeModel> types = new ArrayList<>();
        types.add(new TransformTypeModel("MP3", "-acodec libmp3lame"));
        types.add(new TransformTypeModel("WAV", "-acodec pcm_s16le"));
        types.add(new TransformTypeModel("PCM", "-f s16le -acodec pcm_s16le"));
        types.add(new TransformTypeModel("AAC", "-acodec aac"));
        return types;
    }

    /** The archive types 7-Zip writes, by its type names, zip first. */
    public static List<String> getFormats() {
        return Arrays.asList("zip", "7z", "tar", "wim", "gzip", "bzip2", "xz");
    }
}
