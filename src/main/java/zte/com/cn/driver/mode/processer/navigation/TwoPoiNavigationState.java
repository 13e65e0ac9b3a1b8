/*
 * Resolves the user's choice among shown POIs into a route by filling in the hooks of
 * TwoPoiAskState. A chosen item or valid page index starts the route with its address, province
 * and city. An index with no POI asks again. Finishing the question or a replay request hands the
 * road-condition prompt to a temporary NavigationState, and a retry switches to
 * NavigationDestinationState with the retry count.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * The state of two POI's navigation.
 */
public class TwoPoiNavigationState extends TwoPoiAskState {

    public TwoPoiNavigationState(Handler handler,
                                 Context context, ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    @Override
    protected void launchNaviAndSpeak(PoiItem item) {
        DMLog.logDebug("startTwoPoiNavigation");
        // The item's province and city are passed along with the address.
        startRoad(item.address,item.province,item.city);
    }

    @Override
    protected void onAskDone() {
        DMLog.logDebug("processReSayPositionCommand ....");
        // The listener is not changed here, and the temporary NavigationState only receives the
        // prompt.
        NavigationState navigationState = new NavigationState(handler, context, processorHolder);
        String roadConditionPrompt =  TtsPrompts.getInstance()
                .roadConditionPrompt(context);
        navigationState.handleDestinationText(roadConditionPrompt);
    }

    @Override
    protected void enterRetryState() {
        NavigationDestinationState navigationDestinationState = new NavigationDestinationState(handler, context,processorHolder);
        // Carries poiRetryCount over, so the retry count continues in the new destination state.
        navigationDestinationState.setRetryCount(poiRetryCount);
        processorHolder.setListener(navigationDestinationState);
    }

    @Override
    protected void navigateToPoiIndex(int index,String text) {
        DMLog.logDebug("index = " + index);
        // The index is resolved against the current page of the shared POI manager.
        PoiItem curShowPoi = poiManager.getPoiResultAtPageIndex(index);
        if (null == curShowPoi) {
            // no POI at this index: ask which one again
            retryVoiceCommand(text, TtsPrompts.getInstance().whichOneAsk(context));

            return;
        }
        startRoad(curShowPoi.address,curShowPoi.province,curShowPoi.city);
    }
    @Override
    protected void replayPosition(String text) {
        DMLog.logDebug("processReSayPositionCommand ....");
        // Same prompt handling as onAskDone, and the text argument is not used.
        NavigationState navigationState = new NavigationState(handler, context, processorHolder);
        String roadConditionPrompt =  TtsPrompts.getInstance()
                .roadConditionPrompt(context);
        navigationState.handleDestinationText(roadConditionPrompt);
    }


}
