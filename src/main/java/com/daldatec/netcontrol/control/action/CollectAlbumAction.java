/*
 * Builds the like or unlike album request. The factory chosen fixes type to "1" for like or "0"
 * for cancel, and the constructor sends it with uid and albumid.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class CollectAlbumAction extends ActionCallback<BaseObject> {
	/**
	 * 专辑喜欢：{"uid":20,"albumid":71776480,type:1（type 0 or 1, 喜欢与取消喜欢）}
	 */
	public CollectAlbumAction(CollectAlbumInformation info) {
		super(info);
		getInputActionParams().put("uid", String.valueOf(info.userId));
		// albumid and type are already strings and are put unchanged, so a null albumid stays
		// null.
		getInputActionParams().put("albumid", info.albumid);
		getInputActionParams().put("type", info.type);
	}
	@Override
	public int getActionType() {
		return ActionCallback.TYPE_COLLECT_ALBUM;
	}

	public static CollectAlbumInformation createCollectAlbumAddInfor(){
		return new CollectAlbumInformation("1");
	}
	
	public static CollectAlbumInformation createCollectAlbumCancelInfor(){
		return new CollectAlbumInformation("0");
	}
	
	public static class CollectAlbumInformation extends ActionInformation{
		public String albumid;
		/**
		 * Final and set only through the constructor, so the factory's choice cannot be changed
		 * afterwards.
		 */
		public final String type;
		public int userId;
		public CollectAlbumInformation(String mtype) {
			type = mtype;
		}
	}

}
