/*
 * Wraps a list of RemindMessage entries together with a mac string.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageList extends BaseObject {

	public String mac;

	public List<RemindMessage> messages = new ArrayList<RemindMessage>();

	/**
	 * Replaces a null list with an empty one, so the result can always be iterated or added to.
	 */
	public List<RemindMessage> getItems() {
		if (messages == null)
			messages = new ArrayList<RemindMessage>();
		return messages;
	}

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}
