/*
 * Handles the result of wakeup-phrase recognition used for barge-in while music plays. Each result
 * or error first ends recognition and resets the recorder on the controller. A low-confidence
 * phrase is ignored and barge-in listening restarts; otherwise, if the controller is enabled, the
 * phrase goes to the handler as message 4119 or, when null, message 4120 is queued after 400 ms. A
 * disabled controller gets resetState(true) instead. Auto-test broadcasts report each outcome.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.utils.AutoTestBroadcaster;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class MusicBargeInListener implements VoconRecognizer.ResultListener {
    private final Context context;
    private final Handler handler;
    private final AsrEngine controller;

    public MusicBargeInListener(AsrEngine controller, Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.controller = controller;
    }

    @Override
    public void onResult(final VoconResult voconResult) {
        DMLog.logDebug("musicBargeInResultListener...");
        controller.resetRecorder();
        controller.endRecognition();

        final String result = voconResult.getRecognizedWakeupPhrase();
        final int resultConf = voconResult.getConfidence();

        DMLog.logInfo("Music BargeIn Listener: result =" + result + "|conf =" + resultConf);

        // The ignore test runs before the enabled check, so an ignored phrase restarts barge-in
        // even when the controller is disabled.
        if (shouldIgnoreBargeIn(result, resultConf)) {
            // 忽略掉当前的识别结果。
            DMLog.logInfo("Ignore Music BargeIn result:" + result);
            controller.startMusicBargeIn();
        } else {
            if (controller.getEnabled()) {
                // A null result is never ignored; it is treated as no result and retried after 400 ms.
                if (result == null) {
                    final Message msg = handler.obtainMessage();
                    msg.what = 4120;
                    handler.sendMessageDelayed(msg, 400);
                    // auto test
                    AutoTestBroadcaster.getInstance().sendNoResult(context);
                } else {
                    final Message msg = handler.obtainMessage();
                    msg.what = 4119;
                    Bundle data = new Bundle();
                    // The handler reads the phrase from the message Bundle under key
                    // "MUSIC_BARGE_IN_RESULT".
                    data.putString("MUSIC_BARGE_IN_RESULT", result);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    // auto test
                    AutoTestBroadcaster.getInstance().sendBargInResult(context, result);
                }
            } else {
                // 已经无效了。
                controller.resetState(true);
            }
        }
    }

    /**
     * Ignore only if every test fails. For example, a 5-character phrase at 4300 is kept, while a
     * 3-character one needs 5200, or 4700 if it is pause or play. A null result is never ignored.
     */
    private boolean shouldIgnoreBargeIn(String result, int resultConf) {
        return result != null
                && !isMusicControlCommand(context, result)
                && resultConf < 5200
                && !(result.length() > 3 && resultConf >= 4300)
                && !(isMusicPauseOrPlayCommand(context, result) && resultConf >= 4700);
    }

    /**
     * Matches against six string resources for previous and next commands; a match keeps the
     * phrase at any confidence.
     */
    private static boolean isMusicControlCommand(Context context, String result) {
        return CommandMatcher.matchesAnyResource(context, result,
                new int[] {
                        R.string.cmd_musicbargein_pre,
                        R.string.cmd_musicbargein_pre2,
                        R.string.cmd_musicbargein_pre3,
                        R.string.cmd_musicbargein_next,
                        R.string.cmd_musicbargein_next2,
                        R.string.cmd_musicbargein_next3
                });
    }

    /**
     * Exact, case-sensitive comparison with the two localized strings.
     */
    private static boolean isMusicPauseOrPlayCommand(Context context, String result) {
        return context.getString(R.string.cmd_musicbargein_pasue).equals(result)
                || context.getString(R.string.cmd_musicbargein_play3).equals(result);
    }

    @Override
    public void onError(final VoconError error) {
        DMLog.logErrorMessage("Music BargeIn ResultListener: Error");
        DMLog.logErrorMessage("error code ->" + error.getReasonCode() + ",reason:" + error.getReason());

        controller.endRecognition();
        controller.resetRecorder();

        // A disabled controller takes precedence over the error code; an enabled controller with
        // reason code 0 gets no reschedule.
        if (!controller.getEnabled()) {
            // 已经无效了。
            controller.resetState(true);
        } else if ((error.getReasonCode() != 0)) {
            Message msg = handler.obtainMessage();
            msg.what = 4120;
            handler.sendMessageDelayed(msg, 400);
        }
    }
}
