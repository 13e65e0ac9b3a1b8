/*
 * Interprets the user's pick from a spoken list of POIs. Replies are reduced to the first slot and
 * offered to the base class's handleCommand. Any reply that is not a valid pick counts as a miss.
 * The first misses re-prompt, and the third in a row finishes recognition. Yes/no answers are
 * treated as misses. Speaking the list again installs a fresh instance of this state, which
 * restarts the miss count.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class WhichOneSomePoiState extends PagedPoiState {

    /**
     * Consecutive replies that did not match a pick; starts at 0 for each new instance.
     */
    private int noMatchCount = 0;

    public WhichOneSomePoiState(Handler outHandler, Context context, ProcessorHolder holder) {
        super(outHandler, context, holder);
    }

    @Override
    public boolean handleText(String text) {
        DMLog.logDebug("handleBargeInResult :" + text);
        return handleCommand(text);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder holder) {
        // Only the first slot of the engine result is processed, and every service message is
        // consumed.
        processWhichOneCommand(extractFirstSlot(holder));
        return true;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        DMLog.logDebug("msg.what = " + msg.what);
        final TtsPrompts prompts = TtsPrompts.getInstance();

        final boolean breakDown;
        switch (msg.what) {
        case 4100:
            // A recognition error re-asks which one through handleResult and is always reported as
            // consumed.
            handleResult(msg, askScreenName(), prompts.whichOneAsk(context));
            breakDown = true;
            break;
        default:
            breakDown = super.handleEvent(msg);
        }

        return breakDown;
    }

    private void processWhichOneCommand(String command) {
        DMLog.logDebug("processWhichOneSomePois, command = " + command);
        // Input that the base class's command handling rejects counts as a miss and records the
        // select-POI and not-matched events.
        if (handleCommand(command)) {
            DMLog.logDebug("common cmd handle by Super");
        } else {
            // 不符合选择“第几个” 的指令
            handleNoMatch();
            UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
            UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_Not);
        }
    }

    /**
     * 用户输入不符合选择“第几个” 的指令,超过3次恢复待机
     */
    private void handleNoMatch() {
        // Counts 0 and 1 re-prompt and increment. At 2, the third miss finishes recognition with
        // both flags true and resets the count.
        if (noMatchCount == 2) {
            finishRecognition(true, true);
            noMatchCount = 0;
        } else {
            sendRecognizationMsg(askScreenName(), context.getString(R.string.asr_no_match_3_1));
            noMatchCount++;
        }
    }

    @Override
    protected void handleAgree() {
        // A yes or no is not a valid pick, so agreement and rejection are both handled as misses.
        handleNoMatch();
    }

    @Override
    protected void handleReject() {
        handleNoMatch();
    }

    @Override
    protected String askScreenName() {
        return "navigation_somepoi_whichone_screen";
    }

    @Override
    protected void speakList(List<String> promptList) {
        sendRecognizationMsgList("navigation_somepoi_whichone_screen", promptList);
        // A fresh instance replaces this one after the list is spoken, so the miss count starts
        // again at 0.
        processorHolder.setListener(new WhichOneSomePoiState(handler, context, processorHolder));
    }

    @Override
    protected void buildPromptList(String prompt) {
        sendRecognizationMsg("navigation_somepoi_whichone_screen", prompt);
        processorHolder.setListener(new WhichOneSomePoiState(handler, context, processorHolder));
    }

    @Override
    protected String pageDownCommand() {
        return poiManager.getNextPagePrompt(context.getApplicationContext(), false, false);
    }

    @Override
    protected String pageUpCommand() {
        return poiManager.getPrevPagePrompt(context.getApplicationContext(), false, false);
    }
}
