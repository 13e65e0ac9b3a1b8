/*
 * Sends a batch of music entries for one list and user. The constructor puts uid, listid, the
 * fixed type string and the entries as a JSON array under musicinfo.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperateMusicAction extends ActionCallback<BaseObject> {

	public OperateMusicAction(OperateMusicInformation information) {
		super(information);
		getInputActionParams().put("uid", String.valueOf(information.userId));
		getInputActionParams().put("listid", String.valueOf(information.listId));
		getInputActionParams().put("type", information.type);
		getInputActionParams().put("musicinfo", convertMusicInfoListToString(information.musics));
	}

	/**
	 * The two factories fix type to "1" and "0". The field is final, so it cannot change
	 * afterwards, and both start with an empty music list.
	 */
	public static OperateMusicInformation createMusicAddInfor() {
		return new OperateMusicInformation("1");
	}

	public static OperateMusicInformation createMusicDelInfor() {
		return new OperateMusicInformation("0");
	}

	public static class OperateMusicInformation extends ActionInformation {
		public long userId;
		public long listId;
		/** 如果为1，那么为添加数据，其他则为删除数据 */
		public final String type;
		public List<Music> musics;

		public OperateMusicInformation(String type) {
			this.type = type;
			musics = new ArrayList<Music>();
		}
	}

	/**
	 * A null or empty list yields "[]". Otherwise each Music becomes an object with musicid and
	 * musicsrc, in list order, so two entries give a two-element array. putOpt leaves out null
	 * values, and a JSONException drops only that entry's object.
	 */
	public static String convertMusicInfoListToString(List<Music> musics) {
		if (null == musics || musics.size() == 0) {
			return "[]";
		}
		JSONArray jsonArray = new JSONArray();
		for (Music music : musics) {
			JSONObject object = new JSONObject();
			try {
				object.putOpt("musicid", music.mId);
				object.putOpt("musicsrc", music.mSrc);
				jsonArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	@Override
	public int getActionType() {
		return 54;
	}

}
