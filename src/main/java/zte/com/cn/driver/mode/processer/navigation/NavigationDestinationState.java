/*
 * Handles the user's spoken destination while navigation is being set up. A recognised navigation
 * command goes through fuzzy address matching and keyword selection. A stop command cancels and
 * returns home, and anything else replays the wrong-address prompt. POI search results are handed
 * to a new SelectPoiState, which carries the retry count forward.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.state.VoiceStateProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Navigation destination state.
 */
public class NavigationDestinationState extends BaseNavigationDestinationState
        implements MessageDispatcher{
    /**
     * The province that fuzzy matching loads its place model for; set to the current province
     * before each match.
     */
    private String pendingQuery = "";

    public NavigationDestinationState(Handler aHandler, Context aContext,
                                        ProcessorHolder processorHolder) {
        super(aHandler, aContext, processorHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder experts) {
        List<RecognitionResult> results = experts.commands;
        String command = extractFirstSlot(experts);
        // Checks the full result list, not only the first slot, to decide whether this is a
        // navigation command.
        boolean isHandled = isNaviCommand(results);
        if (isHandled) {
            DMLog.logDebug("RoadConditionWhereState....handle");
            processFuzzyResult(experts);
        } else if (isStopCommand(command)) {
            sendWakeupMsg(context.getString(R.string.tts_cancel_play));
            onBackToHomeHook();
        } else {
            // An empty Message is used because only the wrong-address prompt matters in this
            // fallback.
            handleNaviMessage(new Message(),
                    TtsPrompts.getInstance().poiAddrWrongPrompt(context));
        }

        // Always returns true, so no spoken result passes beyond this state.
        return true;
    }




    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean isHandled = true;
        TtsPrompts tts = TtsPrompts.getInstance();
        switch (msg.what) {
            case 4100:
                handleNaviMessage(msg, tts.poiAddrWrongPrompt(context));
                break;
            case 4134:
                DMLog.logDebug("NavigationDestinationState msg.what:" + msg.what);
                // A new SelectPoiState is built for each search-result message, and its return
                // value becomes this method's result.
                SelectPoiState processor = new SelectPoiState(handler, context, processorHolder);
                // poiRetryCount seeds the POI state's retry counter, so retries continue across the
                // state change.
                processor.setRetryCount(poiRetryCount);
                isHandled = processor.handleMessage(msg);
                break;
            case 20151207:
                // Closes the navigation tips before returning to NavigationState.
                PoiSearchManager.getInstance().sendCloseNaviTipsBroadcast(context);
                onBackToHomeHook();
                break;
            case 20151208:
                isHandled = super.handleBackToHome(msg);
                break;
            default:
                isHandled = false;
        }
        return isHandled;
    }

    /**
     * Method to deal with then the voice recognition result is not matched.
     * @param expert :
     */
    private void processFuzzyResult(EngineResultHolder expert) {
        // With no fuzzy candidates, the wrong-address prompt is sent and navigation-condition
        // checks are skipped.
        if(expert.results==null||expert.results.isEmpty()){
            DMLog.logDebug("no fuzzys result ");
            handleDestinationText(TtsPrompts.getInstance().poiAddrWrongPrompt(context));
            return;
        }

        int naviCondition = NaviModule.getInstance(context).detectNaviCondition();
        // If the navigation condition fails, that condition code is passed to sendSelectedIndex
        // and the dialog returns home without matching.
        if (isNaviConditionNotOk(naviCondition)) {
            sendSelectedIndex(naviCondition);
            onBackToHomeHook();
        } else if(processorHolder instanceof VoiceStateProcessor){
            // Fuzzy matching runs only when the holder is a VoiceStateProcessor. With any other
            // holder and a good condition, nothing further happens. The current province is passed
            // as the matching keyword and the matches go on to keyword recognition.
            pendingQuery = poiManager.getCurProvinceName();
            List<RecognitionResult> moreResults = ((VoiceStateProcessor) processorHolder).matchFuzzy(context,expert.results,pendingQuery);
            processKeywordSelection(poiManager.recognizeKeyWords(moreResults));
        }
    }


}
