/*
 * Packs a feedback message together with client and device details into request parameters. Every
 * field is copied at construction. Only device_type is converted, to decimal text; the string
 * fields go in as they are, including any left null.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class FeedBackAction extends ActionCallback<BaseObject> {

	public FeedBackAction(FeedBackInformation information) {
		super(information);
		getInputActionParams().put("content", information.content);
		getInputActionParams().put("contactinfo", information.contactinfo);
		getInputActionParams().put("device_type", String.valueOf(information.device_type));
		getInputActionParams().put("ostype", information.ostype);
		getInputActionParams().put("osver", information.osver);
		getInputActionParams().put("macaddr", information.macaddr);
		getInputActionParams().put("fw_ver", information.fw_ver);
		getInputActionParams().put("client_ver", information.client_ver);
	}

	public static FeedBackInformation createFeedBackInformation() {
		return new FeedBackInformation();
	}

	/**
	 * Plain holder returned by createFeedBackInformation. Fill it completely before passing it to
	 * the FeedBackAction constructor.
	 */
	public static class FeedBackInformation extends ActionInformation {
		public String content;
		public String contactinfo;
		public int device_type;
		public String ostype;
		public String osver;
		public String macaddr;
		public String fw_ver;
		public String client_ver;
	}

	@Override
	public int getActionType() {
		return 72;
	}

}
