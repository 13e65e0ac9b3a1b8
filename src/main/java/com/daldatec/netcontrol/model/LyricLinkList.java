package com.daldatec.netcontrol.model;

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
	 * mItems has no initial value, so addItem throws until setItems has supplied a list.
	 */
	public void addItem(LyricLink songDetail) {

		mItems.add(songDetail);
	}

	public List<LyricLink> getItems() {
		return mItems;
	}

	public void setItems(List<LyricLink> items) {
		this.mItems = items;
	}

}
