/*
 * Wraps a native speech engine from the dmt_vfa library behind the NativeVocalizer interface.
 * create builds one engine handle and reads its sample rate. speak hands text to that engine,
 * which pushes PCM samples back through an OutputDeviceListener. The listener packs those samples
 * into fixed-size AudioChunks for the caller's SpeakListener. The callback shares bufferPos,
 * outputBuffer, audioType and speakListener with speak, so speak must set them up before audio
 * arrives. Named resources are tracked per engine, and destroy releases them before it frees the
 * engine handle.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NativeVocalizerAutomotiveImpl implements NativeVocalizer
{
    /**
     * Status codes returned by the native calls; only OK is referenced here, and any other value
     * counts as failure.
     */
    public class Status
    {
        public static final int OK = 0;
        public static final int OOM = 1;
        public static final int INVALID_MODEL = 2;
        public static final int FILE_ERROR = 3;
        public static final int OTHER_ERROR = 4;
    }

    /**
     * Next write index into outputBuffer; speak resets it to 0, and the output callback advances
     * it and resets it after each flushed chunk.
     */
    int bufferPos;
    /**
     * Holds the samples of the chunk being assembled; speak allocates it, so its length caps the
     * size of every emitted chunk.
     */
    short[] outputBuffer;
    SpeakListener speakListener;
    /**
     * Stays null unless create succeeded; a nonzero nativeHandle implies it is set, which speak
     * relies on when calling getSampleCount.
     */
    AudioType audioType;

    private final FileManager fileManager;
    /**
     * Maps each resource name to the native handle from vocalizerLoadResource; the entries belong
     * to the current engine and are freed by destroy or releaseResource.
     */
    private final HashMap<String, Long> loadedResources;
    private long nativeHandle;
    private int bufferLength;

    /**
     * Becomes false when the native library cannot be linked; calling a native method then throws
     * UnsatisfiedLinkError, so callers can check this flag first.
     */
    static boolean libraryLoaded = true;
    static
    {
        try
        {
            System.loadLibrary("dmt_vfa");
        }
        catch (UnsatisfiedLinkError err)
        {
            libraryLoaded = false;
        }
    }

    NativeVocalizerAutomotiveImpl(final FileManager fileManager)
    {
        this.fileManager = fileManager;
        this.loadedResources = new HashMap<String, Long>();
    }

    @Override
    public final boolean loadModels(final List<VocalizerModelJni> models)
    {
        // Passes the caller's list to the native model query and succeeds only on a 0 status.
        return getVocalizerModels(this.fileManager, models) == 0;
    }

    @Override
    public final AudioType create(final String languageModelPath, final String voiceModelPath, final int sampleRate,
                                  final int gender)
    {
        long[] handle;
        int errorCode;
        // Any earlier engine and its resources are freed first, so a failed create leaves the
        // instance with no engine and a null audioType.
        this.destroy();
        this.audioType = null;
        // At least one of the two paths must be non-empty; otherwise no native engine is created
        // and null is returned.
        if ((((languageModelPath != null) && (languageModelPath.length() > 0))
                || (((voiceModelPath != null) && (voiceModelPath.length() > 0)))))
        {
            handle = new long[1];
            // handle[0] is read back as the engine handle after this call; the anonymous listener
            // below is how synthesized audio comes back.
            errorCode = this.vocalizerCreate(handle, this.fileManager, languageModelPath, voiceModelPath, sampleRate,
                    new OutputDeviceListener()
                    {
                        // Native callback with the next block of samples. Samples are appended
                        // until outputBuffer is full; if it fills, or mustFinishChunk is set, the
                        // buffered samples are copied into a chunk and delivered. Example:
                        // capacity 4, bufferPos 3, three incoming samples. One sample fits; the
                        // second finds no room, so start becomes 1. A 4-sample chunk is sent, and
                        // the last two samples open the next chunk with bufferPos 2.
                        public final void notify(final short[] outputBuffer, final boolean mustFinishChunk)
                        {
                            boolean notEnoughSpace = false;
                            // index of the first sample that did not fit into the current chunk
                            int start = 0;
                            if (outputBuffer != null)
                            {
                                for (int pos = 0; (pos < outputBuffer.length) && (!notEnoughSpace); pos++)
                                {
                                    if (NativeVocalizerAutomotiveImpl.this.bufferPos < NativeVocalizerAutomotiveImpl.this.outputBuffer.length)
                                    {
                                        NativeVocalizerAutomotiveImpl.this.outputBuffer[NativeVocalizerAutomotiveImpl.this.bufferPos] = outputBuffer[pos];
                                        NativeVocalizerAutomotiveImpl.this.bufferPos++;
                                    }
                                    else
                                    {
                                        notEnoughSpace = true;
                                        start = pos;
                                    }
                                }
                            }
                            // A forced flush may emit fewer samples than the buffer holds, because
                            // the copy is trimmed to bufferPos.
                            if (notEnoughSpace || mustFinishChunk)
                            {
                                final AudioChunk chunk = new AudioChunk(NativeVocalizerAutomotiveImpl.this.audioType,
                                        Arrays.copyOf(NativeVocalizerAutomotiveImpl.this.outputBuffer,
                                                NativeVocalizerAutomotiveImpl.this.bufferPos));
                                // The chunk holds its own copy, so the buffer can be reset and
                                // reused; the samples that did not fit then start at index 0.
                                NativeVocalizerAutomotiveImpl.this.bufferPos = 0;
                                if (notEnoughSpace)
                                {
                                    for (; start < outputBuffer.length; start++)
                                    {
                                        NativeVocalizerAutomotiveImpl.this.outputBuffer[NativeVocalizerAutomotiveImpl.this.bufferPos] = outputBuffer[start];
                                        NativeVocalizerAutomotiveImpl.this.bufferPos++;
                                    }
                                }
                                if (NativeVocalizerAutomotiveImpl.this.speakListener != null)
                                {
                                    NativeVocalizerAutomotiveImpl.this.speakListener.onNewChunk(chunk,
                                            mustFinishChunk);
                                }
                            }
                        }
                    });

            // A handle is kept only when the status is 0 and the handle is nonzero.
            if ((errorCode == Status.OK) && (handle[0] != 0))
            {
                this.nativeHandle = handle[0];
                // Maps the native frequency code to a 16-bit PCM type, e.g. 11 to 11025 Hz; any
                // other code destroys the new engine and leaves audioType null.
                switch (this.vocalizerGetAudioFrequency(this.nativeHandle))
                {
                    case 8:
                        this.audioType = new AudioType(AudioType.Encoding.PCM_16, 8000);
                        break;

                    case 11:
                        this.audioType = new AudioType(AudioType.Encoding.PCM_16, 11025);
                        break;

                    case 16:
                        this.audioType = new AudioType(AudioType.Encoding.PCM_16, 16000);
                        break;

                    case 22:
                        this.audioType = new AudioType(AudioType.Encoding.PCM_16, 22050);
                        break;

                    default:
                        Logger.error(this, "Unable to create native Vocalizer (invalid model frequency).");
                        this.vocalizerDestroy(nativeHandle);
                        this.nativeHandle = 0;
                        break;
                }
            }
            else
            {
                Logger.error(this, "Unable to create native Vocalizer (error status = " + errorCode + ").");
            }
        }
        return this.audioType;
    }

    @Override
    public final boolean speak(final String text, final boolean enhanced, final int speed, final int pitch,
                               final int volume, final int requestId, final SpeakListener listener)
    {
        int status;
        boolean result = false;
        // Without an engine nothing is spoken and false is returned; the listener and buffer state
        // stay untouched.
        if (this.nativeHandle != 0)
        {
            this.speakListener = listener;
            this.bufferPos = 0;
            // The chunk buffer is sized from the audio type's sample count for the requestId
            // value; a fresh buffer per call drops any samples left from an earlier utterance.
            this.bufferLength = (this.audioType.getSampleCount(requestId));
            this.outputBuffer = new short[this.bufferLength];

            // requestId goes to the native call as its last argument; the method returns true only
            // when that call returns OK.
            status = this.vocalizerSpeak(nativeHandle, text, speed, volume, requestId);

            if (status == Status.OK)
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void cancel()
    {
        if (this.nativeHandle != 0)
        {
            this.vocalizerCancel(this.nativeHandle);
        }
    }

    @Override
    public final void destroy()
    {
        // Resource handles are released while the engine handle is still valid, and only then is
        // the engine destroyed; zeroing nativeHandle makes a second call do nothing.
        if (this.nativeHandle != 0)
        {
            for (final Map.Entry<String, Long> resource : this.loadedResources.entrySet())
            {
                this.vocalizerReleaseResource(this.nativeHandle, resource.getValue());
            }
            this.loadedResources.clear();
            this.vocalizerDestroy(this.nativeHandle);
            this.nativeHandle = 0;
        }
    }

    @Override
    public final boolean loadResource(final String name, final String path)
    {
        boolean result = false;
        // A name already in the map is rejected with a warning; without an engine the call returns
        // false without logging.
        if (!this.loadedResources.containsKey(name))
        {
            if (this.nativeHandle != 0)
            {
                long[] resourceHandle = new long[1];

                final int status = this.vocalizerLoadResource(this.nativeHandle, name, path, resourceHandle);

                // Only a 0 status with a nonzero handle is recorded, so the map never holds a zero
                // handle.
                if ((status == Status.OK) && (resourceHandle[0] != 0))
                {
                    this.loadedResources.put(name, resourceHandle[0]);
                    result = true;
                }
                else
                {
                    Logger.warn(this, "Unable to load resource (error status = " + status + ").");
                }
            }
        }
        else
        {
            Logger.warn(this, "This resource is already loaded.");
        }

        return result;
    }

    @Override
    public final void releaseResource(final String name)
    {
        if (this.nativeHandle != 0)
        {
            // Removing the entry before releasing it means a second release of the same name only
            // logs a warning.
            final Long resource = this.loadedResources.remove(name);

            if (resource != null)
            {
                this.vocalizerReleaseResource(this.nativeHandle, resource.longValue());
            }
            else
            {
                Logger.warn(this, "The vocalizer resource was never loaded or has already been released: " + name);
            }
        }
    }

    public native int getVocalizerModels(FileManager fileManager, List<VocalizerModelJni> voices);

    /**
     * Returns a Status code; the caller reads the engine handle from handle[0] afterwards.
     */
    public native int vocalizerCreate(long[] handle, FileManager fileManager, String languageModelPath,
                                      String voiceModelPath, int sampleRate, OutputDeviceListener outputListener);

    public native int vocalizerGetAudioFrequency(long handle);

    public native int vocalizerSpeak(long handle, String ttsText, int speechRate, int volume, int speechDelay);

    public native void vocalizerCancel(long handle);

    public native void vocalizerEnableVerboseLogging(boolean logEnabled);

    public native void vocalizerDestroy(long handle);

    /**
     * Returns a Status code; the caller reads the resource handle from resourceHandle[0]
     * afterwards.
     */
    public native int vocalizerLoadResource(long vocalizerHandle, String resourceId, String resourceFile,
                                            long[] resourceHandle);

    public native void vocalizerReleaseResource(long vocalizerHandle, long resourceHandle);

    /**
     * Callback given to the native engine at create time; notify receives synthesized samples and
     * a flag that forces the current chunk to be delivered.
     */
    public interface OutputDeviceListener
    {
        public void notify(short[] buffer, boolean mustFinishChunk);
    }

    @Override
    public final void setVerboseLogging(final boolean logEnabled)
    {
        // Forwards the flag straight to the native library and needs no engine handle.
        this.vocalizerEnableVerboseLogging(logEnabled);
    }
}
