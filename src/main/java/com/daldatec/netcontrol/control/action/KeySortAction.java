/*
 * Sends a new order for the channels on one device key. The request carries macaddress, keyindex
 * and a comma-separated songlistids string built from the channel list in list order.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Channel;

import java.util.ArrayList;
import java.util.List;

public abstract class KeySortAction extends ActionCallback<BaseObject> {

	public KeySortAction(KeySortInformation information) {
		super(information);
		getInputActionParams().put("macaddress", information.macaddress);
		getInputActionParams().put("keyindex", String.valueOf(information.keyindex));
		getInputActionParams().put("songlistids", convertChannelInfoListToString(information.channels));
	}

	public static KeySortInformation createSortChannelInfor() {
		return new KeySortInformation();
	}

	public static class KeySortInformation extends ActionInformation {
		public String macaddress;
		public int keyindex;
		public List<Channel> channels;

		private KeySortInformation() {
			this.channels = new ArrayList<Channel>();
		}
	}

	/**
	 * Each channel becomes src:id followed by a comma, and the last comma is then removed.
	 * Channels (1,42) and (2,7) give "1:42,2:7", and an empty list gives "". The list must not be
	 * null; the private constructor starts it empty.
	 */
	public static String convertChannelInfoListToString(List<Channel> channels) {
		StringBuffer sb = new StringBuffer();
		for (Channel channel : channels) {
			sb.append(channel.mListSrc).append(":").append(channel.mListId).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	@Override
	public int getActionType() {
		return 86;
	}

}
