/*
 * Stand-in for the TTS adapter's error record (vendor class, not in the tree): an error code and
 * message, parcelable.
 */
package com.iflytek.base.speech.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class Error implements Parcelable {
	public String code;
	public String msg;

	public Error() {}

	Error(Parcel in) {
		code = in.readString();
		msg = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(msg);
	}

	public static final Creator<Error> CREATOR = new Creator<Error>() {
		@Override
		public Error createFromParcel(Parcel in) { return new Error(in); }

		@Override
		public Error[] newArray(int size) { return new Error[size]; }
	};
}
