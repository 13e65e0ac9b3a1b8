/*
 * Runs the yes/no dialog over exactly two nearby POIs, after NearbyPoiResultState has shown them
 * with the current index at 0. Each rejection advances the shared index and asks about the next
 * entry; rejecting the second ends with a spoken no-result message and a return home. Agreement
 * starts navigation to the selected POI and returns home. On a result message whose arg1 is logged
 * as a hybrid ASR timeout, the dialog is cancelled with a bad-network prompt; unmatched messages
 * go to BasePoiState.handleCommonMessage.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class NearbyTwoPoiAskState extends BasePoiState implements MessageDispatcher {
    /**
     * Number of entries in this dialog; handleReject ends the dialog when the index reaches it.
     */
    private static final int MAX_POI_COUNT = 2;

    public NearbyTwoPoiAskState(Handler handler, Context context,
                                ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResultHolder) {
        String slot1 = extractFirstSlot(engineResultHolder);
        DMLog.logInfo("NearbyTowPoiAskState slot1=" + slot1);
        handleCommand(slot1);
        return true;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean eventProcessed = true;

        switch (msg.what) {
            case 4100: {
                // This arg1 case cancels the selection, speaks the bad-network prompt and goes
                // home instead of asking again.
                if (msg.arg1 == 25875) {
                    DMLog.logDebug("nearbytowpoistate DMDefine.DM_ERROR_ASR_HYBRID_TIMEOUT");
                    context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
                    sendWakeupMsg(context.getString(R.string.tts_prompt_bad_network));
                    onBackToHomeHook();
                } else {
                    // Any other result asks again, using the confirmation prompts for the current
                    // index.
                    handleResultList(msg, askScreenName(),
                            poiManager.getNaviConfirmPrompts(context));
                }
                break;
            }
            case 20151207:
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
                onBackToHomeHook();
                // Returns false even after cancelling and going home.
                eventProcessed = false;
                break;

            default:
                eventProcessed = super.handleCommonMessage(msg);
                break;
        }
        return eventProcessed;
    }

    @Override
    protected void handleAgree() {
        PoiItem selectedPoiResult = poiManager.getSelectedPoiResult();
        String address = selectedPoiResult.address;
        if (!TextUtils.isEmpty(address)) {
            startNavi(address, selectedPoiResult.province, selectedPoiResult.city);
            onBackToHomeHook();
        }
    }

    @Override
    protected void handleReject() {
        // Example: index 0 becomes 1, which asks about the second entry with the two-POI hint.
        // Index 1 becomes 2, which equals MAX_POI_COUNT and ends the dialog.
        int index = poiManager.getCurPoiIndex() + 1;
        poiManager.setCurPoiIndex(index);// （1转换为了2）传入第3条的时候，进入“无结果”
        if (index == MAX_POI_COUNT) {
            String promptNoResultNeeded = context.getString(R.string.nearby_no_result_needed);
            sendWakeupMsg(promptNoResultNeeded);
            onBackToHomeHook();
        } else {
            List<String> naviConfirmPrompts = poiManager.getNaviConfirmPrompts(context);
            sendRecognizationMsgList(askScreenName(), naviConfirmPrompts);
            poiManager.sendCommandPromptBroadcast(context,
                    context.getString(R.string.floatingHint_two_nearbys),
                    1);
        }
    }

    @Override
    protected void handleIndex(int index) {
        DMLog.logDebug("NearbyTowPoiAskState handleIndex");
    }

    @Override
    protected String askScreenName() {
        return "navigation_two_nearby_asksequence_screen";
    }
}
