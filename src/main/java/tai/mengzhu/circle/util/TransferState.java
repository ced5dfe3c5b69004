package tai.mengzhu.circle.util;

import android.os.Environment;

import com.quexin.pickmedialib.model.MediaModel;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Arrays;
import java.util.List;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.entity.TransmissionStatusModel;
import tai.mengzhu.circle.entity.event.SendFileEvent;
import tai.mengzhu.circle.entity.event.TransmissionType;
import tai.mengzhu.circle.entity.TransformTypeModel;

/**
 * What the tools share: the storage root, the default save place, the send state.
 */
public class TransferState {
    /** The port the receiving phone listens on. */
    public static final int PORT = 18988;
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String defaultSavePath = App.getContext().getSavePath();
    /** The receiver's address while a batch runs; null once it has ended. */
    public static volatile String transmissionAddress;
    /** 1 images, 2 videos, 3 audio. */
    public static int transmissionType;
    public static volatile boolean destroyed;
    /** The files of the batch, in sending order. */
    public static final ArrayList<MediaModel> transmissionData = new ArrayList<>();
    /** Each started row's status, by position. */
    public static final Map<Integer, TransmissionStatusModel> statusMap = new ConcurrentHashMap<>();

    /**
     * Sends each file to the address on PORT, as its name (UTF), its length (long) and its bytes,
     * and posts a SendFileEvent for each step; position -1 tells the end of the batch.
     */
    public static void transmit() {
        statusMap.clear();
        TransmissionType end = TransmissionType.SUCCESS;
        try (Socket socket = new Socket(transmissionAddress, PORT);
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()))) {
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < transmissionData.size(); i++) {
                TransmissionStatusModel status = new TransmissionStatusModel();
                statusMap.put(i, status);
                post(status, TransmissionType.SENDING, i);
                File file = new File(transmissionData.get(i).getPath());
                try (InputStream in = new FileInputStream(file)) {
                    out.writeUTF(file.getName());
                    out.writeLong(file.length());
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        status.setProgress(status.getProgress() + n);
                        post(status, TransmissionType.PROGRESS, i);
                    }
                    out.flush();
                } catch (IOException e) {
                    post(status, TransmissionType.FAILURE, i);
                    throw e;
                }
                post(status, TransmissionType.SUCCESS, i);
            }
        } catch (IOException e) {
            end = TransmissionType.FAILURE;
        }
        transmissionAddress = null;
        EventBus.getDefault().post(new SendFileEvent(end, -1));
    }

    private static void post(TransmissionStatusModel status, TransmissionType type, int position) {
        status.setType(type);
        EventBus.getDefault().post(new SendFileEvent(type, position));
    }

    /** The audio formats to convert to, with the ffmpeg arguments each needs. */
    public static List<TransformTypeModel> getTransformTypes() {
        List<TransformTypeModel> types = new ArrayList<>();
        types.add(new TransformTypeModel("MP3", "-acodec libmp3lame"));
        types.add(new TransformTypeModel("WAV", "-acodec pcm_s16le"));
        types.add(new TransformTypeModel("PCM", "-f s16le -acodec pcm_s16le"));
        types.add(new TransformTypeModel("AAC", "-acodec aac"));
        return types;
    }

    /** The archive types 7-Zip writes for a folder, by its type names, zip first. */
    public static List<String> getFormats() {
        return Arrays.asList("zip", "7z", "tar", "wim");
    }
}
