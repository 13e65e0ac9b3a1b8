/*
 * Updates a music list's name, image and description for a user. userId goes as uid, listId as
 * tag_id and listdesc as desc, with the two ints as decimal text. All fields are read once when
 * the action is constructed.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;

public abstract class ModifyMusicListAction extends ActionCallback<BaseObject> {

	public ModifyMusicListAction(ModifyMusicListInformation inforamtion) {
		super(inforamtion);
		getInputActionParams().put("uid", String.valueOf(inforamtion.userId));
		getInputActionParams().put("tag_id", String.valueOf(inforamtion.listId));
		getInputActionParams().put("listname", inforamtion.listname);
		getInputActionParams().put("listimage", inforamtion.listimage);
		getInputActionParams().put("desc", inforamtion.listdesc);
	}
	
	public static ModifyMusicListInformation createModifyMusicListInfor(){
		return new ModifyMusicListInformation();
	}
	
	public static class ModifyMusicListInformation extends ActionInformation {
		public int userId;
		public int listId;
		public String listname;
		public String listimage;
		public String listdesc;
	}
	
	@Override
	public int getActionType() {
		return 55;
	}

}
