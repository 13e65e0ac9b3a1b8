/*
 * Handles the yes/no question asked when a nearby search yields a single POI. Spoken replies are
 * reduced to their first slot and passed to the base class's handleCommand. That method calls back
 * into handleAgree, handleReject or handleIndex. Recognition errors re-ask up to a limit before
 * cancelling, and other result messages go to the base class's common handling.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class NearbyOnePoiAskState extends BasePoiState implements
        MessageDispatcher {
    /**
     * Counts recognition errors for this question; it is reset only by handleReject.
     */
    private int nearbyReplyCount = 0; // 周边收藏夹，再次收到回答异常次数，最大次数再次询问

    private final PoiSearchManager poiService = PoiSearchManager.getInstance();

    public NearbyOnePoiAskState(Handler handler, Context context,
            ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder holder) {
        // Only the first slot of the engine result is used. The method returns true, so every
        // service message is consumed here.
        String slot1 = extractFirstSlot(holder);
        DMLog.logInfo("NearbyOnePoiAskState slot1=" + slot1);
        handleCommand(slot1);
        return true;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean breakDown = true;
        if (msg.what == 4100) { // 收到回答异常
            DMLog.logInfo("DMEvent.EVENT_ASR_RESULT_ERROR, nearbyResayCount:"
                    + nearbyReplyCount);
            // Counts 0 and 1 re-ask the question and increment. When the count reaches 2, the
            // third error cancels instead.
            if (nearbyReplyCount < 2) {
                nearbyReplyCount++;
                sendRecognizationMsg(askScreenName(), TtsPrompts
                        .getInstance().tryAgainAsk(context));
            } else {
                handleCancel();
            }
        } else {
            // Non-error messages take the shared handling, and its return value is passed back.
            breakDown = super.handleCommonMessage(msg);
        }
        return breakDown;
    }

    @Override
    protected void handleAgree() {
        // Agreement navigates to the first stored result. A null POI or an empty address does
        // nothing.
        final PoiItem poiResult = poiService.getPoiResultAt(0);
        if (poiResult != null && !poiResult.address.isEmpty()) {
            startNavi(poiResult.address, poiResult.province, poiResult.city);
        }
    }

    @Override
    protected void handleReject() {
        // 取消
        nearbyReplyCount = 0;
        sendWakeupMsg(context.getString(R.string.tts_cancel_play));
        processorHolder.setListener(new NavigationState(handler, context, processorHolder));
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
    }

    @Override
    protected void handleIndex(int index) {
        // Index choices are only logged and not acted on.
        DMLog.logDebug("handleIndex");
    }

    @Override
    protected String askScreenName() {
        return "navigation_onepoi_asksequence_screen";
    }

}
