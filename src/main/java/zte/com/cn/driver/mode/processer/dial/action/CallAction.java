/*
 * Entry state of the dialing flow. It reads recognition results for call commands and, in the
 * hooks AbstractCallProcessor invokes, picks the next state to install on the holder. A result
 * with id "119" is treated as a spoken number, formatted and dialed. Other call commands are
 * normalized and passed to callAndSmsAction, and an empty contacts list goes straight to
 * doCallAction. A blocked call plays the no-SIM prompt and installs a fresh CallAction. The
 * current contact and number are read from the CallFlow singleton.
 */
package zte.com.cn.driver.mode.processer.dial.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;
import zte.com.cn.driver.mode.call.TypeNumber;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.call.AbstractCallProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

public class CallAction extends AbstractCallProcessor {

    public CallAction(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
        mode = 0;
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        // Only the commands list of the engine result is examined.
        return handleAsrResult(result.commands);
    }
    
	/**
	 * Only the first result is read, so an empty list makes results.get(0) throw
	 * IndexOutOfBoundsException. isCallCommand is evaluated before the id test, but id "119" takes
	 * priority. Returns true when either branch runs and false otherwise, in which case nothing is
	 * sent and the listener is unchanged.
	 */
	public boolean handleAsrResult(List<RecognitionResult> results) {
		String resultid=results.get(0).getResultId();
		boolean ret  =false;
        boolean isCallCommand = CallCommandHandler.getInstance().isCallCommand(results.get(0).results);
        
        DMLog.logDebug("handleAsrResult resultId = " + resultid);
        
		// The literal is on the left, so a null result id falls through to the call-command test
		// instead of throwing.
		if("119".equals(resultid)){
			UserEventManager.getInstance().onEvent(EventId.E_Call);
			UserEventManager.getInstance().onEvent(EventId.P_Call_CallNumber);
			callSpokenNumber(results);
			ret=true;
		}
        else if (isCallCommand) {
            handleCallCommand(results);
            ret = true;
		}
        
		return ret;
	}

	@Override
	public boolean handleText(String voiceResult) {
		return false;
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		// Builds a one-slot result holding the first call keyword and runs it through
		// handleCallCommand, as if the user had said only that word with no name. Any other
		// message code returns false.
		if (msg.what == 20151199) {
			RecognitionResult rr = new RecognitionResult(0,101);
			List<String> ls = new ArrayList<String>();
			ls.add(context.getString(R.string.cmd_string_call1));
			rr.setResults(ls);
			List<RecognitionResult> results = new ArrayList<RecognitionResult>();
			results.add(rr);
			handleCallCommand(results);
			return true;
		}
		return false;
	}

	/**
	 * callFormattedNumber runs first, and the current type item is read back from CallFlow
	 * afterwards. The block check passes false because the value is a number, not a name.
	 */
	public void callSpokenNumber(List<RecognitionResult> results){
		
		super.callFormattedNumber(results);
		TypeNumber typenumber = CallFlow.getInstance().getCurTypeItem();
		if (checkAvailable(typenumber.number, false)) {
			String callPrompt = context.getString(R.string.cmd_string_call_type_number);
			callOnePersonOneType(CallFlow.getInstance().getCurContactName(), typenumber.number, callPrompt);
		}
	}

	/**
	 * Returns true when CallCommandHandler does not block the call. On a block it sends the no-SIM
	 * prompt with the main_screen grammar and installs a new CallAction, so the caller gets false
	 * with the flow already reset.
	 */
	public boolean checkAvailable(String number, boolean isName) {
		boolean ret = !CallCommandHandler.getInstance().shouldBlockCall(number, isName);
        if (!ret) {
            sendScreenMessage(20151127, 1, TtsPrompts.getInstance().noMobileSimPrompt(context),
                    "main_screen");
            processorHolder.setListener(new CallAction(handler, context, processorHolder));
        }
		return ret;
	}

	/**
	 * Puts the prompt under "tts" and, only when screen is non-null, adds it under "grammar". The
	 * message is then posted with command as what and handleing as arg1.
	 */
	private void sendScreenMessage(int command, int handleing, String prompt, String screen) {
		Bundle bundle = new Bundle();
		bundle.putString("tts", prompt);
		if (screen != null)
			bundle.putString("grammar", screen);
		Message msg = handler.obtainMessage();
		msg.what = command;
		msg.arg1 = handleing;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * With an empty contacts list the slots are ignored: doCallAction runs and true is returned.
	 * Otherwise the result is whatever handleCommandSlots returns.
	 */
	public boolean handleCallCommand(List<RecognitionResult> results) {
		UserEventManager.getInstance().onEvent(EventId.E_Call);
		DMLog.logDebug("doCallAction");
		boolean ret = false;
		if (PhoneUtils.isContactsEmpty(context)) {
			DMLog.logDebug("Contacts is Empty");
            doCallAction();
            ret = true;
		} else {
			ret = handleCommandSlots(results);
		}

		return ret;
	}

	private boolean handleCommandSlots(List<RecognitionResult> results) {
		boolean rslt = false;
		// An empty list returns false without reaching callAndSmsAction.
		if (results.isEmpty()) {
			rslt = false;
		} else {
            normalizeCommand(results);
            rslt = super.callAndSmsAction(results);
		}
		return rslt;
	}

	/**
	 * Rewrites the first result's slot list in place, so redial and resend phrases reach
	 * callAndSmsAction in the plain command form. For example, three slots [x, name, lastcmd1]
	 * become [call1, name], and four slots [x, phone, lastcmd_for_send_1, body] become
	 * [send_message1, phone, body]. Any other length or third slot leaves the list as it was.
	 */
	private void normalizeCommand(List<RecognitionResult> results){
	    RecognitionResult result = results.get(0);
	    int len = result.results.size();
	    if (len == 3) {
            //从上次拨号中选择
            if (result.results.get(2).equals(context.getString(R.string.cmd_string_lastcmd1))
                    || result.results.get(2).equals(
                            context.getString(R.string.cmd_string_lastcmd2))) {
                // The kept slots are copied out before clear(), because result.results and
                // results.get(0).results are the same list.
                String str = result.results.get(1);
                results.get(0).results.clear();
                results.get(0).results.add(context.getString(R.string.cmd_string_call1));
                results.get(0).results.add(str);
            }
            //从上次发短信中选择
            else if (result.results.get(2).equals(
                            context.getString(R.string.cmd_string_lastcmd_for_send_1))
                    || result.results.get(2).equals(context.getString(R.string.cmd_string_lastcmd_for_send_2))) {
                String str = result.results.get(1);
                results.get(0).results.clear();
                results.get(0).results.add(context.getString(R.string.cmd_string_send_message1));
                results.get(0).results.add(str);
            }
        } else if (len == 4) {
            if (result.results.get(2).equals(context.getString(R.string.cmd_string_lastcmd_for_send_1))
                    || result.results.get(2).equals(
                            context.getString(R.string.cmd_string_lastcmd_for_send_2))) {
                String phone = result.results.get(1);
                String body = result.results.get(3);
                results.get(0).results.clear();
                results.get(0).results.add(context.getString(R.string.cmd_string_send_message1));
                results.get(0).results.add(phone);
                results.get(0).results.add(body);
                DMLog.logDebug("send msg body = " + body);
            }
        }
	}

	@Override
	protected boolean onUniqueMatch(List<String> matchedRecords) {
        // A null number with isName true runs the name form of the block check. On a block,
        // checkAvailable has already reset the listener, and false is returned without handling
        // the names.
        if (checkAvailable(null, true)) {
            handleNameResult(matchedRecords);
            return true;
        }
		return false;
	}

    @Override
    protected boolean onNumberSelect(List<RecognitionResult> results) {
        // The third slot of the first result is stored as the requested number type, so fewer than
        // three slots throws. Returns false after recording the type and the event.
        CallCommandHandler.getInstance().setCallType(results.get(0).results.get(2));
        UserEventManager.getInstance().onEvent(EventId.P_Call_CallNameNumberType);
        return false;
    }

    @Override
	protected void onSingleNumber() {
        // A null item logs and returns with this listener still installed. Otherwise the calling
        // prompt goes to main_screen and a new CallAction replaces this one.
        TypeNumber typenumber = CallFlow.getInstance().getCurTypeItem();
        if(typenumber == null){
            DMLog.logErrorMessage("curItem == null,return");
            return;
        }
        Message msg = buildMessage(buildBundleWithTtsList("main_screen", TtsPrompts.getInstance().callingPrompts(context)),
                20151127, 13);
        msg.arg2 = 9;
        sendMessage(msg);
        processorHolder.setListener(new CallAction(handler, context, processorHolder));
	}

	/**
	 * Each of the remaining hooks installs one successor. Call prompt leads to WaitNameAction,
	 * wait-name to AsrCommandAction, confirm to AgreedCallAction, retry to CallNameAction,
	 * number-type selection to ConfirmCallAction and number-type choice to PersonOneAction.
	 */
	@Override
	protected void onCallPrompt() {
		processorHolder.setListener(new WaitNameAction(handler, context, processorHolder));
	}

	@Override
	protected void onWaitName() {
		processorHolder.setListener(new AsrCommandAction(handler, context, processorHolder));
	}

	@Override
	protected void onConfirm() {
		processorHolder.setListener(new AgreedCallAction(handler, context, processorHolder));
	}

	@Override
	protected void onRetry() {
		processorHolder.setListener(new CallNameAction(handler, context, processorHolder));
	}

	@Override
	protected void onSelectNumberType() {
		processorHolder.setListener(new ConfirmCallAction(handler, context,processorHolder));
	}

	@Override
	protected void onNumberTypeChoice() {
		processorHolder.setListener(new PersonOneAction(handler, context, processorHolder));
	}


}
