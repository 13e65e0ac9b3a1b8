/*
 * Builds the request for action 69 from a router MAC, the current key index and a tag list, with
 * the result typed as Tag. The list is sent in cids as a JSON array string. The information object
 * has no constructor logic, so tags stays null until set, and a null list sends "[]".
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.Tag;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperateTagAction extends ActionCallback<Tag> {

	public OperateTagAction(OperateTagInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.macAdd);
		getInputActionParams().put("keyindex", String.valueOf(infor.index));
		getInputActionParams().put("cids", convertTagInfoListToString(infor.tags));
	}

	@Override
	public int getActionType() {
		return 69;
	}
	
	
	public static class OperateTagInformation extends ActionInformation {
		public String macAdd; // 路由器的mac地址
		public int index; // 当前输入数字键
		public List<Tag> tags;
	}
	
	public static OperateTagInformation createOperateTagInformation() {
		return new OperateTagInformation();
	}
	
	public static String convertTagInfoListToString(List<Tag> tags) {
		if (tags == null || tags.size() == 0) {
			return "[]";
		}
		JSONArray array = new JSONArray();
		for (Tag info : tags) {
			JSONObject ob = new JSONObject();
			try {
				// putOpt skips a null value, so a tag without a name yields an object with no
				// cname key.
				ob.putOpt("cid", info.tagId);
				ob.putOpt("cname", info.tagName);
				ob.putOpt("type", info.tagType);
				array.put(ob);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}

}
