/*
 * Plays a steady sine tone of the chosen frequency on its own thread until release, and can first
 * wipe the app's cache files and Glide's disk cache. configure takes effect only if it is called
 * before start, because run reads its flags once at the top of the new thread. release only clears
 * the running flag, and the worker then stops and frees the track at its next chunk boundary.
 */
package tai.mengzhu.circle.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

import tai.mengzhu.circle.App;

/**
 * Shakes the dust out of the speaker: plays a tone of rate Hz through AudioTrack on its own thread
 * until release(). As configured, it first clears the app's cache files and its image thumbnails.
 */
public class PhoneCleaner {
    private static final int SAMPLE_RATE = 44100;
    /**
     * A tenth of a second of 16-bit mono audio is 44100 / 10 * 2 = 8820 bytes, and ten chunks fill
     * the 88200-byte tone exactly.
     */
    private static final int CHUNK = SAMPLE_RATE / 10 * 2;
    private final int rate;
    private boolean cleanDeCache;
    private boolean cleanThumb;
    /**
     * Volatile so the worker thread sees a release() made from another thread.
     */
    private volatile boolean running;
    private Thread thread;

    public PhoneCleaner(int rate) {
        this.rate = rate;
    }

    public void configure(boolean cleanDeCache, boolean cleanThumb) {
        this.cleanDeCache = cleanDeCache;
        this.cleanThumb = cleanThumb;
    }

    public void start() {
        running = true;
        thread = new Thread(this::run, "PhoneCleaner");
        thread.start();
    }

    public void release() {
        running = false;
    }

    private void run() {
        Context context = App.getContext();
        if (cleanThumb) {
            Glide.get(context).clearDiskCache();
        }
        if (cleanDeCache) {
            File[] files = context.getCacheDir().listFiles();
            for (File file : files == null ? new File[0] : files) {
                // Glide's own cache folder is skipped here; the thumbnails are cleared through
                // clearDiskCache instead.
                if (!file.getName().equals(DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)) {
                    delete(file);
                }
            }
        }
        // One second of 16-bit mono samples holds exactly rate periods, so it repeats seamlessly.
        byte[] tone = new byte[SAMPLE_RATE * 2];
        for (int i = 0; i < SAMPLE_RATE; i++) {
            // The amplitude is 0.8 of full scale. With rate 100, the 44100 samples hold exactly
            // 100 cycles.
            short s = (short) (Math.sin(2 * Math.PI * rate * i / SAMPLE_RATE) * 0.8 * Short.MAX_VALUE);
            // Low byte first, the little-endian order that ENCODING_PCM_16BIT data uses.
            tone[2 * i] = (byte) s;
            tone[2 * i + 1] = (byte) (s >> 8);
        }
        int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK), AudioTrack.MODE_STREAM);
        try {
            track.play();
            while (running) {
                // Checking running between chunks lets release stop the sound within a tenth of a
                // second instead of a whole second.
                for (int off = 0; off < tone.length && running; off += CHUNK) {
                    track.write(tone, off, CHUNK);
                }
            }
            track.stop();
        } finally {
            // Frees the native track even if play or write throws.
            track.release();
        }
    }

    /**
     * Children go first because File.delete fails on a folder that is not empty.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
