/*
 * Turns a response's "data" array into the messages of a MessageList, parsing each element with
 * RemindMessageParser; without "data" the field is left as constructed.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.MessageList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageListParser extends JsonParser {

	public MessageListParser() {
		super();
	}

	@Override
	public final MessageList parseObject(JSONObject object) {
		MessageList messageList = new MessageList();
		if (object.has("data")) {
			JSONArray jsonArray = object.optJSONArray("data");
			messageList.messages = JsonArrayParser.parseArray(jsonArray, new RemindMessageParser());
		}
		

		return messageList;
	}

}
