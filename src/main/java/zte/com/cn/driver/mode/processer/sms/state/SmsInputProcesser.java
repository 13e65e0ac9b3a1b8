/*
 * Handles the SMS body confirmation step. It reads the driver's spoken reply to decide whether to
 * send, re-dictate, add to or cancel the body, and it reacts to dispatcher messages for confirm
 * retries, sending and cancelling. Sending uses CallFlow's current type item as the recipient and
 * SmsModule's stored body. Every path that ends the step closes the SMS body screen and returns
 * the holder to a fresh SmsIncomeProcesser; at the retry limit the screen closes two seconds
 * later. Retries are counted in the inherited retryCount.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.sms.SmsProcessor;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.sms.SmsHelper;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SmsInputProcesser extends BaseProcessor implements MessageDispatcher {

    public SmsInputProcesser(Handler handler, Context ctx, ProcessorHolder holder) {
        super(handler, ctx, holder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder results) {
        // Only the first slot of the first result is compared. The reply is always reported as
        // handled, even when it matches none of the command groups.
        String text = results.commands.get(0).results.get(0);
        DMLog.logVerbose("handleAsrResult, " + text);
        // Send and add must equal their resource strings exactly; reinput, no and cancel are
        // checked through CommandMatcher.
        if (text != null && text.equals(context.getString(R.string.cmd_string_send))) {
            sendSms();
        } else if (isReinputCommand(context, text)) {
            // Reset sms body and wait for another input from driver.
            SmsModule.getInstance().clearSmsBody();
            ServiceUtils.sendBroadcastAction(context,
                    "talletia.com.cn.driverMode.SmsContentReinput");

            if (processorHolder instanceof SmsProcessor) {
                SmsProcessor smr = (SmsProcessor) processorHolder;
                smr.startOnlineAsrFlow(context.getString(R.string.tts_prompt_sms_reinput));
            }
        } else if (context.getString(R.string.cmd_add_smsbody).equals(text)) {
            // Unlike reinput, adding keeps the current body and only restarts recognition with the
            // same reinput prompt.
            ServiceUtils.sendBroadcastAction(context,
                    "talletia.com.cn.driverMode.SmsContentAdd");

            if (processorHolder instanceof SmsProcessor) {
                SmsProcessor smr = (SmsProcessor) processorHolder;
                smr.startOnlineAsrFlow(context.getString(R.string.tts_prompt_sms_reinput));
            }
        } else if (CommandMatcher.isNoCommand(context, text) || CommandMatcher.isCancelCommand(context, text)) {
            // exit sending sms scene
            sendWakeupMsg(context.getString(R.string.tts_cancel_play));
            CallCommandHandler.getInstance().closeSmsBody(context);

            processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
        }
        return true;
    }

    /**
     * True when text matches any of the nine reinput or resay strings according to
     * CommandMatcher.matchesAnyResource.
     */
    public static boolean isReinputCommand(Context ctx, String text) {

        int[] resIds = {
                R.string.cmd_string_reinput1,
                R.string.cmd_string_reinput2,
                R.string.cmd_string_reinput3,
                R.string.cmd_string_reinput4,
                R.string.cmd_string_resay1,
                R.string.cmd_string_resay2,
                R.string.cmd_string_resay3,
                R.string.cmd_string_resay4,
                R.string.cmd_string_resay5,
        };

        return CommandMatcher.matchesAnyResource(ctx, text, resIds);
    }

    /**
     * Raw text is never consumed in this state.
     */
    @Override
    public boolean handleText(String rawText) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = true;

        switch (msg.what) {
            // 4100 retries the confirmation, 38920 sends, and 38921 or 20151208 cancel; other
            // codes return false.
            case 4100:
                confirmSmsBody();
                break;

            case 38920:
                sendSms();
                break;

            case 38921:
            case 20151208:
                cancelMessage();
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    private void cancelMessage() {
        DMLog.logDebug("EVENT_SMS_CANCEL_MESSAGE");

        // exit sending sms scene
        sendWakeupMsg(context.getString(R.string.tts_cancel_play));
        CallCommandHandler.getInstance().closeSmsBody(context);

        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
    }

    private void confirmSmsBody() {
        // Trace from retryCount 0: the first 4100 prompts and sets it to 1, the second prompts and
        // sets it to 2, and the third hits the limit, gives up and resets it to 0.
        if (isRetryLimitReached()) {
            retryAfterThreeTimes();
            return;
        }

        // Retry sms body reinput
        handler.removeMessages(8195);
        EngineRegistry.stopRecognition(handler);
        sendRecognizationMsg("sms_body_confirm_screen",
                TtsPrompts.getInstance().tryAgainAsk(context));

        // The help view switches to the SMS body hint alongside the spoken prompt.
        Intent intent = new Intent("talletia.com.cn.driverMode.changeHelpView");
        intent.putExtra("Tips", context.getString(R.string.floatingHint_sms_body));
        context.sendBroadcast(intent);
        // Incremented only after a prompt was issued, so the count equals the prompts already
        // given.
        retryCount++;
    }

    private boolean isRetryLimitReached() {
        return retryCount == 2;
    }

    private void sendSms() {
        DMLog.logDebug("send message");
        TypeNumber typeNumber = CallFlow.getInstance().getCurTypeItem();
        // Without a current number nothing is sent, so the cannot-send prompt plays instead of the
        // done prompt; the scene still closes.
        if (typeNumber != null) {
            SmsHelper sh = new SmsHelper(context);
            sh.sendSmsByPhoneNumber(typeNumber.number, SmsModule.getInstance().getSmsBody(), false);
            sendWakeupMsg(context.getString(R.string.tts_prompt_send_sms_done));
        } else {
            sendWakeupMsg(context.getString(R.string.tts_can_not_send_sms));
        }
        // Here the listener is swapped before closeSmsBody, whereas cancelMessage closes first.
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
        CallCommandHandler.getInstance().closeSmsBody(context);
    }

    // After the third failed attempt: finish recognition and close the sms body screen a bit later.
    private void retryAfterThreeTimes() {
        DMLog.logDebug("tryAgainWhenRetryThreeTimes ....");

        // Recognition is finished first; the 2-second ScreenRefreshRunnable then closes the body
        // screen while SmsIncomeProcesser is already the listener.
        finishRecognition(true, false);
        processorHolder.setListener(new SmsIncomeProcesser(handler, context, processorHolder));
        handler.postDelayed(new ScreenRefreshRunnable(this), 2000);
        retryCount = 0;
    }
}
