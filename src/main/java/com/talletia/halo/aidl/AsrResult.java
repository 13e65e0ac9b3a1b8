/*
 * Parcelable pair of JSON strings, one parsed and one original, passed through the AsrListener
 * result callbacks. CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.talletia.halo.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AsrResult implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AsrResult> CREATOR = new Parcelable.Creator<AsrResult>() {

        @Override
        public AsrResult createFromParcel(Parcel in) {
            return new AsrResult(in);
        }

        @Override
        public AsrResult[] newArray(int size) {
            return new AsrResult[size];
        }
    };

    public final String mParsedJsonResult;
    public final String mOrignialJsonResult;

    /**
     * Takes the original JSON first, while both Parcel methods handle the parsed string first.
     */
    public AsrResult(String orignialJson, String parsedJson) {
        mParsedJsonResult = parsedJson;
        mOrignialJsonResult = orignialJson;
    }

    /**
     * Reads in the order writeToParcel writes, parsed then original. Changing one order without
     * the other would swap the two fields.
     */
    public AsrResult(Parcel p) {
        mParsedJsonResult = p.readString();        
        mOrignialJsonResult = p.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mParsedJsonResult);
        out.writeString(mOrignialJsonResult);
    }

    @Override
    public String toString() {
        return "ParsedJSON=" + mParsedJsonResult + "ORI_JSON=" + mOrignialJsonResult;
    }
}
