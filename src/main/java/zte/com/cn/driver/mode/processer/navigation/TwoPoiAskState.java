/*
 * Abstract state for a search that returned two POIs, offering them to the user one at a time. For
 * the first two no answers in a round it switches between the two POIs, and on the third no the
 * subclass decides through onAskDone. A yes, or a spoken index of 0 or 1, selects that POI and
 * hands it to the subclass's launchNaviAndSpeak. Any other index starts a new which-one round, and
 * the third round ends recognition. mIndex, askCount and roundCount are per-instance state shared
 * by these paths.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public abstract class TwoPoiAskState extends BasePoiState implements MessageDispatcher {

    /**
     * askCount is the number of switches within one round, and roundCount is the number of rounds
     * of the which-one prompt.
     */
    protected int askCount = 0;
    protected int roundCount = 0;
    /**
     * Index of the POI currently offered, either 0 or 1; it starts at the first POI.
     */
    protected int mIndex = 0;

    public TwoPoiAskState(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    /*
     * Handles the answer to the two-POI question.
     */
    @Override
    public boolean handleServiceMessage(EngineResultHolder msgHolder) {

        String command = extractFirstSlot(msgHolder);
        DMLog.logDebug("NavigationTowPoiAskState...handleAsrResult..command = " + command);
        return handleCommand(command);
    }

    @Override
    public boolean handleText(String textMessage) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = true;
        TtsPrompts tts = TtsPrompts.getInstance();
        switch (msg.what) {

            case 4100:
                // arg1 25875 is the hybrid recognition timeout named in the log. The bad-network
                // prompt is spoken, Cancelled is broadcast and the dialogue goes home, and the
                // break skips the normal result handling.
                if (msg.arg1 == 25875) {
                    DMLog.logDebug("NavigationTwoPoiAskState DMDefine.DM_ERROR_ASR_HYBRID_TIMEOUT");
                    sendWakeupMsg(context.getString(R.string.tts_prompt_bad_network));
                    context.sendBroadcast(new Intent(
                            "talletia.com.cn.driverMode.Cancelled"));
                    onBackToHomeHook();
                    break;
                }
                handleResult(msg, askScreenName(), tts.whichOneAsk(context));
                break;
            case 20151207:
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
                onBackToHomeHook();
                // As in the other states, cancel returns home but reports the message as
                // unhandled.
                result = false;
                break;
            default:
                result = super.handleCommonMessage(msg);
                break;
        }
        return result;
    }

    @Override
    protected void handleAgree() {
        selectPoi(mIndex);
    }

    @Override
    protected void handleReject() {
        // Example: askCount 0 and 1 each switch the offered POI and raise the count; at 2 the next
        // no goes to onAskDone.
        if (askCount < 2) {
            advanceAsk();
        } else {
            onAskDone();
        }
    }

    @Override
    protected void handleIndex(int index) {

        // Only 0 and 1 are valid for two POIs. Index 2, for example, asks which one again and
        // counts as a new round.
        switch (index) {
            case 0:
            case 1:
                mIndex = index;
                selectPoi(mIndex);
                break;

            default:
                TtsPrompts tts = TtsPrompts.getInstance();
                buildPromptList(tts.whichOneAsk(context));
                break;
        }
    }

    // Switches the offered POI between the first and the second one.
    protected void advanceAsk() {
        askCount++;

        // From 0 it moves to the second POI, makes it current and speaks its address words
        // followed by the which-one question. From 1 it goes back to 0 and speaks only the
        // which-one question. In both cases the floating hint carries the new index.
        if (mIndex == 0) {
            mIndex++;
            poiManager.setCurPoiIndex(mIndex);
            String addr = poiManager.getSelectedPoiResult().address;
            List<String> promptList = TtsPrompts.getInstance().joinWordPrompts(context, addr);
            promptList.add(context.getString(R.string.tts_say_whichone));

            poiManager.sendCommandPromptBroadcast(context, context.getString(R.string.floatingHint_poilist_prompt_display1), mIndex);

            sendRecognizationMsgList(askScreenName(), promptList);

        } else if (mIndex == 1) {
            mIndex = 0;
            sendRecognizationMsg(askScreenName(), TtsPrompts.getInstance().whichOneAsk(context));
            poiManager.sendCommandPromptBroadcast(context, context.getString(R.string.floatingHint_poilist_prompt_display1), mIndex);

        }
    }

    protected void buildPromptList(String prompt) {
        // Each call starts a new round and clears askCount, so the user again gets two switches.
        // Rounds 1 and 2 speak the prompt, and the third call ends recognition and sets roundCount
        // back to 0. The peeked screen is only logged.
        askCount = 0;
        roundCount++;
        String screen = ScreenHistory.getInstance().peekScreen();
        DMLog.logDebug("NavigationTowPoiAskState...retryVoiceCommand retryCount = "
                + roundCount);
        DMLog.logDebug("retryVoiceCommand ...screen =" + screen);
        if (roundCount >= 3 ) {
            finishRecognition(true, true);
            roundCount = 0;
        } else {
            sendRecognizationMsg(askScreenName(), prompt);
        }
    }

    @Override
    protected String askScreenName() {
        return "navigation_twopoi_asksequence_screen";
    }

    protected void selectPoi(int index) {

        DMLog.logDebug("NavigationTowPoiAskState...selectPoi");
        // Reads the full result list rather than a page, so indices 0 and 1 are the first two
        // results. The list needs more than index entries, or get throws.
        List<?> list = poiManager.getPoiResultsList();
        PoiItem poi = (PoiItem) list.get(index);
        if (poi == null) {
            handleUnknownPoi();
        } else {
            // A successful pick clears roundCount before launch, so a later ask on this instance
            // starts from round 0.
            roundCount = 0;
            launchNaviAndSpeak(poi);
        }
    }

    /**
     * Called on the third no in a round, after both POIs have been offered and switched twice.
     */
    protected abstract void onAskDone();

    /**
     * Receives the POI chosen by a yes or by a spoken index of 0 or 1.
     */
    protected abstract void launchNaviAndSpeak(PoiItem poi);
}
