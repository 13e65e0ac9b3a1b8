/*
 * Handles the user's answer after being asked which of several nearby POIs to take. Common
 * commands that PagedPoiState.handleCommand recognises are handled there. Anything else gets a
 * no-match prompt on the same screen, and once the retry count has reached 2, recognition is
 * finished and the count reset. Yes and no answers are only logged, and sending a list or page
 * prompt replaces this state with a fresh instance.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Asks which one of several POIs found by a nearby search is meant.
 */
public class NearbySomePoiWhichOneState extends PagedPoiState {
    public NearbySomePoiWhichOneState(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResultHolder) {
        String slot = extractFirstSlot(engineResultHolder);

        if (handleCommand(slot)) {
            DMLog.logDebug("common cmd handle by Super");
        } else {
            DMLog.logDebug("poiAddrWrongRetryCount:" + retryCount);
            // retryCount comes from the base class. Starting from 0, the first two unmatched
            // answers re-prompt (0 to 1, then 1 to 2), and the third ends recognition.
            if (retryCount == 2) {
                // Passes false as the second flag, where NearbySomePoiAskState passes true.
                finishRecognition(true, false);
                retryCount = 0;
            } else {
                String promptStr = context.getString(R.string.asr_no_match_3_1);
                sendRecognizationMsg(
                        "navigation_some_nearby_whichone_screen", promptStr);
                retryCount++;
            }
        }

        return true;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        DMLog.logDebug("msg.what = " + msg.what);
        boolean eventProcessed = true;

        // 4100 goes to handleResult with the which-one ask prompt; every other code goes to
        // PagedPoiState.handleEvent.
        if (msg.what == 4100) {
            TtsPrompts ttsPrompts = TtsPrompts.getInstance();
            handleResult(msg, askScreenName(), ttsPrompts.whichOneAsk(context));
        } else {
            eventProcessed = super.handleEvent(msg);
        }
        return eventProcessed;
    }

    @Override
    protected void handleAgree() {
        DMLog.logDebug("NearbySomePoiWhichOneState handleAgree");
    }

    @Override
    protected void handleReject() {
        DMLog.logDebug("NearbySomePoiWhichOneState handleReject");
    }

    @Override
    protected String askScreenName() {
        return "navigation_some_nearby_whichone_screen";
    }

    /**
     * A fresh instance replaces this one, so retryCount starts again for the new prompt only if
     * the field is per-instance.
     */
    @Override
    protected void speakList(List<String> poiPageList) {
        sendRecognizationMsgList("navigation_some_nearby_whichone_screen", poiPageList);
        NearbySomePoiWhichOneState nearbySomePoiWhichOneState =
                new NearbySomePoiWhichOneState(handler, context, processorHolder);
        processorHolder.setListener(nearbySomePoiWhichOneState);
    }

    @Override
    protected void buildPromptList(String pagePrompt) {
        // Single-string counterpart of speakList.
        sendRecognizationMsg("navigation_some_nearby_whichone_screen", pagePrompt);
        NearbySomePoiWhichOneState nearbySomePoiWhichOneState =
                new NearbySomePoiWhichOneState(handler, context, processorHolder);
        processorHolder.setListener(nearbySomePoiWhichOneState);
    }

    @Override
    protected String pageDownCommand() {
        // Same paging prompts and flags as NearbySomePoiAskState.
        return poiManager.getNextPagePrompt(context.getApplicationContext(), false, true);
    }

    @Override
    protected String pageUpCommand() {
        return poiManager.getPrevPagePrompt(context.getApplicationContext(), false, true);
    }
}
