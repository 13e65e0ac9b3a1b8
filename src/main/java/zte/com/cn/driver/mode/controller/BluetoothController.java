package zte.com.cn.driver.mode.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.provider.Settings;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * The Bluetooth adapter's state and switch, and the intents that ask the user to turn it on.
 * The adapter is null on a device without Bluetooth.
 */
public final class BluetoothController {
    /**
     * Built when the class loads, so the default adapter is read then, once.
     */
    private static BluetoothController instance = new BluetoothController();

    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private BluetoothController() {
    }

    public static BluetoothController getInstance() {
        return instance;
    }

    /**
     * Only isEnabled, isConnected and isBluetoothConnected use this field; the other methods take
     * the adapter as an argument.
     */
    public void setAdapter(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isEnabled() {
        return isBluetoothEnabled(adapter);
    }

    /**
     * A null adapter, as on a device without Bluetooth, reads as off.
     */
    public boolean isBluetoothEnabled(BluetoothAdapter bluetoothAdapter) {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enableBluetooth(BluetoothAdapter bluetoothAdapter) {
        DMLog.logDebug("enableBluetooth");
        if (bluetoothAdapter != null) {
            // Only asks for the change; the adapter turns on later, so isEnabled can still be
            // false right after.
            bluetoothAdapter.enable();
        }
    }

    public void disable(BluetoothAdapter bluetoothAdapter) {
        DMLog.logDebug("disableBluetooth");
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
    }

    public void disableBluetooth(BluetoothAdapter bluetoothAdapter) {
        disable(bluetoothAdapter);
    }

    /**
     * True while a hands-free or media device is connected.
     */
    public boolean hasConnectedDevice(BluetoothAdapter bluetoothAdapter) {
        // Checks enabled first, so a null adapter is never asked for a profile.
        return isBluetoothEnabled(bluetoothAdapter)
                && (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                || bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED);
    }

    public boolean isConnected() {
        return hasConnectedDevice(adapter);
    }

    public boolean isBluetoothConnected() {
        return hasConnectedDevice(adapter);
    }

    /**
     * The system dialog that asks to turn Bluetooth on; it is started from the service too.
     */
    public Intent getEnableIntent() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Without NEW_TASK, starting it from the service's non-activity context throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public Intent getOpenBluetoothIntent() {
        return getEnableIntent();
    }

    public Intent getBluetoothSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
