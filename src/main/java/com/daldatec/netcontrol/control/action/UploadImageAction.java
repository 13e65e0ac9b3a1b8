/*
 * Builds the request for action 75 from a local image path and a user id, with the result typed as
 * ResultStr.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.ResultStr;

public abstract class UploadImageAction extends ActionCallback<ResultStr> {

	public UploadImageAction(UploadImageInformation infor) {
		super(infor);
		getInputActionParams().put("imagepath", infor.imagePath);
		// uId is a long, so an unset one sends "0".
		getInputActionParams().put("uid", String.valueOf(infor.uId));
	}

	@Override
	public int getActionType() {
		return 75;
	}

	public static class UploadImageInformation extends ActionInformation {
		public String imagePath;
		public long uId;
	}

	public static UploadImageInformation createUploadImageInfor() {
		return new UploadImageInformation();
	}

}
