/*
 * Completes the choice between two candidate destinations. A selected POI is navigated to by its
 * address, province and city. When asking ends without a choice, it records the selection events
 * and restarts the destination prompt through a new NavigationState.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;

public class TwoPoiState extends TwoPoiAskState {

    public TwoPoiState(Handler outHandler, Context context, ProcessorHolder holder) {
        super(outHandler, context, holder);
        // Called only for its effect; the returned instance is not stored.
        NaviModule.getInstance(this.context);
    }

    @Override
    protected void launchNaviAndSpeak(PoiItem poi) {
        DMLog.logDebug("startTwoPoiNavigation");
        startNavi(poi.address, poi.province, poi.city);
    }

    @Override
    protected void onAskDone() {
        DMLog.logDebug("processReSayPositionCommand ....");
        // Logs the select-POI event plus the no-selection outcome before asking for the
        // destination again.
        UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
        UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_None);
        final TtsPrompts prompts = TtsPrompts.getInstance();
        new NavigationState(handler, context, processorHolder).startNaviByDestination(prompts.destinationPrompt(context));
    }

}
