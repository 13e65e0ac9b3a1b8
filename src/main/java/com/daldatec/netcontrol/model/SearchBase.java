/*
 * Holds a mixed list of search results typed only as BaseObject, so readers check each entry's
 * real class before casting; toString prints just the inherited error fields.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SearchBase extends BaseObject {
	private static final long serialVersionUID = 1788177107157521825L;
	
	/**
	 * Starts empty, and setDatas swaps in the caller's list itself without copying.
	 */
	private List<BaseObject> datas = new ArrayList<BaseObject>();
	

	public List<BaseObject> getDatas() {
		return datas;
	}

	public void setDatas(List<BaseObject> datas) {
		this.datas = datas;
	}



	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSong [mErrorCode=");
		builder.append(mErrorCode);
		builder.append(", mErrorDescription=");
		builder.append(mErrorDescription);
		return builder.toString();
	}
	
	
}
