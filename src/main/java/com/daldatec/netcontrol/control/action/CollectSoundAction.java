/*
 * Builds the like or unlike sound request. The add and cancel factories fix type to 1 or 0. The
 * constructor converts uid, albumid, type, musicid and musicsrc to strings, and getActionType
 * returns TYPE_COLLECT_SOUND.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class CollectSoundAction extends ActionCallback<BaseObject> {

	/**
	 * 声音喜欢：{"uid":20,"musicid":50683523,"type":1（type 0 or 1, 喜欢与取消喜欢）,"albumid":
	 * 71776481, "musicsrc":1}
	 * 
	 */
	public CollectSoundAction(CollectSoundInformation info) {
		super(info);
		getInputActionParams().put("uid", String.valueOf(info.userId));
		// albumid is zeroed in the holder's constructor, so it goes out as "0" unless the caller
		// sets it.
		getInputActionParams().put("albumid", String.valueOf(info.albumid));
		getInputActionParams().put("type", String.valueOf(info.type));
		getInputActionParams().put("musicid", String.valueOf(info.musicid));
		getInputActionParams().put("musicsrc", String.valueOf(info.musicsrc));
	}

	@Override
	public int getActionType() {
		return ActionCallback.TYPE_COLLECT_SOUND;
	}

	public static CollectSoundInformation createCollectSoundAddInfor() {
		return new CollectSoundInformation(1);
	}
	
	public static CollectSoundInformation createCollectSoundCancelInfor() {
		return new CollectSoundInformation(0);
	}

	public static class CollectSoundInformation extends ActionInformation {
		public long musicid;
		public final int type;
		public long albumid;
		public int musicsrc;
		public long userId;

		/**
		 * Assigns type once; the explicit albumid of 0 is the same as the long default.
		 */
		public CollectSoundInformation(int mtype) {
			this.type = mtype;
			this.albumid = 0;// albumid 默认为0
		}

	}

}
