/*
 * Handles the user's reply when several destination keywords were found. It keeps the index of the
 * keyword being proposed and a count of re-say requests. Confirmations, rejections, ordinals and
 * cancel phrases from the first recognized slot select a keyword through the POI search manager,
 * move to the next one, restart the destination question, or return to NavigationState. Result
 * messages can also select by index or be passed to a new PoiResultState.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class NavigationSomeKeywordAskState extends BaseProcessor implements MessageDispatcher{

	/**
	 * Index into the POI manager's keyword list; it is reset to 0 whenever the whole question
	 * restarts.
	 */
	private int keyPoiIndex = 0;	
	/**
	 * Counts deny replies; the third deny gives up.
	 */
	private int resayCount = 0;
	
	private final NaviModule naviController;
	private final PoiSearchManager poiManager;

	public NavigationSomeKeywordAskState(Handler h, Context c,
			ProcessorHolder holder) {
		super(h, c, holder);
		naviController = NaviModule.getInstance(context);
		poiManager = PoiSearchManager.getInstance();
	}
	
	/**
	 * Always returns true, so every recognition result is treated as consumed here.
	 */
	@Override
	public boolean handleServiceMessage(EngineResultHolder holder){
		String command = extractFirstSlot(holder);
		DMLog.logInfo("command=" + command);
		dispatchCommand(command );
		return true;
	}
	
	/**
	 * Text input is not handled in this state.
	 */
	@Override
	public boolean handleText(String cmd){
		return false;
	}
	
	@Override
	public boolean handleResultMessage(Message msg) {
		boolean result = true;
		switch (msg.what) {
		// Selects the keyword at arg1; success returns to NavigationState, failure re-asks which
		// one.
		case 20151210:
			// select keyword
			int index = msg.arg1;
			DMLog.logDebug("PROCESSOR_EVENT_SELECT_POI index: " + index);
			if (poiManager.respondToKeyWord(context, index)) {
				onBackToHomeHook();
			}else {
				retryVoiceCommand(TtsPrompts.getInstance().whichOneAsk(context));
			}
			break;
		// Handed to a new PoiResultState, and its return value becomes this method's result.
		case 4134:
			DMLog.logDebug("msg.what:" + msg.what);
			PoiResultState naviKeyworkSelect = new PoiResultState(
					handler, context, processorHolder);
			result = naviKeyworkSelect.handleResultMessage(msg);
			break;
		case 4100:		
			retryVoiceCommand(TtsPrompts.getInstance().whichOneAsk(context));
			break;
		default:
			// Unmatched message types fall back to the base back-to-home handling.
			result = super.handleBackToHome(msg);
			break;
		}
		return result;
	}	

	/**
	 * Checks run in a fixed order, so a phrase matching yes is never tested as an ordinal or
	 * cancel; anything unmatched counts toward the retry limit.
	 */
	private void dispatchCommand(String cmd){
		if (CommandMatcher.isYesCommand(context, cmd)) {
			selectPoi(keyPoiIndex, false);
		} else if (CommandMatcher.isNoFollowUpCommand(context, cmd)) {
			moveToNextPoi();
		} else if (CommandMatcher.isDenyCommand(context, cmd)) {
			handleResayRequest();
		} else if (isOrdinalCommand(cmd)) {
			DMLog.logDebug("handleIndex");
		} else if (CommandMatcher.isStopCommand(context,cmd) || CommandMatcher.isCancelCommand(context,cmd)) {
			context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
			String prompt = context.getString(R.string.tts_cancel_play);
			sendWakeupMsg(prompt);
			onBackToHomeHook();
		}  else if (CommandMatcher.isResayCommand(context,cmd)) {
			askPoiListAgain();
		} else {
			retryVoiceCommand(TtsPrompts.getInstance().whichOneAsk(context));
		}
	}
	
	/**
	 * Tests and acts at once: a match for first to fourth selects index 0 to 3 and highlights it.
	 */
	private boolean isOrdinalCommand(String cmd){
		boolean handled = true;
		if (cmd.equals(context.getString(R.string.cmd_string_first))) {
			selectPoi(0, true);
		} else if (cmd.equals(context.getString(R.string.cmd_string_second))) {
			selectPoi(1, true);
		} else if (cmd.equals(context.getString(R.string.cmd_string_third))) {
			selectPoi(2, true);
		} else if (cmd.equals(context.getString(R.string.cmd_string_fourth))) {
			selectPoi(3, true);
		} else {
			handled = false;
		}
		return handled;
	}
	
	private void handleResayRequest(){
		// resayCount goes 0 to 1 and 1 to 2 on the first two denies; on the third it speaks the
		// limit prompt, returns home and clears both counters.
		if (resayCount >= 2) {
			String prompt = context.getString(R.string.tts_prompt_resay_three_times);
			sendWakeupMsg(prompt);
			onBackToHomeHook();
			resayCount = 0;
			keyPoiIndex = 0;
		} else {
			resayCount++;
			naviController.startNaviTipsActivity(poiManager.getCurProvinceName());
			NavigationState naviDestinatonState = new NavigationState(
					handler, context, processorHolder);
			String prompt = context.getString(R.string.tts_ask_navigate_destination_again);
			naviDestinatonState.startNaviByDestination(prompt);
		}
	}	
	/**
	 * Advances to the next keyword and highlights it; after the last one it restarts the question.
	 * With three keywords, index 2 becomes 3 and askPoiListAgain runs.
	 */
	private void moveToNextPoi(){
		keyPoiIndex++;
		List<String> keyWordsList = poiManager.getKeyWordsList();
		if(keyPoiIndex >= keyWordsList.size()){
			askPoiListAgain();
		}else{
			promptKeywordListScreen(poiManager.getKeyWordPrompts(context,keyPoiIndex));
			sendPoiPromptBroadcast(context.getString(R.string.floatingHint_poilist_prompt_display1),keyPoiIndex);
		}
		DMLog.logDebug("processWhichOneKeyWord for reject: keyPoiIndex=" + keyPoiIndex);
	}
	
	/**
	 * Unlike the message path, a successful selection here does not call onBackToHomeHook.
	 */
	private void selectPoi(int id, boolean withDisplay) {
		DMLog.logDebug("selectPoi .... index:" + id);
		if(withDisplay){
			sendPoiPromptBroadcast(context.getString(R.string.floatingHint_poilist_prompt_display1),id);
		}		
		if (!poiManager.respondToKeyWord(context, id)) {
			retryVoiceCommand(TtsPrompts.getInstance().whichOneAsk(context));
		}
	}
	private void sendPoiPromptBroadcast(String prompt, int index) {
		DMLog.logDebug("sendPoiCommandPromptBroadcast!!!");
		Intent i = new Intent();
		i.setAction("talletia.com.cn.driverMode.UpdateCommandPromptDisplay");
		i.putExtra("promptValue", prompt);
		i.putExtra("HighLightIndex", index);
		context.sendBroadcast(i);
	}		
	
    /**
     * Restarts at keyword 0 and asks for the destination again through a new NavigationState.
     */
    private void askPoiListAgain(){
    	keyPoiIndex = 0;
		String prompt = TtsPrompts.getInstance().destinationPrompt(context);
		processReSayPosition(prompt);
	}
	
	private void processReSayPosition(String tts){
		DMLog.logDebug("processReSayPositionCommand ....");
		UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
		UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_None);
		resetCounters();
		NavigationState naviDestinatonState = new NavigationState(handler, context, processorHolder);
		naviDestinatonState.startNaviByDestination(tts);
	}	
	private void resetCounters(){
		resayCount = 0;
		retryCount = 0;		
	}

	/**
	 * With retryCount at 0 or 1 it increments and re-prompts; when it is already 2 recognition is
	 * finished instead.
	 */
	private void retryVoiceCommand(String prompt) {
		DMLog.logDebug("retryVoiceCommand ...");
		if (isRetryLimitReached()) {
			finishRecognition(true,true);
		} else {
			retryCount++;
			promptKeywordSequence(prompt);			
		}
	}	
	private void promptKeywordSequence(String prompt) {
		sendRecognizationMsg("navigation_somekeyword_asksequence_screen",prompt);
	}
	
	private void promptKeywordListScreen(List<String> list) {
		sendRecognizationMsgList("navigation_somekeyword_asksequence_screen", list);
	}	
	private boolean isRetryLimitReached() {
		return retryCount == 2;
	}
	
	/**
	 * Every exit from this state installs a new NavigationState as listener.
	 */
	@Override
	protected void onBackToHomeHook() {
		DMLog.logDebug("NavigationSomeKeywordAskState moveToIdle");
		NavigationState state = new NavigationState(handler, context, processorHolder);
		processorHolder.setListener(state);
	}
}
