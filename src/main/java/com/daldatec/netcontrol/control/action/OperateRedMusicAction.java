/*
 * Builds the request for action 59 from a user id, a type and a music list. Callers take an
 * information object from the add factory (type "1") or the delete factory (type "0"), fill it,
 * and pass it to a concrete subclass. That subclass's constructor copies each field into the input
 * parameters and sends the list as a JSON array string.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperateRedMusicAction extends ActionCallback<BaseObject> {

	public OperateRedMusicAction(OperateRedMusicInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("type", infor.type);
		getInputActionParams().put("musicinfo",
				convertMusicInfoListToString(infor.musics));
	}

	@Override
	public int getActionType() {
		return 59;
	}

	public static class OperateRedMusicInformation extends ActionInformation {
		public long userId;
		public final String type;
		public List<Music> musics;

		public OperateRedMusicInformation(String type) {
			this.type = type;
			// musics starts as an empty list, so a caller that adds nothing sends "[]".
			musics = new ArrayList<Music>();
		}
	}

	public static OperateRedMusicInformation createMusicAddInfor() {
		return new OperateRedMusicInformation("1");
	}

	public static OperateRedMusicInformation createMusicDelInfor() {
		return new OperateRedMusicInformation("0");
	}

	public static String convertMusicInfoListToString(List<Music> musics) {
		// Null and empty lists both give the literal "[]".
		if (musics == null || musics.size() == 0) {
			return "[]";
		}
		JSONArray array = new JSONArray();
		for (Music info : musics) {
			JSONObject ob = new JSONObject();
			try {
				// albumid carries mAlbumId only when mSrc is 5; for example, mSrc 3 sends albumid
				// 0 whatever mAlbumId holds.
				if (info.mSrc == 5) {
					ob.putOpt("albumid", info.mAlbumId);

				} else {
					ob.putOpt("albumid", 0);
				}
				ob.putOpt("musicid", info.mId);
				ob.putOpt("musicsrc", info.mSrc);
				array.put(ob);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}
}
