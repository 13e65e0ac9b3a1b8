/*
 * Builds the delete-channels request. The constructor sends uid and, under "songlist_str", JSON
 * array text that convertChannelInfoListToString builds from the holder's channel list.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Channel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeleteChannelAction extends ActionCallback<BaseObject> {

	public DeleteChannelAction(DeleteChannelInformation info) {
		super(info);
		getInputActionParams().put("uid", String.valueOf(info.userId));
		getInputActionParams().put("songlist_str",
				convertChannelInfoListToString(info.channels));
	}

	@Override
	public int getActionType() {
		return ActionCallback.TYPE_USER_CHANNEL_DELETE;
	}

	public static DeleteChannelInformation createDeleteChannelInfor() {
		return new DeleteChannelInformation();
	}

	public static class DeleteChannelInformation extends ActionInformation {
		public long userId;
		/**
		 * Starts empty, so a holder left unfilled sends "[]".
		 */
		public List<Channel> channels = new ArrayList<Channel>();
	}

	/**
	 * Returns "[]" for null or empty input. Otherwise each channel becomes one object with
	 * listtype, listsrc and listid; for example, two channels give a two-element array.
	 */
	public static String convertChannelInfoListToString(List<Channel> channels) {
		if (channels == null || channels.size() == 0) {
			return "[]";
		}
		JSONArray jsonArray = new JSONArray();
		for (Channel channelInfo : channels) {
			JSONObject jsonObj = new JSONObject();
			try {
				// putOpt skips a null value, so a channel with a null field produces an object
				// without that key.
				jsonObj.putOpt("listtype", channelInfo.mListType);
				jsonObj.putOpt("listsrc", channelInfo.mListSrc);
				jsonObj.putOpt("listid", channelInfo.mListId);
				jsonArray.put(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

}
