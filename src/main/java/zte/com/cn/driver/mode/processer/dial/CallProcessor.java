/*
 * Routes dialing-mode messages to whichever state object is the current listener, starting from a
 * CallAction built in the constructor. Each state receives this processor as its holder and moves
 * the flow on by calling setListener with its successor. This override also tells
 * DriverModeManager whether the new state is a CallAction. handleText returns false; result and
 * service messages go to the listener unchanged, and its boolean is returned.
 */
package zte.com.cn.driver.mode.processer.dial;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.dial.action.CallAction;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;

public class CallProcessor extends ProcessorHolder implements MessageDispatcher {

	public CallProcessor(Handler handler, Context cx) {
		super();
		setListener(new CallAction(handler, cx, this));
	}
	
	@Override
	public void setListener(MessageDispatcher state) {
		super.setListener(state);
		// The flag is computed after super.setListener, so it describes the listener just
		// installed.
		DriverModeManager.getInstance().setHandlingCall( listener instanceof CallAction);
	}

	@Override
	public boolean handleText(String str){
		return false;
	}

	@Override
	public boolean handleResultMessage(Message msg) {
		DMLog.logDebug("msg.what=" + msg.what+"|state="+listener.getClass().getName());
		boolean res = listener.handleResultMessage(msg);
		DMLog.logDebug("ret=" + res);
		return res;
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder result) {
		boolean res = listener.handleServiceMessage(result);
		if (res) {
			DMLog.logDebug(listener.getClass().getName() + " handleMessage return true");
		}
		return res;
	}

}
