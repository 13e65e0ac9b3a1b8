/*
 * Serializes a slot list into {"items":[{"rawtext","confidence","slots":[...]}]}, which always
 * holds exactly one item. rawtext joins each slot's first word with no separator, so first words
 * "打开" and "音乐" give "打开音乐". Each slot entry carries its name, its slotId under the key
 * slot_confidence, and its word and id arrays when they are non-null.
 */
package com.iflytek.yd.speech.aitalk.impl;

import com.iflytek.yd.speech.aitalk.entity.AitalkSlot;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * AitalkSlot 信息的JSON表示形式类
 */
public class AitalkSlotJson {

	/**
	 * 获得JSON形式的识别结果字符串
	 * @param slots 识别结果语义
	 * @param cm 识别可信度 
	 * @return json形式的识别结果字符串
	 * @throws JSONException 
	 */
	public static String buildResultJson(List<AitalkSlot> slots,int cm) throws JSONException {

			JSONObject jsonUnderstand = new JSONObject();
			JSONArray itemsArray = new JSONArray();
		
			// A single item is built however many slots are passed.
			JSONObject jsonItem = new JSONObject();  // 只接受一条结果
			
			JSONArray semanticsArray = new JSONArray();
			String rawTxt = "";
			for (AitalkSlot slot :slots) {
				rawTxt += slot.words[0];
				JSONObject jsonSemantic = new JSONObject();
				
				jsonSemantic.put("slot_name", slot.name);
				jsonSemantic.put("slot_confidence", slot.slotId);

				if (slot.words != null) {
					JSONArray valueArray = new JSONArray();
					for (String word : slot.words) {
						valueArray.put(word);
					}
					jsonSemantic.put("slot_value", valueArray);
				}
					
				if (slot.ids != null) {
					JSONArray itemArray = new JSONArray();
					for (int id : slot.ids) {
						itemArray.put(id);
					}
					jsonSemantic.put("slot_id", itemArray);
				}
				semanticsArray.put(jsonSemantic);
			}
			jsonItem.put("rawtext", rawTxt);
			// The result-level confidence goes here, separate from each slot's value.
			jsonItem.put("confidence", cm);
			jsonItem.put("slots", semanticsArray);
			itemsArray.put(jsonItem);
			jsonUnderstand.put("items", itemsArray);
	
		return jsonUnderstand.toString();
	}
	

}
