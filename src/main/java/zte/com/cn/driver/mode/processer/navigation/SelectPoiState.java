/*
 * Drives POI selection after an online search and chooses the state that follows from how many
 * results came back. No results hand a not-found prompt to a temporary NavigationState. One result
 * starts the route through a temporary TwoPoiNavigationState. Two results or more send an ask
 * prompt and switch the listener to TwoPoiNavigationState or PoiAskSequenceState. A failed lookup
 * switches to NavigationDestinationState with the current retry count.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * The state is selecting poi.
 */
public class SelectPoiState extends PoiClusterState {

    public SelectPoiState(Handler handler, Context context,
                            ProcessorHolder processorHolder) {
        super(handler, context,processorHolder);
    }

    /**
     * Not an override: NavigationDestinationState calls it directly. While in a call, any message
     * ends the selection and returns to NavigationState.
     */
    public boolean handleMessage(Message msg) {
        boolean isHandled = true;

        // An active call takes precedence over the message type: selection ends and true is
        // returned for any message.
        if (DriverModeManager.getInstance().isCalling()) {
            context.sendBroadcast(new Intent(
                    "talletia.com.cn.driverMode.SelectPoiFinished"));
            processorHolder.setListener(new NavigationState(handler, context,processorHolder));
        } else if (msg.what == 4134) {
            DMLog.logDebug("DMEvent.EVENT_SEARCH_POI_RESULT..");
            doOnlineSearchKeywordResult();
        }else{
            isHandled = false;
        }
        return isHandled;
    }

    @Override
    protected void onNoResults(String nameText) {
        super.onNoResults(nameText);
        // The spoken text is the searched name followed by the not-found string.
        NavigationState navigationState = new NavigationState(handler, context, processorHolder);
        String noAutoMappoi = nameText + context.getString(R.string.keypoiedit_noautomappoi);
        navigationState.handleDestinationText(noAutoMappoi);
    }

    @Override
    protected void handleSinglePoi(String address,String subadministrative,String locality) {
        DMLog.logDebug("processonepoi....");
        super.handleSinglePoi(address,subadministrative,locality);
        // The temporary TwoPoiNavigationState only starts the route, and the listener is not
        // switched to it.
        TwoPoiNavigationState navigationState = new TwoPoiNavigationState(handler, context, processorHolder);
        navigationState.startRoad(address,subadministrative,locality);
    }

    @Override
    protected void handleRetryCount(int count) {
        NavigationDestinationState navigationDestinationState;
        navigationDestinationState = new NavigationDestinationState(handler, context, processorHolder);
        // Passes the incremented retry count on, so the destination state
        // continues the same retry sequence.
        navigationDestinationState.setRetryCount(poiRetryCount);
        processorHolder.setListener(navigationDestinationState);
    }

    @Override
    protected void handleTwoPoiChild(List<PoiItem> poiResultsList) {
        super.handleTwoPoiChild(poiResultsList);
        // The ask prompt is sent before the listener changes, so the next answer reaches
        // TwoPoiNavigationState.
        List<String> hotWordNsList = buildAskSequenceTexts(poiResultsList);
        sendRecognizationMsgList("navigation_twopoi_asksequence_screen", hotWordNsList);
        processorHolder.setListener(new TwoPoiNavigationState(handler, context, processorHolder));
    }

    private List<String> buildAskSequenceTexts(List<PoiItem> poiCluster) {
        // The list has three entries: the query-item string, the address text for the first POI
        // only, and the road-condition item joined with the ask string.
        List<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.road_condition_query_item));

        String address = PoiSearchManager.getInstance().buildAddressTextAt( poiCluster, 0);
        list.add(address);

        String askSequence = context.getString(R.string.road_condition_item) + context.getString(R.string.tts_query_ask);
        list.add(askSequence);

        return list;
    }


    @Override
    protected void handleSomePoiChild(List<PoiItem> poiCluster) {
        DMLog.logDebug("moveToSomePoiState");
        super.handleSomePoiChild(poiCluster);
        List<String>  hotWordNsList = buildAskSequenceTexts(poiCluster);
        // The same three-entry prompt is reused for more than two results, followed by a switch to
        // PoiAskSequenceState.
        sendRecognizationMsgList("navigation_somepoi_asksequence_screen", hotWordNsList);
        processorHolder.setListener(new PoiAskSequenceState(handler, context, processorHolder));
    }
}
