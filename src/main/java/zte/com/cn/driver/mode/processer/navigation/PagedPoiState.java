/*
 * Adds list paging on top of the POI selection base. Spoken page-up and page-down commands and
 * their click events call subclass hooks that supply the page command and build the prompts for
 * it. It also walks the driver through a page entry by entry, using the current index kept in
 * PoiSearchManager. Unmatched text gets at most three tries. Subclasses supply the screen name,
 * the page commands, the prompt building and the speaking.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public abstract class PagedPoiState extends BasePoiState implements MessageDispatcher {

    public PagedPoiState(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    // ///////////////////////////////////handle text////////////////////////////////////////////////
    @Override
    protected boolean handleCommand(String text) {
        // The shared commands are tried first, so paging phrases count only when none of yes, no,
        // cancel, replay or ordinal matched.
        if (super.handleCommand(text)) {
            DMLog.logDebug("common cmd handle by Super");
        } else if (CommandMatcher.isPageUpCommand(context, text)) {
            processPageUp();
            UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
            UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_TurnThePage);
        } else if (CommandMatcher.isPageDownCommand(context, text)) {
            processPageDown();
            UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
            UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_TurnThePage);
        } else {
            return false;
        }
        return true;
    }

    // /////////////////////////////////handle message/////////////////////////////////////////////
    
    protected boolean handleEvent(Message msg) {
        // Paging events are handled here. All other messages go to handleCommonMessage and from
        // there to the back-to-home handling.
        switch (msg.what) {
            // page up event
            case 20151212: {
                processPageUp();
                break;
            }
            // page down event
            case 20151213: {
                processPageDown();
                break;
            }
            default:
                return super.handleCommonMessage(msg);
        }
        return true;
    }

    @Override
    protected void handleIndex(int index) {
        // Ordinal choices go through selectPoiByIndex, which ignores negative indexes.
        selectPoiByIndex(index, askScreenName());
    }

    protected void processPageDown() {
        DMLog.logErrorMessage("processPageDownCommand");
        // The subclass turns the page command into prompts; nothing is spoken here directly.
        buildPromptList(pageDownCommand());
    }

    protected void processPageUp() {
        DMLog.logErrorMessage("processPageUpCommand");
        buildPromptList(pageUpCommand());
    }

    protected abstract String pageUpCommand();

    protected abstract String pageDownCommand();

    protected abstract void buildPromptList(String command);

    protected abstract void speakList(List<String> contents);

    protected void handleCommandRetry(String text) {
        // Trace for unmatched text: with poiRetryCount 0 and 1 the no-match prompt is spoken and
        // the count incremented. At 2 the count resets and recognition ends, which gives three
        // failed tries.
        if (handleCommand(text)) {
            DMLog.logDebug("common cmd handle by Super");
        } else if (poiRetryCount == 2) {
            poiRetryCount = 0;
            finishRecognition(true, true);
        } else {
            sendRecognizationMsg(askScreenName(), context.getString(R.string.asr_no_match_3_1));
            poiRetryCount++;
        }
    }

    protected void promptPoiList() {
        // Steps through at most two entries. Index 0 moves the highlight to entry 1 and asks about
        // it, index 1 ends the walk, and any other index does nothing.
        int curIndex = poiManager.getCurPoiIndex();
        if (curIndex == 0) {
            continuePrompt(curIndex + 1);
        } else if (curIndex == 1) {
            endPrompt();
        }
    }

    //showing the prompt item,first prompt.
    private void continuePrompt(int index) {
        poiManager.setCurPoiIndex(index);
        poiManager.sendHighlightBroadcast(context, index);
        List<String> promptList = TtsPrompts.getInstance().joinWordPrompts(context,
                poiManager.getSelectedPoiResult().address);

        // The "which one" question is added about half the time, so the spoken wording varies.
        if (new Random().nextBoolean()) {
            promptList.add(context.getString(R.string.tts_say_whichone));
        }

        sendRecognizationMsgList(askScreenName(), promptList);
        poiManager.sendCommandPromptBroadcast(
                context,
                context.getString(R.string.floatingHint_poilist_prompt_display12), -1);
    }

    private void endPrompt() {
        poiManager.sendHighlightBroadcast(context, -1);

        List<String> content = new ArrayList<String>();
        content.add(context.getString(R.string.poi_somepois_reject_two_prompt));

        // The page-down hint is added only when the current page value is below the total. For
        // example, with 1 and 3 it is added, and with 3 and 3 it is not.
        if (poiManager.getCurPoiPageIndex() < poiManager.getTotalPoiPageCount()) {
            content.add(context.getString(R.string.tts_prompt_pagedown));
        }

        speakList(content);

        poiManager.sendCommandPromptBroadcast(
                context,
                context.getString(R.string.floatingHint_poilist_prompt_display8), -1);

        // The index goes back to 0 so the next promptPoiList starts the walk again from the first
        // entry.
        poiManager.setCurPoiIndex(0);
    }

}
