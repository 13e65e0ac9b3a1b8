/*
 * Builds the delete-playlist request, sending userid as "uid" and listid, both as strings;
 * getActionType returns TYPE_USER_DELETE_MUSICLIST.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class DeleteMusicListAction extends ActionCallback<BaseObject> {

	public DeleteMusicListAction(DeleteMusicListInformation info) {
		super(info);
		// Unset ids are sent as "0".
		getInputActionParams().put("uid", String.valueOf(info.userid));
		getInputActionParams().put("listid", String.valueOf(info.listid));
	}

	@Override
	public int getActionType() {
		return ActionCallback.TYPE_USER_DELETE_MUSICLIST;
	}

	public static DeleteMusicListInformation createDeleteMusicListInfor() {
		return new DeleteMusicListInformation();
	}

	public static class DeleteMusicListInformation extends ActionInformation {
		public long listid;
		public long userid;
	}

}
