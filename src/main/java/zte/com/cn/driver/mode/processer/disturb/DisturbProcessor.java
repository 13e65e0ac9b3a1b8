/*
 * Hosts the do-not-disturb processors and relays every dispatcher call to whichever one is the
 * current listener, starting with a DisturbCmdProcessor. It also registers a broadcast receiver
 * that turns UI click intents into message 20151205 and feeds them through the same path. The
 * receiver is unregistered on message 20151128.
 */
package zte.com.cn.driver.mode.processer.disturb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;

/*
 * 驾驶勿扰模式处理器
 */

public class DisturbProcessor extends ProcessorHolder implements MessageDispatcher {
	private final Context context;
	private DisturbByUiReceiver receiver;

	@Override
	public boolean handleServiceMessage(EngineResultHolder engineResult) {
		return listener.handleServiceMessage(engineResult);
	}

	@Override
	public boolean handleText(String text) {
		return listener.handleText(text);
	}
	
	@Override
	public boolean handleResultMessage(Message msg) {
		switch (msg.what) {
		case 20151128:
			// The null check and reset make a repeated 20151128 harmless, since unregistering a
			// receiver that is no longer registered throws. The message is still passed on to the
			// listener.
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
			}
			break;
		}
		return listener.handleResultMessage(msg);
	}

	public DisturbProcessor(Handler handler, Context context) {
		this.context = context;
		this.receiver = new DisturbByUiReceiver();
		// The listener is set before the receiver is registered, so a broadcast arriving at once
		// already has a processor to reach.
		setListener(new DisturbCmdProcessor(handler, context, this));
		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("talletia.com.cn.driverMode.broadcast.DisturbCmdByUi");
		// From API 33 an export flag is passed; RECEIVER_NOT_EXPORTED accepts only broadcasts from
		// this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}

	private class DisturbByUiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			DMLog.logDebug("DisturbByUiReceiver--onReceive!!!");
			// Missing extras fall back to clickType -1, which DisturbCmdProcessor ignores, and
			// needDlg false. The message is handled directly rather than posted to a handler.
			int clickType = intent.getIntExtra("clickType", -1);
			boolean needDlg = intent.getBooleanExtra("needDlg", false);
			Message msg = Message.obtain();
			msg.what = 20151205;
			Bundle data = new Bundle();
			data.putBoolean("needDlg", needDlg);
			data.putInt("clickType", clickType);
			msg.setData(data);
			handleResultMessage(msg);
		}
	}
}
