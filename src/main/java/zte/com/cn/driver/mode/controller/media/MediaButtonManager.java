/*
 * Process-wide singleton that registers and unregisters MediaButtonEventReceiver with the
 * AudioManager as the media button target. register remembers the component name it used, and
 * unregister releases that same name and then clears it. Calling unregister without a prior
 * register, or twice in a row, therefore does nothing.
 */
package zte.com.cn.driver.mode.controller.media;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import zte.com.cn.driver.mode.utils.DMLog;

public final class MediaButtonManager {
    private static volatile MediaButtonManager instance;
    private ComponentName componentName;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static MediaButtonManager getInstance() {
        if (instance == null) {
            synchronized (MediaButtonManager.class) {
                if (instance == null) {
                    instance = new MediaButtonManager();
                }
            }
        }
        return instance;
    }

    private MediaButtonManager() {
    }

    public void register(Context context) {
        doRegister(context);
    }

    public void unregister(Context context) {
        doUnregister(context);
    }

    private void doRegister(Context context) {
        DMLog.logInfo("registerMediaButton");
        this.componentName = new ComponentName(context.getPackageName(), MediaButtonEventReceiver.class.getName());
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).registerMediaButtonEventReceiver(this.componentName);
    }

    private void doUnregister(Context context) {
        DMLog.logInfo("unregisterMediaButton");
        if (this.componentName != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(this.componentName);
            this.componentName = null;
        }
    }
}
