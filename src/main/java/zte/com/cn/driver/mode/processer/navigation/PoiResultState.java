/*
 * Handles the outcome of an online POI search and moves the driver to the next step: no result, a
 * single place, two places or several. Text and engine results are refused here, so handler
 * messages drive it. The overridden hooks come from PoiClusterState, and its
 * doOnlineSearchKeywordResult is started from here. In the hooks for one, two or several places,
 * the superclass version runs first; then a prompt is spoken or navigation starts, and for two or
 * more places a selection state is installed to take the reply.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class PoiResultState extends PoiClusterState implements MessageDispatcher {

	public PoiResultState(Handler handler, Context context, ProcessorHolder processorHolder) {
		super(handler, context, processorHolder);
	}

	@Override
	public boolean handleText(String text) {
		// Returns false, so spoken text is reported as not handled by this state.
		DMLog.logDebug("NavigationProcessPoiResultState handleBargeInResult return false");
		return false;
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder engineResult) {
		DMLog.logDebug("NavigationProcessPoiResultState handleAsrResult return false");
		return false;
	}
	

	// ////////////////////////////////////////////////////
	@Override
	public boolean handleResultMessage(Message msg) {
		// While in a call, selection is abandoned: the finished broadcast goes out and control
		// goes back to the navigation state.
		if (DriverModeManager.getInstance().isCalling()) {
			context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SelectPoiFinished"));
			processorHolder.setListener(new NavigationState(handler, context, processorHolder));
		} else if (msg.what == 4134) {
			DMLog.logDebug("DMEvent.EVENT_SEARCH_POI_RESULT..");
			doOnlineSearchKeywordResult();
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void onNoResults(String addressName) {
		// The address is spoken followed by the no-match notice, through a fresh NavigationState.
		super.onNoResults(addressName);
		List<String> promptList = new ArrayList<String>();
		promptList.add(addressName);
		promptList.add(context.getString(R.string.keypoiedit_noautomappoi));
		new NavigationState(handler, context, processorHolder).startNaviByTtsList(promptList);
	}

	@Override
	protected void handleRetryCount(int count) {
		// The count is passed as the retry count of the destination state.
		NavigationDestinationState2 destinationState = new NavigationDestinationState2(handler, context,
				processorHolder);
		destinationState.setRetryCount(count);
		processorHolder.setListener(destinationState);
	}

	@Override
	protected void handleSinglePoi(String address, String province, String city) {
		// A single result skips the question: SomePoiAskState is only used to run startNavi and is
		// not installed as the listener.
		super.handleSinglePoi(address, province, city);
		SomePoiAskState somePoiAskState = new SomePoiAskState(handler, context, processorHolder);
		somePoiAskState.startNavi(address, province, city);
	}

	@Override
	protected void handleTwoPoiChild(List<PoiItem> subList) {
		super.handleTwoPoiChild(subList);
		// Two results: the first entry is read out with a question, and TwoPoiState takes the
		// reply.
		sendRecognizationMsgList("navigation_twopoi_asksequence_screen",
				buildSelectionPrompts(subList));
		processorHolder.setListener(new TwoPoiState(handler, context, processorHolder));
	}

	@Override
	protected void handleSomePoiChild(List<PoiItem> subList) {
		DMLog.logDebug("moveToSomePoiState .....");
		super.handleSomePoiChild(subList);
		// Several results: the same single-entry question is asked, and SomePoiAskState takes the
		// reply.
		sendRecognizationMsgList("navigation_somepoi_asksequence_screen",
				buildSelectionPrompts(subList));
		processorHolder.setListener(new SomePoiAskState(handler, context, processorHolder));
	}

	private List<String> buildSelectionPrompts(List<PoiItem> list) {
		// Builds three prompt parts: the pre-add phrase, the text for entry 0 of the list, and the
		// question. Only the first entry is read even when the list holds more.
		List<String> promptList = new ArrayList<String>();
		promptList.add(context.getString(R.string.tts_navi_pre_add));
		
		String s = poiManager.buildAddressTextAt(list, 0);
		
		promptList.add(s);
		promptList.add(context.getString(R.string.tts_query_ask));
		return promptList;
	}

}
