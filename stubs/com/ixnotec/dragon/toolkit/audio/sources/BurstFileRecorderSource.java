/*
 * Stand-in for the toolkit's file source (vendor class, not in the tree): reads a raw 16-bit PCM
 * file at once and delivers it as 100 ms chunks, then closes.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BurstFileRecorderSource extends RecorderSource<AudioChunk> {
    private final String path;
    private final FileManager fileManager;
    private final boolean littleEndian;

    public BurstFileRecorderSource(AudioType audioType, String path, FileManager fileManager, boolean littleEndian) {
        super(audioType, null);
        this.path = path;
        this.fileManager = fileManager;
        this.littleEndian = littleEndian;
    }

    public BurstFileRecorderSource(AudioType audioType, String path) {
        this(audioType, path, null, true);
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.encoding == AudioType.Encoding.PCM_16;
    }

    @Override
    protected boolean startRecordingInternal(AudioType audioType) {
        byte[] bytes;
        try (InputStream in = fileManager != null ? fileManager.openFileForReading(path) : new FileInputStream(path)) {
            if (in == null)
                return false;
            bytes = in.readAllBytes();
        } catch (IOException e) {
            return false;
        }
        short[] all = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN).asShortBuffer().get(all);
        handleStarted();
        int frame = Math.max(audioType.getSampleCount(100), 1);
        for (int i = 0; i < all.length; i += frame) {
            short[] part = java.util.Arrays.copyOfRange(all, i, Math.min(i + frame, all.length));
            handleNewAudio(new AudioChunk(audioType, part, (long) audioType.getDuration(new short[i])));
        }
        handleSourceClosed();
        return true;
    }

    @Override
    protected void stopRecordingInternal() {
    }
}
