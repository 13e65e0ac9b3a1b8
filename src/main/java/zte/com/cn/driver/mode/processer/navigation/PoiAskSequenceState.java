/*
 * State that offers POIs from a search result in sequence and reacts to the user's answer. A yes
 * navigates to the selected POI's address, a no lists the POIs, and an index navigates to that POI
 * on the current page. Listing a page hands the dialogue to a new PoiPagingState, and a retry goes
 * back to NavigationDestinationState with the current retry count. Every voice result passes
 * through handleCommandRetry in the parent PagedPoiState.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;

public class PoiAskSequenceState extends PagedPoiState {

    @Override
    protected void handleAgree() {
        PoiItem poi = poiManager.getSelectedPoiResult();
        // TextUtils.isEmpty covers both a null and an empty address; either one is treated as an
        // unknown POI and no route is started.
        if (TextUtils.isEmpty(poi.address)) {
            handleUnknownPoi();
        } else {
            startRoad(poi.address, poi.province, poi.city);
        }
    }

    @Override
    protected void handleReject() {
        DMLog.logDebug("handleReject");
        promptPoiList();
    }

    @Override
    protected String askScreenName() {
        return "navigation_somepoi_asksequence_screen";
    }

    public PoiAskSequenceState(Handler handler, Context context,
            ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    protected void enterRetryState() {
        NavigationDestinationState state = new NavigationDestinationState(
                handler, context, processorHolder);
        // Carries the parent's retryCount into the new state so the retry tally is not restarted.
        state.setRetryCount(retryCount);
        processorHolder.setListener(state);
    }

    @Override
    protected void speakList(List<String> promptList) {
        // Both listing paths speak on the which-one screen and then make PoiPagingState the
        // listener, so the next answer is handled by the paging state.
        sendRecognizationMsgList("navigation_somepoi_whichone_screen", promptList);
        processorHolder.setListener(new PoiPagingState(handler, context,
                processorHolder));
    }

    @Override
    protected void buildPromptList(String prompt) {
        sendRecognizationMsg("navigation_somepoi_whichone_screen", prompt);
        processorHolder.setListener(new PoiPagingState(handler, context,
                processorHolder));

    }

    @Override
    protected void navigateToPoiIndex(int index, String screen) {
        DMLog.logDebug("index = " + index);
        PoiItem poi = poiManager.getPoiResultAtPageIndex(index);
        // A null POI means nothing sits at that position on the current page, so the which-one
        // question is asked again on the given screen.
        if (poi == null) {
            retryVoiceCommand(screen, TtsPrompts.getInstance().whichOneAsk(context));
        } else {
            startRoad(poi.address, poi.province, poi.city);
        }
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder msgHolder) {

        String command = extractFirstSlot(msgHolder);
        handleCommandRetry(command);

        // Always returns true, so every voice result is consumed here whether or not it matched.
        return true;
    }

    @Override
    public boolean handleText(String textMessage) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {

            case 4100: {
                TtsPrompts tts = TtsPrompts.getInstance();
                handleResult(msg, askScreenName(), tts.whichOneAsk(context));
            }
                break;

            // Cancelled is broadcast and home is restored, yet the message is reported as
            // unhandled.
            case 20151207:
                context.sendBroadcast(new Intent(
                        "talletia.com.cn.driverMode.Cancelled"));
                onBackToHomeHook();
                result = false;
                break;
            default:
                // Any other code goes to the parent's handleEvent, which decides the result.
                result = super.handleEvent(msg);
                break;
        }

        return result;
    }

    @Override
    protected String pageDownCommand() {
        return poiManager.getNextPagePrompt(context.getApplicationContext(), false, false);
    }

    @Override
    protected String pageUpCommand() {
        return poiManager.getPrevPagePrompt(context.getApplicationContext(), false, false);
    }

    @Override
    protected void replayPosition(String command) {
        DMLog.logDebug("processReSayPositionCommand ....");

        // A temporary NavigationState is used only to speak road conditions; it is not installed
        // as the listener.
        NavigationState state = new NavigationState(handler, context,
                processorHolder);
        String text = TtsPrompts.getInstance().roadConditionPrompt(context);
        state.handleDestinationText(text);
    }

}
