/*
 * Sends a request to add or cancel a favorite song list and, on success, mirrors the change in the
 * caller's channel list and broadcasts the favorites intent. The request details are built in a
 * static helper because the superclass constructor needs them before any field is set. Failure
 * only logs, leaving the list untouched and sending no broadcast.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;

import com.daldatec.netcontrol.control.action.CollectMusicListAction;
import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.SongTable;

import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class FavoriteChannelAction extends CollectMusicListAction {
	private final boolean isAdd;
	private final SongTable songTable;
	private final List<Channel> channels;

	public FavoriteChannelAction(SongTable songTable, boolean add,
                                 List<Channel> channels) {
		super(buildInformation(songTable, add));
		this.isAdd = add;
		this.songTable = songTable;
		this.channels = channels;
	}

	@Override
	public void success(Object tag, BaseObject result) {
		DMLog.logDebug("success, listId:" + songTable.getListId());
		DMLog.logDebug("isAddOption:" + isAdd);
		// Removes only the first channel with the same list id; the break ends the loop right
		// after the removal, so the for-each never advances its iterator over the changed list.
		if (!isAdd) {
			for (Channel channel : channels) {
				if (channel.getListId() == songTable.getListId()) {
					channels.remove(channel);
					break;
				}
			}
		} else {
			Channel channel = new Channel();
			channel.setListId(songTable.getListId());
			channel.setListName(songTable.getListName());
			channel.setListImage(songTable.getListImage());
			channel.setListSrc(songTable.getListSrc());
			channel.setItems(songTable.getMusic());
			channels.add(channel);
		}
		// Sent after either branch, so listeners refresh on both add and remove.
		Intent all = new Intent("talletia.com.cn.driverMode.daldatec.radio.favorites");
		DMApplication.getAppContext().sendBroadcast(all);
	}

	@Override
	public void failure(Object tag, int code, String message) {
		DMLog.logDebug("failure, listId:" + songTable.getListId() + ", arg2:"
				+ message);
		DMLog.logDebug("isAddOption:" + isAdd);
	}

	private static CollectMusicListAction.CollectMusicListInformation buildInformation(
			SongTable songTable, boolean add) {
		CollectMusicListAction.CollectMusicListInformation information;
		if (add) {
			information = CollectMusicListAction.createCollectMusicListAddInfor();
		} else {
			information = CollectMusicListAction
					.createCollectMusicListCancelInfor();
		}

		// Long.parseLong throws NumberFormatException for a null or non-numeric uid, and this runs
		// inside the constructor.
		String userId = UserDataUtil.getSavedUid();
		information.userId = Long.parseLong(userId);
		information.listid = songTable.getListId();
		information.listsrc = songTable.getListSrc();
		return information;
	}
}
