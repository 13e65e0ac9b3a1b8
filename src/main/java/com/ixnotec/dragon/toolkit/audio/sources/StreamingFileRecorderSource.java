package com.ixnotec.dragon.toolkit.audio.sources;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Mocks the phone's data acquisition of user data. Does not actually listen for user data, rather uses a locally
 * stored audio file or raw resource, streamed at the rate of one buffer per frame interval.
 *
 * @see RecorderSource
 */
public class StreamingFileRecorderSource extends RecorderSource<AudioChunk> {
    private final Context context;    
    private final int resourceId;
    private String filePath;
    private AssetFileDescriptor assetFileDescriptor;
    private final FileManager fileManager;
    Handler handler;
    FileInputStream fileInputStream = null;
    byte[] buffer;
    boolean finished = false;
    int chunkIndex = 0;
    boolean littleEndian;

    Runnable timerRunnable;

    final int frameMillis;

    /**
     * Constructor
     * @param audioType - The audio type  
     * @param frameMillis - How many milleseconds each buffer should simulate
     * @param resourceId - The resource id of the file
     * @param context - Needed for loading a resource.
     * 
     * This class is responsible for looping on buffer. When there's nothing else to
     * read from buffer, cleanup file resources, stop further runnable to be posted 
     * and call onStopped to notify caller. 
     */
    public StreamingFileRecorderSource(AudioType audioType, int frameMillis, int resourceId, Context context) {
        // A null handler makes the base class create its own worker thread on each start.
        super(audioType, null);
        this.resourceId = resourceId;
        this.context = context;
        this.filePath = null;
        this.littleEndian = true;
        this.frameMillis = frameMillis;
        this.fileManager = null;
    }

    /**
     * Constructor
     * @param audioType - The audio type
     * @param frameMillis - How many milleseconds each buffer should simulate
     * @param filePath - Path to the file to read
     * @param fileManager - Used to open relative file paths; may be null
     * @param littleEndian - True if Audio file is Little Endian
     * 
     * This class is responsible for looping on buffer. When there's nothing else to
     * read from buffer, cleanup file resources, stop further runnable to be posted 
     * and call onStopped to notify caller.
     */
    public StreamingFileRecorderSource(AudioType audioType, int frameMillis, String filePath, FileManager fileManager,
            boolean littleEndian) {
        super(audioType, null);
        this.resourceId = -1;
        this.context = null;
        this.filePath = filePath;
        this.littleEndian = littleEndian;
        this.frameMillis = frameMillis;
        this.fileManager = fileManager;
    }

    public StreamingFileRecorderSource(AudioType audioType, String filePath) {
        // The default is 400 ms per buffer, little-endian.
        this(audioType, 400, filePath, true);
    }

    public StreamingFileRecorderSource(AudioType audioType, String filePath, boolean littleEndian) {
        this(audioType, 400, filePath, littleEndian);
    }

    public StreamingFileRecorderSource(AudioType audioType, int frameMillis, String filePath, boolean littleEndian) {
        this(audioType, frameMillis, filePath, null, littleEndian);
    }

    @Override
    protected boolean isCodecSupported(AudioType type) {
        return true;
    }

    /** @see RecorderSource#startRecordingInternal(AudioType) */
    @Override
    protected boolean startRecordingInternal(final AudioType type) {
        int bufferSize = -1;
        boolean result = false;

        finished = false;
        // Bound to the worker thread's looper, so each timer tick runs on the worker.
        handler = new Handler();

        try {
            if (filePath != null) {
                File audioFile = new File(filePath);
                if (fileManager != null && !audioFile.isAbsolute()) {
                    fileInputStream = fileManager.openFileForReading(this.filePath);
                }
                else {
                    fileInputStream = new FileInputStream(new File(filePath));
                }
            }
            else if (resourceId != -1 && context != null) {
                assetFileDescriptor = context.getResources().openRawResourceFd(resourceId);
                if (assetFileDescriptor == null) {
                    throw new IllegalArgumentException("resourceId must refer to an uncompressed resource");
                }
                fileInputStream = assetFileDescriptor.createInputStream();
            }
            else {
                Logger.error(this, "startRecordingInternal() FileInputStream has not been created!!!");
                return result;
            }
        }
        catch (FileNotFoundException e) {
            Logger.error(this, "startRecordingInternal() FileNotFoundException!!!");
            // Once finished is set, the later stopRecordingInternal does not release or close a
            // second time.
            finished = true;   // Mark finished so stop does nothing.
            return result;
        }
        catch (IOException e) {
            Logger.error(this, "startRecordingInternal() IOException!!!");
            finished = true;   // Mark finished so stop does nothing.
            return result;
        }

        if (type.encoding == AudioType.Encoding.PCM_16) {
            if (type.frequency == 8000) {
                // Bytes per second for 16-bit mono is twice the rate; for example, 400 ms at 16000
                // Hz gives 400*32000/1000 = 12800 bytes.
                bufferSize = this.frameMillis * 16000 / 1000;
            }
            else if (type.frequency == 11025) {
                bufferSize = this.frameMillis * 22050 / 1000;
            }
            else if (type.frequency == 16000) {
                bufferSize = this.frameMillis * 32000 / 1000;
            }
            else if (type.frequency == 22050) {
                bufferSize = this.frameMillis * 44100 / 1000;
            }
            else if (type.frequency == 44100) {
                bufferSize = this.frameMillis * 88200 / 1000;
            }
            else if (type.frequency == 48000) {
                bufferSize = this.frameMillis * 96000 / 1000;
            }
        }

        // For formats other than PCM_16, or rates not listed, buffer stays unset; SPEEX and OPUS
        // allocate it for each frame below.
        if (bufferSize > 0) {
            this.buffer = new byte[bufferSize];
        }
        else if (type.encoding != AudioType.Encoding.SPEEX && type.encoding != AudioType.Encoding.OPUS) {
            Logger.error(this, "startRecordingInternal() unsupported audio type!!!");
            finished = true;   // Mark finished so stop does nothing.
            try {
                fileInputStream.close();
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                }
            }
            catch (IOException e) {
            }
            return result;
        }

        // Started is reported only after the buffer size is checked, so an unsupported PCM rate does
        // not fire onStarted.
        this.handleStarted();

        this.timerRunnable = new Runnable() {
            @Override
            public void run() {
                if (!finished) {

                    if (type.encoding == AudioType.Encoding.SPEEX || type.encoding == AudioType.Encoding.OPUS) {
                        // Each frame is preceded by its length, 7 bits per byte, high bit set on all but the last byte
                        byte[] speexBufferLengthAsBytes = new byte[1];
                        int speexBufferLen = 0;
                        int nRead = 0;

                        // The length prefix is big-endian base-128: for example, bytes 0x81 0x05
                        // give (1<<7)|5 = 133.
                        do {
                            {
                                try {
                                    nRead = fileInputStream.read(speexBufferLengthAsBytes);
                                }
                                catch (IOException e) {
                                    Logger.error(this, "TimerRunnable.run() reading header _fis.read() threw " + e
                                            + "!!!");
                                    nRead = 0;
                                }
                            }
                            // A short read or an IO error at the prefix is treated as the end of
                            // the stream.
                            if (nRead == speexBufferLengthAsBytes.length) {
                                speexBufferLen <<= 7;
                                speexBufferLen |= speexBufferLengthAsBytes[0] & 0x7F;
                            }
                            else {   // If can't even read header, finished!!!
                                finished = true;
                                releaseResources();
                                handleSourceClosed();
                                return;
                            }
                        } while ((speexBufferLengthAsBytes[0] & 0x80) != 0);

                        if (speexBufferLen > 0) {
                            buffer = new byte[speexBufferLen];
                        }
                        else {
                            Logger.error(this, "Read file length error: speexBufferLen =" + speexBufferLen);
                            handleFramesDropped();
                            finished = true;
                            releaseResources();
                            handleSourceClosed();
                            return;
                        }
                    }

                    boolean endOfFile = false;
                    int nRead = 0;

                    try {
                        nRead = fileInputStream.read(buffer, 0, buffer.length);
                    }
                    catch (IOException e) {
                        Logger.error(this, "TimerRunnable.run() _fis.read() threw " + e + "!!!");
                        nRead = 0;
                    }

                    // A read of 0 from an IO error is not end-of-file, so the timer keeps polling.
                    if (nRead == -1) {
                        endOfFile = true;
                    }

                    if (nRead > 0) {
                        AudioChunk chunk;
                        if (type.encoding == AudioType.Encoding.PCM_16) {
                            short[] shorts = new short[nRead / 2];
                            // An odd trailing byte is dropped; nRead/2 shorts are filled.
                            for (int i = 0; i < nRead - 1; i += 2) {
                                if (littleEndian) {
                                    shorts[i / 2] = (short) (((buffer[i + 1] << 8) & 0xFF00) | (buffer[i] & 0xFF));
                                }
                                else {
                                    shorts[i / 2] = (short) (((buffer[i] << 8) & 0xFF00) | (buffer[i + 1] & 0xFF));
                                }
                            }

                            // The timestamp is in milliseconds, taken from the index of the frame
                            // and not from the bytes read.
                            chunk = new AudioChunk(type, shorts, (frameMillis * chunkIndex++));
                        }
                        else {
                            byte[] bytes = new byte[nRead];
                            System.arraycopy(buffer, 0, bytes, 0, nRead);
                            chunk = new AudioChunk(type, bytes, 100);
                        }

                        handleNewAudio(chunk);
                    }

                    if (!endOfFile) {
                        // Ticks are spaced by frameMillis after each read finishes, so drift adds
                        // up over time.
                        handler.postDelayed(timerRunnable, frameMillis);
                    }
                    else {
                        finished = true;
                        releaseResources();
                        handleSourceClosed();
                    }
                }
            }
        };

        // The first read is delayed by one frame, like the one-frame spacing between the later
        // reads.
        handler.postDelayed(this.timerRunnable, frameMillis);

        return true;
    }

    /** @see RecorderSource#stopRecordingInternal() */
    @Override
    protected void stopRecordingInternal() {
        // finished ensures the release and the close happen only once, whether started by the stop
        // or by the end of the file.
        if (!this.finished) {
            this.finished = true;
            releaseResources();
            handleSourceClosed();
        }
    }

    /** Close/release resources that this class holds. */
    final void releaseResources() {
        // Remove all queued runnables (if any).
        if (handler != null) {
            // This removes a pending tick so that no read happens on a closed stream.
            handler.removeCallbacks(this.timerRunnable);
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            }
            catch (IOException e) {
            }
        }
        if (assetFileDescriptor != null) {
            try {
                assetFileDescriptor.close();
            }
            catch (IOException e) {
            }
        }
        // Sets the stop flag in the base class; any stop posted later finds finished already set
        // and does nothing.
        this.stopRecording();
    }
}
