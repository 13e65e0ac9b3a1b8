/*
 * Sends a user's channel list as one string, listids_str, in the order the list holds it, together
 * with uid.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Channel;

import java.util.ArrayList;
import java.util.List;

public abstract class OperateChannelAction extends ActionCallback<BaseObject> {

	public OperateChannelAction(OperateChannelInformation information) {
		super(information);
		getInputActionParams().put("uid", String.valueOf(information.userId));
		getInputActionParams().put("listids_str", convertChannelInfoListToString(information.channels));
	}

	public static OperateChannelInformation createChannelSortInfor() {
		return new OperateChannelInformation();
	}

	/**
	 * 频道的重新排序
	 * 
	 */
	public static class OperateChannelInformation extends ActionInformation {
		public long userId;
		public List<Channel> channels;

		public OperateChannelInformation() {
			this.channels = new ArrayList<Channel>();
		}
	}

	/**
	 * Joins src_id pairs with commas and strips the trailing comma. Channels (1,42) and (2,7) give
	 * "1_42,2_7", and an empty list gives "". The list must be non-null; the
	 * OperateChannelInformation constructor starts it empty.
	 */
	public static String convertChannelInfoListToString(List<Channel> channels) {
		StringBuffer sb = new StringBuffer();
		for (Channel channel : channels) {
			sb.append(channel.mListSrc).append("_").append(channel.mListId).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	@Override
	public int getActionType() {
		return 84;
	}

}
