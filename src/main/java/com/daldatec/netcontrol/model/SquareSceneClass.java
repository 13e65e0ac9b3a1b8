/*
 * Wraps a response's return code and message with a list of tag categories (SquareSceneClassInfo),
 * created on the first addSquareClassinfo call.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 包容所有的标签分类
 * 
 */
public class SquareSceneClass extends BaseObject {

	public String mRetcode = null;

	public String mRetmsg = null;
	
	public List<SquareSceneClassInfo> mClassinfo = null;
	
	public void addSquareClassinfo(SquareSceneClassInfo info){
		if(mClassinfo == null){
			mClassinfo = new ArrayList<SquareSceneClassInfo>();
		}
		mClassinfo.add(info);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SquareSceneClass [mErrorCode=").append(mErrorCode).append(", mErrorDescription=")
				.append(mErrorDescription);
		sb.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
		// The category section is left out while the list is null; otherwise each entry's toString
		// is appended back to back inside braces.
		if (mClassinfo != null) {
			sb.append(", mClassinfo={");
			for (SquareSceneClassInfo qt : mClassinfo) {
				sb.append(qt.toString());
			}
			sb.append("},");
		}
		return sb.toString();
	}
}
