/*
 * Wraps a list of POIItem entries.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class POIList extends BaseObject implements Cloneable {

	public List<POIItem> mPoiList = new ArrayList<POIItem>();

	/**
	 * A null list, which setPOIList can leave, is replaced with an empty one before it is
	 * returned.
	 */
	public List<POIItem> getPOIList() {
		if (mPoiList == null)
			mPoiList = new ArrayList<POIItem>();

		return mPoiList;
	}

	public void setPOIList(List<POIItem> poiList) {
		this.mPoiList = poiList;
	}
}
