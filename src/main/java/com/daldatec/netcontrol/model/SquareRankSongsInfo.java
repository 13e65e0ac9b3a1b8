/*
 * Holds a ranking name and its music items, with the list made on the first addSquareMusicItem
 * call. toString prints mMusics through List's own toString, so it shows null before any add.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场歌曲排行
 */
public class SquareRankSongsInfo extends BaseObject {

	public String mRankname;

	public List<SquareMusicItem> mMusics;

	public void addSquareMusicItem(SquareMusicItem item) {
		if (mMusics == null) {
			mMusics = new ArrayList<SquareMusicItem>();
		}
		mMusics.add(item);
	}

	@Override
	public String toString() {
		return "SquareRankSongsInfo [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
				+ ", mRankname=" + mRankname + ", mMusics=" + mMusics + "]";
	}
	
}
