/*
 * Base for voice-dialog processors that turns prompts into Messages on a shared Handler and keeps
 * retry counters. Wakeup and recognition requests both use what 20151127, with arg1 1 for wakeup
 * and 2 for recognition, plus a Bundle holding grammar and either tts or tts_list. Events use what
 * 20151126 with the event in arg1. The retry helpers re-prompt while noInputCount is below 3, then
 * broadcast Cancelled, reset the count and call finishRecognition, which beeps, sends a wakeup and
 * runs onBackToHomeHook.
 */
package zte.com.cn.driver.mode.processer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class BaseProcessor {

    /**
     * Stored for subclasses; this class itself never reads it.
     */
    protected ProcessorHolder processorHolder;
    public Handler handler;
    public Context context;
    /**
     * Not touched here; subclasses such as BaseOpenNetworkProcessor increment it for their own
     * retry limits.
     */
    protected int retryCount = 0;

    /**
     * Shared by the tryAgain and retryLowConfidence helpers, so no-input and low-confidence
     * retries count against one limit of three.
     */
    protected int noInputCount = 0;

    public BaseProcessor(Handler handler, Context context,
                         ProcessorHolder holder) {
        processorHolder = holder;
        this.handler = handler;
        this.context = context;
    }

    /**
     * Handles only what 20151208 and passes arg1 as the wakeup control. The hook runs whether or
     * not a wakeup was sent, and the returned flag reflects only the wakeup.
     */
    protected boolean handleBackToHome(Message msg) {
        boolean result = false;
        if (msg.what == 20151208) {
            result = delayWakeupAfterBackToHome(msg.arg1);
            // Let the subclass react to returning home.
            onBackToHomeHook();
            DMLog.logDebug("State handleBackToHomeMsg  PROCESSOR_EVENT_BACK_TO_HOME, return:" + result);
        }
        return result;
    }

    /*
    * Returns true when no media is active and a wakeup message was sent,
    * false otherwise.
    */
    protected boolean delayWakeupAfterBackToHome(int wakeupControl) {
        boolean result = false;
        if (!MediaStateManager.getInstance().isAnyActive()) {
            EngineRegistry.getTtsEngine().isSpeaking();
            EngineRegistry.getAsrEngine().isInWakeupMode();
            // A wakeupControl of 1 gives an empty tts, which buildBundle then omits, so the wakeup
            // carries no prompt; any other value speaks tts_cancel_play.
            String tts = (wakeupControl == 1) ? "" : context.getString(R.string.tts_cancel_play);
            sendWakeupMsg(tts);
            DMLog.logDebug("delayWakeupAfterBackToHome return true");
            result = true;
        }

        return result;
    }

    /**
     * Sends no Bundle, so the receiver gets only what 20151126 and the event in arg1.
     */
    protected void sendEvent(int event) {
        DMLog.logDebug("sendEventToProcessers, event =" + event);
        Message msg = buildMessage(null, 20151126, event);
        sendMessage(msg);
    }


    public void sendWakeupMsg(String tts) {
        DMLog.logDebug("sendWakupMsg, tts =" + tts);
        // The grammar depends on navigation state when the message is built:
        // navigation_in_process_screen while navigating, otherwise main_screen.
        String grammar = NaviModule.getInstance(context).isNavigating() ? "navigation_in_process_screen" : "main_screen";
        Bundle bundle = buildBundle(grammar, tts);
        Message msg = buildMessage(bundle, 20151127, 1);
        sendMessage(msg);
    }

    protected void sendWakeupTtsList(List<String> ttsList) {
        DMLog.logDebug("sendWakupMsg, tts =" + ttsList);
        String grammar = NaviModule.getInstance(context).isNavigating() ? "navigation_in_process_screen" : "main_screen";
        Bundle bundle = buildBundleWithTtsList(grammar, ttsList);
        Message msg = buildMessage(bundle, 20151127, 1);
        sendMessage(msg);
    }

    protected void sendRecognizationMsgList(String grammar, List<String> ttsList) {
        DMLog.logDebug("sendRecognizationMsg, ttsList.size= " + (ttsList == null ? "null" : ttsList.size()));
        Bundle bundle = buildBundleWithTtsList(grammar, ttsList);
        Message msg = buildMessage(bundle, 20151127, 2);
        sendMessage(msg);
    }

    protected void sendRecognizationMsg(String grammar, String tts) {
        DMLog.logDebug("sendRecognizationMsg, tts:" + tts);
        Bundle bundle = buildBundle(grammar, tts);
        Message msg = buildMessage(bundle, 20151127, 2);
        sendMessage(msg);
    }

    /**
     * Null or empty arguments leave their key out, so receivers must treat a missing grammar or
     * tts as absent rather than empty.
     */
    protected Bundle buildBundle(String grammar, String tts) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(grammar)) {
            bundle.putString("grammar", grammar);
        }
        if (!TextUtils.isEmpty(tts)) {
            bundle.putString("tts", tts);
        }

        return bundle;
    }

    protected Bundle buildBundleWithTtsList(String grammar, List<String> ttsList) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(grammar)) {
            bundle.putString("grammar", grammar);
        }

        if (ttsList != null && !ttsList.isEmpty()) {
            // The list is copied into an ArrayList because Bundle.putStringArrayList accepts only
            // that type; a null or empty list adds no tts_list key.
            ArrayList<String> ttsArrayList = new ArrayList<String>();
            ttsArrayList.addAll(ttsList);
            bundle.putStringArrayList("tts_list", ttsArrayList);
        }

        return bundle;
    }

    /**
     * obtainMessage ties the message to this handler, so sendMessage delivers it there; msgSrc
     * becomes what and event becomes arg1.
     */
    protected Message buildMessage(Bundle bundle, int msgSrc, int event) {
        Message msg = handler.obtainMessage(msgSrc);
        msg.arg1 = event;
        if (bundle != null) {
            msg.setData(bundle);
        }
        return msg;
    }

    protected void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Example: with noInputCount at 0, 1 and 2 the prompt repeats, the help view changes and the
     * count rises to 3. The fourth call broadcasts Cancelled, resets to 0 and finishes with a
     * wakeup and the home hook.
     */
    protected void tryAgainRecognition(String grammar, String tts) {
        DMLog.logDebug("tryAgainNew asrNoInput:" + noInputCount);
        if (noInputCount < 3) {
            sendRecognizationMsg(grammar, tts);
            noInputCount += 1;

            Intent intent = new Intent("talletia.com.cn.driverMode.changeHelpView");
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("talletia.com.cn.driverMode.Cancelled");
            context.sendBroadcast(intent);

            resetNoInputCount();
            finishRecognition(true, true);
        }
    }

    protected void tryAgainRecognitionList(String grammar, List<String> ttsList) {
        DMLog.logDebug("tryAgainNew asrNoInput:" + noInputCount);
        if (noInputCount < 3) {
            sendRecognizationMsgList(grammar, ttsList);
            noInputCount += 1;

            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.changeHelpView"));
        } else {
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));

            resetNoInputCount();
            finishRecognition(true, true);
        }
    }

    /**
     * The default only logs an error, so a subclass that reaches finishRecognition with home set
     * should override this.
     */
    protected void onBackToHomeHook() {
        DMLog.logErrorMessage("Error, Subclass must overload this method when needed !!!!!!! !!!!!!!");
    }

    /**
     * Same limit and fallback as tryAgainRecognition, but no changeHelpView broadcast is sent on a
     * retry.
     */
    protected void retryLowConfidence(String grammar, String tts) {
        DMLog.logDebug("asrLowConfidenceRetry:" + noInputCount);
        if (noInputCount < 3) {
            sendRecognizationMsg(grammar, tts);
            noInputCount += 1;
        } else {
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
            resetNoInputCount();
            finishRecognition(true, true);
        }
    }

    protected void retryLowConfidenceList(String grammar, List<String> ttsList) {
        DMLog.logDebug("asrLowConfidenceRetry:" + noInputCount);
        if (noInputCount < 3) {
            sendRecognizationMsgList(grammar, ttsList);
            noInputCount += 1;
        } else {
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
            resetNoInputCount();
            finishRecognition(true, true);
        }
    }

    protected void resetNoInputCount() {
        noInputCount = 0;
    }

    /**
     * The error beep plays on every call, whichever flags are set.
     */
    protected void finishRecognition(boolean goWakeup, boolean home) {
        BeepManager.getInstance().playErrorBeep();
        if (goWakeup) {
            sendWakeupMsg("");
        }
        if (home) {
            onBackToHomeHook();
        }
    }

    /**
     * Returns an empty string, never null, when there are no commands or the first command has no
     * results.
     */
    protected String extractFirstSlot(EngineResultHolder resultHolder) {
        String slot1 = "";
        if (!resultHolder.commands.isEmpty()) {
            RecognitionResult recognitionResult = resultHolder.commands.get(0);
            if (!recognitionResult.results.isEmpty()) {
                slot1 = recognitionResult.results.get(0);
            }
        }

        DMLog.logInfo("slot1=" + slot1);
        return slot1;
    }

}
