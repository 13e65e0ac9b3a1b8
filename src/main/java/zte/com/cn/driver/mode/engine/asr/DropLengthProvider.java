/*
 * Chooses from Build.MODEL how much audio is dropped at the start of main recording: 280 by
 * default, with four exact model strings mapped to 430, 500, 400 and 320. One instance is created
 * eagerly when the class loads.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.os.Build;

import zte.com.cn.driver.mode.utils.DMLog;

public final class DropLengthProvider {

    private static DropLengthProvider instance = new DropLengthProvider();

    private DropLengthProvider() {
        DMLog.logDebug("Builde.MODEL =" + Build.MODEL);
    }

    public static DropLengthProvider getInstance() {
        return instance;
    }


    /**
     * The model is compared exactly and case-sensitively on every call; any unlisted model gets
     * 280.
     */
    public int getMainRecDropLength() {
        int mainRecDropLength = 280;
        if ("ZTE C2016".equals(Build.MODEL)) {
            mainRecDropLength = 430;
        } else if ("ZTE S2010".equals(Build.MODEL)) {
            mainRecDropLength = 500;
        } else if ("ZTE A2015".equals(Build.MODEL)) {
            mainRecDropLength = 400;
        } else if ("ZTE A2017".equals(Build.MODEL)) {
            mainRecDropLength = 320;
        }
        DMLog.logDebug("mainRecDropLength=" + mainRecDropLength);


        return mainRecDropLength;
    }
}
