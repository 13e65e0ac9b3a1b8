/*
 * Carries one recognition result: sentence id, confidence, a slot value, optional sentence text
 * and a list of slots. It can be sent through a Parcel, and writeToParcel and the Parcel
 * constructor must keep the same field order for the data to round-trip.
 */
package com.iflytek.yd.speech.aitalk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/***
 * 单次识别结果。
 *
 */

public class AitalkResult implements Parcelable {
	public static final Parcelable.Creator<AitalkResult> CREATOR 
    	= new Parcelable.Creator<AitalkResult>() {  
                    
                    public AitalkResult createFromParcel(Parcel in) {  
                    	AitalkResult result = new AitalkResult(in);  
                        return result;  
                    }

                    public AitalkResult[] newArray(int size) {  
                    	AitalkResult[] result = new AitalkResult[size];  
                        return result;  
                    }
                };
    public int describeContents() {  
        return 0;  
    }

    /**
     * The write order here (text, id, confidence, slot, slot list) must match the read order in
     * the Parcel constructor, field for field.
     */
    public void writeToParcel(Parcel dest, int flags) {  
        dest.writeString(mSentenceTxt); 
        dest.writeInt(mSentenceId);
        dest.writeInt(mConfidence);
        dest.writeInt(mSlot);
        dest.writeList(mSlotList);
    }
	public AitalkResult(Parcel in) {
		mSentenceTxt = in.readString();
		mSentenceId = in.readInt();
		mConfidence = in.readInt();
		mSlot = in.readInt();
		mSlotList = new ArrayList<AitalkSlot>();
		// The slot list is read with AitalkSlot's class loader so that its Parcelable entries can
		// be recreated.
		in.readList(mSlotList,AitalkSlot.class.getClassLoader());
	}
	
    public final int mSentenceId;
    public final int mConfidence;
    public final int mSlot;
    public final List<AitalkSlot> mSlotList;

    public AitalkResult(int sentenceID, int confidence, int slot) {
        this.mSentenceId = sentenceID;
        this.mConfidence = confidence;
        this.mSlot = slot;
        mSlotList = new ArrayList<AitalkSlot>();
        // The text starts null and is only filled in through setText.
        mSentenceTxt = null;
    }

    /**
     * Appends a slot and keeps the arrays as given; see AitalkSlot for the length rule its Parcel
     * form relies on.
     */
    public void addSlot(String name, int count, int[] slotIds,
            String[] slotValues,int slotid) {
        mSlotList.add(new AitalkSlot(name, count, slotIds, slotValues, slotid));
    }

    @Override
    public String toString() {
        // Prints only the number of slots, not their contents.
        return "[" + "mSentenceId=" + mSentenceId + ", " + "mConfidence="
                + mConfidence + ", " + "mSlot=" + mSlot + ", " + "mSlotList="
                + mSlotList.size() + "]";
    }
    public String mSentenceTxt = null;
    public void setText(String text){
    	mSentenceTxt = text;
    }
}
