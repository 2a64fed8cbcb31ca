package com.daasuu.mp4compose.composer;

import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A STAND-IN for Mp4Composer (com.daasuu:Mp4Composer-android), which no registry serves: real
 * transcoding needs the device's codecs. It keeps only what VideoTrimUtils calls. Instead of
 * re-encoding, start() copies the share of the source's bytes that the trimmed range takes of the
 * video's duration to the destination, on a worker thread, and reports progress and completion
 * through its Listener.
 */
public class Mp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private long trimStartMs = 0;
    private long trimEndMs = -1;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer trim(long trimStartMs, long trimEndMs) {
        this.trimStartMs = trimStartMs;
        this.trimEndMs = trimEndMs;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        new Thread(this::compose, "Mp4Composer").start();
        return this;
    }

    private void compose() {
        try (RandomAccessFile source = new RandomAccessFile(srcPath, "r");
             OutputStream destination = new FileOutputStream(destPath)) {
            long duration = durationMs();
            long size = source.length();
            long end = trimEndMs < 0 || trimEndMs > duration ? duration : trimEndMs;
            long from = duration > 0 ? size * trimStartMs / duration : 0;
            long to = duration > 0 ? size * end / duration : size;
            source.seek(from);
            byte[] buffer = new byte[8192];
            long copied = 0;
            while (copied < to - from) {
                int read = source.read(buffer, 0, (int) Math.min(buffer.length, to - from - copied));
                if (read < 0) break;
                destination.write(buffer, 0, read);
                copied += read;
                if (listener != null) listener.onProgress((double) copied / (to - from));
            }
            if (listener != null) listener.onCompleted();
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.onFailed(e);
        }
    }

    private long durationMs() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } finally {
            retriever.release();
        }
    }
}
