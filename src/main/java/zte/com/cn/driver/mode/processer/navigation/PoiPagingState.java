/*
 * Listener state for picking one POI from a paged list by voice or by page buttons. A spoken
 * answer goes to the parent's handleCommand. An index selects that POI and navigates to it, while
 * a yes, a no or an unrecognized answer counts as a no-match. Each page change speaks the new page
 * and installs a fresh PoiPagingState, which starts its own no-match count at 0.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class PoiPagingState extends BasePoiState implements MessageDispatcher {
    /**
     * Counts the unmatched answers for this instance only. A page change installs a new instance,
     * so the count starts again from 0.
     */
    private int noMatchCount = 0;

    public PoiPagingState(Handler handler, Context context,
            ProcessorHolder processHolder) {
        super(handler, context, processHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder msgHolder) {

        // A false result from handleCommand means the answer matched nothing. The method still
        // returns true, so the voice result is consumed either way.
        if (handleCommand(extractFirstSlot(msgHolder)) == false) {
            handleNoMatch();
        } else {
            DMLog.logDebug("common cmd handle by Super");
        }

        return true;
    }

    @Override
    public boolean handleText(String textMessage) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = true;
        DMLog.logDebug("msg.what = " + msg.what);
        TtsPrompts tts = TtsPrompts.getInstance();
        switch (msg.what) {
            // 4100 carries a recognition result and is answered with the which-one question on
            // this screen; messages this switch does not list go to the parent's
            // handleCommonMessage.
            case 4100:
                handleResult(msg, askScreenName(), tts.whichOneAsk(context));
                break;

            case 20151212:
                pageUp();
                break;

            case 20151213:
                pageDown();
                break;

            default:
                result = super.handleCommonMessage(msg);
                break;
        }

        return result;
    }

    protected void pageDown() {
        DMLog.logErrorMessage("processPageDownCommand");
        // Both flags are passed as false, the same as in PoiAskSequenceState's page commands.
        String prompt = poiManager.getNextPagePrompt(context.getApplicationContext(), false, false);
        buildPromptList(prompt);
    }

    protected void pageUp() {
        DMLog.logErrorMessage("processPageUpCommand");
        String prompt = poiManager.getPrevPagePrompt(context.getApplicationContext(), false, false);
        buildPromptList(prompt);
    }


    /**
     * Speaks the page prompt on the which-one screen, then replaces this state with a new
     * instance, which also resets noMatchCount.
     */
    private void buildPromptList(String prompt) {
        sendRecognizationMsg("navigation_somepoi_whichone_screen", prompt);
        processorHolder.setListener(new PoiPagingState(handler, context,
                processorHolder));
    }

    @Override
    protected void handleAgree() {
        handleNoMatch();
    }

    @Override
    protected void handleReject() {
        handleNoMatch();
    }

    @Override
    protected void handleIndex(int index) {
        selectPoiByIndex(index, askScreenName());
    }

    @Override
    protected void selectPoiByIndex(int index, String screen) {
        // A negative index is ignored with no prompt. Otherwise, for example, index 1 becomes the
        // current POI, a floating hint for 1 is broadcast, and navigateToPoiIndex looks up entry 1
        // on the current page.
        if (index >= 0) {
            poiManager.setCurPoiIndex(index);
            poiManager.sendCommandPromptBroadcast(context, context.getString(R.string.floatingHint_poilist_prompt_display7), index);
            navigateToPoiIndex(index, screen);
        }
    }

    @Override
    protected void navigateToPoiIndex(int index, String screen) {
        DMLog.logDebug("index = " + index);
        PoiItem poi = poiManager.getPoiResultAtPageIndex(index);
        if (poi == null) {
            // Nothing at that page position, so the which-one question is asked again instead of
            // starting a route.
            retryVoiceCommand(screen, TtsPrompts.getInstance().whichOneAsk(context));
        } else {
            startRoad(poi.address, poi.province, poi.city);
        }
    }

    @Override
    protected String askScreenName() {
        return "navigation_somepoi_whichone_screen";
    }

    @Override
    protected void enterRetryState() {
        NavigationDestinationState state = new NavigationDestinationState(
                handler, context, processorHolder);
        // The new state's retry count is the number of no-matches so far, for example 2 after two
        // unmatched answers.
        state.setRetryCount(noMatchCount);
        processorHolder.setListener(state);
    }


    // Gives up after the third unmatched answer, otherwise asks again.
    private void handleNoMatch() {
       // Example: the first two unmatched answers each speak asr_no_match_3_1 and raise the count
       // to 1 and then 2. The next one ends recognition and sets the count back to 0.
       if (noMatchCount == 2) {
            finishRecognition(true, true);
            noMatchCount = 0;
        } else {
            sendRecognizationMsg(askScreenName(),
                    context.getString(R.string.asr_no_match_3_1));
            noMatchCount++;
        }
    }

    @Override
    protected void replayPosition(String command) {
        DMLog.logDebug("processReSayPositionCommand ....");
        // A temporary NavigationState speaks the road conditions; the paging state stays the
        // listener.
        NavigationState state = new NavigationState(handler, context,
                processorHolder);
        String text = TtsPrompts.getInstance().roadConditionPrompt(context);
        state.handleDestinationText(text);
    }

}
