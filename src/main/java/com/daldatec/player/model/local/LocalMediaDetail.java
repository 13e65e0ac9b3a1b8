/*
 * Carries one local media item's metadata as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and LocalMediaDetailCreator reads them back in that same order, so adding or
 * reordering a field must change both.
 */
package com.daldatec.player.model.local;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMediaDetail implements Parcelable {

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<LocalMediaDetail> CREATOR = new LocalMediaDetailCreator();

	public String title = null;
	public String artist = null;
	public String album = null;
	public String path = null;
	public long duration = 0;
	public String mimeType = null;
	/**
	 * Starts at -1 rather than 0, so a detail whose size was never set can be told apart from one
	 * of size 0.
	 */
	public long size = -1;
	public String thumbnailPath = null;
	public String resolution = null;
	public long dateAdded = 0;
	public long dateModified = 0;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(path);
		dest.writeLong(duration);
		dest.writeString(mimeType);
		dest.writeLong(size);
		dest.writeString(thumbnailPath);
		dest.writeString(resolution);
		dest.writeLong(dateAdded);
		dest.writeLong(dateModified);
	}

}
