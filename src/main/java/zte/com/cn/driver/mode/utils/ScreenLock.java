/*
 * Process-wide singleton that turns the keyguard off and on through one
 * KeyguardManager.KeyguardLock named DriveMode. disableKeyguard creates the lock on demand and
 * disables only once until reenableKeyguard, which restores the keyguard and drops the lock so the
 * next disable makes a fresh one.
 */
package zte.com.cn.driver.mode.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

import zte.com.cn.driver.mode.service.DMApplication;

public class ScreenLock {
    private static volatile ScreenLock instance = null;
    protected KeyguardManager.KeyguardLock keyguardLock;
    protected KeyguardManager keyguardManager;
    /**
     * Keeps disableKeyguard from being called on the lock twice in a row; reset by
     * reenableKeyguard.
     */
    private boolean keyguardDisabled = false;

    protected ScreenLock(DMApplication application) {
        this.keyguardManager = (KeyguardManager)application.getSystemService(Context.KEYGUARD_SERVICE);
        this.keyguardDisabled = false;
  }

    /**
     * Only the application from the first call is used to get the KeyguardManager.
     */
    public static ScreenLock getInstance(DMApplication application) {
        if(instance == null) {
            synchronized(ScreenLock.class) {
                if(instance == null) {
                    instance = new ScreenLock(application);
                }
            }
        }

        return instance;
    }

    public void disableKeyguard() {
        Log.d("DMLock", "unClock");
        if(this.keyguardLock == null) {
            this.keyguardLock = this.keyguardManager.newKeyguardLock("DriveMode");
        }

        if(!this.keyguardDisabled) {
            Log.d("DMLock", "disableKeyguard");
            this.keyguardLock.disableKeyguard();
            this.keyguardDisabled = true;
        }

    }

    public void reenableKeyguard() {
        Log.d("DMLock", "reEnableClock");
        this.keyguardDisabled = false;
        if(this.keyguardLock != null) {
            Log.d("DMLock", "reenableKeyguard");
            this.keyguardLock.reenableKeyguard();
            this.keyguardLock = null;
        }

    }
}
