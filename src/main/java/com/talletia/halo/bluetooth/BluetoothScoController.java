/*
 * Opens a Bluetooth SCO audio link to a headset by starting voice recognition on it, and reports
 * the outcome through a static BTListener. One instance, made by getInstance, opens a long-lived
 * headset profile proxy at construction for status queries. Each startSco arms a five-second
 * timeout on BTHandler and opens a second, per-session proxy. Once that proxy connects, the
 * controller picks the first connected device and registers mScoAudio before starting recognition.
 * An audio-lost broadcast, the timeout or stopSco ends a session by stopping recognition, closing
 * the session proxy and unregistering the receiver; destroySco clears the listener and singleton
 * so the next getInstance builds anew.
 */
package com.talletia.halo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.talletia.halo.log.SuperLog;

import java.util.List;

public class BluetoothScoController {

    /**
     * Single shared instance; cleared by destroySco through setInstance so a later getInstance
     * constructs a fresh controller.
     */
    private static BluetoothScoController sInstance = null;
    /**
     * Adapter for the current startSco session, set by startSco and used to close the session
     * proxy when that session ends.
     */
    BluetoothAdapter mBTAdapterforSCO = null;
    /**
     * Adapter holding the long-lived proxy opened in the constructor; isBtDeviceConnect reads it
     * and destroySco closes and nulls it.
     */
    private BluetoothAdapter mBTAdapter = null;
    /**
     * First device in the session proxy's connected list; voice recognition is started and stopped
     * on it.
     */
    BluetoothDevice mBTDevice;
    /**
     * Static, so it is shared by every caller of getInstance: the latest non-null listener
     * replaces the earlier one, and setBTListener clears it.
     */
    static BTListener mlistener = null;
    /**
     * mHeadset comes from the constructor's proxy request and mHeadsetforSCO from each startSco
     * request; both are filled asynchronously by their ServiceListener and stay null until then.
     */
    BluetoothHeadset mHeadset,mHeadsetforSCO;
    final Context mContext;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the controller, and that thread must have one.
     */
    final BTHandler btHandler = new BTHandler();
    /**
     * True while mScoAudio is registered; it guards the timeout path, because unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    boolean mScoReceiverRegistered = false;

    /**
     * Message code for the connect timeout, not a duration.
     */
    private static final int MSG_BLUETOOTH_CONNECT_TIMEOUT = 1000;
    /**
     * Milliseconds from startSco until the timeout fires: a call at time t fails the attempt at
     * t+5000 unless audio connects, no device is found or the start fails first, since each of
     * those removes the message.
     */
    private static final int BLUETOOTH_CONNECT_TIMEOUT_DELAY = 5000;

    /**
     * Handles only the connect timeout; any other message falls through to the base Handler, and
     * nothing is reported once the listener has been cleared.
     */
    public class BTHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if ((msg.what == MSG_BLUETOOTH_CONNECT_TIMEOUT) && (mlistener != null)) {
                SuperLog.i("BTHandler", "handleMessage", "Rrcevied MSG_BLUETOOTH_CONNECT_TIMEOUT, call onConnectFailed()");
                // Stops voice recognition and unregisters a receiver registered by
                // createStartVoiceRecognition, then closes the session proxy.
                if (mScoReceiverRegistered) {
                    if (mHeadsetforSCO != null) {
                        mHeadsetforSCO.stopVoiceRecognition(mBTDevice);
                    }
                    mContext.unregisterReceiver(mScoAudio);
                    mScoReceiverRegistered = false;
                }
                // Runs whether or not the receiver was registered, ending the session proxy opened
                // by startSco.
                mBTAdapterforSCO.closeProfileProxy(android.bluetooth.BluetoothProfile.HEADSET, mHeadsetforSCO);
                mlistener.onAudioConnectFailed();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Receives the long-lived proxy requested in the constructor; only a headset-profile proxy is
     * kept.
     */
    private final BluetoothProfile.ServiceListener mHeadsetListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            SuperLog.d("mHeadsetListener", "onServiceConnected", "profile:" + profile +" --> 1=HEADSET");
            if (profile == BluetoothProfile.HEADSET) {
                mHeadset = (BluetoothHeadset) proxy;
            }else {
                SuperLog.d("mHeadsetListener", "onServiceConnected", "profile:" + profile +" --> others");
            }
        }
        public void onServiceDisconnected(int profile) {
            mHeadset = null;
            SuperLog.d("mHeadsetListener", "onServiceDisconnected", "profile:" + profile +" --> 1=HEADSET");
        }
    };

    /**
     * Receives the per-session proxy requested by startSco and decides whether an audio attempt
     * can begin.
     */
    private final BluetoothProfile.ServiceListener mHeadsetListenerforSco = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                SuperLog.d("mHeadsetListenerforSco", "onServiceConnected", "profile:" + profile +" --> 1=HEADSET");
                mHeadsetforSCO = (BluetoothHeadset) proxy;
                List<BluetoothDevice> devices = mHeadsetforSCO.getConnectedDevices();
                if (devices.size() > 0) {
                    SuperLog.d("mHeadsetListenerforSco", "onServiceConnected", "devices.size > 0 , there are some connected devices");
                    // When several devices are connected, only the first in the list is used.
                    mBTDevice = devices.get(0);
                    createStartVoiceRecognition();
                }else{
                    SuperLog.d("mHeadsetListenerforSco", "onServiceConnected", "devices.size <= 0 , no connected devices");
                    // Cancelling the timeout here keeps BTHandler from reporting a second failure
                    // for the same attempt.
                    btHandler.removeMessages(MSG_BLUETOOTH_CONNECT_TIMEOUT);
                    if (mBTAdapterforSCO != null) {
                        mBTAdapterforSCO.closeProfileProxy(android.bluetooth.BluetoothProfile.HEADSET, mHeadsetforSCO);
                    }
                    // destroySco may have run before this callback arrived and cleared these.
                    if (mlistener != null) {
                        mlistener.onAudioConnectFailed();
                    }
                }
            }else {
                SuperLog.d("mHeadsetListenerforSco", "onServiceConnected", "profile:" + profile +" --> others");
            }
        }
        public void onServiceDisconnected(int profile) {
            mHeadsetforSCO = null;
            SuperLog.d("mHeadsetListenerforSco", "onServiceDisconnected", "profile:" + profile +" --> 1=HEADSET");
        }
    };

    /**
     * Tracks the SCO audio link for the running session; createStartVoiceRecognition registers it,
     * and it is unregistered when audio drops, on timeout or by stopSco.
     */
    final BroadcastReceiver mScoAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int Bt_EXTRA_STATE;
            // An intent without EXTRA_STATE defaults to STATE_AUDIO_DISCONNECTED and therefore
            // ends the session.
            Bt_EXTRA_STATE = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
            SuperLog.i("mScoAudio", "onReceive", "getAction =  " + intent.getAction() + " , Bt_EXTRA_STATE = " + Bt_EXTRA_STATE);
            if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(intent.getAction())) {
                if (BluetoothHeadset.STATE_AUDIO_CONNECTED == Bt_EXTRA_STATE) {
                    SuperLog.d("mScoAudio", "onReceive", "STATE_AUDIO_CONNECTED!!!");
                    if (mlistener != null) {
                        mlistener.onAudioConnected();
                    }
                    // Audio came up, so the pending timeout is dropped and can no longer report
                    // failure.
                    btHandler.removeMessages(MSG_BLUETOOTH_CONNECT_TIMEOUT);
                } else if (BluetoothHeadset.STATE_AUDIO_DISCONNECTED == Bt_EXTRA_STATE) {
                    SuperLog.d("mScoAudio", "onReceive", "STATE_AUDIO_DISCONNECTED!!!");
                    // Teardown on audio loss mirrors stopSco: stop recognition, close the session
                    // proxy, unregister this receiver, then notify.
                    if (mHeadsetforSCO != null) {
                        mHeadsetforSCO.stopVoiceRecognition(mBTDevice);
                    }
                    if (mBTAdapterforSCO != null) {
                        mBTAdapterforSCO.closeProfileProxy(BluetoothProfile.HEADSET, mHeadsetforSCO);
                    }
                    if (mContext != null) {
                        mContext.unregisterReceiver(mScoAudio);
                        mScoReceiverRegistered = false;
                    }
                    if (mlistener != null) {
                        mlistener.onAudioDisconnected();
                    }
                }else {
                    // Intermediate states, such as audio connecting, are logged and ignored.
                    SuperLog.d("mScoAudio", "onReceive", "BluetoothHeadset.EXTRA_STATE= " + Bt_EXTRA_STATE + " , no process");
                }
            }else {
                // Connection-state broadcasts also match the filter but are only logged here.
                SuperLog.d("mScoAudio", "onReceive", "getAction= " + intent.getAction() + " , no process");
            }
        }
    };

    /**
     * Returns the shared controller, creating it with the given context on the first call. A
     * non-null listener replaces the static one, while a null one keeps the previous listener,
     * which is then notified. onBluetoothInitialized fires synchronously on every call, before the
     * controller is returned, so the caller's state must already exist.
     */
    public static BluetoothScoController getInstance(Context context, BTListener btlistener) {
        SuperLog.d("BluetoothScoController getInstance", "called");
        if (btlistener == null) {
            SuperLog.w("BluetoothScoController", "getInstance", "maybe something wrong ! BTListener is null");
        }else{
            SuperLog.d("BluetoothScoController", "getInstance", "that's ok , BTListener not null");
            mlistener = btlistener;
        }
        if (sInstance == null) {
            SuperLog.d("BluetoothScoController", "getInstance", "that's ok , sInstance is null");
            sInstance = new BluetoothScoController(context);
        }else {
            SuperLog.w("BluetoothScoController", "getInstance", "maybe something wrong ! sInstance not null");
        }
        mlistener.onBluetoothInitialized();
        return sInstance;
    }

    /**
     * Stores the application context rather than the caller's, then requests the long-lived
     * headset proxy; a false return only logs, leaving mHeadset null.
     */
    private BluetoothScoController(Context context) {
        SuperLog.d("BluetoothScoController", "called");
        this.mContext = context.getApplicationContext();
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBTAdapter.getProfileProxy(mContext, mHeadsetListener, BluetoothProfile.HEADSET)) {
            SuperLog.w("BluetoothScoController", "Warning!!! get BTAdapter error");
        }
    }

    /**
     * Called from the session proxy callback once mBTDevice is set. The receiver is registered
     * before recognition starts, so an early audio broadcast is not missed. If
     * startVoiceRecognition returns false, the timeout is cancelled, the session proxy closed and
     * failure reported at once.
     */
    final void createStartVoiceRecognition() {
        SuperLog.d("createStartVoiceRecognition", "called");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(mScoAudio, filter);
        mScoReceiverRegistered = true;
        if (!mHeadsetforSCO.startVoiceRecognition(mBTDevice)) {
            SuperLog.w("createStartVoiceRecognition", "Warning!!! occurred error, stop soc connnecting...");
            btHandler.removeMessages(MSG_BLUETOOTH_CONNECT_TIMEOUT);
            mBTAdapterforSCO.closeProfileProxy(android.bluetooth.BluetoothProfile.HEADSET, mHeadsetforSCO);
            mlistener.onAudioConnectFailed();
        }
    }

    /**
     * Begins an attempt by arming the timeout first, then requesting a session proxy; the rest
     * happens in mHeadsetListenerforSco. If the proxy request returns false, only the timeout will
     * end the attempt.
     */
    public void startSco() {
        SuperLog.d("startSco", "called");
        Message msg = btHandler.obtainMessage();
        msg.what = MSG_BLUETOOTH_CONNECT_TIMEOUT;
        btHandler.sendMessageDelayed(msg, BLUETOOTH_CONNECT_TIMEOUT_DELAY);
        mBTAdapterforSCO = BluetoothAdapter.getDefaultAdapter();
        if (!mBTAdapterforSCO.getProfileProxy(mContext, mHeadsetListenerforSco, BluetoothProfile.HEADSET)) {
            SuperLog.w("startSco", "Warning!!! get headset error");
        }
    }

    /**
     * Ends a session on request and calls onAudioDisconnected synchronously. It relies on a
     * session having reached createStartVoiceRecognition, since it uses the session proxy and
     * unregisters mScoAudio unconditionally.
     */
    public void stopSco() {
        SuperLog.d("stopSco", "called");
        mHeadsetforSCO.stopVoiceRecognition(mBTDevice);
        mBTAdapterforSCO.closeProfileProxy(BluetoothProfile.HEADSET, mHeadsetforSCO);
        mContext.unregisterReceiver(mScoAudio);
        mScoReceiverRegistered = false;
        mlistener.onAudioDisconnected();
    }

    /**
     * Reads the headset profile state from the long-lived adapter, and only state 2 (connected)
     * yields true. After destroySco the adapter is null, so the -1 default also yields false.
     */
    public boolean isBtDeviceConnect() {
        SuperLog.d("isBtDeviceConnect", "called");
        int result = -1;
        if (mBTAdapter != null) {
            result = mBTAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        }
        // result成功后，有以下状态
        boolean resultFinal = false;
        switch (result) {
            case 0:
                SuperLog.d("isBtDeviceConnect", "result = " + result + " -> STATE_DISCONNECTED");
                break;
            case 1:
                SuperLog.d("isBtDeviceConnect", "result = " + result + " -> STATE_CONNECTING");
                break;
            case 2:
                SuperLog.d("isBtDeviceConnect", "result = " + result + " -> STATE_CONNECTED");
                resultFinal = true;
                break;
            case 3:
                SuperLog.d("isBtDeviceConnect", "result = " + result + " -> STATE_DISCONNECTING");
                break;
            default:
                SuperLog.d("isBtDeviceConnect", "result = " + result + " can't get the device status");
                break;
        }
        SuperLog.d("isBtDeviceConnect", "return " + resultFinal);
        return resultFinal;
    }

    /**
     * Releases the controller: it cancels any pending timeout, closes the long-lived proxy, drops
     * every reference, then clears the static listener and the singleton. HaloBluetoothManager
     * calls stopSco before this when audio is up.
     */
    public void destroySco() {
        SuperLog.d("destroySco", "called");
        btHandler.removeMessages(MSG_BLUETOOTH_CONNECT_TIMEOUT);
        if (mBTAdapter != null) {
            mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            mBTAdapter = null;
        }
        if (mBTAdapterforSCO != null) {
            mBTAdapterforSCO = null;
        }
        if (mlistener != null) {
            setBTListener();
        }
        if (mHeadset != null) {
            mHeadset = null;
        }
        if (mHeadsetforSCO != null) {
            mHeadsetforSCO = null;
        }
        if (mBTDevice != null) {
            mBTDevice = null;
        }
        setInstance();
    }

    private static void setInstance() {
        sInstance = null;
    }

    /**
     * Clears the listener for every caller, since the field is static.
     */
    public static void setBTListener() {
        mlistener = null;
    }
}
