/*
 * Reacts to a failure report about the SMS body, which arrives as message 38917 with a transaction
 * type in arg1, and decides whether to retry dictation or leave the SMS scene. ASR results and raw
 * text are never consumed here, so this one message is all it handles. Each exit from the scene
 * pairs a wake-up prompt, closeSmsBody and a switch of the holder's listener to a fresh
 * SmsIncomeProcesser. A retry keeps this state and restarts online recognition through the holder
 * when it is an SmsProcessor.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.sms.SmsProcessor;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SmsBodyFailProcesser extends BaseProcessor implements MessageDispatcher {

    public SmsBodyFailProcesser(Handler handler, Context ctx, ProcessorHolder holder) {
        super(handler, ctx, holder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder results) {
        return false;
    }

    @Override
    public boolean handleText(String rawText) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        // Any other code returns false, meaning it is not handled here.
        boolean result = true;
        if (38917 == msg.what) {
            handleSmsBodyFail(msg.arg1);
        } else {
            result = false;
        }

        return result;
    }

    private void handleSmsBodyFail(int nTransactionType) {
        DMLog.logDebug("smsBodyFail.. nTransactionType =" + nTransactionType);

        // Type 2 acts only while the body screen is open; with it closed nothing happens, yet the
        // message still counts as handled.
        if (nTransactionType == 2) {
            if (SmsModule.getInstance().isSmsBodyOpened()) {
                // The shared counter in SmsModule limits retries: once the value it returns
                // exceeds 4, the scene closes with an empty wake-up prompt; otherwise the retry
                // broadcast is sent and recognition restarts with the no-match prompt.
                if (SmsModule.getInstance().incrementCounter() > 4) {
                    sendWakeupMsg("");
                    CallCommandHandler.getInstance().closeSmsBody(context);

                    processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
                } else {
                    ServiceUtils.sendBroadcastAction(context,
                            "talletia.com.cn.driverMode.SmsContentRetry");

                    // Recognition only restarts when the holder is an SmsProcessor; with any other
                    // holder the broadcast is all that happens.
                    if (processorHolder instanceof SmsProcessor) {
                        SmsProcessor smr = (SmsProcessor) processorHolder;
                        smr.startOnlineAsrFlow(context.getString(R.string.asr_no_match_3_1));
                    }
                }
            }
        } else if (nTransactionType == 1) {
            // Type 1 with the body screen closed only clears the application's enabled flag; with
            // it open the bad-network prompt is spoken before leaving the scene.
            if (!SmsModule.getInstance().isSmsBodyOpened()) {
                DMLog.logDebug("DMEvent.EVENT_SMS_BODY:isInSmsBodyActivity=" +
                        SmsModule.getInstance().isSmsBodyOpened());
                DMApplication.setEnabledFlag(false);
            } else {
                sendWakeupMsg(context.getString(R.string.tts_prompt_bad_network));
                CallCommandHandler.getInstance().closeSmsBody(context);
                processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
            }

        } else {
            // Any other type leaves the scene with an empty prompt.
            sendWakeupMsg("");
            CallCommandHandler.getInstance().closeSmsBody(context);
            processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
        }
    }
}
