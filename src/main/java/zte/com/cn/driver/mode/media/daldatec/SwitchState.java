/*
 * Holds a static enable flag, true by default, read through getEnabled.
 */
package zte.com.cn.driver.mode.media.daldatec;

public final class SwitchState {
    private static boolean enable = true;

    public static boolean getEnabled() {
        return enable;
    }
}
