/*
 * Drives a native expressive speech engine from the dmt_vex library through the NativeVocalizer
 * interface, delivering audio as AudioChunks that also carry text markers. create can resolve a
 * voice directory by matching voice name and gender against the native model list. It then builds
 * the engine and maps its sample rate to an AudioType. speak stores the text, listener, chunk
 * buffer and marker list that the output callback then fills. The callback packs samples into
 * fixed-size buffers, turns native marker handles into TtsMarker spans of the text, and on each
 * flush emits the samples together with markers that do not overlap their successor.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.TtsMarker;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NativeVocalizerExpressiveImpl implements NativeVocalizer
{
    /**
     * Status codes from the native calls; only OK is compared against, and anything else counts as
     * failure.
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
     * Selectors passed to vocalizerGetMarkerValue to read one field of a native marker; this class
     * reads only SRC_POS and SRC_TEXT_LEN.
     */
    public class MarkerInfo
    {
        public static final int MRK_INFO = 0;
        public static final int MRK_TYPE = 1;
        public static final int SRC_POS = 2;
        public static final int SRC_TEXT_LEN = 3;
        public static final int DEST_POS = 4;
        public static final int DEST_LEN = 5;
        public static final int PHONEME = 6;
        public static final int MRK_ID = 7;
        public static final int PARAM = 8;
    }

    /**
     * Next write index into outputBuffer; speak resets it, and the output callback advances it and
     * resets it after each flush.
     */
    int bufferPos;
    short[] outputBuffer;
    SpeakListener speakListener;
    /**
     * Markers gathered since the last flushed chunk; speak creates the list and each flush clears
     * it.
     */
    ArrayList<TtsMarker> markers;
    AudioType audioType;
    /**
     * Text of the current utterance, kept so that marker positions from the engine become spans of
     * it.
     */
    String text;

    private final FileManager fileManager;
    private final HashMap<String, Long> loadedResources;
    private long nativeHandle;
    private int bufferLength;

    static boolean libraryLoaded = true;
    static
    {
        try
        {
            System.loadLibrary("dmt_vex");
        }
        catch (UnsatisfiedLinkError err)
        {
            libraryLoaded = false;
        }
    }

    NativeVocalizerExpressiveImpl(final FileManager fileManager)
    {
        this.fileManager = fileManager;
        this.loadedResources = new HashMap<String, Long>();
    }

    @Override
    public final boolean loadModels(final List<VocalizerModelJni> models)
    {
        // Succeeds only when the native model query returns OK.
        return getVocalizerModels(this.fileManager, models) == Status.OK;
    }

    @Override
    public final AudioType create(final String voiceName, final String languageDir, final int samplingFreq,
            final int gender)
    {
        String modelDir = null;
        long[] handle;
        int errorCode;
        // Any earlier engine and its resources are freed first, so a failed create leaves no
        // engine and a null audioType.
        this.destroy();
        this.audioType = null;

        Logger.info(this, "DEBUG_ADR: init: " + voiceName + " - " + languageDir + " - " + samplingFreq + " - "
                + gender);

        // A voice directory is looked up only when a name and a nonzero gender are given. Gender 1
        // matches "male" and any other nonzero value matches "female", both case-insensitively,
        // and the first match wins.
        if (voiceName != null && gender != 0)
        {
            final List<VocalizerModelJni> models = new ArrayList<VocalizerModelJni>();
            final int ret = this.getVocalizerModels(this.fileManager, models);

            // A failed model query just leaves modelDir null, so languageDir is used instead.
            if (ret == 0)
            {
                for (final VocalizerModelJni model : models)
                {
                    if (model.name.equalsIgnoreCase(voiceName)
                            && model.gender.equalsIgnoreCase((gender == 1) ? "male" : "female"))
                    {
                        modelDir = model.path;
                        break;
                    }
                }
            }

        }
        // At least a voice name or a language directory must be non-empty; otherwise no engine is
        // built and null is returned.
        if ((((voiceName != null) && (voiceName.length() > 0)) || ((languageDir != null) && (languageDir.length() > 0))))
        {
            handle = new long[1];
            // The directory argument is the matched model path when one was found, otherwise
            // languageDir.
            errorCode = this.vocalizerCreate(handle, this.fileManager, voiceName, modelDir == null ? languageDir
                    : modelDir, samplingFreq, new OutputDeviceListener()
            {
                // Runs for each block the engine produces. Samples are appended until outputBuffer
                // fills, and each marker handle is turned into a TtsMarker. Once the buffer fills
                // or mustFinishChunk is set, the buffered samples and collected markers go out as
                // one chunk.
                @Override
                public final void notify(final short[] outputBuffer, final long[] markerBuffer,
                        final boolean mustFinishChunk)
                {
                    boolean notEnoughSpace = false;
                    // index of the first sample that did not fit into the current chunk
                    int start = 0;

                    if (outputBuffer != null)
                    {
                        // Example: capacity 4, bufferPos 3, three incoming samples. One sample
                        // fits, the second finds no room, so start becomes 1 and the loop stops.
                        for (int pos = 0; (pos < outputBuffer.length) && (!notEnoughSpace); pos++)
                        {
                            if (NativeVocalizerExpressiveImpl.this.bufferPos < NativeVocalizerExpressiveImpl.this.outputBuffer.length)
                            {
                                NativeVocalizerExpressiveImpl.this.outputBuffer[NativeVocalizerExpressiveImpl.this.bufferPos] = outputBuffer[pos];
                                NativeVocalizerExpressiveImpl.this.bufferPos++;
                            }
                            else
                            {
                                notEnoughSpace = true;
                                start = pos;
                            }
                        }
                    }

                    if (markerBuffer != null)
                    {
                        for (int cnt = 0; cnt < markerBuffer.length; cnt++)
                        {
                            final int startPos = NativeVocalizerExpressiveImpl.this.vocalizerGetMarkerValue(
                                    markerBuffer[cnt], MarkerInfo.SRC_POS);
                            final int len = NativeVocalizerExpressiveImpl.this.vocalizerGetMarkerValue(markerBuffer[cnt],
                                    MarkerInfo.SRC_TEXT_LEN);

                            final TtsMarker marker = new TtsMarker(NativeVocalizerExpressiveImpl.this.text, startPos,
                                    len);

                            // Zero-length markers and markers equal to one already collected are
                            // skipped.
                            if (marker.len > 0 && !NativeVocalizerExpressiveImpl.this.markers.contains(marker))
                            {
                                NativeVocalizerExpressiveImpl.this.markers.add(marker);
                            }
                        }
                    }

                    if (notEnoughSpace || mustFinishChunk)
                    {
                        final List<TtsMarker> tempMarkers = new ArrayList<TtsMarker>();
                        TtsMarker mrk;
                        // A marker is kept only if it ends before the next marker starts, and the
                        // last marker is always kept. Example: with (start 0, len 5), (3, 4) and
                        // (10, 2), the first ends at 5, not before 3, so it is dropped. The second
                        // ends at 7, before 10, and the third is last, so both are kept.
                        for (int cnt = 0; cnt < NativeVocalizerExpressiveImpl.this.markers.size(); cnt++)
                        {
                            mrk = NativeVocalizerExpressiveImpl.this.markers.get(cnt);
                            TtsMarker nextMrk = null;
                            if (cnt < NativeVocalizerExpressiveImpl.this.markers.size() - 1)
                            {
                                nextMrk = NativeVocalizerExpressiveImpl.this.markers.get(cnt + 1);
                            }
                            if (nextMrk == null || mrk.start + mrk.len < nextMrk.start)
                            {
                                tempMarkers.add(mrk);
                            }
                        }

                        // The samples are copied and trimmed to bufferPos, so the shared buffer
                        // can be reused right after.
                        final AudioChunk chunk = new AudioChunk(NativeVocalizerExpressiveImpl.this.audioType,
                                Arrays.copyOf(NativeVocalizerExpressiveImpl.this.outputBuffer,
                                        NativeVocalizerExpressiveImpl.this.bufferPos), tempMarkers
                                        .toArray(new TtsMarker[0]));
                        NativeVocalizerExpressiveImpl.this.bufferPos = 0;
                        // Clearing here means each chunk carries only the markers received since
                        // the previous flush.
                        NativeVocalizerExpressiveImpl.this.markers.clear();

                        // After an overflow, start marks the first sample that did not fit, so
                        // this loop carries those samples into the emptied buffer from index 0.
                        if (outputBuffer != null)
                        {
                            for (; start < outputBuffer.length; start++)
                            {
                                NativeVocalizerExpressiveImpl.this.outputBuffer[NativeVocalizerExpressiveImpl.this.bufferPos] = outputBuffer[start];
                                NativeVocalizerExpressiveImpl.this.bufferPos++;
                            }
                        }

                        if (NativeVocalizerExpressiveImpl.this.speakListener != null)
                        {
                            NativeVocalizerExpressiveImpl.this.speakListener.onNewChunk(chunk, mustFinishChunk);
                        }
                    }
                }
            });

            // The handle is kept only on an OK status with a nonzero handle.
            if (errorCode == Status.OK && (handle[0] != 0))
            {
                this.nativeHandle = handle[0];
                // Maps the native frequency code to a 16-bit PCM type, e.g. 22 to 22050 Hz; any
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
                        this.vocalizerDestroy(this.nativeHandle);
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
        // Without an engine the method returns false and leaves the utterance state untouched.
        if (this.nativeHandle != 0)
        {
            this.text = text;
            this.speakListener = listener;
            this.bufferPos = 0; // reset
            // The chunk buffer is sized from the audio type's sample count for the requestId
            // value; a fresh buffer per call drops leftovers from an earlier utterance.
            this.bufferLength = this.audioType.getSampleCount(requestId);
            this.outputBuffer = new short[this.bufferLength];
            this.markers = new ArrayList<TtsMarker>();

            // requestId goes to the native call as its last argument; the method returns true only
            // when that call returns OK.
            if (this.vocalizerSpeak(this.nativeHandle, text, enhanced, speed, pitch, volume, requestId) == Status.OK)
            {
                return true;
            }
        }

        return false;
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
        if (this.nativeHandle != 0)
        {
            // Resource handles are released while the engine handle is still valid, then the
            // engine is destroyed; zeroing nativeHandle makes a second call do nothing.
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
    public final boolean loadResource(final String resourceName, final String resourceFile)
    {
        boolean result = false;
        // A duplicate name is rejected with a warning; without an engine the call returns false
        // without logging.
        if (!this.loadedResources.containsKey(resourceName))
        {
            if (this.nativeHandle != 0)
            {
                final long[] resourceHandle = new long[1];

                final int status = this.vocalizerLoadResource(this.nativeHandle, resourceName, resourceFile,
                        resourceHandle);

                // Only a 0 status with a nonzero handle is recorded, so the map never holds a zero
                // handle.
                if ((status == Status.OK) && (resourceHandle[0] != 0))
                {
                    this.loadedResources.put(resourceName, resourceHandle[0]);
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
    public final void releaseResource(final String resourceName)
    {
        if (this.nativeHandle != 0)
        {
            // Removing the entry first means a second release of the same name only logs a
            // warning.
            final Long resource = this.loadedResources.remove(resourceName);

            if (resource != null)
            {
                this.vocalizerReleaseResource(this.nativeHandle, resource.longValue());
            }
            else
            {
                Logger.warn(this, "The vocalizer resource was never loaded or has already been released: "
                        + resourceName);
            }
        }
    }

    public native int getVocalizerModels(FileManager fileManager, List<VocalizerModelJni> voices);

    /**
     * Returns a Status code; the caller reads the engine handle from vocalizerHandle[0]
     * afterwards.
     */
    public native int vocalizerCreate(long[] vocalizerHandle, FileManager fileManager, String voice, String voiceDir,
            int samplingFreq, OutputDeviceListener outputListener);

    public native int vocalizerGetAudioFrequency(long vocalizerHandle);

    public native int vocalizerSpeak(long vocalizerHandle, String ttsText, boolean enhanced, int speed, int pitch,
            int volume, int timeOutInSec);

    public native void vocalizerCancel(long vocalizerHandle);

    public native void vocalizerDestroy(long vocalizerHandle);

    /**
     * Reads the field chosen by a MarkerInfo selector from one native marker handle.
     */
    public native int vocalizerGetMarkerValue(long handle, int markerValue);

    /**
     * Returns a Status code; the caller reads the resource handle from resourceHandle[0]
     * afterwards.
     */
    public native int vocalizerLoadResource(long vocalizerHandle, String resourceId, String resourceFile,
            long[] resourceHandle);

    public native void vocalizerReleaseResource(long vocalizerHandle, long resourceHandle);

    public native void vocalizerEnableVerboseLogging(boolean enableLogging);

    /**
     * Callback given to the engine at create time; notify receives samples, native marker handles,
     * and a flag that forces the current chunk out.
     */
    public interface OutputDeviceListener
    {
        public void notify(short[] buffer, long[] markers, boolean isLast);
    }

    @Override
    public final void setVerboseLogging(final boolean enable)
    {
        // Forwards the flag straight to the native library and needs no engine handle.
        this.vocalizerEnableVerboseLogging(enable);
    }
}
