/*
 * Owns one native audio engine plus a worker thread whose handler runs engine setup and teardown,
 * and it hands that engine and handler to every recorder source and player sink it creates.
 * Sources and sinks are tracked through weak references, so the manager never keeps a discarded
 * one alive. Each factory call prunes references that have been cleared. release stops every
 * source and sink still reachable, posts the engine release to the worker, and then stops the
 * thread.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for native audio objects.
 */
public class NativeAudioManager
{
    private final WorkerThread workerThread;
    private final Handler handler;

    /**
     * Interface to the native audio implementation.
     */
    final NativeAudio nativeAudio;

    private final List<WeakReference<RecorderSource<AudioChunk>>> recorderSources;
    private final ArrayList<WeakReference<PlayerSink>> playerSinks;

    /**
     * Create and initialize a native audio manager.
     */
    public NativeAudioManager()
    {
        // The thread is started before its handler is fetched, and both initialize and release of
        // the engine run on it.
        workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.audio.nat.NativeAudioManager");

        this.nativeAudio = new NativeAudioImpl();
        this.recorderSources = new ArrayList<WeakReference<RecorderSource<AudioChunk>>>();
        this.playerSinks = new ArrayList<WeakReference<PlayerSink>>();

        workerThread.start();
        handler = workerThread.getHandler();

        // Initialization is asynchronous, so the constructor returns before the engine handle
        // exists; tasks later posted to the same handler run after it.
        handler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                nativeAudio.initialize();
            }
        });
    }

    /**
     * Releases the native audio manager, closing all related sinks and sources.
     */
    public void release()
    {
        // Sources and sinks are stopped before the engine release is posted, so their native
        // recorders and players are torn down ahead of the engine.
        for (WeakReference<RecorderSource<AudioChunk>> recorderSourceRef : recorderSources)
        {
            RecorderSource<AudioChunk> recorderSource = recorderSourceRef.get();
            if (recorderSource != null)
            {
                recorderSource.stopRecording();
            }
        }
        for (WeakReference<PlayerSink> playerSinkRef : playerSinks)
        {
            PlayerSink playerSink = playerSinkRef.get();
            if (playerSink != null)
            {
                playerSink.stopPlaying();
            }
        }

        // Posted to the same handler as initialize, so the engine release is ordered after it and
        // after any other engine work queued there.
        handler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                nativeAudio.release();
            }
        });

        workerThread.stop();
    }

    /**
     * Factory method. Creates a new NativeRecorderSource
     * 
     * @return NativeRecorderSource
     */
    public RecorderSource<AudioChunk> createRecorderSource(AudioType audioType)
    {
        RecorderSource<AudioChunk> source = new NativeRecorderSource(AudioType.PCM_16k, nativeAudio, handler);

        // clean existing list of recorder sources
        for (int index = 0; index < recorderSources.size(); index++)
        {
            RecorderSource<AudioChunk> recorderSource = recorderSources.get(index).get();
            if (recorderSource == null)
            {
                // The index is decremented after a removal so that the element shifted into this
                // slot is checked next.
                recorderSources.remove(index--);
            }
        }
        // A weak reference lets a source that callers drop be collected without calling release.
        recorderSources.add(new WeakReference<RecorderSource<AudioChunk>>(source));

        return (source);
    }

    /**
     * Factory method. Creates a new NativePlayerSink
     * 
     * @return NativePlayerSink
     */
    public PlayerSink createPlayerSink(AudioType audioType)
    {
        PlayerSink sink = new NativePlayerSink(audioType, nativeAudio, handler);

        // clean existing list of player sinks
        for (int index = 0; index < playerSinks.size(); index++)
        {
            PlayerSink playerSink = playerSinks.get(index).get();
            if (playerSink == null)
            {
                playerSinks.remove(index--);
            }
        }
        playerSinks.add(new WeakReference<PlayerSink>(sink));

        return (sink);
    }
}
