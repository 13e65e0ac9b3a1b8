package com.talletia.halo.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One dynamic slot of a grammar, named by setSlotName. It is also Serializable because
 * AsrDynamicData carries a list of slots as a Serializable extra.
 */
public class AsrDynamicSlot implements Parcelable, Serializable {

    /**
     * Fixed serialization version: changing it stops slots serialized with the old value from
     * being read back.
     */
    private static final long serialVersionUID = 1L;

    private String slotName;

    public AsrDynamicSlot() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. A new field must be added to both
     * methods at the same position.
     */
    public AsrDynamicSlot(Parcel in) {
        slotName = in.readString();
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(slotName);
    }

    /**
     * Parcelable needs this public static CREATOR field to rebuild a slot from a Parcel.
     */
    public static final Parcelable.Creator<AsrDynamicSlot> CREATOR = new Parcelable.Creator<AsrDynamicSlot>() {

        @Override
        public AsrDynamicSlot createFromParcel(Parcel in) {
            return new AsrDynamicSlot(in);
        }

        @Override
        public AsrDynamicSlot[] newArray(int size) {
            return new AsrDynamicSlot[size];
        }
    };
}
