/*
 * Maps each outcome of the inherited open-network step back to navigation. On failure it speaks a
 * cannot-query message and on error an empty message. On success it prompts for a query at once.
 * Every outcome makes a fresh NavigationState the listener.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.processer.BaseOpenNetworkProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class OpenNetworkState extends BaseOpenNetworkProcessor {

	public OpenNetworkState(Handler outHandler, Context context, ProcessorHolder holder) {
		super(outHandler, context, holder);
	}

	@Override
	protected void onOpenNetworkFailed() {
		DMLog.logDebug("openNetworkFail");
		sendWakeupMsg(context.getString(R.string.tts_can_not_query));
		processorHolder.setListener(new NavigationState(handler, context, processorHolder));
	}

	@Override
	protected void onOpenNetworkSucceeded() {
		// 立刻查询
		final NavigationState state = new NavigationState(handler, context, processorHolder);
		// The listener is set before prompting, so the reply to the query tips reaches the new
		// NavigationState.
		processorHolder.setListener(state);
		state.promptQueryTips();
	}

	@Override
	protected void onOpenNetworkError() {
		// The error path speaks an empty message before returning to NavigationState.
		sendWakeupMsg("");
		processorHolder.setListener(new NavigationState(handler, context, processorHolder));
	}
}
