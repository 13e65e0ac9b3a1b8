/*
 * Carries a Bitmap either as a decoded image or as compressed bytes, and converts between the two
 * on first need. The PNG bytes are built on the first call to getSize or write and then cached.
 * The decoded Bitmap is built on the first getOriginalData call from bytes given to the byte
 * constructor. A parcel carries the decoded Bitmap, not the compressed bytes.
 */
package com.baidu.wearsdk.protocol.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BitmapEntity extends Entity<Bitmap> {

    private byte[] mCompressData;

    public BitmapEntity(Bitmap data) {
        super(data);
    }

    /**
     * Leaves mData null; getOriginalData decodes it from these bytes on its first call.
     */
    public BitmapEntity(byte[] compressData) {
        super(null);
        mCompressData = compressData;
    }

    /**
     * Compresses once and caches the bytes, so getSize and write always see the same array. PNG is
     * lossless, so the quality of 100 does not change the output.
     */
    private byte[] getCompressData() {
        if (mCompressData == null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            mData.compress(Bitmap.CompressFormat.PNG, 100, output);
            mCompressData = output.toByteArray();
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mCompressData;
    }

    @Override
    public Bitmap getOriginalData() {
        if (mData == null) {
            mData = BitmapFactory.decodeByteArray(mCompressData, 0, mCompressData.length);
        }
        return mData;
    }

    @Override
    public int getType() {
        return Type.BITMAP;
    }

    @Override
    public int getSize() {
        return getCompressData().length;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.write(getCompressData());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        getOriginalData().writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<BitmapEntity> CREATOR = new Parcelable.Creator<BitmapEntity>() {

        @Override
        public BitmapEntity createFromParcel(Parcel source) {
            return new BitmapEntity(Bitmap.CREATOR.createFromParcel(source));
        }

        @Override
        public BitmapEntity[] newArray(int size) {
            return new BitmapEntity[size];
        }
    };
}
