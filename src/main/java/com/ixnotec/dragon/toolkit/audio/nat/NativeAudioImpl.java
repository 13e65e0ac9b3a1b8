/*
 * Bridges to a native audio engine through static JNI methods that work on opaque long handles,
 * where zero means no object. initialize creates the engine handle, and createRecorder and
 * createPlayer derive child handles from it, wrapping them in NativeRecorder and NativePlayer.
 * Each wrapper holds its handle until its own release. A recorder read copies the reused native
 * buffer into a new PCM_16k chunk stamped with the native timestamp. A player write queues the
 * samples the engine accepted and, once the engine reports a start time, turns them into
 * timestamped chunks that getPlayedAudio returns in order. If initialize has not succeeded, both
 * create methods return null.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.LinkedList;

/**
 * Native audio implementation via JNI.
 */
class NativeAudioImpl implements NativeAudio
{
    static
    {
        // Loaded when the class initializes; if the library cannot be found, class initialization
        // fails and no instance can be created.
        System.loadLibrary("dmt_audio");
    }

    /**
     * Engine handle; zero means no engine, and it is the parent for every recorder and player
     * created here.
     */
    private long handle;

    static native long audioCreate();
    static native void audioDestroy(long handle);

    @Override
    public boolean initialize()
    {
        // Calling initialize again destroys the existing engine before creating a replacement.
        if (handle != 0)
        {
            audioDestroy(handle);
        }
        handle = audioCreate();
        // Returns whether the native create succeeded; a zero handle leaves the object unusable
        // until the next successful initialize.
        return (handle != 0L);
    }

    @Override
    public void release()
    {
        if (handle != 0)
        {
            audioDestroy(handle);
            // Zeroed so that a second release does nothing and later create calls return null.
            handle = 0;
        }
    }

    static native long recorderCreate(long audioHandle, int frequency, int bufferDuration);
    static native void recorderDestroy(long handle);
    static native int getRecorderBufferSize(long handle);
    static native int getRecorderBufferDuration(long handle);
    static native int recorderStart(long handle);
    static native int recorderStop(long handle);
    static native int recorderRead(long handle, short[] buffer);

    /**
     * Native recorder implementation.
     */
    private static final class NativeRecorder implements Recorder
    {
        private long handle;
        /**
         * Sized by the native recorder at construction and overwritten by every recorderRead, so
         * chunks must not keep a reference to it.
         */
        private final short[] buffer;
        private final int bufferDurationMs;
        private AudioChunk lastChunk;

        NativeRecorder(long handle)
        {
            this.handle = handle;
            buffer = new short[getRecorderBufferSize(handle)];
            bufferDurationMs = getRecorderBufferDuration(handle);
        }

        @Override
        public final boolean start()
        {
            return (recorderStart(handle) == 0);
        }

        @Override
        public final boolean stop()
        {
            return (recorderStop(handle) == 0);
        }

        @Override
        public final int getBufferSizeMs()
        {
            return bufferDurationMs;
        }

        @Override
        public final AudioChunk read()
        {
            AudioChunk chunk = null;
            // A nonzero return is the timestamp of freshly delivered samples; zero means no data
            // is ready, and read returns null.
            final int timestamp = recorderRead(handle, buffer);
            if (timestamp != 0)
            {
                // The copy decouples the chunk from the shared buffer; without it, the next read
                // would overwrite audio already handed out.
                final short[] currentBuffer = new short[buffer.length];
                System.arraycopy(buffer, 0, currentBuffer, 0, currentBuffer.length);

                chunk = new AudioChunk(AudioType.PCM_16k, currentBuffer, timestamp);
                // Consecutive chunks are expected to be contiguous, so the previous chunk's end
                // timestamp should equal this chunk's timestamp; a gap only logs a warning and the
                // chunk is still returned.
                if (lastChunk != null && lastChunk.audioEndTimestamp != timestamp)
                {
                    Logger.warn(this, "Audio timestamp mismatch: " + lastChunk.audioTimestamp + " != " + timestamp);
                }
                lastChunk = chunk;
            }
            return chunk;
        }

        @Override
        public final void release()
        {
            // The handle is zeroed after destruction; the wrapper is not meant to be used after
            // release.
            recorderDestroy(handle);
            handle = 0;
        }
    }

    @Override
    public Recorder createRecorder(int frequency)
    {
        NativeRecorder recorder = null;
        if (handle != 0)
        {
            // Asks for a 400 ms native buffer. A zero recorder handle yields a null recorder, as in
            // the player path.
            final long recorderHandle = recorderCreate(handle, frequency, 400);
            if (recorderHandle != 0L)
            {
                recorder = new NativeRecorder(recorderHandle);
            }
        }
        return recorder;
    }

    static native long playerCreate(long audioHandle, int frequency, int bufferDuration);
    static native void playerDestroy(long handle);
    static native int getPlayerStartTime(long handle);
    static native boolean playerHasStartTime(long handle);
    static native boolean playerStart(long handle);
    static native boolean playerStop(long handle);
    static native int playerWrite(long handle, short[] buffer);
    static native boolean playerStalled(long handle);

    /**
     * Native player implementation.
     */
    private static final class NativePlayer implements Player
    {
        /**
         * startTimeKnown mirrors whether the engine reports a start time; startTime is the latched
         * base, and timeOffset is the total duration already assigned since that base.
         */
        private boolean startTimeKnown;
        private int startTime;
        private int timeOffset;
        private long handle;

        /**
         * pendingBuffers holds samples the engine accepted but that are not yet timestamped;
         * playedChunks holds timestamped chunks waiting for getPlayedAudio, oldest first.
         */
        private final LinkedList<short[]> pendingBuffers;
        private final LinkedList<AudioChunk> playedChunks;

        private NativePlayer(long handle)
        {
            this.handle = handle;
            pendingBuffers = new LinkedList<short[]>();
            playedChunks = new LinkedList<AudioChunk>();
        }

        @Override
        public final boolean start()
        {
            return playerStart(handle);
        }

        @Override
        public final boolean stop()
        {
            return playerStop(handle);
        }

        @Override
        public final int write(short[] buffer)
        {
            // The engine reports how many samples it accepted; zero or a negative value queues
            // nothing.
            int written = playerWrite(handle, buffer);
            if (written > 0)
            {
                // On a partial write only the accepted prefix is queued; for example, 1000 of 1600
                // samples yields a 1000-sample copy, and the caller must resend the other 600.
                if (written < buffer.length)
                {
                    short[] pendingBuffer = new short[written];
                    System.arraycopy(buffer, 0, pendingBuffer, 0, written);
                    buffer = pendingBuffer;
                }
                pendingBuffers.add(buffer);
            }

            // The start time is latched only once per known period, and the offset restarts at
            // zero with it.
            if (!startTimeKnown)
            {
                if (playerHasStartTime(handle))
                {
                    startTimeKnown = true;
                    startTime = getPlayerStartTime(handle);
                    timeOffset = 0;
                }
            }
            else if (!playerHasStartTime(handle))
            {
                // When the engine stops reporting a start time, the flag clears so that a new base
                // is latched later; buffers written in between keep queuing.
                startTimeKnown = false;
            }

            // Queued buffers get back-to-back timestamps; with startTime 5000 and durations of 100
            // and 200, the chunks are stamped 5000 and 5100, and the offset ends at 300.
            if (startTimeKnown)
            {
                for (short[] playedBuffer : pendingBuffers)
                {
                    final AudioChunk chunk = new AudioChunk(AudioType.PCM_16k, playedBuffer, startTime + timeOffset);
                    timeOffset += chunk.audioDuration;
                    playedChunks.add(chunk);
                }
                pendingBuffers.clear();
            }

            // The count can be smaller than buffer.length, which tells the caller how much to
            // resend.
            return written;
        }

        @Override
        public final AudioChunk getPlayedAudio()
        {
            AudioChunk chunk = null;
            // Returns null once every timestamped chunk has been taken.
            if (!playedChunks.isEmpty())
            {
                chunk = playedChunks.remove();
            }
            return chunk;
        }

        @Override
        public final boolean isStalled()
        {
            return playerStalled(handle);
        }

        @Override
        public final void release()
        {
            playerDestroy(handle);
            handle = 0;
        }
    }

    @Override
    public Player createPlayer(int frequency)
    {
        Player player = null;
        if (handle != 0)
        {
            // Requests a 400 ms native buffer, the same as the recorder path.
            final long playerHandle = playerCreate(handle, frequency, 400);
            if (playerHandle != 0L)
            {
                player = new NativePlayer(playerHandle);
            }
        }
        return player;
    }
}
