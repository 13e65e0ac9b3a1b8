/*
 * Timer task that sends the retry broadcast with the context, type and text captured when it was
 * scheduled; it runs on the Timer's own thread once the delay expires.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;

import java.util.TimerTask;

final class RetryTimerTask extends TimerTask {

    final Context context;
    final int retryType;
    final String text;

    RetryTimerTask(Context context, int retryType, String text) {
        this.context = context;
        this.retryType = retryType;
        this.text = text;
    }

    @Override
    public void run() {
        RetryManager.sendRetryBroadcast(context, retryType, text);
    }
}
