/*
 * Sends test-hook broadcasts about recognition, wake-up and barge-in events, but only after
 * enableAutoTest has switched the shared singleton on. Every broadcast uses the same action,
 * "driver_mode_notice_autoTest", and sets STATE to Start, Result or NoResult. Start events name
 * their kind in TYPE and result events name theirs in ResultType, and some results add a Result
 * string or a SLOT list. The flag starts false and no method here clears it, so once enabled every
 * later call broadcasts for the rest of the process. ConfigReader turns it on when the
 * configuration file holds OpenAutoTest|1.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class AutoTestBroadcaster {


    /**
     * Created eagerly at class load, and the private constructor keeps this the only instance, so
     * the flag below is shared by all callers.
     */
    public static final AutoTestBroadcaster instance = new AutoTestBroadcaster();


    public static AutoTestBroadcaster getInstance() {
        return instance;
    }

    private AutoTestBroadcaster() {

    }


    /**
     * Checked by every send method; while it is false they do nothing, not even log.
     */
    private boolean autoTestEnabled;

    public void enableAutoTest() {
        DMLog.logDebug("openAutoTestBroadCast..");
        autoTestEnabled = true;
    }

    public void sendRecognitionStart(Context context) {
        if (autoTestEnabled) {
            DMLog.logDebug("sendRecognitionStart..");
            Intent intent = new Intent("driver_mode_notice_autoTest");
            intent.putExtra("STATE", "Start");
            intent.putExtra("TYPE", "Recognition");
            context.sendBroadcast(intent);
        }
    }

    public void sendWakeUpStart(Context context) {
        if (autoTestEnabled) {
            DMLog.logDebug("sendWakeUpStart..");
            Intent intent = new Intent("driver_mode_notice_autoTest");
            intent.putExtra("STATE", "Start");
            intent.putExtra("TYPE", "WakeUp");
            context.sendBroadcast(intent);
        }
    }

    public void sendBargInStart(Context context) {
        if (autoTestEnabled) {
            DMLog.logDebug("sendBargInStart..");
            Intent intent = new Intent("driver_mode_notice_autoTest");
            intent.putExtra("STATE", "Start");
            intent.putExtra("TYPE", "BargIn");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Unlike the other results, this one carries the caller's text under the Result key.
     */
    public void sendBargInResult(Context context, String result) {
        if (autoTestEnabled) {
            DMLog.logDebug("sendBarginResult..");
            Intent intent = new Intent("driver_mode_notice_autoTest");
            intent.putExtra("STATE", "Result");
            intent.putExtra("ResultType", "BargIn");
            intent.putExtra("Result", result);
            context.sendBroadcast(intent);
        }
    }

    public void sendWakeUpResult(Context context) {
        if (autoTestEnabled) {
            DMLog.logDebug("sendWakeResult..");
            Intent intent = new Intent("driver_mode_notice_autoTest");
            intent.putExtra("STATE", "Result");
            intent.putExtra("ResultType", "WakeUp");
            context.sendBroadcast(intent);
        }
    }

    public void sendNaviResult(Context context) {
        if (autoTestEnabled) {
            DMLog.logDebug("sendNaviRecognitionResult..");
            Intent intent = new Intent("driver_mode_notice_autoTest");
            intent.putExtra("STATE", "Result");
            intent.putExtra("ResultType", "Navi");
            context.sendBroadcast(intent);
        }
    }

    /**
     * The slots are copied into a new ArrayList because putStringArrayListExtra accepts only an
     * ArrayList; a null list throws from addAll.
     */
    public void sendSlotRecognitionResult(Context context, List<String> slots) {
        if (autoTestEnabled) {
            DMLog.logDebug("sendSlotRecognitionResult..");
            Intent intent = new Intent("driver_mode_notice_autoTest");
            intent.putExtra("STATE", "Result");
            intent.putExtra("ResultType", "AsrPoi");
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.addAll(slots);
            intent.putStringArrayListExtra("SLOT", arrayList);
            context.sendBroadcast(intent);
        }
    }


    /**
     * Passes the caller's list straight into the intent, with ResultType MapPoi instead of AsrPoi.
     */
    public void sendMapSearchResult(Context context, ArrayList<String> slots) {
        if (autoTestEnabled) {
            DMLog.logDebug("sendMapSearcherResult..");
            Intent intent = new Intent("driver_mode_notice_autoTest");
            intent.putExtra("STATE", "Result");
            intent.putExtra("ResultType", "MapPoi");
            intent.putStringArrayListExtra("SLOT", slots);
            context.sendBroadcast(intent);
        }
    }

    /**
     * A receiver gets only the STATE key here, set to NoResult, with no type key.
     */
    public void sendNoResult(Context context) {
        if (autoTestEnabled) {
            DMLog.logDebug("sendNoResult..");
            Intent intent = new Intent("driver_mode_notice_autoTest");
            intent.putExtra("STATE", "NoResult");
            context.sendBroadcast(intent);
        }
    }
}
