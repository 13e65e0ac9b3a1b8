/*
 * Declares three dispatch entry points, for typed text, result Messages and engine result holders,
 * each returning a boolean.
 */
package zte.com.cn.driver.mode.dispatch;

import android.os.Message;

import zte.com.cn.driver.mode.service.EngineResultHolder;

public interface MessageDispatcher {
	public boolean handleText(String textInput);

	public boolean handleResultMessage(Message rsltMessage);

	public boolean handleServiceMessage(EngineResultHolder msgResult);
	
}
