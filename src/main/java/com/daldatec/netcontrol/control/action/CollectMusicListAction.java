/*
 * Builds the like or unlike playlist request. createCollectMusicListAddInfor fixes type 1 and the
 * cancel factory fixes type 0. The constructor sends uid, listid, listsrc and type as strings.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class CollectMusicListAction extends ActionCallback<BaseObject> {

	/**
	 * 歌单喜欢：{"uid":20,"listid":1136175857,"listsrc":1, type:1(type 0 or 1, 喜欢与取消喜欢)
	 * 
	 */
	public CollectMusicListAction(CollectMusicListInformation info) {
		super(info);
		getInputActionParams().put("uid", String.valueOf(info.userId));
		// An unset listid or listsrc is sent as "0".
		getInputActionParams().put("listid", String.valueOf(info.listid));
		getInputActionParams().put("listsrc", String.valueOf(info.listsrc));
		getInputActionParams().put("type", String.valueOf(info.type));
	}

	@Override
	public int getActionType() {
		return ActionCallback.TYPE_COLLECT_MUSICLIST;
	}

	public static CollectMusicListInformation createCollectMusicListAddInfor() {
		return new CollectMusicListInformation(1);
	}
	
	public static CollectMusicListInformation createCollectMusicListCancelInfor() {
		return new CollectMusicListInformation(0);
	}
	
	public static class CollectMusicListInformation extends ActionInformation {
		public long listid;
		public int listsrc;
		public long userId;
		/**
		 * Final, so a holder made for adding cannot be switched to cancelling; create a new one
		 * from the other factory instead.
		 */
		public final int type;
		public CollectMusicListInformation(int mtype) {
			this.type = mtype;
		}

	}

}
