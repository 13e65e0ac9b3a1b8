/*
 * Builds the clear-favourites request. One of three factories sets type to "1", "2" or "3", which
 * the constructor comment maps to sound, album and broadcast, and the constructor sends it with
 * uid.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class CollectClearAction extends ActionCallback<BaseObject> {
	/**
	 * type 1 清空声音， 2 清空专辑， 3 清空电台
	 */
	public CollectClearAction(CollectClearInformation info) {
		super(info);
		getInputActionParams().put("uid", String.valueOf(info.userId));
		// Reads the nested class's private type field, which Java allows from the enclosing class.
		getInputActionParams().put("type", info.type);
	}
	@Override
	public int getActionType() {
		return ActionCallback.TYPE_COLLECT_CLEAR;
	}

	public static CollectClearInformation createClearSoundInfor(){
		return new CollectClearInformation("1");
	}
	
	public static CollectClearInformation createClearAlbumInfor(){
		return new CollectClearInformation("2");
	}
	
	
	public static CollectClearInformation createClearBroadcastInfor(){
		return new CollectClearInformation("3");
	}
	
	
	public static class CollectClearInformation extends ActionInformation{
		
		/**
		 * Private with no setter, so the value given at construction stays fixed.
		 */
		private String type;
		public long userId;
		
		public CollectClearInformation(String mType) {
			type = mType;
		}
	}

}
