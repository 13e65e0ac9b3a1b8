/*
 * Writes the audio chunks that the PlayerSink base class delivers into a file instead of playing
 * them. startPlayingInternal opens the output stream, reports the start and asks for audio. Each
 * batch of chunks is then written: PCM_16 samples are split into bytes in the chosen order, and
 * SPEEX frames get a length prefix. The failed flag is shared by all methods: once the open fails
 * or the file is closed, later batches and closes do nothing.
 */
package com.ixnotec.dragon.toolkit.audio.sinks;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FilePlayerSink extends PlayerSink {

    private String path;
    private boolean littleEndian;
    private FileOutputStream outputStream = null;
    /**
     * True after a failed open or once the file has been closed; reset only when playing starts
     * again.
     */
    private boolean failed = false;
    private final FileManager fileManager;
    private AudioType audioType;

    public FilePlayerSink(AudioType type, String path) {
        this(type, path, null, true, null);
    }

    public FilePlayerSink(AudioType type, String path, boolean littleEndian) {
        this(type, path, null, littleEndian, null);
    }

    public FilePlayerSink(AudioType type, String path, FileManager fileManager,
            boolean littleEndian, Handler handler) {
        super(type, handler);
        this.path = path;
        this.littleEndian = littleEndian;
        this.fileManager = fileManager;
    }

    @Override
    protected boolean isCodecSupported(AudioType type) {
        return true;
    }

    @Override
    protected boolean startPlayingInternal(AudioType type) {
        this.audioType = type;
        // Cleared so a sink whose file was closed by an earlier run can write again.
        failed = false;

        File f = new File(path);
        // The FileManager is used only for a relative path and only when one was given; absolute
        // paths, or a null FileManager, open the file directly.
        boolean useFileManager = !f.isAbsolute() && fileManager != null;

        if (useFileManager) {
            outputStream = fileManager.openFileForWriting(path);
            if (outputStream == null) {
                failed = true;
                return false;
            }
        } else {
            try {
                outputStream = new FileOutputStream(new File(path));
            } catch (FileNotFoundException e) {
                failed = true;
                return false;
            }
        }

        handleStarted();
        handleAudioNeeded(1000);

        return true;
    }

    @Override
    protected void stopPlayingInternal() {
        closeFile();
    }

    @Override
    protected void newChunksInternal(List<AudioChunk> chunks) {
        if (failed)
            return;

        // More audio is requested before this batch is written, so a write error here still leaves
        // that request made.
        handleAudioNeeded(1000);

        // Write encoded audio
        for (AudioChunk chunk : chunks) {
            byte[] buffer;
            if (audioType.encoding == AudioType.Encoding.PCM_16) {
                short[] temp = chunk.audioShorts;
                buffer = new byte[temp.length * 2];
                for (int i = 0; i < temp.length; i++) {
                    // The cast keeps the low 8 bits and the shift gives the high byte; for sample
                    // 0x1234, little-endian writes 0x34 then 0x12, and big-endian writes 0x12 then
                    // 0x34.
                    if (littleEndian) {
                        buffer[i * 2] = (byte) (temp[i]);
                        buffer[i * 2 + 1] = (byte) (temp[i] >> 8);
                    } else {
                        buffer[i * 2 + 1] = (byte) (temp[i]);
                        buffer[i * 2] = (byte) (temp[i] >> 8);
                    }
                }
            } else {
                buffer = chunk.audioBytes;
            }
            try {
                // SPEEX frames are prefixed by their length in base 128, most significant group
                // first, with the high bit set on every byte but the last; for 200 bytes this
                // writes 0x81 then 0x48.
                if (audioType.encoding == AudioType.Encoding.SPEEX) {
                    if (buffer.length < 128) {
                        outputStream.write(buffer.length & 0x7f);
                    } else if (buffer.length < 1 << 14) {
                        outputStream.write(buffer.length >> 7 & 0x7f | 0x80);
                        outputStream.write(buffer.length & 0x7f);
                    } else if (buffer.length < 1 << 21) {
                        outputStream.write(buffer.length >> 14 & 0x7f | 0x80);
                        outputStream.write(buffer.length >> 7 & 0x7f | 0x80);
                        outputStream.write(buffer.length & 0x7f);
                    } else if (buffer.length < 1 << 28) {
                        outputStream.write(buffer.length >> 21 & 0x7f | 0x80);
                        outputStream.write(buffer.length >> 14 & 0x7f | 0x80);
                        outputStream.write(buffer.length >> 7 & 0x7f | 0x80);
                        outputStream.write(buffer.length & 0x7f);
                    } else {
                        // A frame of 2^28 bytes or more cannot be prefixed, so the file is closed
                        // and the rest of the batch is dropped.
                        Logger.error(this, "chunksAvailableInternal() buffer size is too big!!!");
                        closeFile();
                        break;
                    }
                }
                outputStream.write(buffer);
            } catch (IOException e) {
                Logger.error(this, "chunksAvailableInternal() exception thrown!!!");
                // After a write error the file is closed, which sets failed and skips all later
                // batches.
                closeFile();
                break;
            }
        }
    }

    @Override
    protected void noNewChunksInternal() {
        closeFile();
    }

    private void closeFile() {
        // The failed check makes handleStopped fire at most once per successful start, even if
        // stop, end of audio and a write error all close the file.
        if (failed)
            return;
        try {
            outputStream.close();
        } catch (IOException e) {
            // Ignore
        }
        failed = true;
        handleStopped();
    }
}
