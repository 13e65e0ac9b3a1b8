package zte.com.cn.driver.mode.halo;

import android.content.Context;
import android.os.Handler;

/**
 * Holds the one Halo client of the process. The ASR and TTS engines get the same HaloAsrManager
 * (getHaloAsrManager, getHaloManager); the service handler and the engine's event handler are
 * handed to it here.
 */
public class AsrManagerFactory {
    /**
     * Created on the first getInstance call. Later calls ignore their context argument and return
     * the same object.
     */
    private static AsrManagerFactory instance;
    private final HaloAsrManager haloAsrManager;

    private AsrManagerFactory(Context context) {
        // The application context is stored so the service binding does not keep the caller's
        // context.
        haloAsrManager = new HaloAsrManager(context.getApplicationContext());
    }

    public static synchronized AsrManagerFactory getInstance(Context context) {
        if (instance == null) {
            instance = new AsrManagerFactory(context);
        }
        return instance;
    }

    public HaloAsrManager getHaloAsrManager() {
        return haloAsrManager;
    }

    public HaloAsrManager getHaloManager() {
        return haloAsrManager;
    }

    /**
     * The ASR engine's handler: it gets 4135 (engine initialised) and 4102 (grammar loaded).
     */
    public void setEventHandler(Handler handler) {
        haloAsrManager.eventHandler = handler;
        // Events that came before any handler was set are replayed in the order they arrived. They
        // are then cleared, so a later handler does not get them again.
        for (int what : haloAsrManager.pendingEvents) {
            handler.sendEmptyMessage(what);
        }
        haloAsrManager.pendingEvents.clear();
    }

    /**
     * The service's handler: it gets 20160612 (re-run the engine set-up) once the TTS engine is up.
     */
    public void bindHandler(Handler handler) {
        // The handler is only stored and nothing is replayed. If the TTS engine comes up before
        // this call, its 20160612 is not sent.
        haloAsrManager.serviceHandler = handler;
    }
}
