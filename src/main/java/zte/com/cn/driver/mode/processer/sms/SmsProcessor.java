/*
 * Holds the SMS dialogue state and routes engine results, text and handler messages to the current
 * state listener. SmsHandler is registered with SmsModule in the constructor and receives module
 * events, which it handles directly or forwards to the listener. The setListener override keeps
 * SmsModule's ignored flag tied to whether the idle SmsIncomeProcesser is current. Prompts go out
 * through the outer handler as message 20151127, with arg1 and a bundle holding "grammar" plus
 * "tts" or "tts_list". advanceSmsQueue consumes the pending SMS queue one message at a time.
 */
package zte.com.cn.driver.mode.processer.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.sms.state.SmsBodyFailProcesser;
import zte.com.cn.driver.mode.processer.sms.state.SmsHomeJumpState;
import zte.com.cn.driver.mode.processer.sms.state.SmsIncomeProcesser;
import zte.com.cn.driver.mode.processer.sms.state.SmsInputProcesser;
import zte.com.cn.driver.mode.processer.sms.state.SmsReceiveState;
import zte.com.cn.driver.mode.processer.sms.state.SmsRetryProcesser;
import zte.com.cn.driver.mode.processer.sms.state.SmsSendRetryState;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.sms.SmsMessage2;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class SmsProcessor extends ProcessorHolder implements MessageDispatcher {

    private final Context context;
    /**
     * This is the handler passed in by the caller and is the target of all outgoing messages; it
     * is not the SmsHandler given to SmsModule.
     */
    private final Handler handler;

    @SuppressLint("HandlerLeak")
    public class SmsHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            DMLog.logDebug("SmsProcessor :msg=" + msg.what);
            switch (msg.what) {
                // Message 38929 is handled here, codes 12289, 38920 and 38921 go to the current
                // state, and 38928 clears SMS state before restarting body input. Other codes are
                // ignored.
                case 38929:
                    onSmsBodySuccess();
                    break;
                case 12289:
                case 38920:
                case 38921:
                    // The state's return value is dropped here, because Handler.handleMessage has
                    // no result.
                    listener.handleResultMessage(msg);
                    break;
                case 38928:
                    resetSms();
                    startOnlineAsrFlow(context.getString(R.string.tts_prompt_sms_reinput));
                    break;
            }
        }

        /**
         * send message after send SMS body and confirm.
         */
        private void onSmsBodySuccess() {
            DMLog.logDebug("EVENT_SMS_BODY_SUCCESS");
            // The method returns without a prompt or a state change unless the body page is open
            // and a current type item exists.
            if (!SmsModule.getInstance().isSmsBodyOpened()) return;
            if (CallFlow.getInstance().getCurTypeItem() == null) {
                return;
            }
            Bundle b = new Bundle();
            ArrayList<String> array = new ArrayList<String>();
            // The prompts are copied because putStringArrayList accepts only an ArrayList.
            array.addAll(SmsModule.getInstance().getConfirmPrompts(context));
            b.putStringArrayList("tts_list", array);
            b.putString("grammar",
                    "sms_body_confirm_screen");
            // This builds the same message that sendMessageWithBundle(20151127, 2, bundle) would
            // build.
            Message message = handler.obtainMessage();
            message.what = 20151127;
            message.arg1 = 2;
            message.setData(b);
            handler.sendMessage(message);
            setListener(new SmsInputProcesser(handler, context, SmsProcessor.this));

        }
    }

    public SmsProcessor(Handler handler, Context context) {
        // Both fields are assigned before setListener runs, because the states built below receive
        // them.
        this.context = context;
        this.handler = handler;
        // The no-argument Handler constructor binds to the calling thread's Looper, so this
        // constructor must run on a thread that has one.
        SmsHandler smsHandler = new SmsHandler();
        SmsModule.getInstance().setHandler(smsHandler);
        setListener(new SmsIncomeProcesser(handler, context, this));
        SmsModule.getInstance().registerReceivers(this.context);
    }

    @Override
    public void setListener(MessageDispatcher listener) {
        super.setListener(listener);
        // The flag is read back from this.listener after assignment; for example,
        // SmsIncomeProcesser sets ignored to true and any other state sets it to false.
        SmsModule.getInstance().setSmsIgnored(this.listener instanceof SmsIncomeProcesser);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResult) {
        return listener.handleServiceMessage(engineResult);
    }

    @Override
    public boolean handleText(String text) {
        boolean ret = listener.handleText(text);
        if (ret) {
            DMLog.logDebug(listener.getClass().getName() + " handleBargeInResult return true");
        }
        return ret;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        DMLog.logDebug("msg.what=" + msg.what + "|state=" + listener.getClass().getName());
        boolean ret = false;
        // The state is swapped before delegation, so the new SmsBodyFailProcesser handles the same
        // 38917 message that created it.
        if (38917 == msg.what) {
            setListener(new SmsBodyFailProcesser(handler, context, this));
            ret = listener.handleResultMessage(msg);
        } else if (24580 == msg.what) {
            // Code 24580 resets to the idle state, empties the pending queue, clears the incoming
            // flag, and returns false.
            setListener(new SmsIncomeProcesser(handler, context, this));
            SmsModule.getInstance().getPendingSms().clear();
            SmsModule.getInstance().setSmsIncoming(false);
        } else {
            ret = listener.handleResultMessage(msg);
        }
        DMLog.logDebug("ret=" + ret);
        return ret;
    }

    private void resetSms() {
        SmsModule.getInstance().getPendingSms().clear();
        handler.removeMessages(8195);
        // Besides clearing the queue, this also stops the engines, so any prompt or recognition in
        // progress is cut off before the re-input flow starts.
        cancelPendingTasks();
        CommandController.getInstance().reset();
        ScreenHistory.getInstance().clearScreens();
    }

    /**
     * Cancel all the pending tasks.
     */
    public void cancelPendingTasks() {
        handler.removeMessages(4130);

        handler.removeMessages(24578);
        handler.removeMessages(4128);
        handler.removeMessages(24588);

        // The engine may be null here, unlike in promptOpenNetwork, which first checks
        // hasAsrEngine.
        final BaseAsrEngine asrEngine = EngineRegistry.getAsrEngine();
        // Calls cancelRecognition when the engine is recognizing, in wakeup mode or in music
        // barge-in; a null engine is skipped.
        if (asrEngine != null && (asrEngine.isRecognizing() || asrEngine.isInWakeupMode() || asrEngine.isInMusicBargeIn())) {
            asrEngine.cancelRecognition();
        }
        if (EngineRegistry.hasTtsEngine()) {
            EngineRegistry.getTtsEngine().stopAll();
        }
        handler.removeMessages(8195);
    }

    /**
     * Restarts SMS body input with the given prompt when a command is pending and the engine is ready.
     */

    public void startOnlineAsrFlow(String tts) {
        DMLog.logDebug("doOnlineAsrFlow, isInSmsBodyActivity=" + SmsModule.getInstance().isSmsBodyOpened());
        // If no command is pending or the engine is not ready, nothing is sent and the current
        // state stays in place.
        if (CommandController.getInstance().getPendingCommand() != null) {
            if (EngineRegistry.isEngineReady()) {
                // The body page is opened only when it is not already open, so a repeat call only
                // re-prompts.
                if (!SmsModule.getInstance().isSmsBodyOpened()) {
                    SmsModule.getInstance().jumpToSmsBodyPage(context, false);
                }
                sendMessageWithBundle(20151127,
                        2,
                        createTtsBundle(tts, "sms_body_reinput_screen"));
                setListener(new SmsRetryProcesser(handler, context, SmsProcessor.this));
            }
        }
    }

    /**
     * check connections before sending sms.
     *
     * @param fromRetry whether this is from sms sending retry flow.
     * @return true if the sms can be sent now
     */
    public boolean checkSendConditions(boolean fromRetry) {
        final boolean hasSim = SimInfoManagerFactory.getInstance().hasSimCardInPhone();
        boolean ret = false;
        // Airplane mode is checked first, so a phone with a SIM in airplane mode still gets the
        // airplane prompt and false.
        if (NetworkUtil.isAirplaneModeOn(context)) {
            sendMessageWithBundle(20151127,
                    1,
                    createTtsBundle(context.getString(R.string.tts_sendSms_fail_is_airplaneMode),
                            "main_screen"));
            SmsModule.getInstance().setSmsBodyActive(true);
        } else if (hasSim) {
            // This is the only branch that can return true, and only when the network is also
            // available.
            ret = promptOpenNetwork(fromRetry);
        } else {
            sendMessageWithBundle(20151127,
                    1,
                    createTtsBundle(TtsPrompts.getInstance().noMobileSimPrompt(context), "main_screen"));
            SmsModule.getInstance().setSmsBodyActive(true);
        }
        return ret;
    }

    private boolean promptOpenNetwork(boolean fromRetry) {
        boolean ret = true;
        // When the network is available, the method returns true without side effects; otherwise
        // it asks to open the network and returns false.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            handler.removeMessages(4130);

            if (EngineRegistry.hasAsrEngine() && EngineRegistry.getAsrEngine().isRecognizing()) {
                EngineRegistry.getAsrEngine().cancelRecognition();
            }
            sendMessageWithBundle(20151127,
                    2,
                    createTtsBundle(context.getString(R.string.tts_open_network_for_send_sms),
                            "open_network_confirmation_screen"));
            SmsModule.getInstance().setSmsBodyActive(true);
            // The fromRetry flag picks which state handles the user's answer to the open-network
            // question.
            if (fromRetry) {
                setListener(new SmsSendRetryState(handler, context, this));
            } else {
                setListener(new SmsHomeJumpState(handler, context, this));
            }
            ret = false;
        }
        return ret;
    }

    public void advanceSmsQueue(String tts) {
        DMLog.logInfo("doLoopSms .....");
        handler.removeMessages(8195);
        // Per the Deque contract, pollFirst returns null on an empty queue rather than throwing.
        SmsModule.getInstance().getPendingSms().pollFirst();
        // 处理完会话后，删除队列第一个值
        DMLog.logInfo("application.mmsQueue.size :" + SmsModule.getInstance().getPendingSms().size());
        // For example, with two queued messages, one remains after the poll and its sender is
        // announced; with one queued message, the queue empties and the given prompt plays on
        // main_screen with arg1 5.
        if (SmsModule.getInstance().getPendingSms().isEmpty()) {
            SmsModule.getInstance().setSmsIncoming(false);
            sendMessageWithBundle(20151127,
                    5,
                    createTtsBundle(tts , "main_screen"));
            setListener(new SmsIncomeProcesser(handler, context, this));
        } else {
            SmsMessage2 item = SmsModule.getInstance().getPendingSms().peekFirst();
            if (item != null) {
                // The address field is used as the contact name spoken in the prompt.
                String contactName = item.getAddress();
                DMLog.logDebug("doLoopSms get contactName=" + contactName + ",item.getNumber=" + item.getNumber());
                sendMessageWithBundle(20151127,
                        2,
                        createTtsListBundle(TtsPrompts.getInstance().smsComeFromPrompts(context, contactName),
                                "message_receive_screen"));
                setListener(new SmsReceiveState(handler, context, this));
            } else {
                DMLog.logErrorMessage("ERROR! mmsQueue is null: doLoopSms");
            }
        }
    }

    private Bundle createTtsBundle(String tts, String grammar) {
        Bundle b = new Bundle();
        // TextUtils.isEmpty is true for null or "", so such values leave their key absent from the
        // bundle instead of storing them.
        if (!TextUtils.isEmpty(grammar)) {
            b.putString("grammar", grammar);
        }
        if (!TextUtils.isEmpty(tts)) {
            b.putString("tts", tts);
        }
        return b;
    }

    private Bundle createTtsListBundle(List<String> prompts, String grammar) {
        Bundle b = new Bundle();
        if (!TextUtils.isEmpty(grammar)) {
            b.putString("grammar", grammar);
        }
        // A null or empty prompt list leaves out "tts_list", so the bundle may carry only the
        // grammar.
        if (prompts != null && !prompts.isEmpty()) {
            ArrayList<String> array = new ArrayList<String>();
            array.addAll(prompts);
            b.putStringArrayList("tts_list", array);
        }
        return b;
    }

    /**
     * Sends a message with the given id, argument and data to the handler.
     * @param what message id.
     * @param arg1 argument 1.
     * @param b message arguments.
     */
    protected void sendMessageWithBundle(int what, int arg1, Bundle b) {
        // obtainMessage takes a pooled Message already targeted at the outer handler.
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.setData(b);
        handler.sendMessage(message);
    }
}
