package zte.com.cn.driver.mode.component;

import android.content.Context;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Keeps the voice state shown with the navigation (NaviModule.ttsSpeak passes the state keys
 * "wakeup", "recogine", "sms_income", "sms_readend", "sms_callback"): speak sets the state, stop
 * clears it and release drops the controller. No float view layout exists for it, so the state is
 * only logged.
 */
public final class TtsController
{
    private static TtsController instance;
    private String state = null;

    private TtsController()
    {
    }

    public static synchronized TtsController getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TtsController();
        }
        return instance;
    }

    /**
     * A new key replaces the old one; a null key is logged as "null".
     */
    public void speak(String stateKey)
    {
        state = stateKey;
        DMLog.logDebug("navi voice state:" + state);
    }

    public void stop()
    {
        DMLog.logDebug("navi voice state cleared:" + state);
        state = null;
    }

    /**
     * After release, the next getInstance builds a fresh controller with no state.
     */
    public void release()
    {
        stop();
        // Same class lock as getInstance, so clearing cannot interleave with a creation.
        synchronized (TtsController.class)
        {
            instance = null;
        }
    }
}
