/*
 * Handles the user's reply when several POIs were found for a destination. handleServiceMessage
 * sends home and company commands to HomeAddrState and CompanyAddrState, and passes valid
 * destination results to a fresh NavigationState. Anything else is retried with the first
 * recognized text. Agreement navigates to the selected POI, and rejection reads the list again.
 * When the list is spoken, the listener becomes WhichOneSomePoiState so the next answer is read as
 * a choice. Result messages are either handled here or forwarded to fresh PoiResultState or
 * NearbyPoiResultState instances.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import zte.com.cn.driver.mode.engine.EngineResult;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SomePoiAskState extends PagedPoiState {

    public SomePoiAskState(Handler outHandler, Context context, ProcessorHolder holder) {
        super(outHandler, context, holder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder holder) {
        DMLog.logDebug("handleAsrResult");
        final List<RecognitionResult> commands = holder.commands;
        final List<EngineResult> fuzzys = holder.results;
        // A missing or empty commands list leaves resultId empty, so the fuzzy results can still
        // be handled below.
        final String resultId = (commands != null && !commands.isEmpty()) ? commands.get(0).getResultId() : "";
        String result = "";
        // 如果不是正常的asr结果，则取第一个消息
        if (!isValidAsrResult(fuzzys, commands)) {
            result = commands.get(0).results.get(0);
        }

        // Ids "131" and "132" are tested before validity and start home or company navigation. Any
        // other valid result goes to NavigationState, and everything else is retried with the kept
        // text.
        if (resultId.equals("131")) {
            new HomeAddrState(handler, context, processorHolder).navigateToHome();
        } else if (resultId.equals("132")) {
            new CompanyAddrState(handler, context, processorHolder).navigateToCompany();
        } else if (isValidAsrResult(fuzzys, commands)) {
            // 识别结果
            DMLog.logDebug("have fuzzys result ");
            handleFuzzyResult(holder);
        } else {
            handleCommandRetry(result);
        }
        return true;
    }

    /**
     * 判断asr识别结果是否正确
     */
    public static boolean isValidAsrResult(List<EngineResult> fuzzys, List<RecognitionResult> commands) {
        // A non-empty commands list takes precedence: validity then depends only on its first
        // result id matching one of the three listed ids, and fuzzy results are ignored. Fuzzy
        // results count only when commands is null or empty; both empty gives false.
        boolean validResult = false;
        if (commands != null && !commands.isEmpty()) {
            final String resultId = commands.get(0).getResultId();
            DMLog.logDebug("resultId = " + resultId);
            // 判断是否为识别到目的地
            validResult = CommandMatcher.containsAnyString(resultId, new String[] { "123", "120","110" });
        } else if (fuzzys != null && !fuzzys.isEmpty()) {
            DMLog.logDebug("application.fuzzys.size() = " + fuzzys.size());
            validResult = true;
        }
        return validResult;
    }

    @Override
    public boolean handleText(String text) {
        DMLog.logDebug("handleBargeInResult :" + text);
        return handleCommand(text);
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean breakDown = true;
        switch (msg.what) {
        case 4100:
            final TtsPrompts prompts = TtsPrompts.getInstance();
            // 25875: 混合识别超时
            if (msg.arg1 == 25875) {
                DMLog.logDebug("NavigationSomePoiAskState DMDefine.DM_ERROR_ASR_HYBRID_TIMEOUT");
                sendWakeupMsg(context.getString(R.string.tts_prompt_bad_network));
                this.onBackToHomeHook();
            } else {
                handleResult(msg, askScreenName(), prompts.whichOneAsk(context));
            }

            break;
        case 4134:
            DMLog.logDebug("NavigationSomePoiAskState msg.what:" + msg.what);
            // The message is handed to a new PoiResultState, and that state's return value decides
            // whether it was consumed.
            breakDown = new PoiResultState(handler, context, processorHolder).handleResultMessage(msg);
            break;
        case 38913:
        case 38915:
            DMLog.logDebug("NavigationSomePoiAskState msg.what:" + msg.what);
            // Both codes are handled by a new NearbyPoiResultState in the same way.
            breakDown = new NearbyPoiResultState(handler, context, processorHolder).handleResultMessage(msg);
            break;
        case 20151207:
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
            this.onBackToHomeHook();
            // This case sends the cancel broadcast and goes home, yet reports the message as not
            // consumed, unlike the other handled cases.
            breakDown = false;
            break;
        default:
            // Unlisted codes fall through to the paging base class's event handling.
            breakDown = super.handleEvent(msg);
            break;
        }
        return breakDown;
    }

    @Override
    protected void handleAgree() {
        DMLog.logDebug("handleAgree");
        // Agreement navigates to the POI currently selected in the POI manager.
        navigateToSelectedPoi();        
    }

    @Override
    protected void handleReject() {
        DMLog.logDebug("handleReject");
        // Rejection reads the candidate list out again.
        promptPoiList();
    }

    @Override
    protected String askScreenName() {
        return "navigation_somepoi_asksequence_screen";
    }

    private void handleFuzzyResult(EngineResultHolder application) {
        new NavigationState(handler, context, processorHolder).handleServiceMessage(application);
    }

    private void navigateToSelectedPoi() {
        final PoiItem poi = poiManager.getSelectedPoiResult();
        // An empty address triggers the unknown-POI handling; otherwise navigation starts from
        // address, province and city.
        if (TextUtils.isEmpty(poi.address)) {
            handleUnknownPoi(); // 未知
        } else {
            startNavi(poi.address, poi.province, poi.city);
        }
    }

    @Override
    protected void speakList(List<String> promptList) {
        // After the list is spoken, WhichOneSomePoiState takes over so the reply is read as a
        // choice from the list.
        sendRecognizationMsgList("navigation_somepoi_whichone_screen", promptList);
        processorHolder.setListener(new WhichOneSomePoiState(handler, context, processorHolder));
    }

    @Override
    protected void buildPromptList(String prompt) {
        sendRecognizationMsg("navigation_somepoi_whichone_screen", prompt);
        processorHolder.setListener(new WhichOneSomePoiState(handler, context, processorHolder));
    }

    @Override
    protected String pageDownCommand() {
        // Both paging prompts pass false for the two flags of the POI manager's page prompt.
        return poiManager.getNextPagePrompt(context.getApplicationContext(), false, false);
    }

    @Override
    protected String pageUpCommand() {
        return poiManager.getPrevPagePrompt(context.getApplicationContext(), false, false);
    }
}
