/*
 * Builds a RemindMessage from a message object, first unwrapping a nested "data" object when
 * present. Sender details come from "info" and are copied only when "is_device" is 0.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.RemindMessage;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemindMessageParser extends JsonParser {

	public RemindMessageParser() {
		super();
	}

	@Override
	public final RemindMessage parseObject(JSONObject object) {
		RemindMessage remindMessage = new RemindMessage();
		try {
			if(object.has("data")){
			    object = object.getJSONObject("data");
			}
			remindMessage.voiceurl = object.optString("full_url");
			remindMessage.mac = object.optString("macaddr", "").toLowerCase();
			remindMessage.messageId = object.optLong("id");
			remindMessage.duration = object.optInt("duration");
			remindMessage.trigger_action = object.optInt("trigger_action");
			remindMessage.vtype = object.optInt("type");
            // Any nonzero is_device marks a device sender, so 2 counts the same as 1.
            boolean isDevice = object.optInt("is_device")!=0;
            remindMessage.date = object.optString("date");
            remindMessage.isDevice = isDevice;
            // getJSONObject throws when "info" is missing or not an object; the catch prints it
            // and returns the message with the fields up to isDevice set but no sender details.
            JSONObject userObject = object.getJSONObject("info");
            if(!isDevice){
                remindMessage.avatar = userObject.optString("avatar");
                remindMessage.uid = userObject.optLong("uid");
                remindMessage.nickname = userObject.optString("nickname");
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return remindMessage;
	}


}
