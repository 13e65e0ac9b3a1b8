/*
 * Builds a SquareCategory from an entry with two parts: the category's own fields inside a nested
 * "category" object, and its song tables in a "lists" array beside it. The category's stype is
 * read first and then passed into the SongTableParser constructor used for that category's tables.
 * buildCategory repeats these steps statically.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 歌单分类解析类</br>
 *
 */
public final class SquareCategoryParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		// Category fields come from the inner object while "lists" is read from the outer jsonObj,
		// as in {"category":{"stype":2},"lists":[...]}.
		JSONObject jsonObject = jsonObj.optJSONObject("category");
		SquareCategory squareCategory = new SquareCategory();

		squareCategory.mCategoryid = jsonObject.optString("categoryid");
		squareCategory.mCategoryname = jsonObject.optString("categoryname");
		squareCategory.mDate = jsonObject.optString("date");
		squareCategory.mImageurl = jsonObject.optString("imageurl");
		// This must be set before the lists are parsed, because its value is handed to
		// SongTableParser below.
		squareCategory.mStype = jsonObject.optInt("stype");
		// mTagId and mTagName take the same values as mCategoryid and mCategoryname.
		squareCategory.mTagId = jsonObject.optString("categoryid");
		squareCategory.mTagName = jsonObject.optString("categoryname");

		if (jsonObj.has("lists")) {
			JSONArray array = jsonObj.optJSONArray("lists");
			squareCategory.mSongTableList =
					JsonArrayParser.parseArray(array, new SongTableParser(squareCategory.mStype));
		}

		return squareCategory;
	}

	private static SquareCategory buildCategory(JSONObject jsonObj) {

		JSONObject jsonObject = jsonObj.optJSONObject("category");
		SquareCategory squareCategory = new SquareCategory();

		squareCategory.mCategoryid = jsonObject.optString("categoryid");
		squareCategory.mCategoryname = jsonObject.optString("categoryname");
		squareCategory.mDate = jsonObject.optString("date");
		squareCategory.mImageurl = jsonObject.optString("imageurl");
		squareCategory.mStype = jsonObject.optInt("stype");
		squareCategory.mTagId = jsonObject.optString("categoryid");
		squareCategory.mTagName = jsonObject.optString("categoryname");

		if (jsonObj.has("lists")) {
			JSONArray array = jsonObj.optJSONArray("lists");
			squareCategory.mSongTableList =
					JsonArrayParser.parseArray(array, new SongTableParser(squareCategory.mStype));
		}

		return squareCategory;
	}	

}
