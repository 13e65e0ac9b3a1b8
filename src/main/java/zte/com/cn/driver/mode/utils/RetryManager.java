/*
 * Schedules spoken retry prompts through a single static Timer and a shared retry counter. Each
 * startRetry either broadcasts at once, schedules the next retry after a delay that grows with the
 * counter, or, once the counter reaches the maximum, resets and schedules a final failure prompt.
 * Scheduling always cancels the pending task first, so at most one timer is pending. The broadcast
 * carries the text and a retry type for a receiver elsewhere to speak.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.content.Intent;

import java.util.Timer;

import zte.com.cn.driverMode.R;

public final class RetryManager {
    private RetryManager() {
    }

    /**
     * Number of retries already scheduled since the last reset.
     */
    private static int retryIndex = 0;
    /**
     * Set back to 3 at the start of every startRetry call.
     */
    private static int maxRetryCount = 3;
    private static Timer retryTimer;

    public static int getRetryIndex() {

        return retryIndex;
    }

    public static int getMaxRetryCount() {

        return maxRetryCount;
    }

    /**
     * Trace with a non-98 type: calls at index 0, 1 and 2 schedule after 3000, 5000 and 10000 ms
     * and raise the index to 3. The fourth call resets the index and schedules the type-99 failure
     * prompt.
     */
    public static void startRetry(Context context, int retryType, String text) {
        DMLog.logInfo("startRetry, retryType=" + retryType + ", retryIndex=" + retryIndex);
        maxRetryCount = 3;
        if (retryType == 98) {
            // route planning network error: speak the prompt right away
            resetRetryState();
            sendRetryBroadcast(context, 99, text);
        } else {
            // Text is chosen for types 1 and 3 only; any other type sends an empty string.
            if (retryIndex == maxRetryCount) {
                // retries exhausted: schedule the failure prompt
                resetRetryState();
                String promptText = "";
                if (retryType == 1) {
                    promptText = context.getString(R.string.tts_prompt_route_fail_retry_end);
                } else if (retryType == 3) {
                    promptText = context.getString(R.string.tts_prompt_search_fail_retry_end);
                }

                // getRetryIndex() is already 0 after the reset, so the failure prompt always comes
                // 3000 ms later.
                startTimer(context,
                        99,
                        RetryManager.getRetryDelay(RetryManager.getRetryIndex()),
                        promptText);
            } else {
                // The delay is read before incrementing, so the first retry uses index 0.
                int delay = RetryManager.getRetryDelay(retryIndex);
                retryIndex++;
                startTimer(context, retryType, delay, text);
            }
        }
    }

    public static void resetRetryState() {
        DMLog.logInfo("resetTimeoutAndRetryState");
        stopTimer();
        retryIndex = 0;
    }

    /**
     * Index 0 gives 3000 ms, 1 gives 5000 ms, and any other value, including negatives, gives
     * 10000 ms.
     */
    public static int getRetryDelay(int curRetryIndex) {
        int delay;
        switch (curRetryIndex) {
            case 0:
                delay = 3000;
                break;
            case 1:
                delay = 5000;
                break;
            default:
                delay = 10000;
                break;
        }
        return delay;
    }

    private static void startTimer(Context context, int retryType, int interval, String text) {
        DMLog.logInfo("startTimer");
        // Cancelling the previous timer first keeps at most one retry pending.
        stopTimer();
        retryTimer = new Timer();
        retryTimer.schedule(new RetryTimerTask(context, retryType, text), interval);
    }

    /**
     * Package-private so RetryTimerTask can call it. When triggered by a timer it runs on the
     * Timer's background thread.
     */
    static void sendRetryBroadcast(Context context, int retryType, String text) {
        DMLog.logInfo("sendBroadCastForRetry");
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.drivermode.speakTts");
        intent.putExtra("TTS_STRING", text);
        intent.putExtra("RETRY_TYPE", retryType);
        context.sendBroadcast(intent);
    }

    private static void stopTimer() {
        synchronized (RetryManager.class) {
            if (retryTimer != null) {
                DMLog.logInfo("stopTimer");
                retryTimer.cancel();
                retryTimer = null;
            }
        }
    }

    public static boolean isRetrying() {
        DMLog.logDebug("retryIndex:" + retryIndex);
        // True from the first scheduled retry until resetRetryState; the exhausted branch resets
        // first, so a failure prompt does not count.
        return retryIndex > 0;
    }
}
