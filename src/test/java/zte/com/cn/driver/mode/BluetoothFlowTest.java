/*
 * Switches Bluetooth off by voice and checks that the adapter really went off, wakes the app
 * again, then asks for it on, which only yields the system's enable request.
 */
package zte.com.cn.driver.mode;

import static org.junit.Assert.assertFalse;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;

/** Bluetooth off by voice; on by voice asks the system to switch it on. */
public class BluetoothFlowTest extends StartedProgram {

    @Test
    public void offThenOn() throws Exception {
        host.feed(command("turn off bluetooth"));
        await("TTS: Turned off.");
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        host.feed(WAKE_WORD);
        await("TTS: Turned off.", "TTS: What can I do for you?");
        host.feed(command("turn on bluetooth"));
        await("INTENT: android.bluetooth.adapter.action.REQUEST_ENABLE");
    }

    /**
     * Builds the recogniser's command result; words go into the JSON unescaped, so they must hold
     * no quote or backslash.
     */
    private static String command(String words) {
        return "{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"0\",\"command\":\"" + words + "\",\"confidence\":5000}";
    }
}
