package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class LyricLinkList extends BaseObject {
	/**歌词ID**/
	public String mRnNum;
	/**歌词总条数**/
	public String mTotal;
	/**关键词 **/
	public String mQuery;



	public List<LyricLink> mItems;



	/**
	 * mItems has no initial value, so addItem creates a list if setItems has not supplied one.
	 */
	public void addItem(LyricLink songDetail) {
		if (mItems == null) {
			mItems = new ArrayList<LyricLink>();
		}

		mItems.add(songDetail);
	}

	public List<LyricLink> getItems() {
		return mItems;
	}

	public void setItems(List<LyricLink> items) {
		this.mItems = items;
	}

}
