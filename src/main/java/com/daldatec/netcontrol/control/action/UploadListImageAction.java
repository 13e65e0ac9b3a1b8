/*
 * Builds the request for action 87 from a user's song list id, image, title, description and tag
 * ids, with the result typed as Channel.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.Channel;

public abstract class UploadListImageAction extends ActionCallback<Channel> {

	public UploadListImageAction(UploadListImageInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.uId));
		getInputActionParams().put("listid", String.valueOf(infor.listId));
		// Both imagepath and listimage are put as given; the constructor does not choose between
		// them or drop either one.
		getInputActionParams().put("imagepath", infor.imagePath);
		getInputActionParams().put("listimage", infor.imageUrl);
		getInputActionParams().put("listname", infor.title);
		getInputActionParams().put("desc", infor.detail);
		// tagIds is passed through as one comma-separated string, without splitting or checking.
		getInputActionParams().put("tag_ids", infor.tagIds);
}

	@Override
	public int getActionType() {
		return 87;
	}

	public static class UploadListImageInformation extends ActionInformation {
		public long uId;
		public long listId;
		public String imagePath;
		public String imageUrl;// 图片URL存在时,按照URL传递.不存在时,按照imagepath传递
		public String title; // 歌单标题
		public String detail; // 歌单内容
		public String tagIds;	//标签ID串：
								//以逗号分隔的字符串，如20,21代表随机以童声入门和清新治愈子标签进行管理。
	}

	public static UploadListImageInformation createUploadListImageInfor() {
		return new UploadListImageInformation();
	}

}
