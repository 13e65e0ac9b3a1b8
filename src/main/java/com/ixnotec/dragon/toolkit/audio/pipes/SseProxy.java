package com.ixnotec.dragon.toolkit.audio.pipes;

import android.content.Context;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.sse.SseProcessor;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

/**
 * SSE wrapper, which initialises SSE on a worker thread. All initialisation and release operations return into
 * specified listeners on main thread upon completion.
 */
public class SseProxy {

    /**
     * Callback method on proxy initialisation
     */
    public interface InitializeListener {

        public void onLoaded(boolean success);

    }

    public interface ReleaseListener {

        public void onReleased();

    }

    /**
     * Context
     */
    final Context context;
    /**
     * Handler for main thread execution
     */
    final Handler mainHandler;
    /**
     * SSE proxy worker thread
     */
    final WorkerThread workerThread;
    private final Handler workerHandler;

    SseProcessor sse;

    boolean initialized;

    /**
     * Constructor for SSE proxy
     *
     * @param context
     *            Application context
     */
    public SseProxy(Context context) {
        // The null check runs on the application context, so a null context fails with a
        // NullPointerException here rather than a checked argument error.
        ArgumentChecks.checkArgNotNull("context", context.getApplicationContext());

        this.context = context;

        this.workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.audio.pipes.SseProxy");
        workerThread.start();
        // A Handler built with no Looper binds to the constructing thread, so the proxy must be
        // created on the main thread for callbacks to land there.
        mainHandler = new Handler();
        workerHandler = workerThread.getHandler();
    }

    /**
     * Initialise SSE. Will be completed by worker thread
     *
     * @deprecated
     */
    @Deprecated
    public void initialize(final AudioType type, final FileManager dataFileManager, final String dataFileNames,
            final SseTuningType sseTuningType, final boolean initializeDdpICrDll) {
        this.initialize(type, dataFileManager, dataFileNames, sseTuningType, initializeDdpICrDll, null);
    }

    /**
     * Initialise SSE. Will be completed by worker thread
     *
     * @deprecated
     */
    @Deprecated
    public void initialize(final AudioType type, final FileManager dataFileManager, final String dataFileNames,
            final SseTuningType sseTuningType, final boolean initializeDdpICrDll, final InitializeListener listener) {
        // The flag is only set once the worker finishes, so two calls made before completion both
        // pass this check and both create a processor.
        ArgumentChecks.checkState(this, !initialized);
        workerHandler.post(new Runnable() {
            @Override
            public final void run() {
                SseProxy proxy = SseProxy.this;
                final Context context = proxy.context;
                proxy.sse = new SseProcessor();
                final boolean success = proxy.sse.initializeLegacy(type, dataFileManager, dataFileNames, sseTuningType,
                        initializeDdpICrDll);
                proxy.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // The flag is set on the main thread even when loading failed, so a failed
                        // load still blocks a second initialize and must be followed by release.
                        proxy.initialized = true;

                        if (listener != null) {
                            listener.onLoaded(success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Initialise SSE. Specify listener to receive completion notification once initialisation has been done.
     *
     * @param inputType
     *            Input audio type
     * @param initParam
     *            SSE initialisation params
     * @param dataFileManager
     *            file manager for configuration data
     * @param dataFileNames
     *            file names for configuration data
     * @param listener
     *            initialisation listener
     */
    public void initialize(final AudioType inputType, final SseInitParam initParam, final FileManager dataFileManager,
            final String dataFileNames, final InitializeListener listener) {
        // The flag is only set once the worker finishes, so two calls made before completion both
        // pass this check and both create a processor.
        ArgumentChecks.checkState(this, !initialized);
        workerHandler.post(new Runnable() {
            @Override
            public final void run() {
                SseProxy proxy = SseProxy.this;
                final Context context = proxy.context;
                proxy.sse = new SseProcessor();
                // This runs on the worker thread and may block; the result is carried to the main
                // thread rather than acting on it here.
                final boolean success = proxy.sse.initialize(inputType, initParam, dataFileManager, dataFileNames);
                proxy.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        proxy.initialized = true;

                        if (listener != null) {
                            listener.onLoaded(success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Release SSE. Will be completed by worker thread
     */
    public void release() {
        this.release(null);
    }

    /**
     * Release SSE. Will be completed by worker thread
     *
     * @param listener
     *            release listener
     */
    public void release(final ReleaseListener listener) {
        // Release is only allowed after the initialize callback has run, which keeps release from
        // racing a pending initialization.
        ArgumentChecks.checkState(this, initialized);
        workerHandler.post(new Runnable() {

            @Override
            public final void run() {
                SseProxy proxy = SseProxy.this;
                // Locked on the proxy so getSse, which is synchronized on the same object, never
                // sees the processor half released.
                synchronized (proxy) {
                    // release SSE on worker thread
                    proxy.sse.release();
                    proxy.sse = null;
                }

                // post callback into main thread
                proxy.mainHandler.post(new Runnable() {

                    @Override
                    public final void run() {
                        // The worker thread is stopped, so this proxy cannot be initialized again
                        // after release even though the flag is cleared.
                        proxy.workerThread.stop();
                        proxy.initialized = false;
                        if (listener != null) {
                            listener.onReleased();
                        }
                    }
                });
            }
        });

    }

    /**
     * Get SSE processor. Synchronized. Ensures that SSE processor is consumed only after initialisation has been completed
     *
     * @return the SSE processor
     */
    final synchronized SseProcessor getSse() {
        // Throws until the initialize callback has run on the main thread, even if the worker has
        // already built the processor.
        ArgumentChecks.checkState(this, initialized, "SseProxy is not initialized yet.");
        return this.sse;
    }
}
