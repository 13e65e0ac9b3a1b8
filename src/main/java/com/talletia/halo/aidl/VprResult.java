/*
 * Holds a recognition or verification result as two strings so it can travel inside a Parcel in
 * the listener's onResult call.
 */
package com.talletia.halo.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class VprResult implements Parcelable {
    public static final Parcelable.Creator<VprResult> CREATOR = new Parcelable.Creator<VprResult>() {
        @Override
        public VprResult createFromParcel(Parcel data) {
            return new VprResult(data);
        }

        @Override
        public VprResult[] newArray(int size) {
            return new VprResult[size];
        }
    };
    public final String mParsedJsonResult;
    public final String mOrignialJsonResult;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Takes the original string first and the parsed one second, the reverse of the order the
     * fields are parcelled.
     */
    public VprResult(String strOri, String strParsed) {
        mParsedJsonResult = strParsed;
        mOrignialJsonResult = strOri;
    }

    public VprResult(Parcel data) {
        // Reads the parsed string and then the original, the order writeToParcel writes them; the
        // two methods must stay in step.
        mParsedJsonResult = data.readString();
        mOrignialJsonResult = data.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mParsedJsonResult);
        dest.writeString(mOrignialJsonResult);
    }

    @Override
    public String toString() {
        return "ParsedJSON=" + mParsedJsonResult + "ORI_JSON=" + mOrignialJsonResult;
    }
}
