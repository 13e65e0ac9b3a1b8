/*
 * Plays 16 kHz 16-bit PCM through a native player, feeding it from a queue of sample arrays.
 * newChunksInternal appends chunks and calls writePending, which pushes as much as the player
 * accepts, re-queues leftovers, asks for more audio when the queue drains, and reports the first
 * successful write as started. It also forwards the chunks the player has timestamped as played. A
 * self-rescheduling runnable on the starting thread keeps writing every 200 ms. Once a stall check
 * has run and nothing is pending, it polls every 400 ms and stops playback when the player reports
 * a stall. stopPlayingInternal releases the player and signals that playback stopped.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * PlayerSink implementation for native playback.
 */
final class NativePlayerSink extends PlayerSink
{
    private final NativeAudio nativeAudio;

    /**
     * playing is true between a successful start and stop; stalled is set by checkStalled and
     * cleared on start; started records whether handleStarted has fired for this playback.
     */
    boolean playing;
    boolean stalled;
    private boolean started;
    NativeAudio.Player player;
    /**
     * Samples not yet accepted by the player; the front entry may be the unwritten tail of a
     * partly written array.
     */
    final LinkedList<short[]> pendingBuffers;

    /**
     * Construct a NativePlayerSink.
     * 
     * @param audioType - Type of audio to play
     * @param nativeAudio - Reference to native audio manager
     * @param handler - Handler to trigger events on
     */
    NativePlayerSink(AudioType audioType, NativeAudio nativeAudio, Handler handler)
    {
        super(audioType, handler);

        this.nativeAudio = nativeAudio;
        this.pendingBuffers = new LinkedList<short[]>();
    }

    @Override
    protected final boolean isCodecSupported(AudioType audioType)
    {
        return (audioType.encoding == AudioType.Encoding.PCM_16 && audioType.frequency == 16000);
    }

    @Override
    protected final boolean startPlayingInternal(final AudioType audioType)
    {
        boolean started = false;
        // While a player already exists, the call returns false and changes nothing.
        if (player == null)
        {
            player = nativeAudio.createPlayer(audioType.frequency);
            if (player != null)
            {
                if (!player.start())
                {
                    player.release();
                    player = null;
                }
                else
                {
                    started = true;
                    playing = true;
                    stalled = false;
                    // Unlike the local started, which is the return value, this field stays false
                    // until the first samples are actually written.
                    this.started = false;

                    // new Handler() binds to the calling thread's Looper, so the polling runnable
                    // and its writes run on the thread that started playback.
                    final Handler h = new Handler();
                    h.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (player != null && playing)
                            {
                                boolean moreAudio = writePending();
                                if (playing)
                                {
                                    // Polling stays at 200 ms until a stall check has set stalled;
                                    // after that, a poll that writes nothing with an empty queue
                                    // checks the player and waits 400 ms instead.
                                    if (moreAudio || !stalled || !pendingBuffers.isEmpty())
                                    {
                                        h.postDelayed(this, 200);
                                    }
                                    else
                                    {
                                        checkStalled();
                                        if (playing) 
                                        {
                                            h.postDelayed(this, 400);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
        return (started);
    }

    @Override
    protected final void stopPlayingInternal()
    {
        if (playing)
        {
            // The player is nulled before playing is cleared, so the polling runnable sees no
            // player and stops rescheduling itself.
            player.stop();
            player.release();
            player = null;
            playing = false;
            handleStopped();
        }
    }

    @Override
    protected final void newChunksInternal(List<AudioChunk> chunks)
    {
        for (AudioChunk chunk : chunks)
        {
            // Zero-length chunks are dropped with a warning instead of being queued.
            if (chunk.audioShorts.length > 0)
            {
                pendingBuffers.add(chunk.audioShorts);
            }
            else
            {
                Logger.warn(this, "Skipping empty audio chunk");
            }
        }
        writePending();
    }

    @Override
    protected final void noNewChunksInternal()
    {
        if (playing)
        {
            checkStalled();
        }
    }

    final boolean writePending()
    {
        // While not playing, chunks stay queued and the caller gets false.
        if (!playing)
        {
            return false;
        }

        // Write out as many pending audio chunks as possible
        int written, consumed;
        boolean tryWrite;

        tryWrite = true;
        written = 0;
        while (tryWrite && !pendingBuffers.isEmpty())
        {
            short[] pending = pendingBuffers.remove();
            // On a negative result the array just removed is not put back, so those samples are
            // dropped.
            consumed = player.write(pending);

            if (consumed < 0)
            {
                Logger.error(this, "Error writing audio buffer");
                tryWrite = false;
            }
            else if (consumed == 0)
            {
                // When nothing was accepted, the array returns to the front to be retried on the
                // next call.
                if (pending.length > 0)
                {
                    pendingBuffers.addFirst(pending);
                }
                tryWrite = false;
            }
            else
            {
                written += consumed;

                // For example, with 1600 samples and 1000 consumed, a 600-sample remainder goes to
                // the front, and the loop stops because the player is full.
                if (consumed < pending.length)
                {
                    short[] remainder = new short[pending.length - consumed];
                    System.arraycopy(pending, consumed, remainder, 0, remainder.length);
                    pendingBuffers.addFirst(remainder);
                    tryWrite = false;
                }
            }
        }

        if (pendingBuffers.isEmpty())
        {
            // This also runs when nothing was written, so every poll with an empty queue asks for
            // more audio.
            handleAudioNeeded(400);
        }

        if (!started && written > 0)
        {
            started = true;
            handleStarted();
        }

        if (written > 0)
        {
            ArrayList<AudioChunk> playedChunks = new ArrayList<AudioChunk>();
            AudioChunk playedChunk = null;
            // Drains every chunk the player has timestamped so far and reports them to
            // handleChunksPlayed in one batch.
            do
            {
                playedChunk = player.getPlayedAudio();
                if (playedChunk != null)
                {
                    playedChunks.add(playedChunk);
                }
            }
            while (playedChunk != null);

            if (!playedChunks.isEmpty())
            {
                handleChunksPlayed(playedChunks);
            }
        }

        return (written > 0);
    }

    /**
     * Check if stream is stalled and cleanly stop player.
     */
    final void checkStalled()
    {
        // stalled is set even when the player is not stalled, which switches polling to the slower
        // check; playback stops only if the player reports a stall and nothing is queued.
        stalled = true;
        if (player.isStalled())
        {
            if (pendingBuffers.isEmpty())
            {
                stopPlayingInternal();
            }
        }
    }
}
