/*
 * Gives a client a simple connect and disconnect interface for headset audio on top of the shared
 * BluetoothScoController. The constructor obtains the controller with an inner bdBTListener, which
 * turns controller events into BluetoothStatus flags and HaloBluetoothListener callbacks. Connect
 * and disconnect requests are checked against those flags and answered either at once or later
 * through bdBTListener. destroy stops audio if needed, releases the controller and clears the
 * initialized flag.
 */
package com.talletia.halo.bluetooth;

import android.content.Context;

import com.talletia.halo.log.SuperLog;

public class HaloBluetoothManager {

    private BluetoothScoController mBluetoothScoController = null;
    /**
     * Receives every connect and disconnect outcome, whether reported immediately or later through
     * bdBTListener.
     */
    private final HaloBluetoothListener listener;
    private final Context context;

    public final static int NORMAL = 0;
    public final static int CALLIN = 1;
    public final static int AIDL_WAKEUP = 2;

    /**
     * Flags that gate requests; this class writes them only through setInitialized and
     * setAudioConnected.
     */
    private BluetoothStatus btStatus;

    public HaloBluetoothManager(Context context, HaloBluetoothListener listener) {
        SuperLog.d("HaloBluetoothManager", "called");
        this.context = context;
        this.listener = listener;
        initBt();
    }

    private void initBt() {
        SuperLog.d("initBt", "called");
        // btStatus must exist before getInstance runs, because getInstance calls
        // onBluetoothInitialized synchronously and that writes the initialized flag.
        btStatus = new BluetoothStatus();
        btStatus.setInitialized(false);
        btStatus.setDeviceConnected(false);
        btStatus.setAudioConnected(false);
        // The controller is a singleton with a static listener, so a second manager gets the same
        // controller and takes over its callbacks from the first.
        mBluetoothScoController = BluetoothScoController.getInstance(this.context, new bdBTListener());
        if (mBluetoothScoController != null) {
            SuperLog.d("initBt", "mBluetoothScoController != null");
        }
    }

    /**
     * If audio is already marked up, the client gets onConnected at once and no new attempt
     * starts; otherwise the outcome arrives later through bdBTListener.
     */
    public void doConnectBlueAudio() {
        SuperLog.d("doConnectBlueAudio", "called , isInitialized=" + btStatus.isInitialized() + "; isAudioConnected=" + btStatus.isAudioConnected());
        if (btStatus.isAudioConnected()) {
            SuperLog.w("doConnectBlueAudio", "Warning!!! be connecting audio, don't connect twice");
            this.listener.onConnected();
            return;
        }
        doBtConnectBlueAudio();
    }

    /**
     * Starts an attempt only when initialized; after destroy the controller is null, so
     * onConnectFailed is reported immediately.
     */
    public void doBtConnectBlueAudio() {
        SuperLog.d("doBtConnectBlueAudio", "called");
        if (mBluetoothScoController != null && btStatus.isInitialized()) {
            mBluetoothScoController.startSco();
        }else {
            SuperLog.w("doBtConnectBlueAudio", "Warning!!! --- error");
            this.setAudioConnected(false);
            this.listener.onConnectFailed();
        }
    }

    /**
     * Does nothing, and calls no callback, when audio is not marked connected.
     */
    public void doDisConnectBlueAudio() {
        SuperLog.d("doDisConnectBlueAudio", "called");
        if (btStatus.isAudioConnected()) {
            doBtDisConnectBlueAudio();
        }
    }

    /**
     * Success is reported later through the controller's onAudioDisconnected; onDisconnectFailed
     * covers only a released controller.
     */
    public void doBtDisConnectBlueAudio() {
        SuperLog.d("doBtDisConnectBlueAudio", "called");
            if (mBluetoothScoController == null) {
                this.listener.onDisconnectFailed();
                SuperLog.w("doBtDisConnectBlueAudio", "Warning!!! stopSco error");
            } else {
                mBluetoothScoController.stopSco();
            }
    }

    /**
     * Returns false once the controller has been released.
     */
    public boolean doIsConnectBlueDevice() {
        SuperLog.d("doIsConnectBlueDevice", "called");
        return mBluetoothScoController != null ? mBluetoothScoController
                .isBtDeviceConnect() : false;
    }

    /**
     * After this the manager cannot connect again, since the controller is gone and initialized is
     * false.
     */
    public void destroy() {
        SuperLog.d("destroy", "called");
        destroyForBt();
        if (btStatus.isInitialized()) {
            setInitialized(false);
        }
    }

    public void destroyForBt() {
        SuperLog.d("destroyForBt", "called");
        if (mBluetoothScoController != null) {
            if(btStatus.isAudioConnected()){
                SuperLog.d("destroyForBt", "disconnect audio before releasing");
                // stopSco reports onAudioDisconnected synchronously, so the flag is cleared and
                // the client told before destroySco drops the listener.
                mBluetoothScoController.stopSco();
            }
            mBluetoothScoController.destroySco();
            mBluetoothScoController = null;
        }
    }

    /**
     * Maps controller events to this manager's flags and client; device events only log, and a
     * failed connect leaves the audio flag unchanged.
     */
    class bdBTListener implements BTListener {

        @Override
        public void onDeviceConnected() {
            SuperLog.d("bdBTListener", "onDeviceConnected", "called");
        }

        @Override
        public void onDeviceDisconnected() {
            SuperLog.d("bdBTListener", "onDeviceDisconnected", "called");
        }

        @Override
        public void onAudioConnected() {
            SuperLog.d("bdBTListener", "onAudioConnected", "called");
            HaloBluetoothManager.this.setAudioConnected(true);
            HaloBluetoothManager.this.listener.onConnected();
        }

        @Override
        public void onAudioDisconnected() {
            SuperLog.d("bdBTListener", "onAudioDisconnected", "called");
            HaloBluetoothManager.this.setAudioConnected(false);
            HaloBluetoothManager.this.listener.onDisconnected();
        }
        @Override
        public void onAudioConnectFailed() {
            SuperLog.d("bdBTListener", "onAudioConnectFailed", "called");
            HaloBluetoothManager.this.listener.onConnectFailed();
        }

        @Override
        public void onBluetoothInitialized() {
        	SuperLog.d("bdBTListener", "onBluetoothInitialized", "called");
            HaloBluetoothManager.this.setInitialized(true);
        }

        @Override
        public void onBluetoothReleased() {
            SuperLog.d("bdBTListener", "onBluetoothReleased", "called");
            HaloBluetoothManager.this.setInitialized(false);
        }
    }

    private void setInitialized(boolean isInitialized) {
        SuperLog.d("setInitialized", "called , isInitialized = " + isInitialized);
        btStatus.setInitialized(isInitialized);
    }

    private void setAudioConnected(boolean isAudioConnected) {
        SuperLog.d("setAudioConnected", "called , isAudioConnected = " + isAudioConnected);
        btStatus.setAudioConnected(isAudioConnected);
    }

    public void logBTStatus() {
        SuperLog.d("logBTStatus", "isInitialized = " + btStatus.isInitialized());
        SuperLog.d("logBTStatus", "isDeviceConnected = " + btStatus.isDeviceConnected());
        SuperLog.d("logBTStatus", "isAudioConnected = " + btStatus.isAudioConnected());
    }

    /**
     * Returns the live object, not a copy, so changes made by the caller affect request gating.
     */
    public BluetoothStatus getBtStatus() {
        return this.btStatus;
    }
}
