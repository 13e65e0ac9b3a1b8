/*
 * Describes one slot of a result: its name, a count, parallel arrays of ids and words, and a slot
 * id. It writes these to a Parcel and reads them back in the same order.
 */
package com.iflytek.yd.speech.aitalk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AitalkSlot implements Parcelable  {

    public final String name;
    public final int count;
    public final int[] ids;
    public final String[] words;
    public final int slotId;
	public static final Parcelable.Creator<AitalkSlot> CREATOR 
    	= new Parcelable.Creator<AitalkSlot>() {  
                    
                    public AitalkSlot createFromParcel(Parcel in) {  
                    	AitalkSlot result = new AitalkSlot(in);  
                        return result;  
                    }

                    public AitalkSlot[] newArray(int size) {  
                    	AitalkSlot[] result = new AitalkSlot[size];  
                        return result;  
                    }
                };
    public int describeContents() {  
        return 0;  
    }

    public void writeToParcel(Parcel dest, int flags) {  
        dest.writeString(name);  
        dest.writeInt(count);
        dest.writeIntArray(ids);
        dest.writeStringArray(words);
        dest.writeInt(slotId);
    }
    public AitalkSlot(Parcel in) {
    	name = in.readString();
    	count = in.readInt();
    	// The arrays are sized from the count read just before. Parcel.readIntArray and
    	// readStringArray throw if the written length differs, so the ids and words that were
    	// written must be non-null with exactly count entries.
    	ids = new int[count];
    	words = new String[count];
    	in.readIntArray(ids);
    	in.readStringArray(words);
    	slotId = in.readInt();
    }
    /**
     * Keeps the given arrays without copying them, so later changes made by the caller show
     * through.
     */
    public AitalkSlot(String name, int count, int[] ids, String[] words,int slotid) {
        this.count = count;
        this.ids = ids;
        this.words = words;
        this.name = name;
        this.slotId = slotid;
    }
}
