/*
 * Builds the authorization request. The constructor sends code as "accesscode" along with uid and
 * type as strings, and getActionType returns TYPE_AUTH_XIAMI.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.ChannelList;

public abstract class AuthXiaMiAction extends ActionCallback<ChannelList> {

	public static final int TYPE_IMPORT = 1;
	
	public static final int TYPE_GET = 2;
	
	public AuthXiaMiAction(AuthXiaMiInformation info) {
		super(info);
		// code is put without conversion, so a null code is stored as a null map value.
		getInputActionParams().put("accesscode", info.code);
		getInputActionParams().put("uid", String.valueOf(info.uid));
		getInputActionParams().put("type", String.valueOf(info.type));
	}

	@Override
	public int getActionType() {
		return ActionCallback.TYPE_AUTH_XIAMI;
	}

	
	public static AuthXiaMiInformation createAuthXiaMiInformation() {
		return new AuthXiaMiInformation();
	}
	
	public static class AuthXiaMiInformation extends ActionInformation{
		
		public String code;
		public long uid;
		public int type;
		
	}

}
