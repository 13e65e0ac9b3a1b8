/*
 * Builds the request for action 76 from a local voice file path, a user id and a device MAC, with
 * the result typed as Remind.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.Remind;

public abstract class UploadVoiceAction extends ActionCallback<Remind> {

	public UploadVoiceAction(UploadVoiceInformation infor) {
		super(infor);
		getInputActionParams().put("voicepath", infor.voicePath);
		// Only uid is converted; voicepath and macaddr are put exactly as the caller set them.
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("macaddr", infor.mac);
	}

	@Override
	public int getActionType() {
		return 76;
	}

	public static class UploadVoiceInformation extends ActionInformation {
		public String voicePath;
		public long uid;
		public String mac;
	}

	public static UploadVoiceInformation createUploadVoiceInfor() {
		return new UploadVoiceInformation();
	}

}
