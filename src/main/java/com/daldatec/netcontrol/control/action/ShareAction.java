/*
 * Builds the request for action 73 to share an item. One of four factories fixes the type string:
 * "1" music list, "2" music, "3" album, "4" sound, going by their names. The caller fills the ids,
 * and the constructor writes them as parameters.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class ShareAction extends ActionCallback<BaseObject> {

	public ShareAction(ShareInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("sourceid", String.valueOf(infor.sourceId));
		// The srouce field goes out under the key listsrc, as a decimal string.
		getInputActionParams().put("listsrc", String.valueOf(infor.srouce));
		getInputActionParams().put("type", infor.type);
	}

	@Override
	public int getActionType() {
		return 73;
	}

	public static class ShareInformation extends ActionInformation {
		public long userId;
		public int sourceId;
		public int srouce;
		public final String type;

		public ShareInformation(String type) {
			this.type = type;
		}
	}

	public static ShareInformation createShareMusicListInfor() {
		return new ShareInformation("1");
	}

	public static ShareInformation createShareMusicInfor() {
		return new ShareInformation("2");
	}

	public static ShareInformation createShareAlbumInfor() {
		return new ShareInformation("3");
	}

	public static ShareInformation createShareSoundInfor() {
		return new ShareInformation("4");
	}

}
