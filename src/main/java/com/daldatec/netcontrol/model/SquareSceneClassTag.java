/*
 * Holds one tag's numeric id and name and a selected flag that starts false; toString leaves that
 * flag out.
 */
package com.daldatec.netcontrol.model;

public class SquareSceneClassTag extends BaseObject {
	
	/**tag的id*/
	public int mTagId;
	
	/**tag的名字*/
	public String mTagName;
	
	/**当前标签是否选中*/
	public boolean isSelect = false;

	@Override
	public String toString() {
		return "SquareSceneClassTag [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
				+ ", mTagId=" + mTagId + ", mTagName=" + mTagName + "]";
	}
	
}
