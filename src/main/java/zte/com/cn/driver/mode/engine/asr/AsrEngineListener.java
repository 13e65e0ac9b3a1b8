/*
 * Relays callbacks from the remote speech recognizer to the shared HaloAsrEngine: it updates the
 * engine's recorder and speech flags and posts numbered messages to its handler or eventHandler.
 * onRecordStart clears the recorder-stopped flag; record end, results and errors set it again.
 * Final and partial results are handed to handleResult, and the engine is stopped first if no
 * speech start was seen. Errors dismiss any showing dialog, may queue a barge-in restart, reset
 * engine state and then post a delayed recognition error. The callbacks read and write the
 * engine's fields (speechStarted, dialogShowing, curScene) directly.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.content.Intent;
import android.os.Message;

import com.talletia.halo.aidl.AsrListener;
import com.talletia.halo.aidl.AsrResult;

import zte.com.cn.driver.mode.utils.DMLog;

class AsrEngineListener extends AsrListener.Stub {
    /**
     * Engine whose flags, handlers and context every callback here uses; it is set once in the
     * constructor.
     */
    final HaloAsrEngine asrEngine;

    AsrEngineListener(final HaloAsrEngine asrEngine) {
        this.asrEngine = asrEngine;
    }

    @Override
    public void onInited() {
        DMLog.logInfo("onInited");
    }

    @Override
    public void onError(int errorCode) {
        DMLog.logDebug("asrListener--onError:" + errorCode);
        this.asrEngine.setRecorderStopped(true);
        if (this.asrEngine.dialogShowing) {
            this.asrEngine.dismissDialog();
        }
        // In music barge-in, error 3003 queues message 4120 after 400 ms and turns off the error
        // message, so sendRecognitionError below sends nothing for this error.
        if (this.asrEngine.inMusicBargeIn && 3003 == errorCode) {
            Message msg = this.asrEngine.handler.obtainMessage();
            msg.what = 4120;
            this.asrEngine.handler.sendMessageDelayed(msg, 400);
            this.asrEngine.setNeedSendErrorMsg(false);
        }
        // Passes the engine's own grammar-loaded value back in, so the reset is told the grammar
        // state the engine already has.
        this.asrEngine.resetState(this.asrEngine.getGrammarLoaded());
        // Must run after the barge-in branch, because it reads the need-send flag that branch may
        // have cleared.
        sendRecognitionError(errorCode);
    }

    @Override
    public void onResult(AsrResult asrResult) {
        DMLog.logDebug("asrListener--onResult, asrResult:" + asrResult.toString());
        // The engine is stopped only when speechStarted is false; onSpeechStart sets that flag and
        // onRecordStart clears it for each new recording.
        if (!this.asrEngine.speechStarted) {
            this.asrEngine.stopAsr();
        }
        this.asrEngine.setRecorderStopped(true);
        this.asrEngine.handleResult(asrResult);
    }

    @Override
    public void onVolumeChanged(int volumeLevel) {
    }

    @Override
    public void onSpeechStart() {
        DMLog.logInfo("onSpeechStart");
        Message msg = this.asrEngine.handler.obtainMessage();
        msg.what = 4104;
        this.asrEngine.handler.sendMessage(msg);
        // equalsIgnoreCase also handles a null curScene, which simply gives false and sends no
        // broadcast.
        if ("sms_body_reinput_screen".equalsIgnoreCase(this.asrEngine.curScene)) {
            this.asrEngine.context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SmsContentStartSay"));
        }
        // Set after the message and broadcast; the result callbacks read this flag to decide
        // whether to stop the engine.
        this.asrEngine.speechStarted = true;
    }

    @Override
    public void onSpeechEnd() {
        DMLog.logInfo("onSpeechEnd");
        Message msg = this.asrEngine.handler.obtainMessage();
        msg.what = 4105;
        this.asrEngine.handler.sendMessage(msg);
        if ("sms_body_reinput_screen".equalsIgnoreCase(this.asrEngine.curScene)) {
            this.asrEngine.context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SmsContentEndSay"));
        }
    }

    @Override
    public void onRecordStart() {
        DMLog.logInfo("onRecordStart");
        this.asrEngine.setRecorderStopped(false);
        this.asrEngine.speechStarted = false;
    }

    @Override
    public void onRecordEnd() {
        DMLog.logInfo("onRecordEnd");
        this.asrEngine.setRecorderStopped(true);
    }

    @Override
    public void onGrammarLoaded() {
        DMLog.logInfo("onGrammarLoaded");
        // Grammar loading is reported on eventHandler, not on handler as the speech and error
        // messages are.
        Message grammarLoadedMsg = this.asrEngine.eventHandler.obtainMessage();
        grammarLoadedMsg.what = 4102;
        this.asrEngine.eventHandler.sendMessage(grammarLoadedMsg);
    }

    @Override
    public void onCloudResult(AsrResult asrResult) {
        DMLog.logDebug("asrListener--onCloudResult, mParsedJsonResult:" + asrResult.mParsedJsonResult);
    }

    @Override
    public void onPartialResult(AsrResult asrResult) {
        DMLog.logDebug("onPartialResult:asrResult = " + asrResult.toString());
        // This marker is not a recognition result: it sends the dismiss message, sets
        // dialogShowing (which a later onError reads to dismiss the dialog) and returns without
        // stopping recording or handling a result.
        if ("WAIT_CLOUD_RESULT_TAG".equalsIgnoreCase(asrResult.mParsedJsonResult)) {
            this.asrEngine.sendDismissMessage();
            this.asrEngine.dialogShowing = true;
            return;
        }
        if (!this.asrEngine.speechStarted) {
            this.asrEngine.stopAsr();
        }
        this.asrEngine.setRecorderStopped(true);
        this.asrEngine.handleResult(asrResult);
    }

    /**
     * Sends message 4100 after 200 ms only when the engine still wants error messages. arg1 is 2
     * for codes 3003, 3004, 4002 and 1999, 25875 for 4001, 3 (the engine can't start, as the
     * Vocon START_FAILED: the crash dialog) for 3001, and 0 otherwise.
     */
    private void sendRecognitionError(int errorCode) {
        // Any code not listed keeps 0; for example, code 4001 gives arg1 25875 and code 5000 gives
        // arg1 0, each sent 200 ms later.
        int errorType = 0;
        if (this.asrEngine.getNeedSendErrorMsg()) {
            Message recognitionErrorMsg = this.asrEngine.handler.obtainMessage();
            recognitionErrorMsg.what = 4100;
            if (3003 == errorCode || 3004 == errorCode || 4002 == errorCode || 1999 == errorCode) {
                errorType = 2;
            } else if (4001 == errorCode) {
                errorType = 25875;
            } else if (3001 == errorCode) {
                errorType = 3;
            }
            recognitionErrorMsg.arg1 = errorType;
            this.asrEngine.handler.sendMessageDelayed(recognitionErrorMsg, 200);
        }
    }
}
