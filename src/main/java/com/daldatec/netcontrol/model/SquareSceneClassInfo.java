/*
 * Describes one tag category by id and name, with its tags and an expanded flag that starts false;
 * the tag list is created on the first addSquareClassTag call. toString prints mTags through
 * List's toString, so it shows null before any tag is added.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareSceneClassInfo extends BaseObject {
	
	/**标签分类的id*/
	public String mCatid;
	
	/**标签分类的名字 */
	public String mCatname;
	
	/**标签信息*/
	public   List<SquareSceneClassTag> mTags;
	
	/**标签是否展开*/
	public boolean isSpread = false;
	
	public void addSquareClassTag(SquareSceneClassTag tag){
		if(mTags == null){
			mTags = new ArrayList<SquareSceneClassTag>();
		}
		mTags.add(tag);
	}

	@Override
	public String toString() {
		return "SquareSceneClassInfo [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
				+ ", mTagId=" + mCatid + ", mTagName=" + mCatname + ", mTags=" + mTags + "]";
	}
	
}
