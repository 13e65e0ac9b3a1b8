/*
 * Carries an engine number and a result string, and makes them Parcelable so they can travel
 * through an Android Parcel.
 */
package com.iflytek.base.speech.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class AsrResult implements Parcelable{
	public int mEngine;
	public String mResult;
	
	public AsrResult(int engine, String result) {
		mEngine = engine;
		mResult = result;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The fields are read in the same order writeToParcel writes them, int first and then string;
	 * changing either side alone would misread the parcel.
	 */
	public AsrResult(Parcel in) {
		mEngine = in.readInt();
		mResult = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mEngine);
		dest.writeString(mResult);
	}

	/**
	 * Android's Parcelable mechanism finds this static field by name to rebuild AsrResult
	 * instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<AsrResult> CREATOR = new Parcelable.Creator<AsrResult>() {
		@Override
		public AsrResult createFromParcel(Parcel source) {
			return new AsrResult(source);
		}

		@Override
		public AsrResult[] newArray(int size) {
			return new AsrResult[size];
		}
	};

	@Override
	public String toString() {
		return "Engine=" + mEngine + " Result=" + mResult;
	}
	
	public void setEngine(int engine) {
		mEngine = engine;
	}
	
	public int getEngine() {
		return mEngine;
	}
	
	public String getResult() {
		return mResult;
	}
		
	public void setResult(String result) {
		mResult = result;
	}
}
