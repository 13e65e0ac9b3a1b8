/*
 * Holds one global navigation mode number and answers which feature groups a mode number belongs
 * to.
 */
package zte.com.cn.driver.mode.navi;

public final class NaviModeState {
    /**
     * Shared static state with no synchronization; it starts at 4 and setCurrentMode stores any
     * value unchecked.
     */
    private static int currentMode = 4;

    public static int getCurrentMode() {
        return currentMode;
    }

    public static void setCurrentMode(int mode) {
        currentMode = mode;
    }

    /**
     * True for 4, 6, 7 and 8; for example 8 is true here and in both other tests, while 5 is true
     * only for voice and camera.
     */
    public static boolean isTrafficMode(int type) {
        switch (type) {
            case 4:
            case 6:
            case 7:
            case 8:
                return true;
            case 5:
            default:
                return false;
        }
    }

    /**
     * True for 3, 5, 6 and 8.
     */
    public static boolean isVoiceMode(int type) {
        switch (type) {
            case 3:
            case 5:
            case 6:
            case 8:
                return true;
            case 4:
            case 7:
            default:
                return false;
        }
    }

    /**
     * True for 1, 5, 7 and 8.
     */
    public static boolean isCameraMode(int type) {
        switch (type) {
            case 1:
            case 5:
            case 7:
            case 8:
                return true;
            case 2:
            case 3:
            case 4:
            default:
                return false;
        }
    }
}
