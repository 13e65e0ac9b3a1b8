/*
 * Assigns several channels to one device key in a single request. The constructor sends macaddr,
 * keyindex and the fixed type. It also turns the channel list into a JSON array under songlist_str
 * via convertChannelInfoListToString.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.DeviceKeyMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class KeyMultiBindAction extends ActionCallback<DeviceKeyMap> {

	public KeyMultiBindAction(KeyMultiBindInformation inforamtion) {
		super(inforamtion);
		getInputActionParams().put("macaddr", inforamtion.macaddress);
		getInputActionParams().put("keyindex",String.valueOf(inforamtion.keyindex));
		getInputActionParams().put("type", String.valueOf(inforamtion.type));
		getInputActionParams().put("songlist_str", convertChannelInfoListToString(inforamtion.channels));
	}
	
	/**
	 * Information objects come only from these factories: type 1 here, type 0 from
	 * createKeyMultideBindInfor. Both start with an empty channel list, never null.
	 */
	public static KeyMultiBindInformation createKeyMultiBindInfor(){
		return new KeyMultiBindInformation(1);
	}
	
	public static KeyMultiBindInformation createKeyMultideBindInfor(){
		return new KeyMultiBindInformation(0);
	}
	
	public static class KeyMultiBindInformation extends ActionInformation {
		public String macaddress;
		public int keyindex;
		public long listid;
		public int listsrc;
		public final int type;
		public List<Channel> channels;
		private KeyMultiBindInformation(int type){
			this.type = type;
			this.channels = new ArrayList<Channel>();
		}
	}
	
	/**
	 * A null or empty list gives "[]". Otherwise each channel becomes {"listsrc":...,"listid":...}
	 * in list order, so two channels give a two-element array. putOpt leaves out null values, and
	 * a JSONException drops only that channel's object.
	 */
	public static String convertChannelInfoListToString(List<Channel> channels) {
		if (null == channels || channels.size() == 0) {
			return "[]";
		}
		JSONArray jsonArray = new JSONArray();
		for (Channel channel : channels) {
			JSONObject object = new JSONObject();
			try {
				object.putOpt("listsrc", channel.mListSrc);
				object.putOpt("listid", channel.mListId);
				jsonArray.put(object);
				} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}
	
	@Override
	public int getActionType() {
		return 61;
	}

}
