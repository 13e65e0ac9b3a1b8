/*
 * Wraps the platform Bluetooth headset profile entirely through reflection. A static initializer
 * resolves the needed classes, methods and constants once, when the class loads. The constructor
 * builds a dynamic proxy that implements BluetoothProfile.ServiceListener and asks the default
 * adapter for the headset profile. When the system calls that proxy back, it stores the profile
 * object in `headset` and posts one of three Runnables, which forward to this class's own
 * ServiceListener. The query and control methods call the cached Methods on `headset`, so they
 * only do real work after onServiceConnected has arrived. close hands the profile object back to
 * the adapter.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Wrapper for android.bluetooth.BluetoothHeadset (API 18). The headset profile
 * classes are accessed through reflection.
 */
public class BluetoothHeadset_4_3 {
    /**
     * Binary class names used for the reflective lookups; the `$` form is what Class.forName needs
     * for the nested ServiceListener interface.
     */
    protected static final String LISTENER_CLASSNAME = "android.bluetooth.BluetoothProfile$ServiceListener";
    protected static final String PROFILE_CLASSNAME = "android.bluetooth.BluetoothProfile";
    protected static final String HEADSET_CLASSNAME = "android.bluetooth.BluetoothHeadset";
    protected static final String ADAPTER_CLASSNAME = "android.bluetooth.BluetoothAdapter";
    protected static final String DEVICE_CLASSNAME = "android.bluetooth.BluetoothDevice";

    /**
     * Method handles resolved once in the static initializer; a lookup that fails leaves the
     * handle null, because ReflectionFactory returns null instead of throwing.
     */
    private static final Method connectionStateMethod;
    private static final Method connectedDevicesMethod;
    private static final Method connectMethod;
    private static final Method disconnectMethod;
    private static final Method startScoMethod;
    private static final Method stopScoMethod;

    private static final Method getProfileProxyMethod;
    private static final Method closeProfileProxyMethod;

    /**
     * Interface that the dynamic proxy in the constructor implements.
     */
    private static final Class<?> serviceListenerClass;

    // Some BluetoothProfile constants
    private static final int headsetProfileType;

    // Some Intent actions and extras.
    public static final String ACTION_STATE_CHANGED;
    public static final String ACTION_AUDIO_STATE_CHANGED;

    public static final String EXTRA_STATE;
    public static final String EXTRA_AUDIO_STATE;

    // Some BluetoothProfile state fields
    public static final int STATE_DISCONNECTED;
    public static final int STATE_CONNECTING;
    public static final int STATE_CONNECTED;

    // Some BluetoothHeadset audio state constants
    public static final int AUDIO_STATE_DISCONNECTED;
    public static final int AUDIO_STATE_CONNECTED;
    public static final int AUDIO_STATE_CONNECTING;

    /**
     * Profile object passed as the second argument of onServiceConnected; it is null before that
     * callback and again after onServiceDisconnected.
     */
    Object headset; // could be BluetoothHeadset or its proxy

    static {
        /*
         * BluetoothProfile class params
         */
        Class<?> serviceListener = ReflectionFactory.getClassForName(LISTENER_CLASSNAME);
        Class<?> profile = ReflectionFactory.getClassForName(PROFILE_CLASSNAME);
        // If the field is missing, getFieldValue returns null and unboxing it throws, so class
        // initialization fails.
        headsetProfileType = (Integer) ReflectionFactory.getFieldValue(profile, "HEADSET");
        STATE_DISCONNECTED = (Integer) ReflectionFactory.getFieldValue(profile, "STATE_DISCONNECTED");
        STATE_CONNECTING = (Integer) ReflectionFactory.getFieldValue(profile, "STATE_CONNECTING");
        STATE_CONNECTED = (Integer) ReflectionFactory.getFieldValue(profile, "STATE_CONNECTED");

        // BluetoothAdapter.closeProfileProxy
        closeProfileProxyMethod = ReflectionFactory.getMethod(ADAPTER_CLASSNAME, "closeProfileProxy", int.class, profile);

        /*
         * BluetoothHeadset class params
         */
        Class<?> headset = ReflectionFactory.getClassForName(HEADSET_CLASSNAME);
        connectionStateMethod = ReflectionFactory.getMethod(HEADSET_CLASSNAME, "getConnectionState", BluetoothDevice.class);
        connectedDevicesMethod = ReflectionFactory.getMethod(HEADSET_CLASSNAME, "getConnectedDevices");
        connectMethod = ReflectionFactory.getMethod(HEADSET_CLASSNAME, "connect", BluetoothDevice.class);
        disconnectMethod = ReflectionFactory.getMethod(HEADSET_CLASSNAME, "disconnect", BluetoothDevice.class);
        // The device parameter is given by class name, so the string-based lookup resolves it.
        startScoMethod = ReflectionFactory.getMethodFromStrings(HEADSET_CLASSNAME, "startScoUsingVirtualVoiceCall", DEVICE_CLASSNAME);
        stopScoMethod = ReflectionFactory.getMethodFromStrings(HEADSET_CLASSNAME, "stopScoUsingVirtualVoiceCall", DEVICE_CLASSNAME);

        // BluetoothHeadset static fields
        ACTION_STATE_CHANGED = (String) ReflectionFactory.getFieldValue(headset, "ACTION_CONNECTION_STATE_CHANGED");
        ACTION_AUDIO_STATE_CHANGED = (String) ReflectionFactory.getFieldValue(headset, "ACTION_AUDIO_STATE_CHANGED");

        EXTRA_STATE = (String) ReflectionFactory.getFieldValue(headset, "EXTRA_STATE");
        EXTRA_AUDIO_STATE = (String) ReflectionFactory.getFieldValue(headset, "EXTRA_STATE");

        AUDIO_STATE_DISCONNECTED = (Integer) ReflectionFactory.getFieldValue(headset, "STATE_AUDIO_DISCONNECTED");
        AUDIO_STATE_CONNECTED = (Integer) ReflectionFactory.getFieldValue(headset, "STATE_AUDIO_CONNECTED");
        AUDIO_STATE_CONNECTING = (Integer) ReflectionFactory.getFieldValue(headset, "STATE_AUDIO_CONNECTING");

        /*
         * BluetoothAdapter param
         */
        Method getProfileProxy = ReflectionFactory.getMethodFromStrings(ADAPTER_CLASSNAME, "getProfileProxy", "android.content.Context",
                LISTENER_CLASSNAME, "int");

        // BluetoothAdapter methods
        getProfileProxyMethod = getProfileProxy;

        // BluetoothProfile.ServiceListener class
        serviceListenerClass = serviceListener;
    }

    ServiceListener listener;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Must run on a thread that has a Looper, because the `handler` field initializer runs before
     * this body and binds to the current thread. Throws RuntimeException when there is no default
     * adapter or getProfileProxy reports false.
     */
    public BluetoothHeadset_4_3(Context context, ServiceListener listener) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.listener = listener;
        // Create a proxy implementation of the BluetoothProfile.ServiceListener
        // interface.
        Object anonHeadset = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { serviceListenerClass },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Log.i("BluetoothHeadset_4_3", "onService_Callback: method.getName() is <" + method.getName() + ">");

                        if (method.getName().equals("onServiceConnected")) {
                            // In onServiceConnected(int profile, BluetoothProfile proxy), args[0]
                            // is the profile type and args[1] is the profile object.
                            headset = args[1]; // the profile proxy passed to onServiceConnected
                            Log.i("BluetoothHeadset_4_3", "onServiceConnected: mBluetoothHeadset<" + headset + ">");
                            if (headset != null) {
                                // Posting instead of calling directly runs the listener on the
                                // handler's thread; a non-null profile reports
                                // onServiceConnected(true), a null one reports false.
                                handler.post(connectedRunnable);
                            } else {
                                handler.post(disconnectedRunnable);
                            }
                        } else if (method.getName().equals("onServiceDisconnected")) {
                            headset = null;
                            Log.i("BluetoothHeadset_4_3", "onServiceDisconnected: mBluetoothHeadset<" + headset + ">");
                            handler.post(serviceDisconnectedRunnable);

                        }
                        return null;
                    }

                });

        // Initiate the connection process to the real BluetoothHeadset instance.
        try {
            // The short-circuit returns false for a null adapter without invoking anything;
            // otherwise the boxed Boolean from getProfileProxy decides.
            Boolean success = (bluetoothAdapter != null) && (Boolean) getProfileProxyMethod.invoke(bluetoothAdapter, context, anonHeadset,
                    headsetProfileType);
            if (!success) {
                throw new RuntimeException("Failed to get BT profile proxy");
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException("IllegalAccessException calling sGetProfileProxy");
        } catch (InvocationTargetException e) {
            throw new RuntimeException("InvocationTargetException calling sGetProfileProxy");
        }

    }

    /**
     * Callback interface for users of this wrapper; wasFound is true only when a non-null profile
     * object was received.
     */
    public interface ServiceListener {
        public void onServiceConnected(boolean wasFound);

        public void onServiceDisconnected();
    }

    /**
     * Returns false when connect was not resolved or the call throws; this includes a call made
     * before the service connects, when `headset` is still null.
     */
    public boolean connectHeadset(BluetoothDevice dev) {
        try {
            if (connectMethod != null) {
                return (Boolean) connectMethod.invoke(headset, dev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls the one-argument disconnect with the first connected device; any exception is caught
     * and printed.
     */
    public void disconnectHeadset() {
        try {
            if (disconnectMethod != null) {
                disconnectMethod.invoke(headset, getConnectedDevice());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void disconnectHeadset(BluetoothDevice dev) {
        try {
            if (disconnectMethod != null) {
                disconnectMethod.invoke(headset, dev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry of getConnectedDevices; for example, with two connected devices only
     * the first is returned. Returns null when there is no profile object, the list is null or
     * empty, or the call fails.
     */
    public BluetoothDevice getConnectedDevice() {
        List<BluetoothDevice> connectedDevices = null;
        try {
            if ((headset != null) && (connectedDevicesMethod != null)) {
                connectedDevices = (List<BluetoothDevice>) connectedDevicesMethod.invoke(headset);
                if ((connectedDevices != null) && (connectedDevices.size() > 0)) {
                    return connectedDevices.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Starts from STATE_DISCONNECTED and asks for the connection state of the first connected
     * device only; a missing device or any exception leaves the default.
     */
    public int getState() {
        int state = STATE_DISCONNECTED;
        BluetoothDevice dev = null;
        try {
            dev = getConnectedDevice();
            if ((headset != null) && (dev != null)) {
                state = (Integer) connectionStateMethod.invoke(headset, dev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("BluetoothHeadset_4_3", "getState: state = <" + state + ">, device = <" + (dev != null ? dev.getName() : null)
                + ">, mBluetoothHeadset = <" + headset + ">");
        return state;
    }

    /**
     * Starts an SCO virtual voice call to the first connected device. Any exception yields false,
     * including one from an unresolved method or a null `headset`.
     */
    public boolean startVoiceRecognition() {
        boolean success = false;
        try {
            success = (Boolean) startScoMethod.invoke(headset, getConnectedDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Mirror of startVoiceRecognition that stops the virtual voice call on the first connected
     * device.
     */
    public boolean stopVoiceRecognition() {
        boolean success = false;
        try {
            success = (Boolean) stopScoMethod.invoke(headset, getConnectedDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Close the connection to the headset
     */
    public void close() {
        Log.d("BluetoothHeadset_4_3", "close()");
        try {
            // Acts only when there is both a profile object and an adapter; `headset` keeps its
            // reference after the call.
            if ((headset != null) && (bluetoothAdapter != null)) {
                Log.d("BluetoothHeadset_4_3", "close(), calling closeProfileProxy()");
                closeProfileProxyMethod.invoke(bluetoothAdapter, headsetProfileType, headset);
            }
        } catch (Exception e) {
            Log.d("BluetoothHeadset_4_3", "close(), exception()");
            e.printStackTrace();
        }
    }

    /**
     * Created by a field initializer, so it is bound to the Looper of the thread that constructs
     * the wrapper.
     */
    Handler handler = new Handler();

    /**
     * The three Runnables are reused for every post; each one reads `listener` when it runs.
     */
    Runnable connectedRunnable = new Runnable() {
        @Override
        public final void run() {
            listener.onServiceConnected(true);
        }
    };

    Runnable disconnectedRunnable = new Runnable() {
        @Override
        public final void run() {
            listener.onServiceConnected(false);
        }
    };

    Runnable serviceDisconnectedRunnable = new Runnable() {

        @Override
        public final void run() {
            listener.onServiceDisconnected();
        }
    };

}
