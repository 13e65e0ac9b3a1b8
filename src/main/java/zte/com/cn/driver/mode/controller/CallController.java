package zte.com.cn.driver.mode.controller;

import android.content.Context;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.service.ResultCallback;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * The call side's link to the service: the service hands in its speech callback while it runs,
 * and on quit no call flow is left behind.
 */
public final class CallController {
    private static CallController instance = new CallController();

    private ResultCallback resultCallback;

    private CallController() {
    }

    public static CallController getInstance() {
        return instance;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * The service is going away, so its callback is dropped.
     */
    public void stop() {
        // Only the callback is dropped; call flags and flows stay until clearCallState runs.
        resultCallback = null;
    }

    /**
     * Clears the call flags, closes the contact lists and forgets the contacts of the dial flow.
     */
    public static void clearCallState(Context context) {
        DMLog.logDebug("clearCallState");
        DriverModeManager manager = DriverModeManager.getInstance();
        // The flags go false whether or not a call is active.
        manager.setCalling(false);
        manager.setWaitingConfirm(false);
        manager.setHandlingCall(false);
        manager.reset();
        CallCommandHandler.getInstance().cancelContactSelection(false);
        // The call flow is reset last, after the manager and the contact selection.
        CallFlow.getInstance().reset();
    }
}
