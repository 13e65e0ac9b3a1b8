/*
 * Rebuilds LocalMediaDetail objects from a Parcel for the CREATOR field. readDetail reads strings
 * and longs in exactly the order writeToParcel wrote them, and a mismatch would shift every later
 * field. The two Creator methods only delegate.
 */
package com.daldatec.player.model.local;

import android.os.Parcel;

class LocalMediaDetailCreator implements
		android.os.Parcelable.Creator<LocalMediaDetail> {

	@Override
	public LocalMediaDetail createFromParcel(Parcel source) {

		return readDetail(source);
	}

	@Override
	public LocalMediaDetail[] newArray(int size) {

		return createArray(size);
	}

	public LocalMediaDetail readDetail(Parcel source) {

		LocalMediaDetail detail = new LocalMediaDetail();
		detail.title = source.readString();
		detail.artist = source.readString();
		detail.album = source.readString();
		detail.path = source.readString();
		detail.duration = source.readLong();
		detail.mimeType = source.readString();
		detail.size = source.readLong();
		detail.thumbnailPath = source.readString();
		detail.resolution = source.readString();
		detail.dateAdded = source.readLong();
		detail.dateModified = source.readLong();
		return detail;
	}

	/**
	 * Returns an array of the requested length whose entries are all null.
	 */
	public LocalMediaDetail[] createArray(int size) {

		return new LocalMediaDetail[size];
	}
}
