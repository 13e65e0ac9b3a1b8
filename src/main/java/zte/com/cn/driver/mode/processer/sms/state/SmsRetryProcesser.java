/*
 * Handles re-dictation of an SMS body after a failed recognition. Each 4100 message stops
 * recognition, prompts the driver again and broadcasts the reinput action, and the third one gives
 * up. A cancel message and the retry limit both hand the holder back to a fresh SmsIncomeProcesser
 * and close the SMS body screen; at the limit the screen closes two seconds later through
 * RetryDelayRunnable. ASR results and raw text are not consumed here.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SmsRetryProcesser extends BaseProcessor implements MessageDispatcher {

    public SmsRetryProcesser(Handler handler, Context ctx, ProcessorHolder holder) {
        super(handler, ctx, holder);
        // retryCount初始化为0
        retryCount = 0;
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder results) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = true;
        DMLog.logDebug("handleMessage msg =" + msg.what);

        // 4100 retries, 38921 or 20151208 cancel; other codes return false.
        switch (msg.what) {
            case 4100:
                retryVoiceCommand();
                break;

            case 38921:
            case 20151208:
                cancelMessage();
                break;

            default:
                result = false;
        }
        return result;
    }

    @Override
    public boolean handleText(String rawText) {
        return false;
    }

    private void cancelMessage() {
        DMLog.logDebug("cancelMessage");
        // exit sending sms scene
        sendWakeupMsg(context.getString(R.string.tts_cancel_play));
        CallCommandHandler.getInstance().closeSmsBody(context);

        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
    }

    private void retryVoiceCommand() {
        DMLog.logDebug("retryVoiceCommand");
        // Trace: a new instance starts at 0, so the first two 4100 messages prompt (0 to 1, 1 to
        // 2) and the third gives up and resets the count to 0.
        if (retryCount == 2) {
            tryAgainLater();
            return;
        }

        // Retry input
        handler.removeMessages(8195);
        // Queued 4130 messages are dropped and any running recognition is cancelled before the
        // reinput screen and the no-match prompt go out.
        stopRecognition();
        sendRecognizationMsg("sms_body_reinput_screen",
                context.getString(R.string.asr_no_match_3_1));
        // The same reinput action SmsInputProcesser broadcasts when the driver asks to re-dictate.
        ServiceUtils.sendBroadcastAction(context,
                "talletia.com.cn.driverMode.SmsContentReinput");
        retryCount++;
    }

    // After the third failed attempt: finish recognition and close the sms body screen a bit later.
    private void tryAgainLater() {
        DMLog.logDebug("tryAgainWhenRetryThreeTimes ....");

        finishRecognition(true, false);
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
        handler.postDelayed(new RetryDelayRunnable(this), 2000);
        retryCount = 0; //重置重试次数
    }

    private void stopRecognition() {
        // 4130 is removed even when no engine exists; cancellation happens only if an engine is
        // registered and recognizing.
        handler.removeMessages(4130);
        if (EngineRegistry.hasAsrEngine() && EngineRegistry.getAsrEngine().isRecognizing()) {
            EngineRegistry.getAsrEngine().cancelRecognition();
        }
    }
}
