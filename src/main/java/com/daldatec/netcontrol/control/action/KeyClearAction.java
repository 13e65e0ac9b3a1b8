/*
 * Sends a device MAC and a key index as macaddr and keyindex, read from KeyClearInformation when
 * the action is built. keyindex is converted to decimal text.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class KeyClearAction extends ActionCallback<BaseObject> {

	public KeyClearAction(KeyClearInformation inforamtion) {
		super(inforamtion);
		getInputActionParams().put("macaddr", inforamtion.macaddress);
		getInputActionParams().put("keyindex", String.valueOf(inforamtion.keyindex));
	}
	
	public static KeyClearInformation createKeyClearInfor(){
		return new KeyClearInformation();
	}
	public static class KeyClearInformation extends ActionInformation {
		public int keyindex;
		public String macaddress;
	}
	
	@Override
	public int getActionType() {
		return 65;
	}

}
