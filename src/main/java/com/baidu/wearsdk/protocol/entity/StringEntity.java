/*
 * Wraps a String and keeps its UTF-8 encoding beside it, so getSize counts bytes rather than
 * characters and write emits those same bytes. A parcel carries only the String, and the bytes are
 * encoded again when the entity is rebuilt.
 */
package com.baidu.wearsdk.protocol.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class StringEntity extends Entity<String> {

    /**
     * Has the same name as the inherited mData, so inside this class mData means the encoded bytes
     * while getOriginalData returns the String; "é" gives getSize 2.
     */
    private byte[] mData;

    @SuppressLint("NewApi")
    public StringEntity(String data) {
        super(data);
        mData = data.getBytes(Charset.forName("utf-8"));
    }

    @Override
    public int getType() {
        return Type.STRING;
    }

    @Override
    public int getSize() {
        return mData.length;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.write(mData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getOriginalData());
    }

    public static final Parcelable.Creator<StringEntity> CREATOR = new Parcelable.Creator<StringEntity>() {

        @Override
        public StringEntity createFromParcel(Parcel source) {
            return new StringEntity(source.readString());
        }

        @Override
        public StringEntity[] newArray(int size) {
            return new StringEntity[size];
        }
    };
}
