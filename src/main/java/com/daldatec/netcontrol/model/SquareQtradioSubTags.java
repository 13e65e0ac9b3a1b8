/*
 * Holds a response's return code and message with a list of SquareQtradioTag entries that
 * addSquareQtradioTag creates on its first call. mTagLists therefore stays null until a tag is
 * added, and until then toString leaves the tag section out.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareQtradioSubTags extends BaseObject {
	
	public String mRetcode = null;
	
	public String mRetmsg = null;
	
	public List<SquareQtradioTag> mTagLists = null;

	public void addSquareQtradioTag(SquareQtradioTag tag){
		if(mTagLists == null){
			mTagLists = new ArrayList<SquareQtradioTag>();
		}
		mTagLists.add(tag);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SquareNewSongs [mErrorCode=").append(mErrorCode).append(", mErrorDescription=")
				.append(mErrorDescription);
		sb.append(", retcode="+mRetcode+", retmsg="+mRetmsg);
		if (mTagLists != null) {
			sb.append(", mTagLists={");
			for (SquareQtradioTag qt : mTagLists) {
				sb.append(qt.toString());
			}
			sb.append("},");
		}
		return sb.toString();
	}

}
