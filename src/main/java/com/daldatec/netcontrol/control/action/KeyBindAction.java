/*
 * Sends a key-to-list assignment for one device key, with the callback typed to DeviceKeyMap. All
 * five fields, including the fixed type, are sent; the number fields become decimal text.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.DeviceKeyMap;

public abstract class KeyBindAction extends ActionCallback<DeviceKeyMap> {

	public KeyBindAction(KeyBindInformation inforamtion) {
		super(inforamtion);
		getInputActionParams().put("macaddr", inforamtion.macaddress);
		getInputActionParams().put("keyindex",String.valueOf(inforamtion.keyindex));
		getInputActionParams().put("listid", String.valueOf(inforamtion.listid));
		getInputActionParams().put("listsrc", String.valueOf(inforamtion.listsrc));
		getInputActionParams().put("type", String.valueOf(inforamtion.type));
	}
	
	/**
	 * type is final and the constructor is private, so these two factories are the only way to get
	 * an information object. This one fixes type 1; createKeydeBindInfor fixes type 0.
	 */
	public static KeyBindInformation createKeyBindInfor(){
		return new KeyBindInformation(1);
	}
	
	public static KeyBindInformation createKeydeBindInfor(){
		return new KeyBindInformation(0);
	}
	
	public static class KeyBindInformation extends ActionInformation {
		public String macaddress;
		public int keyindex;
		public long listid;
		public int listsrc;
		public final int type;
		private KeyBindInformation(int type){
			this.type = type;
		}
	}
	
	@Override
	public int getActionType() {
		return 60;
	}

}
